/*
 * Rejects a File parameter whose file does not exist by returning a report with the object-missing
 * error; a null return means it passes. The value is cast directly to File.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.cli.IAppHumanInterface.ICommandParameterValidator;
import com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance;
import com.ibm.rlt.cli.IAppHumanInterface.IParameterValidationReport;

import java.io.File;

public class FileMissingParameterValidator implements ICommandParameterValidator {

	/**
	 * Shared singleton; the validator keeps no state between calls.
	 */
	private static final FileMissingParameterValidator				INSTANCE = new FileMissingParameterValidator();

	public static FileMissingParameterValidator getInstance() {
		return INSTANCE;
	}

	@Override
	public IParameterValidationReport accept(IParameterInstance param) {
		if( !((File)param.getValue()).exists() ) {
			IParameterValidationReport report = param.getNewValidationReportInstance();
			report.addError(ParameterValueObjectMissingError.INSTANCE);
			return report;
		}
		return null;
	}

}
