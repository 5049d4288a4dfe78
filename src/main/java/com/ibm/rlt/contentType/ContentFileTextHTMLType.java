/*
 * HTML text content type with MIME type text/html, whose shared INSTANCE is registered in the
 * default content type registry when the class initializes, with ContentFileTextType.CLASS_UID
 * passed to setBases.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

public class ContentFileTextHTMLType extends ContentFileTextType {
	private static final long serialVersionUID = -5974848666701190703L;

	public static IIdentifier CLASS_UID = new UUIdentifier("0d79aa63-801e-42ef-87c2-b38dc0754560");

	public static final ContentFileTextHTMLType INSTANCE = new ContentFileTextHTMLType();

	static {
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(INSTANCE);
		}
	}

	protected ContentFileTextHTMLType() {
		setId(CLASS_UID);
		setBases(ContentFileTextType.CLASS_UID);
		setMIMEType("text/html");
	}
}
