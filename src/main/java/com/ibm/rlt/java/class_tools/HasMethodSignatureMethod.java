package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.lang.reflect.Method;
import java.util.Arrays;

@ClassOfMethods
public class HasMethodSignatureMethod implements IClassOfMethods {

	/**
	 * @param m A method to inspect
	 * @param publicStatic if true the method must also be public and static
	 * @param parameterTypes the exact parameter types the method must declare
	 * @return if the method has this signature
	 */
	public static boolean hasMethodSignatureMethod(Method m, boolean publicStatic, Class<?>... parameterTypes) {
		if (publicStatic && !IsPublicStaticMethod.isPublicStaticMethod(m)) {
			return false;
		}
		// The types must match exactly and in order, so a subclass or boxed type does not match.
		// An empty parameterTypes matches only no-argument methods.
		return Arrays.equals(m.getParameterTypes(), parameterTypes);
	} // hasMethodSignatureMethod

} // HasMethodSignatureMethod
