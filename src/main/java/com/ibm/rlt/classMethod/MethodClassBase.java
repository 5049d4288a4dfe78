/*
 * Gives an abstract Runnable base class whose run() calls execute() and keeps any thrown Throwable
 * rather than letting it escape. It also provides a static helper that walks a class's interfaces
 * and collects those that extend IClassOfMethods into a possibly nested list.
 */
package com.ibm.rlt.classMethod;

import com.ibm.rlt.java.SerializableBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for class of methods. use to mark all class of methods objects Needs
 * to implement Runnable in case it needs to be executed as a thread.
 * 
 */
public abstract class MethodClassBase extends SerializableBase implements IClassOfMethods, Runnable {
	private static final long serialVersionUID = 170566826112260092L;
	private Throwable executionError;

	public static List<Object> getClassOffMethodsForClass(Class<?> cls) {
		List<Object> ret = new ArrayList<Object>();
		if (cls.isInterface() && IClassOfMethods.class.isAssignableFrom(cls)) {
			ret.add(cls);
		}
		Class<?>[] interfaces = cls.getInterfaces();
		if (interfaces != null) {
			// When there is not exactly one interface, matches go into sub. One match is flattened
			// into ret, while several are added as one nested list, and no interfaces at all adds
			// an empty list.
			if (interfaces.length != 1) {
				List<Object> sub = new ArrayList<Object>();
				for (Class<?> intf : interfaces) {
					if (IClassOfMethods.class.isAssignableFrom(intf)) {
						List<Object> test = getClassOffMethodsForClass(intf);
						if (test.size() == 1) {
							sub.addAll(test);
						} else {
							sub.add(test);
						}
					}
				}
				if (sub.size() == 1) {
					ret.addAll(sub);
				} else {
					ret.add(sub);
				}
			} else {
				// With exactly one interface it is added directly, without recursing into its own
				// parents.
				if (IClassOfMethods.class.isAssignableFrom(interfaces[0])) {
					ret.add(interfaces[0]);
				}
			}
		}
		return ret;
	}

	@Override
	public void run() {
		try {
			execute();
		} catch (Throwable x) {
			// Catching Throwable means run never throws, so a caller that ran this on a thread
			// must check getExecutionError afterwards.
			executionError = x;
		}
	}
	public abstract void execute() throws Exception;

	public Throwable getExecutionError() {
		return executionError;
	}

	public void setExecutionError(Throwable executionError) {
		this.executionError = executionError;
	}

}
