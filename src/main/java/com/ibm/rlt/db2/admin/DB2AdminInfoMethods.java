/*
 * Runs DB2 administration and monitoring tasks: turning workload activity capture on or off,
 * listing workloads, locks, utilities, event monitors and long-running SQL, dumping MON_GET table
 * functions into a zip file, and measuring how table rows spread over database partitions. Most
 * entry points take an alias, open a DBAccess, hand it to an overload that takes the connection,
 * and close it in a finally block. Output goes to the user stream of the passed interface, and
 * several methods fall back to System.out when that interface is null. Static tables map monitor
 * shortcuts and table-function parameter counts, and getDB2Version decides which version-dependent
 * SQL clauses are emitted.
 */
package com.ibm.rlt.db2.admin;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.sql.source.CSVEncodedFileName;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.string.RegExpFromString;
import com.ibm.rlt.string.TimestampCurrentToStringFormat1Method;
import com.ibm.rlt.string.WriteStringMethod;
import com.ibm.rlt.ui.IToText.TransformerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DB2AdminInfoMethods {
  /**
   * Entry point for turning capture on or off by alias. A null alias leaves dba null, which makes
   * the connection overload only write the two generator SQL scripts and never touch a database.
   */
  @UIAttr(UUID = "6e6bf4c6-393f-44d6-8894-ac7afd5fd037", paramNames = "alias,enable,coordinatorOnly,includeMetrics,includeActuals,scriptFolder,forceDisableCapture,workloadNameFilter,simulate,_ui", name = "db2_wl_act_cap_enable")
  public static void enableWorkloadCaptureActivityData(String alias, boolean enable, boolean coordinatorOnly, boolean includeMetrics, boolean includeActuals,
      File scriptFolder, boolean forceDisableCapture, String workloadNameFilter, boolean simulate, IProcessUserInterface _ui) throws SQLException, IOException {
    DBAccess dba = alias != null ? new DBAccess(alias) : null;
    if (dba != null) {
      // In simulate mode the connection is read-only and traces its statements, so the generated
      // ALTER statements are shown rather than applied.
      dba.setReadOnly(simulate);
      dba.setTraceSQLStatements(simulate);
      dba.setUiSession(_ui);
      dba.connect();
    }
    try {
      enableWorkloadCaptureActivityData(dba, enable, coordinatorOnly, includeMetrics, includeActuals, scriptFolder, forceDisableCapture, workloadNameFilter, simulate, _ui);
    }
    finally {
      CloseDBAccessMethod.close(dba);
    }
  }

  /**
   * Builds three catalog queries whose result rows are SQL statements. On enable it first saves
   * the current capture state as a restore script and then runs the generated ALTERs. On disable
   * it replays that script, or with forceDisableCapture sets every capturing workload to NONE.
   * With no connection it writes the generator queries to files for running by hand.
   */
  public static void enableWorkloadCaptureActivityData(DBAccess dba, boolean enable, boolean coordinatorOnly, boolean includeMetrics, boolean includeActuals,
      File scriptFolder, boolean forceDisableCapture, String workloadNameFilter, boolean simulate,
      IProcessUserInterface _ui) throws SQLException, IOException {

    PrintStream cout = _ui.getUserOutputStream();

    StringBuilder enableSqlGen = new StringBuilder();
    String disableActivityCaptureSqlGen = null;
    String restoreWlAndEvonState = null;
    // Without a connection the version stays all zeros, so the major-version check below fails and
    // INCLUDE ACTUALS BASE is left out of the generated script.
    int[] db2Version = dba != null ? getDB2Version(dba) : new int[4];
    // The enable generator is built when enabling and also when dba is null, because the
    // file-writing branch needs it whatever the enable flag says.
    if (enable || dba==null) { // generate workload definitions and event  monitor state 
      enableSqlGen.append("select 'ALTER WORKLOAD '||trim(WORKLOADNAME)\n" + "||' COLLECT ACTIVITY DATA ");
      String cap;
      // The cap letter must match the COLLECTACTPARTITION code for the chosen scope. The where
      // clause then skips workloads already collecting on that scope and leaves them unaltered.
      if (coordinatorOnly) {
        cap = "D"; // enable coordinator capture
        enableSqlGen.append(" ON COORDINATOR ");
      }
      else {
        cap = "A"; // enable all partitions
        enableSqlGen.append(" ON ALL ");
      }
      
      enableSqlGen.append(" WITH DETAILS ");
      enableSqlGen.append(",SECTION ");
      
      // Only a major version above 9 gets INCLUDE ACTUALS BASE. For example, a version of
      // [11,5,8,0] adds it, while [9,7,0,0] or the all-zero default does not.
      if (includeActuals && db2Version[0] > 9) 
        enableSqlGen.append(" INCLUDE ACTUALS BASE ");
      
      enableSqlGen.append(" AND VALUES");
      if (includeMetrics)
        enableSqlGen.append(" COLLECT ACTIVITY METRICS EXTENDED");
      // Each result row is one ALTER WORKLOAD statement ending in a semicolon. The optional
      // workloadNameFilter is pasted in as a raw SQL predicate inside parentheses, so it must be
      // valid SQL against syscat.workloads columns.
      enableSqlGen.append(new StringBuilder().append(";'\n").append(" from syscat.workloads\n")
          .append(" where enabled='Y' and COLLECTACTDATA <> 'X' and COLLECTACTPARTITION<>'").append(cap)
          .append("'").append(IsEmptyMethod.isEmpty(workloadNameFilter) ? "" : new StringBuilder().append(" and (").append(workloadNameFilter).append(")").toString()).toString());

      // The union adds a SET EVENT MONITOR ... STATE 0 row for each active ACTIVITIES monitor
      // whose target type is T or U. Those monitors are switched off alongside the workload
      // changes.
      enableSqlGen.append(new StringBuilder()
          .append("\nunion\nselect 'SET EVENT MONITOR '||m.evmonname||' STATE 0;'\n")
          .append(" from syscat.eventmonitors m,syscat.events e\n")
          .append("where m.evmonname=e.evmonname\n").append("  and e.type='ACTIVITIES'\n")
          .append("  and m.target_type in ('T','U')\n").append("  and event_mon_state(m.evmonname)=1\n")
          .toString());
    }

    // Turns each enabled workload's current COLLECTACTDATA and COLLECTACTPARTITION codes back into
    // the matching ALTER clause. Running the output later recreates today's settings; for example,
    // code 'S' with partition 'A' yields "COLLECT ACTIVITY DATA  ON ALL  WITH DETAILS, SECTION ;".
    disableActivityCaptureSqlGen = "select 'ALTER WORKLOAD '||trim(workloadname)||' COLLECT ACTIVITY DATA '\n"
        + "     ||case when COLLECTACTDATA<>'N' \n"
        + "            then case COLLECTACTPARTITION when 'A' then ' ON ALL ' else ' ON COORDINATOR ' end\n"
        + "            else ' '\n" + "       end\n" + "     ||case COLLECTACTDATA\n"
        + "            when 'N' then ' NONE '\n"
        + " \t\t   when 'W' then ' WITHOUT DETAILS '\n"
        + "            when 'D' then ' WITH DETAILS '\n"
        + "            when 'S' then ' WITH DETAILS, SECTION '\n"
        + "            when 'V' then ' WITH DETAILS, SECTION AND VALUES '\n"
        + " \t\t   when 'X' then ' WITH DETAILS, SECTION INCLUDE ACTUALS BASE AND VALUES '\n"
        + "       end||';'  from syscat.workloads\n" + " where enabled='Y'\n";

    // Emits a STATE 1 statement for each activities monitor that is active when the restore script
    // is captured, so the restore script turns them back on.
    String restoreTableEvmons = "select 'SET EVENT MONITOR '||m.evmonname||' STATE 1;'\n"
        + " from syscat.eventmonitors m,syscat.events e\n" + "where m.evmonname=e.evmonname\n"
        + "  and e.type='ACTIVITIES'\n" + "  and m.target_type in ('T','U')\n"
        + "  and event_mon_state(m.evmonname)=1\n";

    // The restore query is the workload restore SQL unioned with the monitor restore SQL. Each row
    // it returns is one statement for the restore file.
    restoreWlAndEvonState = disableActivityCaptureSqlGen + "union \n" + restoreTableEvmons;

    // Both the restore file and the generator scripts default to the current working directory.
    if (scriptFolder == null) {
      scriptFolder = GetCWDMethod.getCWD();
    }

    if (dba != null) {
      // The restore file name is prefixed with the database name. For a database SAMPLE it is
      // SAMPLE_restore_db2_workload_capture.ddl.sql, so each database keeps its own saved state.
      File restoreDDLFile = new File(scriptFolder, new StringBuilder().append(dba.getDatabase())
          .append("_restore_db2_workload_capture.ddl.sql").toString());

      // The restore script is written before any ALTER runs, so it records the state from before
      // this call. Enabling again overwrites it with the state as it then stands.
      if (enable) {
        LogMethod.warning("UI:Generating the restore script, output in file:", restoreDDLFile);
        List<Object[]> rs = dba.queryObjectRows(restoreWlAndEvonState);
        PrintStream out = new PrintStream(restoreDDLFile);
        try {
          for (Object[] row : rs) {
            out.println(row[0]);
          }
        }
        finally {
          CloseMethod.close(out);
        }

        // An empty result means every enabled workload already collects at the requested scope and
        // no active activities monitor needs stopping.
        rs = dba.queryObjectRows(enableSqlGen.toString());
        if (!IsEmptyMethod.isEmpty(rs)) {
          LogMethod.warning(new StringBuilder().append("UI:").append(simulate ? "--" : "")
              .append("Altering workloads for activity capture:").toString());
          for (Object[] row : rs) {
            if (!simulate)
              cout.println(row[0]);
            // Every semicolon is stripped from the generated text before it is sent, because the
            // statements run one by one through JDBC rather than as a script.
            dba.execSQL(((String) row[0]).replace(";", ""));
          }
        }
        else {
          LogMethod.warning(new StringBuilder().append("UI:").append(simulate ? "--" : "")
              .append("All existing workloads are set for activity ").append("capture, no changes are required!").toString());
        }
      }
      else {
        // An existing restore file wins unless forceDisableCapture is set. Any failure while
        // replaying it is rethrown wrapped as an SQLException.
        if (restoreDDLFile.exists() && !forceDisableCapture) { // restore workload capture state from restore ddl file
          try {
            LogMethod.warning(new StringBuilder().append("UI:").append(simulate ? "--" : "")
                .append("Executing workload reastore from file:").toString(), restoreDDLFile);
            int[] r = new int[3];
            // The int array is passed for execDDLSQL to fill; its contents are not read here.
            dba.execDDLSQL(restoreDDLFile, false, r);
          }
          catch (Exception e) {
            throw new SQLException(e);
          }
        }
        else if (forceDisableCapture) { // force disable activity capture for all running workloads
          // Forced disable does not depend on the restore file. It lists every enabled workload
          // that collects any activity data and sets each to NONE, then commits once.
          List<Object[]> rs = dba.queryObjectRows(
              "select WORKLOADNAME " + " from syscat.workloads " + " where enabled='Y' "
                  + " and COLLECTACTDATA<>'N'");
          LogMethod.warning("UI:Altering active workloads to turn activity collection off:");

          for (Object[] row : rs) {
            String sql = new StringBuilder().append("ALTER WORKLOAD ").append(row[0])
                .append(" COLLECT ACTIVITY DATA NONE").toString();
            LogMethod.warning("UI:", sql);
            dba.sqlExec(sql);
          }
          dba.commit();
        }
        else {
          // Disabling without a restore file and without force fails instead of guessing the
          // earlier state.
          throw new IOException(new StringBuilder().append("No restore ddl file found:")
              .append(restoreDDLFile).toString());
        }
      }
    }
    else { // generate the sql files (dba==null)
      // Without a connection, the two generator queries are written as .sql files into
      // scriptFolder, and their paths are echoed to the user stream.
      PrintStream out = _ui.getUserOutputStream();
      try {
        out.println("Genrating SQL script files:");
        out.print("DB2 capture full workload enable generator:\n ");

        File f = new File(scriptFolder, "enable_db2_workload_capture_ddl_generator.sql");
        out.println(f);
        WriteStringMethod.writeString(enableSqlGen.toString(), f);

        out.print("DB2 restore workload capture config generator:\n ");
        f = new File(scriptFolder, "restore_db2_workload_capture_ddl_generator.sql");
        out.println(f);
        WriteStringMethod.writeString(restoreWlAndEvonState, f);
      }
      catch (IOException e) {
        throw new SQLException(e);
      }
    }
  }

  /**
   * Matches a four-part dotted version number inside the service_level text.
   */
  final static Pattern DB2_VERSION_EXTRACT_RE = RegExpFromString.regExpFromString("re(CI):\\d+\\.\\d+\\.\\d+\\.\\d+");

  public static int[] getDB2Version(DBAccess dba) throws SQLException {
    int[] v = new int[4];
    String vs = (String) dba.queryObject("select service_level from sysibmadm.env_inst_info fetch first 1 rows only");

    Matcher m = DB2_VERSION_EXTRACT_RE.matcher(vs);
    // The first match is split on dots, and at most four parts are copied so the array size is
    // never exceeded.
    if (m.find()) {
      String[] a = m.group().split("\\.");
      for (int i = 0; i < Math.min(a.length, v.length); i++)
        try {
          v[i] = Integer.valueOf(a[i]);
        }
        catch (Throwable x) {
          LogMethod.warning(x);
        }
      return v;
    }
    else {
      return v;
    }
  }

  /**
   * Lists SYSCAT.WORKLOADS in the requested text format. The version lookup runs first because the
   * column list depends on it.
   */
  @UIAttr(UUID = "7d541204-2031-4533-af0a-d793f2561daa", paramNames = "alias,outputFormat,vertical,_ui", name = "db2_wl_list")
  public static void listDB2WorkloadDefinitions(String alias, String outputFormat, boolean vertical,
      IProcessUserInterface _ui) throws SQLException, IOException, TransformerException {
    DBAccess dba = new DBAccess(alias);
    int[] dbv = getDB2Version(dba);

    // MAXDEGREE and the two UOW collection columns are selected only when the major version is
    // above 9.
    String sql = new StringBuilder().append("SELECT \n").append("  WORKLOADID id, WORKLOADNAME, \n")
        .append("  EVALUATIONORDER ORD, \n").append("  ENABLED, ALLOWACCESS, \n")
        .append(dbv[0] > 9 ? "MAXDEGREE," : "").append("  COLLECTACTDATA      CLCT_ACT, \n")
        .append("  COLLECTACTMETRICS   CLCT_ACT_MTR, \n").append("  COLLECTACTPARTITION CLCT_ACT_PART,\n")
        .append("  COLLECTAGGACTDATA   CLCT_AGG_ACT, \n").append("  COLLECTDEADLOCK     CLCT_DLOCK, \n")
        .append("  COLLECTLOCKTIMEOUT  CLCT_LK_TOUT, \n").append("  COLLECTLOCKWAIT     CLCT_LK_WAIT, \n")
        .append("  LOCKWAITVALUE,\n").append("  COLLECTUOWDATA        CLCT_UOW, \n")
        .append(dbv[0] > 9 ? "  COLLECTAGGUOWDATA     CLCT_UOW_ACT, \n  COLLECTUOWDATAOPTIONS CLCT_UOW_OPT, \n" : "").append("  REMARKS\n")
        .append("  FROM SYSCAT.WORKLOADS").toString();

    try {
      dba.executeSQLToFormatedText(sql, null, outputFormat, vertical, null,
          _ui == null ? System.out : _ui.getUserOutputStream(),
          _ui == null ? System.out : _ui.getUserOutputStream(), null);
    }
    finally {
      if (dba != null)
        dba.close();
    }
  }

  /**
   * Full set of monitor names used when the first requested name is "all". Each name is prefixed
   * with mon_get_ and uppercased to form the table function name.
   */
  static final String[] GET_MON_INFO_ALL_MONITORS = { "activity", "agent", "locks", "appl_lockwait", "auto_maint_queue", "AUTO_RUNSTATS_QUEUE", "bufferpool",
      "cf", "cf_cmd", "cf_wait_time", "connection", "container", "database", "extended_latch_wait",
      "extent_movement_status", "fcm", "fcm_connection_list", "group_bufferpool", "hadr", "index", "index_usage_list",
      "instance", "memory_pool", "memory_set", "page_access_info", "pkg_cache_stmt", "queue_stats",
      "rebalance_status", "routine", "routine_exec_list", "rts_rqst", "serverlist", "service_subclass",
      "service_subclass_stats", "service_superclass_stats", "table", "tablespace", "tablespace_range",
      "table_usage_list", "transaction_log", "unit_of_work", "utility", "workload", "workload_stats",
      "work_action_set_stats" };

  /**
   * Maps each MON_GET routine to the number of ? markers to generate. An optional third element
   * gives a literal argument list that replaces the markers, as for MON_GET_LATCH, whose count of
   * 0 means no bound parameters. Routines not listed here get their count from the catalog in
   * buildMonGetQuery.
   */
  static final Object[][] GET_MON_INFO_RTN_PARMS = {
      { "MON_GET_ACTIVITY", 2 },
      { "MON_GET_ACTIVITY_DETAILS", 4 },
      { "MON_GET_AGENT", 4 },
      { "MON_GET_APPL_LOCKWAIT", 3 },
      { "MON_GET_BUFFERPOOL", 2 },
      { "MON_GET_CF", 1 },
      { "MON_GET_CF_CMD", 1 },
      { "MON_GET_CF_WAIT_TIME", 1 },
      { "MON_GET_CONNECTION", 3 },
      { "MON_GET_CONNECTION_DETAILS", 3 },
      { "MON_GET_CONTAINER", 2 },
      { "MON_GET_DATABASE", 1 },
      { "MON_GET_DATABASE_DETAILS", 1 },
      { "MON_GET_EXTENDED_LATCH_WAIT", 1 },
      { "MON_GET_EXTENT_MOVEMENT_STATUS", 2 },
      { "MON_GET_FCM", 1 },
      { "MON_GET_FCM_CONNECTION_LIST", 1 },
      { "MON_GET_GROUP_BUFFERPOOL", 1 },
      { "MON_GET_HADR", 1 },
      { "MON_GET_INDEX", 3 },
      { "MON_GET_INDEX_USAGE_LIST", 3 },
      { "MON_GET_INSTANCE", 1 },
      { "MON_GET_LATCH", 0, "cast(null as clob),-2" }, // MON_GET_LATCH( <clob>, <int> )
      { "MON_GET_LOCKS", 2 },
      { "MON_GET_MEMORY_POOL", 3 },
      { "MON_GET_MEMORY_SET", 3 },
      { "MON_GET_PAGE_ACCESS_INFO", 3 },
      { "MON_GET_PKG_CACHE_STMT", 4 },
      { "MON_GET_PKG_CACHE_STMT_DETAILS", 4 },
      { "MON_GET_QUEUE_STATS", 4 },
      { "MON_GET_REBALANCE_STATUS", 2 },
      { "MON_GET_ROUTINE", 5 },
      { "MON_GET_ROUTINE_DETAILS", 5 },
      { "MON_GET_ROUTINE_EXEC_LIST", 5 },
      { "MON_GET_SECTION", 1 },
      { "MON_GET_SECTION_OBJECT", 6 },
      { "MON_GET_SECTION_ROUTINE", 1 },
      { "MON_GET_SERVERLIST", 2 },
      { "MON_GET_SERVICE_SUBCLASS", 3 },
      { "MON_GET_SERVICE_SUBCLASS_DETAILS", 3 },
      { "MON_GET_SERVICE_SUBCLASS_STATS", 3 },
      { "MON_GET_SERVICE_SUPERCLASS_STATS", 2 },
      { "MON_GET_TABLE", 3 },
      { "MON_GET_TABLESPACE", 2 },
      { "MON_GET_TABLESPACE_QUIESCER", 1 },
      { "MON_GET_TABLESPACE_RANGE", 1 },
      { "MON_GET_TABLE_USAGE_LIST", 3 },
      { "MON_GET_TRANSACTION_LOG", 1 },
      { "MON_GET_UNIT_OF_WORK", 3 },
      { "MON_GET_UNIT_OF_WORK_DETAILS", 3 },
      { "MON_GET_USAGE_LIST_STATUS", 3 },
      { "MON_GET_UTILITY", 1 },
      { "MON_GET_WORKLOAD", 2 },
      { "MON_GET_WORKLOAD_DETAILS", 2 },
      { "MON_GET_WORKLOAD_STATS", 2 },
      { "MON_GET_WORK_ACTION_SET_STATS", 2 },
  };

  /**
   * Linear search by exact, case-sensitive routine name. It returns the whole row, so the caller
   * can read both the count and the optional literal argument list, or null when the name is
   * unknown.
   */
  static Object[] getMonGetParamCount(String name) {
    for (int i = 0; i < GET_MON_INFO_RTN_PARMS.length; i++)
      if (GET_MON_INFO_RTN_PARMS[i][0].equals(name)) return GET_MON_INFO_RTN_PARMS[i];
    return null;
  }

  /**
   * Default monitor set, used when no names are given or the first name is "basic".
   */
  static final String[] GET_MON_INFO_BASIC_MONITORS = { "activity", "agent", "locks", "appl_lockwait",
      "bufferpool", "cf", "cf_wait_time",
      "connection", "container", "database", "fcm", "hadr", "index", "index_usage_list", "instance",
      "memory_pool",  "pkg_cache_stmt", "queue_stats", "table", "tablespace",
      "tablespace_range", "table_usage_list", "transaction_log", "utility" };
  /**
   * Pairs of short name and full monitor name. Only the first element is matched, and the match is
   * case-sensitive, which is why requested names are lowercased before lookup.
   */
  static final String[][] GET_MON_INFO_SHORTCUTS = { new String[] { "lwt", "appl_lockwait" }, // appl_lockwait
      new String[] { "amq", "auto_maint_queue" }, // auto_maint_queue
      new String[] { "arq", "auto_runstats_queue" }, new String[] { "bp", "bufferpool" }, // bufferpool
      new String[] { "cwt", "cf_wait_time" }, // cf_wait_time
      new String[] { "con", "connection" }, // connection
      new String[] { "db", "database" },

      new String[] { "elw", "extended_latch_wait" }, // extended_latch_wait
      new String[] { "ems", "extent_movement_status" }, new String[] { "fcl", "fcm_connection_list" },
      new String[] { "gbp", "group_bufferpool" }, new String[] { "iul", "index_usage_list" },
      new String[] { "rbs", "rebalance_status" }, new String[] { "rel", "routine_exec_list" },
      new String[] { "sss", "service_subclass_stats" }, new String[] { "sps", "service_superclass_stats" },
      new String[] { "tbsp", "tablespace" }, // tablespace
      new String[] { "trl", "transaction_log" }, new String[] { "uow", "unit_of_work" },
      new String[] { "wkl", "workload" }, new String[] { "wkls", "workload_stats" }, };

  /**
   * Returns the full name for a shortcut, or null when the argument is not a shortcut, in which
   * case the caller uses the name as given.
   */
  static String translateMonNameShortcut(String snm) {
    for (int i = 0; i < GET_MON_INFO_SHORTCUTS.length; i++)
      if (snm.equals(GET_MON_INFO_SHORTCUTS[i][0])) return GET_MON_INFO_SHORTCUTS[i][1];
    return null;
  }

  /**
   * Queries each requested MON_GET table function and writes every result as its own entry of a
   * timestamped zip file. A failing function is logged and skipped, so one bad name does not stop
   * the rest.
   */
  @UIAttr(UUID = "e48d7a7b-5022-47eb-95d1-f3becb1866ec", paramNames = "dbAlias,mon,params,outFormat,vertical,compress,output,_ui", name = "db2_mon")
  public static void db2GetMonInfo(String dbAlias, String[] mon, String[] params, String outformat, boolean vertical, boolean compress, File output,
      IProcessUserInterface _ui) throws SQLException, IOException {
    RLTEnv.getRLTEnvInstance();

    DBAccess dba = new DBAccess(dbAlias);
    dba.connect();
    if (params == null) params = new String[0];
    LogMethod.info("UI:Start querying the DB2 database for monitoring information jdbc url:", dba.getConnectionURL());

    List<String> srcs = new ArrayList<String>();
    // An empty request falls back to the basic set, and the names are lowercased in place so the
    // shortcut table matches.
    if (IsEmptyMethod.isEmpty(mon))
      mon = GET_MON_INFO_BASIC_MONITORS;
    for (int i = 0; i < mon.length; i++)
      mon[i] = mon[i].toLowerCase();

    // Only the first element is checked for "all" or "basic"; any later names are then ignored
    // because the whole array is replaced.
    if (mon[0].equals("all"))
      mon = GET_MON_INFO_ALL_MONITORS;
    else if (mon[0].equals("basic")) mon = GET_MON_INFO_BASIC_MONITORS;

    // For example, "bp" translates to bufferpool and becomes MON_GET_BUFFERPOOL, while an unknown
    // "foo" becomes MON_GET_FOO and will fail later in its own entry.
    for (int i = 0; i < mon.length; i++) {
      String n = translateMonNameShortcut(mon[i]);
      if (n == null) n = mon[i];
      srcs.add(new StringBuilder().append("mon_get_").append(n).toString().toUpperCase());
    }

    // Without an output argument the zip lands in the working directory. With one, output is
    // treated as a directory, created if needed, and the timestamped zip name is placed inside it.
    if (output == null)
      output = new File(new StringBuilder().append("DB2_mon_info_").append(
          TimestampCurrentToStringFormat1Method.getTimestampCurrentToStringFormat1()).append(".zip").toString());
    else {
      MakeDirsMethod.makeDirsForDir(output);
      output = new File(output, new StringBuilder().append("DB2_mon_info_").append(
          TimestampCurrentToStringFormat1Method.getTimestampCurrentToStringFormat1()).append(".zip").toString());
    }
    // The zip file is created before any query runs, so it exists even if every monitor fails.
    ZipOutputStream ostr = new ZipOutputStream(new FileOutputStream(output));
    // All text goes through this PrintStream, which writes into whichever zip entry is currently
    // open.
    PrintStream out = new PrintStream(ostr);

    try {
      for (String mn : srcs) {
        String n;
        // A csv format gets the .hct.csv suffix; any other format gets .txt.
        if (outformat.equals("csv"))
          n = new StringBuilder().append(mn).append(".hct.csv").toString();
        else
          n = new StringBuilder().append(mn).append(".txt").toString();

        ZipEntry e = new ZipEntry(n);
        ostr.putNextEntry(e);
        try {
          // The entry is opened before the query, so a failing monitor still leaves an entry,
          // holding whatever was written before the failure.
          db2GetMonInfo(dba, mn, params, outformat, vertical, out);
          LogMethod.info("UI:Object:", mn);
        }
        catch (Exception x) {
          LogMethod.info("UI:Error querying Object:", mn, " message:", x.getMessage());
          LogMethod.warning("Query exception:", x);
        }
        finally {
          // Flushing after each monitor pushes buffered text into the current entry before
          // putNextEntry starts the next one.
          out.flush();
        }
      }
    }
    finally {
      CloseDBAccessMethod.close(dba);
      CloseMethod.close(ostr);
      LogMethod.info("UI:End");
    }
  }

  /**
   * Returns {sql, params}, with params resized to the routine's parameter count. Arrays.copyOf
   * pads with nulls or truncates. For example, MON_GET_LOCKS with params {"x"} gives "select *
   * from TABLE(SYSPROC.MON_GET_LOCKS(?,?)) with ur" and {"x", null}.
   */
  public static Object[] buildMonGetQuery(DBAccess dba, String mon, String[] params) throws SQLException {
    String plst = null;
    mon = mon.toUpperCase().trim();
    Object[] pd = getMonGetParamCount(mon);
    int pcnt = 0;
    // The fixed table is used first; only unknown routines cost a catalog query counting input
    // parameters by specific name.
    if (pd != null) {
      pcnt = (Integer) pd[1];
      if (pd.length > 2) plst = (String) pd[2];
    }
    else pcnt = dba.queryIntObject(
        "SELECT count(1) \n" + "from syscat.routineparms \n" + "where rowtype='P' \n"
            + "and trim(specificname)=?", mon);
    // For MON_GET_LATCH the count is 0, so every parameter is dropped and the literal list
    // supplies the arguments instead.
    params = Arrays.copyOf(params, pcnt);
    StringBuilder sb = new StringBuilder();
    sb.append("select * from TABLE(SYSPROC.");
    sb.append(mon);
    sb.append("(");
    if (plst == null) {
      for (int i = 0; i < pcnt; i++) {
        if (i > 0) sb.append(',');
        sb.append('?');
      }
    }
    else {
      sb.append(plst);
    }
    sb.append(")) with ur");
    return new Object[] { sb.toString(), params };
  }

  /**
   * Runs one MON_GET query and writes it to the given stream. For csv, all rows are loaded through
   * queryObjectRowsFull and then written; otherwise the DBAccess text formatter streams the
   * result.
   */
  public static void db2GetMonInfo(DBAccess dba, String mon, String[] params, String outformat, boolean vertical, PrintStream out) throws SQLException, IOException {

    Object[] sqlp = buildMonGetQuery(dba, mon, params);

    if (outformat.equals("csv")) {
      List<Object[]> rs = dba.queryObjectRowsFull((String) sqlp[0], true, true, (Object[]) sqlp[1]);
      CSVWriter w = new CSVWriter(out);
      w.writeRows(rs, 0, rs.size());
      w.flush();
    }
    else {
      dba.executeSQLToFormatedText((String) sqlp[0], null, outformat, vertical, null, out, null, null,
          (Object[]) sqlp[1]);
    }
  }

  /**
   * Shows utilities for all members; the -1 argument is fixed, and utilType is not used in the
   * query.
   */
  @UIAttr(UUID = "b1079f1d-7299-4bc0-b72e-dc59cbc64c73", paramNames = "alias,utilType,outputType,vertical,outputLocation,_ui", name = "db2_list_utilities")
  public static void listDB2Utilities(String alias, String utilType, String outputType, boolean vertical, File outputLocation, IProcessUserInterface _ui)
      throws Exception {
    DBAccess.executeSQLToFormatedTextUI(alias, "select * from table(mon_get_utility(-1))", null, 1, 0, outputType, outputLocation,
        vertical, _ui);
  }

  /**
   * Prints held locks and then lock waits. When app_handle is positive it filters both queries: as
   * an XML search argument for MON_GET_LOCKS and as the first lock-wait parameter. Zero or
   * negative passes null, which means all applications.
   */
  @UIAttr(UUID = "2230f9a6-3085-427a-b9e9-0e529196e814", paramNames = "alias,waitOnly,allColumns,includeSystemApps,app_handle,olderThanSec,outputFormat,vertical,_ui")
  public static void listDB2Locks(String alias, boolean waitOnly, boolean allColumns, boolean includeSystemApps, int app_handle, int olderThanSec,
      String outputFormat, boolean vertical, IProcessUserInterface _ui) throws SQLException, IOException, TransformerException {
    DBAccess dba = new DBAccess(alias);
    dba.connect();
    try {
      if (!waitOnly) {
        // Skipped when waitOnly is true, so only the lock-wait listing is printed.
        String sql = "SELECT *  from table(sysproc.MON_GET_LOCKS(?,-2)) ";
        dba.executeSQLToFormatedText(sql, null, outputFormat, vertical, null,
            _ui == null ? System.out : _ui.getUserOutputStream(), _ui == null ? System.out : _ui.getUserOutputStream(), null,
            app_handle > 0 ? new StringBuilder().append("<application_handle>").append(app_handle).append("</application_handle>").toString() : null);
      }

      // The default column list adds HLD_MEMBER only on a multi-member instance and IS_SYSTEM_APPL
      // only when system applications are included. timestampdiff interval 2 gives the wait time
      // in seconds.
      String cols = allColumns ? "*" : new StringBuilder().append("LOCK_WAIT_START_TIME\n").append(",timestampdiff(2,CURRENT TIMESTAMP - LOCK_WAIT_START_TIME) ELAPSED_TIME\n").append(",HLD_APPLICATION_HANDLE\n").append(",REQ_APPLICATION_HANDLE\n").append(dba.getDB2MemberCount() > 1 ? ",HLD_MEMBER\n" : "")
          .append(includeSystemApps ? ",IS_SYSTEM_APPL\n" : "").toString();

      // A positive olderThanSec keeps only waits at least that many seconds old; for example, 30
      // drops a wait that started 10 seconds ago.
      String sql = new StringBuilder().append("SELECT ").append(cols).append(" from table(sysproc.MON_GET_APPL_LOCKWAIT(?,-2,?)) ").append(olderThanSec > 0 ? new StringBuilder().append("\n WHERE timestampdiff(2,CURRENT TIMESTAMP - LOCK_WAIT_START_TIME)>=").append(olderThanSec).toString() : "").toString();

      // The second bound value, 1 or 0, is the include-system-applications argument of
      // MON_GET_APPL_LOCKWAIT.
      dba.executeSQLToFormatedText(sql, null, outputFormat, vertical, null,
          _ui == null ? System.out : _ui.getUserOutputStream(), _ui == null ? System.out : _ui.getUserOutputStream(), null,
          app_handle > 0 ? app_handle : null, includeSystemApps ? 1 : 0);
    }
    finally {
      if (dba != null)
        dba.close();
    }
  }

  /**
   * Reads diagnostic history through PD_GET_DIAG_HIST, binding the six filters in order. A null
   * startTime defaults to one hour before the database's current time.
   */
  @UIAttr(UUID = "b9785186-11f8-4ccb-aab1-9b9111ca3b36", paramNames = "alias,facility,rectype,impact,startTime,endTime,member,vertical,outputFormat,_ui")
  public static void db2GetDiagInfo(String alias, String facility, String rectype, String impact, String startTime, String endTime, int member,
      boolean vertical, String outputFormat, IProcessUserInterface _ui) throws SQLException, IOException, TransformerException {
    DBAccess dba = new DBAccess(alias);
    if (startTime == null)
      startTime = dba.queryObject("values now() - 1 hour").toString();

    try {
      String sql = "select * from table(SYSPROC.PD_GET_DIAG_HIST(?,?,?,?,?,?))";
      dba.executeSQLToFormatedText(sql, null, outputFormat, vertical, null,
          _ui == null ? System.out : _ui.getUserOutputStream(), _ui == null ? System.out : _ui.getUserOutputStream(), null, facility, rectype, impact,
          startTime, endTime, member);
    }
    finally {
      if (dba != null)
        dba.close();
    }
  }

  /**
   * Calls GET_DBSIZE_INFO with three output parameters and a fixed last argument of -1, always
   * printing as txt.
   */
  @UIAttr(UUID = "c319f0e1-7b22-4e99-ad96-ba7ead1caacc", paramNames = "alias,_ui")
  public static void db2GetCapacityInfo(String alias, IProcessUserInterface _ui) throws Exception {
    DBAccess.executeSQLStmtUI(alias, "CALL SYSPROC.GET_DBSIZE_INFO(?,?,?,-1)", null, "txt", null, null, false, false, false, _ui);
  }

  /**
   * Reports filesystem usage of storage paths in gigabytes. The HOSTS subquery keeps only the
   * lowest member number per host, so a filesystem shared by several members on one host is
   * counted once.
   */
  @UIAttr(UUID = "c1cfecbf-4738-4402-98fa-0afc386626d1", paramNames = "alias,computeTotals,outputFormat,vertical,_ui")
  public static void getDB2StorageInfo(String alias, boolean computeTotals, String outputFormat, boolean vertical, IProcessUserInterface _ui)
      throws Exception {
    DBAccess dba = new DBAccess(alias);

    String sql;
    // computeTotals sums over all hosts into one row; otherwise one row per member and storage
    // path is returned, ordered by host name. For example, 536870912000 used bytes is shown as
    // 500.000 GB.
    if (computeTotals)
      sql = "WITH\n" + "  HOSTS (\n" + "      MEMBER,\n" + "      HOST_NAME\n" + "    ) AS\n"
          + "       (\n" + "    SELECT MIN(MEMBER), HOST_NAME\n" + "      FROM TABLE (\n"
          + "        SYSPROC.ENV_GET_SYSTEM_RESOURCES())\n" + "      GROUP BY HOST_NAME)\n"
          + "  SELECT      dec(sum(DOUBLE(FS_USED_SIZE))  / 1024.0 / 1024 / 1024,10,3) AS USED_GB, \n"
          + "     dec(sum(DOUBLE(FS_TOTAL_SIZE)) / 1024.0 / 1024 / 1024,10,3) AS TOTAL_GB,\n"
          + "     dec(sum(DOUBLE(FS_USED_SIZE))/sum(DOUBLE(FS_TOTAL_SIZE))*100.0,10,1) AS USED_PRC\n"
          + "    FROM TABLE (\n" + "      MON_GET_CONTAINER(NULL, -2)) AS C, HOSTS\n"
          + "    WHERE C.MEMBER = HOSTS.MEMBER";
    else
      sql = "WITH\n" + "  HOSTS (\n" + "      MEMBER,\n" + "      HOST_NAME\n" + "    ) AS\n"
          + "       (\n" + "    SELECT MIN(MEMBER), HOST_NAME\n" + "      FROM TABLE (\n"
          + "        SYSPROC.ENV_GET_SYSTEM_RESOURCES())\n" + "      GROUP BY HOST_NAME)\n"
          + "  SELECT DISTINCT C.MEMBER, HOSTS.HOST_NAME, DB_STORAGE_PATH_ID, \n"
          + "     dec(double(FS_USED_SIZE) / double(FS_TOTAL_SIZE) * 100,10,3) AS PRC_USED, \n"
          + "     dec(DOUBLE(FS_USED_SIZE) / 1024.0 / 1024 / 1024,10,3) AS USED_GB, \n"
          + "     dec(DOUBLE(FS_TOTAL_SIZE) / 1024.0 / 1024 / 1024,10,3) AS TOTAL_GB\n"
          + "    FROM TABLE (\n" + "      MON_GET_CONTAINER(NULL, -2)) AS C, HOSTS\n"
          + "    WHERE C.MEMBER = HOSTS.MEMBER\n" + "  ORDER BY 2";

    try {
      DBAccess.executeSQLToFormatedTextUI(dba, sql, null, 1, 0, outputFormat, null,
          vertical, _ui);
    }
    finally {
      if (dba != null) dba.close();
    }
  }

  /**
   * deltaTimeSec is placed literally in the CALL text as the report's monitoring interval;
   * outputFormat is passed on, but vertical is not used.
   */
  @UIAttr(UUID = "08594d23-9409-49ba-9347-49efb0fc2f5d", paramNames = "alias,outputFormat,vertical,deltaTimeSec,_ui")
  public static void db2AdminInfoMonreportDBSummary(String alias, String outputFormat, boolean vertical, int deltaTimeSec, IProcessUserInterface _ui)
      throws Exception {
    DBAccess.executeSQLStmtUI(alias, new StringBuilder().append("CALL MONREPORT.DBSUMMARY(").append(deltaTimeSec).append(")").toString(), null,
        outputFormat, null, null, false, false, false, _ui);
  }

  /**
   * Same pattern as the summary report, with deltaTimeSec in the CALL and different fixed flags
   * passed to executeSQLStmtUI.
   */
  @UIAttr(UUID = "05db23be-a61c-46ba-9999-79c4c7ad4ca8", paramNames = "alias,outputFormat,vertical,deltaTimeSec,_ui")
  public static void db2AdminInfoMonreportPackageCache(String alias, String outputFormat, boolean vertical, int deltaTimeSec, IProcessUserInterface _ui)
      throws Exception {
    DBAccess.executeSQLStmtUI(alias, new StringBuilder().append("CALL MONREPORT.PKGCACHE(").append(deltaTimeSec).append(")").toString(), null,
        outputFormat, null, null, true, true, false, _ui);
  }

  /**
   * The lock-wait report takes no interval argument.
   */
  @UIAttr(UUID = "4bc963b7-2d5e-4e02-b764-8ea40bd7448a", paramNames = "alias,outputFormat,vertical,_ui")
  public static void db2AdminInfoMonreportLockwait(String alias, String outputFormat, boolean vertical, IProcessUserInterface _ui) throws Exception {
    DBAccess.executeSQLStmtUI(alias, "CALL MONREPORT.LOCKWAIT", null, outputFormat, null, null, true, true, false, _ui);
  }

  /**
   * searchArgs and member are not used; all locks on all members are listed.
   */
  @UIAttr(UUID = "3d9c76fd-82de-45ef-b306-bf38d40fe435", paramNames = "alias,searchArgs,member,outputFormat,vertical,_ui")
  public static void db2AdminInfoMonGetLocks(String alias, String searchArgs, int member, String outputFormat, boolean vertical,
      IProcessUserInterface _ui) throws Exception {
    DBAccess.executeSQLToFormatedTextUI(alias, "select * from table(SYSPROC.MON_GET_LOCKS(null,-2))", null, 1, 0, outputFormat,
        null, vertical, _ui);
  }

  /**
   * Runs the current-applications monitor report through the formatted-text helper.
   */
  @UIAttr(UUID = "579f0878-2dd3-4c4f-a60b-93da6a71dcf2", paramNames = "alias,outputFormat,vertical,_ui")
  public static void db2AdminInfoApps(String alias, String outputFormat, boolean vertical, IProcessUserInterface _ui) throws Exception {
    DBAccess.executeSQLToFormatedTextUI(alias, "CALL MONREPORT.currentapps", null, 1, 0, outputFormat, null, vertical,
        _ui);
  }

  /**
   * Runs the current-SQL monitor report through the formatted-text helper.
   */
  @UIAttr(UUID = "bff37982-37f1-46df-a016-7cc44dd03e8e", paramNames = "alias,outputFormat,vertical,_ui")
  public static void db2AdminInfoCurrentSQL(String alias, String outputFormat, boolean vertical, IProcessUserInterface _ui) throws Exception {
    DBAccess.executeSQLToFormatedTextUI(alias, "CALL MONREPORT.currentsql", null, 1, 0, outputFormat, null, vertical,
        _ui);
  }

  /**
   * Opens the database, attaches the UI session and hands the listing to DB2EventMonitorMethods,
   * closing the connection afterwards.
   */
  @UIAttr(UUID = "3ad816f1-ad57-4ff0-b3ee-94a40ab57729", paramNames = "database,evmon,runstats,_ui")
  public static void listEventMonitors(String database, String evmon, boolean runstats, IProcessUserInterface _ui)
      throws SQLException, IOException, TransformerException {
    DBAccess dba = new DBAccess(database);
    dba.setUiSession(_ui);
    try {
      DB2EventMonitorMethods.listEventMonitors(dba, evmon, runstats, _ui);
    }
    finally {
      if (dba != null)
        dba.close();
    }
  }

  /**
   * Enables or disables one event monitor and then lists it, so the user sees its resulting state.
   */
  @UIAttr(UUID = "da9b2693-f179-47a3-ad3a-38bab558de87", paramNames = "alias,evmonName,enable,_ui")
  public static void chageEvmonState(String database, String evmonName, boolean enable,
      IProcessUserInterface _ui) throws SQLException, IOException, TransformerException {
    DBAccess dba = new DBAccess(database);
    dba.setUiSession(_ui); 
    
    try {
      if(enable)
        DB2EventMonitorMethods.enableEventMonitor(dba, evmonName);
      else
        DB2EventMonitorMethods.disableEventMonitor(dba, evmonName);
      
      DB2EventMonitorMethods.listEventMonitors(dba, evmonName, false, _ui);
    }
    finally {
      if (dba != null)
        dba.close();
    }
  }

  /**
   * Lists activities running longer than maxRunningTime minutes; for example, "5" keeps activities
   * started more than five minutes ago. An empty value gives 0, which keeps any activity running
   * at least one minute by timestampdiff's whole-minute result.
   */
  @UIAttr(UUID = "9b5e89fa-7ee6-4a7f-acad-3c72060f7b1f", paramNames = "alias,maxRunningTime,columns,_ui")
  public static void listLongRunningSQL(String alias, String maxRunningTime, String columns, IProcessUserInterface _ui) throws Exception {

    DBAccess dba = new DBAccess(alias);
    dba.setUiSession(_ui);

    int diffunit = 4; // DB2 timestampdiff interval code for minutes
    // A value that is not an integer throws NumberFormatException before any SQL runs.
    int maxTime = IsEmptyMethod.isEmpty(maxRunningTime) ? 0 : Integer.parseInt(maxRunningTime.trim());

    // columns is pasted in as raw select-list text, with * when null; the interval code and limit
    // are bound as parameters.
    String sql = new StringBuilder().append("select ").append(columns == null ? "*" : columns).append(" \n").append("  from table(mon_get_activity(null,-2)) \n").append(" where timestampdiff(?,char(current timestamp - LOCAL_START_TIME)) > ?").toString();

    try {
      DBAccess.executeSQLToFormatedTextUI(dba, sql, null, 1, 0, "txt", null, true, _ui, diffunit, maxTime);
    }
    finally {
      if (dba != null)
        dba.close();
    }
  }

  /**
   * Alias overload that opens the source connection and always closes it after the distribution
   * run.
   */
  @UIAttr(UUID = "7c81f007-beb1-4d96-9f84-da24a2d96546", paramNames = "alias,tableSelector,targetAlias,targetName,simulate")
  public static void queryDB2DPFTableRowDistributionCmd(String alias, String tableSelector, String targetAlias, String targetName, boolean simulate)
      throws SQLException {

    DBAccess dba = new DBAccess(alias);
    try {
      queryDB2DPFTableRowDistributionCmd(dba, tableSelector, targetAlias, targetName, simulate);
    }
    finally {
      CloseDBAccessMethod.close(dba);
    }
  }

  /**
   * Counts rows per database partition for each selected base table and stores the counts either
   * in a CSV file or in a target table. Partitioning uses the table's first column (COLNO 0) as
   * the nodenumber argument.
   */
  public static void queryDB2DPFTableRowDistributionCmd(DBAccess dba, String tableSelector, String targetAlias, String targetName, boolean simulate)
      throws SQLException {

    // The converted selector supplies the two regexp_like arguments bound below. A null result
    // selects every base table outside schemas starting with SYS.
    String[] rex = RegExpFromString.db2RegexpFromString(tableSelector);
    LogMethod.info("Table selector regexp_like parms:", rex);

    List<Object[]> tables = null;

    if (rex != null) {
      tables = dba
          .queryObjectRows(
              "select T.tabschema,T.tabname,C.COLNAME\n"
                  + "  from syscat.columns C,syscat.tables T \n"
                  + " where T.type='T'\n"
                  + " and T.TABSCHEMA=C.TABSCHEMA\n"
                  + " and T.TABNAME=C.TABNAME\n"
                  + " and C.COLNO=0\n"
                  + " and regexp_like(trim(T.tabschema)||'.'||trim(T.tabname),?,?)",
              rex);
    }
    else
      tables = dba
          .queryObjectRows("select T.tabschema,T.tabname,C.COLNAME\n"
              + "  from syscat.columns C,syscat.tables T \n" + " where T.type='T'\n"
              + " and T.TABSCHEMA=C.TABSCHEMA\n" + " and T.TABNAME=C.TABNAME\n" + " and C.COLNO=0\n"
              + " and not T.tabschema like 'SYS%'");

    // Default target and table name: the working directory URL and SYSTOOLS.DPF_TBL_ROWDIST.
    if (targetAlias == null)
      targetAlias = GetCWDMethod.getCWDURL().toString();

    if (targetName == null)
      targetName = "SYSTOOLS.DPF_TBL_ROWDIST";

    DBAccess tgtDba = null;
    CSVWriter w = null;

    // The target name is normalized once and is used both for the CSV file name and for block
    // inserts.
    SQLName tgtName = new SQLName(targetName);
    tgtName.normalize();

    String[] cols = { "TS,tabschema,tabname,partition,rowcount" };
    String[] types = { "timestaqmp,varchar(256),varchar(256),int,bigint" };

    // A target starting with file: is stripped of that prefix and used as the base directory for a
    // CSV file named from the target table.
    if (targetAlias.startsWith("file:")) {
      targetAlias = targetAlias.substring("file:".length());
      CSVEncodedFileName fname = new CSVEncodedFileName();
      fname.setTableName(tgtName);
      fname.setBase(new File(targetAlias));
      try {
        w = new CSVWriter(fname, cols, types);
        LogMethod.warning("UI:Rowdist data stored in file:", w.getOutputFile());
      }
      catch (IOException e) {
        throw new SQLException(e);
      }
    }
    else {
      // When the target alias equals the source database name, the source connection is reused for
      // inserts; otherwise a second connection is opened. Inserts are prepared in blocks of 100.
      if (dba.getDatabase().equals(targetAlias))
        tgtDba = dba;
      else
        tgtDba = new DBAccess(targetAlias);
      if (tgtDba != null)
        tgtDba.blockInsertPrepare(tgtName, cols, 100, 0);
    }

    try {
      // Each table is processed and committed on its own, so one failing table does not undo the
      // others.
      if (!IsEmptyMethod.isEmpty(tables)) {
        for (Object[] row : tables) {
          List<Object[]> rs = getTableRowsDistOnPartitions(dba, new SQLName((String) row[0], (String) row[1]),
              (String) row[2]);

          // A null result means the count query failed and was already logged; the table is
          // skipped.
          if (rs == null) continue;

          LogMethod.warning("UI:Processing table:", row[0], ".", row[1], " Col:", row[2], " Part count:",
              rs.size());

          if (tgtDba != null) {
            tgtDba.blockInsert(tgtName, rs, 0, rs.size(), true, true, null);
            tgtDba.commit();
          }
          // CSV write errors are logged per table and the loop goes on.
          if (w != null) {
            try {
              w.writeRows(rs, 0, rs.size());
              w.flush();
            }
            catch (IOException e) {
              LogMethod.warning("Insert error:", e);
            }
          }
        }
      }
      else
        LogMethod.warning("UI:No tables found for the selection criteria provided:");
    }
    finally {
      // Both sinks are closed in finally, whichever one was used.
      CloseDBAccessMethod.close(tgtDba);
      CloseMethod.closeObject(w);
    }
  }

  /**
   * Returns one row per partition as (timestamp, schema, table, partition number, row count), or
   * null after logging an SQLException. The column name is double-quoted so its case is kept. A
   * null column falls back to the table's first column.
   */
  public static List<Object[]> getTableRowsDistOnPartitions(DBAccess dba, SQLName tbl, String column) {
    try {
      if (column == null) column = dba.getTableColumns(tbl.getSchemaName(), tbl.getName(), true)[0];
      // Reads with uncommitted isolation, so counts on a busy table are approximate.
      List<Object[]> rs = dba.queryObjectRows(new StringBuilder().append("select now() as ts,'")
          .append(tbl.getSchemaName()).append("' tabschema,'").append(tbl.getName()).append("' tabname,")
          .append(" nodenumber(\"").append(column).append("\") partition,count(*) row_count from ")
          .append(tbl.getFQN()).append(" group by nodenumber(\"").append(column).append("\") for read only with ur").toString());
      return rs;
    }
    catch (SQLException e) {
      LogMethod.warning("Partition row count error:", e);
      return null;
    }
  }

  /**
   * Same count as getTableRowsDistOnPartitions, but each row holds only the partition number and
   * row count.
   */
  public static List<Object[]> getTableRowsDistOnPartitionsOnly(DBAccess dba, SQLName tbl, String column) {
    try {
      if (column == null) column = dba.getTableColumns(tbl.getSchemaName(), tbl.getName(), true)[0];
      List<Object[]> rs = dba.queryObjectRows(new StringBuilder().append("select nodenumber(\"").append(column).append("\") partition,count(*) row_count from ").append(tbl.getFQN()).append(" group by nodenumber(\"").append(column).append("\") for read only with ur").toString());
      return rs;
    }
    catch (SQLException e) {
      LogMethod.warning("Partition row count error:", e);
      return null;
    }
  }

}
