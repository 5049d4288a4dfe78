/*
 * Describes the db2Alias string input of testLoadFromCsv at ordinal 0, which matches slot ps[0]
 * and the first argument of the call.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.testLoadFromCsv_18e395a9_5842_473f_80bc_0860364900e4.db2Alias;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(cmd);
		setName("db2Alias");
		// Ordinal 0 must stay in step with the pi[0] cast to String in executeCommand.
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		initialize();
	}
}
