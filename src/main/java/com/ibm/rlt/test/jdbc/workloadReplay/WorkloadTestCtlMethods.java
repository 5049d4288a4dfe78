package com.ibm.rlt.test.jdbc.workloadReplay;

import com.ibm.rlt.RLTInfoMethod;
import com.ibm.rlt.RLTPerfTrc;
import com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.jdbc.InMemoryTable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.factory.BuildMapFromArrayMethod;
import com.ibm.rlt.parametric.getters.GetLongMethod;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.ReplaceMacroStringMethod;
import com.ibm.rlt.string.TimeDeltaToString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

/**
 * This class has methods to drive general operations at the test level, such as creating, starting, stopping, and generating the reports for a given test.
 */
public class WorkloadTestCtlMethods {

    /**
     * This class is a record entry for db.history query to find information about the SQL LOAD issued on a given connection.
     * The record contains a time range where the load started to where the load ended.
     */
    public static class Db2LoadRecord {
        /**
         * start and end come from db_history start_time and end_time, and bound the time range of
         * the load.
         */
        Timestamp start, end;
        /**
         * This field is filled from the cmd_text column of the history row.
         */
        String appl_id;
        SQLName tableName;
    }

    /**
     * This method access the local WL catalog tables and displays information about all the logical worker process running from of
     * this specific workload test
     * @param cfg the test
     * @param dba the dba
     * @param outputType the requested output type for the report
     * @param vertical not used by this report
     * @param _ui the user interface
     * @throws Exception on error
     */
    public static void wlTestPsMethod(WorkloadTestCfg cfg, DBAccess dba, String outputType, boolean vertical, IProcessUserInterface _ui) throws Exception {
        // Logic:
        // - query the internal tables to determine the status of the test
        boolean hasSetup = dba.objectExists(cfg.wlExecWorkerReg, "relation");
        // Without the worker registry relation there is nothing to report, so this fails instead
        // of running the query.
        if ( !hasSetup ) {
            throw new SQLException("No valid WL test configuration found, missing expected table:" + cfg.wlExecWorkerReg);
        }
        // Only DB2 filters out workers whose last ping is 30 seconds old or more, using
        // TIMESTAMPDIFF unit 2 (seconds). On other databases every registered worker is listed,
        // stale ones included. The rows are ordered by the second column of the registry table.
        String sql = "--STMTUID:a5db7e0f-a144-445c-8e85-6cc585fec9ac\n"
                + "select t.*,timestampdiff(2,now()-LAST_PING_TS) last_ping_sec\n"
                + " from " + cfg.wlExecWorkerReg + " t \n"
                + (dba.isDB2() ? " where timestampdiff(2,now()-LAST_PING_TS) < 30" : "")
                + " \norder by 2";
        DBAccess.executeSQLToFormatedTextUI(dba, sql, null, 1, 0, outputType, null, false, _ui);
    }

    /**
     * This method displays information about the test details.
     * It uses the internal repository to display details about a given test.
     * @param cfg the test config
     * @param dba the dba
     * @param outputType the output type
     * @param vertical the vertical flag
     * @param _ui the _ui object
     * @throws Exception on error
     */
    public static void wlTestInfoMethod(WorkloadTestCfg cfg, DBAccess dba, String outputType, boolean vertical, IProcessUserInterface _ui) throws Exception {
        // Logic:
        // - query the internal tables to determine the status of the test

        // - distinct session users
        if ( cfg.wlExecUser != null ) {
            LogMethod.info("UI:All authentication ids associated to load test execution :");
            // The password column is reduced to a set/not-set flag, so the report never prints
            // password values.
            String sql = "--STMTUID:9f2b177b-7741-4a6b-853d-7ef6bd824958\n"
                    + "select auth_id,exec_auth_id,\n"
                    + "case when password is null then 'not-set' else 'is--set' end pwdstate \n"
                    + " from " + cfg.wlExecUser + " order by 1";
            DBAccess.executeSQLToFormatedTextUI(dba, sql, null, 1, 0, outputType, null, false, _ui);
        }

        // - details
        LogMethod.info("UI:All workers associated to load test execution:");
        {
            // Worker rows are filtered by cfg_name only, so rows for any start_ts under this name
            // are listed.
            String sql = "--STMTUID:e333c4f9-3d20-42b5-b4d3-0fbaeb4e1c1a\n"
                    + "select * from " + cfg.wlExecCfgWorker + " where cfg_name=?"
                    + "\norder by 1,2";
            DBAccess.executeSQLToFormatedTextUI(dba, sql, null, 1, 0, outputType, null, vertical, _ui, cfg.cfgName);
        }

        // - session process-thread stats
        if ( cfg.wlSession != null ) {
            LogMethod.info("UI:Process-thread configuration:");
            // The thread count assumes contiguous thread ids per process. Ids 3 to 7 give 5, and
            // any gaps are counted as threads.
            String sql = "--STMTUID:0a66c957-0802-4e85-a57f-ba84469066e1\n"
                    + "select rpl_process_id,\n"
                    + " max(rpl_thread_id)-min(rpl_thread_id)+1 rpl_thread_count\n"
                    + " from " + cfg.wlSession + "\n"
                    + " group by rpl_process_id";
            DBAccess.executeSQLToFormatedTextUI(dba, sql, null, 1, 0, outputType, null, false, _ui);
        }

        // - dispatch output stats
        if ( cfg.wlSessionExecLog != null ) {
            LogMethod.info("UI:Test exec log stats:");
            String sql = "--STMTUID:54896ea7-9ce9-424d-a3c3-0b6ec686f6ea\n"
                    + "select name,count(1) count\n"
                    + " from " + cfg.wlSessionExecLog + "\n"
                    + " group by name";
            DBAccess.executeSQLToFormatedTextUI(dba, sql, null, 1, 0, outputType, null, false, _ui);
        }

        {
            LogMethod.info("UI:Test record:");
            // The duration is shown in seconds when the whole-minute difference is 0, and in
            // minutes otherwise. TIMESTAMPDIFF unit 4 is minutes and unit 2 is seconds. A run of
            // 45 seconds shows "45 sec".
            String sql = "--STMTUID:3efceddd-f494-43d9-b556-f4dc02abc4f1\n"
                    + "select *,case when \n"
                    + "   timestampdiff(4,STOP_TST-START_TST)=0 \n"
                    + "then timestampdiff(2,STOP_TST-START_TST)||' sec'\n"
                    + "else timestampdiff(4,STOP_TST-START_TST)||' min'\n"
                    + "end org_duration\n"
                    + "from " + cfg.wlExecCfg + "\n"
                    + " where cfg_name=?"
                    + "\n and start_ts=?";
            // This single test record is always printed vertically, whatever the caller's flag
            // says.
            DBAccess.executeSQLToFormatedTextUI(dba, sql, null, 1, 0, outputType, null, true, _ui, cfg.cfgName, cfg.startTs);
        }
    }


