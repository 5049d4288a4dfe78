/*
 * Reports whether a reflected method is static, by testing its modifier bit flags.
 */
package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

@ClassOfMethods
public class IsStaticMethod implements IClassOfMethods {

	public static boolean isStatic(Method m) {
		// Access level is not checked, so private static methods also give true.
		return Modifier.isStatic(m.getModifiers());
	} // isStatic

} // IsStaticMethod
