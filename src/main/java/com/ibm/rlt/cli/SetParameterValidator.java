/*
 * Parameter validator that accepts only values from a fixed set and also offers that set as the
 * parameter's known values.
 */
package com.ibm.rlt.cli;

public class SetParameterValidator implements IAppHumanInterface.ICommandParameterValidator,
		IAppHumanInterface.ICommandParameterValueIterator {

	private ParameterValueSetError acceptedSet;

	public SetParameterValidator(Object... values) {
		acceptedSet = new ParameterValueSetError(values);
	}

	@Override
	public IAppHumanInterface.IParameterValidationReport accept(IAppHumanInterface.IParameterInstance param) {
		IAppHumanInterface.IParameterValidationReport report = null;
		// Membership follows HashSet equals and hashCode, so the string "1" is rejected when the
		// set holds the integer 1.
		if (!acceptedSet.getAllowedObjectSetConditions().contains(param.getValue())) {
			report = param.getNewValidationReportInstance();
			// The set holder itself is the error added, so the report exposes the allowed values.
			report.addError(acceptedSet);
			return report;
		}
		return report;
	}

	@Override
	public Iterable<?> knownValues() throws Exception {
		return acceptedSet.getAllowedObjectSetConditions();
	}

}
