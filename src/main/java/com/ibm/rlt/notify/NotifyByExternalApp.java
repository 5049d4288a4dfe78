/*
 * Notifier that runs an external command for each event, passing the message to it, and treats a
 * positive exit code as failure.
 */
package com.ibm.rlt.notify;

import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.system.ExecSubProcessMethod;

import java.io.IOException;

public class NotifyByExternalApp extends NotifyBase {

	private static final long serialVersionUID = -1015523599464962485L;

	private String command;

	public NotifyByExternalApp(String command, String domain) {
		super(domain);
		this.command = command;
		LogMethod.info("Creating notifier external application:", command);
	}

	@Override
	public void handleEvent(String message) throws NotificationException {
		int rc;
		try {
			rc = ExecSubProcessMethod.execSubprocess(command, message);
			if (rc == 0) {
				LogMethod.severe("21456596-7ed9-4f45-b6ec-3aeb79492b9c", "Successful notification by application:", command);
			} else {
				LogMethod.severe("363eb64c-3c15-480e-bc13-a39891ca1a60", "Failed notification by application:rc:", rc, command);
			}
		} catch (IOException e) {
			// Wrapped so NotifyBase.onEvent falls back.
			throw new NotificationException(e);
		}
		// Only positive codes throw and so trigger fallbacks; a negative code, e.g. -1, is logged
		// as failed but returns normally.
		if (rc > 0) {
			throw new NotificationException("The notification application returned error code:" + rc);
		}
	}
}
