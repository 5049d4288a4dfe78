/*
 * Base for serializable validation errors. Its message is "Unknown error" for every format unless
 * a subclass overrides it.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.contentType.IContentType;
import com.ibm.rlt.java.SerializableBase;

public abstract class ValidationErrorBase extends SerializableBase implements IAppHumanInterface.IValidationError {

	private static final long serialVersionUID = 7710172688583167374L;

	@Override
	public String getErrorMessage(IContentType format) {
		return "Unknown error";
	}

}
