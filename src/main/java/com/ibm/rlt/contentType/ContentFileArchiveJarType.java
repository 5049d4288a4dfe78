/*
 * Jar archive content type extending the zip type, with a shared INSTANCE registered on class
 * initialization; its constructor passes ContentFileArchiveType.CLASS_UID to setBases and sets
 * MIME type application/zip.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

/**
 * Content associated with non-image file types
 */
public class ContentFileArchiveJarType extends ContentFileArchiveZipType {
	private static final long serialVersionUID = 2179360720851332576L;

	public static IIdentifier CLASS_UID = new UUIdentifier("3b9ecbec-f66e-42ef-9ce6-063d692929cc");

	public static final ContentFileArchiveZipType INSTANCE = new ContentFileArchiveJarType();

	static {
		// Registration happens under the ContentTypeRegistry class lock, as in the other shown
		// types.
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(INSTANCE);
		}
	}

	protected ContentFileArchiveJarType() {
		setId(CLASS_UID);
		setBases(ContentFileArchiveType.CLASS_UID);
		setMIMEType("application/zip");
	}
}
