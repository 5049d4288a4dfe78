/*
 * Defines forceDisableCapture, a scalar Boolean input of the enableWorkloadCaptureActivityData
 * command, by setting its name, position, shape and value class on the BooleanParameter base
 * before initializing it.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.enableWorkloadCaptureActivityData_6e6bf4c6_393f_44d6_8894_ac7afd5fd037.forceDisableCapture;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {
	private static final long serialVersionUID = -1;
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("forceDisableCapture");
		// Position 6 among this command's arguments, right after scriptFolder at 5.
		setOrdinal(6);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(java.lang.Boolean.class);
		initialize();
    }
}
