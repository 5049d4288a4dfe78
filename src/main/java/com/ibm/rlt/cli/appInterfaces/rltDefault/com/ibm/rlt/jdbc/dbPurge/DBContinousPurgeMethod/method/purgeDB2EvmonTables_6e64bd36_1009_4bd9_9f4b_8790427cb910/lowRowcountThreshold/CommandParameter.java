/*
 * Describes lowRowcountThreshold as a single Integer input parameter at ordinal 15 of the given
 * command. The constructor sets each property through inherited setters, then calls initialize().
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.lowRowcountThreshold;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.IntegerParameter
{
	
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		
		setCommand(cmd);

		setName("lowRowcountThreshold");

		setOrdinal(15);

		// A scalar: setArray(false) here agrees with the zero dimensions set further down.
		setArray(false);

		setOutput(false);

		setSimpleType(true);

		setSetter(false);

		setNumDimenssions(0);

		setParameterClass(java.lang.Integer.class);

		initialize();
	}

}
