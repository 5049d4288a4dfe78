/*
 * Exposes WorkerContainerSvc.svcContainer as a command with one String parameter, name.
 * executeCommand logs the start, initializes, and validates against the activity. It then passes
 * pi[0], cast to String, and logs the end.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.worker.WorkerContainerSvc.method.svcContainer_76d47ae1_e0ed_4758_b767_61a25ddfe1a1;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.worker.WorkerContainerSvc;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {

		setApp(app);
		setSignature("public static void com.ibm.rlt.worker.WorkerContainerSvc.svcContainer(java.lang.String) throws java.lang.Exception");

		// This single descriptor is the value that executeCommand reads as pi[0].
		setParams(new CommandParameter[]{
new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.worker.WorkerContainerSvc.method.svcContainer_76d47ae1_e0ed_4758_b767_61a25ddfe1a1.name.CommandParameter(this)
		});
	}

	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {

		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		this.initialize();
		this.validate(activity);
		// A null value passes through the String cast unchanged. Any exception thrown by
		// svcContainer skips the "End command" log line.
		WorkerContainerSvc
				.svcContainer(((String)pi[0].getValue()));
		LogMethod.info("End command");
	}

}
