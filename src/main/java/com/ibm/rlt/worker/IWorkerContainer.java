package com.ibm.rlt.worker;

import java.io.File;
import java.util.List;

/**
 * A worker that starts, stops and restarts a set of child workers (see WorkerContainer)
 */
public interface IWorkerContainer extends IWorker {

	/**
	 * visitor of the child workers; returns false to stop the visit
	 */
	public interface IWorkerVisitor {
		public boolean visit(IWorker worker);
	}

	/**
	 * creates a worker of the given class; params are pairs of (constructor parameter type, value)
	 */
	public IWorker add(String name, Class<?> workerClass, Object... params) throws WorkerCreationException;

	public IWorker add(IWorker worker);

	/**
	 * Removes by name, while the next overload removes by instance.
	 */
	public void remove(String name);

	public void remove(IWorker worker);

	public List<IWorker> getWorkers();

	public void visitWorkers(IWorkerVisitor v);

	public void waitForAllWorkersToStart();

	public void waitForAllWorkersToStop();

	/**
	 * The group that the child worker threads run in.
	 */
	public ThreadGroup getManagedThreadGroup();

	public File getControllFolder();
}
