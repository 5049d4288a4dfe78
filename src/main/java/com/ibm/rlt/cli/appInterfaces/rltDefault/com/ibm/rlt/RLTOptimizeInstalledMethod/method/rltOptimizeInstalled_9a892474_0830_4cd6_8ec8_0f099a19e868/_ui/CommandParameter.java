/*
 * Describes the _ui argument of rltOptimizeInstalled at ordinal 1, the second argument, which
 * holds an IProcessUserInterface object rather than a simple value.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTOptimizeInstalledMethod.method.rltOptimizeInstalled_9a892474_0830_4cd6_8ec8_0f099a19e868._ui;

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
		this.setSimpleType(false);
		this.setSetter(false);
		this.setNumDimenssions(0);
		// executeCommand's cast of values[1] to IProcessUserInterface relies on this parameter
		// class.
		this.setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		this.initialize();
	}

}
