/*
 * Sends an env_del request carrying the key to the SQL interface helper; any error text that is
 * not blank becomes an SQLException.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.removeProperty_39b71674_8841_41c8_8754_51af3f0f5566;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL 
{
	public static java.lang.String sqlroutine(java.lang.String key ) throws java.sql.SQLException 
	{
		String[] out = new String[1];
		String[] err = new String[1];
		// For key db.host the command text is "env_del db.host ", trailing space included.
		StringBuilder _cmd = new StringBuilder();
		_cmd.append("env_del ");
		_cmd.append(key);
		_cmd.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");
		if (err[0] != null && err[0].trim().length() > 0)
			throw new SQLException(err[0]);
		return out[0];
	}
}
