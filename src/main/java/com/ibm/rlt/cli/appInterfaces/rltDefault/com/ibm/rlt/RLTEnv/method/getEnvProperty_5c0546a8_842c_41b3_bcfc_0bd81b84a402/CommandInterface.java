package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.getEnvProperty_5c0546a8_842c_41b3_bcfc_0bd81b84a402;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

/**
 * Represents the java command 'com.ibm.rlt.RLTEnv.getEnvProperty' on the interface 'RLT Default Application'
 * 
 * Java Signature: public static java.lang.String getEnvProperty(java.lang.String)
 * English Signature: getEnvProperty (string) returns string
 */
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface { 
	// Serial ID 
	private static final long serialVersionUID = -1L;

	/**
	 * Command constructor
	 * 
	 * @param app
	 * 	The owner application instance
	 * @throws IAppHumanInterface.ApplicationHIException
	 * 	If an error occurs initializing this command interface
	 */
	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		super();
		// The parameter array lists key before _return, which matches their ordinals 0 and 1 and
		// the pi[0] read in executeCommand.
		this.setApp(app);
		// Identifies the targeted java method target
		this.setSignature("public static java.lang.String com.ibm.rlt.RLTEnv.getEnvProperty(java.lang.String)");
		// Associates the command with its parameters
		this.setParams(new com.ibm.rlt.cli.CommandParameter[] {new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.getEnvProperty_5c0546a8_842c_41b3_bcfc_0bd81b84a402.key.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.getEnvProperty_5c0546a8_842c_41b3_bcfc_0bd81b84a402._return.CommandParameter(this)});
	
	}
	
	/**
	 * This method will process the received activity:
	 *     invoke the corresponding java code for the activity,
	 *     store the return value in the return parameter
	 *     and return the result through the applied UI process 
	 * @param activity
	 * 	The user activity to be processed
	 * @throws Exception
	 * 	If an error occurs executing this activity 
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		// Order matters here. Parameters are read only after initialize() and validate(activity)
		// have run. The result is stored in the return slot before returnCommandResult, so the UI
		// sees the value.
		LogMethod.info("Start command");
		// get the parameters instance array
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		// initialize the command
		initialize();
		// Validate the parameters of the activity parameter instances
		validate(activity);
		// invoke the java code
		pi[getReturnParameterIndex()].setValue(com.ibm.rlt.RLTEnv.getEnvProperty(
			(java.lang.String) pi[0].getValue()
		));
		// Return the result to the UI user
		activity.getUI().returnCommandResult(activity);
		// This is logged only when neither getEnvProperty nor the UI call threw.
		LogMethod.info("End command");
	}
}
