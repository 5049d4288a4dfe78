/*
 * Properties text content type with MIME type text/properties, registering its INSTANCE in the
 * default registry on class initialization and passing ContentFileTextType.CLASS_UID to setBases.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

public class ContentFileTextProperties extends ContentFileTextType {

	private static final long serialVersionUID = 1L;

	public static IIdentifier CLASS_UID = new UUIdentifier("5fb5d82e-9366-11e3-b289-00247e11c8f8");

	public static final ContentFileTextProperties INSTANCE = new ContentFileTextProperties();

	static {
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(INSTANCE);
		}
	}

	/**
	 * Public, so callers can build more instances, each carrying the same CLASS_UID.
	 */
	public ContentFileTextProperties() {
		setId(CLASS_UID);
		setBases(ContentFileTextType.CLASS_UID);
		setMIMEType("text/properties");
	}
}
