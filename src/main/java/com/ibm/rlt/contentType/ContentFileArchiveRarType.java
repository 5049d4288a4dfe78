/*
 * Rar archive content type that, when the class initializes, registers a newly built instance of
 * itself in the default content type registry; its constructor passes
 * ContentFileArchiveType.CLASS_UID to setBases and sets MIME type application/zip.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

/**
 * Content associated with non-image file types
 */
public class ContentFileArchiveRarType extends ContentFileArchiveType {
	private static final long serialVersionUID = 1493174938646810064L;

	public static IIdentifier CLASS_UID = new UUIdentifier("5debefd0-f7de-4ca4-8f33-819aba407b0e");

	public static final ContentFileArchiveZipType INSTANCE = new ContentFileArchiveZipType();

	static {
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(new ContentFileArchiveRarType());
		}
	}

	protected ContentFileArchiveRarType() {
		setId(CLASS_UID);
		setBases(ContentFileArchiveType.CLASS_UID);
		setMIMEType("application/zip");
	}
}
