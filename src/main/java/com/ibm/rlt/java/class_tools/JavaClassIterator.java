package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.fileMethods.FileIterator;
import com.ibm.rlt.java.IFilter;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.util.Iterator;

/**
 * Scan through iterator to provide a set of java classes that had been found in a folder, jar 
 * file, or a iterator built by this object or lower class hierarchy.
 */
public class JavaClassIterator extends JavaClassComponentIteratorBase<Class<?>> {
	
	private static final long serialVersionUID = -5913911587410004212L;

	public static class ClassFileFilter implements FileFilter  {
		public static final ClassFileFilter INSTANCE = new ClassFileFilter();

		@Override
		public boolean accept(File f) {
			String n = f.getName();
			
			// .java files are accepted as well. Their class is then loaded by name, so it must
			// already be compiled and reachable through the loader.
			if(n.endsWith(".class") || n.endsWith(".java")) {
				return true;
			} else {
				return false;
			} // if
		} // accept
	} // ClassFileFilter
	
	static public class ClassIterator extends IteratorInstanceBase<Class<?>> {

		private File base;
		private Iterator<File> files;
		private Iterator<Class<?>> jar;		
		private ClassLoader cl;
		
		/**
		 * Provides a scan over all class files found in the given file.
		 *  @param def JavaClassIterator - the parent definition that contains the search parameters 
		 *  of this scan.
		 */
		public ClassIterator(JavaClassIterator def) throws ISerializable.InitException {
			super(def);
			
			Object source = def.getSource();
			
			// A FileIterator is reused together with its root. A plain File is scanned for class
			// and source files, with itself as the root for deriving class names.
			if(source instanceof FileIterator) {
				files = ((FileIterator)source).iterator();
				base = ((FileIterator)source).getSource();
			} else if(source instanceof File) {
				files = (new FileIterator((File)source, true, 100, ClassFileFilter.INSTANCE)).iterator();
				base = (File)source;
			} // if
			
			// Any other source, such as a URL or a nested iterator, gets its root from
			// getSourceAsFile. InvalidFileData is reported as an InitException.
			if(base == null) {
				try {
					base = def.getSourceAsFile();
				} catch (InvalidFileData e) {
					throw new ISerializable.InitException(e);
				} // try
			} // if
			
			if(files == null) {
				files = (new FileIterator(base, true, 100, ClassFileFilter.INSTANCE)).iterator();
			} // if
			
			// Classes are resolved through the definition's loader built in init, so a name found
			// on disk loads only if that loader can see it.
			cl = def.getClassLoader();
		} // ClassIterator

		
		/**
		 * Loads the next class, either from the current jar or from the next class file.
		 */
		@Override
		protected void fetchNext() throws ISerializable.InitException {
			entity = null;
			
			// A jar met during the scan is drained completely before the next file is read. The
			// loop ends with entity null once both run out.
			while(entity == null) {
				if(jar != null) {
					if(jar.hasNext()) {
						entity = jar.next();
					} else {
						jar = null;
					} // if
				} else if(files.hasNext()) {
					File f = files.next();

					try {
						// Jars found in the tree are read with the same filter as this scan.
						if(f.getName().endsWith(".jar")) {
							jar = new JarClassIterator(f, def.getFilter()).iterator();
						} else {
							// Convert the path of the file to a class:
							
							String cn = ((JavaClassIterator)def).getClassNameFromFile(base, f);
						
							entity = cl.loadClass(cn);
						} // if
					} catch (ClassNotFoundException e) {
						LogMethod.warning(e);
					} // try
				} else {
					break;
				} // if
			} // while
		} // fetchNext
		
	} // inner class ClassIterator
	
	public JavaClassIterator() throws ISerializable.InitException {
		initOnce();
	} // JavaClassIterator
	
	public JavaClassIterator(Object source, URL... classpath) throws ISerializable.InitException {
		super(source, classpath);
		initOnce();
	} // JavaClassIterator
	
	
	public JavaClassIterator(Object source, Comparable<Class<?>> filter, URL... classpath) throws ISerializable.InitException {
		super(source, filter, classpath);
		initOnce();
	} // JavaClassIterator
	
	public JavaClassIterator(Object source, IFilter<Class<?>> filter, URL... classpath) throws ISerializable.InitException {
		// The IFilter is wrapped so it can be stored as the Comparable the base class tests for
		// compareTo == 0.
		super(source, new IFilter.ComparableProxy(filter), classpath);
		initOnce();
	}
	
	public String getClassNameFromFile(File base, File cls) {
		String cn;
		
		// For example, base "/src" and file "/src/com/x/Y.class" give "/com/x/Y.class", then
		// "com/x/Y.class", then "com/x/Y", then "com.x.Y". cls must lie under base.
		cn = cls.getAbsolutePath().substring(base.getAbsolutePath().length());

		// Consume the File separator:
		if(cn.charAt(0) == File.separatorChar) {
			cn = cn.substring(1);
		} // if

		if(cn.endsWith(".java")) {
			cn = cn.substring(0, cn.length()-".java".length());
		} else {
			cn = cn.substring(0, cn.length()-".class".length());
		} // if
		// translate the directory separator to the Java VM package separator:
		cn = cn.replace(File.separatorChar, '.').replace('/', '.');
		
		return cn;
	} // getClassNameFromFile

	@Override
	public Iterator<Class<?>> iterator() {
		try {
			return new ClassIterator(this);
		} catch (ISerializable.InitException e) {
			throw new ISerializable.InitError(e);
		} // try
	} // iterator

} // JavaClassIterator
