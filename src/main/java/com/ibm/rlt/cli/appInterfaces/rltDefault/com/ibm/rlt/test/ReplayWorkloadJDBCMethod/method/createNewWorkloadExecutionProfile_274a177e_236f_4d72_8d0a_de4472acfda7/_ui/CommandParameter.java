/*
 * Describes the parameter "_ui" of its command: the constructor binds it to the given command,
 * sets its name, ordinal 18 and type flags, and calls initialize() once all of these are set.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent
{
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException  // Ordinal = 18
	{
		super();
		setCommand(cmd);
		setName("_ui");
		setOrdinal(18);
		setArray(false);
		setOutput(false);
		// This is the only parameter in this group marked as not simple; its class is an interface
		// type, not String, Boolean or Timestamp.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}
}
