/*
 * Describes the `folder` parameter of `extractQueryStmts`. It is a single, non-output
 * `java.io.File` value, handled by the `FileParameter` base, and bound to the given command at
 * ordinal 2.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.extractQueryStmts_5e1c13e0_a5b0_4ad5_8b48_4e2d9c101a26.folder;

import com.ibm.rlt.cli.IAppHumanInterface;

import java.io.File;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.FileParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("folder");
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(File.class);
		initialize();
	}

}
