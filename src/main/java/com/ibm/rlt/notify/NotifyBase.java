/*
 * Gives each notifier a shared error path: onEvent runs the subclass's handleEvent and, when it
 * throws, logs the exception and passes the same message to each fallback notifier in turn.
 * Domain, fallbacks, interval and compound flag are plain state set by callers such as the
 * notification loader.
 */
package com.ibm.rlt.notify;

import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.logging.LogMethod;

public abstract class NotifyBase extends SerializableBase implements INotificationInterface {
	private static final long serialVersionUID = -7755140249083133235L;

	private INotificationInterface[] fallbacks;

	private int nextNotificationIntervalMin = 30;
	private boolean compundNotifications = true;
	private String domain;

	public NotifyBase() {
	};

	public NotifyBase(String domain) {
		this.domain = domain;
	}

	abstract public void handleEvent(String message) throws NotificationException;

	@Override
	public void onEvent(String message) {
		// Catches every Exception, including runtime ones, so a failing handler never propagates
		// out of onEvent; fallbacks run only on failure.
		try {
			handleEvent(message);
		} catch (Exception e) {
			LogMethod.warning(e);
			if (fallbacks != null) {
				for (INotificationInterface fb : fallbacks) {
					fb.onEvent(message);
				}
			}
		}
	}

	/**
	 * Replaces any existing fallbacks rather than appending to them.
	 */
	public void addFallbacks(INotificationInterface... fbs) {
		fallbacks = fbs;
	}

	@Override
	public void setNextNotificationIntervalMin(int nextNotificationIntervalMin) {
		this.nextNotificationIntervalMin = nextNotificationIntervalMin;
	}

	@Override
	public void setCompundNotifications(boolean compundNotifications) {
		this.compundNotifications = compundNotifications;
	}

	public INotificationInterface[] getFallbacks() {
		return fallbacks;
	}

	public void setFallbacks(INotificationInterface... fallbacks) {
		this.fallbacks = fallbacks;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getNextNotificationIntervalMin() {
		return nextNotificationIntervalMin;
	}

	public boolean isCompundNotifications() {
		return compundNotifications;
	}

}
