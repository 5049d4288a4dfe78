/*
 * Defines the Boolean input parameter "password" for printDatabaseAlias: a scalar simple type with
 * no dimensions, with every property set before initialize runs.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.printDatabaseAlias_c3794886_a4d3_4098_b817_ce11e75d5b9f.password;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter
{

	private static final long	serialVersionUID	= -1L;

	public CommandParameter (IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(cmd);
		setName("password");
		// Ordinal 1 matches pi[1], which is unboxed into the boolean second argument of
		// printDatabaseAlias.
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Boolean.class);
		initialize();
	}
}
