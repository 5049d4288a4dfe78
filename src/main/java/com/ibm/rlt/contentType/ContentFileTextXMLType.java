package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

/**
 * XML text file (text/xml)
 */
public class ContentFileTextXMLType extends ContentFileTextType
{
	/**
	 * Unique Identifier of this static Class 
	 */
	public static IIdentifier			CLASS_UID				= new UUIdentifier("5f61e211-755a-43f2-8c63-1eac69d6250c");
	/**
	 * Registry instance
	 */
	public final static ContentFileTextXMLType	INSTANCE				= new ContentFileTextXMLType();



	private static final long	serialVersionUID	= -1510090140917845866L;
	/**
	 * Runs after INSTANCE is built, so registration reads its final id and MIME to key both
	 * indexes.
	 */
	static
	{
		synchronized(ContentTypeRegistry.class)
		{
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(ContentFileTextXMLType.INSTANCE);
		}
	}
	/**
	 * Protected default constructor call from static field
	 */
	protected ContentFileTextXMLType()
	{
		setId(CLASS_UID);
		setBases(ContentFileTextType.CLASS_UID);
		// Own MIME key, so getTypeForMime("text/xml") returns this type unless a later
		// registration reuses it.
		setMIMEType("text/xml");
	}
}
