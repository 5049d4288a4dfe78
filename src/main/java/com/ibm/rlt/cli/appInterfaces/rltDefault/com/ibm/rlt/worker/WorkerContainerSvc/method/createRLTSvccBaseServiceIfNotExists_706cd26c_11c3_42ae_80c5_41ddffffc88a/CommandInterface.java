/*
 * Exposes WorkerContainerSvc.createRLTSvccBaseServiceIfNotExists as a command that takes a profile
 * name and a process user interface. The constructor registers the two parameter descriptors in
 * order. executeCommand reads the activity's values, then initializes and validates. It forwards
 * the values to the static method between start and end log lines.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.worker.WorkerContainerSvc.method.createRLTSvccBaseServiceIfNotExists_706cd26c_11c3_42ae_80c5_41ddffffc88a;

import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.worker.WorkerContainerSvc;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {

		setApp(app);
		setSignature("public static void com.ibm.rlt.worker.WorkerContainerSvc.createRLTSvccBaseServiceIfNotExists(java.lang.String,com.ibm.rlt.cli.IAppHumanInterface$IProcessUserInterface) throws java.lang.Exception");

		// Array order matches the ordinals (profileName 0, _ui 1) and the pi indexes read in
		// executeCommand. Reordering this array would hand the wrong values to the casts.
		setParams(new CommandParameter[]{
new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.worker.WorkerContainerSvc.method.createRLTSvccBaseServiceIfNotExists_706cd26c_11c3_42ae_80c5_41ddffffc88a.profileName.CommandParameter(this)
,new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.worker.WorkerContainerSvc.method.createRLTSvccBaseServiceIfNotExists_706cd26c_11c3_42ae_80c5_41ddffffc88a._ui.CommandParameter(this)
		});
	}

	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {

		LogMethod.info("Start command");
		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		this.initialize();
		this.validate(activity);
		// A value of the wrong type makes its cast throw ClassCastException. Any exception thrown
		// here also skips the "End command" log line.
		WorkerContainerSvc
				.createRLTSvccBaseServiceIfNotExists(((String)pi[0].getValue()),(IAppHumanInterface.IProcessUserInterface)pi[1].getValue());
		LogMethod.info("End command");
	}

}