    /**
     * This method prepared the test environment to initiate the execution.
     * It creates the executor records, checks the user test records and triggers the actual start by updating the state of the test to active.
     * It is assumed that each executor agent will pick the work from there and progress the test in entirety.
     * @param cfg the config
     * @param dba the dba object
     * @param tgtDba the target database access object
     * @param newStartTs if defined, replace the planned start_ts of the test
     * @param fast if true, skips some integrity checks for performance reasons
     * @param maxThreadsPerProcess maximum threads allowed per logical worker process (dispatcher)
     * @param overwrite if set to true, remove existing non-active test records
     * @param userSplit if true, split the replay work by users
     * @param reloadSessionData - if true, reload the session data from scratch and rebuild EXEC records
     * @param vertical if true, the output is formatted vertically, else horizontally
     * @param outputType the output type
     * @param _ui for UI
     * @throws SQLException on error
     */
    public static void wlTestStartMethod(WorkloadTestCfg cfg, DBAccess dba, DBAccess tgtDba, Timestamp newStartTs, String outputType, int maxThreadsPerProcess,
                                         boolean vertical, boolean overwrite, boolean userSplit, boolean reloadSessionData, boolean fast, IProcessUserInterface _ui) throws SQLException {
        if ( !cfg.load(false, false, false) ) {
            throw new SQLException("No Load Test definition found for test name:" + cfg.cfgName);
        }
        // The state is only set on the in-memory config here. It is written to the database only
        // by updateRecord below, so the early exceptions and the early return leave the stored
        // state unchanged.
        cfg.setState("active");
        // A supplied target connection replaces the JDBC URL loaded from the test record. Without
        // one, the stored URL must already be present or the next check throws.
        if ( tgtDba != null ) {
            tgtDba.ensureConnectionProperties();
            cfg.tgtJDBCUrl = tgtDba.getConnectionURL();
        }
        if ( cfg.tgtJDBCUrl == null ) {
            throw new SQLException("A target database JDBC url is required!");
        }
        if ( cfg.startTs == null ) {
            // With no planned start time, the test is scheduled 60000 ms, one minute, after the
            // client clock time.
            cfg.startTs = new Timestamp(System.currentTimeMillis() + 60000);
        }
        // newStartTs is kept separately, and startTs stays the record key. The activation message
        // prefers newStartTs when it is set.
        cfg.newStartTs = newStartTs;

        int rcnt;
        // Worker records are built before the user password check. A failed check therefore
        // returns with the workers prepared but the test not activated.
        rcnt = WorkloadTestProcessPrepareMethod.createOrUpdateLoadTestWorkerRecords(dba, cfg, maxThreadsPerProcess, 500, 5000, overwrite, userSplit, reloadSessionData, fast);
        if ( !cfg.checkUserAuthSetup(tgtDba == null ? null : tgtDba.getUser(), tgtDba == null ? null : tgtDba.getPassword()) ) {
            LogMethod.severe("UI: Found target test database users without password set found!\n",
                    "Please update the password records in the table:", cfg.getWlExecUser());
            // This returns without an exception, so the caller sees success while the test stays
            // in its stored state.
            return;
        }
        // update the state of the test from "init" to "active"
        rcnt = cfg.updateRecord(true);
        if ( rcnt > 0 ) {
            LogMethod.warning("UI:Activated Test:", cfg.cfgName,
                    "\n Start Time:", newStartTs != null ? newStartTs : cfg.startTs,
                    "\n Target DB:", cfg.tgtJDBCUrl);
        }
    }

    /**
     * This method will generate the final statistics and comparison stats between the 2 datasets.
     * @param cfg the test config
     * @param dba the DBAccess object to use
     * @param outputType the output type
     * @param vertical the vertical flag
     * @param _ui the ui
     */
    public static void generateTestFinalStatsAndCompare(WorkloadTestCfg cfg, DBAccess dba, String outputType, boolean vertical, IProcessUserInterface _ui) throws Exception {
        // The bucket statistics are computed first, because the query below reads the baseline and
        // replay rows from wlStatsData.
        cfg.computeBucketTestStats(dba, true, _ui);
        // Baseline and replay rows are paired by bucket_idx as an inner join, so a bucket present
        // on only one side does not appear. diff_value is absolute, so the direction of the change
        // is not shown.
        String sql =
              "--STMTUID:983db3b3-3ce4-42c4-952e-7f41f2a0380d\n"
            + "select bv.bucket_idx,bv.bucket_name,\n"
            + "       bv.dim_value base_value,\n"
            + "       ev.dim_value test_value, \n"
            + "       abs(ev.dim_value-bv.dim_value) diff_value\n"
            + "  from " + cfg.wlExecCfg + " T, \n"
            + "       table(select * from " + cfg.wlStatsData + " where STATS_KEY=T.WLP_STATS_BASELINE_KEY) BV,\n"
            + "       table(select * from " + cfg.wlStatsData + " where STATS_KEY=T.WLP_STATS_REPLAY_KEY)   EV\n"
            + " where cfg_name=?\n"
            + "   and start_ts=?\n"
            + "   and BV.bucket_idx=EV.bucket_idx\n";
        DBAccess.executeSQLToFormatedTextUI(dba, sql, null, 1, 0, outputType, null, vertical, _ui, cfg.cfgName, cfg.startTs);
    }


