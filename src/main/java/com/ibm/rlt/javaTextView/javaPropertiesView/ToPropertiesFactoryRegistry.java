/*
 * Holds the single properties-format factory registry for the class loader, created and
 * initialised lazily by getInstance. Its init adds the shared ToPropertiesFactoryBase before the
 * superclass init runs, so that factory is already registered when the base initialisation
 * happens.
 */
package com.ibm.rlt.javaTextView.javaPropertiesView;

import com.ibm.rlt.contentType.ContentFileTextProperties;
import com.ibm.rlt.contentType.IContentType;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.javaTextView.ToStringFactoryRegistry;

public class ToPropertiesFactoryRegistry extends ToStringFactoryRegistry {
	private static final long serialVersionUID = 1818280917907175207L;
	//--Private static attributes
	private static ToPropertiesFactoryRegistry INSTANCE;
	
	
	/**
	 * @return The unique instance of this class in the classloader.
	 * @throws ISerializable.InitException
	 */
	public static ToPropertiesFactoryRegistry getInstance() throws ISerializable.InitException {
		synchronized (ToPropertiesFactoryRegistry.class) {
			if (INSTANCE == null) {
				INSTANCE = new ToPropertiesFactoryRegistry();
				INSTANCE.init();
			}
			return INSTANCE;
		}
	}
	
	
	//--Override
	@Override
	public IContentType getContentType() {
		return ContentFileTextProperties.INSTANCE;
	}
	
	@Override
	public void init() throws ISerializable.InitException {
		addFactories(ToPropertiesFactoryBase.getInstance());
		
		super.init();
	}
}
