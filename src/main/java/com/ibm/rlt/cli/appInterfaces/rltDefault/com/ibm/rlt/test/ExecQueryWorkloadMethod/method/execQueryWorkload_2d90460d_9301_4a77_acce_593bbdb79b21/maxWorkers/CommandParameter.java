/*
 * Describes the execQueryWorkload input maxWorkers, one Integer at ordinal 2, following folder.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.execQueryWorkload_2d90460d_9301_4a77_acce_593bbdb79b21.maxWorkers;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.IntegerParameter {

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("maxWorkers");
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.Integer.class);
		initialize();
	}

	/**
	 * A constant -1 keeps the serial version fixed, so recompiling the class does not change the
	 * value that Java serialization checks.
	 */
	private static final long serialVersionUID = -1L;

}
