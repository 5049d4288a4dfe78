/*
 * Builds a db2_evmon_create_indexes command line from alias and evmon, runs it through
 * RLTDB2SQLInterfaceMethod, and either returns the first log line or throws SQLException with the
 * reported error.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2EventMonitorMethods.method.createEventMonitorIndexes_8ca78ae5_31a8_4032_bcca_c94f16ed20fe;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL{
	public static java.lang.String sqlroutine(
			java.lang.String alias,
			java.lang.String evmon ) throws SQLException {

		java.lang.String returnValue = null;
		String[] errorMsg = new String[1];
		String[] loglines = new String[1];
		java.lang.StringBuilder command = new java.lang.StringBuilder();

		// For alias SAMPLE and evmon CONNEVM the text becomes "db2_evmon_create_indexes SAMPLE
		// CONNEVM " with a trailing space.
		command.append("db2_evmon_create_indexes ");
		command.append(alias);
		command.append(' ');
		command.append(evmon);
		command.append(' ');

		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(command.toString(), loglines, errorMsg, "no");
		// A null or whitespace-only error message counts as success.
		if (errorMsg[0] == null || errorMsg[0].trim().length() <= 0){
			returnValue = loglines[0];
		}else{
			throw new SQLException(errorMsg[0]);
		}
		
		return returnValue;
	}
}
