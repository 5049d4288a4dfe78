/*
 * Describes the execQueryWorkload command's last input, ordinal 8, which holds an
 * IProcessUserInterface object.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.execQueryWorkload_2d90460d_9301_4a77_acce_593bbdb79b21._ui;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.RLTUIComponent {

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("_ui");
		setOrdinal(8);
		setArray(false);
		setOutput(false);
		// False here because the parameter class is an interface type, whereas the String,
		// Boolean, Integer and File parameters set true.
		setSimpleType(false);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface.class);
		initialize();
	}

	private static final long serialVersionUID = -1L;

}