    /**
     * The control method for a workload replay test.
     * The test workload is filtered by using a combination of one of these:
     * <ul>
     *   <li>wlStartTime (local-timezone or db timestamp)</li>
     *   <li>wlStartUID (string)</li>
     *   <li>wlStopTime between (local-timezone or db timestamp)</li>
     *   <li>wlStopUID defines the end of the test (string)</li>
     *   <li>filterStmtExpr optional filter statement expression (e.g. "TXN_NUM between 10 and 20")</li>
     *   <li>setupThreadIdExpr defines a filter for the "setup" Worker (e.g. "WK_IDX=0")</li>
     * </ul>
     *
     * <p><b>Supported commands:</b><br>
     *      <i>ls | ps | info | new | report | support | cancel | stop | suspend | resume </i>
     * </p>
     *      <p><ul>
     *        <li><i>ls</i>              : list all workload tests defined in this schema (also done for any unknown command)</li>
     *        <li><i>ps</i>              : list all workers assigned for this test and their individual status</li>
     *        <li><i>info</i>            : provide the details of different test logical components and their execution states</li>
     *        <li><i>new</i>             : create a new test definition</li>
     *        <li><i>setup</i>           : create the test database objects, required by RLT to manage workload test replay runs</li>
     *        <li><i>uninstall</i>       : remove all database objects, used by RLT to manage workload test replay runs</li>
     *        <li><i>start</i>           : start an existing test, by activating all worker and creating the executor records</li>
     *        <li><i>report</i>          : longer term, this report will display:
     *        <ul>
     *            <li>the status of the test when completed </li>
     *            <li>Dispatcher duration statistics</li>
     *            <li>Dispatcher success duration chart</li>
     *            <li>Query exectption stats (ex: CancelError, LockTimeOut, Conversion, DataError, ResourceException)</li>
     *            <li>Number of exceptions vs. skipped statements</li>
     *            <li>SqlCode exception report</li>
     *        </ul>
     *        </li>
     *</ul>
     *      <p><ul>
     *        <li><i>restart</i>          : restart a previous test run (using the same user) delete previous stats and results </li>
     *        <li><i>suspend</i>         : suspend an existing test, by suspending all worker. Later the test can be resumed.</li>
     *        <li><i>resume</i>          : resume a previously suspended test.</li>
     *        <li><i>cancel</i>          : cancel an existing test, by canceling all worker and removing their registrations. The test is considered completed.</li>
     *        <li><i>stop</i>            : stop an existing test, the same way as cancel.</li>
     *        <li><i>cmp</i>             : compare the baseline and the replay statistics of the current testcase.</li>
     *        <li><i>wait_for_state</i>  : wait for the requested state to be reached.</li>
     *        <li><i>import</i>          : reserved, currently does nothing</li>
     *        <li><i>exec_log</i>        : display the execution log for this test</li>
     *        <li><i>check_workload</i>  : check the workload for possible issues</li>
     *        <li><i>support</i>         : generate the RLT support information</li>
     *      </ul></p>
     *
     * @param dba the dba object, against which is run the management method.
     * @param tgtDba the target DBAccess to use as the target of the test.
     * @param op operation
     * @param testName the name of the test
     * @param startTsDelta optional parameter the delta from now() to the desired start_ts key in the exec_cfg table.
     *        The assumption is that the client and the server times are quite aligned.
     *        (eg values: 90000ms,5min)
     * @param startTs when provided is the desired requested start time stamp for the test
     * @param newStartTs optional. When provided and op=="start", this will override the planned test start time in the test config record.
     * @param states optional when op=="wait_for_state" then this argument indicate what the desired state(s) to wait for.
     * @param rootFQN the fully qualified name of the RLT installation
     * @param wlRootFQN the root FQN of the RLT captured workload
     * @param wlTgtRootFQN the root FQN of the RLT captured TARGET workload
     * @param tsName the Tablespace name for creating tables
     * @param outputType the output type could be txt, table, csv, html
     * @param wlStartTime the start time above which any operation occured will be considered as part of the test workload
     * @param wlStopTime the end time below which any operation occured will be considered as part of the test workload
     * @param wlStartUID the start statement wl_stmt_uid key used in the replay trace. If supplied, this is used as the start of the workload, then the duration
     *        or wlStopTime is used to compute the test delta period
     * @param wlStopUID the stop statement wl_stmt_uid key used in the replay trace and marks the end of the test workload, at the end of this statement,
     *                  the replay will no longer schedule any statement to execute within the test workload.<br>
     *                  Note, will need to ensure that the timestamp of the wlStopUID statement is aligned with the wlStartTime/wlStartUID statements
     * @param filterStmtExpr A filter statement that will specify which WL_SRC_ARCH statements will be prepared for execution
     * @param setupThreadIdExpr A filter statement that will specify which used for preparing and setting the CPS. By default the highest threadId is used.
     * @param maxThreadsPerProcess maximum threads allowed per logical worker process (dispatcher)
     * @param vertical if true then the display is in vertical mode, else horizontal mode is used
     * @param useGMT if set to true the data is captured using the workload file
     * @param overwrite if set to true, the whole test will be overwritten with the values stored in this object, except start_ts and cfg_name
     * @param useDefaultBoundaries if set to true, any null wlStartIUD, wlStartIUD, wlStartTime and/or wlStopTime will get their values from the full extents of WL_SRC_ARCH
     *        otherwise the session of the current user (or the current user if this is a dba) will be used to obtain missing default values.
     * @param splitSessionOnUsers if set to true the WL_SESSION table will be build so that all statements for a given session id are execute in the same thread.
     *        This means the maximum number of user-based replay threads will be the number of distinct sessions.
     * @param squashUSers if set to true then all users are squashed into a single user
     * @param refreshSessionData - if true, reload the session data from scratch and rebuild EXEC records
     * @param hashResults if true, query results will be hashed by RLT the same way DB2 Rep does it: it orders columns and rows when comparing
     * @param simulate if true and op=="uninstall", the database connection is set to read-only
     * @param fast if true it will skip some of the integrity check to save execution time when processing large tests
     * @param secure if true secured values will hidden in the export operation of the command
     * @param timeoutSec the timeout value in sec to terminate the state matching request.
     * @param destination  the destination and source folder name(export command). When the destination is a URL, it must be a valid Derby FQN definition
     * @param _ui to display to the user
     * @param varargs an optional list of arguments that the test statement SQL models can use for various purposes
     * @throws Exception on error
     */
    public static void wlTestCtlMethod(DBAccess dba, DBAccess tgtDba, String op, String testName,
                                       String startTsDelta, Timestamp startTs, Timestamp newStartTs, String[] states, String rootFQN, String wlRootFQN,
                                       String wlTgtRootFQN, String tsName, String outputType, Timestamp wlStartTime, Timestamp wlStopTime,
                                       String wlStartUID, String wlStopUID, String filterStmtExpr, String setupThreadIdExpr,
                                       int maxThreadsPerProcess, boolean vertical, boolean useGMT, boolean overwrite,
                                       boolean useDefaultBoundaries, boolean splitSessionOnUsers, boolean squashUSers, boolean refreshSessionData,
                                       boolean hashResults, Boolean simulate, boolean fast, boolean secure, int timeoutSec, File destination,
                                       String varargs, IProcessUserInterface _ui) throws Exception
    {
        RLTPerfTrc.traceBegin("wlTestCtlMethod.init");
        PrintStream out = _ui.getUserOutputStream();
        dba.connect();        
        LogMethod.warning("UI:Connected to:", dba.getDatabase());

        // Without a target root, the target workload shares the source workload root.
        if ( wlTgtRootFQN == null ) {
            wlTgtRootFQN = wlRootFQN;
        }

        // An empty or reversed workload window is rejected; equal start and stop times also fail.
        if ( wlStartTime != null && wlStopTime != null ) {
            if ( wlStopTime.getTime() <= wlStartTime.getTime() ) {
                throw new SQLException("The wlStartTime must be < wlStopTime!");
            }
        }
        // The config is created here without loading its record. Each op decides whether and how
        // to load it.
        WorkloadTestCfg cfg = WorkloadTestCfg.getInstance(testName, startTs, rootFQN, wlRootFQN, wlTgtRootFQN);
        cfg.setDba(dba);

        RLTPerfTrc.traceEnd("wlTestCtlMethod.init");
        RLTPerfTrc.traceBegin("wlTestCtlMethod." + op);
        switch ( op ) {
            // listing, also used for any unknown command
            case "ls":
            // An unknown op falls through to "ls", so a misspelled command lists tests instead of
            // failing.
            default:
                // Listing requires the config to exist as a table; the other checks in this class
                // accept any relation.
                if ( !dba.objectExists(cfg.wlExecCfg , "table") ) {
                    String msg = "No workload test configuration found by using root_name:" + cfg.wlExecCfg;
                    throw new SQLException(msg);
                }
                List<Object> params = new ArrayList<>();
                // buildWhereCond appends bound values in placeholder order: states first, then the
                // test name. pa must be built after this call.
                String cond = buildWhereCond(params, testName, states);
                Object[] pa = params.toArray(new Object[params.size()]);
                String sql = " from " + cfg.wlExecCfg
                    + cond
                    + " \norder by cfg_name,start_ts";
                LogMethod.info("UI:Load test configurations:");
                DBAccess.executeSQLToFormatedTextUI(dba,
                    "--STMTUID:ae516ea3-38ef-4c75-9cf4-a37f92e46521\n"
                    + "select cfg_name name, start_ts,state" 
                    + sql, 
                    null, 1, 0, outputType, null, false, _ui, pa);
                break;
                
            // new
            case "new":
                createOrUpdateWorkloadTestRecord(cfg, dba, tgtDba, testName, startTsDelta, startTs,
                        rootFQN, wlRootFQN, wlTgtRootFQN, wlStartTime, wlStopTime, wlStartUID,
                        wlStopUID, filterStmtExpr, setupThreadIdExpr, tsName, maxThreadsPerProcess, useGMT,
                        overwrite, useDefaultBoundaries, splitSessionOnUsers, squashUSers, refreshSessionData, hashResults, fast, varargs,
                        _ui);
                break;

            // info
            case "info":
                if ( !cfg.load(true, false, true) ) {
                    throw new SQLException("no unique record found for testName=" + cfg.getCfgName());
                }
                wlTestInfoMethod(cfg, dba, outputType, vertical, _ui);
                break;

            // ps
            case "ps":
                wlTestPsMethod(cfg, dba, outputType, vertical, _ui);
                break;

            // delete
            case "delete":
                if ( !cfg.load(true, false, true) ) {
                    throw new SQLException("No unique record found for testName=" + cfg.getCfgName() + " startTS=" + cfg.startTs);
                }
                int rcnt = cfg.deleteRecord();
                if ( rcnt > 0 ) {
                    LogMethod.warning("UI:Removed records for test:", cfg.cfgName);
                }
                break;

            // support - gather the RLT support information
            case "support":
                RLTInfoMethod.rltSupportGather(new String[]{"rlt_wlt_replay"}, _ui);
                break;

            // setup - create the wlp user database objects such as tables, views, packages
            case "setup":
                if ( !cfg.checkCreateWlTestDbObjects(false) ) {
                    throw new SQLException("Unable to create one or more objects of the test env configuration!");
                }
                break;

            // uninstall - remove all db objects from user spaces
            case "uninstall":
                dba.setReadOnly(simulate);
                dba.setUiSession(_ui);
                cfg.uninstall();
                break;

            // wait for state
            case "wait_for_state":
                if ( !cfg.load(true, false, true) ) {
                    throw new SQLException("No unique record found for testName=" + cfg.getCfgName());
                }
                // When no state is given, the wait ends on "DONE".
                if ( IsEmptyMethod.isEmpty(states) ) {
                    states = new String[] {
                            "DONE"
                    };
                }

                // wait until the test has reached the desired state
                long maxTime = timeoutSec == 0? 0 : System.currentTimeMillis() + timeoutSec*1000;
                LogMethod.warning("UI:Waiting test:", cfg.getCfgName(), " for its state to match one of:", states);
                waitLoop:
                for (;;) {
                    // The state is read from the database on every pass, so changes made by the
                    // workers become visible here.
                    String state = cfg.getDBCurrentState();

                    // The deadline is checked after the state is read but before it is matched.
                    // Once the deadline has passed, a TimeoutException is thrown even if the state
                    // just read is one of the requested ones.
                    if ( maxTime > 0 && System.currentTimeMillis() > maxTime ) {
                        throw new TimeoutException("Timed out waiting for state in set: " + JoinArrayToStringMethod.joinArrayToString(",", states) +
                                " for test:" + cfg.getCfgName());
                    }

                    for( String st : states ) {
                        // Matching ignores case. A null state from the database never matches any
                        // entry.
                        if ( st.equalsIgnoreCase(state) ) {
                            LogMethod.warning("UI: stop wating, detected state:", state);
                            // break out of the inner and outter loops
                            break waitLoop;
                        }
                    }
                }
                break;

            // start
            case "start":
                // "start" creates the test with the same parameters as "new" when it is missing.
                // It then starts it without reloading session data, since false is passed for that
                // flag.
                if ( !cfg.exists() ) {
                    // default behavior create a new test and start it immediately
                    createOrUpdateWorkloadTestRecord(cfg, dba, tgtDba, testName, startTsDelta, startTs,
                            rootFQN, wlRootFQN, wlTgtRootFQN, wlStartTime, wlStopTime, wlStartUID,
                            wlStopUID, filterStmtExpr, setupThreadIdExpr, tsName, maxThreadsPerProcess, useGMT,
                            overwrite, useDefaultBoundaries, splitSessionOnUsers, squashUSers, refreshSessionData, hashResults, fast, varargs, _ui);
                }
                wlTestStartMethod(cfg, dba, tgtDba, newStartTs, outputType, maxThreadsPerProcess, vertical, overwrite, splitSessionOnUsers, false, fast, _ui);
                break;

            // report
            case "report":
                if ( cfg.getWlArch() == null ) {
                    throw new SQLException("Invalid test definition, missing workload source table name!");
                }
                if ( cfg.getWlTgtArch() == null ) {
                    throw new SQLException("Incomplete test definition, missing workload target table name!");
                }
                if ( cfg.getWlSessionMap() == null ) {
                    throw new SQLException("Incomplete test definition, missing workload mapping table name!");
                }
                if ( !dba.objectExists(cfg.getWlArch(), "RELATION") ) {
                    throw new SQLException("Invalid test definition, missing workload source table or view:" + cfg.getWlArch());
                }
                if ( !dba.objectExists(cfg.getWlTgtArch(), "RELATION") ) {
                    throw new SQLException("Invalid test definition, missing workload target table or view:" + cfg.getWlTgtArch());
                }
                if ( !dba.objectExists(cfg.getWlSessionMap(), "RELATION") ) {
                    throw new SQLException("Invalid test definition, missing workload target table or view:" + cfg.getWlSessionMap());
                }
                // query 1
                String[] sqla = DBAccess.loadSQL("WorkloadTestCtlMethods_report1.query.sql",
                        WorkloadTestCtlMethods.class, false,
                        BuildMapFromArrayMethod.mapFromArrayT(0, "WL_SRC_ARCH_TABLE", cfg.getWlArch(), "WL_TGT_ARCH_TABLE", cfg.getWlTgtArch(),
                                "WL_SESSION_MAP_TABLE", cfg.getWlSessionMap()));
                DBAccess.executeSQLToFormatedTextUI(dba, sqla[0], null, 1, 0, outputType, null, false, _ui,
                        cfg.getWlStartTs(), cfg.getWlStopTs(),
                        100, 100);

                // query 2
                sqla = DBAccess.loadSQL("WorkloadTestCtlMethods_report2.query.sql",
                        WorkloadTestCtlMethods.class, false,
                        BuildMapFromArrayMethod.mapFromArrayT(0, "WL_SRC_ARCH_TABLE", cfg.getWlArch(), "WL_TGT_ARCH_TABLE", cfg.getWlTgtArch(),
                                "WL_SESSION_MAP_TABLE", cfg.getWlSessionMap()));
                DBAccess.executeSQLToFormatedTextUI(dba, sqla[0], null, 1, 0, outputType, null, false, _ui,
                        cfg.getWlStartTs(), cfg.getWlStopTs(),
                        100, 100);
                break;

            // check_workload
            case "check_workload":
                // Unlike the other ops, a missing record here only logs a warning and ends the op.
                if ( !cfg.load(true, false, true) ) {
                    LogMethod.warning("UI:No records found for test:", cfg.getCfgName());
                    break;
                }
                // A non-null result names the table that holds the invalid activity keys and
                // parameter counts.
                SQLName invnam = cfg.getInvalidParametricStatements(null, true);
                if ( invnam != null ) {
                    LogMethod.severe("UI:WARNING! Invalid prep. stmts. activities found in the current workload!\n",
                            "Invalid activities keys and parameter_counts stored in table:" + invnam);
                    break;
                }
                LogMethod.severe("UI:No issues found with the workload for testcase:", cfg.getCfgName());
                break;

            // cancel
            case "cancel":
                if ( !cfg.load(true, false, false) ) {
                    throw new SQLException("No unique record found for testName=" + cfg.getCfgName());
                }
                if ( cfg.updateState("canceled") > 0 ) {
                    LogMethod.warning("UI:The test is canceled, name:", cfg.cfgName);
                }
                break;

            // suspend
            case "suspend":
                if ( !cfg.load(true, false, false) ) {
                    throw new SQLException("No unique record found for testName=" + cfg.getCfgName());
                }
                if ( cfg.updateState("suspended") > 0 ) {
                    LogMethod.warning("UI:The test is suspended, name:", cfg.cfgName);
                }
                break;

            // resume
            case "resume":
                if ( !cfg.load(true, false, true) ) {
                    throw new SQLException("No unique record found for testName=" + cfg.getCfgName());
                }
                if ( cfg.updateState("active") > 0 ) {
                    LogMethod.warning("UI:The test was resumed, name:", cfg.cfgName);
                }
                break;

            // restart
            case "restart":
                // The load result is not checked before the restart.
                cfg.load(true, false, false);
                cfg.restart();
                break;

            // stop
            case "stop":
                // stopping a test cancels it
                if ( !cfg.load(true, false, false) ) {
                    throw new SQLException("No unique record found for testName=" + cfg.getCfgName());
                }
                if ( cfg.updateState("canceled") > 0 ) {
                    LogMethod.warning("UI:The test is canceled, name:", cfg.cfgName);
                }
                break;

            // export_all
            case "export_all":
                cfg.exportTestConfigData(destination, true, secure);
                break;

            // export test definition
            case "export":
                cfg.exportTestConfigData(destination, false, secure);
                break;

            // import
            case "import":
                break;

            // wl_exec_log
            case "exec_log":
                if ( !cfg.load(true, false, true) ) {
                    throw new SQLException("No unique record found for testName=" + cfg.getCfgName());
                }
                // The whole execution log table is printed, not only this test's rows, since there
                // is no filter.
                sql = "--STMTUID:54896ea7-9ce9-424d-a3c3-0b6ec686f6ea\n"
                        + "select * from " + cfg.wlSessionExecLog
                        + " order by 1";
                DBAccess.executeSQLToFormatedTextUI(dba, sql, null, 1, 0, outputType, null, false, _ui);
                break;

            // cmp - compare the results of 2 distinct test case runs
            case "cmp":
                if ( !cfg.load(true, false, true) ) {
                    throw new SQLException("no unique record found for testName=" + cfg.getCfgName());
                }
                generateTestFinalStatsAndCompare(cfg, dba, outputType, vertical, _ui);
                break;

            // show current timing status
            case "exec_info":
                if ( !cfg.load(true, false, true) ) {
                    throw new SQLException("No unique record found for testName=" + cfg.getCfgName());
                }
                InMemoryTable t = new InMemoryTable("Name", "Value");
                t.insert("Test id", cfg.getCfgName());
                t.insert("Test state", cfg.getState());
                t.insert("DB Server time", dba.getCurrentDBTime());
                t.insert("Requested start time", cfg.getStartTs());
                // A negative delta means the requested start is still in the future on the
                // database clock. It is shown as "-" followed by the absolute value, so a DB time
                // of 10:00 and a start of 10:05 show "-" plus five minutes.
                long d = dba.getCurrentDBTime().getTime() - cfg.getStartTs().getTime();
                t.insert("Start time delta", (d < 0 ? "-" : "") + TimeDeltaToString.timeDeltaToStringMS(Math.abs(d)));
                // d is reused here as the absolute length of the captured workload window (stop
                // minus start), so the same replay duration can be projected from the start time.
                // The end-time estimate at the bottom depends on this reuse.
                d = Math.abs(cfg.getWlStopTs().getTime() - cfg.getWlStartTs().getTime());
                t.insert("Estimated test exec time", TimeDeltaToString.timeDeltaToStringMS(d));
                t.insert("Required replay process count", cfg.getExecutorCount());
                t.insert("Required replay thread  count", cfg.getExecutorThreadCount());
                t.insert("Attached replay process count", cfg.getAttachedExecutorCount());

                // _total_count,stmt_exec_count,stmt_fail_count,test_start_ts || ' ' || test_end_ts
                // stats, results
                long texec=0, terr=0, tskip=0, tstart=Long.MAX_VALUE;
                // The row[] indexes used below depend on this column order: 1 is wk_uuid, 2 is
                // total, 3 is exec, 4 is fail, 5 is test_start_ts, 7 is state and 8 is the skip
                // count. Adding or reordering columns shifts all of them.
                List<Object[]> rs = dba.queryObjectRows(
                        "--STMTUID:9793112d-e8ac-4a26-9fd5-969c1ba111e0\n"+
                        "select process_id, wk_uuid,\n" +
                        " stmt_total_count,\n " +
                        "stmt_exec_count,\n " +
                        "stmt_fail_count,\n " +
                        "test_start_ts, \n" +
                        " test_end_ts, \n" +
                        " state, \n" +
                        "stmt_skip_count \n" +
                        "from " + cfg.wlExecCfgWorker + "\n" +
                        " where cfg_name=? order by 1", cfg.cfgName);
                List<Object[]> logRs = cfg.wlSessionExecLog != null ?
                    dba.queryObjectRows(
                        "--STMTUID:54896ea7-9ce9-424d-a3c3-0b6ec686f6ea\n" +
                        "select name,count(1) count\n" +
                        " from " + cfg.wlSessionExecLog + "\n" +
                        " group by name order by 1") : null;
                boolean hasActiveWorkers = false;
                long actualStartTime = Long.MAX_VALUE;
                for ( Object[] row : rs ) {
                    if ( row[7] != null && ((String)row[7]).equalsIgnoreCase("EXEC") ) {
                        hasActiveWorkers = true;
                    }
                    t.insert("Wk[" + row[1] + "]", "Total:" + ((row[2] == null) ? "-" : row[2]) +
                            " Exec success:" + ((row[3] == null) ? "-" : row[3]) +
                            " Exec with err:" + ((row[4] == null) ? "-" : row[4]) +
                            " Skip count:" + ((row[8] == null) ? "-" : row[8])
                    );
                    // Null counters count as 0 in the totals, while the per-worker line above
                    // shows them as "-".
                    texec += GetLongMethod.getLong(row[3], 0);
                    terr += GetLongMethod.getLong(row[4], 0);
                    tskip += GetLongMethod.getLong(row[8], 0);
                    if ( row[5] != null ) {
                        // tstart is overwritten on every row that has a start time, so after the
                        // loop it holds the start of the last such worker in process_id order, not
                        // the earliest. The estimated end time below is built from this value,
                        // while actualStartTime keeps the minimum.
                        tstart = ((Timestamp) row[5]).getTime();
                        t.insert("Exec start time", new Timestamp(tstart));
                        actualStartTime = Math.min(actualStartTime, tstart);
                    } else {
                        t.insert("Exec start time", "-");
                    }
                }
                // The "executed" total is the sum of successes, errors and skips, so it counts
                // every activity a worker has handled.
                t.insert("Total activities executed", texec + terr + tskip);
                t.insert("Total activities errors", terr);
                t.insert("Total activities skept", tskip);
                if ( !IsEmptyMethod.isEmpty(logRs) ) {
                    for ( Object[] row : logRs ) {
                        // Each log row is a (name, count) pair, which matches the two-column
                        // Name/Value table.
                        t.insert(row);
                    }
                }
                // Estimated end is tstart plus d, the workload window length from the earlier
                // step. For example, tstart 10:00:00 and d of 30 minutes give 10:30:00. It shows
                // "?" when no worker row had a start time.
                t.insert("Estimated test end time", tstart < Long.MAX_VALUE ? new Timestamp(tstart + d).toString() : "?");

                // now create a formatted text report with the data
                t.writeText(out, outputType);
                break;
        }
        RLTPerfTrc.traceEnd("wlTestCtlMethod." + op);
    }

