/*
 * Contract for finding factory registries by context identifier and content type, with a default
 * context whose registry getDefaultRegistry returns for a given content type.
 */
package com.ibm.rlt.javaTextView.model;

import com.ibm.rlt.contentType.IContentType;
import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.java.ISerializable;

public interface IToStringFactoryCtxRegistry extends ISerializable{
	public IToStringFactoryRegistry getRegistry(IIdentifier contextId, IContentType contentType);
	
	public void setRegistry(IIdentifier contextId, IToStringFactoryRegistry registry);
	
	public IIdentifier getDefaultContextId();
	
	public void setDefaultContextId(IIdentifier defaultContextId);
	
	public IToStringFactoryRegistry getDefaultRegistry(IContentType contentType);
}
