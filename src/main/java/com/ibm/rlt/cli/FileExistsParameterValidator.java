/*
 * Rejects a File parameter whose file already exists by returning a report with the object-exists
 * error; null means the value passes. The value must be a File, because it is cast directly.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.cli.IAppHumanInterface.ICommandParameterValidator;
import com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance;
import com.ibm.rlt.cli.IAppHumanInterface.IParameterValidationReport;

import java.io.File;

public class FileExistsParameterValidator implements ICommandParameterValidator {

	/**
	 * Shared singleton; the validator keeps no state.
	 */
	private static final FileExistsParameterValidator				INSTANCE = new FileExistsParameterValidator();

	public static FileExistsParameterValidator getInstance() {
		return INSTANCE;
	}

	@Override
	public IParameterValidationReport accept(IParameterInstance param) {
		if( ((File)param.getValue()).exists() ) {
			IParameterValidationReport report = param.getNewValidationReportInstance();
			report.addError(ParameterValueObjectExistsError.INSTANCE);
			return report;
		}
		return null;
	}

}
