/*
 * Describes the second argument of the info command, named "_ui" at ordinal 1. Its class is
 * IProcessUserInterface, which is the type CommandInterface casts parameters[1] to before calling
 * RLTInfoMethod.info.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.info_d803d4a6_0c5b_44c6_9d2f_c24dc4e2df77._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * A command parameter for RLTInfoMethod.info 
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
		// Ordinal 1 follows outputFormat (0) and matches the parameters[1] cast in executeCommand.
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}

}
