package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTEnv.method.getEnvProperty_5c0546a8_842c_41b3_bcfc_0bd81b84a402;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

/**
 * This class will execute 'com.ibm.rlt.RLTEnv.getEnvProperty' 
 * using a database connection.
 */
public class CommandInterfaceDB2SQL {
	
	/**
	 * This method will invoke the java method using DB2 SQL
	 * 
	 * @param key 
	 *	A native java string
	 * 
	 * @return
	 * 	A string 
	 * 
	 * @throws SQLException 
	 * 	If an error occurs executing the sql function
	 */
	public static java.lang.String sqlroutine(java.lang.String key) throws SQLException {
		// Out arguments
		java.lang.String[] out = new java.lang.String[1];
		java.lang.String[] err = new java.lang.String[1];
		// Execute the SQL routine
		StringBuilder _cmd = new StringBuilder();
		// The key is appended unchanged between "env_get " and a trailing space, so key "a" gives
		// "env_get a ". A null key appends the text "null".
		_cmd.append("env_get ");
		_cmd.append(key);
		_cmd.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out,err,"no");
		// Report a reported error, otherwise return the result value 
		if ((err[0] != null) && (err[0].trim().length() > 0)) {
			throw new SQLException(err[0]);
		}
		return out[0];
	}
}
