/*
 * Validation error meaning a parameter's value names an object that already exists. Callers can
 * reuse the shared INSTANCE, and the message ignores the requested format.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.contentType.IContentType;

public class ParameterValueObjectExistsError extends ValidationErrorBase
		implements IAppHumanInterface.IParameterValueObjectExistsError {

	private static final long serialVersionUID = 8136729883444394027L;

	public final static IAppHumanInterface.IParameterValueObjectExistsError INSTANCE = new ParameterValueObjectExistsError();
	
	@Override
	public String getErrorMessage(IContentType format) {
		return "Object exists (expected not to)";
	}

}
