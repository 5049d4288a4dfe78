/*
 * C++ source content type whose shared INSTANCE registers in the default content type registry on
 * class initialization, with ContentFileTextSourceCodeCType.CLASS_UID passed to setBases.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

public class ContentFileTextSourceCodeCPPType extends ContentFileTextType {
	private static final long serialVersionUID = -6283113541663983557L;

	public static IIdentifier CLASS_UID = new UUIdentifier("a69a3759-bf4e-4fe7-8b40-55a0fc1b48b3");

	public static final ContentFileTextSourceCodeCPPType INSTANCE = new ContentFileTextSourceCodeCPPType();

	static {
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(INSTANCE);
		}
	}

	protected ContentFileTextSourceCodeCPPType() {
		setId(CLASS_UID);
		// Reading this non-final static initializes the ContentFileTextSourceCodeCType class first
		// if it has not yet run.
		setBases(ContentFileTextSourceCodeCType.CLASS_UID);
	}
}
