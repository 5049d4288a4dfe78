/*
 * Describes the Boolean cleanup flag of testLoadFromCsv at ordinal 5, the last argument, which
 * executeCommand unboxes to a primitive boolean.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.testLoadFromCsv_18e395a9_5842_473f_80bc_0860364900e4.cleanup;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter
{
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(cmd);
		setName("cleanup");
		// Ordinal 5 must equal this parameter's index in the command's ps array and in the
		// activity values.
		setOrdinal(5);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Boolean.class);
		initialize();
	}
}
