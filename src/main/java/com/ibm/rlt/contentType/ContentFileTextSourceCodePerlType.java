/*
 * Perl source content type whose shared INSTANCE registers in the default content type registry on
 * class initialization, with ContentFileTextSourceCodeType.CLASS_UID passed to setBases.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

public class ContentFileTextSourceCodePerlType extends ContentFileTextType {
	private static final long serialVersionUID = -8159343915980771781L;

	public static IIdentifier CLASS_UID = new UUIdentifier("f5f68975-9501-47ec-ae0f-960191da634d");

	public static final ContentFileTextSourceCodePerlType INSTANCE = new ContentFileTextSourceCodePerlType();

	static {
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(INSTANCE);
		}
	}

	/**
	 * Called while INSTANCE is initialized, after CLASS_UID has already been set.
	 */
	protected ContentFileTextSourceCodePerlType() {
		setId(CLASS_UID);
		setBases(ContentFileTextSourceCodeType.CLASS_UID);
	}
}
