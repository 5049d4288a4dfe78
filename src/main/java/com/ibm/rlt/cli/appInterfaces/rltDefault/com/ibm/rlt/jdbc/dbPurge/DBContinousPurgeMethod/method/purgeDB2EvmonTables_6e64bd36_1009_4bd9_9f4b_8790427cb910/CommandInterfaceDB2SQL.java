/*
 * Builds the text db2_evmon_purge_tables followed by six space-separated arguments and passes it
 * to RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL with one-slot out and err arrays. It throws
 * SQLException when err[0] holds non-blank text and otherwise returns out[0].
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.purgeDB2EvmonTables_6e64bd36_1009_4bd9_9f4b_8790427cb910;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL {

	public static String sqlroutine(
		  
				String	alias
				, 
				String[]	evmonNames
				, 
				String	actualLimitsTableName
				, 
				String	purgeLogTableName
				, 
				Integer	defaultRetentionMin
				, 
				String	maxBatch
		) throws SQLException {


		String [] out=new String[1];
        String [] err=new String[1];
        StringBuilder cmd = new StringBuilder();
		cmd.append("db2_evmon_purge_tables ");
		cmd.append(alias);
		cmd.append(' ');
		// Names are comma-joined, so {"A","B"} becomes A,B. A null array, like any other null
		// argument, is appended as the text null.
		cmd.append(evmonNames == null ? null : String.join(",", evmonNames));
		cmd.append(' ');
		cmd.append(actualLimitsTableName);
		cmd.append(' ');
		cmd.append(purgeLogTableName);
		cmd.append(' ');
		cmd.append(defaultRetentionMin);
		cmd.append(' ');
		cmd.append(maxBatch);
		cmd.append(' ');

        RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(cmd.toString(), out, err, "no");
        
        if( err[0]!=null && err[0].trim().length()>0 ) {
        	// the routine reported an error; raise it as an exception
   		    throw new SQLException(err[0]);
   	    }  
		return out[0];

	}
}
