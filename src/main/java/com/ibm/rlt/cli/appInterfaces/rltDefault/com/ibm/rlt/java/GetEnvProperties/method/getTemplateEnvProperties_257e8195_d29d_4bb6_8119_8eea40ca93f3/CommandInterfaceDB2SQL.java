/*
 * Runs the fixed request "env_help " through rltDB2SQLInterfaceSQL. Any non-blank error text
 * becomes an SQLException. Otherwise the method returns the first output slot, which stays null if
 * nothing is written to it.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.java.GetEnvProperties.method.getTemplateEnvProperties_257e8195_d29d_4bb6_8119_8eea40ca93f3;

public class CommandInterfaceDB2SQL {

	public static java.lang.String sqlroutine() throws java.sql.SQLException
	{
		java.lang.String[] out = new java.lang.String[1];
		java.lang.String[] err = new java.lang.String[1];
		StringBuilder _cmd = new StringBuilder();
		_cmd.append("env_help ");

		com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");

		// Whitespace-only error text such as "  " trims to length 0 and counts as success.
		if (err[0] != null && err[0].trim().length() > 0) {
			throw new java.sql.SQLException(err[0]);
		}
		return out[0];

	}
}
