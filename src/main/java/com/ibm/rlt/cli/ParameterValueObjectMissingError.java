/*
 * Validation error meaning the object a parameter's value refers to is missing. Callers can reuse
 * the shared INSTANCE, and the message is the same for every format.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.contentType.IContentType;

public class ParameterValueObjectMissingError extends ValidationErrorBase
		implements IAppHumanInterface.IParameterValueObjectMissingError {

	private static final long serialVersionUID = 6771659742617316943L;
	
	public final static IAppHumanInterface.IParameterValueObjectMissingError INSTANCE = new ParameterValueObjectMissingError();

	@Override
	public String getErrorMessage(IContentType format) {
		return "Missing object";
	}

}
