/*
 * Parameter validator that requires the string form of a parameter's value to match a regular
 * expression in full. On a mismatch it returns a report holding one prebuilt error.
 */
package com.ibm.rlt.cli;

import java.util.regex.Pattern;

public class RegexpParameterValidator implements IAppHumanInterface.ICommandParameterValidator {

	private ParameterValuePatternError error;
	private Pattern pattern;

	public RegexpParameterValidator(Pattern p) {
		pattern = p;
		// The error is built once for each validator, and that same instance is added to every
		// failing report.
		error = new ParameterValuePatternError("regex():" + p.pattern());
	}

	public RegexpParameterValidator(String rex, int flags) {
		pattern = Pattern.compile(rex, flags);
		error = new ParameterValuePatternError("regex():" + rex);
	}

	@Override
	public IAppHumanInterface.IParameterValidationReport accept(IAppHumanInterface.IParameterInstance param) {
		// matches() requires the whole string to match, not just part of it, so the pattern
		// "[0-9]+" rejects "12a".
		if (!pattern.matcher(param.getValue().toString()).matches()) {
			IAppHumanInterface.IParameterValidationReport report = param.getNewValidationReportInstance();
			report.addError(error);
			return report;
		}
		// Null means the value passed.
		return null;
	}

}
