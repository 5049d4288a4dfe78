/*
 * Builds a text command line for installing a command job and runs it through
 * RLTDB2SQLInterfaceMethod for callers coming from SQL, turning any reported message into an
 * SQLException.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.installRLTCommandCronJob_79496898_6eac_4db3_8e7d_68c57ac5da60;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

/**
 * <code>CommandInterfaceDB2SQL</code> is a class that helps create DB2Select calls when 
 * calling <code>installRLTCommandCronJob</code> from DB2
 *
 */
public class CommandInterfaceDB2SQL {

	public static String sqlroutine(String cmdProfile, Integer checkIntervalSec) 
	throws SQLException
	{
		String[] result = new String[1];
		String[] messages = new String[1];
		StringBuilder cmd = new StringBuilder();
		// For cmdProfile "p1" and checkIntervalSec 60 the command becomes "rlt_service_cmd_install
		// p1 60 ", trailing space included.
		cmd.append("rlt_service_cmd_install ");
		cmd.append(cmdProfile);
		cmd.append(' ');
		cmd.append(checkIntervalSec);
		cmd.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(
				cmd.toString(), 
				result, messages, "no");
		// A non-blank message counts as failure even if a result was also set.
		if (messages[0] != null && messages[0].trim().length() > 0)
			throw new SQLException(messages[0]);
		return result[0];
	}

}