    /**
     * Helper method - build the where section
     * @param params the parameters to add to the generated SQL
     * @param testName a required test name to select
     * @param states optional states to filter
     * @return a String with a where condition for all the parameters
     */
    public static String buildWhereCond(List<Object> params, String testName, String... states) {
        StringBuilder sb = new StringBuilder();

        // Empty or null states add no filter. With no name either, the result is an empty string
        // and every row matches. For example, states {"active","init"} and name "t1" give " where
        // state in(?,?) and  cfg_name=? " with params [active, init, t1].
        if ( !IsEmptyMethod.isEmpty(states) ) {
            sb.append(" where ");
            sb.append(" state in(");
            // states are passed as bound parameters
            for ( int i = 0; i < states.length; i++ ) {
                sb.append(i == 0 ? "?" : ",?");
                params.add(states[i]);
            }
            sb.append(")");
        }

        // The connector depends on whether the states clause was written, so the name filter works
        // alone or combined with states.
        if ( testName != null ) {
            if ( sb.length() == 0 ) {
                sb.append(" where ");
            } else {
                sb.append(" and ");
            }
            sb.append(" cfg_name=? ");
            params.add(testName);
        }

        return sb.toString();
    }


    /**
     * Handles the LOAD command on one side, the BLOB in time-range table for this DB2 session
     * @param dba the DBAccess
     * @param archDba the DBAccess used to archive the load
     * @param targetTable the table directly targeted by the load
     * @param fromTS the start of the time range when searching for the load command on the connection
     * @param dataSrc the data source
     * @param loadParams the parameters of the load statement
     * @param rootName the root FQN name of the target metadata object
     * @param tsName optional tablespace name
     * @throws SQLException on error
     * @throws IOException on error
     */
    public static void registerLoadCommand(DBAccess dba, DBAccess archDba, SQLName targetTable, Timestamp fromTS,
                                           File dataSrc, String loadParams, SQLName rootName, String tsName) throws SQLException, IOException {
        // The history lookup runs first, so a missing or ambiguous load record throws before the
        // archive tables are created or the data file is opened.
        Db2LoadRecord lr = getDB2LoadRecord(dba, targetTable, fromTS);

        // make sure the load archive tables exist
        SQLName archName = createLoadInfoTableIfNotExists(archDba, rootName, tsName);

        // load the data file to the CLOB location
        @SuppressWarnings("resource")
        FileInputStream fin = new FileInputStream(dataSrc);
        try {
            // The row goes into the _LOAD_INFO_ARCH table returned by
            // createLoadInfoTableIfNotExists. The open stream is bound as the load_data value, so
            // it must stay open until sqlExec returns.
            archDba.sqlExec("--STMTUID:f4ac6a4e-2a2c-45d5-8f1c-7eb17d67b0de\n"
                    + "insert into " + archName + " (appl_id,start_ts,stop_ts,"
                    + "tabschema,tabname,load_cmd,load_data)\n"
                    + " values (?,?,?,?,?,?,?)",
                    new Object[] { lr.appl_id,
                lr.start, lr.end, targetTable.getSchemaName(), targetTable.getName(),
                loadParams,
                fin });
        } finally {
            // The stream is closed whether the insert succeeds or throws.
            fin.close();
        }
    }

