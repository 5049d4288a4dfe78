/*
 * Builds a text command: db_list_tables, then each argument followed by a space. It passes the
 * command to RLTDB2SQLInterfaceMethod and turns any nonblank error text into a SQLException.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getAllTables_4fe05a20_2be7_4c6f_8ea5_c5ab6d46b346;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL 
{
	public static String sqlroutine(String dbname , String filter , String objectType) throws SQLException
	{
		String[]out = new String[1];
		String[] err = new String[1];
		StringBuilder _cmd = new StringBuilder();
		  // Example: SAMPLE, % and T give "db_list_tables SAMPLE % T ", trailing space included.
		  _cmd.append("db_list_tables ");

		  _cmd.append(dbname);
		  _cmd.append(' ');

		  _cmd.append(filter);
		  _cmd.append(' ');

		  _cmd.append(objectType);
		  _cmd.append(' ');

		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString() , out, err , "no");
		// Null or all-blank error text counts as success, and out[0] is returned as the call left
		// it.
		if(err[0] != null && err[0].trim().length() != 0)
			throw new SQLException(err[0]);

		return out[0];
	}
}
