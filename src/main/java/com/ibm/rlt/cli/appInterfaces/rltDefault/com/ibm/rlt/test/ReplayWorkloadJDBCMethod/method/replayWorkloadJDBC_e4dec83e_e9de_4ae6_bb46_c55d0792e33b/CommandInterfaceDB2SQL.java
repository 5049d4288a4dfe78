/*
 * Builds a db_wlt_replay command line from three strings and runs it through
 * RLTDB2SQLInterfaceMethod. It returns the output text, or throws SQLException when error text
 * comes back.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.replayWorkloadJDBC_e4dec83e_e9de_4ae6_bb46_c55d0792e33b;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL
{
    public static java.lang.String sqlroutine(String srcAlias, String cfgFQNR, String uuid)
        throws SQLException
    {
        String[] out = new String[1];
        String[] err = new String[1];
        // For example, srcAlias A, cfgFQNR B and uuid C produce "db_wlt_replay A B C ", which ends
        // in a trailing space.
        StringBuilder _cmd = new StringBuilder();

        _cmd.append("db_wlt_replay ");
				_cmd.append(srcAlias);
        _cmd.append(' ');
				_cmd.append(cfgFQNR);
        _cmd.append(' ');
				_cmd.append(uuid);
        _cmd.append(' ');

        RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL("" + _cmd,out,err,"no");

        // Error text that is null, empty or only whitespace counts as success, and out[0] is
        // returned.
        if (err[0] != null && (err[0].trim().length() > 0)) {

            throw new SQLException(err[0]);

        }

        return out[0];

    }
}
