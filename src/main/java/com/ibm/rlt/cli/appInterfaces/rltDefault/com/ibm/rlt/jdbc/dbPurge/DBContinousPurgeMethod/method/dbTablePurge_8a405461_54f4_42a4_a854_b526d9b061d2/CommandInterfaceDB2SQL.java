/*
 * Assembles a space-separated text command starting with "db_purge_table" from six arguments and
 * passes it to RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL. That call fills one-element arrays
 * used as output slots. A non-blank error string becomes an SQLException; otherwise the first
 * output string is returned.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.jdbc.dbPurge.DBContinousPurgeMethod.method.dbTablePurge_8a405461_54f4_42a4_a854_b526d9b061d2;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL
{
    public static String sqlroutine (String aliasParm, String configParm, String actualLimitsTableNameParm, String purgeLogTableNameParm, Integer defaultRetentionMinParm, String maxBatchParm
    ) throws SQLException
    {
        // One-element arrays act as out-parameters, letting the callee return both an error text
        // and a result string.
        String err[] = new String[1];
        String cmdParmsOut[] = new String[1];
        
        StringBuilder cmdParms = new StringBuilder();
        cmdParms.append("db_purge_table ");
        // Arguments are appended in order, each followed by one space, and a null argument is
        // appended as the text "null". For example, A, C, T, L, 30 and 100 produce "db_purge_table
        // A C T L 30 100 " with a trailing space.
        cmdParms.append(aliasParm);
        cmdParms.append(' ');
        cmdParms.append(configParm);
        cmdParms.append(' ');
        cmdParms.append(actualLimitsTableNameParm);
        cmdParms.append(' ');
        cmdParms.append(purgeLogTableNameParm);
        cmdParms.append(' ');
        cmdParms.append(defaultRetentionMinParm);
        cmdParms.append(' ');
        cmdParms.append(maxBatchParm);
        cmdParms.append(' ');

        RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL
        (
            cmdParms.toString(),
            cmdParmsOut,
            err,
            "no"
        );

        // An error made only of whitespace counts as no error, because trim() leaves it empty.
        if (err[0] != null && err[0].trim().length() > 0)
        {
            throw new SQLException(err[0]);
        }

        return cmdParmsOut[0];
    }
}
