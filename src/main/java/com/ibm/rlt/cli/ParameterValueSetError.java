/*
 * Validation error that holds the set of values a parameter may take. It is both the reported
 * error and the store of allowed values that SetParameterValidator checks against.
 */
package com.ibm.rlt.cli;

import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.contentType.IContentType;

import java.util.HashSet;
import java.util.Set;

public class ParameterValueSetError extends ValidationErrorBase implements IAppHumanInterface.IParameterValueSetError {

	private static final long serialVersionUID = -7435183366051026324L;

	private Set<Object> values = new HashSet<Object>();

	/**
	 * Copies the varargs into the HashSet, so duplicates collapse and the given order is lost.
	 */
	public ParameterValueSetError(Object... values) {
		for (Object o : values) {
			this.values.add(o);
		}
	}

	/**
	 * Stores the caller's set object rather than a copy, so later changes to that set change the
	 * allowed values.
	 */
	public ParameterValueSetError(Set<Object> values) {
		this.values = values;
	}

	@Override
	public Set<?> getAllowedObjectSetConditions() {
		return values;
	}

	@Override
	public String getErrorMessage(IContentType format) {
		// The whole set is passed as one array element, so the join renders it as a single object.
		return new StringBuilder().append("Value not in set:")
				.append(JoinArrayToStringMethod.joinObjectArrayToString("", new Object[] { values })).toString();
	}

}
