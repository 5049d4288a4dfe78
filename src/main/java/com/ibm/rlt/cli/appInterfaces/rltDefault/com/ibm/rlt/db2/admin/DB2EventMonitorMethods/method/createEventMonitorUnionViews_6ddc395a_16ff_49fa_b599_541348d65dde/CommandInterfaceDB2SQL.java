/*
 * Sends createEventMonitorUnionViews as one db2_evmon_create_views command line through
 * RLTDB2SQLInterfaceMethod. The call's output and error text come back in one-element arrays.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createEventMonitorUnionViews_6ddc395a_16ff_49fa_b599_541348d65dde;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL {
	public static String sqlroutine(String dbalias,String[] evmons,Boolean force) throws SQLException {
		String[] out = new String[1];
		String[] err = new String[1];
		StringBuilder _cmd = new StringBuilder();
		// For dbalias "SAMPLE", evmons {"A","B"} and force true, the command is
		// "db2_evmon_create_views SAMPLE A,B true " with a trailing space. Null evmons or a null
		// force is written as the text null.
		_cmd.append("db2_evmon_create_views ").append(dbalias).append(' ').append(evmons == null ? null : String.join(",", evmons)).append(' ').append(force).append(' ').append(""); 
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(),out,err,"no");
		// Error text that is blank or only whitespace is ignored, and out[0] is returned as is.
		if (err[0] != null && err[0].trim().length() > 0) throw new SQLException(err[0]); 
		return out[0];
	}
}
