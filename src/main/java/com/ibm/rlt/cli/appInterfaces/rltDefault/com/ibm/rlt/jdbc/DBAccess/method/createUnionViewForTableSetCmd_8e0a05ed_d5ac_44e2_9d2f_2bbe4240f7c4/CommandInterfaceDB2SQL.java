/*
 * Builds a space-separated db_union_view_create command line and passes it to
 * RLTDB2SQLInterfaceMethod, which fills the one-element out and err arrays. Non-blank error text
 * is raised as an SQLException; otherwise the captured output is returned.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.DBAccess.method.createUnionViewForTableSetCmd_8e0a05ed_d5ac_44e2_9d2f_2bbe4240f7c4;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL {
	public static String sqlroutine (String alias, String rootName, String viewName, String excludeRex, Boolean simulate	) throws SQLException{
		// These single-slot arrays serve as out-parameters; only index 0 is read after the call.
		String[] out = new String[1]; 
		String[] err = new String[1]; 
		StringBuilder cmd = new StringBuilder();
		cmd.append("db_union_view_create ");
		// Values are appended as alias, rootName, viewName, excludeRex, simulate, which is not the
		// method's parameter order. A null argument appends as "null". For example,
		// ("A","R","V","X",true) yields "db_union_view_create A R V X true " with a trailing
		// space.
		cmd.append(alias);
		cmd.append(' ');
		cmd.append(rootName);
		cmd.append(' ');
		cmd.append(viewName);
		cmd.append(' ');
		cmd.append(excludeRex);
		cmd.append(' ');
		cmd.append(simulate);
		cmd.append(' ');
		RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(cmd.toString(), out, err, "no");
		// Whitespace-only error text counts as success, so out[0] is returned, and it may be null.
		if(err[0] != null && err[0].trim().length() > 0) throw new SQLException(err[0]);
		return out[0];
	}
}
