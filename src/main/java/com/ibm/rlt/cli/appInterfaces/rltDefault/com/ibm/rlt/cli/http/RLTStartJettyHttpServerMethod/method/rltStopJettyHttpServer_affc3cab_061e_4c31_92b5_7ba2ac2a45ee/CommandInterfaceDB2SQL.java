/*
 * Runs a shutdown request for a port through RLTDB2SQLInterfaceMethod and returns its standard
 * output, turning any non-blank error text into an SQLException.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.cli.http.RLTStartJettyHttpServerMethod.method.rltStopJettyHttpServer_affc3cab_061e_4c31_92b5_7ba2ac2a45ee;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL
{

	public static String sqlroutine(Integer port) throws SQLException
	{

		/* Local Variables */
		String[] _stdout = new String[ 1 ];
		String[] _stderr = new String[ 1 ];

		// For port 8080 the command text is "shutdown 8080 ", trailing space included; a null port
		// appends the text null.
		StringBuilder _cmd = new StringBuilder();
		_cmd.append("shutdown ");
		_cmd.append(port);
		_cmd.append(' ');

		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), _stdout, _stderr, "no");

		if (((_stderr[ 0 ] != null) && (_stderr[ 0 ].trim().length() > 0)))
		{
			throw new SQLException(_stderr[ 0 ]);
		}

		return _stdout[ 0 ];

	}

}
