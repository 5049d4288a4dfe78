package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

/**
 * Definition for a unstructered text.
 */
public class ContentTextType extends ContentFileType implements IContentTypeText
{
	/**
	 * Unique Identifier of this static Class 
	 */
	public static IIdentifier			CLASS_UID				= new UUIdentifier("27158fcb-9e4b-4a90-977a-036c7b03014e");
	/**
	 * Registry instance
	 */
	public final static ContentTextType	INSTANCE				= new ContentTextType();



	private static final long	serialVersionUID	= -7482022361560599544L;
	static
	{
		synchronized(ContentTypeRegistry.class)
		{
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(ContentTextType.INSTANCE);
		}
	}
	/**
	 * Protected default constructor call from static field
	 */
	protected ContentTextType()
	{
		setId(CLASS_UID);
		setBases(ContentFileType.CLASS_UID);
		// Same MIME as ContentFileTextType, so whichever class initializes later owns text/plain
		// in getTypeForMime.
		setMIMEType("text/plain");
	}
}
