package com.ibm.rlt.worker;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

@ClassOfMethods
public class GetThreadListMethod implements IClassOfMethods {

	/**
	 * @return an estimate of the number of live threads of the JVM (all groups from the root thread group)
	 */
	public static int estimateCurrentThreadCount() {
		ThreadGroup g = Thread.currentThread().getThreadGroup();
		// Climbing to the root group makes activeCount cover every group, not only the caller's.
		while (g.getParent() != null) {
			g = g.getParent();
		}
		return g.activeCount();
	}
}
