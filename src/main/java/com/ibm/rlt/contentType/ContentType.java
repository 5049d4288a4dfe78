/*
 * Holds a content type's global id, base type ids, MIME type and encoding, and answers isA
 * questions by asking its registry. Subclasses call setId and setBases, and optionally
 * setMIMEType, from their constructors. Equality and hashing use only the global id.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.IdentifiableBase;
import com.ibm.rlt.identifiable.IdentifiableException;
import com.ibm.rlt.identifiable.UUIdentifier;

/**
 * ContentType.
 */
public class ContentType extends IdentifiableBase implements IContentType 
{

	private static final long	serialVersionUID	= -8107626565036358181L;

	/**
	 * Unique Identifier of this static Class 
	 */
	public static IIdentifier			CLASS_UID	 		= new UUIdentifier("c29aae81-a3a8-4bc3-8df2-c64a8c8d2c2d");


	private IContentTypeRegistry registry = ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY;
	
	/**
	 * Identifiers of the base content types
	 */
	private IIdentifier[] bases = new IIdentifier[0];
	
	/**
	 * Stays "abstract" unless a subclass or setter replaces it, and toString then shows that
	 * value.
	 */
	private String mimeType = "abstract";

	private String contentEncoding;

	
	/**
	 * The instance of ContentType 
	 */
	public	final static ContentType 	INSTANCE	= new ContentType();

	
	/**
	 * Protected default constructor
	 */
	protected	ContentType()
	{
		super();
	}

	@Override
	public boolean isA(IIdentifier id)
	{
		// The answer comes from whichever registry is set, so calling setRegistry can change the
		// result for the same id.
		return registry.isA(getEntityId(ContentType.GLOBAL_ID), id);
	}

	@Override
	public boolean isA(IContentType ct)
	{
		return isA(ct.getId());
	}
	
	@Override
	public IIdentifier[] getBases()
	{
		return bases;
	}
	
	protected void setBases(IIdentifier...bases)
	{
		// The varargs array is stored as passed, and getBases hands back this same array.
		this.bases = bases;
	}
	
	@Override
	public String getMIMEType()
	{
		return mimeType;
	}

	protected void setMIMEType(String mimeType)
	{
		this.mimeType = mimeType;
	}
	
	@Override
	public IContentTypeRegistry getRegistry()
	{
		return registry;
	}

	@Override
	public void setRegistry(IContentTypeRegistry registry)
	{
		this.registry = registry;
	}

	@Override
	public int hashCode()
	{
		// Must agree with equals, which also looks only at the global id.
		return getId().hashCode();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof IContentType)
		{
			// Two types with the same global id are equal even if their MIME types or encodings
			// differ.
			return getId().equals(((IContentType)obj).getId());
		}
		return false;
	}
	
	@Override
	public String toString()
	{
		// For example, a plain text type prints "text/plain:" followed by its id.
		return getMIMEType()+":"+getId();
	}

	public IIdentifier getLocalId()
	{
		return getEntityId(ContentType.LOCAL_ID);
	}

	public void setLocalId(int id) throws IdentifiableException
	{
		// The local id cannot be set, so this always throws.
		throw IdentifiableException.NOT_CHANGEABLE_IDENIFIABLE_EXCEPTION;
	}

	@Override
	public String getContentEncoding()
	{
		return contentEncoding;
	}

	
	
	/**
	 * @param mimeType the mimeType to set
	 */
	public void setMimeType(String mimeType)
	{
		this.mimeType = mimeType;
	}

	
	/**
	 * @param contentEncoding the contentEncoding to set
	 */
	public void setContentEncoding(String contentEncoding)
	{
		this.contentEncoding = contentEncoding;
	}

	
	/**
	 * @return the mimeType
	 */
	public String getMimeType()
	{
		return mimeType;
	}

	
	/**
	 * @return the id
	 */
	@Override
	public IIdentifier getId()
	{
		return getEntityId(GLOBAL_ID);
	}

	
	/**
	 * @param id the id to set
	 */
	public void setId(IIdentifier id)
	{
		setEntityId(GLOBAL_ID, id);
	}
}