    /**
     * Formats the clob SQL definition with the name value pairs provided and resolve it with the provided SQL path
     * @param resDDLName the resource name containing the DDL.
     * @param stripComments if set to true strips SQL comments
     * @param nv the name value pairs to use in the macro creation
     * @return the formatter SQL
     * @throws IOException on error
     */
    public static String getSQLMacroResource(String resDDLName, boolean stripComments, String... nv) throws IOException {
        // The resource is looked up relative to ReplayWorkloadJDBCWorker, not this class. Only the
        // first statement is returned, and the result is null when nothing is loaded.
        String[] sql =
            com.ibm.rlt.jdbc.DBAccess.loadSQL(resDDLName, com.ibm.rlt.test.jdbc.workloadReplay.ReplayWorkloadJDBCWorker.class, stripComments,
                    BuildMapFromArrayMethod.mapFromArrayT(0, nv));
        return sql == null ? null : sql[0];
    }


    /**
     * Helper method - tries to fetch the DB2 load information from the sysibmadm.db_history{@link Db2LoadRecord verf object}
     * @param dba the database access
     * @param targetTable the target table
     * @param startTs the earliest time stamp to use
     * @return a populates load record
     * @throws SQLException on error
     */
    public static Db2LoadRecord getDB2LoadRecord(DBAccess dba, SQLName targetTable, Timestamp startTs) throws SQLException {
        Db2LoadRecord r = new Db2LoadRecord();

        List<Object[]> rs = dba.queryObjectRows(
            "--STMTUID:1e317491-a95c-4a33-a735-7a06bac9bfb9\n"+
            "select start_time,end_time,cmd_text,operationtype\n" +
            " from sysibmadm.db_history\n" +
            " where tabschema=? and tabname=? and start_time>=?", targetTable.getSchemaName(), targetTable.getName(), startTs
            );

        if ( IsEmptyMethod.isEmpty(rs) ) {
            throw new SQLException("No load records found in the sysibmadm.db_history for target table:" + targetTable + " after TS:" + startTs);            
        }
        // Exactly one history row must match the table at or after the start time. Zero rows or
        // several rows both throw before any archive table is touched.
        if ( rs.size() > 1 ) {
            throw new SQLException("Too many load records found in the sysibmadm.db_history for target table:" + targetTable + " after TS:" + startTs
                    + " recod count:" + rs.size());
        }
        Object[] row = rs.get(0);
        r.start = (Timestamp)row[0];
        r.end   = (Timestamp)row[1];
        r.tableName = targetTable;
        // appl_id is filled from the third selected column, cmd_text, not from an application id
        // column.
        r.appl_id = (String)row[2];

        return r;
    }

