/*
 * Sends the text command db_alias_default, followed by name and a space, through
 * RLTDB2SQLInterfaceMethod, and collects the output and error text in one-element arrays.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.setDefaultDatabaseAlias_99f70e46_aaf5_476d_8297_8d073bbe8cf2;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL
{

	public static String sqlroutine (String name)throws SQLException
	{
		String						out[]			= new String[1];
		String						err[]			= new String[1];
		StringBuilder				_cmd			= new StringBuilder();
		// For name SAMPLE the command becomes "db_alias_default SAMPLE ". A null name is appended
		// as the text null.
		_cmd.append("db_alias_default ");
		_cmd.append(name);
		_cmd.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");
		// Non-blank error text becomes an SQLException. Whitespace-only error text is ignored, and
		// out[0] is returned, which may be null.
		if (err[0]!=null && err[0].trim().length()>0)
		{
			throw new SQLException(err[0]);
		}
		else
			return out[0];
	}
}
