package com.ibm.rlt.exceptions;

/**
 * a value (e.g. an encoded text) can not be interpreted
 */
public class InvalidValueException extends Exception {
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = -7412907712930405186L;

	public InvalidValueException(String message) {
		super(message);
	}
}
