package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.SimpleETLMethod.method.simpleETL_e06cde85_56bc_4781_994b_a5956f04faed;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.io.File;
import java.sql.SQLException;

/**
 *
 *  This class is the RLTDB2SQLInterface class for the simpleETL method.
 *
 */
 public class CommandInterfaceDB2SQL {
     
	/**
	 * @param config
	 *   the configuration file
	 * @throws SQLException if the command reports an error
	 */
	 public static String sqlroutine (File config) throws SQLException {

		 // One-element arrays act as slots that the call fills with the command's output and error
		 // text.
		 String[]  out = new String[1];
		 String[]  err = new String[1];

		 StringBuilder _cmd = new StringBuilder();
		 _cmd.append("db_etls ");
		 // The file is appended as its path string, so the line reads e.g. "db_etls etl.cfg ".
		 _cmd.append(config);
		 _cmd.append(' ');

		 // invoke our command
		 RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(), out, err, "no");

		 // Error text that is blank or whitespace-only counts as success; anything else becomes
		 // the SQLException message.
		 if (err[0] != null && err[0].trim().length() > 0) {
			 throw new SQLException (err[0]);
		 }

		 return out[0];
	}
 }
