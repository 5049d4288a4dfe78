/*
 * Turns the eight server-start arguments into one space-separated command line that begins with
 * rlt_rest_server_start. It hands that line to rltDB2SQLInterfaceSQL along with single-slot out
 * and err arrays, and turns any non-blank error text into an SQLException.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.method.rltStartJettyHttpServer_4c0a12f7_a4e2_4be2_a781_f4eb629a0335;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL {

    public static java.lang.String sqlroutine(java.io.File feedbackFile, java.lang.String host, java.lang.Integer port, java.lang.Integer sslPort, java.lang.Boolean securePortOnly, java.io.File keyStoreFile, java.lang.String keyStorePassword, java.lang.String keyStoreMgrPassword) throws java.sql.SQLException {
    	// The one-element arrays act as out-parameters filled by the callee, and both slots start
    	// as null.
    	String[] out = new String[1];
		String[] err = new String[1];

		StringBuilder _cmd = new StringBuilder();

		_cmd.append("rlt_rest_server_start ");

		// Each argument is appended in its string form followed by a space. A null argument
		// becomes "null" and port 8080 becomes "8080", so the line always ends with a trailing
		// space.
		_cmd.append(feedbackFile);
		_cmd.append(' ');

		_cmd.append(host);
		_cmd.append(' ');

		_cmd.append(port);
		_cmd.append(' ');

		_cmd.append(sslPort);
		_cmd.append(' ');

		_cmd.append(securePortOnly);
		_cmd.append(' ');

		_cmd.append(keyStoreFile);
		_cmd.append(' ');

		_cmd.append(keyStorePassword);
		_cmd.append(' ');

		_cmd.append(keyStoreMgrPassword);
		_cmd.append(' ');

		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");
		// Error text that is blank or only whitespace is ignored, and only text with content
		// raises SQLException.
		if (err[0] != null && err[0].trim().length() > 0) {
			throw new SQLException(err[0]);
		}
		// Returns null if the callee left the output slot unset.
		return out[0];
    }
	
}
