package com.ibm.rlt.exceptions;

/**
 * a method parameter has a value the method can not work with
 */
public class InvalidParameterException extends Exception {
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = 4470563153283613519L;
}
