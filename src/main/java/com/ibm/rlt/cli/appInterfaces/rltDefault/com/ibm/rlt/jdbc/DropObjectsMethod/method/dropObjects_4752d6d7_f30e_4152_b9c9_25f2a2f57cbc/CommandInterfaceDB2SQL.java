/*
 * Builds a db_drop command line from the three dropObjects arguments and runs it through the DB2
 * SQL interface. Non-blank error text becomes an SQLException; otherwise the captured output is
 * returned.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DropObjectsMethod.method.dropObjects_4752d6d7_f30e_4152_b9c9_25f2a2f57cbc;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL {
	public static String sqlroutine(String[] nameFilter, String alias, Boolean doDrop)
			throws java.sql.SQLException {
		String[] out = new String[1];
		String[] err = new String[1];
		StringBuilder cmd = new StringBuilder();
		cmd.append("db_drop ");
		// A null filter appends the text "null". For example, {"A*","B*"}, "SAMPLE" and true
		// produce "db_drop A*,B* SAMPLE true " with a trailing space.
		cmd.append(nameFilter == null ? null : String.join(",", nameFilter));
		cmd.append(' ');
		cmd.append(alias);
		cmd.append(' ');
		cmd.append(doDrop);
		cmd.append(' ');
		com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(cmd.toString(), out, err, "no");
		// Whitespace-only error text is ignored, and out[0] may still be null.
		if (err[0]!=null && err[0].trim().length()>0) {
			throw new SQLException(err[0]);
		}
		return out[0];
	}
}
