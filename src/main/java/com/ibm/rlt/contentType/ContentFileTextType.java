package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

/**
 * Any MimeType that begins with text/*
 */
public class ContentFileTextType extends ContentFileType
{
	/**
	 * Unique Identifier of this static Class 
	 */
	public static IIdentifier			CLASS_UID				= new UUIdentifier("de1746ee-3a05-4001-9999-a79445c0a6e0");
	/**
	 * Registry instance
	 */
	public final static ContentFileTextType	INSTANCE				= new ContentFileTextType();



	private static final long	serialVersionUID	= 7116234392963446915L;
	static
	{
		// The class lock is taken because registerContentType writes plain HashMaps.
		synchronized(ContentTypeRegistry.class)
		{
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(ContentFileTextType.INSTANCE);
		}
	}
	/**
	 * Protected default constructor call from static field
	 */
	protected ContentFileTextType()
	{
		setId(CLASS_UID);
		setBases(ContentFileType.CLASS_UID);
		// A later type with the same MIME replaces this one in the MIME index. ContentTextType and
		// subclasses that set no MIME also use text/plain.
		setMIMEType("text/plain");
	}
}
