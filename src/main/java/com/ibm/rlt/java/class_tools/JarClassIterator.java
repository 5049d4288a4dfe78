/*
 * Enumerates the classes stored in a jar named by a URL and hands them out as an Iterator of
 * loaded Class objects, optionally filtered. Each call to iterator() builds a fresh
 * URLClassIterator, which gets a local copy of the jar, opens its entries and pre-fetches the
 * first matching class. Later calls to fetchNext walk the remaining entries, load each .class
 * entry through a URLClassLoader and stop at the next class the filter accepts.
 */
package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.fileMethods.CopyStreamMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Scan through the classes in a jar file.
 */
public class JarClassIterator extends JavaClassComponentIteratorBase<Class<?>> {
	
	private static final long serialVersionUID = -6590865416338483728L;

	/**
	 * Per-iteration state: the opened jar, its entry enumeration and the class loader live here,
	 * so separate iterators over the same JarClassIterator do not share a position.
	 */
	static class URLClassIterator extends IteratorInstanceBase<Class<?>> {
		private JarFile jar;
		private Enumeration<JarEntry> jarEntries;
		private URLClassLoader cl;
		
		public URLClassIterator(JavaClassComponentIteratorBase<Class<?>> def) throws IOException {
			super(def);
			
			createJarFileObject();
		} // URLClassIterator

		
		void createJarFileObject() throws IOException {
			File jar_file = null;
			
			String proto = ((JarClassIterator)def).url.getProtocol();
			
			// Local file URLs are read in place; any other protocol is copied to a temporary file
			// because JarFile needs a file on disk.
			if(proto.equalsIgnoreCase("file")) {
				try {
					jar_file = new File(((JarClassIterator)def).url.toURI());
				} catch (URISyntaxException | IllegalArgumentException e) {
					// If the URL cannot be turned into a URI, its raw path is used as the file
					// name instead.
					jar_file = new File(((JarClassIterator)def).url.getPath());
				} // try
			} else {
				// Download non-local jars to a temporary file first:
				jar_file = File.createTempFile("__installJavaSPInDB2_download", ".jar");
				jar_file.deleteOnExit();
				InputStream ins = ((JarClassIterator)def).url.openStream();
				
				CopyStreamMethod.copyStream(ins, new FileOutputStream(jar_file));
			} // if
			
			// Classes are loaded from the URL itself, not from the local or temporary copy.
			cl = new URLClassLoader(new URL[]{ ((JarClassIterator)def).url });
			
			// Build the jar file to process:
			jar = new JarFile(jar_file);
			
			jarEntries = jar.entries();
			
			// Advance the entry to the next element:
			if(def.getFilter() != null) {
				// With a filter, fetchNext is repeated until it yields nothing or a class the
				// filter accepts.
				while(true) {
					fetchNext();
					if(entity == null || def.acceptElement(entity)) {
						break;
					} // if
					entity = null;
				} // while
			} else {
				fetchNext();
			} // if
			// Marks that the first element has already been fetched ahead of use.
			started = true;
		} // createJarFileObject

		@Override
		protected void fetchNext() {
			entity = null;
			
			while(jarEntries.hasMoreElements()) {
				JarEntry e = jarEntries.nextElement();
				String en = e.getName();
				
				LogMethod.info("Jar entry:", en);
				
				if(en.endsWith(".class")) {
					// For example "a/b/Foo.class" becomes "a/b/Foo", then "a.b.Foo" after the
					// slash replacement.
					String cn = en.substring(0, en.length()-".class".length());
					
					// Translate the Java VM identifier to a Java package name:
					cn = cn.replaceAll("\\/", "\\.");
					
					try {
						entity = cl.loadClass(cn);
						// Breaking leaves the loaded class in entity; otherwise the loop moves on
						// to the next entry.
						if(def.getFilter() == null || def.acceptElement(entity)) {
							break;
						} // if
					} catch (ClassNotFoundException e1) {
						// Classes that fail to load are logged and skipped rather than ending the
						// iteration.
						LogMethod.warning("Unable to load class:", cn);
					} // try
				} // if
				
				LogMethod.info("Discarded jar entry:", en);
			} // while
			
			if(entity != null) {
				LogMethod.info("Selected class:", entity);
			} // if
		} // fetchNext
	} // class URLClassIterator
	
	private URL url;
	
	public JarClassIterator(URL url) throws ISerializable.InitException {
		setSource(url);
		this.url = url;
		initOnce();
	} // JarClassIterator
	
	
	public JarClassIterator(Object source, Comparable<Class<?>> filter) throws ISerializable.InitException {
		// The source must be a File, since it is cast directly before being turned into a URL.
		this.url = ParseURLMethod.parseURL((File)source);
		setSource(url);
		setFilter(filter);
		initOnce();
	} // JarClassIterator
	
	public JarClassIterator(URL url, Comparable<Class<?>> filter) throws ISerializable.InitException {
		this.url = url;
		setSource(url);
		setFilter(filter);
		initOnce();
	} // JarClassIterator


	public URL getUrl() {
		return url;
	}


	public void setUrl(URL url) {
		this.url = url;
	} // setUrl


	@Override
	public Iterator<Class<?>> iterator() {
		try {
			return new URLClassIterator(this);
		} catch (IOException e) {
			// iterator() cannot throw a checked exception, so IOException is wrapped in InitError.
			throw new ISerializable.InitError(e);
		} // try
	} // iterator
	
} // JarClassIterator
