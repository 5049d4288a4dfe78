/*
 * Validation error that carries the regular expression a parameter value failed to match. The
 * expression is stored as given and appears both as the condition and in the message.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.contentType.IContentType;

public class ParameterValuePatternError extends ValidationErrorBase implements IAppHumanInterface.IParameterValuePatternError {

	private static final long serialVersionUID = -4046159099964525841L;
	private String regularExpression;

	public ParameterValuePatternError(String rex) {
		regularExpression = rex;
	}

	@Override
	public String getRegularExpressionCondition() {
		return regularExpression;
	}

	@Override
	public String getErrorMessage(IContentType format) {
		// The format argument is ignored, so the text given to the constructor is appended as it
		// is after the fixed prefix.
		return new StringBuilder().append("Not matching regular expression: ").append(regularExpression).toString();
	}

}
