/*
 * Validation error for a value outside the allowed intervals, carrying the IBoundary list that
 * defines them.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.contentType.IContentType;

import java.util.ArrayList;
import java.util.List;

public class ParameterValueDomainError extends ValidationErrorBase implements IAppHumanInterface.IParameterValueDomainError {
	private static final long serialVersionUID = -2571953619645018351L;
	private List<IAppHumanInterface.IBoundary> intervals=new ArrayList<>();

	public ParameterValueDomainError(IAppHumanInterface.IBoundary... boundaries) {
		for (int i=0;i<boundaries.length;i++){
			intervals.add(boundaries[i]);
		}
	}

	/**
	 * Keeps the caller's list itself rather than copying it, so later changes to that list show up
	 * in the error.
	 */
	public ParameterValueDomainError(List<IAppHumanInterface.IBoundary> intervals2) {
		intervals=intervals2;
	}

	@Override
	public List<IAppHumanInterface.IBoundary> getRequiredBoundaryConditions() {
		return intervals;
	}

	@Override
	public String getErrorMessage(IContentType format) {

		// The whole list is wrapped as the single element of the array passed to the join, so the
		// text depends on the list's own string form.
		return "Value out of boundaries:"+JoinArrayToStringMethod.joinObjectArrayToString(";", new Object[]{intervals});
	}

}
