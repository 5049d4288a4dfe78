/*
 * Builds a db2_long_running_sql_monitor command line from the alias, two time values, four Boolean
 * flags, a quoted SQL filter regex and the detect, info, report and notify arguments. It runs the
 * line through RLTDB2SQLInterfaceMethod and returns the captured output. Error text that is
 * neither null nor blank is thrown as an SQLException instead.
 */
package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.db2.automation.longrunningsql.DB2LongRunningSQLMonitor.method.db2LongRunningSQLMonitor_f5b92e71_7645_4d98_ac89_29888221e6d4;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;

public class CommandInterfaceDB2SQL {
    public static String sqlroutine(String alias,
            Integer maxExecTimeSec,
            Long checkIntervalSec,
            Boolean forceApp,
            Boolean commpressLog,
            Boolean restricted,
            Boolean doExplains,
            String sqlFilterRex,
            String detectSQL,
            String getInfoSQL,
            String reportSQL,
            String notifyDomain) throws SQLException {
        String[] out = new String[1];
        String[] err = new String[1];
        StringBuilder cmd = new StringBuilder();
        cmd.append("db2_long_running_sql_monitor ");
        cmd.append(alias);
        cmd.append(' ');
        // A null Integer, Long or Boolean argument is appended as the word null, since
        // StringBuilder.append writes a null reference that way.
        cmd.append(maxExecTimeSec);
        cmd.append(' ');
        cmd.append(checkIntervalSec);
        cmd.append(' ');
        cmd.append(forceApp);
        cmd.append(' ');
        cmd.append(commpressLog);
        cmd.append(' ');
        cmd.append(restricted);
        cmd.append(' ');
        cmd.append(doExplains);
        cmd.append(' ');
        // A literal null always fills the eighth argument, between doExplains and the quoted
        // filter regex, and no parameter of this method sets it.
        cmd.append("null ");
        cmd.append('"' + sqlFilterRex + '"');
        cmd.append(' ');
        cmd.append(detectSQL);
        cmd.append(' ');
        cmd.append(getInfoSQL);
        cmd.append(' ');
        cmd.append(reportSQL);
        cmd.append(' ');
        cmd.append(notifyDomain);
        cmd.append(' ');
        RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(cmd.toString(), out, err, "no");
        if ((err[0] != null) && (err[0].trim().length() > 0)) {
            throw new SQLException(err[0]);
        }
        return out[0];
    }
}
