/*
 * Builds a space-separated command text from its nine arguments and hands it to
 * RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL. It then turns any non-blank error text into an
 * SQLException, or otherwise returns the output text.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createConnectionsEvmonStoreInFilesCmd_7426b681_26b1_4ac8_b31d_1455de89792d;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL {

	public static String sqlroutine(java.lang.String alias,java.lang.String evmon,java.io.File storageLocation,java.lang.Boolean createStdFolder,java.lang.Integer maxFiles,java.lang.Integer maxFileSizePages,java.lang.Boolean enabled,java.lang.Boolean autostart,java.lang.Boolean simulate) throws SQLException{
		// Single-element arrays hold the results and are read back after rltDB2SQLInterfaceSQL
		// returns. err[0] decides whether the call failed, and out[0] is the returned result.
		String [] out = new String[1];
		String [] err = new String[1];
		java.lang.StringBuilder _cmd = new java.lang.StringBuilder();
		// Example: alias SAMPLE, evmon CONMON, storageLocation /tmp/ev, true, 10, 1000, true,
		// false, false produces "db2_evmon_create_con_files SAMPLE CONMON /tmp/ev true 10 1000
		// true false false ", with a trailing space. A null argument appends the word null, and
		// the File contributes its toString() path.
		_cmd.append("db2_evmon_create_con_files");
		_cmd.append(' ');
		_cmd.append(alias);
		_cmd.append(' ');
		_cmd.append(evmon);
		_cmd.append(' ');
		_cmd.append(storageLocation);
		_cmd.append(' ');
		_cmd.append(createStdFolder);
		_cmd.append(' ');
		_cmd.append(maxFiles);
		_cmd.append(' ');
		_cmd.append(maxFileSizePages);
		_cmd.append(' ');
		_cmd.append(enabled);
		_cmd.append(' ');
		_cmd.append(autostart);
		_cmd.append(' ');
		_cmd.append(simulate);
		_cmd.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");
		// Only non-blank error text counts as a failure. A null, empty or whitespace-only err[0]
		// falls through to returning out[0], which can itself be null.
		if(err[0]!=null && err[0].trim().length()>0){
			throw new SQLException(err[0]);
		} else {
			return out[0];
		}
	}
}
