package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

/**
 * Content Type for Source code
 */
public class ContentFileTextSourceCodeType extends ContentFileTextType 
{
    private static final long serialVersionUID = -7089429134523795675L;

    /**
	 * Unique Identifier of this static Class 
	 */
	public static IIdentifier			CLASS_UID					= new UUIdentifier("cc83136e-d8f8-484b-b7eb-c423bed31e38");
		
	/**
	 * Registry instance
	 */
	public final static ContentFileTextSourceCodeType	INSTANCE				= new ContentFileTextSourceCodeType();

	static
	{
		synchronized(ContentTypeRegistry.class)
		{
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(ContentFileTextSourceCodeType.INSTANCE);
		}
	}

	/**
	 * Protected default constructor call from static field
	 */
	protected ContentFileTextSourceCodeType()
	{
		setId(CLASS_UID);
		// Overwrites the id and bases the superclass constructor set. The MIME stays text/plain,
		// so this type takes that MIME key when it registers.
		setBases(ContentFileTextType.CLASS_UID);
	}



}
