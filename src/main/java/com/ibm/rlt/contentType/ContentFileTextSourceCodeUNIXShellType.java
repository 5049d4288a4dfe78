package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

/**
 * Content Type for UNIX shell Source code
 */
public class ContentFileTextSourceCodeUNIXShellType extends ContentFileTextType 
{
    private static final long serialVersionUID = 6734487706956752889L;

    /**
	 * Unique Identifier of this static Class 
	 */
	public static IIdentifier			CLASS_UID					= new UUIdentifier("426b96d6-f7b5-4cdc-ac0c-bc8d7e284e71");
		
	/**
	 * Registry instance
	 */
	public final static ContentFileTextSourceCodeUNIXShellType	INSTANCE				= new ContentFileTextSourceCodeUNIXShellType();

	static
	{
		synchronized(ContentTypeRegistry.class)
		{
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(ContentFileTextSourceCodeUNIXShellType.INSTANCE);
		}
	}

	/**
	 * Protected default constructor call from static field
	 */
	protected ContentFileTextSourceCodeUNIXShellType()
	{
		setId(CLASS_UID);
		// The registry base is the source-code type, although the Java superclass is
		// ContentFileTextType. isA checks only this id and these base ids.
		setBases(ContentFileTextSourceCodeType.CLASS_UID);
	}



}
