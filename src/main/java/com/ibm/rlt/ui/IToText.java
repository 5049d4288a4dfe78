package com.ibm.rlt.ui;

/**
 * converts an object (e.g. a row of column values) to its text form
 */
public interface IToText {

	/**
	 * the object can not be converted (unchecked: writers pass it through)
	 */
	public static class TransformerException extends RuntimeException {
		private static final long serialVersionUID = -5004541420380513695L;

		public TransformerException(String message) {
			super(message);
		}

		public TransformerException(Throwable cause) {
			super(cause);
		}
	}

	/**
	 * Unconvertible input throws TransformerException, which is unchecked and can pass through
	 * callers untouched.
	 */
	public Object toText(Object obj) throws TransformerException;
}
