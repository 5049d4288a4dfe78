/*
 * Exception for tokenizer failures; because it extends IOException it passes through methods that
 * already declare IOException, and each constructor only forwards to the superclass.
 */
package com.ibm.rlt.parsers;

import java.io.IOException;

public class RltStreamTokenizerException extends IOException {

	private static final long serialVersionUID = -2308343716512540719L;

	public RltStreamTokenizerException() {
		super();
	}

	public RltStreamTokenizerException(String message, Throwable cause) {
		super(message, cause);
	}

	public RltStreamTokenizerException(String message) {
		super(message);
	}

	public RltStreamTokenizerException(Throwable cause) {
		super(cause);
	}
	
}
