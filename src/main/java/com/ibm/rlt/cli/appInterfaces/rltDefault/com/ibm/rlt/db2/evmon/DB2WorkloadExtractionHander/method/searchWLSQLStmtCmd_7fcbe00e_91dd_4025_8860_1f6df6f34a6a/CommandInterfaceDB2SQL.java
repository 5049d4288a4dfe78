/*
 * Builds a db_wlp_get_sql command line from a query, a database alias, a statement table name and
 * a delimiter, and runs it through RLTDB2SQLInterfaceMethod. It returns the output, or throws an
 * SQLException carrying any error text that is not blank.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander.method.searchWLSQLStmtCmd_7fcbe00e_91dd_4025_8860_1f6df6f34a6a;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

/**
 * 	Runs the db_wlp_get_sql routine for the searchWLSQLStmtCmd command and returns its output
 *
 */
public class CommandInterfaceDB2SQL {
	
	public static String sqlroutine(final String query,final String alias, final String stmtTableName, final String stmtDelim) throws SQLException { 
		String[] out = new String[1];
		String[] err = new String[1];
		StringBuilder _cmd = new StringBuilder();
		_cmd.append("db_wlp_get_sql ");
		// Only the query is wrapped in double quotes; the alias, table name and delimiter follow
		// unquoted, each trailed by one space.
		_cmd.append('"' + query + '"');
		_cmd.append(' ');
		_cmd.append(alias);
		_cmd.append(' ');
		_cmd.append(stmtTableName);
		_cmd.append(' ');
		_cmd.append(stmtDelim);
		_cmd.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(
				_cmd.toString(),
				out,
				err,
				"no");
		if (err[0] != null && err[0].trim().length() > 0) {
			throw new SQLException(err[0]);
		}
		return out[0];
	}
}
