package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.resumeRLTServices_aa7774d2_e636_479b_91b0_14698f2a5d4f;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.system.VixieCronMethods;

/**
 * Command Class resumeRLTServices_aa7774d2_e636_479b_91b0_14698f2a5d4f <p> This
 * class contains method for executing a command and has the following
 * signature: <br/> <code> public static void
 * com.ibm.rlt.system.VixieCronMethods.resumeRLTServices(
 *   java.lang.String[] names,
 *   com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface _ui
 * )
 * </code>
 * 
 * @Generated
 */
public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {
	private static final long serialVersionUID = -1;

	public CommandInterface(IAppHumanInterface app)
			throws IAppHumanInterface.ApplicationHIException {
		super();
		setApp(app);
		setSignature("public static void com.ibm.rlt.system.VixieCronMethods.resumeRLTServices(java.lang.String[],com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface)");
		// Parameters in the order used for parsing command lines: names, _ui
		CommandParameter params[] = { new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.resumeRLTServices_aa7774d2_e636_479b_91b0_14698f2a5d4f.names.CommandParameter(
				this), new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.resumeRLTServices_aa7774d2_e636_479b_91b0_14698f2a5d4f._ui.CommandParameter(
				this), };
		setParams(params);
	}

	/**
	 * Invoke the command with the passed in activity. All programming
	 * interfaces will use this method to invokve the command.
	 * @param activity The activity representing the parameter values for the
	 * command
	 * @throws Exception if the command is unable to be invoked.
	 */
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance pi[] = activity.getParameters();
		initialize();
		validate(activity);
		VixieCronMethods.resumeRLTServices((String[]) pi[0].getValue(),
				(IAppHumanInterface.IProcessUserInterface) pi[1].getValue());
		LogMethod.info("End command");
	}
}
