package com.ibm.rlt.worker;

import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Worker that runs one OS process and watches it: the process starts on the first work cycle, the worker
 * stops when the process ends, and a stopped worker ends a process that still runs.
 */
public class ProcessManagerWorker extends Worker {
	private static final long serialVersionUID = -3390468164412622306L;

	/**
	 * time given to a process to end after the stop signal, before it is killed
	 */
	public static final long STOP_TIMEOUT_SEC = 30;

	/**
	 * Transient, so a deserialized worker has a null builder and no process.
	 */
	private final transient ProcessBuilder processBuilder;

	private transient Process process;

	public ProcessManagerWorker(IWorkerContainer parent, String name, File cwd, ProcessBuilder pb) {
		super(parent, name);
		this.processBuilder = pb;
		if (cwd != null) {
			setCWD(cwd);
		}
	}

	@Override
	public void onePassRun() throws Exception {
		// The first pass starts the process. Later passes only poll, so its end is noticed one
		// work cycle late at most.
		if (process == null) {
			process = processBuilder.start();
			LogMethod.info("Started process pid:", process.pid(), " for:", getWorkerName(), " cmd:", processBuilder.command());
		} else if (!process.isAlive()) {
			LogMethod.info("Process pid:", process.pid(), " for:", getWorkerName(), " ended, exit code:", process.exitValue());
			// exitValue is only read here, after isAlive returned false, so it cannot throw.
			stopProcessing();
		}
	}

	@Override
	public void beforeStop() throws Exception {
		if (process != null && process.isAlive()) {
			LogMethod.info("Stopping process pid:", process.pid(), " for:", getWorkerName());
			// destroy asks the process to end; destroyForcibly follows only if it is still running
			// after STOP_TIMEOUT_SEC (30 s).
			process.destroy();
			if (!process.waitFor(STOP_TIMEOUT_SEC, TimeUnit.SECONDS)) {
				process.destroyForcibly();
			}
		}
		// The parent's stop handling runs only once the process is gone.
		super.beforeStop();
	}
}
