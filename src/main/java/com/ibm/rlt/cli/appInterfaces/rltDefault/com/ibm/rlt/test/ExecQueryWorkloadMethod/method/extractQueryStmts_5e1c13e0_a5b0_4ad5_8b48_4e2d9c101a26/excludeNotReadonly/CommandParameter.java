/*
 * Describes the `excludeNotReadonly` parameter of `extractQueryStmts`. It is a single, non-output
 * Boolean value bound to the given command at ordinal 3, which sits among the ordinals 0 to 6 used
 * by this method's parameters.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ExecQueryWorkloadMethod.method.extractQueryStmts_5e1c13e0_a5b0_4ad5_8b48_4e2d9c101a26.excludeNotReadonly;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.BooleanParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("excludeNotReadonly");
		setOrdinal(3);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(Boolean.class);
		initialize();
	}

}
