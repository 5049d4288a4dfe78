package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.classMethod.IClassOfMethods;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

public class BuildClassLoaderMethod implements IClassOfMethods {
	// Static rules
	/**
	 * Builds a ClassLoader whose class path is made of the given files
	 * 
	 * @param cla
	 *            List of class paths to add to the classLoader
	 * @return ClassLoader
	 */
	public static ClassLoader buildClassLoader(File... cla) {
		// The URLs keep the order of the files, which is the order the new loader searches them.
		// No files gives a loader that finds only what its parent finds.
		URL[] cp = new URL[cla.length];
		for (int i = 0; i < cp.length; i++)
			try {
				cp[i] = cla[i].toURI().toURL();
			} catch (MalformedURLException e) {
			}
		// The calling thread's context loader is the parent, so with parent-first delegation its
		// classes win over same-named ones in these files.
		return new URLClassLoader(cp, Thread.currentThread().getContextClassLoader());
	}

	/**
	 * Builds a ClassLoader whose class path is made of the given files
	 * 
	 * @param cla
	 *            List of class paths to add to the classLoader
	 * @return ClassLoader
	 */
	public static ClassLoader buildClassLoader(List<File> cla) {
		URL[] cp = new URL[cla.size()];
		for (int i = 0; i < cp.length; i++)
			try {
				cp[i] = cla.get(i).toURI().toURL();
			} catch (MalformedURLException e) {
			}
		return new URLClassLoader(cp, Thread.currentThread().getContextClassLoader());
	}
}
