/*
 * Builds a space-separated rlt_env_arch command from the three archive arguments and sends it
 * through RLTDB2SQLInterfaceMethod. The routine returns that call's output text, or raises its
 * error text as an SQLException.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTSysCommands.method.archiveRLTEnv_1ecfc386_628e_4ca8_9687_bf10356f0809;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.io.File;
import java.sql.SQLException;

public class CommandInterfaceDB2SQL {

	// method:        public static void com.ibm.rlt.RLTSysCommands.archiveRLTEnv(boolean,boolean,java.io.File) throws java.io.IOException
	// entity:                com.ibm.rlt.RLTSysCommands

	public static java.lang.String sqlroutine(Boolean excludecodebase,Boolean excludeLogAndPids,File archive) throws SQLException {
		// The one-element arrays are handed to the call, and their first slots are read back
		// afterwards as output and error text.
		String[] out = new String[1];
		String[] err = new String[1];
		StringBuilder _cmd = new StringBuilder();
		// For true, false and new File("env.zip") the text becomes "rlt_env_arch true false
		// env.zip " with a trailing space, because each value is followed by a space.
		_cmd.append("rlt_env_arch ");
		_cmd.append(excludecodebase); _cmd.append(' ');
		_cmd.append(excludeLogAndPids); _cmd.append(' ');
		_cmd.append(archive); _cmd.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(),out,err,"no");
		// Only non-blank error text is thrown. Otherwise out[0] is returned, and it stays null if
		// the call left it unset.
		if( err[0] != null && err[0].trim().length() > 0 ){
			throw new SQLException(err[0]);
		}
		return out[0];
 	}
}
