/*
 * Describes the "_ui" input of checkDatabaseConnectivity. It carries an IProcessUserInterface
 * object rather than a plain value, so it is marked non-simple.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.CheckDatabaseConnectivityMethod.method.checkDatabaseConnectivity_265ab09e_601a_4f4c_b317_1e3090936d68._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent{
	
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException{

			super();
			setCommand(cmd);
			setName("_ui");
			// Ordinal 1 matches its second slot in the command's setParams array and the params[1]
			// read in executeCommand.
			setOrdinal(1);
			setArray(false);	
			setOutput(false);	
			setSimpleType(false);	
			setSetter(false);
			setNumDimenssions(0);
			setParameterClass(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface.class);
			initialize();
	
	}
	
}
