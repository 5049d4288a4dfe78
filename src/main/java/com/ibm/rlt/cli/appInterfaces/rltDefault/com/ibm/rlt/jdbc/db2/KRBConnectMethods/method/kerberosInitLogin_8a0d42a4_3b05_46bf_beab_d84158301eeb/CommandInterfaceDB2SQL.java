/*
 * Builds a space-separated rlt_krb command line from the thirteen kerberosInitLogin arguments and
 * runs it through RLTDB2SQLInterfaceMethod. Any non-blank error text becomes an SQLException;
 * otherwise the first output string is returned.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosInitLogin_8a0d42a4_3b05_46bf_beab_d84158301eeb;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

@SuppressWarnings("all")
public class CommandInterfaceDB2SQL {
	
	public static String sqlroutine(
		java.lang.String cmd
		,java.lang.String[] cmdOpts
		,java.lang.String principal
		,java.lang.Boolean forwardable
		,java.lang.Boolean proxiable
		,java.lang.Boolean useKeyTab
		,java.lang.Boolean append
		,java.lang.Boolean delete
		,java.lang.Boolean deleteAll
		,java.io.File cacheFileName
		,java.io.File keyTabFileName
		,java.lang.String keyVersionNo
		,java.lang.Boolean help
		) throws SQLException{
		String[] out = new String[1];
		String[] err = new String[1];
		StringBuilder _cmd = new StringBuilder();
		_cmd.append("rlt_krb ");
		_cmd.append(cmd);
		_cmd.append(' ');
		// StringBuilder appends null as the text null, so a null array or argument still fills one
		// position. For example, {"a","b"} becomes a,b, and the line ends with a trailing space
		// after help.
		_cmd.append(cmdOpts == null ? null : String.join(",", cmdOpts));
		_cmd.append(' ');
		_cmd.append(principal);
		_cmd.append(' ');
		_cmd.append(forwardable);
		_cmd.append(' ');
		_cmd.append(proxiable);
		_cmd.append(' ');
		_cmd.append(useKeyTab);
		_cmd.append(' ');
		_cmd.append(append);
		_cmd.append(' ');
		_cmd.append(delete);
		_cmd.append(' ');
		_cmd.append(deleteAll);
		_cmd.append(' ');
		_cmd.append(cacheFileName);
		_cmd.append(' ');
		_cmd.append(keyTabFileName);
		_cmd.append(' ');
		_cmd.append(keyVersionNo);
		_cmd.append(' ');
		_cmd.append(help);
		_cmd.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");
		// Whitespace-only error text is ignored, and out[0] is returned even if it is null.
		if (err[0] != null && err[0].trim().length() > 0) {
			throw new SQLException(err[0]);
		}
		return out[0]; 
	}
}
