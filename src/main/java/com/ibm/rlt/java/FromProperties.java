/*
 * Holds a static fromProperties entry that takes a namespace, a target class and a property map.
 */
package com.ibm.rlt.java;

import com.ibm.rlt.classMethod.IClassOfMethods;

import java.util.Map;

public class FromProperties implements IClassOfMethods {
	public static Object fromProperties(String namespace, Class<?> cls, Map<? extends Object, ? extends Object> properties) {
		return null;
	}
}
