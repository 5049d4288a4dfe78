/*
 * Defines the Boolean input parameter "active" for its owning command: a scalar simple type with
 * no dimensions, with every property set before initialize runs.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.printAllKnownDatabaseAliases_74000f8f_9c54_4077_9063_1b564f9e7015.active;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter
{

	private static final long	serialVersionUID	= -1L;

	public CommandParameter (IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(cmd);
		setName("active");
		// Ordinal 3 sits between nameOnly at 2 and _ui at 4 in the same parameter set.
		setOrdinal(3);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Boolean.class);
		initialize();
	}
}
