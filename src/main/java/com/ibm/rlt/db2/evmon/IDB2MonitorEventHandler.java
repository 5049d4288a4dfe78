package com.ibm.rlt.db2.evmon;

import com.ibm.rlt.java.ISerializable;

import java.io.File;
import java.util.Map;

/**
* Handler of parsed DB2 event monitor events
*/
public interface IDB2MonitorEventHandler
{
	/**
	 * BEGIN and END bracket an event; element events get both. The JSON handler passes NONE events
	 * to writeJSON.
	 */
	enum WHEN { BEGIN, END, NONE };
	/**
	 * Main function to work on DB2 event
	 * @param evt
	 * @param when
	 */
	public void handleEvent(IDB2MonitorEvent evt, WHEN when);
	
	/**
	 * Enable filtering of events before parsing them.
	 * @return if null then dont use spec, else spec used to decode binary evmon data
	 */
	public Map<Short, short[]> getEventSpec();
	public void flushData();
	public void close();
	// Called when segment is closed and report completed for it.
	public void segmentClose();
	/**
	 * Receives statistics keyed by name for the given file.
	 */
	public void updateStats(String fileName, Map<String, Object> stats);
	public void setProcessedSegment(File seg)
				throws
					ISerializable.InitException;
}
