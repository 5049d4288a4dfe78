/*
 * Checked exception for a failed notification, built either from a message or from the underlying
 * cause.
 */
package com.ibm.rlt.notify;

/**
 * a notification could not be delivered
 */
public class NotificationException extends Exception {
	private static final long serialVersionUID = 8107446203766305125L;

	public NotificationException(String message) {
		super(message);
	}

	public NotificationException(Throwable cause) {
		super(cause);
	}
}
