/*
 * Builds a space-separated db_export_to_csv command line from the export arguments and passes it
 * to the shared SQL interface method, which fills one-slot output and error holders. It returns
 * the output text, or throws SQLException when error text is present.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.ExportTableToCSVMethod.method.exportTableToCSV_6c642df6_dfe5_4732_b1fa_087fac765aa2;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.io.File;
import java.sql.SQLException;

public class CommandInterfaceDB2SQL {

	public static String sqlroutine(String alias,String[] table,File destination,Integer maxRows,Integer maxThreads,Boolean compress,Boolean writeColumns,Boolean writeTypes) throws SQLException{
		
		String[] out = new String[1];
		String[] err = new String[1];
		StringBuilder _cmd = new StringBuilder();
		_cmd.append("db_export_to_csv ");
		_cmd.append(alias);
		_cmd.append(' ');
		// Joining with commas keeps all the table names in one token: {"A","B"} becomes "A,B". A
		// null array, like any other null argument, is appended as the text null.
		_cmd.append(table == null ? null : String.join(",", table));
		_cmd.append(' ');
		_cmd.append(destination);
		_cmd.append(' ');
		_cmd.append(maxRows);
		_cmd.append(' ');
		_cmd.append(maxThreads);
		_cmd.append(' ');
		_cmd.append(compress);
		_cmd.append(' ');
		_cmd.append(writeColumns);
		_cmd.append(' ');
		_cmd.append(writeTypes);
		_cmd.append(' ');
		
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(),out, err,"no");
		// Error text that is empty or only whitespace is treated as success.
		if(err[0] != null && err[0].trim().length() > 0){
			throw new SQLException(err[0]);
		}
		return out[0];
		
	}
}
