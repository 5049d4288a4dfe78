package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

/**
 * Content Type for SQL Source code
 */
public class ContentFileTextSourceCodeSQLType extends ContentFileTextType 
{
    private static final long serialVersionUID = 6978400176705613287L;

    /**
	 * Unique Identifier of this static Class 
	 */
	public static IIdentifier			CLASS_UID					= new UUIdentifier("3b812d0c-e1cd-49bc-b82d-7fe5053b4e46");
		
	/**
	 * Registry instance
	 */
	public final static ContentFileTextSourceCodeSQLType	INSTANCE				= new ContentFileTextSourceCodeSQLType();

	/**
	 * Superclass static blocks run first, so the base types are registered before this one.
	 */
	static
	{
		synchronized(ContentTypeRegistry.class)
		{
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(ContentFileTextSourceCodeSQLType.INSTANCE);
		}
	}

	/**
	 * Protected default constructor call from static field
	 */
	protected ContentFileTextSourceCodeSQLType()
	{
		setId(CLASS_UID);
		// isA follows these ids, not the Java superclass. Reading this field also initializes and
		// registers the source-code type. The MIME stays text/plain.
		setBases(ContentFileTextSourceCodeType.CLASS_UID);
	}



}
