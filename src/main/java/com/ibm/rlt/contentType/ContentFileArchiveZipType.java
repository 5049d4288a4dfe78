/*
 * Zip archive content type with MIME type application/zip, whose shared INSTANCE registers in the
 * default content type registry on class initialization, passing ContentFileArchiveType.CLASS_UID
 * to setBases.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

/**
 * Content associated with non-image file types
 */
public class ContentFileArchiveZipType extends ContentFileArchiveType {
	private static final long serialVersionUID = 7653835490924197300L;

	public static IIdentifier CLASS_UID = new UUIdentifier("7044b4d4-fa7d-42c6-bdd1-e068232016b2");

	/**
	 * Must stay below CLASS_UID, which the constructor reads during static initialization.
	 */
	public static final ContentFileArchiveZipType INSTANCE = new ContentFileArchiveZipType();

	static {
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(INSTANCE);
		}
	}

	protected ContentFileArchiveZipType() {
		setId(CLASS_UID);
		setBases(ContentFileArchiveType.CLASS_UID);
		setMIMEType("application/zip");
	}
}
