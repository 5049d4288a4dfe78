/*
 * C source content type whose shared INSTANCE registers in the default content type registry on
 * class initialization, with ContentFileTextSourceCodeType.CLASS_UID passed to setBases.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

public class ContentFileTextSourceCodeCType extends ContentFileTextType {
	private static final long serialVersionUID = -8930402568415589043L;

	/**
	 * The C++ type passes this value to setBases, so it must keep this identity.
	 */
	public static IIdentifier CLASS_UID = new UUIdentifier("f598d0ab-b551-4cd5-8ace-64485d42e670");

	public static final ContentFileTextSourceCodeCType INSTANCE = new ContentFileTextSourceCodeCType();

	static {
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(INSTANCE);
		}
	}

	protected ContentFileTextSourceCodeCType() {
		setId(CLASS_UID);
		setBases(ContentFileTextSourceCodeType.CLASS_UID);
	}
}
