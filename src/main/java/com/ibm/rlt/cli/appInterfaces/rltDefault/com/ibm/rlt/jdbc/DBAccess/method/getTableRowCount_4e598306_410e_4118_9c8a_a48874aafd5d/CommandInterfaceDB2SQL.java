package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.getTableRowCount_4e598306_410e_4118_9c8a_a48874aafd5d;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL {

	public static String sqlroutine (
		String dbAlias,
		String name,
		Boolean exact)	
		throws SQLException
	{
		// run the single command to do the function
		String[] out = new String[1];
		String[] err = new String[1];
		// For dbAlias SAMPLE, name T1 and exact true, this builds "db_table_rowcount SAMPLE T1
		// true " with a trailing space.
		StringBuilder _cmd = new StringBuilder();
		_cmd.append("db_table_rowcount");
		_cmd.append(' ');
		_cmd.append(dbAlias);
		_cmd.append(' ');
		_cmd.append(name);
		_cmd.append(' ');
		_cmd.append(exact);
		_cmd.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");
		// return the error if there is one
		if (err[0] != null && err[0].trim().length() > 0) {
			// Reached only for non-blank error text; whitespace-only text counts as success.
			throw new SQLException(err[0]);
		}
		// return the output 
		return out[0];
	}
}
