/*
 * Describes the String result of keyCtlGetUserMasterPassword to the CLI framework as an output
 * parameter named _return at ordinal 0, setting each property on the inherited StringParameter
 * before initialize() runs last.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.linux.KeyCtlMethods.method.keyCtlGetUserMasterPassword_85af2e95_4946_448f_93ae_6d4a8c3b41f3._return;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Lead's parameter. string. simple. no array. output. non-setter.
 */
public class CommandParameter extends com.ibm.rlt.cli.CommandParameter.StringParameter {

	private static final long serialVersionUID = -1L;

	/**
	 * Instance constructor.
	 * 
	 * @param cmd
	 * @throws ApplicationHIException
	 */
	public CommandParameter(IAppHumanInterface.ICommandInterface cmd) throws IAppHumanInterface.ApplicationHIException {
		super();
		setCommand(cmd);
		setName("_return");
		setOrdinal(0);
		setArray(false);
		// The matching command writes the method's result into the parameter slot found via
		// getReturnParameterIndex().
		setOutput(true);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		initialize();
	}
}