    /**
     * This method loads a small sql from either a URL or from an UDF defiend on top of the rlt library
     * @param sql the sql URL, or the UDF name prefixed with "udf:"
     * @param dba the dba
     * @param params the params
     * @return the sql text after macro resolution
     * @throws SQLException on error
     */
    public static String loadMacroSQL(String sql, DBAccess dba, String... params) throws SQLException {
        // handle the case the SQL transformation is retrieved from another UDF creation
        try {
            String tsql;
            // The "udf:" prefix runs "values NAME()" and takes its string result. Any other value
            // is opened as a URL, and a malformed URL surfaces as an SQLException through the
            // IOException catch. A null sql throws NullPointerException at startsWith.
            if ( sql.startsWith("udf:")) {
                tsql = dba.queryStringObject("values " + sql.substring("udf:".length()) + "()");
            } else {
                tsql = ReadStreamToString.readStreamToString(new URL(sql));
            }

            sql = tsql;
        } catch (IOException e) {
            throw new SQLException(e);
        }
        // Macro parameters are applied after loading, to the text from either source.
        return ReplaceMacroStringMethod.replaceMacroStringMethod(sql, params);
    }

    /**
     * Creates the load info table and the LOB table if they do not exist and this is a DB2 instance.
     * Note: this methods is using the WRITABLE database connection (db2 metadata info is not used)
     * @param dba the database access to use
     * @param rootName the root name in the target schema
     * @param tsName optional tablespace to create the local objects in
     * @return the fqn of the created or verified table
     * @throws SQLException on error
     * @throws IOException on IOException
     */
    public static SQLName createLoadInfoTableIfNotExists(DBAccess dba, SQLName rootName, String tsName) throws SQLException, IOException {
        // Both names derive from the root. A root of S.WL gives S.WL_LOAD_INFO_ARCH and
        // S.WL_LOAD_DATA_ARCH. Only the info table name is returned.
        SQLName tableName = new SQLName(rootName.getSchemaName(), rootName.getName() + "_LOAD_INFO_ARCH");
        SQLName tableDataName = new SQLName(rootName.getSchemaName(), rootName.getName() + "_LOAD_DATA_ARCH");

        // Both archive tables are created with row organization on DB2.
        createTableIfNotExists(dba, tableName, "ReplayWorkloadJDBCWorker_wl_load_info.ddl.sql", tsName, true, false);
        createTableIfNotExists(dba, tableDataName, "ReplayWorkloadJDBCWorker_wl_load_data.ddl.sql", tsName, true, false);

        return tableName;
    }

