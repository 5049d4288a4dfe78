/*
 * PL/SQL source content type whose shared INSTANCE registers in the default content type registry
 * on class initialization, with ContentFileTextSourceCodeSQLType.CLASS_UID passed to setBases.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

public class ContentFileTextSourceCodePLSQLType extends ContentFileTextType {
	private static final long serialVersionUID = 1L;

	public static IIdentifier CLASS_UID = new UUIdentifier("3d99dbbc-e311-42e8-ab0b-950e27db88bd");

	public static final ContentFileTextSourceCodePLSQLType INSTANCE = new ContentFileTextSourceCodePLSQLType();

	static {
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(INSTANCE);
		}
	}

	protected ContentFileTextSourceCodePLSQLType() {
		setId(CLASS_UID);
		// Reading this non-final static initializes the ContentFileTextSourceCodeSQLType class
		// first if needed.
		setBases(ContentFileTextSourceCodeSQLType.CLASS_UID);
	}
}
