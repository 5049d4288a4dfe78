/*
 * Stores validation errors for one parameter instance, plus any nested reports added to it.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.java.SerializableBase;

import java.util.ArrayList;
import java.util.List;

public class ParameterValidationReport extends SerializableBase implements IAppHumanInterface.IParameterValidationReport {

	private static final long serialVersionUID = -323789914664526635L;
	/**
	 * Created eagerly, so getErrors never returns null; the live list is returned, so callers'
	 * changes affect the report.
	 */
	private List<IAppHumanInterface.IParameterValidationError> errors = new ArrayList<>();
	private IAppHumanInterface.IParameterInstance parameterInstance;
	/**
	 * Stays null until the first addReport call, so getNestedReports returns null for a report
	 * with no nested reports.
	 */
	private List<IAppHumanInterface.IParameterValidationReport> nestedReports;

	public ParameterValidationReport(IAppHumanInterface.IParameterInstance pi) {
		parameterInstance=pi;
	}

	public IAppHumanInterface.IParameterInstance getParameterInstance() {
		return parameterInstance;
	}

	@Override
	public List<IAppHumanInterface.IParameterValidationError> getErrors() {
		return errors;
	}

	@Override
	public void addError(IAppHumanInterface.IParameterValidationError e) {
		errors.add(e);
	}

	@Override
	public void addReport(IAppHumanInterface.IParameterValidationReport report) {
		if (nestedReports == null)
			nestedReports = new ArrayList<>();
		nestedReports.add(report);
	}

	public List<IAppHumanInterface.IParameterValidationReport> getNestedReports() {
		return nestedReports;
	}

}