    /**
     * Create the test definition record if it does not exists. If it exists, update it with the specified override values
     * @param cfg the config
     * @param wlDba the metastore database
     * @param tgtDba the target database access object
     * @param cfgName the name of the test
     * @param startTsDelta optional parameter the delta from now() to the desired start_ts key in the exec_cfg table.
     *        The assumption is that the client and the server times are quite aligned.
     *        (eg values: 9s,900ms,10 min, 30min 10sec, 9 hour, 9h, 6h40m30s, 1d)
     * @param startTime when provided is the desired requested start time stamp for the test
     * @param rootFQN the fully qualified name of the RLT installation
     * @param wlpRootFQN the root FQN of the RLT captured workload
     * @param wlpTgtRootFQN the root FQN of the RLT captured TARGET workload
     * @param wlStartTime the start time above which any operation occured will be considered as part of the test workload
     * @param wlStopTime the end time below which any operation occured will be considered as part of the test workload
     * @param wlStartUID the start statement wl_stmt_uid key used in the replay trace. If supplied, this is used as the start of the workload, then the duration
     *        or wlStopTime is used to compute the test delta period
     * @param wlStopUID the stop statement wl_stmt_uid key used in the replay trace and marks the end of the test workload, at the end of this statement,
     *                  the replay will no longer schedule any statement to execute within the test workload.<br>
     *                  Note, will need to ensure that the timestamp of the wlStopUID statement is aligned with the wlStartTime/wlStartUID statements
     * @param filterStmtExpr A filter statement that will specify which WL_SRC_ARCH statements will be prepared for execution
     * @param setupThreadIdExpr Optional expression filter defining which subject thread id is used to compute the MAX_PREPARED_STMT_COUNT
     * @param tsName optional tablespace name
     * @param maxThreadsPerReplayProcess maximum threads allowed per logical worker process (dispatcher)
     * @param useGMT if set to true the data is captured using the workload file
     * @param overwrite if set to true, the whole test will be overwritten with the values stored in this object, except start_ts and cfg_name
     * @param useDefaultBoundaries if set to true, any null wlStartIUD, wlStartIUD, wlStartTime and/or wlStopTime will get their values from the full extents of WL_SRC_ARCH
     *        otherwise the session of the current user (or the current user if this is a dba) will be used to obtain missing default values.
     * @param splitSessionOnUsers if set to true the WL_SESSION table will be build so that all statements for a given session id are execute in the same thread.
     *        This means the maximum number of user-based replay threads will be the number of distinct sessions.
     * @param squashUsers if set to true then all users are squashed into a single user
     * @param refreshSessionData - if true, reload the session data from scratch and rebuild EXEC records
     * @param hashResults if true, query results will be hashed by RLT the same way DB2 Rep does it: it orders columns and rows when comparing
     * @param fast if true it will skip some of the integrity check to save execution time when processing large tests
     * @param varargs an optional list of arguments that the test statement SQL models can use for various purposes
     * @param _ui the user interface
     * @throws SQLException on databaserror
     * @throws IOException on error
     * @throws ParseException on error
     */
    public static void createOrUpdateWorkloadTestRecord(WorkloadTestCfg cfg, DBAccess wlDba, DBAccess tgtDba, String cfgName, String startTsDelta, Timestamp startTime,
                                          String rootFQN, String wlpRootFQN, String wlpTgtRootFQN, Timestamp wlStartTime, Timestamp wlStopTime,
                                          String wlStartUID, String wlStopUID, String filterStmtExpr, String setupThreadIdExpr, String tsName,
                                          int maxThreadsPerReplayProcess, boolean useGMT, boolean overwrite,
                                          boolean useDefaultBoundaries, boolean splitSessionOnUsers, boolean squashUsers, boolean refreshSessionData, boolean hashResults, boolean fast,
                                          String varargs, IProcessUserInterface _ui)
    throws SQLException, IOException, ParseException
    {
        try {
            RLTPerfTrc.traceBegin("wlTestCtlMethod");
            RLTPerfTrc.traceBegin("wlTestCtlMethod.init");

            // create a record with test configuration of the defined load test
            if ( cfg == null ) {
                // A config is only built here when the caller did not pass one. In that case it is
                // bound to the metastore connection.
                cfg = WorkloadTestCfg.getInstance(
                    wlDba, cfgName, startTime, refreshSessionData,
                    rootFQN, wlpRootFQN, wlpTgtRootFQN, null);
            }

            // Boundaries and names are preset before the flags, URL and state are set, and all of
            // them must be in place before updateRecord writes the row.
            cfg.execCfgPreset(startTsDelta, rootFQN, wlpRootFQN, wlpTgtRootFQN, wlStartUID, wlStopUID, filterStmtExpr, setupThreadIdExpr,
                              wlStartTime, wlStopTime, tsName, overwrite, useDefaultBoundaries, wlDba);
            cfg.setHashResults(hashResults);
            cfg.setVarargs(varargs);
            if ( tgtDba != null ) {
                tgtDba.ensureConnectionProperties();
                cfg.setTgtJDBCUrl(tgtDba.getConnectionURL());
            }

            // Every create or update resets the test to "INIT". A later start is needed to
            // activate it.
            cfg.state = "INIT";
            if ( cfg.updateRecord(overwrite) > 0 ) {
                LogMethod.warning("UI:Created or updated ", " record in:", cfg.wlExecCfg,
                                  " cfg_name=", cfg.cfgName,
                                  " start_ts=", cfg.startTs);
            }
            RLTPerfTrc.traceEnd("wlTestCtlMethod.init");

            // populate the workers
            LogMethod.warning("UI:Start updating Test Worker Records...");
            // Worker records are written after the test row exists. The user table is then filled
            // from them and from the target connection.
            int rcnt = WorkloadTestProcessPrepareMethod.createOrUpdateLoadTestWorkerRecords(wlDba, cfg, maxThreadsPerReplayProcess, 500, 5000, overwrite, splitSessionOnUsers,
                    refreshSessionData, fast);
            if (rcnt > 0) {
                LogMethod.warning("UI:Created or updated ", rcnt, " records in:", cfg.wlExecCfgWorker);
            }
            LogMethod.warning("UI:Start populating User table...");
            rcnt = WorkloadTestProcessPrepareMethod.populateTestExecUsersTable(wlDba, tgtDba, cfg, squashUsers, overwrite);
            if (rcnt > 0) {
                LogMethod.warning("UI:Created or updated ", rcnt, " records in:", cfg.wlExecUser);
            }
        } finally {
            // The outer trace is always ended, even when a step throws.
            RLTPerfTrc.traceEnd("wlTestCtlMethod");
        }
    }

    /**
     * Creates a table if it does not exists
     * @param dba the DBAccess object to use
     * @param tableName the required table to create
     * @param resDDLName the resource containing the DDL template
     * @param tsName optional tablespace name
     * @param rowOrg if true create the BLOB table with row oranization
     * @param checkOnly if set to true then the table will not be created but rather a missing table is reported with a warning
     * @return false if checkOnly is set and the table is missing, else true
     * @throws SQLException on error
     * @throws IOException on error
     */
    public static boolean createTableIfNotExists(DBAccess dba, SQLName tableName, String resDDLName, String tsName, boolean rowOrg, boolean checkOnly) throws SQLException, IOException {
        // The method returns true both when the table already exists and when it has just been
        // created.
        if ( !dba.objectExists(tableName, "table") ) {
            if ( checkOnly ) {
                LogMethod.warning("UI:Missing table object:", tableName);
                return false;
            }
            // create the actual table
            {
                String ddl = getSQLMacroResource(resDDLName, false,
                        "TABLE_FQN", tableName.getFQN());
                // The clauses are appended to the end of the template text, so the DDL resource
                // must end where IN and ORGANIZE BY can follow. Non-DB2 databases run the template
                // unchanged.
                if ( dba.isDB2() ) {
                    // add the correct postfix
                    if ( tsName != null ) {
                        // IN must come before the ORGANIZE BY clause, so the tablespace is
                        // appended first.
                        ddl += " IN " + tsName;
                    }
                    if ( rowOrg ) {
                        ddl += " ORGANIZE BY ROW COMPRESS YES ADAPTIVE";
                    } else {
                        ddl += " ORGANIZE BY COLUMN";
                    }
                }
                dba.execSQLStmt(ddl);
                LogMethod.warning("UI:Creating table:", tableName);
            }
        }
        return true;
    }

    /**
     * Creates the UDF if it does not exists
     * @param dba the DBAccess object to use
     * @param udfName the required UDF to create
     * @param clobTableName the object to use for the actual input
     * @param resDDLName the resource containing the DDL template
     * @param checkOnly if true only reports a missing UDF with a warning instead of creating it
     * @return false if checkOnly is set and the UDF is missing, else true
     * @throws SQLException on error
     * @throws IOException on error
     */
    public static boolean createUDFIfNotExists(DBAccess dba, SQLName udfName, SQLName clobTableName, String resDDLName, boolean checkOnly) throws SQLException, IOException {
        // Creation uses the template with the UDF name and the CLOB archive table name
        // substituted. An existing UDF is left unchanged.
        if ( !dba.objectExists(udfName, "function") ) {
            if ( checkOnly ) {
                LogMethod.warning("UI:Missing UDF object:", udfName);
                return false;
            }
            // create the actual UDF
            {
                String ddl = getSQLMacroResource(resDDLName, false,
                        "UDF_FQN", udfName.getFQN(),
                        "CLOB_ARCH", clobTableName.getFQN());
                dba.execSQLStmt(ddl);
            }
        }
        return true;
    }

    /**
     * Retrieves the workload test users from the captured schema
     * @param dba the database access object to use
     * @param wlArch the source schema in the archive table name
     * @param startTs start time to use
     * @param stopTS the stop time to use
     * @return the array of users names
     * @throws SQLException on database error
     */
    public static String[] getWorkloadUsers(DBAccess dba, SQLName wlArch, Timestamp startTs, Timestamp stopTS) throws SQLException {
        // BETWEEN includes both ends, and distinct removes duplicate auth ids. The array is empty
        // when no activity falls in the range.
        List<Object[]> rs = dba.queryObjectRows(
                "--STMTUID:cd7efdaa-4be7-4be5-ae1e-62cebd253038\n"
                + "select distinct session_auth_id"
                + " from " + wlArch
                + " where time_created between ? and ?",
                startTs, stopTS);

        String[] users = new String[rs.size()];
        for ( int i=0; i<users.length; i++ ) {
            users[i] = (String)rs.get(i)[0];
        }

        return users;
    }

