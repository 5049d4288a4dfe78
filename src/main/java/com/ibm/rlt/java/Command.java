/*
 * Wraps a reflected Method with a target instance and a stored argument array so the call can be
 * made later, either through run, which keeps the return value in result, or through the execute
 * overloads, which lay new values over the stored ones. A Command is built from a Method, from a
 * signature string resolved by FindJavaRoutinesMethod against a loader, or from a configuration
 * map whose keys share a root prefix and whose values may carry a scheme prefix. setArgs sizes the
 * array from the method's parameter count, so method must be set first. The nested checked
 * exceptions keep failures while building apart from failures while invoking.
 */
package com.ibm.rlt.java;

import com.ibm.rlt.java.class_tools.ClassScanException;
import com.ibm.rlt.java.class_tools.FindJavaRoutinesMethod;
import com.ibm.rlt.java.class_tools.IsStaticMethod;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Command<V, R> implements Runnable {
  /**
   * Receiver passed to Method.invoke; the map constructor loads it only for non-static methods, so
   * for static ones it stays null.
   */
  private V instance;
  private Method method;
  /**
   * One slot per declared parameter; slots with no supplied value stay null.
   */
  private Object[] args;
  /**
   * Written only by run, so the execute overloads that take params leave it unchanged.
   */
  private R result;
  
	/**
	 * Leaves method null, so setMethod must be called before setArgs, run or execute.
	 */
	public Command() { ; }

	
	/**
	 * Resolves the method and sizes args through the signature constructor, then sets the
	 * receiver.
	 */
	public Command(String methodSignarure, Object loader, V instance, Object... params) throws ClassScanException {
		this(methodSignarure, loader, params);
		this.instance = instance;
	}
	
	public Command(Method m, Object... params) throws ClassScanException {
		if(m== null) throw new ClassScanException("null methods not allowed in Closure instances");
		this.method = m;
		setArgs(params);
	}
	
	/**
	 * setMethod must come before setArgs, which reads the parameter count from the method.
	 */
	public Command(String methodSignarure ,   Object loader, Object... params) throws ClassScanException { 
		Method m = FindJavaRoutinesMethod.findJavaMethod(methodSignarure, loader);
		if(m== null) throw new ClassScanException(new StringBuilder("Unable to find method:").append(methodSignarure).toString());
		this.setMethod(m);
		setArgs(params);
	}
	
public Class<?> getDefiningClass()	{ return method.getDeclaringClass();  }	
	
	/**
	 * Builds a new array and leaves args untouched: slots below offset keep stored values, and
	 * later slots take params[i - offset] when it exists and is non-null. Example: args {a, b, c},
	 * offset 1, params {null, z} gives {a, b, z}. Extra params are ignored, and a null cannot
	 * replace a stored value.
	 */
	Object[] getActualParameters(int offset, Object... params) {
		Object[] ap = new Object[args.length];
		for(int i=0;i < ap.length && i < offset;i++)  ap[i] = args[i];
		for(int i=offset;i < ap.length ;i++)  {
			if(i - offset < params.length) { // Attempt to take a new param value.
				if(params[i - offset] != null) ap[i] = params[i - offset];
				else ap[i] = args[i];
			} else ap[i] = args[i];
		}
		return ap;
	}
	
	/**
	 * Runnable.run cannot throw checked exceptions, so any failure, including one thrown by the
	 * target method, is wrapped in an Error.
	 */
	public void run() {
		try {
			this.result = (R) this.method.invoke(instance, args);
		} catch (Exception e) {
			throw new Error(e);
		} 
	}
	
	/**
	 * Returns the value run just stored in result.
	 */
	public R execute() {
		run();
		return getResult();
	}
  
	
	/**
	 * Same as an offset of 0, so params[0] goes to the first parameter.
	 */
	public R execute(Object... params) throws CommandInvocationException  { 
		try {
			Object[] ap = getActualParameters(0, params);
			return (R) this.method.invoke(this.instance, ap);
		} catch (Exception e) {
			throw new CommandInvocationException(e);
		} 
	}

	
	public R execute(int param_offset, Object... params) throws CommandInvocationException  { 
		try {
			Object[] ap = getActualParameters(param_offset, params);
			return (R) this.method.invoke(this.instance, ap);
		} catch (Exception e) {
			throw new CommandInvocationException(e);
		} 
	}


	public V getInstance() {
		return instance;
	}


	public void setInstance(V instance) {
		this.instance = instance;
	}


	public Method getMethod() {
		return method;
	}


	public void setMethod(Method method) {
		this.method = method;
	}

	public Object[] getArgs() {
		return args;
	}


	/**
	 * Copies at most as many values as the method declares; missing trailing values stay null.
	 */
	public void setArgs(Object... params) {
		args = new Object[this.method.getParameterTypes().length];
		for(int i=0; i < params.length && i < args.length;i++) args[i] = params[i];
	}


	public R getResult() {
		return result;
	}


	public void setResult(R result) {
		this.result = result;
	}
	

	
	public static abstract class CommandException extends Exception {
	private static final long serialVersionUID = -5829949218732992709L;

		public CommandException() {
			super();
		}

		public CommandException(String message, Throwable cause) {
			super(message, cause);
		}

		public CommandException(String message) {
			super(message);
		}

		public CommandException(Throwable cause) {
			super(cause);
		}

		}
	
	public static class CommandInvocationException extends CommandException {
	private static final long serialVersionUID = -841705422475991274L;

		public CommandInvocationException() {
			super();
		}

		public CommandInvocationException(String message, Throwable cause) {
			super(message, cause);
		}

		public CommandInvocationException(String message) {
			super(message);
		}

		public CommandInvocationException(Throwable cause) {
			super(cause);
		}

		}

	public static class CommandConstructionException extends CommandException {
	private static final long serialVersionUID = -2302281649747298630L;

		public CommandConstructionException() {
			super();
		}

		public CommandConstructionException(String message, Throwable cause) {
			super(message, cause);
		}

		public CommandConstructionException(String message) {
			super(message);
		}

		public CommandConstructionException(Throwable cause) {
			super(cause);
		}

	} 
	


	/**
	 * Prefixes written before the first colon of a configuration value; loadObject compares them
	 * ignoring case.
	 */
	public static final String JAVA_METHOD_SCHEME = "javaMethod";
	public static final String JAVA_INSTANCE_KEY_SCHEME = "javaInstanceKey";
	public static final String JAVA_INSTANCE_URI_SCHEME = "javaInstanceURI";
	public static final String JAVA_BOOL_SCHEME = "javaBool";
	public static final String JAVA_STRING_SCHEME = "javaString";
	public static final String JAVA_INTEGER_SCHEME = "javaInteger";
	public static final String JAVA_FLOAT_SCHEME = "javaFloat";
	public static final String JAVA_DOUBLE_SCHEME = "javaDouble";
	public static final String JAVA_HEXBYTES_SCHEME = "javaHEXBytes";
	
	/**
	 * Keys looked up are root.classLoader, root.method, root.param[i] and root.instance. At least
	 * one key must start with the root, and the signature must resolve to exactly one Method.
	 */
	public Command(String cmdRootKey, Map<? extends Object, ? extends Object> cfg) throws CommandConstructionException {
		String key = null; 
		List<String> keys = new ArrayList<String>();
		Object method_signature = null;
		for(Object k: cfg.keySet()) {
			if(k instanceof String) key = (String)k;
			else key = k.toString();
			if(key.startsWith(cmdRootKey)) keys.add(key);
		}

		if(keys.size() == 0) throw new CommandConstructionException(new StringBuilder("No keys found for the rootKey:").append(cmdRootKey).toString());
		Collections.sort(keys);

		key = cmdRootKey + ".classLoader";
		Object loader = cfg.get(key);

		key = cmdRootKey + ".method";
		method_signature = cfg.get(key);
		if(!(method_signature instanceof String)) method_signature = method_signature.toString();
		Object[] objs = null;
		try {
			objs = FindJavaRoutinesMethod.findJavaRoutines((String)method_signature, loader);
		} catch (Exception e) {
			throw new CommandConstructionException(e);
		}
		// Fails on no match, on several matches, and on a single match that is not a Method.
		if(objs == null || objs.length == 0) throw new CommandConstructionException(new StringBuilder("Method not found ").append(key).append("=").append(method_signature).toString());
		if(objs.length > 1) throw new CommandConstructionException(new StringBuilder("Unable to uniquely identify the method of key=signature").append(key).append("=").append(method_signature).toString());
		if(!(objs[0] instanceof Method)) throw new CommandConstructionException(new StringBuilder("Expecting a Method instance got ").append(objs[0].getClass().getName()).append(" of key=signature").append(key).append("=").append(method_signature).toString());
		this.method = (Method)objs[0];
		Class[] paramTypes = this.method.getParameterTypes();
		args = new Object[paramTypes.length];
		// For a varargs method the last parameter is filled by the loop below; each fixed
		// parameter whose key is absent gets null.
		int n = this.method.isVarArgs() ?   args.length -1 : args.length;
		for(int i=0; i < n; i++) {
			key = new StringBuilder(cmdRootKey).append(".param[").append(i).append("]").toString();
			args[i] = loadObject(key, paramTypes[i], cfg);
		}

		if(this.method.isVarArgs()) {
			Class<?> vaCls = paramTypes[paramTypes.length-1];
			List<Object> va = new ArrayList<Object>();
			int i =n;
			// Reads param[n], param[n+1] and so on until the first missing index, so a gap ends
			// the list. Example: (String, int...) with param[0..2] gives n = 1 and a two-element
			// int array. Each element is loaded with the array class as target, so it needs a
			// scheme prefix to pick its type.
			while(true) {
				key = new StringBuilder(cmdRootKey).append(".param[").append(i).append("]").toString();
				if(!cfg.containsKey(key)) break;
				va.add( loadObject(key, vaCls, cfg));
				i++;
			}
			// Array.set unwraps boxed values when the component type is primitive.
			Object arr = java.lang.reflect.Array.newInstance(vaCls.getComponentType(), va.size());
			for(int i1 = 0; i1 < va.size();i1++) java.lang.reflect.Array.set(arr, i1, va.get(i1));
			args[n] = arr;
		}

		// The declaring class is the target type, so a scheme-less value only converts when that
		// class matches one of the plain types.
		if(!IsStaticMethod.isStatic(this.method)) {
			key = new StringBuilder(cmdRootKey).append(".instance").toString();
			this.instance = (V)loadObject(key,this.method.getDeclaringClass() , cfg);
		}
	}

	/**
	 * Returns null when the key is absent. The value is split at its first colon: "javaInteger:42"
	 * gives scheme javaInteger and value "42", ":abc" gives no scheme and value "abc", and a value
	 * with no colon is used whole.
	 */
	private Object loadObject(String key,  Class<?> targetClass, Map<? extends Object, ? extends Object> cfg) throws CommandConstructionException {
		if(!cfg.containsKey(key)) return null;
		String val = cfg.get(key).toString();

		String value;
		String scheme = null;
		int pos = val.indexOf(':');
		if(pos >= 0) {
			if(pos == 0) value = val.substring(1);
			else {
				scheme = val.substring(0,pos); value = val.substring(pos+1);
			}
		} else value = val;
        // With no scheme, the target type picks the conversion: String goes on to the string
        // scheme, while Integer/int, Double/double and Boolean/boolean are parsed and returned at
        // once.
        if(scheme == null) {
        	if(String.class.isAssignableFrom(targetClass)) scheme = JAVA_STRING_SCHEME;
        	else if(Integer.class.isAssignableFrom(targetClass) || int.class.isAssignableFrom(targetClass)) return new Integer(value);
            else if(Double.class.isAssignableFrom(targetClass) || double.class.isAssignableFrom(targetClass)) return new Double(value);
            else if(Boolean.class.isAssignableFrom(targetClass) || boolean.class.isAssignableFrom(targetClass)) return new Boolean(value);
        	
        	
        }
        if(scheme.equalsIgnoreCase(JAVA_STRING_SCHEME)) {
        	return value;
        } else if(scheme.equalsIgnoreCase(JAVA_INTEGER_SCHEME)) {
        	return new Integer(value);
        } else if(scheme.equalsIgnoreCase(JAVA_DOUBLE_SCHEME)) {
        	return new Double(value);
        } else if(scheme.equalsIgnoreCase(JAVA_FLOAT_SCHEME)) {
        	return new Float(value);
        } else if(scheme.equalsIgnoreCase(JAVA_BOOL_SCHEME)) {
        	return new Boolean(value);
        } else if(scheme.equalsIgnoreCase(JAVA_INSTANCE_KEY_SCHEME)) {
        	// Passes the raw entry, prefix included, and the whole map on to FromProperties.
        	return FromProperties.fromProperties((String)cfg.get(key), null ,cfg);
        } else if(scheme.equalsIgnoreCase(JAVA_INSTANCE_URI_SCHEME)) {
           // Only checks that the value parses as a URI; a parse failure becomes
           // CommandConstructionException, and a valid one still reaches the final return null.
           try {
			new URI(value);
		} catch (URISyntaxException e) {
			throw new CommandConstructionException(e);
		}
		} else if(scheme.equalsIgnoreCase(JAVA_HEXBYTES_SCHEME)) {  
		
		}
        
        // Reached by the URI and hex-bytes schemes and by any unknown scheme.
        return null;
	}
}
