package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.linux.KeyCtlMethods.method.keyCtlRevokeUserMasterPassword_bf3b1061_5911_4995_ba0f_ea8ef517363d;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.system.linux.KeyCtlMethods;

/**
 * Lead command interface. non-setter.
 */
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;

	/**
	 * Instance constructor.
	 * 
	 * @param app
	 * @throws ApplicationHIException
	 */
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		super();
		setApp(app);
		// No setParams call, because the method takes no arguments and returns void.
		setSignature(
				"public static void com.ibm.rlt.system.linux.KeyCtlMethods.keyCtlRevokeUserMasterPassword() throws java.io.IOException");
	}

	/**
	 * Triggers method execution.
	 * 
	 * @param activity
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		// get java parameters
		activity.getParameters();
		// initialize framework's parameters references
		initialize();
		// validate framework parameters
		validate(activity);
		// The method returns nothing, so no result goes to the UI. An IOException propagates and
		// skips the end log.
		KeyCtlMethods.keyCtlRevokeUserMasterPassword();
		// log event
		LogMethod.info("End command");
	}

}
