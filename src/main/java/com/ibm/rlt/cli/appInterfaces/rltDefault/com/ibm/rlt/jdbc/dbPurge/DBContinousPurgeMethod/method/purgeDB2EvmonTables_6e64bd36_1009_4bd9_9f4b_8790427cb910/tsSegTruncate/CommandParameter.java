/*
 * Defines the tsSegTruncate parameter as a single String value on the owning command, with its
 * name, position and type set before initialize() runs.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910.tsSegTruncate;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

	private static final long serialVersionUID = -1;

	public CommandParameter(com.ibm.rlt.cli.IAppHumanInterface.ICommandInterface cmd)
			throws com.ibm.rlt.cli.IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("tsSegTruncate");
		// Ordinal 10 is its zero-based slot in the command's parameter order, and zero dimensions
		// with setArray(false) keep it a single string rather than a list.
		setOrdinal(10);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		initialize();
	}

}
