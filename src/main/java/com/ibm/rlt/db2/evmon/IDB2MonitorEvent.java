package com.ibm.rlt.db2.evmon;

import java.io.PrintStream;
import java.nio.ByteBuffer;

/**
* Event to be delivered to IDB2MonitorEventHandler
* Provide Event data access methods
*/
public interface IDB2MonitorEvent
{
	/**
	 * Start position of the event data in the evmon stream
	 * @return
	 */
	public long getPosition();
	
	/**
	 * Event length
	 * @return
	 */
	public int getSize();
	
	/**
	 * Position in the event tree
	 * @return
	 */
	public int getLevel();
	
	/**
	 * Type id which is not element id for events with element type
	 * @return
	 */
	public int getTypeId();
	
	/**
	 * Event element id (evmon specific)
	 * @return
	 */
	public int getElementId();
	/**
	 * The JSON handler uses this as the key unless numeric IDs are chosen, and matches its
	 * "STMT_TEXT" suffix.
	 */
	public String getEventName();
	
	/**
	 * For no-element event (type id!=1) return value depending on type.
	 * @return
	 */
	public Object getValue();
	public short[] getParsedStructure();
	public Object[] getParsedData();
	public String getValueAsString();
	public boolean isBinaryString();
	/**
	 * Narrows the return type so callers need no cast.
	 */
	public IDB2MonitorEvent clone();
	public ByteBuffer getBuffer();
	public void writeXML(PrintStream xmlOut);
	/**
	 * Used directly for WHEN.NONE events by DB2MonToJsonEventHandler.
	 */
	public void writeJSON(PrintStream jsonOut);
}
