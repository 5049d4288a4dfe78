/*
 * Declares maxRecords as the third argument (ordinal 2) of the tablePurgeListLog command. It is a
 * scalar Integer handled by IntegerParameter, neither an array nor an output, so its dimension
 * count is 0.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.tablePurgeListLog_1fed716b_e491_493f_be79_a52e8bbcf2c1.maxRecords;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.IntegerParameter {
	private static final long serialVersionUID = -1L;
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand( cmd);
		setName("maxRecords");
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass( Integer.class);
		initialize();
	}
}
