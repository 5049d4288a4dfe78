/*
 * Closes a DBAccess when it is non-null and ignores a null argument.
 */
package com.ibm.rlt.java;

import com.ibm.rlt.jdbc.DBAccess;

public class CloseDBAccessMethod {
	public static void  close(DBAccess dba) {
		if(dba != null) dba.close();
	}
}
