/*
 * Contract for a registry of string-view factories bound to one content type. getFactory picks a
 * factory from an object's runtime class, an optional class to view it as, and a content type, and
 * toString and writeStringView render through that choice. A registry can be chained to a base
 * registry and works with a Java object traverser registry; the setters for both may throw
 * InitException.
 */
package com.ibm.rlt.javaTextView.model;

import com.ibm.rlt.contentType.IContentType;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.objectView.IJavaObjectStructureTraverserRegistry;

import java.io.IOException;
import java.io.PrintStream;

public interface IToStringFactoryRegistry extends ISerializable {
	
	public IContentType getContentType(); 
	
	/**
	 * asClass may be null, which is how WriteXML calls it when no view class is given.
	 */
	public IToStringViewFactory getFactory(Class<?> clazz, Class<?> asClass, IContentType contentType);
	
	public String toString(Object o, IContentType contentType) throws IOException;
	
	public void writeStringView(String name, Object o, Class<?> asClass, PrintStream out, IContentType contentType) throws IOException;
	
	public Iterable<IToStringViewFactory> getFactories();
	
	public void addFactories(IToStringViewFactory... factories) throws InitException;
	
	public IJavaObjectStructureTraverserRegistry getJavaObjectViewRegistry();
	
	public void setJavaObjectViewRegistry(IJavaObjectStructureTraverserRegistry registry) throws InitException;
	
	public IToStringFactoryRegistry getBaseRegistry();
	
	public void setBaseRegistry(IToStringFactoryRegistry registry) throws InitException;
}
