/*
 * Exposes KeyCtlMethods.keyCtlStoreUserMasterPassword(String) as a CLI command. The constructor
 * binds the app, records the target method's signature and registers its single password
 * parameter. executeCommand reads the activity's parameter instances, runs initialize() and
 * validate(activity), and passes the first value to the store method only after both return
 * normally. No result is sent back through activity.getUI().
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.linux.KeyCtlMethods.method.keyCtlStoreUserMasterPassword_50c6ce8d_f57f_4f72_9b0a_ba081a222d66;

import com.ibm.rlt.cli.CommandParameter;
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
		setSignature("public static void com.ibm.rlt.system.linux.KeyCtlMethods.keyCtlStoreUserMasterPassword(java.lang.String) throws java.io.IOException");
		// Only one parameter is registered, which is why executeCommand reads pi[0] alone; the
		// password parameter class sets its ordinal to 0 to match.
		setParams(new CommandParameter[]{new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.linux.KeyCtlMethods.method.keyCtlStoreUserMasterPassword_50c6ce8d_f57f_4f72_9b0a_ba081a222d66.password.CommandParameter(this)});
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
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		// initialize framework's parameters references
		initialize();
		// validate framework parameters
		validate(activity);
		// The cast throws ClassCastException if the stored value is not a String; a null value
		// passes the cast unchanged and reaches keyCtlStoreUserMasterPassword as null.
		KeyCtlMethods.keyCtlStoreUserMasterPassword((java.lang.String)pi[0].getValue());
		// log event
		LogMethod.info("End command");
	}

}
