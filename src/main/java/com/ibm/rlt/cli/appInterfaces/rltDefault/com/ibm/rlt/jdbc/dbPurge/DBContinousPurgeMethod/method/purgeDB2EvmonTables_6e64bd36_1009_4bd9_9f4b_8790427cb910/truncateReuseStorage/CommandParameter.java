/*
 * Defines the truncateReuseStorage parameter, a plain boolean bound to the given command, with its
 * name, position and type set before initialize() is called.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.truncateReuseStorage;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {

	private static final long serialVersionUID = -1;

	public CommandParameter(com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd)
			throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("truncateReuseStorage");
		// Ordinal 24 places it just before simulate at 25 in the command's zero-based parameter
		// order.
		setOrdinal(24);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Boolean.class);
		initialize();
	}

}
