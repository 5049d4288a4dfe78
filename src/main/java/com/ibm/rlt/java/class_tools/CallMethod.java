package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.logging.LogMethod;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Class of methods calling Java methods through reflection
 */
@ClassOfMethods
public class CallMethod implements IClassOfMethods {
	// Internal class used in methods
	/**
	 * CallException This Exception is thrown when a method is not available on the classpath
	 * furthermore, this Exception may be thrown when the called method throws an exception
	 */
	public static class CallException extends Exception {
		private static final long serialVersionUID = 1692508407867806735L;

		/**
		 * Create an empty Exception
		 *
		 */
		public CallException() {
		}

		/**
		 *
		 * @param message
		 *            String of the message
		 * @param cause
		 *            Throwable cause
		 */
		public CallException(String message, Throwable cause) {
			super(message, cause);
		}

		/**
		 *
		 * @param message
		 *            String of the message
		 */
		public CallException(String message) {
			super(message);
		}

		/**
		 *
		 * @param cause
		 *            Throwable cause of the issue
		 */
		public CallException(Throwable cause) {
			super(cause);
		}
	}

	// Static rules
	/**
	 * Call a list of methods with the same parameters
	 * 
	 * @param m
	 *            the method
	 * @param params
	 *            the parameters of the method or for non-static methods the instance and the
	 *            parameters
	 * @return the list of answered
	 */
	public static Object[] call(Method[] m, Object... params) {
		// Results keep the order of m; a failed call is logged and leaves null, so null may mean
		// failure or a null answer.
		Object[] results = new Object[m.length];
		for (int i = 0; i < m.length; i++) {
			try {
				results[i] = CallMethod.call(m[i], params);
			} catch (CallException e) {
				LogMethod.severe(e);
			}
		}
		return results;
	}

	/**
	 * Call a static method should any more than the provided parameters be provided they are
	 * ignored, and if fewer provided then they remain unprovided
	 * 
	 * @param m
	 *            the Method to call
	 * @param params
	 *            the parameters if any
	 * @return the value of the call
	 * @throws CallException
	 *             the call exception
	 */
	public static Object call_static(Method m, Object... params) throws CallException {
		if (!IsStaticMethod.isStatic(m))
			throw new CallException("The method must be static!:" + m);
		Class<?>[] mptypes = m.getParameterTypes();

		try {
			if (params.length == mptypes.length)
				return m.invoke(null, params);
			// Missing arguments are padded with null and extra ones dropped; e.g. m(int, String)
			// with {1} gets {1, null}, and a null for a primitive then fails as CallException.
			Object[] args = new Object[mptypes.length];
			for (int i = 0; i < Math.min(params.length, args.length); i++)
				args[i] = params[i];
			return m.invoke(null, args);
		} catch (IllegalArgumentException e) {
			throw new CallException(e);
		} catch (IllegalAccessException e) {
			throw new CallException(e);
		} catch (InvocationTargetException e) {
			throw new CallException(e);
		}
	}

	/**
	 * Call a method with the parameters the object instance (if a virtual method) is the first
	 * parameter
	 * 
	 * @param m
	 *            the method
	 * @param params
	 *            the parameters of the method or for non-static methods the instance and the
	 *            parameters
	 * @return the answer
	 * @throws CallException
	 *             Call Exception
	 */
	public static Object call(Method m, Object... params) throws CallException {
		Object instance, answer;
		instance = answer = null;
		Object[] args = null;
		Class<?>[] mptypes;
		int mpl;
		if (m == null)
			throw new CallException("Null method object");
		// Checked before any argument handling, so a non public method never reaches invoke.
		if (!IsPublicMethod.isPublic(m))
			throw new CallException(
					"Unable to access non public Method:" + m.getDeclaringClass().getName() + "." + m.getName());
		mptypes = m.getParameterTypes();
		mpl = mptypes.length;
		if (IsStaticMethod.isStatic(m)) {
			// Fixed parameters are copied and the rest packed into an array of the vararg
			// component type; e.g. m(String, int...) with {"a", 1, 2}: mpl 2, val 2, args {"a",
			// int[]{1, 2}}.
			if (m.isVarArgs()) {
				args = new Object[mpl];
				for (int i = 0; i < mpl - 1; i++)
					args[i] = params[i];
				int val = params.length - mpl + 1;
				if (val >= 0) {
					Object va = Array.newInstance(mptypes[mpl - 1].getComponentType(), val);
					args[mpl - 1] = va;
					for (int i = 0; i < val; i++)
						Array.set(va, i, params[i + mpl - 1]);
				}
			} else
				args = Arrays.copyOfRange(params, 0, Math.min(params.length, mpl));
		} else if (params.length > 0) {
			// the first parameter is the instance, the method parameters follow it
			instance = params[0];
			// Without varargs every value after the instance is passed, none dropped, unlike the
			// static branch.
			if (m.isVarArgs()) {
				args = new Object[mpl];
				for (int i = 0; i < mpl - 1; i++)
					args[i] = params[i + 1];
				// params[0] is the instance, hence no +1; e.g. f(String, int...) with {obj, "a",
				// 1, 2}: val 2, args {"a", int[]{1, 2}}.
				int val = params.length - mpl;
				if (val >= 0) {
					Object va = Array.newInstance(mptypes[mpl - 1].getComponentType(), val);
					args[mpl - 1] = va;
					for (int i = 0; i < val; i++)
						Array.set(va, i, params[i + mpl]);
				}
			} else if (params.length > 1)
				args = Arrays.copyOfRange(params, 1, params.length);
		}
		// No values, or only the instance, means an empty argument list.
		if (args == null)
			args = new Object[0];
		// A failure thrown by the method itself arrives wrapped in InvocationTargetException,
		// which becomes the cause of the CallException.
		try {
			answer = m.invoke(instance, args);
		} catch (IllegalArgumentException e) {
			throw new CallException(e);
		} catch (IllegalAccessException e) {
			throw new CallException(e);
		} catch (InvocationTargetException e) {
			throw new CallException(e);
		}
		return answer;
	}

