/*
 * Contract for a factory that renders objects as text of one content type, either returned as a
 * String or written to a PrintStream under a node name, optionally viewed as a given class. Each
 * factory publishes expertise entries pairing target classes with object traversers, which can be
 * queried through getExpertiseForClass and hasExpertise. A factory also keeps a reference to the
 * registry it belongs to.
 */
package com.ibm.rlt.javaTextView.model;

import com.ibm.rlt.contentType.IContentType;
import com.ibm.rlt.java.ISerializable;

import java.io.IOException;
import java.io.PrintStream;

public interface IToStringViewFactory extends ISerializable {
	
	/**
	 * Checked exception for a failed conversion to text, with the usual message and cause
	 * constructors.
	 */
	public static class ToStringConversionException extends Exception {    
		private static final long serialVersionUID = 1839190343678826609L;
		
	    public ToStringConversionException() {     }
	    
	    public ToStringConversionException(String message, Throwable cause) {   
	        super(message, cause);   
	    }
	    public ToStringConversionException(String message) {
	        super(message);   
	    }

	    public ToStringConversionException(Throwable cause) {
	        super(cause);   
	    }    
	}

	
	public IContentType getContentType();
	public void setContentType(IContentType contentType);
	
	public String toString(Object o) throws IOException;
	public void writeStringView(String nodeName, Object o, PrintStream out) throws IOException;
	public void writeStringView(String nodeName, Object o, Class<?> clazz, PrintStream out) throws IOException;
	
	public Iterable<IToStringViewFactoryExpertise> getExpertise();

	public IToStringViewFactoryExpertise getExpertiseForClass(Class<?> clazz);
	public boolean hasExpertise(IToStringViewFactoryExpertise expertise);
	public boolean hasExpertise(String className, Class<?> clazz);
	
	public IToStringFactoryRegistry getRegistry();
	public void setRegistry(IToStringFactoryRegistry registry);
}
