/*
 * Describes the third argument of the listLogTrace command, named "_ui" at ordinal 2. It has the
 * IProcessUserInterface type that CommandInterface casts parameters[2] to before calling
 * RLTInfoMethod.listLogTrace.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.listLogTrace_697802a4_32a3_4873_9600_8b3428777595._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * A command parameter for RLTInfoMethod.listLogTrace 
 * 
 */
@SuppressWarnings("all")
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent
{

	private static final long serialVersionUID = -1L;

	
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		super();
		setCommand(cmd);
		setName("_ui");
		// Ordinal 2 places _ui after location and tags, matching the parameters[2] cast in
		// executeCommand.
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}

}
