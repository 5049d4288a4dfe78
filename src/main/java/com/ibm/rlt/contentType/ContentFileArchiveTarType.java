/*
 * Tar archive content type whose shared INSTANCE registers itself in the default content type
 * registry when the class initializes, passing ContentFileArchiveType.CLASS_UID to setBases.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

/**
 * Content associated with non-image file types
 */
public class ContentFileArchiveTarType extends ContentFileArchiveType {
	private static final long serialVersionUID = -6354098220103415708L;

	public static IIdentifier CLASS_UID = new UUIdentifier("4f345733-9b59-4fda-9cc0-b5c864b93b3a");

	public static final ContentFileArchiveTarType INSTANCE = new ContentFileArchiveTarType();

	static {
		// Holds the ContentTypeRegistry class monitor during registration.
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(INSTANCE);
		}
	}

	protected ContentFileArchiveTarType() {
		setId(CLASS_UID);
		setBases(ContentFileArchiveType.CLASS_UID);
	}
}
