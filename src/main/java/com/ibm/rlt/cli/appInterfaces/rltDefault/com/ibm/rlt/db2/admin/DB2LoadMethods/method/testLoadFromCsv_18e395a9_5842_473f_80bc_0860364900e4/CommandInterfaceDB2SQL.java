/*
 * Builds a space-separated db2_test_admin_cmd_load command line from the six testLoadFromCsv
 * arguments and runs it through RLTDB2SQLInterfaceMethod. It returns the first output string, or
 * throws SQLException when the error text is not blank.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.admin.DB2LoadMethods.method.testLoadFromCsv_18e395a9_5842_473f_80bc_0860364900e4;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.io.File;
import java.sql.SQLException;

public class CommandInterfaceDB2SQL
{
   	public static String sqlroutine(String db2Alias, File folder, File db2ServerSideFolder, String testTable, String loadTemplate, Boolean cleanup) throws SQLException
{
    // These one-element arrays serve as out-parameters that rltDB2SQLInterfaceSQL fills.
    String[] out = new String[1];
    String[] err = new String[1];
   	StringBuilder _cmd = new StringBuilder();
    _cmd.append("db2_test_admin_cmd_load ");
	_cmd.append(db2Alias);
	// Files are appended through toString(), and a null argument is appended as the text null; for
	// example, alias SAMPLE with cleanup true yields "db2_test_admin_cmd_load SAMPLE <folder>
	// <serverFolder> <table> <template> true " with a trailing space.
	_cmd.append(' ');	_cmd.append(folder);
	_cmd.append(' ');	_cmd.append(db2ServerSideFolder);
	_cmd.append(' ');	_cmd.append(testTable);
	_cmd.append(' ');	_cmd.append(loadTemplate);
	_cmd.append(' ');	_cmd.append(cleanup);
	_cmd.append(' ');	    RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(_cmd.toString(),out, err, "no");
    // Error text that is only whitespace counts as no error, and out[0] is returned unchanged.
    if (err[0] != null && err[0].trim().length() > 0)
    {
        throw new SQLException(err[0]);
    }
    return out[0];
}
	
}
