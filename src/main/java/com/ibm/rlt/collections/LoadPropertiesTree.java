package com.ibm.rlt.collections;

import com.ibm.rlt.fileMethods.GetCWDMethod;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Supports ability to explicitly load a class property file with inheritance
 * and "Extend" support
 */
public class LoadPropertiesTree {

	/**
	 * The file's own URL comes first, followed by any ';' separated list merged in from its
	 * includes.
	 */
	public static final String SRC_URL_KEY = "__SRC_URL_LST__";
	
	/**
	 * Loads a properties file together with the files it extends
	 */
	public static Properties loadPropertiesTree(File file,
			Map<String, Object> keySrc) throws IOException {
		return LoadPropertiesTree.loadPropertiesTree(file.toURI().toURL(),
				keySrc);
	}

	public static Properties loadPropertiesTree(File file) throws IOException {
		return LoadPropertiesTree.loadPropertiesTree(file, null);
	}
	
	/**
	 * Recursively loads the resource from the class, its interfaces and its
	 * superclasses up to Object
	 * 
	 * @param p
	 * @param resourceName
	 * @param cls
	 * @throws IOException
	 */
	public static void loadPropertiesTree(Properties p, String resourceName,
			Class<?> cls, Map<String, Object> keySrc) throws IOException {

		// Object ends the recursion, and so does the null superclass of an interface.
		if (cls == null || cls.getName().equals("java.lang.Object"))
			return;

		// process interfaces first
		for (Class<?> intf : cls.getInterfaces()) {
			loadPropertiesTree(p, resourceName, intf, keySrc);
		}
		// The superclass loads before this class's own resource, so putAll lets the subclass
		// values override.
		loadPropertiesTree(p, resourceName, cls.getSuperclass(), keySrc);

		InputStream ps = cls.getResourceAsStream(resourceName);
		if (ps != null) {
			Properties lp = new Properties();
			lp.load(ps);
			// merge properties
			p.putAll(lp);
			ps.close();
			// Includes here resolve against GetCWDMethod.getCWDURL(), not the resource location,
			// and every @EXTEND key in p is scanned again.
			processIncludes(p, GetCWDMethod.getCWDURL(), keySrc);
		}
	}

	/**
	 * Recursively loads the class named resources from the class, its
	 * interfaces and its superclasses up to stopCls (or Object)
	 * 
	 * @param p
	 * @param extension
	 * @param cls
	 * @param stopCls
	 * @throws IOException
	 */
	public static void loadClassPropertiesTree(Properties p,
			String extension, Class<?> cls, Class<?> stopCls,
			Map<String, Object> keySrc) throws IOException, ClassNotFoundException {

		// Stops at stopCls by name, or at Object when stopCls is null; interfaces stop on their
		// null superclass.
		if (cls == null || 
				cls.getName().equals(stopCls == null ? "java.lang.Object" 
						: stopCls.getName()))
			return;

		// process interfaces first
		for (Class<?> intf : cls.getInterfaces()) {
			loadClassPropertiesTree(p, extension, intf, stopCls, keySrc);
		}
		
		// e.g. class Foo with extension ".properties" reads Foo.properties beside the class.
		String resourceName = cls.getSimpleName() + extension;
		InputStream ps = cls.getResourceAsStream(resourceName);
		if (ps != null) {
			Properties lp = new Properties();
			lp.load(ps);
			// merge properties without overriding
			for (Object key : lp.keySet()) {
				// The first load wins, so interfaces beat the class itself and the class beats its
				// superclasses.
				if (!p.containsKey(key)) {
					p.put(key, lp.get(key));
					if (keySrc != null)
						keySrc.put(key.toString(), "java_resource://" + 
								cls.getName() + ".properties");
				}
			}
			ps.close();
			// @EXTENDC classes use this class's loader and also merge without overriding.
			processResourceIncludes(p, extension, cls.getClassLoader(), keySrc);
		}
		
		// The superclass goes last, so it only fills keys still missing.
		loadClassPropertiesTree(p, extension, cls.getSuperclass(), stopCls, keySrc);
	}


