/*
 * Callback contract for notifiers that receive event messages and notification settings.
 */
package com.ibm.rlt.notify;

public interface INotificationInterface {

	public void onEvent(String message);

	public void setNextNotificationIntervalMin(int interval);

	public void setCompundNotifications(boolean compund);

}
