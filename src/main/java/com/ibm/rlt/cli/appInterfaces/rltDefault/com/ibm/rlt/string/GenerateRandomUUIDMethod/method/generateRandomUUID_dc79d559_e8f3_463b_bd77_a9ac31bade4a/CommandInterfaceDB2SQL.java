/*
 * Runs the uuid command for an alias through the DB2 SQL interface and returns its output as a
 * string, throwing SQLException when the call reports error text.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.string.GenerateRandomUUIDMethod.method.generateRandomUUID_dc79d559_e8f3_463b_bd77_a9ac31bade4a;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL
{
	public static String sqlroutine(String  alias) 
	throws SQLException 
	{
		String _return = null;
		// One-element arrays act as holders that the interface call can fill with output and error
		// text.
		String[] out = {null};
		String[] err = {null};
		// For alias "db1" the command text is "uuid db1 ", including the trailing space; a null
		// alias is appended as "null".
		StringBuilder _cmd = new StringBuilder();
		_cmd.append("uuid ");
		_cmd.append(alias);
		_cmd.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(),out,err,"no");
		// Whitespace-only error text counts as no error; otherwise out[0] is returned as is and
		// may be null.
		if(err[0]!=null && err[0].trim().length()>0)
		{
			throw new SQLException(err[0]);
		}
		else
		{
			_return=out[0];
		}
		
		return _return;
	}
}