    /**
     * Start the WL workload test collection by installing and starting the workload trace collection.
     * @param srcDba the DBA to the source catalog
     * @param wlDba the DBA to the workload metadata
     * @param test_name the name of the test
     * @param evmonAct the suffix for the collection name and root_name
     * @param rootFQN the FQN of the local metadata
     * @param wlpRootFQN the FQN of the workload root
     * @param useGMT if store the timestamps in GMT mode by default, set to true
     * @param maxRetries the maximum number of retries before declaring the workload collection a failure
     * @param retryIntervalSec the interval in second between retries
     * @param tsName optional tablespace name(s) where local objects are created
     * @param overwrite if set to true, remove existing non-active test records
     * @param skipCheck - if set to true, it will not perform any check for the existence of a correct baseline
     * @param fast if true, skips some integrity checks for performance reasons
     * @param _ui for UI
     * @throws SQLException on DB error
     * @throws IOException on IO error
     * @throws ParseException on date parsing error
     */
    public static void beginWLCapture(DBAccess srcDba, DBAccess wlDba, String test_name, String evmonAct, String rootFQN,
                                      String wlpRootFQN, boolean useGMT, int maxRetries, int retryIntervalSec, String tsName, boolean overwrite, boolean skipCheck,
                                      boolean fast, IProcessUserInterface _ui) throws SQLException, IOException, ParseException
    {

        // activate the workload capture if needed - some additional check could be added
        Object[] uts = DB2WorkloadExtractionHander.checkWLPCaptureConfigurationMethod(srcDba, wlDba, evmonAct, maxRetries, retryIntervalSec, wlpRootFQN, null, skipCheck, _ui);

        // create the test configuration and its database objects
        WorkloadTestCfg cfg = WorkloadTestCfg.getInstance(wlDba, test_name, null, false, rootFQN, wlpRootFQN, null, null);
        cfg.initDefaultStructure(rootFQN, wlpRootFQN, null);
        cfg.checkCreateWlTestDbObjects(false);

        // The capture start UID and start time from the check become the workload start. No target
        // connection is given, and 50 threads per process are used.
        createOrUpdateWorkloadTestRecord(cfg, wlDba, null, test_name, null, null,
                rootFQN, wlpRootFQN, null, (Timestamp) uts[1], null,
                (String) uts[0], null, null, null, tsName,
                50, useGMT, overwrite, false, false, false, false, false, fast, null, _ui);
    }


    /**
     * End of the dispatcher runtime - deactivate the workload capture if requested using a separate connection.
     * Also update the completion time and the completion UID for this test
     * @param srcDba the DBA to the workload_trace_table
     * @param wlDba the DBA to the workload metadata
     * @param test_name the name of the test
     * @param testStartTs the test cfg timestamp
     * @param evmonAct the suffix for the collection name and root_name
     * @param maxRetries the maximum number of retries before declaring the workload collection a failure
     * @param retryIntervalSec the interval in second between retries
     * @param rootFQN the FQN of the local metadata
     * @param wlpRootFQN the FQN of the workload root
     * @param wlpTgtRootFQN the FQN of the captured TARGET workload root
     * @param doChekCapture currently unused
     * @param skipCheck - if set to true, it will not perform any check for the existence of a correct baseline
     * @param fast if true, skips some integrity checks for performance reasons
     * @param _ui for UI
     * @throws Exception on DB error
     */
    public static void endWLCapture(DBAccess srcDba, DBAccess wlDba, String test_name, Timestamp testStartTs, String evmonAct,
                                    int maxRetries, int retryIntervalSec, String rootFQN, String wlpRootFQN, String wlpTgtRootFQN, boolean doChekCapture,
                                    boolean skipCheck, boolean fast, IProcessUserInterface _ui) throws Exception
    {
        // connect to the schema and obtain the start
        WorkloadTestCfg cfg = WorkloadTestCfg.getInstance(wlDba, test_name, testStartTs, true, rootFQN, wlpRootFQN, wlpTgtRootFQN, null);

        // check that the test objects exist
        boolean hasSetup = wlDba.objectExists(cfg.wlExecCfg, "relation");
        if ( !hasSetup ) {
            throw new SQLException("No workload test database objects found in database alias:" + wlDba.getDatabase());
        }

        // preset the start_ts if needed
        if ( cfg.startTs == null ) {
            // Without a start time, the test is located by name among records in state 'init'. A
            // null result means none was found.
            cfg.startTs = wlDba.queryTimestampObject(
                    "--STMTUID:b748bc06-072e-4d28-aa88-4670c60c1a5b\n"
                    + "select start_ts from " + cfg.wlExecCfg
                    + " where cfg_name=? and state='init' ",
                    cfg.cfgName);
            if ( cfg.startTs == null ) {
                throw new SQLException("Unable to find a unique test definition name:" + cfg.cfgName);
            }
        }

        // get the start_uid and start_tst
        Object[] uts1 = wlDba.queryObjectRow(
                "--STMTUID:9abd2c6a-168f-4248-86ae-e2414ba892ac\n"
                + "select start_uid,start_tst from " + cfg.wlExecCfg
                + " where cfg_name=? and start_ts=?",
                cfg.cfgName, cfg.startTs);

        // The start UID and time recorded at capture begin are carried over, so the update below
        // keeps the original workload start.
        String startUid = (String) uts1[0];
        Timestamp wlStart = (Timestamp) uts1[1];

        // de-activate the workload capture if needed
        Object[] uts = DB2WorkloadExtractionHander.checkWLPCaptureConfigurationMethod(srcDba, wlDba, evmonAct, maxRetries, retryIntervalSec,
                wlpRootFQN, null, skipCheck, _ui);

        // The capture check returns the stop UID in element 0 and the stop time in element 1, the
        // same layout used at capture begin.
        final String stopUUID = (String) uts[0];
        final Timestamp wlStop = (Timestamp) uts[1];

        // update the stop-uid and the stop_tst
        createOrUpdateWorkloadTestRecord(cfg, wlDba, null, cfg.cfgName, null, cfg.startTs,
                rootFQN, wlpRootFQN, wlpTgtRootFQN, wlStart, wlStop, startUid,
                stopUUID, null, null, null, 50,
                true, true, true, false, false, false, false, fast, null, _ui);

        // add here a data range based sub report if configuration for the workload is set
        final String reportName = UUID.randomUUID().toString();
        // The baseline statistics are stored under a fresh random report name, which becomes the
        // baseline key used by the later comparison.
        final double[] buketCfg = DB2WorkloadExtractionHander.getWorkloadStatistics(wlDba, wlDba, null,
                "ts:" + wlDba.getDefaultDatabaseTimestampFormat().format(wlStart),
                "ts:" + wlDba.getDefaultDatabaseTimestampFormat().format(wlStop),
                null, reportName,
                null, null, wlpRootFQN, rootFQN,
                null, false, _ui);
        // The bucket configuration is stored as a comma-joined list, or null when no statistics
        // were produced.
        final String bkc = buketCfg == null ? null : JoinArrayToStringMethod.joinObjectArrayToString(",", buketCfg);

        wlDba.execSQL("--STMTUID:6e836019-0376-413e-9ddc-4c8f7f38ee88\n"
                + "UPDATE " + cfg.wlExecCfg + " set wlp_stats_baseline_key=?,"
                + "wlp_stats_bucket_cfg=? "
                + "where cfg_name=? "
                + "and start_ts=?",
                reportName, bkc,
                cfg.cfgName, cfg.startTs
                );
        // The explicit commit is what makes the baseline key and bucket configuration update
        // durable.
        wlDba.commit();
    }
}
