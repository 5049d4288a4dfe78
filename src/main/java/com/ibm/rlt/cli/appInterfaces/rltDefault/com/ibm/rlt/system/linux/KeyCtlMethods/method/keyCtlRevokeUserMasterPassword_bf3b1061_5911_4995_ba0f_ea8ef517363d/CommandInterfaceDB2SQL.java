package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.linux.KeyCtlMethods.method.keyCtlRevokeUserMasterPassword_bf3b1061_5911_4995_ba0f_ea8ef517363d;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

/**
 * Lead SQL interface.  
 */
public class CommandInterfaceDB2SQL {

	/**
	 * Instance constructor
	 * 
	 */
	public CommandInterfaceDB2SQL() {
		super();
	}

	/**
	 * Trigger method execution.
	 * 
	 * @return
	 * @throws SQLException
	 */
	public static String sqlroutine() throws SQLException {
		// method output variable. 
		String[] out = new String[1];
		// method errors variable.
		String[] err = new String[1];
		// method commands stream. 
		StringBuilder _cmd = new StringBuilder();
		// Command word with a trailing space, in the same form as the other commands.
		_cmd.append("logout ");
		// execute commands via framework rlt interface method. 
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");		
		// A non-blank error text is treated as failure. Otherwise whatever output the framework
		// set, possibly null, is returned.
		if (err[0] != null && err[0].trim().length() > 0) {
			throw new SQLException(err[0]);
		} else {
			// return method output.
			return out[0];
		}
	}

}
