/*
 * Describes the scalar String input "alias" at ordinal 1 of the dropObjects command, which
 * executeCommand reads from pi[1].
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DropObjectsMethod.method.dropObjects_4752d6d7_f30e_4152_b9c9_25f2a2f57cbc.alias;

import com.ibm.rlt.cli.IAppHumanInterface;

public class CommandParameter extends
	com.ibm.rlt.cli.CommandParameter.StringParameter {

	private static final long serialVersionUID = -1L;

	public CommandParameter(IAppHumanInterface.ICommandInterface cmd)
			throws IAppHumanInterface.ApplicationHIException {
		setCommand(cmd);
		setName("alias");
		// Must stay 1, the index executeCommand uses for this value.
		setOrdinal(1);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		initialize();
	}
}
