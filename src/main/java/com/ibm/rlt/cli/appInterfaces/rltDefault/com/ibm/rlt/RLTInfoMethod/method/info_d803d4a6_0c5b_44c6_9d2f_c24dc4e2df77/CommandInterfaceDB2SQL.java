package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.RLTInfoMethod.method.info_d803d4a6_0c5b_44c6_9d2f_c24dc4e2df77;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

/**
 * A command definition for RLTInfoMethod.info 
 * 
 */
public class CommandInterfaceDB2SQL 
{


	/**
	 * Builds the command text "info <outputFormat> ". For example, "xml" gives "info xml ", and a
	 * null format is appended as "null". Any error text that is not blank becomes an SQLException.
	 */
	public static String sqlroutine(String outputFormat) throws SQLException
	{

		String []out = new String[1] ;
		String []err = new String[1] ;
		
		StringBuilder _cmd = new StringBuilder();
	
		_cmd.append("info ");
		_cmd.append(outputFormat);
		_cmd.append(' ');

		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(),out,err,"no");
		// any error text reported by the command is raised as an SQL error
		if(err[0] != null && err[0].trim().length()>0)
		{
			throw new SQLException(err[0]);
		}

		return out[0];
		
		
	}
	

}
