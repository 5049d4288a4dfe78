package com.ibm.rlt.worker;

/**
 * An activity executed step by step by a Worker (start, then step() on each work cycle, then stop)
 */
public interface ISequentialActivity {

	/**
	 * what the worker shall do after a step
	 */
	public interface IStepRequest {
		/**
		 * @return true to stop the worker
		 */
		public boolean isStop();

		/**
		 * @return the delay before the next step, negative to stop
		 */
		public long getDellayNS();
	}

	public IWorker getWorker();

	public void setWorker(IWorker worker);

	/**
	 * start and step may throw any Exception.
	 */
	public IStepRequest start() throws Exception;

	public IStepRequest step() throws Exception;

	/**
	 * stop declares no exception, so it must handle its own cleanup errors.
	 */
	public IStepRequest stop();
}
