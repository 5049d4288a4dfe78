package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2SessionMethods.method.getSQLStatement_faf40a0d_29a4_4f1c_a306_d1609cfe945c;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.io.File;
import java.sql.SQLException;

/**
 *  Control invocation of RLT DB2 SQL statement interface
 */
public class CommandInterfaceDB2SQL {

	/**
	 * Builds a db2_get_stmt command line from the arguments and runs it through
	 * the RLT DB2 SQL interface.
	 *
	 * @return the interface output
	 * @throws SQLException if the interface reports an error
	 */
	public static String sqlroutine(String alias, Integer applHandle, Integer uow_id,
			Integer activity_id, String stmtSelector, String source, File output)
			throws SQLException {

		String[] out = new String[1];
		String[] err = new String[1];

		StringBuilder _cmd = new StringBuilder();
		_cmd.append("db2_get_stmt ");
		_cmd.append(alias);
		_cmd.append(' ');
		_cmd.append(applHandle);
		_cmd.append(' ');
		_cmd.append(uow_id);
		_cmd.append(' ');
		_cmd.append(activity_id);
		_cmd.append(' ');
		_cmd.append('"' + stmtSelector + '"');
		_cmd.append(' ');
		_cmd.append(source);
		_cmd.append(' ');
		_cmd.append(output);
		_cmd.append(' ');

		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");

		if (err[0] != null && err[0].trim().length() > 0) {
			throw new SQLException(err[0]);
		}

		return out[0];

	}
}
