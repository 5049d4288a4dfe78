/*
 * Unchecked identity error that extends Error rather than Exception, with two preallocated shared
 * instances: one for non-identifiable objects and one for unchangeable ids.
 */
package com.ibm.rlt.identifiable;

public class IdentifiableException extends Error {
	private static final long serialVersionUID = -2305697883844752900L;

	/**
	 * Its stack trace is captured once, when the class initializes, not at the point where it is
	 * thrown.
	 */
	public static final IdentifiableException NOT_IDENIFIABLE_EXCEPTION = new IdentifiableException("The object does not implement IIdentifiable");
	
	public static final IdentifiableException NOT_CHANGEABLE_IDENIFIABLE_EXCEPTION = new IdentifiableException("The object id can't be changed!");
	
	public IdentifiableException() {
		super();
	}

	public IdentifiableException(String message) {
		super(message);
	}

	public IdentifiableException(Throwable cause) {
		super(cause);
	}

	public IdentifiableException(String message, Throwable cause) {
		super(message, cause);
	}

}
