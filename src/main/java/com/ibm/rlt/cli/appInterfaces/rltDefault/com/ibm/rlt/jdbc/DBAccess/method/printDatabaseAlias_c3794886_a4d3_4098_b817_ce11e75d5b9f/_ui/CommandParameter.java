/*
 * Describes the non-simple user-interface parameter "_ui" for printDatabaseAlias by setting its
 * properties on the owning command object and then calling initialize.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.printDatabaseAlias_c3794886_a4d3_4098_b817_ce11e75d5b9f._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent
{

	private static final long	serialVersionUID	= -1L;

	public CommandParameter (IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(cmd);
		setName("_ui");
		// Ordinal 2 matches pi[2], which executeCommand casts to IProcessUserInterface and passes
		// as the third argument.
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
