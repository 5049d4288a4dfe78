/*
 * Binds a command-line command to the static RLTSysCommands.kill(File, int) call. The constructor
 * records the target signature and builds the two parameter descriptors in ordinal order.
 * executeCommand reads the activity's parameter values and runs initialize and validate. It then
 * passes the values by position to kill, logging before and after.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSysCommands.method.kill_10f8dbe4_00b3_4bd2_b9af_5470b194f70f;

import com.ibm.rlt.RLTSysCommands;
import com.ibm.rlt.cli.CommandParameter;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;

public class CommandInterface extends com.ibm.rlt.cli.CommandInterface {

	/** Serial Version UID. */
	private static final long serialVersionUID = -1L;

	public CommandInterface(IAppHumanInterface app) throws IAppHumanInterface.ApplicationHIException {
		super();
		setApp(app);
		setSignature("public static void com.ibm.rlt.RLTSysCommands.kill(java.io.File,int) throws java.io.IOException");
		// Array positions must match each descriptor's ordinal (pwd 0, maxWaitSec 1), because
		// executeCommand reads pi[0] and pi[1] by position.
		setParams(new CommandParameter[]{
			// parameter 0
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSysCommands.method.kill_10f8dbe4_00b3_4bd2_b9af_5470b194f70f.pwd.CommandParameter(this),
			// parameter 1
			new com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSysCommands.method.kill_10f8dbe4_00b3_4bd2_b9af_5470b194f70f.maxWaitSec.CommandParameter(this),
		});
	}
	@Override
	public void executeCommand(IAppHumanInterface.IActivity activity) throws Exception {
		LogMethod.info("Start command");

		IAppHumanInterface.IParameterInstance[] pi = activity.getParameters();
		initialize();
		validate(activity);

				// The Integer is unboxed to kill's int argument, so a null maxWaitSec value throws
				// NullPointerException here; any exception from kill propagates and skips the end
				// log line.
				RLTSysCommands.kill((File) pi[0].getValue(), (java.lang.Integer) pi[1].getValue());
		
		LogMethod.info("End command");
	}

}
