/*
 * Checks a parameter's value against a list of boundaries: a non-null value inside any boundary
 * passes with a null report. A null value, or one outside every boundary, gets a report carrying
 * the domain error.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.cli.IAppHumanInterface.IBoundary;
import com.ibm.rlt.cli.IAppHumanInterface.ICommandParameterValidator;
import com.ibm.rlt.cli.IAppHumanInterface.IParameterInstance;
import com.ibm.rlt.cli.IAppHumanInterface.IParameterValidationReport;

public class DomainParameterValidator implements ICommandParameterValidator {
	/**
	 * Built once from the boundaries and added to every failing report.
	 */
	private ParameterValueDomainError		error;
	
	public DomainParameterValidator(IBoundary...boundaries) {
		super();
		this.error = new ParameterValueDomainError(boundaries);
	}

	@Override
	public IParameterValidationReport accept(IParameterInstance param) {
		Object v = param.getValue();
		IParameterValidationReport report;
		if( v != null ) {
			for( IBoundary itv: error.getRequiredBoundaryConditions() )
				if( param.between(itv) )
					return null;
			report = param.getNewValidationReportInstance();
			report.addError(error);
		} else {
			report = param.getNewValidationReportInstance();
			report.addError(error);
		}
		return report;
	}
}
