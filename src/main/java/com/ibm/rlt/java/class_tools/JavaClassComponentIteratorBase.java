package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Scan through the members of a group of classes using the JDK/JRE reflection tools.
 * 
 * @param <T> The Java component to iterate over.
 */
public abstract class JavaClassComponentIteratorBase<T> extends SerializableBase implements Iterable<T> {
	private static final long serialVersionUID = 357717588670329045L;

	/**
	 * Taken from the thread that constructs the object, not the one that later iterates it.
	 */
	private volatile ClassLoader parentClassLoader = Thread.currentThread().getContextClassLoader();
	
	private volatile ClassLoader classLoader;
	private URL[] classPath;
	private Object source;
	private Comparable<T> filter;
	
	
	/**
	 * Base of the iterators over the components described by a definition.
	 */
	abstract static public class IteratorInstanceBase<T> implements Iterator<T> {
		JavaClassComponentIteratorBase<T> def;
		protected T entity;
		boolean started;
				
		
		public IteratorInstanceBase(JavaClassComponentIteratorBase<T> def) {
			this.def = def;
		} // IteratorInstanceBase

		@Override
		public boolean hasNext() {
			// If the first fetch fails, the iteration is reported as empty instead of throwing.
			if(! started) {
				started = true;
				try {
					fetchNextItem();
				} catch (ISerializable.InitException e) {
					LogMethod.warning(e);
					return false;
				} // try
			} // if
			
			if(entity != null) {
				return true;
			} else {
				return false;
			} // if
		} // hasNext

		@Override
		public T next() {
			// The value of entity is captured by the return before the finally block runs. So the
			// caller gets the current element while fetchNextItem loads the following one.
			try {
				if(! started) {
					started= true;
					fetchNextItem();
				} // if
				
				LogMethod.info(entity);
				return entity;
			} catch (ISerializable.InitException e) {
				LogMethod.warning(e);
				throw new NoSuchElementException();
			} finally {
				try {
					fetchNextItem();
				} catch (ISerializable.InitException e) {
					LogMethod.warning(e);
					throw new NoSuchElementException();
				} // try
			} // try
		} // next

		@Override
		public void remove() {
			// Can't remove the class as this is not a file!
		} // remove

		/**
		 * This does the fetchNext while handling filtering, it may only use fetchnext.
		 * @throws ISerializable.InitException If there is a failure during initial processing.
		 */
		protected void fetchNextItem() throws ISerializable.InitException {
			// Loops until entity is null or passes the filter. A Throwable from one item is logged
			// and the loop moves on, so a single bad class does not end the scan.
			while(true) {
				try {
					fetchNext();
					
					if(entity == null) {
						break;
					} // if
					
					if(def.filter == null) {
						break;
					} // if
					
					// A filter accepts an element when compareTo returns 0. acceptElement applies
					// the same rule.
					if(def.filter.compareTo(entity) == 0) {
						break;
					} // if
				} catch(Throwable e) {
					// Ignore these failures in the scanning the methods to provide everything that can be found:
					LogMethod.warning("Error (ignoring) loading object:", e);
				} // try
			} // while
		} // fetchNextItem

		protected abstract void fetchNext() throws ISerializable.InitException;
	} // class IteratorInstanceBase

	public JavaClassComponentIteratorBase() throws ISerializable.InitException {
	} // JavaClassComponentIteratorBase
	
	public JavaClassComponentIteratorBase(Object source, URL... classpath) throws ISerializable.InitException {
		setSource(source);
		setClassPath(classpath);
	}
	
	public JavaClassComponentIteratorBase(Object source, Comparable<T> filter, URL... classpath) throws ISerializable.InitException {
		setSource(source);
		setFilter(filter);
		setClassPath(classpath);
	} // JavaClassComponentIteratorBase

	public File getSourceAsFile() throws InvalidFileData {
		// A null source yields null. A nested iterator defers to its own source. A URL uses the
		// same URI-then-path fallback as the jar reader. Any other type is rejected.
		if(source == null) {
			return null;
		} else if(source instanceof File) {
			return (File) source;
		} else if(source instanceof JavaClassComponentIteratorBase) {
			return ((JavaClassComponentIteratorBase<?>)source).getSourceAsFile();
		} else if(source instanceof URL) {
			try {
				return new File(((URL)source).toURI());
			} catch (URISyntaxException | IllegalArgumentException e) {
				return new File(((URL)source).getPath());
			} // try
		} else {
			throw new InvalidFileData();
		} // if
	} // getSourceAsFile

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	@Override
	public void init() throws ISerializable.InitException {
		super.init();
		
		if(source == null) {
			throw new ISerializable.InitException("The source attribute must be provided!");
		} // if
		
		// With no classPath the loader has no URLs of its own and resolves everything through
		// parentClassLoader.
		List<URL> cp = new ArrayList<URL>();
		
		if(classPath != null) {
			for(int ci = 0; ci < classPath.length; ci++) {
				cp.add(classPath[ci]);
			} // for
		} // if
		
		// Each init replaces the loader, so classes loaded through the previous one belong to a
		// different loader.
		classLoader = new URLClassLoader(cp.toArray(new URL[cp.size()]), parentClassLoader);
	} // init

	/**
	 * Determine if the element should be accepted by the filter.
	 * 
	 * @param e The element to determine acceptance.
	 * @return If the element should be accepted by the filter.
	 */
	public boolean acceptElement(T e) {		
		if(filter == null) {
			return true;
		} // if
		
		if(filter.compareTo(e) == 0) {
			return true;
		} else {
			return false;
		} // if
	} // acceptElement

	public URL[] getClassPath() {
		return classPath;
	}

	public void setClassPath(URL... classPath) {
		this.classPath = classPath;
	}

	public Object getSource() {
		return source;
	}

	public void setSource(Object source) {
		this.source = source;
	}

	public Comparable<T> getFilter() {
		return filter;
	}

	public void setFilter(Comparable<T> filter) {
		this.filter = filter;
	}
	
	public ClassLoader getParentClassLoader() {
		return parentClassLoader;
	}

	public void setParentClassLoader(ClassLoader parentClassLoader) {
		this.parentClassLoader = parentClassLoader;
	}

}
