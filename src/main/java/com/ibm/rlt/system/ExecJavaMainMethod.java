package com.ibm.rlt.system;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.java.class_tools.ClassScanException;
import com.ibm.rlt.java.class_tools.FindJavaRoutinesMethod;
import com.ibm.rlt.logging.LogMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@ClassOfMethods
public class ExecJavaMainMethod implements IClassOfMethods {

	/**
	 * Runs the static main(String[]) method of a class, looked up by name, inside this JVM.
	 * @throws ClassScanException when the class or its main method cannot be found
	 */
	public static void execMain(String className, String[] args) throws ClassScanException, IllegalAccessException, InvocationTargetException {
		// The method is named by a "Class.main(String[])" signature string.
		Method main = FindJavaRoutinesMethod.findJavaMethod(className + ".main(String[])", null);
		if (main == null) throw new ClassScanException("No main(String[]) method in class:" + className);
		LogMethod.info("Executing main of class:", className);
		// The cast to Object passes args as the single String[] argument instead of spreading it
		// as varargs. Exceptions thrown by main arrive wrapped in InvocationTargetException.
		main.invoke(null, (Object) args);
	}
}
