/*
 * Builds the command text "rlt_svcc <name> " and runs it through
 * RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL. It returns out[0], or throws SQLException when
 * err[0] holds non-blank text.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.worker.WorkerContainerSvc.method.svcContainer_76d47ae1_e0ed_4758_b767_61a25ddfe1a1;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL {

	public static String sqlroutine(String name) throws SQLException {
		// One-element arrays are handed to rltDB2SQLInterfaceSQL to receive its output and error
		// text.
		String[] out = new String[1];
		String[] err = new String[1];

		StringBuilder _cmd = new StringBuilder();

		_cmd.append("rlt_svcc ");
		// For a name of "w1", the command becomes "rlt_svcc w1 ". A null name appends the text
		// "null".
		_cmd.append(name);
		_cmd.append(' ');

		RLTDB2SQLInterfaceMethod
				.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err,
						"no");

		// Whitespace-only or null error text is not treated as a failure, so out[0] is returned
		// even if it is null.
		if (err[0] != null && err[0].trim().length() > 0) {
			throw new SQLException(err[0]);
		}

		return out[0];
	}

}
