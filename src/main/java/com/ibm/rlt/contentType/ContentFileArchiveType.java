/*
 * Archive content type extended by the zip, tar, ISO and rar types shown here; its shared INSTANCE
 * registers on class initialization and passes ContentFileType.CLASS_UID to setBases.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

/**
 * Content associated with non-image file types
 */
public class ContentFileArchiveType extends ContentFileType {
	private static final long serialVersionUID = -7517781670510783713L;

	public static IIdentifier CLASS_UID = new UUIdentifier("4908ffde-bd9f-4d97-b196-170ae62dad11");

	/**
	 * Created after CLASS_UID so the constructor sees it set.
	 */
	public static final ContentFileArchiveType INSTANCE = new ContentFileArchiveType();

	static {
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(INSTANCE);
		}
	}

	protected ContentFileArchiveType() {
		setId(CLASS_UID);
		setBases(ContentFileType.CLASS_UID);
	}
}
