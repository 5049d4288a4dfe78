/*
 * Reports whether a reflected method is public, by testing its modifier bit flags.
 */
package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

@ClassOfMethods
public class IsPublicMethod implements IClassOfMethods {
	
	public static boolean isPublic(Method m) {
		// A null m throws NullPointerException here.
		return Modifier.isPublic(m.getModifiers());
	} // isPublic

} // IsPublicMethod
