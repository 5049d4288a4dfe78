/*
 * ISO archive content type with a shared INSTANCE, registered in the default content type registry
 * on class initialization, passing ContentFileArchiveType.CLASS_UID to setBases and MIME type
 * application/zip.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

/**
 * Content associated with non-image file types
 */
public class ContentFileArchiveISOType extends ContentFileArchiveType {
	private static final long serialVersionUID = 5187598605154723607L;

	public static IIdentifier CLASS_UID = new UUIdentifier("03ed2a54-e525-453b-acc1-38dd01c2b422");

	public static final ContentFileArchiveISOType INSTANCE = new ContentFileArchiveISOType();

	static {
		// Holds the ContentTypeRegistry class monitor so this registration does not interleave
		// with others that lock it.
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(INSTANCE);
		}
	}

	protected ContentFileArchiveISOType() {
		setId(CLASS_UID);
		setBases(ContentFileArchiveType.CLASS_UID);
		setMIMEType("application/zip");
	}
}
