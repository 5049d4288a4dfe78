package com.ibm.rlt.string;

import com.ibm.rlt.classMethod.ClassOfMethods;

/**
 * the text flavour of com.ibm.rlt.java.IsEmptyMethod (all its tests are reachable through this class)
 */
@ClassOfMethods
public class IsEmptyMethod extends com.ibm.rlt.java.IsEmptyMethod {

	/**
	 * @param trim - when true, white space only counts as empty
	 * @return true if s is null or empty
	 */
	public static boolean isEmpty(String s, boolean trim) {
		// isEmptyTrimmed and isEmpty come from the java flavour this class extends.
		return trim ? isEmptyTrimmed(s) : isEmpty(s);
	}
}
