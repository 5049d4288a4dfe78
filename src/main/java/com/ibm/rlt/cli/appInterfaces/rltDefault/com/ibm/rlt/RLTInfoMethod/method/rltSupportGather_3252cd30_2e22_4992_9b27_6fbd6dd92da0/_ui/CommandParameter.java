/*
 * Describes the _ui argument, which carries an IProcessUserInterface object into the command at
 * ordinal 1 instead of a simple value.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.rltSupportGather_3252cd30_2e22_4992_9b27_6fbd6dd92da0._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent
{
	private static final long serialVersionUID = -1l;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException 
	{
		super();
		this.setCommand(cmd);

		this.setName("_ui");
		this.setOrdinal(1);
		this.setArray(false);
		this.setOutput(false);
		// It is marked non-simple to match its interface type, IProcessUserInterface, rather than
		// a String or Integer value.
		this.setSimpleType(false);
		this.setSetter(false);
		this.setNumDimenssions(0);
		this.setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		this.initialize();
	}

}
