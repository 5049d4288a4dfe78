/*
 * Checked exception for cryptographic failures, created empty, with a message, or wrapping a
 * cause.
 */
package com.ibm.rlt.crypto;

public class CryptoException extends Exception {
	private static final long serialVersionUID = -2389144502931547166L;

	public CryptoException() {
		super();
	}

	public CryptoException(String message) {
		super(message);
	}

	public CryptoException(Throwable cause) {
		super(cause);
	}
}
