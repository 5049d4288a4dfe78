/*
 * Describes the non-simple user-interface parameter "_ui" for its command by setting each property
 * on the owning command object, then calling initialize once all settings are in place.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.printAllKnownDatabaseAliases_74000f8f_9c54_4077_9063_1b564f9e7015._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent
{

	private static final long	serialVersionUID	= -1L;

	public CommandParameter (IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(cmd);
		setName("_ui");
		// Ordinal 4 puts it after the sibling parameters name, secure, nameOnly and active, which
		// use ordinals 0 to 3.
		setOrdinal(4);
		setArray(false);
		setOutput(false);
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}
}
