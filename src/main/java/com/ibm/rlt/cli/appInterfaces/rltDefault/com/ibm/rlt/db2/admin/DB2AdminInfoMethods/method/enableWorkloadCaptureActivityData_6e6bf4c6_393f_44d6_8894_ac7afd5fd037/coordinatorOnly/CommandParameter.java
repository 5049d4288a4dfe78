/*
 * Declares coordinatorOnly as a Boolean flag at ordinal 2, the third argument. executeCommand
 * calls booleanValue() on pi[2], so this parameter must yield a non-null Boolean or the command
 * fails with NullPointerException.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2AdminInfoMethods.method.enableWorkloadCaptureActivityData_6e6bf4c6_393f_44d6_8894_ac7afd5fd037.coordinatorOnly;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {

		setCommand(cmd);

		setName("coordinatorOnly");
		setOrdinal(2);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Boolean.class);

		initialize();
	}
}
