/*
 * JavaScript source content type whose shared INSTANCE registers in the default content type
 * registry on class initialization, with ContentFileTextSourceCodeType.CLASS_UID passed to
 * setBases.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

public class ContentFileTextSourceCodeJavaScriptType extends ContentFileTextType {
	private static final long serialVersionUID = -4348842733106412970L;

	public static IIdentifier CLASS_UID = new UUIdentifier("ae55a781-7bc8-4f89-a97d-d6ebc020f0df");

	/**
	 * Declared after CLASS_UID, since static fields initialize top to bottom and the constructor
	 * reads it.
	 */
	public static final ContentFileTextSourceCodeJavaScriptType INSTANCE = new ContentFileTextSourceCodeJavaScriptType();

	static {
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(INSTANCE);
		}
	}

	protected ContentFileTextSourceCodeJavaScriptType() {
		setId(CLASS_UID);
		setBases(ContentFileTextSourceCodeType.CLASS_UID);
	}
}
