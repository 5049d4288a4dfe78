package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.VixieCronMethods.method.listRLTCommandCronJobs_1287b26d_c881_47ed_a99c_d1778dcf92fd;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

/**
 * Access for DB2 SQL.
 *
 *	public static void com.ibm.rlt.system.VixieCronMethods.listRLTCommandCronJobs(String regexp, String info,
			com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface _ui) throws Exception
 */
public class CommandInterfaceDB2SQL
	{
	/**
	 * SQL Routine for method listRLTCommandCronJobs
	 *
	 *<li>- {@link RLTDB2SQLInterfaceMethod#rltDB2SQLInterfaceSQL}
	 *
	 * @return A text variable containing the output from the command for CLOB
	 *
	 * @see RLTDB2SQLInterfaceMethod#rltDB2SQLInterfaceSQL
	 *
	 * @throws SQLException if the command reports an error
	 */
	public static String sqlroutine(String regexp) throws SQLException
		{
		// These one-element arrays act as out-parameters that the call below fills.
		String[] out= {null};
		String[] err= {null};
		StringBuilder cmd=new StringBuilder();
		cmd.append("listRLTCommandCronJobs ");
		cmd.append(regexp);
		// A null regexp is appended as the text "null". Only regexp is sent; info and _ui never
		// reach this command.
		cmd.append(' ');
		//Send command execution to DB2 CLI
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(cmd.toString(),out,err,"no");
		// Only non-blank error text is treated as failure. Whitespace-only err counts as success,
		// and out[0] is returned even if it is still null.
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
