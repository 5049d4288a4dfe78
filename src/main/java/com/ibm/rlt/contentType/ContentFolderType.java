package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

/**
 * Folder Type
 */
public class ContentFolderType extends  ContentFileType
{
	/**
	 * Unique Identifier of this static Class 
	 */
	public static IIdentifier			CLASS_UID						= new UUIdentifier("6bbe8af5-d509-4d06-a173-c45c7cc7fc36");
	/**
	 * Registry instance
	 */
	public final static ContentFolderType	INSTANCE						= new ContentFolderType();



	private static final long	serialVersionUID	= 1440275062214279679L;
	static
	{
		synchronized(ContentTypeRegistry.class)
		{
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(ContentFolderType.INSTANCE);
		}
	}
	/**
	 * Protected default constructor call from static field
	 */
	protected ContentFolderType()
	{
		setId(CLASS_UID);
		// No MIME is set here, so the file type and the folder type share one MIME key. The type
		// registered later wins in getTypeForMime.
		setBases(ContentFileType.CLASS_UID);
	}
}
