/*
 * Describes the output argument of getSQLStatement as a single java.io.File value that is an
 * input, since setOutput is false.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.getSQLStatement_faf40a0d_29a4_4f1c_a306_d1609cfe945c.output;

import com.ibm.rlt.cli.IAppHumanInterface;

import java.io.File;

public class CommandParameter extends
		com.ibm.rlt.cli.CommandParameter.FileParameter {

	private static final long serialVersionUID = -1;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
			throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("output");
		// Ordinal 6 matches pi[6], the last call argument, cast to File in executeCommand.
		setOrdinal(6);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(File.class);
		initialize();
	}
}
