package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.db2.KRBConnectMethods.method.kerberosEnvCheck_48247afe_afb9_4f87_afce_c286f54c9524;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

/**
 *
 *  This class is the RLTDB2SQLInterface class for the kerberosEnvCheck method.
 *
 */
 public class CommandInterfaceDB2SQL {
     
	/**
	 * @param dbAlias
	 *   the database alias
	 * @param krbDomain
	 *   the Kerberos domain
	 * @throws java.sql.SQLException if the command reports an error
	 */
	 public static String sqlroutine (java.lang.String dbAlias,java.lang.String krbDomain) throws java.sql.SQLException {

		 String[]  out = new String[1];
		 String[]  err = new String[1];

		 // With alias MYDB and domain EXAMPLE.COM the line is "db2_krb_env_check MYDB EXAMPLE.COM
		 // "; a null argument is appended as the text "null".
		 StringBuilder _cmd = new StringBuilder();
		 _cmd.append("db2_krb_env_check ");
		 _cmd.append(dbAlias);
		 _cmd.append(' ');
		 _cmd.append(krbDomain);
		 _cmd.append(' ');

		 // invoke our command
		 RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");

		 // Whitespace-only error text is ignored; non-blank text is thrown as SQLException.
		 if (err[0] != null && err[0].trim().length() > 0) {
			 throw new SQLException (err[0]);
		 }

		 return out[0];
	 }
 }
