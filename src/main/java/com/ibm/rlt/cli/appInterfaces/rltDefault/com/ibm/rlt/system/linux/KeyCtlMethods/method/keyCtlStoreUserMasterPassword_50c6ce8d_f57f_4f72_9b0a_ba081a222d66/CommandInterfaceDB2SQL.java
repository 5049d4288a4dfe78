package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.system.linux.KeyCtlMethods.method.keyCtlStoreUserMasterPassword_50c6ce8d_f57f_4f72_9b0a_ba081a222d66;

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
	 * @param password
	 * @return
	 * @throws SQLException
	 */
	public static String sqlroutine(String password) throws SQLException {
		// method output variable. 
		String[] out = new String[1];
		// method errors variable.
		String[] err = new String[1];
		// method commands stream. 
		StringBuilder _cmd = new StringBuilder();
		_cmd.append("login ");
		// The password is appended as is, with no quoting. For example, x gives the stream "login
		// x ". A null password appends the text null.
		_cmd.append(password);
		_cmd.append(' ');
		// execute commands via framework rlt interface method. 
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");		
		// Blank or null error text means success; the output is returned even if null.
		if (err[0] != null && err[0].trim().length() > 0) {
			throw new SQLException(err[0]);
		} else {
			// return method output.
			return out[0];
		}
	}

}
