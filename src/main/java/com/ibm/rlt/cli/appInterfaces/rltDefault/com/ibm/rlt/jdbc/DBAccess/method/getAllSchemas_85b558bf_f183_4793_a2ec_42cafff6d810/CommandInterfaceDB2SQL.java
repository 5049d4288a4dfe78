/*
 * Builds a db_schemas text command for a database name and passes it to RLTDB2SQLInterfaceMethod.
 * It returns the raw output string, or throws SQLException when error text comes back.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getAllSchemas_85b558bf_f183_4793_a2ec_42cafff6d810;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

/** 
 * This class allows you to invoke the following method: 
 * <br />public static java.lang.String[] com.ibm.rlt.jdbc.DBAccess.getAllSchemas(java.lang.String) throws java.sql.SQLException
 */
public class CommandInterfaceDB2SQL {
	public static String sqlroutine(java.lang.String dbname) throws java.sql.SQLException {
 		// These one-element arrays serve as out-parameters that the call fills in.
 		java.lang.String[] out = new String[1];
 		java.lang.String[] err = new String[1];
		StringBuilder _cmd = new StringBuilder();
		// For dbname SAMPLE, the command becomes "db_schemas SAMPLE ". A null dbname is appended
		// as the text null.
		_cmd.append("db_schemas ");
		_cmd.append(dbname);
		_cmd.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");
		// Only non-blank error text causes a failure; error text made only of spaces is ignored
		// and out[0] is returned.
		if ((err[0] != null) && (err[0].trim().length() > 0))
			throw new java.sql.SQLException(err[0]);
		return out[0];
	}
}
