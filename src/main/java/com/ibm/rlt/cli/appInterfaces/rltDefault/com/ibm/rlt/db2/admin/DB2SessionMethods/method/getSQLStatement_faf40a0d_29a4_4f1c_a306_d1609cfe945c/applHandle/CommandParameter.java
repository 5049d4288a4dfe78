/*
 * Describes the applHandle argument of getSQLStatement as a single Integer input.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.getSQLStatement_faf40a0d_29a4_4f1c_a306_d1609cfe945c.applHandle;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends
		com.ibm.rlt.cli.CommandParameter.IntegerParameter {

	private static final long serialVersionUID = -1;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
			throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("applHandle");
		// Ordinal 1 matches pi[1], unboxed with intValue in executeCommand, so a null value throws
		// NullPointerException.
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Integer.class);
		initialize();
	}
}
