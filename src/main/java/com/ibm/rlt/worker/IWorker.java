package com.ibm.rlt.worker;

import com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface;
import com.ibm.rlt.java.ISerializable;

import java.io.File;
import java.io.PrintStream;

/**
 * A worker: a thread running a (pooled) work loop that can be suspended, resumed and stopped,
 * directly or through control files (see Worker)
 */
public interface IWorker extends ISerializable {

	/**
	 * kinds of the control files used to signal a worker (see Worker.getControllFile)
	 */
	public static enum CTL_FILE_TYPE {
		/**
		 * One constant per control file. The _RQ names are requests and the others are states.
		 */
		RUNNING, SUSPEND_RQ, SUSPENDED, RESUME_RQ, STOP_RQ
	}

	/**
	 * invalid worker configuration
	 */
	public static class ConfigurationException extends Exception {
		/**
		 * Has no message or cause; only the type tells the error.
		 */
		private static final long serialVersionUID = -2419563322934557217L;
	}

	/**
	 * a worker could not be created (e.g. no matching constructor)
	 */
	public static class WorkerCreationException extends Exception {
		private static final long serialVersionUID = 6051786436720858961L;

		public WorkerCreationException(String message) {
			super(message);
		}

		public WorkerCreationException(Throwable cause) {
			super(cause);
		}
	}

	public long getId();

	public String getWorkerName();

	public void setWorkerName(String name);

	public String getFullName();

	public IWorkerContainer getParent();

	public void setParent(IWorkerContainer parent);

	public IWorker getTopWorker();

	public void setIndex(int index);

	public void mainLoop() throws Exception;

	public void startProcessing();

	public boolean isContinueProcessing();

	public void stopProcessing();

	public void forceStopProcessing();

	public void waitToStopProcessing(long timeout) throws InterruptedException;

	public boolean isStarted();

	public boolean isRunning();

	public boolean isIddle();

	public boolean isSuspended();

	public void setSuspended(boolean suspended);

	public boolean isCleanup();

	public void setCleanup(boolean cleanup);

	/**
	 * Resolved under the folder given by setControllFolder.
	 */
	public File getControllFile(CTL_FILE_TYPE type);

	public void setControllFolder(File ctlFolder);

	public void setUseCtlFile(boolean useCtlFile);

	public File getCWD();

	public void setCWD(File cwd);

	public long getStartTid();

	public long getThreadPoolingDellayMS();

	public long getExecCount();

	public long getErrorCount();

	public String getHiSessionId();

	public void setHiSessionId(String hiSessionId);

	public IProcessUserInterface getUiSession();

	public void setUiSession(IProcessUserInterface uiSession);

	/**
	 * indent is the current prefix; indentAdd is what is added for nested lines.
	 */
	public void outputConfigInfo(PrintStream out, String indentAdd, String indent);
}
