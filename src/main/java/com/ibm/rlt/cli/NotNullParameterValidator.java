/*
 * Parameter validator that flags a null value, exposed through one shared instance.
 */
package com.ibm.rlt.cli;

public class NotNullParameterValidator implements IAppHumanInterface.ICommandParameterValidator {
	static final NotNullParameterValidator INSTANCE = new NotNullParameterValidator();

	public static NotNullParameterValidator getInstance() {
		return INSTANCE;
	}

	public IAppHumanInterface.IParameterValidationReport accept(IAppHumanInterface.IParameterInstance param) {

		// Returns null for any non-null value. Only a null value produces a report, built by the
		// parameter itself and holding the shared MissingParameterValue.
		if (param.getValue() == null) {
			IAppHumanInterface.IParameterValidationReport report = param.getNewValidationReportInstance();
			report.addError(MissingParameterValue.INSTANCE);
			return report;
		}
		return null;
	}
}
