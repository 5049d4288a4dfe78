/*
 * Builds a text command: db_table_info, then alias, tableFQN, level, objectType and details, each
 * followed by a space. It runs the command through RLTDB2SQLInterfaceMethod and turns nonblank
 * error text into a SQLException.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableInfo_c90353dd_c843_4901_9b20_437d109a50e9;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL 
{
	public static String sqlroutine(String alias , String tableFQN , String level , String objectType , String details) throws SQLException
	{
		String[]out = new String[1];
		String[] err = new String[1];
		StringBuilder _cmd = new StringBuilder();
		  // Arguments are not quoted, so a value containing spaces becomes several space-separated
		  // tokens. A null argument appends the text null.
		  _cmd.append("db_table_info ");

		  _cmd.append(alias);
		  _cmd.append(' ');

		  _cmd.append(tableFQN);
		  _cmd.append(' ');

		  _cmd.append(level);
		  _cmd.append(' ');

		  _cmd.append(objectType);
		  _cmd.append(' ');

		  _cmd.append(details);
		  _cmd.append(' ');

		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString() , out, err , "no");
		// One-element arrays carry output and error back. Null or blank error means success, and
		// out[0] is returned unchanged.
		if(err[0] != null && err[0].trim().length() != 0)
			throw new SQLException(err[0]);

		return out[0];
	}
}
