/*
 * Describes the tableName string input of the db2LoadTerminate command as a scalar, non-output
 * descriptor whose properties are set before initialize() runs.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.db2LoadTerminate_6075a92a_3f46_4e1d_a0bd_8bb7263fa492.tableName;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter
{
	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException
	{
		setCommand(cmd);
		setName("tableName");
		// Ordinal 1 puts tableName between alias (0) and the output _return (2).
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		initialize();
	}
}
