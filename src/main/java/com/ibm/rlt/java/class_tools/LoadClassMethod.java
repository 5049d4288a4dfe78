package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Given a list of class path entries provide the class.
 */
@ClassOfMethods
public class LoadClassMethod implements IClassScannClassOfMethod {
	/**
	 * Load the class using the generally available tools in Java.
	 * @param className class to load
	 * @param loader loader that can be a class or a classloader to load using or a string to load a new class loader.
	 * @return Class loaded
	 * @throws ClassNotFoundException If the class cannot be found.
	 */
	public static Class<?> loadClassMethod(String className, Object loader) throws ClassNotFoundException {
		// A null loader means the thread's context class loader.
		if(loader == null) {
			loader = Thread.currentThread().getContextClassLoader();
		} // if
		
		Class<?> cls = null;
		
		if(loader instanceof ClassLoader) {
			try {
				// If this loader fails for any reason, Class.forName tries with this class's own
				// loader. A second failure throws ClassNotFoundException.
				cls = ((ClassLoader)loader).loadClass(className);
			} catch(Exception e) {
				// Fall back to Class.forName when the loader fails:
				cls = Class.forName(className);		
			} // try
		} else if(loader instanceof Class) {
			try {
				// A class from the bootstrap loader returns a null loader here. The resulting
				// exception is caught and falls back to Class.forName.
				cls = ((Class<?>)loader).getClassLoader().loadClass(className);
			} catch(Exception e) {
				// Fall back to Class.forName when the loader fails:
				cls = Class.forName(className);					
			} // try
		} else if(loader instanceof String) {
			ClassLoader cl = null;
			
			// The string is a path list split at ';' or ':'.
			cl = buildClassLoader((String)loader, ";|:");
			
			cls = cl.loadClass(className);
		} else if(loader instanceof File[]) {
			File[] fa = (File[]) loader;
			URL[] u_arr = new URL[fa.length];
			for(int f=0;f<u_arr.length;f++)
			{
				try{u_arr[f] = fa[f].toURI().toURL();}catch(MalformedURLException e){}	
			}
			// The new loader's parent is the context class loader, so classes the parent can load
			// come from the parent first.
			ClassLoader cl = URLClassLoader.newInstance(u_arr, Thread.currentThread().getContextClassLoader());
			cls = cl.loadClass(className);
		} else {
			cls = Class.forName(className);					
		} // if
		
		return cls;
	} // loadClassMethod

	public static ClassLoader buildClassLoader(String cp, String delim) throws ClassNotFoundException {
		URLClassLoader urlcl = null;
		
		// delim is a regular expression, not a literal separator.
		String[] cpa = cp.split(delim);
		
		List<URL> urll = new ArrayList<URL>();
		
		for(int i = 0; i < cpa.length; i++) {
			File f = new File(cpa[i]);
			
			if(! f.exists()) {
				LogMethod.warning("Class path entry not found:", f);
			} else {
				// Native libraries are loaded directly:
				String name = f.getName();
				
				// Native libraries are loaded into the process on every call, and they are still
				// added to the URL list.
				if(name.endsWith(".dll") || name.endsWith(".so")) {
					System.load(cpa[i]);
					LogMethod.info("Loaded library:", name);
				} // if
				
				try {
					if(cpa[i].trim().length() > 0) {
						urll.add(f.toURI().toURL());
					} // if
				} catch (MalformedURLException e) {
					LogMethod.warning("Error parsing URL from file:", cpa[i]);
				} // try
			} // if
		} // for
		
		// A list where every entry is missing or blank throws, rather than returning a loader with
		// no path.
		if(urll.size() == 0) {
			throw new ClassNotFoundException("Empty classpath Exception!");
		} // if
		
		// Each call builds a new loader. The same class loaded through two loaders gives two
		// distinct Class objects.
		urlcl = URLClassLoader.newInstance(urll.toArray(new URL[urll.size()]), Thread.currentThread().getContextClassLoader());
		
		return urlcl;
	} // buildClassLoader

	/**
	 * @see #loadClassMethod(String, Object)
	 * @param className
	 * @return Class<?>
	 * @throws ClassNotFoundException
	 */
	public static Class<?> loadClassMethod(String className) throws ClassNotFoundException {
		return loadClassMethod(className, null);
	} // loadClassMethod
	
} // LoadClassMethod