	/**
	 * Loads a properties file from the URL together with the files it extends
	 * 
	 * @param url
	 * @return Properties
	 * @throws IOException
	 */
	static public Properties loadPropertiesTree(URL url,
			Map<String, Object> keySrc) throws IOException {
		InputStream inr;

		inr = url.openStream();

		// create Properties from URL
		Properties p = new Properties();
		p.load(inr);
		inr.close();

		// process the extensions
		processIncludes(p, url, keySrc);

		// A list merged in from includes is appended after this URL.
		String src_url = p.getProperty(SRC_URL_KEY, null);
		p.setProperty(SRC_URL_KEY, (src_url == null ? url
				.toString() : url.toString() + ";" + src_url));

		return p;

	}

	static public Properties loadPropertiesTree(URL url) throws IOException {
		return loadPropertiesTree(url, null);
	}

	/**
	 * Merges in the properties files named by the @EXTEND keys
	 * 
	 * @param p
	 *            Properties
	 * @param baseURL
	 *            base URL to load from
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static void processIncludes(Properties p, URL baseURL,
			Map<String, Object> keySrc) throws MalformedURLException,
	IOException {
		// The prefix test ignores case and also matches @EXTENDC keys.
		ArrayList<String> ikeys = new ArrayList<String>();
		for (Iterator<String> i = p.stringPropertyNames().iterator(); i
				.hasNext();) {
			String key = i.next();
			if (key.toUpperCase().startsWith("@EXTEND"))
				ikeys.add(key);
		}
		// Includes load in string order, e.g. @EXTEND1, @EXTEND10, @EXTEND2; earlier ones win
		// because merge never replaces.
		Collections.sort(ikeys);
		for (String key : ikeys) {
			// include another properties file relative to url
			String iv = p.getProperty(key).trim();
			// Blank values are skipped.
			if (iv.length() > 0) {
				// Relative values resolve against baseURL, e.g. base file:/a/b.properties and
				// value c.properties give file:/a/c.properties.
				URL u = new URL(baseURL, iv);
				// Nested includes resolve relative to the included file's own URL.
				merge(p, LoadPropertiesTree.loadPropertiesTree(u, keySrc),
						u, keySrc, false);
			}
		}
	}
	
	public static void processResourceIncludes(Properties p, String extension, 
			ClassLoader cl, Map<String, Object> keySrc) throws MalformedURLException,
	IOException, ClassNotFoundException {
		ArrayList<String> ikeys = new ArrayList<String>();
		for (Iterator<String> i = p.stringPropertyNames().iterator(); i
				.hasNext();) {
			String key = i.next();
			// Only keys starting with @EXTENDC, ignoring case; the value is a class name.
			if (key.toUpperCase().startsWith("@EXTENDC"))
				ikeys.add(key);
		}
		Collections.sort(ikeys);
		for (String key : ikeys) {
			// include a class file from resource
			String iv = p.getProperty(key).trim();
			if (iv.length() > 0) {
				// An unknown class name fails here with ClassNotFoundException, before the key is
				// blanked.
				Class<?> cls = cl.loadClass(iv);
				// blank the key while its class loads so nested loads skip it
				String raw = p.getProperty(key);
				p.setProperty(key, "");
				try {
					LoadPropertiesTree.loadClassPropertiesTree(p, extension, cls, null, keySrc);
				} finally {
					// Restored in finally so the key keeps its value even when loading fails.
					p.setProperty(key, raw);
				}
			}
		}
	}

	static void merge(Properties dest, Properties src, URL srcURL,
			Map<String, Object> keySrc, boolean replace) {
		for (Iterator<String> i = src.stringPropertyNames().iterator(); i
				.hasNext();) {
			String key = i.next();
			// Without replace, keys dest already holds are kept, so the including file overrides
			// its includes.
			if (replace || !dest.containsKey(key)) {
				dest.setProperty(key, src.getProperty(key));
				// insert key tracking
				if (keySrc != null) {
					// Values recorded here are URL objects, while class resources record a String.
					keySrc.put(key, srcURL);
				}
			}
		}
	}
}
