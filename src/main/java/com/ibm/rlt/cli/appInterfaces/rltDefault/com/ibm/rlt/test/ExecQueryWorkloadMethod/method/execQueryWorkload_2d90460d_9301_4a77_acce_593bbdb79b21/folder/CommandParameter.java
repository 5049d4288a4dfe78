/*
 * Describes the execQueryWorkload input folder, a single java.io.File at ordinal 1, just after
 * alias.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.execQueryWorkload_2d90460d_9301_4a77_acce_593bbdb79b21.folder;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.FileParameter {

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("folder");
		setOrdinal(1);
		setArray(false);
		// setOutput(false) marks this File as a value passed in to the command, not one the
		// command returns.
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.io.File.class);
		initialize();
	}

	private static final long serialVersionUID = -1L;

}
