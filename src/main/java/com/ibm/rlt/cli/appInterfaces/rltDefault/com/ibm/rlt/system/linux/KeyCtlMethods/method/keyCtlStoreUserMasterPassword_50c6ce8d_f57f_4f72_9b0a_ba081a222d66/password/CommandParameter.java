/*
 * Describes the single password argument of keyCtlStoreUserMasterPassword to the CLI framework as
 * a non-array String input, setting each inherited property before initialize() runs last.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.linux.KeyCtlMethods.method.keyCtlStoreUserMasterPassword_50c6ce8d_f57f_4f72_9b0a_ba081a222d66.password;

import com.ibm.rlt.cli.IAppHumanInterface;

/**
 * Lead's parameter. string. simple. non-array. non-output. non-setter.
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
		setName("password");
		// Ordinal 0 lines up with the pi[0] that the store command casts to String and passes on.
		setOrdinal(0);
		setArray(false);
		setOutput(false);
		setSimpleType(true);
		setSetter(false);
		setNumDimenssions(0);
		setParameterClass(String.class);
		initialize();
	}
}
