package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.crypto.MessageDigestMethod.method.checkMessageDigestAlgorithm_515bc61d_7d66_42dd_943a_7dd3fb0bbf02;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

/**
 * SQL routine interface for static method com.ibm.rlt.crypto.MessageDigestMethod.checkMessageDigestAlgorithm(java.lang.String) throws java.security.NoSuchAlgorithmException.  sqlroutine() runs the crypto_md_check command through the RLT SQL interface. An SQLException is thrown if the returned error string is not null and not blank.
 * 
 */
@SuppressWarnings("all")
public class CommandInterfaceDB2SQL {

	/**
	 * Execute the external SQL routine.
	 * @param algorithm Option: IN, Data Type: java.lang.String
	 * @return the command output
	 */
	public static String sqlroutine(String algorithm) throws SQLException {
		// One-element arrays are passed to the call and read back afterwards. Both start as null.
		String[] out = new String[1];
		String[] err = new String[1];
		StringBuilder _cmd = new StringBuilder();

		_cmd.append("crypto_md_check ");
		// The algorithm is appended unquoted; a null value appends the text "null".
		_cmd.append(algorithm);
		_cmd.append(' ');

		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");

		// A null or whitespace-only error string counts as success.
		if (err[0] != null && err[0].trim().length() > 0) {
			throw new SQLException(err[0]);
		}

		// Returned as is; it stays null if the call never set it.
		return out[0];
	}
}
