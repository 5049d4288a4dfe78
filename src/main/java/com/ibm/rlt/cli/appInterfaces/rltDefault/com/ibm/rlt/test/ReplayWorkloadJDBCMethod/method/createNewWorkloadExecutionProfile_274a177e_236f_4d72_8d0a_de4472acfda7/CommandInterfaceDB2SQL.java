package com.ibm.rlt.cli.appInterfaces.rltDefault.com.ibm.rlt.test.ReplayWorkloadJDBCMethod.method.createNewWorkloadExecutionProfile_274a177e_236f_4d72_8d0a_de4472acfda7;

import com.ibm.rlt.cli.RLTDB2SQLInterfaceMethod;

import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Builds a db_wlt_create command line and runs it through RLTDB2SQLInterfaceMethod.
 */
public class CommandInterfaceDB2SQL {
  /**
   * This method is the db2 sql command for createNewWorkloadExecutionProfile.
   *
   * @param srcAlias
   *            (IN) Capture database alias name.
   * @param tgtAlias
   *            (IN) Replay database alias name.
   * @param cfgName
   *            (IN) Configuration name.
   * @param rootFQN
   *            (IN) Root object qualified name.
   * @param wlpRootFQN
   *            (IN) Workload profile root object qualified name.
   * @param startTime
   *            (IN) Start time.
   * @param wlThreadCfgStartTime
   *            (IN) Thread configuration start time.
   * @param wlThreadCfgStopTime
   *            (IN) Thread configuration stop time.
   * @param wlStartUID
   *            (IN) Start workload ID.
   * @param wlStopUID
   *            (IN) Stop workload ID.
   * @param tsName
   *            (IN) Table space name.
   * @return the output of the command.
   *
   * @throws SQLException if the command reports an error.
   */
  public static String sqlroutine(String srcAlias, String tgtAlias, String cfgName,
                                  String rootFQN, String wlpRootFQN, Timestamp startTime,
                                  Timestamp wlThreadCfgStartTime, Timestamp wlThreadCfgStopTime,
                                  String wlStartUID, String wlStopUID, String tsName)
      throws SQLException {
    // These one-element arrays receive the command's output and error text.
    String[] out = new String[1];
    String[] err = new String[1];

    StringBuilder cmd = new StringBuilder();

    // Arguments are joined by single spaces in this fixed order, so rootFQN and wlpRootFQN come
    // before the three times. A null argument is written as the text "null", and Timestamps appear
    // in their toString form.
    cmd.append("db_wlt_create ");
    cmd.append(srcAlias);
    cmd.append(' ');
    cmd.append(tgtAlias);
    cmd.append(' ');
    cmd.append(cfgName);
    cmd.append(' ');
    cmd.append(rootFQN);
    cmd.append(' ');
    cmd.append(wlpRootFQN);
    cmd.append(' ');
    cmd.append(startTime);
    cmd.append(' ');
    cmd.append(wlThreadCfgStartTime);
    cmd.append(' ');
    cmd.append(wlThreadCfgStopTime);
    cmd.append(' ');
    cmd.append(wlStartUID);
    cmd.append(' ');
    cmd.append(wlStopUID);
    cmd.append(' ');
    cmd.append(tsName);
    cmd.append(' ');

    // execute the command
    RLTDB2SQLInterfaceMethod.rltDB2SQLInterfaceSQL(cmd.toString(), out, err, "no");
    // Only non-blank error text fails the call. Whitespace-only error text is ignored, and out[0]
    // is returned.
    if (err[0] != null && err[0].trim().length() > 0) throw new SQLException(err[0]);

    // Get the return value.

    return out[0];
  }
}
