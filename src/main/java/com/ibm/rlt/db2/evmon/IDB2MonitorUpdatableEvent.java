/*
 * Mutable event monitor event: a parser sets position, size, level, ids and value, decodes the
 * value from a ByteBuffer through parseValue, or stores pre-parsed structure and data.
 */
package com.ibm.rlt.db2.evmon;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface IDB2MonitorUpdatableEvent extends IDB2MonitorEvent
{
	public int setTypeId(int typeId);
	public Object setValue(Object value);
	public void setPosition(long p);
	public void setElementId(int id);
	public void setSize(int size);
	public void setLevel(int l);
	public void parseValue(ByteBuffer bPool)
			throws
				IOException,
				DB2EvmException;
	public void setParsedStructure(short[] pStruct);
	public void setParsedData(Object[] pData);
	public void clear();
}
