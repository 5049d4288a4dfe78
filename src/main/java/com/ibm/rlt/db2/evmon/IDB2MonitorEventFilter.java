package com.ibm.rlt.db2.evmon;

/**
 * DB2 Evmon event filter.
 */
public interface IDB2MonitorEventFilter extends IDB2MonitorEventHandler
{
	/**
	 * Filters extend the handler interface, so one object both filters and handles events.
	 */
	public static enum ACTION { NO_CHANGE, CHANGED, KEEP, EXCLUDE }
	/**
	 * 
	 * @param evt
	 * @return action to take for the event
	 */
	public ACTION filterEvent(IDB2MonitorEvent evt);
}
