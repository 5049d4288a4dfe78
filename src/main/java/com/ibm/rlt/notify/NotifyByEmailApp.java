/*
 * Notifier that emails each event message using the SMTP settings stored in the environment under
 * the alias prefix.
 */
package com.ibm.rlt.notify;

import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.SendEmailMethod;
import javax.mail.MessagingException;

import java.io.IOException;

public class NotifyByEmailApp extends NotifyBase {

	private static final long serialVersionUID = -6210925186904460142L;

	private String alias;
	/**
	 * Shadows the base class's domain; the overridden getter and setter read and write this copy
	 * only.
	 */
	private String domain;

	public NotifyByEmailApp(String alias, String domain) throws MessagingException {
		super(domain);
		this.alias = alias;
		this.domain = domain;
	}

	@Override
	public void handleEvent(String message) throws NotificationException {
		try {
			// A message of "-" or starting with "file:" or "http" is treated by sendEmail as a
			// source to read the body from.
			SendEmailMethod.sendEmail(alias, message);
			LogMethod.severe("9275f328-a82d-4149-b55a-b2c41d586750", "Successful Notification by Email alias:", alias, " message:", message);
		} catch (javax.mail.MessagingException | IOException e) {
			LogMethod.severe("97430e8a-8925-4820-bea7-453ab113db35", "Failed Notification by Email alias:", alias, " message:", message);
			throw new NotificationException(e);
		}
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public String getDomain() {
		return domain;
	}

	@Override
	public void setDomain(String domain) {
		this.domain = domain;
	}

}
