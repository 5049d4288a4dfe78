/*
 * Binds a command-line command to RLTUninstallMethod.rltUninstall(boolean, IProcessUserInterface).
 * The constructor records the signature and creates the complete and _ui descriptors in ordinal
 * order. executeCommand reads the parameter values, calls initialize and validate, then casts each
 * value by position and invokes the uninstall between start and end log lines.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTUninstallMethod.method.rltUninstall_fbef1b15_2897_431a_9288_b0f477d2f17e;

import com.ibm.rlt.RLTUninstallMethod;
import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	/** Serial Version UID. */
	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		super();
		setApp(app);
		setSignature("public static void com.ibm.rlt.RLTUninstallMethod.rltUninstall(boolean,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface)");
		setParams(new CommandParameter[]{
			// parameter 0
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTUninstallMethod.method.rltUninstall_fbef1b15_2897_431a_9288_b0f477d2f17e.complete.CommandParameter(this),
			// parameter 1
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTUninstallMethod.method.rltUninstall_fbef1b15_2897_431a_9288_b0f477d2f17e._ui.CommandParameter(this),
		});
	}
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");

		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		validate(activity);

				// pi[0] is unboxed to the boolean argument, so a null complete value throws
				// NullPointerException; pi[1] is passed as the user-interface object with no null
				// check.
				RLTUninstallMethod.rltUninstall((java.lang.Boolean) pi[0].getValue(), (com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface) pi[1].getValue());
		
		LogMethod.info("End command");
	}

}
