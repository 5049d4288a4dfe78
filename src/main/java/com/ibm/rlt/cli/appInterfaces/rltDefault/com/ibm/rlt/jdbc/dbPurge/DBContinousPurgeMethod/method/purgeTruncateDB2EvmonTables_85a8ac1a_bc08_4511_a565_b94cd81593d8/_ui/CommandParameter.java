/*
 * Defines the _ui parameter of the purge-truncate command, a non-simple value of type
 * IProcessUserInterface built on RLTUIComponent and set up through initialize().
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeTruncateDB2EvmonTables_85a8ac1a_bc08_4511_a565_b94cd81593d8._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {

	private static final long serialVersionUID = -1;

	public CommandParameter(com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		
		setCommand(cmd);
		setName("_ui");
		// Ordinal 12 matches the thirteenth and last argument of the signature and index 12 read
		// in executeCommand.
		setOrdinal(12);
		setArray(false);
		setOutput(false);
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface.class);
		
		initialize();
	}

}
