package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

/**
 * File of any format.
 */
public class ContentFileType extends ContentBinaryType
{
	/**
	 * Unique Identifier of this static Class 
	 */
	public static IIdentifier			CLASS_UID				= new UUIdentifier("c5ed47cb-102c-4080-afac-4b9544f8331a");
	/**
	 * Registry instance
	 */
	public final static ContentFileType	INSTANCE				= new ContentFileType();



	private static final long	serialVersionUID	= 6332199795104917978L;
	/**
	 * Runs after the superclass static blocks, so the base types are registered first.
	 */
	static
	{
		synchronized(ContentTypeRegistry.class)
		{
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(ContentFileType.INSTANCE);
		}
	}
	/**
	 * Protected default constructor call from static field
	 */
	protected ContentFileType()
	{
		setId(CLASS_UID);
		// No MIME is set here, so this type is indexed under whatever MIME the superclass
		// constructors left.
		setBases(ContentBinaryType.CLASS_UID);
	}
}
