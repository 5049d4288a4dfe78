/*
 * Tar-gzip content type extending the tar type, with a shared INSTANCE registered in the default
 * content type registry on class initialization; it passes ContentFileArchiveType.CLASS_UID to
 * setBases.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

/**
 * Content associated with non-image file types
 */
public class ContentFileArchiveTarGzipType extends ContentFileArchiveTarType {
	private static final long serialVersionUID = -9155975352813198020L;

	public static IIdentifier CLASS_UID = new UUIdentifier("31c42bf2-d9cc-4c72-9e18-1304481a928c");

	/**
	 * Built after CLASS_UID is set, since the constructor reads it.
	 */
	public static final ContentFileArchiveTarGzipType INSTANCE = new ContentFileArchiveTarGzipType();

	static {
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(INSTANCE);
		}
	}

	protected ContentFileArchiveTarGzipType() {
		setId(CLASS_UID);
		setBases(ContentFileArchiveType.CLASS_UID);
	}
}
