/*
 * Resolves textual Java signatures such as pkg.Class.method(String a, int[] b) to reflected public
 * methods or constructors, and also offers helpers for type matching and bean accessor lookup.
 * findJavaRoutinesExtended splits the signature into class, member and parameter list and loads
 * the class through LoadClassMethod with the caller's loader. It then hands over to
 * findJavaMethodsMethodExtended, which filters the class's public members by name and parameter
 * types. Its two-element result (routines, then parameter names) is unwrapped by findJavaRoutines
 * and narrowed to one kind by findJavaMethods and findJavaConstructors. matchTypes, built on
 * getPrimitiveClass, is the compatibility rule behind the signature filter, findMatch and
 * matchMethodParmtypes.
 */
package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

@ClassOfMethods
public class FindJavaRoutinesMethod implements IClassScannClassOfMethod {

	/**
	 * Maps short or primitive type names used in signatures to fully qualified class names.
	 * Primitives map to their wrapper classes, so "int" resolves to java.lang.Integer, and the
	 * File entry also maps its own full name to itself. Names not listed here are passed to the
	 * class loader unchanged.
	 */
	public static Properties JAVA_SHORT_CLASS_NAMES = new Properties();

	static {
		JAVA_SHORT_CLASS_NAMES.setProperty("String", String.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("char", Character.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("Character", Character.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("short", Short.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("Short", Short.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("int", Integer.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("Integer", Integer.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("long", Long.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("Long", Long.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("boolean", Boolean.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("Boolean", Boolean.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("float", Float.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("Float", Float.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("double", Double.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("Double", Double.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("Map", Map.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("Properties", Properties.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("File", File.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty(File.class.getName(), File.class.getName());

		JAVA_SHORT_CLASS_NAMES.setProperty("URL", URL.class.getName());
		JAVA_SHORT_CLASS_NAMES.setProperty("URI", URI.class.getName());
	}

	/**
	 * Look for a global method
	 * 
	 * @param method_signature
	 */
	public static Method findJavaMethod(String method_signature, Object loader) throws ClassScanException {
		// Returns null both when the class has no member of that name and when no member fits the
		// parameters. More than one match is reported as an error rather than resolved by picking
		// one.
		Method[] methods = findJavaMethods(method_signature, loader);
		if (methods == null)
			return null;
		if (methods.length == 0)
			return null;
		if (methods.length > 1)
			throw new ClassScanException("Multiple methods found for signature:" + method_signature);
		return methods[0];
	}

	/**
	 * Look for a constructor
	 * 
	 * @param method_signature
	 */
	public static Constructor<?> findJavaConstructor(String method_signature, Object loader) throws ClassScanException {
		// findJavaConstructors returns an empty array rather than null, so only the length needs
		// checking here.
		Constructor<?>[] ctors = findJavaConstructors(method_signature, loader);
		if (ctors.length == 0)
			return null;
		if (ctors.length > 1)
			throw new ClassScanException("Multiple methods found for signature:" + method_signature);
		return ctors[0];
	}

	/**
	 * Look for a global method
	 * 
	 * @param method_signature
	 */
	public static Method[] findJavaMethods(String method_signature, Object loader) throws ClassScanException {
		Object[] routines = findJavaRoutines(method_signature, loader);
		// A null routine list means the class has no public member by that name, and it is passed
		// on as null.
		if (routines == null) {
			return null;
		}
		Method[] methods;
		int j, count = 0;
		// The Method entries are counted first so the result array can be sized exactly.
		for (int i = 0; i < routines.length; i++) {
			if (routines[i] instanceof Method) {
				count++;
			}
		}
		j = 0;
		methods = new Method[count];
		for (int i = 0; i < methods.length; i++) {
			if (routines[i] instanceof Method) {
				methods[j] = (Method) routines[i];
				j++;
			}
		}

		return methods;
	}

	/**
	 * List all constructors given both a class and also parameter types
	 * 
	 * @param method_signature
	 * @return the array of constructor matching the specified signatute
	 */
	public static Constructor<?>[] findJavaConstructors(String method_signature, Object loader) throws ClassScanException {
		Object[] routines = findJavaRoutines(method_signature, loader);
		// Unlike findJavaMethods, a failed lookup gives an empty array here.
		if (routines == null) {
			return new Constructor<?>[0];
		}

		Constructor<?>[] ctors;
		int j, count = 0;
		for (int i = 0; i < routines.length; i++) {
			if (routines[i] instanceof Constructor<?>) {
				count++;
			}
		}
		j = 0;
		ctors = new Constructor[count];
		for (int i = 0; i < ctors.length; i++) {
			if (routines[i] instanceof Constructor<?>) {
				ctors[j] = (Constructor<?>) routines[i];
				j++;
			}
		}

		return ctors;
	}

	/**
	 * List all Java methods given both a class and also parameter types
	 * 
	 * @param method_signature e.g. pkg.Class.method(a,b,c)
	 * @return array of methods/constructors
	 */
	@UIAttr(UUID = "3864ace6-3ddd-4320-be7a-c2ada68616f3", paramNames = "method_signature")
	public static Object[] findJavaRoutines(String method_signature) throws ClassScanException {
		// Uses the current thread's context class loader and returns only the routine array,
		// dropping the parameter names held at index 1.
		Object[] result = findJavaRoutinesExtended(method_signature, Thread.currentThread().getContextClassLoader());
		if (result == null) {
			return null;
		}
		return (Object[]) result[0];
	}

	/**
	 * List all Java methods given both a class and also parameter types
	 * 
	 * @param method_signature e.g. pkg.Class.method(a,b,c)
	 * @return array of methods/constructors
	 */
	public static Object[] findJavaRoutines(String method_signature, Object loader) throws ClassScanException {
		LogMethod.info("Searching Java object from signature:", method_signature, " relative to loader object:", loader == null ? "default" : loader.getClass());
		// Same unwrapping as the loader-less overload, but with the given loader and with logging
		// around the lookup.
		Object[] result = findJavaRoutinesExtended(method_signature, loader);
		if (result == null) {
			return null;
		}
		LogMethod.info("Found object count:", result.length);
		return (Object[]) result[0];
	}

	public static Object[] findJavaMethodsMethod(Class<?> cls, String method_name, String method_param_signature, Object loader) throws ClassScanException {
		// Unwraps element 0 of the extended result, which holds the matching routines.
		Object[] result = findJavaMethodsMethodExtended(cls, method_name, method_param_signature, loader);
		if (result == null) {
			return null;
		}
		return (Object[]) result[0];
	}

	public static Object[] findJavaRoutinesExtended(String method_signature, Object loader) throws ClassScanException {
		String method_param_signature = null;

		// The text before '(' is the qualified member. The text between '(' and ')' is the
		// parameter list, or the text up to the end if ')' is missing.
		int p1 = method_signature.indexOf('(');
		int p2 = method_signature.indexOf(')');
		String method_name, class_name;
		if (p1 >= 0) {
			method_name = method_signature.substring(0, p1);
			if (p2 >= 0) {
				method_param_signature = method_signature.substring(p1 + 1, p2);
			} else {
				method_param_signature = method_signature.substring(p1 + 1);
			}
		} else {
			method_name = method_signature;
		}

		// Drops leading words such as modifiers or a return type by keeping only the last
		// space-separated token. For "public static void pkg.Util.run(String s, int n)" this
		// leaves "pkg.Util.run".
		String[] attrs = method_name.split(" ");

		method_name = attrs[attrs.length - 1];

		p1 = method_name.lastIndexOf('.');

		// A name without a dot is taken as a whole class name, and a null member name later
		// selects constructors. For example, "pkg.Util.run" gives class pkg.Util and member run.
		if (p1 < 0) {
			class_name = method_name;
			method_name = null;
		} else {
			class_name = method_name.substring(0, p1);
			method_name = method_name.substring(p1 + 1);
		}

		if (method_name != null) {
			// an upper-case last segment names a (nested) class, not a method
			if (method_name.charAt(0) == method_name.toUpperCase().charAt(0)) {
				class_name = class_name + "." + method_name;
				method_name = null;
			}
		}

		Class<?> cls;

		// A class that cannot be loaded is reported as ClassScanException, with the original
		// exception as its cause.
		try {
			cls = LoadClassMethod.loadClassMethod(class_name, loader);
		} catch (ClassNotFoundException e) {
			throw new ClassScanException(e);
		}

		// Without parentheses the parameter signature stays null, so every member of that name is
		// returned. "()" gives an empty string, which selects only no-argument members.
		return findJavaMethodsMethodExtended(cls, method_name, method_param_signature, loader);
	}

	public static Object[] findJavaMethodsMethodExtended(Class<?> cls, String method_name, String method_param_signature, Object loader) throws ClassScanException {
		if (LogMethod.isInfoLoggable()) {
			LogMethod.info("Attempting to find method:", method_name, " from class:", cls, " signature:", method_param_signature, " loader:",
					loader == null ? "default" : loader.getClass());
		}

		List methods;

		// The member name is used as a regular expression against public methods, inherited ones
		// included, so "get.*" matches every public name starting with get. A null name selects
		// the public constructors instead.
		if (method_name != null) {
			methods = new ArrayList();
			Method[] classMethods = cls.getMethods();

			for (int idx = 0; idx < classMethods.length; idx++) {
				if (classMethods[idx].getName().matches(method_name)) {
					methods.add(classMethods[idx]);
				}
			}
		} else
			methods = Arrays.asList(cls.getConstructors());
		// A class with no candidate by name gives null. This is distinct from the empty routine
		// array returned when candidates exist but none fits the parameters.
		if (methods.size() == 0)
			return null;
		// Every non-null result is a two-element array: the matching routines, then the declared
		// parameter names. The names are null unless a non-empty parameter list was parsed.
		if (method_param_signature == null)
			return new Object[] { methods.toArray(), null };
		if (method_param_signature.length() == 0) // special case: method has
													// NO parameters!
		{
			ArrayList fmethods = new ArrayList();
			for (int idx = 0; idx < methods.size(); idx++) {
				Object obj = methods.get(idx);
				if (obj instanceof Method) {
					if (((Method) obj).getParameterTypes().length == 0) {
						fmethods.add(obj);
					}
				} else if (((Constructor) obj).getParameterTypes().length == 0)
					fmethods.add(obj);
			}
			return new Object[] { fmethods.toArray(), null };
		}

		// Each comma-separated entry is "type [name]", and the optional name is kept in xpnames at
		// the same index. For "int[][] grid" the name is grid, lead becomes "[[" and the base int
		// maps to java.lang.Integer. The type string then becomes "[[Ljava.lang.Integer;", the
		// array class name format that Class.getName uses.
		String[] xparms = method_param_signature.split(",");
		boolean[] parray = new boolean[xparms.length];
		String[] xpnames = new String[xparms.length];
		Class[] pcls = new Class[xparms.length];

		for (int i = 0; i < xparms.length; i++) {
			String[] xa = xparms[i].trim().split(" ");
			if (xa.length > 1)
				xpnames[i] = xa[1].trim();
			xparms[i] = xa[0].trim();
			int p = xparms[i].indexOf('[');
			if (p >= 0) {
				parray[i] = true;
				String lead = "";
				for (int j = 0; j < xparms[i].length(); j++) {
					if (xparms[i].charAt(j) == '[')
						lead = '[' + lead;
				}
				xparms[i] = xparms[i].substring(0, p);
				if (JAVA_SHORT_CLASS_NAMES.containsKey(xparms[i]))
					xparms[i] = JAVA_SHORT_CLASS_NAMES.getProperty(xparms[i]);
				xparms[i] = lead + 'L' + xparms[i] + ';';
			} else {
				if (JAVA_SHORT_CLASS_NAMES.containsKey(xparms[i])) {
					xparms[i] = JAVA_SHORT_CLASS_NAMES.getProperty(xparms[i]);
				}
				parray[i] = false;
			}

		}

		// Every parameter type must load. A single failure aborts the whole lookup rather than
		// just skipping candidates.
		for (int i = 0; i < xparms.length; i++) {
			try {

				pcls[i] = LoadClassMethod.loadClassMethod(xparms[i], loader);
				if (pcls[i] == null) {
					throw new ClassScanException("Unable to load parameter class:" + pcls[i] + " loader:" + loader);
				}
			} catch (ClassNotFoundException e) {
				LogMethod.severe("Unable to load class:", xparms[i], " relative to loader:", loader);
				throw new ClassScanException(e);
			}
		}

		ArrayList fmethods = new ArrayList();
		// A candidate survives only if its arity equals that of the parsed list and every position
		// passes. A position written with brackets needs an array parameter, and matchTypes must
		// accept the declared type against the parsed one. Arrays all normalise to Collection in
		// getPrimitiveClass, so an int[] parameter still passes against a parsed Integer[].
		for (Iterator mit = methods.iterator(); mit.hasNext();) {
			Object m = mit.next();
			Class[] acls = getMethodParameters(m);
			if (acls.length != pcls.length)
				continue;
			int j = 0;
			for (j = 0; j < pcls.length; j++) {
				if ((parray[j] && !acls[j].isArray()) || !matchTypes(acls[j], pcls[j]))
					break; // param not matching
			}

			// j stops short of the length only when the inner loop broke on a mismatch.
			if (j < pcls.length) {
				continue;
			}
			fmethods.add(m);
		}

		return new Object[] { fmethods.toArray(), xpnames };
	}

	public static List<Method> findJavaMethodsMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
		// Delegates with exact arity matching turned on.
		return findJavaMethodsMethod(cls, name, true, parameterTypes);
	}

	/**
	 * A direct getMethod hit returns a one-element list. Any exception there, such as no exact
	 * match, falls back to a scan of public methods whose names match name as a regular
	 * expression.
	 */
	public static List<Method> findJavaMethodsMethod(Class<?> cls, String name, boolean exact_param_match, Class<?>... parameterTypes) {
		if (cls == null)
			return null;
		List<Method> matches;
		try {
			return Arrays.asList(cls.getMethod(name, parameterTypes));
		} catch (Exception e) { // search all methods to find closest match
			List<Method> candidates = new ArrayList();

			Method[] methods = cls.getMethods();
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().matches(name)) {
					if ((methods[i].getModifiers() & Modifier.PUBLIC) != 0) {
						candidates.add(methods[i]);
					}
				}
			}
			if (candidates.size() == 0)
				return null;

			matches = new ArrayList<Method>();
			for (Method m : candidates) {
				Class[] parmTypes = m.getParameterTypes();

				// A varargs method's declared types are expanded to the caller's arity: first the
				// fixed parameters, then the varargs component type repeated. For run(String,
				// int...) called with (String, Integer, Integer) this gives (String, int, int),
				// and Integer matches int through getPrimitiveClass. With exact matching, callers
				// that supply fewer arguments than the fixed parameters are skipped.
				if (m.isVarArgs()) {
					if (exact_param_match && !(parameterTypes.length >= parmTypes.length - 1)) {
						continue;
					}
					List<Class<?>> classList = new ArrayList<Class<?>>();
					for (int i = 0; i < parmTypes.length - 1; i++) {
						classList.add(parmTypes[i]);
					}
					Class<?> varArgClass = parmTypes[parmTypes.length - 1];
					for (int i = classList.size(); i < parameterTypes.length; i++) {
						classList.add(varArgClass.getComponentType());
					}
					parmTypes = classList.toArray(new Class[classList.size()]);
				} else {
					if (exact_param_match && !(parameterTypes.length == parmTypes.length)) {
						continue;
					}
				}

				// Without exact matching, a method with more parameters than were supplied is
				// accepted, as long as the supplied types match its leading parameters.
				if (matchMethodParmtypes(parmTypes, parameterTypes, exact_param_match)) {
					matches.add(m);
				}
			}

			// When the searched class is Object itself, the fallback reports null even if matches
			// were found.
			if (Object.class.equals(cls))
				return null;
		}
		// Only reached from the fallback path, because a direct getMethod hit returns inside the
		// try.
		return matches;
	}

	/**
	 * Returns the first argument for which type is assignable to the argument's class, or for
	 * which both classes normalise to the same class under getPrimitiveClass. Every element of
	 * params must be non-null.
	 */
	public static Object findMatch(Class<?> type, Object[] params) {
		for (int i = 0; i < params.length; i++) {
			if (matchTypes(type, params[i].getClass())) {
				return params[i];
			}
		}
		return null;
	}

	/**
	 * Normalises a class for loose comparison. Each of the eight wrapper classes maps to its
	 * primitive, so Integer and int both end up as int. Any array type, and Collection or one of
	 * its supertypes such as Object or Iterable, maps to Collection. All other classes are
	 * returned unchanged.
	 */
	public static Class<?> getPrimitiveClass(Class<?> cls) {
		if (cls.equals(Boolean.class)) {
			return boolean.class;
		}
		if (cls.equals(Byte.class)) {
			return byte.class;
		}
		if (cls.equals(Character.class)) {
			return char.class;
		}
		if (cls.equals(Integer.class)) {
			return int.class;
		}
		if (cls.equals(Short.class)) {
			return short.class;
		}
		if (cls.equals(Long.class)) {
			return long.class;
		}
		if (cls.equals(Float.class)) {
			return float.class;
		}
		if (cls.equals(Double.class)) {
			return double.class;
		}

		if (cls.isArray() || cls.isAssignableFrom(Collection.class)) {
			return Collection.class;
		}
		return cls;
	}

	/**
	 * Accepts left when it equals right, is a subtype of right, or normalises to the same class as
	 * right. For example, (int, Integer) match as wrapper and primitive, and (int[], Integer[])
	 * match because both arrays normalise to Collection. A null on either side gives false.
	 */
	public static boolean matchTypes(Class<?> left, Class<?> right) {
		if (left == null) {
			return false;
		}
		if (right == null) {
			return false;
		}
		if (left.equals(right)) {
			return true;
		}
		if (right.isAssignableFrom(left)) {
			return true;
		}

		if (getPrimitiveClass(left).equals(getPrimitiveClass(right))) {
			return true;
		}

		return false;
	}

	/**
	 * Gives a common view over the parameter types of a Method or a Constructor. Any other object
	 * raises ClassScanException.
	 */
	public static Class<?>[] getMethodParameters(Object method) throws ClassScanException {
		if (method instanceof Method)
			return ((Method) method).getParameterTypes();
		if (method instanceof Constructor<?>)
			return ((Constructor<?>) method).getParameterTypes();
		throw new ClassScanException("method parameter must be Method or Constructor not:" + method.getClass());
	}

	public static Class<?> getDeclaringClass(Object method) throws Exception {
		if (method instanceof Method)
			return ((Method) method).getDeclaringClass();
		if (method instanceof Constructor<?>)
			return ((Constructor<?>) method).getDeclaringClass();
		throw new Exception("Method parameter must be Method or Constructor not:" + method.getClass());
	}

	/**
	 * A null entry is recorded as Object.class. When such an array is the tested side in
	 * matchMethodParmtypes, that entry matches any reference-typed parameter, but not a primitive
	 * one, since Object is not assignable from int and normalises to Collection.
	 */
	public static Class<?>[] getClasses(Object[] objs) {
		Class[] cls = new Class[objs.length];
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] == null)
				cls[i] = Object.class;
			else
				cls[i] = objs[i].getClass();
		}
		return cls;
	}

	/**
	 * Compares position by position, with the method's declared type on the left of matchTypes.
	 * With exact_match the lengths must be equal. Otherwise the method may have extra trailing
	 * parameters, which are not checked, but it may never have fewer parameters than were tested.
	 */
	public static boolean matchMethodParmtypes(Class<?>[] methodParms, Class<?>[] testedParms, boolean exact_match) {
		if (exact_match)
		{
			if (!(methodParms.length == testedParms.length)) {
				return false;
			}
		}
		if (methodParms.length < testedParms.length) {
			return false;
		}
		for (int i = 0; i < testedParms.length; i++) {
			if (!matchTypes(methodParms[i], testedParms[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Looks for a public method named "getProperty" or "isProperty"
	 * 
	 * @param o
	 * @param name
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 */
	public static Method findGetter(Object o, String name) throws SecurityException, NoSuchMethodException {
		// The first public non-void method named getX or isX wins, in whatever order getMethods
		// reports them, and its parameter count is not checked. o may be a Class or an instance,
		// and name must be non-empty because its first letter is capitalised; for example,
		// "active" looks for getActive or isActive.
		Class<?> cls;
		if (o instanceof Class<?>)
			cls = (Class<?>) o;
		else
			cls = o.getClass();

		String isName = "is" + name.substring(0, 1).toUpperCase() + name.substring(1);
		String getName = "get" + name.substring(0, 1).toUpperCase() + name.substring(1);

		Method[] methods = cls.getMethods();

		for (Method m : methods) {
			if (m.getReturnType().getName().equals("void"))
				continue;
			String mname = m.getName();
			if (mname.equals(getName)) {
				return m;

			}
			if (mname.equals(isName)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Locates a method named "setProperty"
	 * 
	 * @param o
	 * @param name
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 */
	public static Method findSetter(Object o, String name) throws SecurityException, NoSuchMethodException {
		// Matches only void methods named setX, with any number of parameters. A Constructor
		// argument is replaced by its declaring class.
		Class<?> cls;
		if (o instanceof Class<?>)
			cls = (Class<?>) o;
		else if (o instanceof Constructor<?>)
			cls = ((Constructor<?>) o).getDeclaringClass();
		else
			cls = o.getClass();

		String setName = "set" + name.substring(0, 1).toUpperCase() + name.substring(1);
		Method[] methods = cls.getMethods();
		for (Method m : methods) {
			if (!m.getReturnType().getName().equalsIgnoreCase("void"))
				continue;
			String mname = m.getName();
			if (mname.equals(setName)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Locates the Java bean setProperty methods
	 * 
	 * @param target
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 */
	public static Method[] findJavaBeanSetters(Object target) throws SecurityException, NoSuchMethodException {
		// Collects every public void method, inherited ones included, that has exactly one
		// parameter and a name starting with "set".
		List<Method> setters = new ArrayList<Method>();
		Class<?> cls;
		if (target instanceof Class<?>)
			cls = (Class<?>) target;
		else if (target instanceof Constructor<?>)
			cls = ((Constructor<?>) target).getDeclaringClass();
		else
			cls = target.getClass();

		Method[] methods = cls.getMethods();
		for (Method m : methods) {
			if (!m.getReturnType().getName().equalsIgnoreCase("void"))
				continue;
			if (m.getParameterTypes().length != 1)
				continue;
			if (m.getName().startsWith("set")) {
				setters.add(m);
			}
		}
		return (Method[]) setters.toArray(new Method[setters.size()]);
	}

	public static List<Method> findJavaBeanGetters(Object target) throws SecurityException, NoSuchMethodException {
		// Collects public no-argument methods starting with "get", whatever their return type. For
		// ordinary classes this includes Object's getClass, while boolean "is" accessors are left
		// out.
		List<Method> setters = new ArrayList<Method>();
		Class<?> cls;
		if (target instanceof Class<?>)
			cls = (Class<?>) target;
		else if (target instanceof Constructor<?>)
			cls = ((Constructor<?>) target).getDeclaringClass();
		else
			cls = target.getClass();

		Method[] methods = cls.getMethods();
		for (Method m : methods) {
			if (m.getParameterTypes().length > 0)
				continue;
			if (!m.getName().startsWith("get"))
				continue;
			setters.add(m);
		}
		return setters;
	}

}
