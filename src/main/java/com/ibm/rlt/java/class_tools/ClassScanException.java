package com.ibm.rlt.java.class_tools;

/**
 * Exception that occurred while scanning class objects
 */
public class ClassScanException extends Exception {

	/**
	 * A fixed serial version keeps serialized instances readable after compatible changes to this
	 * class.
	 */
	private static final long serialVersionUID = 8805615569171046852L;

	/**
	 * Creates a Class Scan Exception
	 */
	public ClassScanException() {
		super();
	}

	/**
	 * Creates a Class Scan Exception
	 * 
	 * @param message
	 *            String message of the exception
	 */
	public ClassScanException(String message) {
		super(message);
	}

	/**
	 * Creates a Class Scan Exception
	 * 
	 * @param cause
	 *            Throwable cause
	 */
	public ClassScanException(Throwable cause) {
		// Throwable sets the message to cause.toString() here, or to null when the cause is null.
		super(cause);
	}

	/**
	 * Creates a Class Scan Exception
	 * 
	 * @param message
	 *            String message of the exception
	 * @param cause
	 *            Throwable cause
	 */
	public ClassScanException(String message, Throwable cause) {
		super(message, cause);
	}
}
