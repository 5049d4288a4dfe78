package com.ibm.rlt.worker;

import com.ibm.rlt.RLTExecSubprocessCommandMethod;
import com.ibm.rlt.RLTInfoMethod;
import com.ibm.rlt.RLTSvcMethods;
import com.ibm.rlt.logging.LogMethod;

import java.io.IOException;

/**
 * An RLT service (command profile alias.profile) run by an rlt_svcc container (WorkerContainerSvc): the
 * command runs as an RLT subprocess in the service folder, with its output in out.log and err.log there.
 */
public class SvcWorker extends ProcessManagerWorker {
	private static final long serialVersionUID = 1840164985911066325L;

	private final String cmdProfile;

	public SvcWorker(WorkerContainerSvc container, String cmdProfile) throws IOException {
		// The service folder is computed twice because super must be the first statement. It
		// serves as the working directory and as the folder of the subprocess command.
		super(container, cmdProfile, RLTInfoMethod.getRLTSVCDefaultPWD(cmdProfile),
				RLTExecSubprocessCommandMethod.rltPrepreExecSubprocessCommand(RLTInfoMethod.getRLTSVCDefaultPWD(cmdProfile),
						null, false, true, 0, cmdProfile));
		this.cmdProfile = cmdProfile;
	}

	/**
	 * @return the name of the container a service is assigned to, null for services run by cron
	 */
	public static String getRLTSvcContainerNameFromCmdProfile(String cmdProfile) {
		try {
			// A config without a "container" property also gives null.
			return RLTSvcMethods.getRLTServiceConfig(cmdProfile).getProperty("container");
		} catch (IOException e) {
			LogMethod.warning("Unable to read the service config of:", cmdProfile, " error:", e);
			return null;
		}
	}

	/**
	 * @return true while the service is installed and its command profile exists
	 */
	public boolean hasExecReq() {
		// Both the service install and the command profile must still exist.
		return RLTSvcMethods.serviceExists(cmdProfile) && RLTInfoMethod.rltProfileExists(cmdProfile);
	}

	/**
	 * A worker stopped before it ran (idle or suspended service) leaves its container and the worker registry here,
	 * as a run does in beforeStop.
	 */
	@Override
	public void stopProcessing() {
		super.stopProcessing();
		// Only a worker that is not alive is unregistered here; a live one leaves its container
		// and the registry in beforeStop.
		if (!isAlive()) {
			getParent().remove(this);
			deregisterWorker(this);
		}
	}

	/**
	 * @return true when the service was suspended (rlt_svc_suspend)
	 */
	public boolean isSuspendReq() {
		// Suspension is read from the service folder, not from the suspended flag of this worker.
		return RLTSvcMethods.isSvcSuspended(RLTInfoMethod.getRLTSVCDefaultPWD(cmdProfile));
	}
}
