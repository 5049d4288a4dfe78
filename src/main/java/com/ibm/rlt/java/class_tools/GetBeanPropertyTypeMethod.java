/*
 * Gives a bean property's type as the return type of the getX or isX accessor that
 * FindJavaRoutinesMethod.findGetter finds for it.
 */
package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.lang.reflect.Method;

@ClassOfMethods
public class GetBeanPropertyTypeMethod implements IClassOfMethods {
	/****
	 * Determines the return type of a property
	 * 
	 * @param name
	 */
	public static Class<?> getBeanPropertyType(Object o, String name) throws SecurityException, NoSuchMethodException {
		// findGetter returns null when no such accessor exists, so the property must have one.
		Method m = FindJavaRoutinesMethod.findGetter(o, name);
		return m.getReturnType();
	}

}
