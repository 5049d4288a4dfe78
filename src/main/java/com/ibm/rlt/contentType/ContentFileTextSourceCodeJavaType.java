/*
 * Java source content type whose shared INSTANCE registers in the default content type registry on
 * class initialization, with ContentFileTextSourceCodeType.CLASS_UID passed to setBases.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

public class ContentFileTextSourceCodeJavaType extends ContentFileTextType {
	private static final long serialVersionUID = -1832197047854602290L;

	public static IIdentifier CLASS_UID = new UUIdentifier("7572b7ec-4646-42ac-ad14-27a6927a7d36");

	public static final ContentFileTextSourceCodeJavaType INSTANCE = new ContentFileTextSourceCodeJavaType();

	static {
		// Registration runs under the ContentTypeRegistry class lock, like the other shown types.
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(INSTANCE);
		}
	}

	protected ContentFileTextSourceCodeJavaType() {
		setId(CLASS_UID);
		setBases(ContentFileTextSourceCodeType.CLASS_UID);
	}
}
