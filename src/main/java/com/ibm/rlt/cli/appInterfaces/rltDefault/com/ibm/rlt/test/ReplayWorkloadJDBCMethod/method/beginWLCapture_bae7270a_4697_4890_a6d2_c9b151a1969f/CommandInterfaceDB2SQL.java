/*
 * Sends a `beginWLCapture` request to `RLTDB2SQLInterfaceMethod` as one text command and returns
 * the first output string.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.beginWLCapture_bae7270a_4697_4890_a6d2_c9b151a1969f;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL {
	

	
	public static String sqlroutine(String srcDB, String test_name, String 
			wldbAlias, String wlpRootFQN, Boolean useGMT, String tsName, Boolean overwrite) throws SQLException{		
		
		/*Builds a space-separated beginWLCapture command line and runs it; any error output is raised as an SQLException*/
	        
		String []out = new String[1];
		String []err = new String[1];
		
		StringBuilder cmd = new StringBuilder(); 
		
		cmd.append("beginWLCapture") ;
		cmd.append(' ');
		
		// `StringBuilder` writes a null argument as the text null, and no quoting is added, so any
		// spaces inside a value stay in the command as they are.
		cmd.append(srcDB) ;
		cmd.append(' ');
		
		cmd.append(test_name) ;
		cmd.append(' ');
		
		cmd.append(wldbAlias) ;
		cmd.append(' ');

		cmd.append(wlpRootFQN) ;
		cmd.append(' ');		
		
	
		// A Boolean is written as true, false or null.
		cmd.append(useGMT) ;
		cmd.append(' ');

		cmd.append(tsName);
		cmd.append(' ');				
	
		cmd.append(overwrite);
		cmd.append(' ');
	
		// Example: arguments `S`, `T`, `W`, `R`, true, `TS` and false give "beginWLCapture S T W R
		// true TS false " with a trailing space.
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(cmd.toString(),out,err,"no");
		
		// Error text that is empty or only whitespace is ignored, and `out[0]` is returned as is,
		// even when it is null.
		if (err[0] != null && err[0].trim().length()>0){
			throw new SQLException(err[0]);
		}	
		
		return out[0];

	}	

	
}
