package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.linux.KeyCtlMethods.method.keyCtlGetUserMasterPassword_85af2e95_4946_448f_93ae_6d4a8c3b41f3;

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
		// This text must match the declared signature of KeyCtlMethods.keyCtlGetUserMasterPassword
		// exactly: no arguments, String result, IOException.
		setSignature("public static java.lang.String com.ibm.rlt.system.linux.KeyCtlMethods.keyCtlGetUserMasterPassword() throws java.io.IOException");
		// The only parameter is the output slot for the returned String; the method takes no
		// input.
		setParams(new CommandParameter[]{new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.linux.KeyCtlMethods.method.keyCtlGetUserMasterPassword_85af2e95_4946_448f_93ae_6d4a8c3b41f3._return.CommandParameter(this)});
	}

	/**
	 * Triggers method execution.
	 * 
	 * @param activity
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		// Order matters: parameters are fetched, references initialized and then validated before
		// the call. The result is stored in the return slot before the UI is told. If the call
		// throws, nothing is returned and the end of the command is not logged.
		LogMethod.info("Start command");
		// get java parameters
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		// initialize framework's parameters references
		initialize();
		// validate framework parameters
		validate(activity);
		// return parameter's value
		pi[getReturnParameterIndex()].setValue(KeyCtlMethods.keyCtlGetUserMasterPassword());
		// inform results
		activity.getUI().returnCommandResult(activity);
		// log event
		LogMethod.info("End command");
	}

}
