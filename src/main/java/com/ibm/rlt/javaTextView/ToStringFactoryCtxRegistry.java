/*
 * Keeps toString factory registries per context and content type. A context id maps to a map from
 * the content type's id value to the registry for that type. Lookups for an unknown context use
 * the default context, and the shared instance from getInstance seeds that default context with
 * the text, XML and properties registries.
 */
package com.ibm.rlt.javaTextView;

import com.ibm.rlt.contentType.IContentType;
import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.IdentifiableBase;
import com.ibm.rlt.identifiable.UUIdentifier;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.javaTextView.javaPropertiesView.ToPropertiesFactoryRegistry;
import com.ibm.rlt.javaTextView.model.IToStringFactoryCtxRegistry;
import com.ibm.rlt.javaTextView.model.IToStringFactoryRegistry;
import com.ibm.rlt.javaTextView.xml.ToXMLFactoryDefaultRegistry;

import java.util.HashMap;
import java.util.Map;

public class ToStringFactoryCtxRegistry extends IdentifiableBase implements IToStringFactoryCtxRegistry {
	private static final long serialVersionUID = -8029376362211020387L;
	
	private static final IIdentifier DEFAULT_CONTEXT_ID=new UUIdentifier("2f0ae5f0-9197-11e3-baa2-00247e11c8f8");
	private static IToStringFactoryCtxRegistry INSTANCE;
	private IIdentifier defaultCtx=DEFAULT_CONTEXT_ID;
	private Map<IIdentifier,Map<IIdentifier,IToStringFactoryRegistry>> index = new HashMap<IIdentifier, Map<IIdentifier,IToStringFactoryRegistry>>();
	
	public ToStringFactoryCtxRegistry(){
		
	}
	

	public IToStringFactoryRegistry getRegistry(IIdentifier ctx,IContentType ctype) {
		Map<IIdentifier,IToStringFactoryRegistry> reg =null;
		// Only an unknown context falls back to the default one; a known context lacking the
		// content type gives null without checking the default.
		if (!index.containsKey(ctx)){
			reg = index.get(this.getDefaultContextId());
		}else
			reg=index.get(ctx);
		if (reg==null) return null;
		// The key is the content type's id value, the same key that setRegistry stores under.
		return reg.get(ctype.getId().getValue());
	}


	public void setRegistry(IIdentifier ctx, IToStringFactoryRegistry reg) {
		Map<IIdentifier, IToStringFactoryRegistry> regIndex = null;
		if (index.containsKey(ctx))
			regIndex = index.get(ctx);
		else{
			regIndex = new HashMap<IIdentifier, IToStringFactoryRegistry>();
			index.put(ctx, regIndex);
		}
		// A registry already stored for the same content type in this context is replaced.
		regIndex.put((IIdentifier)reg.getContentType().getId().getValue(), reg);
	}


	public IToStringFactoryRegistry getDefaultRegistry(IContentType ctype) {
		return getRegistry(this.getDefaultContextId(),ctype);
	}


	public IIdentifier getDefaultContextId() {
		return defaultCtx;
	}


	public void setDefaultContextId(IIdentifier ctx) {
		this.defaultCtx = ctx;
	}

	public void init() throws ISerializable.InitException {
		super.init();
		IIdentifier ctx = this.getDefaultContextId();
		// Each built-in registry is added only when the default context has none for its content
		// type, so registries set earlier are kept.
		IToStringFactoryRegistry reg = this.getRegistry(ctx, ToStringFactoryRegistry.getInstance().getContentType());
		if (reg==null){
			this.setRegistry(ctx, ToStringFactoryRegistry.getInstance());
		}
		reg = this.getRegistry(ctx, ToXMLFactoryDefaultRegistry.getInstance().getContentType());
		if (reg==null){
			this.setRegistry(ctx, ToXMLFactoryDefaultRegistry.getInstance());
		}
		reg = this.getRegistry(ctx, ToPropertiesFactoryRegistry.getInstance().getContentType());
		if (reg==null){
			this.setRegistry(ctx, ToPropertiesFactoryRegistry.getInstance());
		}
	}

	public static IToStringFactoryCtxRegistry getInstance() throws ISerializable.InitException {
		// Creates and initializes the singleton once under the class lock, so concurrent first
		// calls share one instance.
		synchronized (ToStringFactoryCtxRegistry.class) {
			if (INSTANCE==null){
				INSTANCE = new ToStringFactoryCtxRegistry();
				((ToStringFactoryCtxRegistry)INSTANCE).init();
			}
			return INSTANCE;
		}
	}

}
