/*
 * Sends the kill command as one text line through RLTDB2SQLInterfaceMethod and turns any non-blank
 * error text into an SQLException.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSysCommands.method.kill_10f8dbe4_00b3_4bd2_b9af_5470b194f70f;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.io.File;
import java.sql.SQLException;

public class CommandInterfaceDB2SQL {

	public static String sqlroutine(File pwd, java.lang.Integer maxWaitSec) throws SQLException  {
		String[] out = new String[1];
		String[] err = new String[1];
		// For pwd /tmp/rlt and maxWaitSec 30 this builds "kill /tmp/rlt 30 ", trailing space
		// included; a null argument is appended as the text null.
		StringBuilder _cmd = new StringBuilder();
		_cmd.append("kill ");
		_cmd.append(pwd);
		_cmd.append(' ');
		_cmd.append(maxWaitSec);
		_cmd.append(' ');

		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");
		// Whitespace-only error text is ignored; otherwise out[0] is returned, which may be null
		// if nothing was written to it.
		if (err[0]!=null && err[0].trim().length()>0) {
			throw new SQLException(err[0]);
		}
		return out[0];
	}
}
