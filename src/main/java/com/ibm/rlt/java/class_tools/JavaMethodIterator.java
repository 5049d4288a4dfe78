package com.ibm.rlt.java.class_tools;

import com.ibm.rlt.java.ISerializable;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Iterator;

/**
 * Scan through iterator to provide a set of java methods that had been found in a folder, jar file,
 * or a iterator built by this object or lower class hierarchy.
 */
public class JavaMethodIterator extends JavaClassComponentIteratorBase<Method> {
	private static final long serialVersionUID = 404155253361769046L;

	static public class MethodIterator extends IteratorInstanceBase<Method> {

		private Iterator<Class<?>> classes;
		private Iterator<Method> mi;
		
		public MethodIterator(JavaMethodIterator def) {
			super(def);
		}

		@Override
		protected void fetchNext() {
			// The class iterator is created on the first fetch, after init has set classIterator.
			if(classes == null) {
				classes = ((JavaMethodIterator)def).classIterator.iterator();
			} // if
		
			while(true) {
				// The entity is reset on every pass. When both iterators run out it stays null,
				// which marks the end of the iteration.
				entity = null;
				
				if(mi != null && mi.hasNext()) {
					// No work to do here as the mi will be utilized for the entity:
				} else if(classes.hasNext()) {
					// Use the next class for the method iterator:
					Class<?> cls = classes.next();
					// getMethods returns only public methods, including inherited ones. An
					// inherited method therefore appears once for each class scanned.
					mi = (Iterator) GetIterator.getIterator(cls.getMethods());
				} else {
					// No new work to be done so return to the client:
					break;
				} // if
				
				// A class without methods leaves the entity null and moves on to the next class:
				entity = (mi.hasNext() ? mi.next() : null);
				
				if(entity != null) {
					break;
				} // if
			} // while
		} // fetchNext
	} // MethodIterator
	
	private Comparable<Class<?>> classFilter;
	private volatile JavaClassIterator classIterator;
	
	@Override
	public void init() throws ISerializable.InitException {
		super.init();
		
		Object source = getSource();
		
		// An existing JavaClassIterator source is reused as it is. Neither classFilter nor the
		// class path is applied to it.
		if(source instanceof JavaClassIterator) {
			classIterator = (JavaClassIterator)source;
		} else {
			classIterator = new JavaClassIterator(source, classFilter, getClassPath());
		}
		
		classIterator.initOnce();
	} // init

	@Override
	public Iterator<Method> iterator() {
		return new MethodIterator(this);
	}
	
	public JavaMethodIterator() throws ISerializable.InitException {
		initOnce();
	} // JavaMethodIterator
	
	public JavaMethodIterator(Object source, Comparable<Class<?>> classFilter, Comparable<Method> filter, URL... classpath) throws ISerializable.InitException {
		super(source, filter, classpath);
		// Set the filter before initOnce, because init reads classFilter to build the class
		// iterator.
		setClassFilter(classFilter);
		initOnce();
	} // JavaMethodIterator
	
	public JavaMethodIterator(Object source, URL... classpath) throws ISerializable.InitException {
		super(source, classpath);
		// classFilter stays null here, so classes are not filtered.
		initOnce();
	} // JavaMethodIterator

	public Comparable<Class<?>> getClassFilter() {
		return classFilter;
	}

	public void setClassFilter(Comparable<Class<?>> classFilter) {
		this.classFilter = classFilter;
	}
	
} // JavaMethodIterator
