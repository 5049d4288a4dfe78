package com.ibm.rlt.collections;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

@ClassOfMethods
public class ContainsMethod implements IClassOfMethods {

	/** @return true if a has an item equal to s */
	public static boolean contains(String s, String[] a) {
		// A null s matches a null item, and a null array gives false.
		return IndexOf.indexOf(a, s) >= 0;
	}
}
