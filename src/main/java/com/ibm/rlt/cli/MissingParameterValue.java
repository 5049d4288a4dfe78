/*
 * Reports that a parameter needs a value, through one shared instance.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.contentType.IContentType;

public class MissingParameterValue extends ValidationErrorBase implements IAppHumanInterface.IMissingParameterValue {

	private static final long serialVersionUID = -8386353184568349767L;
	public static final MissingParameterValue INSTANCE = new MissingParameterValue();

	/**
	 * Returns the same text whatever content type is requested.
	 */
	public String getErrorMessage(IContentType format) {
		return "Not null value required";
	}

}
