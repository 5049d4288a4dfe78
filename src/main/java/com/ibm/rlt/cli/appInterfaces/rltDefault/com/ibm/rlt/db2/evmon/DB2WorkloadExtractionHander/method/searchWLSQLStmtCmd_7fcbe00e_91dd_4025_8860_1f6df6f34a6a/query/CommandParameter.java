/*
 * Declares the string input named query for the search command, marked as a simple type with zero
 * dimensions and no array.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.searchWLSQLStmtCmd_7fcbe00e_91dd_4025_8860_1f6df6f34a6a.query;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		super();

		setCommand(cmd);
		setName("query");
		// Ordinal 0 makes query the first argument, ahead of alias at 1.
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		// Initialize it
		initialize();
	}
}
