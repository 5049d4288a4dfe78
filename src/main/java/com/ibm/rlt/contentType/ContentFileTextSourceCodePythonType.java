/*
 * Python source content type whose shared INSTANCE registers in the default content type registry
 * on class initialization, with ContentFileTextSourceCodeType.CLASS_UID passed to setBases.
 */
package com.ibm.rlt.contentType;

import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.identifiable.UUIdentifier;

public class ContentFileTextSourceCodePythonType extends ContentFileTextType {
	private static final long serialVersionUID = 4187686652658561310L;

	public static IIdentifier CLASS_UID = new UUIdentifier("4194b1ef-1091-4198-bfe4-6302c1558042");

	public static final ContentFileTextSourceCodePythonType INSTANCE = new ContentFileTextSourceCodePythonType();

	static {
		// Holds the ContentTypeRegistry class monitor so registrations that lock it run one at a
		// time.
		synchronized (ContentTypeRegistry.class) {
			ContentTypeRegistry.DEFAULT_CONTENT_TYPE_REGISTRY.registerContentType(INSTANCE);
		}
	}

	protected ContentFileTextSourceCodePythonType() {
		setId(CLASS_UID);
		setBases(ContentFileTextSourceCodeType.CLASS_UID);
	}
}
