/*
 * Binary content type with a shared INSTANCE, registered in the default content type registry when
 * the class initializes, with ContentType.CLASS_UID passed to setBases.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

public class ContentBinaryType extends ContentType {
	private static final long serialVersionUID = 7447579786449396597L;

	public static IIdentifier CLASS_UID = new UUIdentifier("ef63bce3-f61b-4b76-a6e6-aca124729858");

	/**
	 * Must follow CLASS_UID, because static fields initialize in order and the constructor reads
	 * it.
	 */
	public static final ContentBinaryType INSTANCE = new ContentBinaryType();

	static {
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(INSTANCE);
		}
	}

	protected ContentBinaryType() {
		setId(CLASS_UID);
		setBases(ContentType.CLASS_UID);
	}
}
