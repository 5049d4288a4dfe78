/*
 * Describes keepOldVersionMaxCount, the single Integer argument of rltOptimizeInstalled at ordinal
 * 0, a scalar with no array dimensions.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTOptimizeInstalledMethod.method.rltOptimizeInstalled_9a892474_0830_4cd6_8ec8_0f099a19e868.keepOldVersionMaxCount;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.IntegerParameter
{
	private static final long serialVersionUID = -1l;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException 
	{
		super();
		this.setCommand(cmd);

		this.setName("keepOldVersionMaxCount");
		this.setOrdinal(0);
		this.setArray(false);
		this.setOutput(false);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(0);
		// Integer.class is used rather than int.class, matching the Integer cast in executeCommand
		// that is then unboxed to the int argument.
		this.setParameterClass(Integer.class);
		this.initialize();
	}

}
