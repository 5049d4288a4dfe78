/*
 * Callback that receives each DB2ActivityDescriptor handed to it.
 */
package com.ibm.rlt.db2.evmon;

public interface IDB2ActivityHandler
{
	public void handle(DB2ActivityDescriptor activity);
}
