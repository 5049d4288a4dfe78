/*
 * Builds an env_set command line from the key, the quoted value and the encrypt flag, runs it
 * through RLTDB2SQLInterfaceMethod and returns the captured output.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.setEnvProperty_4e543adc_d6de_4b4d_8862_e9abb64a4e28;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL 
{
	public static java.lang.String sqlroutine(java.lang.String key, java.lang.String value, java.lang.Boolean encrypt ) throws java.sql.SQLException 
	{
		String[] out = new String[1];
		String[] err = new String[1];
		StringBuilder _cmd = new StringBuilder();
		_cmd.append("env_set ");
		_cmd.append(key);
		_cmd.append(' ');
		_cmd.append('"' + value + '"');
		_cmd.append(' ');
		_cmd.append(encrypt);
		_cmd.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");
		// Error text that is null or only whitespace counts as success, and out[0] is returned.
		if (err[0] != null && err[0].trim().length() > 0)
			throw new SQLException(err[0]);
		return out[0];
	}
}
