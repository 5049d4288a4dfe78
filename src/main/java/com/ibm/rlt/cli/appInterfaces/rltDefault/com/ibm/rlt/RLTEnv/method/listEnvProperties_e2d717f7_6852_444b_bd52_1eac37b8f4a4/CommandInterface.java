package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.listEnvProperties_e2d717f7_6852_444b_bd52_1eac37b8f4a4;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

/**
 * Represents the java command 'com.ibm.rlt.RLTEnv.listEnvProperties' on the interface 'RLT Default Application'
 * 
 * Java Signature: public static void listEnvProperties(java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface)
 * English Signature: listEnvProperties (string,IProcessUserInterface)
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
		// The parameter array lists filter before _ui, matching the pi[0] String cast and pi[1]
		// IProcessUserInterface cast in executeCommand.
		this.setApp(app);
		// Identifies the targeted java method target
		this.setSignature("public static void com.ibm.rlt.RLTEnv.listEnvProperties(java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface)");
		// Associates the command with its parameters
		this.setParams(new com.ibm.rlt.cli.CommandParameter[] {new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.listEnvProperties_e2d717f7_6852_444b_bd52_1eac37b8f4a4.filter.CommandParameter(this),new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.listEnvProperties_e2d717f7_6852_444b_bd52_1eac37b8f4a4._ui.CommandParameter(this)});
	
	}
	
	/**
	 * This method will process the received activity by invoking
	 *     the corresponding java code, which writes its output
	 *     through the given UI process 
	 * @param activity
	 * 	The user activity to be processed
	 * @throws Exception
	 * 	If an error occurs executing this activity 
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		// There is no return parameter. listEnvProperties writes its own output through the UI
		// object taken from pi[1], so returnCommandResult is not called.
		LogMethod.info("Start command");
		// get the parameters instance array
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		// initialize the command
		initialize();
		// Validate the parameters of the activity parameter instances
		validate(activity);
		// invoke the java code
		com.ibm.rlt.RLTEnv.listEnvProperties(
			(java.lang.String) pi[0].getValue(), (com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface) pi[1].getValue()
		);
		// This is logged only when listEnvProperties did not throw.
		LogMethod.info("End command");
	}
}
