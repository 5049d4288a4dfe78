/*
 * Describes the single String output value "_return" of the setDefaultDatabaseAlias command by
 * setting the inherited parameter metadata, then calling initialize() once every setter has run.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.setDefaultDatabaseAlias_99f70e46_aaf5_476d_8297_8d073bbe8cf2._return;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends
	com.ibm.rlt.cli.CommandParameter.StringParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
			throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("_return");
		// Ordinal 1 places the return value after the "name" input, which takes ordinal 0.
		setOrdinal(1);
		setArray(false);
		setOutput(true);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		initialize();
	}
}