	/**
	 * Call a Java instance specifying the Class according to the function signature
	 * 
	 * @param cls
	 *            the Class of the function to call
	 * @param name
	 *            the function name
	 * @param params
	 *            the calling parameters
	 * @return any answer
	 * @throws CallException
	 *             Call Exception
	 */
	public static Object call(Class<?> cls, String name, Object... params) throws CallException {
		List<Method> m;
		Object answer = null;
		// A null class or an empty name answers null without raising.
		if (cls == null)
			return answer;
		if (name == null || name.length() == 0)
			return answer;
		try {
			m = findMatchingMethodFromParameters(cls, name, params);
		} catch (Exception e) {
			throw new CallException(e);
		}
		if (m == null || m.size() == 0)
			throw new CallException("No method was found for signature:" + name);
		// Only the first match is called; a non static match takes params[0] as its instance.
		answer = call(m.get(0), params);
		return answer;
	}

	/**
	 * Call a virtual Java instance specifying the object used to call the method
	 * 
	 * @param instance
	 *            On which instance this virtual call should be performed
	 * @param name
	 *            the function name
	 * @param params
	 *            the calling parameters
	 * @return any answer
	 * @throws CallException
	 *             Call Exception
	 */
	public static Object call(Object instance, String name, Object... params) throws CallException {
		List<Method> m;
		Object answer = null;
		if (instance == null)
			return answer;
		if (name == null || name.length() == 0)
			return answer;
		try {
			m = findMatchingMethodFromParameters(instance.getClass(), name, params);
		} catch (Exception e) {
			throw new CallException(e);
		}
		if (m == null || m.size() == 0)
			throw new CallException("No method was found for signature:" + name);
		// Shifts the instance in front: {a, b} becomes {instance, a, b}.
		Object[] args = Arrays.copyOf(params, params.length + 1);
		for (int i = args.length - 1; i > 0; i--)
			args[i] = args[i - 1];
		args[0] = instance;
		answer = call(m.get(0), args);
		return answer;
	}

	/**
	 * Call a Java function by its signature let the system find it.
	 * 
	 * @param signature
	 *            the function name
	 * @param params
	 *            the calling parameters
	 * @return any answer
	 * @throws CallException
	 *             Call Exception
	 */
	public static Object call(String signature, Object... params) throws CallException {
		Method m = null;
		Object answer = null;
		if (signature == null || signature.length() == 0)
			return answer;
		try {
			// More than one match makes the lookup throw, which is wrapped here.
			m = FindJavaRoutinesMethod.findJavaMethod(signature, null);
		} catch (ClassScanException e1) {
			throw new CallException(e1);
		}
		if (m == null)
			throw new CallException("Unable to find Method:" + signature);
		if (!IsPublicMethod.isPublic(m))
			throw new CallException("Unable to access non public Method:" + signature);
		answer = call(m, params);
		return answer;
	}

	/**
	 * Call a Java instance specifying the Class according to the function signature
	 * 
	 * @param loader
	 *            ClassLoader on which the method should be found
	 * @param signature
	 *            the function name
	 * @param params
	 *            the calling parameters
	 * @return any answer
	 * @throws CallException
	 *             Call Exception
	 */
	public static Object callFromLoader(Object loader, String signature, Object... params) throws CallException {
		Method m = null;
		Object answer = null;
		if (signature == null || signature.length() == 0)
			return answer;
		try {
			m = FindJavaRoutinesMethod.findJavaMethod(signature, loader);
		} catch (ClassScanException e1) {
			throw new CallException(e1);
		}
		if (m == null)
			throw new CallException("No method was found for signature:" + signature);
		if (!IsPublicMethod.isPublic(m))
			throw new CallException("Unable to access non public Method:" + signature);
		answer = call(m, params);
		return answer;
	}

	/**
	 * Find suitable routine according to provided parameters
	 * 
	 * @param cls
	 *            the class where to search the function
	 * @param name
	 *            the name of the function
	 * @param params
	 *            the parameters of the function
	 * @return a list of possible calls
	 * @throws CallException
	 *             Call Exception
	 */
	public static List<Method> findMatchingMethodFromParameters(Class<?> cls, String name, Object... params)
			throws CallException {
		// A null value is typed Object, which in the fallback matching fits any reference
		// parameter but no primitive one.
		Class<?>[] pcls = new Class<?>[params.length];
		for (int i = 0; i < params.length; i++) {
			if (params[i] == null)
				pcls[i] = Object.class;
			else
				pcls[i] = params[i].getClass();
		}
		return FindJavaRoutinesMethod.findJavaMethodsMethod(cls, name, pcls);
	}
}
