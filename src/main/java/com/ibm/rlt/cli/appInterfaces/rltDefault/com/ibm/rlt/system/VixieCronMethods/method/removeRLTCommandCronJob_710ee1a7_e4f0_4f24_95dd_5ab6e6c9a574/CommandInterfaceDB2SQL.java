package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.removeRLTCommandCronJob_710ee1a7_e4f0_4f24_95dd_5ab6e6c9a574;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

/**
 * Access for DB2 SQL.
 *
 *	public static void com.ibm.rlt.system.VixieCronMethods.removeRLTCommandCronJob(String cmdProfile, boolean removeScript,
			boolean removeSvcFolder, com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface _ui) throws Exception
 */
public class CommandInterfaceDB2SQL
	{
	/**
	 * SQL Routine for method removeRLTCommandCronJob
	 *
	 *<li>- {@link RLTDB2SQLInterfaceMethod#rltDB2SQLInterfaceSQL}
	 *
	 * @return A text variable containing the output from the command for CLOB
	 *
	 * @see RLTDB2SQLInterfaceMethod#rltDB2SQLInterfaceSQL
	 *
	 * @throws SQLException if the command reports an error
	 */
	public static String sqlroutine(String cmdProfile) throws SQLException
		{
		// These single-slot arrays are filled by the call below with output and error text.
		String[] out= {null};
		String[] err= {null};
		StringBuilder cmd=new StringBuilder();
		// The command word sent is rlt_service_cmd_remove. Only cmdProfile is passed, so neither
		// remove flag is included, and a null cmdProfile becomes the text "null".
		cmd.append("rlt_service_cmd_remove ");
		cmd.append(cmdProfile);
		cmd.append(' ');
		//Send command execution to DB2 CLI
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(cmd.toString(),out,err,"no");
		// A blank or whitespace-only err is treated as success, and the returned out[0] may then
		// be null.
		if(err[0] !=null && err[0].trim().length()>0)
			{
			//fail
			throw new SQLException(err[0]);
			}
		else
			{
			//succeeded
			return out[0];
			}
		}
	}
