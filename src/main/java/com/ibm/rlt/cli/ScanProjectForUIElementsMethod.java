/*
 * Gathers the methods and classes annotated with UIAttr from each source path into one mixed list
 * of Method and Class objects. Classes are loaded through a URL class path. A null project
 * defaults to the working directory, and a null class path is built from the project's Eclipse
 * setup.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.buildlib.BuildFullEclipseProjectClassPathListMethod;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.java.IFilter;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.class_tools.JavaClassIterator;
import com.ibm.rlt.java.class_tools.JavaMethodIterator;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class ScanProjectForUIElementsMethod implements IClassOfMethods {

	public static List<Object> scanProjectForUIElements(File prj, File[] srcPath, File[] clsPath)
			throws IOException, IAppHumanInterface.InterfaceBuilderException, ISerializable.InitException {
		if (prj == null) {
			prj = GetCWDMethod.getCWD();
		}

		// SAX failures while reading the project's class path are rethrown as the interface
		// builder's exception.
		if (clsPath == null) {
			try {
				clsPath = BuildFullEclipseProjectClassPathListMethod.buildFullEclipseProjectClassPathArray(prj);
			} catch (SAXException e) {
				throw new IAppHumanInterface.InterfaceBuilderException(e);
			}
		}

		LogMethod.info("Start scanning source paths:", srcPath, " ClassPath", clsPath);
		List<Object> methods = new ArrayList<Object>();
		// Converts each class path file to a URL so the iterators can load the scanned classes.
		URL[] classPath = new URL[clsPath.length];
		for (int i = 0; i < classPath.length; i++) {
			classPath[i] = clsPath[i].toURI().toURL();
		}

		for (int i = 0; i < srcPath.length; i++) {
			// The comparator returns 0 for methods carrying UIAttr and 1 for all others, which is
			// the only distinction this iterator is given.
			JavaMethodIterator mi = new JavaMethodIterator(srcPath[i], null, new Comparable<Method>() {
				@Override
				public int compareTo(Method m) {
					UIAttr a = m.getAnnotation(UIAttr.class);
					if (a == null)
						return 1;
					return 0;
				}
			}, classPath);

			JavaClassIterator ci = new JavaClassIterator(srcPath[i], new IFilter<Class<?>>() {
				@Override
				public boolean accept(Class<?> cls) {
					if (cls.getAnnotation(UIAttr.class) != null)
						return true;
					return false;
				}
			}, classPath);

			// Each iterator is initialised before it is walked, and methods from a source path are
			// added ahead of its classes.
			mi.initOnce();
			for (Method m : mi) {
				LogMethod.info("Adding:", m);
				methods.add(m);
			}

			ci.initOnce();
			for (Class<?> cls : ci) {
				methods.add(cls);
			}
		}
		return methods;
	}

}
