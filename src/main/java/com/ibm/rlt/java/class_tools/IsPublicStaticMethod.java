package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

@ClassOfMethods
public class IsPublicStaticMethod implements IClassOfMethods {

	/**
	 * @param m A method to inspect
	 * @return if the method is public and static
	 */
	public static boolean isPublicStaticMethod(Method m) {
		// Both modifiers are needed. A static method that is not public, or a public instance
		// method, gives false.
		int mdf = m.getModifiers();
		if (! Modifier.isStatic(mdf)) {
			return false;
		}
		if (! Modifier.isPublic(mdf)) {
			return false;
		}
		return true;
	} // isPublicStaticMethod

} // IsPublicStaticMethod
