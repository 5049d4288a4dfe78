/*
 * Sends an env_set_pwd request with the key and encrypt flag to the SQL interface helper; any
 * error text that is not blank becomes an SQLException.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.setEnvPasswordProperty_9171ccd3_097c_4fa8_9c6e_716343c27094;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL 
{
	public static java.lang.String sqlroutine(java.lang.String key, java.lang.Boolean encrypt ) throws java.sql.SQLException 
	{
		String[] out = new String[1];
		String[] err = new String[1];
		StringBuilder _cmd = new StringBuilder();
		_cmd.append("env_set_pwd ");
		_cmd.append(key);
		_cmd.append(' ');
		// Appending a Boolean writes true, false or null, so key pw with true gives "env_set_pwd
		// pw true ".
		_cmd.append(encrypt);
		_cmd.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");
		if (err[0] != null && err[0].trim().length() > 0)
			throw new SQLException(err[0]);
		return out[0];
	}
}
