/*
 * Describes the classes argument of rltSupportGather as a one-dimensional String array at ordinal
 * 0; CommandInterface casts this value from values[0] to String[].
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.rltSupportGather_3252cd30_2e22_4992_9b27_6fbd6dd92da0.classes;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
	private static final long serialVersionUID = -1l;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException 
	{
		super();
		this.setCommand(cmd);

		this.setName("classes");
		// Ordinal 0 matches the first entry of the params array and the first argument of
		// rltSupportGather.
		this.setOrdinal(0);
		this.setArray(true);
		this.setOutput(false);
		this.setSimpleType(true);
		this.setSetter(false);
		this.setNumDimenssions(1);
		this.setParameterClass(String.class);
		this.initialize();
	}

}
