/*
 * Runs the encrypt-environment-property action through the DB2 SQL interface by building a command
 * line and returning its output text.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.encryptEnvProperty_d86212d2_d131_45d5_bee4_334693a19124;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL {

	public static String sqlroutine(String key, Boolean encrypt) throws SQLException {
		String[] out = new String[1];
		String[] err = new String[1];
		StringBuilder _cmd = new StringBuilder();
		_cmd.append("env_encrypt ");
		_cmd.append(key);
		_cmd.append(' ');
		_cmd.append(encrypt);
		_cmd.append(' ');
		// For key "a" and encrypt true, the command sent is "env_encrypt a true " with a trailing
		// space.
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");
		// Any non-blank error text becomes an SQLException. Otherwise the first output element is
		// returned, which may be null.
		if (err[0] != null && err[0].trim().length() > 0)
			throw new SQLException(err[0]);
		return out[0];
	}
}
