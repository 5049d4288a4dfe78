package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.wlTestCtl_16431a3a_6201_4dbc_b5e7_dcb3e4e625c5;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;
import java.sql.Timestamp;

public class CommandInterfaceDB2SQL {

	/**
	 * Runs the wlTestCtl command through the RLT DB2 SQL interface and returns
	 * its output; a non-blank error output is thrown as an SQLException.
	 */
	static public String sqlroutine(String alias, String op, String testName, Timestamp startTs) throws SQLException {
		// One-element arrays act as out parameters that the interface call fills.
		String[] out = new String[1];
		String[] err = new String[1];

		StringBuilder cmd = new StringBuilder();
		cmd.append("wlTestCtl ");
		cmd.append(alias);
		cmd.append(' ');
		cmd.append(op);
		cmd.append(' ');
		cmd.append(testName);
		cmd.append(' ');
		cmd.append(startTs);
		cmd.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(cmd.toString(), out, err, "no");
		// Whitespace-only error text counts as no error, and the output is returned even if it is
		// null.
		if (err[0] != null && err[0].trim().length() > 0) {
			throw new SQLException(err[0]);
		}
		return out[0];
	}

}
