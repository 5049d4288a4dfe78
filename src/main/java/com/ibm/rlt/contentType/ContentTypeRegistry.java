/*
 * Keeps content types in two in-memory maps, one by identifier and one by MIME type, and answers
 * subtype questions over them. Registering a type binds it to this registry and fills both
 * indexes; isA checks equality, then whether the second type is among the first type's base set.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ContentTypeRegistry implements IContentTypeRegistry
{
	/**
	 * Index for Id to Content Types 
	 */
	private Map<IIdentifier, IContentType> uidIndex = new HashMap<IIdentifier, IContentType>();
	
	private Map<String, IContentType> mimeIndex = new HashMap<String, IContentType>();

	/**
	 * Default Instance to Content Type Registry 
	 */
	public final static ContentTypeRegistry DEFAULT_CONTENT_TYPE_REGISTRY = new ContentTypeRegistry();

	public static IContentTypeRegistry getContentTypeRegistryInstance()
	{
		return DEFAULT_CONTENT_TYPE_REGISTRY;
	}

	@Override
	public void registerContentType(IContentType type)
	{
		type.setRegistry(this);
		uidIndex.put(type.getId(), type);
		// The first type registered for a MIME type keeps that slot, so later types sharing it are
		// reachable only by identifier.
		mimeIndex.putIfAbsent(type.getMIMEType(), type);
	}

	@Override
	public IContentType getTypeForMime(String mime)
	{
		return mimeIndex.get(mime);
	}

	@Override
	public IContentType getType(IIdentifier id)
	{
		return uidIndex.get(id);
	}

	@Override
	public boolean isA(IIdentifier a, IIdentifier b)
	{
		if((a != null) && (b != null))
		{
			if(a.equals(b))
			{
				return true;
			}
			IContentType ca = getType(a);
			IContentType cb = getType(b);
			
			//By Base
			return hasBase(ca, cb);
		}
		return false;
	}

	boolean hasBase(IContentType a, IContentType b)
	{
		Set<IContentType> aBases = getBaseSet(a);
		return aBases.contains(b);
	}
	
	public Set<IContentType> getBaseSet(IContentType type)
	{
		Set<IContentType> bases = new HashSet<IContentType>();
		getBaseSet(type,bases);
		return bases;
	}
	
	/**
	 * Adds the type itself plus its directly listed bases, one level deep; a base identifier not
	 * registered adds null.
	 */
	public void getBaseSet(IContentType type, Set<IContentType> bases)
	{
		bases.add(type);
		for(IIdentifier baseId : type.getBases())
		{
			IContentType baseType = getType(baseId);
			bases.add(baseType);
		}
	}
	
	
	
	@Override
	public boolean isContentType(IIdentifier id)
	{
		return uidIndex.containsKey(id);
	}
}
