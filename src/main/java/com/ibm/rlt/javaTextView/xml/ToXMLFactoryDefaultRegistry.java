/*
 * Provides one shared, lazily built registry of XML view factories. getInstance creates it on the
 * first call and runs init, which registers the XML factory and then performs the base registry
 * initialization.
 */
package com.ibm.rlt.javaTextView.xml;

import com.ibm.rlt.contentType.ContentFileTextXMLType;
import com.ibm.rlt.contentType.IContentType;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.javaTextView.ToStringFactoryRegistry;

/**
 * Registry of the to-string view factories producing XML output.
 * A single shared instance is available through {@link #getInstance()}.
 */
public class ToXMLFactoryDefaultRegistry extends ToStringFactoryRegistry {
	private static final long serialVersionUID = -808279086599012161L;
	/**
	 * Stays null until the first getInstance call.
	 */
	private static ToXMLFactoryDefaultRegistry  INSTANCE = null;
	
	//---------------------------------------------------------------------------------------------------
	
	public ToXMLFactoryDefaultRegistry() {
		super();
	}
	
	//---------------------------------------------------------------------------------------------------
	
	@Override
	public IContentType getContentType() {
		// Fixed to the XML text type, whatever factories are registered.
		return ContentFileTextXMLType.INSTANCE;
	}

	//---------------------------------------------------------------------------------------------------

	public static ToXMLFactoryDefaultRegistry getInstance() throws ISerializable.InitException {
		// Locking on the class object makes concurrent first calls create and initialize only one
		// instance.
		synchronized(ToXMLFactoryDefaultRegistry.class) {
			if(INSTANCE==null) {
				INSTANCE = new ToXMLFactoryDefaultRegistry();
				INSTANCE.init();
			}
			return INSTANCE;
		}
	}
	
	@Override
	public void init() throws ISerializable.InitException {
		// register the XML factory before the base initialization
		addFactories(ToXMLFactoryBase.INSTANCE);
		super.init();
	}

}
