package com.ibm.rlt.ui;

/**
 * converts a text form (e.g. the fields of a CSV line) to an object
 */
public interface IToObject {

	/**
	 * the text can not be converted (unchecked: readers pass it through)
	 */
	public static class TransformerException extends RuntimeException {
		private static final long serialVersionUID = 2961526017793003950L;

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
	public Object toObject(Object obj) throws TransformerException;
}
