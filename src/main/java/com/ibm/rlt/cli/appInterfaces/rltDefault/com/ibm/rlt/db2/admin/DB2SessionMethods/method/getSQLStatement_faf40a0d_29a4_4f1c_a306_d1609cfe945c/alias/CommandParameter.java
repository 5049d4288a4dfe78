/*
 * Describes the alias argument of getSQLStatement as a single String input.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.getSQLStatement_faf40a0d_29a4_4f1c_a306_d1609cfe945c.alias;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends
		com.ibm.rlt.cli.CommandParameter.StringParameter {

	private static final long serialVersionUID = -1;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
			throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("alias");
		// Ordinal 0 matches pi[0], the first descriptor in setParams and the first argument of the
		// call.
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
