package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.endWLCapture_e4d8bd7e_e3d5_4abe_8c62_5438838415a6;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL {
	
	
	/**
	 * Runs the endWLCapture command through the DB2 SQL interface
	 * @param wldbAlias the wldb alias
	 * @param test_name the test name
	 * @param wlpRootFQN the workload table FQN
	 * 
	 * @return the command output
	 * @throws SQLException if the command reports an error
	 */
	public static String sqlroutine(String wldbAlias, String test_name, String wlpRootFQN) throws SQLException {
		String []out = new String[1];
		String []err = new String[1];
		
		// Builds space-separated text; for example, WLDB, T1 and S.R give "endWLCapture WLDB T1
		// S.R " with a trailing space, and a null argument appends "null".
		StringBuilder cmd = new StringBuilder()
		.append("endWLCapture ") 
		.append(wldbAlias)
		.append(' ')
		.append(test_name)
		.append(' ')
        .append(wlpRootFQN)
		.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(cmd.toString(), out, err, "no");
		
		// Whitespace-only error text is ignored; any other text becomes the SQLException message.
		if(err[0] != null && err[0].trim().length() > 0)
			throw new SQLException((String)err[0]);
		
		return out[0];
	}
}
