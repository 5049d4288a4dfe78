package com.ibm.rlt.worker;

/**
 * asked by long running loops whether they should go on
 */
public interface IContinueInquery {

	/**
	 * Returning false asks the polling loop to end.
	 */
	public boolean shouldContinue();
}
