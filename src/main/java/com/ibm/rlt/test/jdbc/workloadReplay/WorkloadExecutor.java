/*
 * Replays captured database activities on one worker thread against a target database, each at the
 * same offset from its capture time. Activities enter a blocking deque through addActivity. Each
 * onePassRun pass moves the executor between SETUP, IDLE and EXEC, takes the next activity and
 * hands it to execActivity. execActivity gets a connection from getDba, which reconnects whenever
 * the captured application id changes, waits for the projected time on the database clock, commits
 * at unit-of-work boundaries, runs the statement and compares its duration and outcome with the
 * capture. Outcomes, skips and SLA deviations go to the owning ReplayWorkloadJDBCWorker, and the
 * counters here feed the getters and toString.
 */
package com.ibm.rlt.test.jdbc.workloadReplay;

import com.ibm.rlt.db2.evmon.DB2ActivityDescriptor;
import com.ibm.rlt.db2.evmon.DB2ActivityPreparedStmt;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.SleepMethod;
import com.ibm.rlt.javaTextView.WriteString;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.sql.source.SQLStatementMatcherMethods;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.system.GetProcessUserMethod;
import com.ibm.rlt.test.jdbc.workloadReplay.ReplayWorkloadJDBCWorker.EXEC_STATE;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.Worker;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Workload Replay Activity Thread
 *
 */

public class WorkloadExecutor
extends Worker {

    private static final long serialVersionUID = -7183010408049344258L;


    // Worker reference to main class
    private ReplayWorkloadJDBCWorker main;

    // requested execution state
    private EXEC_STATE rqState = null;
    // current execution state
    private EXEC_STATE state = EXEC_STATE.SETUP;

    // Replay queue
    private BlockingDeque<DB2ActivityDescriptor> activities = new LinkedBlockingDeque<DB2ActivityDescriptor>();

    // Current replay queue activity
    private DB2ActivityDescriptor activity;

    // last executed activity
    private DB2ActivityDescriptor lastActivity;

    // Replay thread logical id
    private int rplThreadId;

    // Target DB2 connection
    private DBAccess dba;

    /**
     * Set by getDba when opening a connection fails, cleared at the start of each new attempt and
     * when the state returns from EXEC to IDLE.
     */
    private Exception lastConnectException;

    private String jdbcURL;
    /**
     * Counts every activity that passes through execActivity's finally block; unlike
     * activityExecCount it is not reset when execution returns to IDLE.
     */
    private int totalStmtCount;
    private int activityExecCount;
    private int activityErrCount;
    private int activitySlowCount;
    private int activityFastCount;

    /**
     * Percent thresholds: a replay more than slaFastPrc percent faster, or more than slaSlowPrc
     * percent slower, than the captured duration is reported to the owner.
     */
    private int slaSlowPrc;
    private int slaFastPrc;

    /**
     * True until the first activity of an EXEC phase runs, which then records the test's actual
     * start; it is set again on each entry to EXEC and on return to IDLE.
     */
    private boolean firstExec = true;

    /**
     * While true, onePassRun returns at once, so queued activities wait and the state does not
     * change.
     */
    private boolean suspendedActivity;

    /**
     * Zero when the executor waited for the projected time; otherwise the non-positive number of
     * milliseconds by which the activity was already late.
     */
    private long lastExectimeDrift;

    /**
     * Passed to queryTest for every replayed query.
     */
    private boolean resultHash = false;

    /**
     * Password per captured authorization id; the value __NONE__ is treated as no password.
     */
    private Map<String, String> passwdMap;

    /**
     * Maps a captured authorization id to the user that actually logs in; the value __NONE__ means
     * no substitute.
     */
    private Map<String, String> execUserMap;

    private String testCfgName;

    /**
     * Projected execution time of the activity in progress, kept only for reporting; cleared when
     * the activity finishes and before stop.
     */
    private Timestamp nextActivityExecTime;

    /**
     * When set, activities whose statement is DML are reported as skipped instead of executed.
     */
    private boolean skipDML;

    /**
     * Set after an object-missing error on a connection without a default schema; makes
     * execActivity skip every following activity until getDba opens a new connection.
     */
    private boolean skipNextActivities;
    /**
     * Whether the current connection has a schema set, either by getDba or by a replayed SET
     * SCHEMA statement seen while skipDML is on.
     */
    private boolean hasDefaultSchema;


    /**
     * @param container the owning replay worker
     * @param rplThreadId replay thread logical id
     * @param cfg test configuration
     */
    public WorkloadExecutor(
            IWorkerContainer container,
            int rplThreadId,
            WorkloadTestCfg cfg) {
        // Names the worker after its replay id, e.g. WorkloadExecutor[3]; the container must be a
        // ReplayWorkloadJDBCWorker or the cast below throws ClassCastException.
        super(container, WorkloadExecutor.class.getSimpleName()+ "[" + rplThreadId + "]");
        this.main = (ReplayWorkloadJDBCWorker) container;

        // Starts with the slow 250 ms cycle used outside EXEC; setExecState switches to 1 ms while
        // replaying.
        this.setThreadWorkCycleTimeMS(250);

        this.rplThreadId = rplThreadId;
        this.jdbcURL = cfg.getTgtJDBCUrl();
        this.testCfgName = cfg.getCfgName();
        this.slaFastPrc = cfg.getSlaFastPrc();
        this.slaSlowPrc = cfg.getSlaSlowPrc();
        this.resultHash = cfg.isHashResults();
        this.passwdMap = cfg.getPasswdMap();
        this.execUserMap = cfg.getExecUserMap();
        // skipDML comes from the test's variable arguments and is false when absent.
        this.skipDML = GetBooleanMethod.getBoolean(cfg.getVararg("skipDML"),
                                                   false,
                                                   "skipDML");
    }

    /**
     * Get the target database connection for the current activity,
     * opening a new one when the original appl_id changes.
     * @return the connection or null if none could be opened
     */
    public DBAccess getDba() {
        try {
            // Without a current activity there is no application id or user to connect for.
            if (activity == null) {
                return null;
            }

            // A different captured application id means a different captured session, so the old
            // connection is closed and the session flags reset; the next block then opens a fresh
            // connection.
            if (lastActivity != null) {
                if ( !activity.getApplicationId().equals(lastActivity.getApplicationId())) {
                    if (dba != null) {
                        LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][b2a2911d-1c4c-4fa4-9e5e-cd33b3e6863b]Closing database connection for original appl_id:",
                                lastActivity.getApplicationId()
                                );

                        dba.close();
                        dba = null;
                        skipNextActivities = false;
                        this.hasDefaultSchema = false;
                    }
                }
            }

            // Reached on first use or after the close above; otherwise the open connection is
            // reused for every activity of the same session.
            if (dba == null) {
                LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][2026f8c3-0815-4887-9285-11c661e41761]Attempt open database connection for original appl_id:",
                        this.activity.getApplicationId()
                        );

                this.lastConnectException = null;

                String setSchemaStmt = null;
                String actualUser = null;
                String user = activity.getAuthId();
                // The password is looked up by the captured user, even when a substitute user logs
                // in.
                String password = this.passwdMap.containsKey(user) ? this.passwdMap.get(user) : null;

                if (password != null && password.equals("__NONE__")) {
                    password = null;
                }

                // get active user from user map : substitutions for logins with different user
                if (execUserMap.containsKey(user) ) {
                    actualUser = execUserMap.get(user);

                    if (actualUser.equals("__NONE__")) {
                        actualUser = null;
                    }

                    if (actualUser != null &&  LogMethod.isWarningLoggable()) {
                        LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][af987729-33a4-4a74-b879-c605f618f645][Switching activity original user id][",
                                user, "][to][", actualUser, "]"
                                );
                    }
                }

                // With no password and a Kerberos URL the connection is opened without a user so
                // the token login applies, and any substitute user is dropped.
                boolean kerberos = DBAccess.isKerberosURL(jdbcURL);

                // Test for Kerberos Token based login to database
                // (null user name and null password)
                if (password == null && kerberos) {

                    if (LogMethod.isWarningLoggable()) {
                        LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][82965051-ff7a-4f71-b944-4322715aa528][Detected Kerberos token based login (null user and password case)]");
                    }
                    // Re set user to null
                    actualUser = null;
                }

                // When the login user differs from the captured user, including a null login user,
                // the captured user becomes the schema. Example: authId APP1 mapped to SVC logs in
                // as SVC with APP1's password and runs SET SCHEMA APP1.
                if ( ! user.equals(actualUser)) {
                    if ( LogMethod.isWarningLoggable() ) {
                        LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][1c1154f1-1615-4107-a344-b9971d58911b][Using connection user id][",
                        		actualUser==null?GetProcessUserMethod.getProcessUserName():actualUser,
                        		"][for activity user][", user, "]"
                          );
                    }

                    // The user on activity is different from login user
                    // set schema for the database
                    setSchemaStmt = "SET SCHEMA " + user ;
                }

                // If the default schema was captured in the event monitor use it
                if (activity.getDefaultSchema() != null) {
                    // A captured default schema value replaces the SET SCHEMA text built above and
                    // is executed as is.
                    setSchemaStmt = activity.getDefaultSchema() ;
                }


                // no substitute user for connection
                // use kerberos user or original activity user
                if (actualUser == null && ! kerberos) {
                    actualUser = user;
                }

                dba = new DBAccess("target", jdbcURL, actualUser, password);

                // Setup db settings
                dba.setSkipDefaultConnectStmts(false);
                // Autocommit is on while the setup statements run so they take effect at once; it
                // is turned off before replay so execActivity controls units of work with commit
                // and rollback.
                dba.setAutocommit(true);
                dba.connect();

                // For a login without a user name the process user stands in, used only for the
                // comparison below.
                if (actualUser == null) {
                    actualUser = GetProcessUserMethod.getProcessUserName();
                }

                // Call session authorization if used
                if (dba.isDB2() && ! actualUser.equals(activity.getAuthId())) {
                    try {
                        dba.execSQLStmt("SET SESSION AUTHORIZATION " + activity.getAuthId() );
                    }
                    catch (SQLException e) {
                        LogMethod.warning("[64da2046-b179-4488-bae0-c3c9ceb276b9]Unable to set current session authorization! Exception:\n",e);
                    }
                }


                // A failing schema statement throws into the catch below, which closes the
                // connection and returns null.
                if (setSchemaStmt != null) {
                    dba.execSQLStmt(setSchemaStmt);
                    this.hasDefaultSchema = true;
                }

                dba.setAutocommit(false);
                // Hands the owner the pairing of the captured application id with the new
                // connection's application id.
                this.main.addApplIdMapRec(this.activity.getApplicationId(), dba.getDB2ApplicationId());

                LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][380ff5f9-2cfb-4d52-80b7-e10ed3b1ff01]New database connection for original appl_id:",
                        this.activity.getApplicationId()," current_appl_id:",
                        dba.getDB2ApplicationId()
                        );
            }
        } catch (SQLException e) {
            LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][af3244de-9caa-4192-8ef1-964068adfb41]",
                    "[Failed to open connection to the database!]\n",
                    e);
            // Kept for getLastConnectException; execActivity then returns without clearing its
            // activity, so the same activity is retried on the next pass.
            this.lastConnectException = e;
            if (dba != null) {
                dba.close();
                dba = null;
            }
            return null;
        }

        return dba;

    }

    public boolean isActivityQueueEmpty() {
        return activities.isEmpty();
    }

    /**
     * Add an activity to the activity replay queue
     * @param act Activity descriptor to be executed
     * @return false if the activity could not be added to the replay queue.
     */
    public boolean addActivity(DB2ActivityDescriptor act) {
        try {
            // The deque has no capacity bound, so the offer does not wait in practice; the result
            // is true unless the thread is interrupted.
            activities.offer(act, 100, TimeUnit.MICROSECONDS);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * @return the state
     */
    public synchronized EXEC_STATE getExecState() {
        return state;
    }

    /**
     * @param newState the state to set
     */
    public synchronized void setExecState(EXEC_STATE newState) {
        // A call with the current state returns before logging or resetting anything.
        if (state.equals(newState)) {
            return;
        }

        if (LogMethod.isSevereLoggable()) {
            LogMethod.severe("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][3ed415fd-42ca-469b-ae29-87edb9406d09][Switch state from][",
                    state,"]to[",newState,"]thread[",this.getName(),"]");
        }


        if (state.equals(EXEC_STATE.EXEC)) {
            // Leaving EXEC for IDLE ends a test run: the actual end time is recorded, unreplayed
            // activities are dropped and the per-run counters reset, while totalStmtCount keeps
            // counting.
            if (newState.equals(EXEC_STATE.IDLE)) {
                // IDLE after test
                main.getTestConfig().setTestActualEnd();
                activities.clear();
                firstExec = true;
                activityExecCount = 0;
                activityErrCount = 0;
                activityFastCount = 0;
                activitySlowCount = 0;
                lastExectimeDrift = 0L;
                lastConnectException = null;
            }
        }
        else {
            // Any entry into EXEC from another state re-arms firstExec, so the next executed
            // activity records the test's actual start.
            if (newState.equals(EXEC_STATE.EXEC) ) {
                firstExec = true;
            }
        }

        state = newState;

        // A 1 ms cycle keeps replay responsive; every other state polls at 250 ms.
        if (state.equals(EXEC_STATE.EXEC)) {
            setThreadWorkCycleTimeMS(1);
        }
        else {
            setThreadWorkCycleTimeMS(250);
        }

    }

    /* (non-Javadoc)
     * @see com.ibm.rlt.worker.Worker#beforeStart()
     */
    @Override
    public void beforeStart() throws Exception {
        super.beforeStart();

        if (LogMethod.isWarningLoggable()) {
            LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][496a8bde-1241-4967-bc6e-6db3c3d1ac2b][Start Replay Worker][",
                    getName(),"][for test][",this.testCfgName,"]"
                    );
        }

    }

    /**
     * Get the Replay queue top activity
     * @return the next activity or null if none is available
     */
    public DB2ActivityDescriptor getNextActivity() {
        try {
            // Waits at most 250 microseconds; null means the queue stayed empty or the thread was
            // interrupted.
            return activities.pollFirst(250, TimeUnit.MICROSECONDS);
        } catch (InterruptedException e) {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.rlt.worker.Worker#onePassRun()
     */
    @Override
    public void onePassRun() throws Exception {
        try {
            // Skip activity execution if suspended
            if (isSuspendedActivity()) {
                return;
            }

            // In SETUP or IDLE, an activity found in the queue becomes current and switches to
            // EXEC; in EXEC an activity left from a failed connection attempt is kept; any other
            // state falls back to IDLE.
            switch (getExecState()) {
            case SETUP:
            case IDLE:
                // Try to fetch next activity from the queue
                this.activity = getNextActivity();
                if (this.activity != null) {
                    this.setExecState(EXEC_STATE.EXEC);
                }
                else {
                    // if there is nothing in the queue we stay in idle state
                    return;
                }
                break;
            case EXEC:
                break;
            default:
                this.setExecState(EXEC_STATE.IDLE);
                return;
                }


            // In EXEC with no pending activity the next one is taken; an empty queue ends the run
            // by switching to IDLE, which records the end and resets the counters.
            if (this.activity == null) {
                // if no activity obtained from the queue do it now
                this.activity = getNextActivity();
                if (this.activity == null) {
                    // If there is nothing to do it is idle
                    this.setExecState(EXEC_STATE.IDLE);
                    return;
                }
            }

            // Actual processing of activity being done here
            execActivity();

        } catch (Throwable x) {
            // Any throwable during a pass is logged and forces IDLE; coming from EXEC this clears
            // the queue and counters like the end of a run.
            LogMethod.warning(this.getWorkerName(),
                    "[eeaf075c-e4c4-4444-838b-b89f94a3c22f][4ebb134b-1bca-41f6-bb3c-bbf133f62aa7][StmtExecutor][",
                    getName(), "][error]\n", x);
            this.setExecState(EXEC_STATE.IDLE);
        }

    }

    /**
     * Execute the current activity at its projected time and report the outcome.
     */
    void execActivity() {
        String resultReport = null;
        // A null connection leaves the current activity in place so the next EXEC pass retries it.
        DBAccess dba = this.getDba();

        if (dba == null) {
            return;
        }

        try {
            // Early returns inside this try still run the finally block, so skipped activities are
            // counted and become lastActivity.
            if (this.skipNextActivities) {
                this.activity.setStarted(true);
                this.activity.setSkipped(true);
                this.main.reportActivitySkip(this.activity,"Invalid session (missing default schema)");
                return ;
            }
            if (this.skipDML) {
                if ( ! this.hasDefaultSchema) {
                    // While skipping DML, a replayed SET SCHEMA counts as a default schema, which
                    // keeps a later object-missing error from disabling the session.
                    if (SQLStatementMatcherMethods.isSetSchemaStatement(this.activity.getStatement().getSql())) {
                        this.hasDefaultSchema = true;
                    }
                }

                if (this.activity.getStatement().isDml() ) {
                    this.activity.setStarted(true);
                    this.activity.setSkipped(true);
                    this.main.reportActivitySkip(this.activity,"DML");
                    return ;
                }
            }

            // first exec remember time
            if (this.firstExec) {
                main.getTestConfig().setTestActualStart();
                this.firstExec = false;
            }

            // Projected time is the capture time shifted by the test's delta; an activity created
            // at 5000 ms with a delta of 2000 ms is due at 7000 ms.
            long execTime = this.activity.getTimeCreated().getTime() +
                    main.getTestConfig().getStmtExecTimeDeltaMS();

            /*
             * Remember the next projected activity execution time stamp for
             * reporting purposes.
             */

            this.nextActivityExecTime = new Timestamp(execTime);

            // Positive means the activity is early and must wait; both sides are compared on the
            // target database's current time.
            long delta = execTime - dba.getCurrentDBTime().getTime();


            if (delta > 0) {
                lastExectimeDrift = 0L;

                if (delta > 10000 && LogMethod.isWarningLoggable() ) {
                    LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][52599328-5fc4-4873-81f4-c348c5d9f392][" , rplThreadId  ,
                            "][" , this.activity.getActivityPK() ,
                            "][" , TimeDeltaToString.timeDeltaToStringMS(delta) ,
                            "][Wait for activity]"
                          );
                }

                // Long waits are split into 100 ms sleeps so a stop request is noticed; a delta of
                // 1250 ms takes about twelve short sleeps, then the remainder under 100 ms is
                // slept in one call.
                while (delta > 100) {
                    /*
                     * To long to wait use sleep 100 interval to check if
                     * processing of activity should continue.
                     */
                    SleepMethod.sleep(100);

                    delta = execTime - dba.getCurrentDBTime().getTime();
                    if (delta <= 100) {
                        break;
                    }

                    // Returning here also passes through finally, so the unexecuted activity is
                    // counted and not run again.
                    if (!isContinueProcessing()) {
                        return ;
                    }
                }

                // now sleep remaining time
                delta = execTime - dba.getCurrentDBTime().getTime();
                // The remaining milliseconds are read again from the database clock just before
                // the final sleep.
                SleepMethod.sleep(delta);
            }
            else {
                // For statistics purpose remember that we did not use transaction wait function
                lastExectimeDrift = delta;
            }

            // Wait for activity to be ready for execution
            while (! this.activity.canBeExecuted()) {
                if (!isContinueProcessing()) {
                    return ;
                }
                SleepMethod.sleep(10);
            }

            if ( LogMethod.isInfoLoggable() ) {
                LogMethod.info("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][1c9c6323-ceae-4c92-af0b-490b344b4df0][" , rplThreadId  ,
                        "][" , this.activity.getActivityPK() ,
                        "][" , delta ,
                        "][" , this.activity.getTimeCreated() ,
                        "][" , this.nextActivityExecTime ,
                        "][Activity Exec]\n",
                        this.activity);
            }
            else {
                if ( LogMethod.isWarningLoggable() ) {
                    LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][1c9c6323-ceae-4c92-af0b-490b344b4df0][" , rplThreadId  ,
                            "][" , this.activity.getActivityPK() ,
                            "][" , delta ,
                            "][" , this.activity.getTimeCreated() ,
                            "][" , this.nextActivityExecTime ,
                            "][Activity Exec Attempt]"
                            );
                }
            }

            // UOW and commit control
            if (lastActivity != null) {
                boolean doCommit = false;

                // A change of session or of unit-of-work id means the previous activity ended its
                // transaction, so it is committed before the current one starts; activities of one
                // unit stay in one transaction.
                if ( ! lastActivity.getApplicationId().equals(this.activity.getApplicationId())) {
                    doCommit = true;
                }

                if (lastActivity.getUowId() != activity.getUowId() ) {
                    doCommit = true;
                }

                if (doCommit) {
                    // commit the activity prior to the current activity ended the transaction
                    dba.commit();
                }
            }

            // Start Test Execution
            DB2ActivityPreparedStmt stmt = this.activity.getStatement();

            // Empty statement text runs nothing; the activity is still reported through finally.
            if ( ! IsEmptyMethod.isEmpty(stmt.getSql())) {

                long curExcTime = 0;

                // Queries are timed with fetch included, other statements by execution time alone;
                // started is set right before each call so a failing call still marks the activity
                // as started.
                if (stmt.isQuery() ) {
                    if (stmt.getValues() != null) {
                        this.activity.setStarted(true);
                        resultReport = dba.queryTest(
                                resultHash,
                                stmt.getSql(),
                                stmt.getValues());
                    }
                    else {
                        this.activity.setStarted(true);
                        resultReport = dba.queryTest(resultHash,
                                                     stmt.getSql());
                    }
                    // Get the query execution plus fetch time
                    curExcTime = dba.getLastExecFetchMS();
                }
                else if (this.activity.getStatement().isLoad() ){
                    // Load activities are reported as errors without running.
                    LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][5c9484af-11f1-4b7c-99c1-e09f89725af3][Load activities not yet implemented]");
                    this.activity.setStarted(true);
                    this.main.reportActivityErr(this.activity);
                    this.activityErrCount ++;
                    return ;
                }
                else {
                    if ( ! IsEmptyMethod.isEmpty(stmt.getValues())) {
                        this.activity.setStarted(true);
                        dba.stmtTest(
                                stmt.getSql(),
                                stmt.getValues());
                    }
                    else {
                        this.activity.setStarted(true);
                        dba.stmtTest(
                                stmt.getSql());
                    }
                    // Get the statement execution time without fetch
                    curExcTime = dba.getLastExecExecTimeMS();
                }

                this.activity.setReplayExectime(curExcTime);

                // Stop Test Execution

                if (curExcTime > 0) {
                    long origTime = this.activity.getTimeCompleted().getTime() -
                                    this.activity.getTimeCreated().getTime();

                    /*
                     * Report SLA issues
                     */
                    if (curExcTime < origTime) {
                        // Truncated percent gain over the captured duration: captured 200 ms and
                        // replay 150 ms give 25, reported fast when slaFastPrc is below 25.
                        int prc = (int)(((double)(origTime - curExcTime) / origTime)*100);
                        if (prc > this.slaFastPrc)  {
                            this.main.reportFastActivity(this.activity);
                            this.activityFastCount++;
                        }
                    }
                    else {
                        // Slow example: captured 200 ms and replay 260 ms give 30; a captured
                        // duration of 0 gives infinity, which the int cast turns into
                        // Integer.MAX_VALUE.
                        int prc = (int)(((double)(curExcTime - origTime) / origTime)*100);
                        if (prc > this.slaSlowPrc) {
                            this.main.reportSlowActivity(this.activity);
                            this.activitySlowCount++;
                        }
                    }
                }
            }

        }
        catch (Exception e) {
            this.activityErrCount ++;
            // Only a SQLException is kept on the activity; any other exception leaves the replay
            // exception null.
            this.activity.setReplayException((e instanceof SQLException)?(SQLException)e:null);

            if (e instanceof SQLException) {
                int errc = ((SQLException) e).getErrorCode() ;

                // Error code -204 while skipping DML and without a default schema marks the
                // session unusable, so following activities are skipped until a new connection.
                if (this.skipDML && ! this.hasDefaultSchema &&
                    errc == -204) {
                    this.skipNextActivities = true;
                    this.activity.setSkipped(true);
                    this.main.reportActivitySkip(this.activity,"Object missing error");
                }
            }

            if (dba != null) {
                // The rollback discards the partial unit of work; the connection stays in use for
                // later activities.
                dba.rollback();
            }
            return ;
        }
        finally {
            // Runs after every outcome, including the error path; a non-skipped activity whose
            // outcome differs from the capture is counted and reported as an error here.
            this.nextActivityExecTime = null;
            this.activityExecCount ++;
            this.totalStmtCount ++;

            if (this.activity.isSkipped()) {
                this.main.reportActivityExec();
                if (LogMethod.isWarningLoggable()) {
                    LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][9b66edd1-082f-47b6-b42d-f94d880136c6][" , rplThreadId  ,
                            "][" , this.activity.getActivityPK() ,
                            "][Skipped DML Activity]"
                    );
                }
            }
            else if (this.activity.isReplaySameOutcome()) {
                this.main.reportActivityExec(this.activity,resultReport);
                if (LogMethod.isWarningLoggable()) {
                    LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][c2819495-d965-4062-9de6-90e19f770479][" , rplThreadId  ,
                            "][" , this.activity.getActivityPK() ,
                            "][Successful Executed Activity]"
                            );
                }
            }
            else {
                this.activityErrCount++;
                this.main.reportActivityErr(this.activity);
                if (LogMethod.isWarningLoggable()) {
                    Object[] ercs = DB2ActivityDescriptor.getFirstNonZeroErrorCode(this.activity.getReplayException());
                    LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][89b41eaa-485f-4b64-bdd4-12f70a32675b][" , rplThreadId, "][" , this.activity.getActivityPK() ,
                            "][Execute Activity Missmatch expected sqlcode][", this.activity.getSqlcode(),
                            "][sqlstate][", this.activity.getSqlstate(),
                            "][received sqlcode][", ercs[0], "][sqlstate][" ,ercs[1],']'
                            );
                }
            }

            // The finished activity becomes the reference for the next commit decision and the
            // reconnect check in getDba.
            lastActivity = this.activity;
            this.activity = null;
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.rlt.worker.Worker#beforeStop()
     */
    @Override
    public void beforeStop() throws Exception {

        // An uncommitted transaction of the last activity is committed before the worker stops,
        // when a connection exists.
        if (lastActivity != null) {
            if ( ! lastActivity.isCommited()) {
                if (this.dba != null) {
                    this.dba.commit();
                }
            }
        }

        this.nextActivityExecTime = null;

        if (LogMethod.isWarningLoggable()) {
            LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][3acef2d3-cb32-4775-adad-5d74de1e0bb0][Stop Replay Worker][",
                    getName(),"][for test][",this.testCfgName,"]"
                    );
        }
        super.beforeStop();
    }

    /**
     * @return the lastConnectException
     */
    public Exception getLastConnectException() {
        return lastConnectException;
    }

    /**
     * @return the rplThreadId
     */
    public int getRplThreadId() {
        return rplThreadId;
    }

    /**
     * @param rplThreadId the rplThreadId to set
     */
    public void setRplThreadId(int rplThreadId) {
        this.rplThreadId = rplThreadId;
    }

    /**
     * @return the activitiesQueueCount
     */
    public int getActivitiesQueueCount() {
        // Number of activities still waiting in the queue.
        return activities.size();
    }

    /**
     * @return the activityExecCount
     */
    public int getActivityExecCount() {
        return activityExecCount;
    }

    /**
     * @return the activityErrCount
     */
    public int getActivityErrCount() {
        return activityErrCount;
    }

    /**
     * @return the lastExectimeDrift
     */
    public long getLastExectimeDrift() {
        return lastExectimeDrift;
    }


    /**
     * @return the nextActivityExecTime
     */
    public Timestamp getNextActivityExecTime() {
        return nextActivityExecTime;
    }

    /**
     * @return the totalStmtCount
     */
    public int getTotalStmtCount() {
        return totalStmtCount;
    }

    /**
     * @return the activitySlowCount
     */
    public int getActivitySlowCount() {
        return activitySlowCount;
    }

    /**
     * @return the activityFastCount
     */
    public int getActivityFastCount() {
        return activityFastCount;
    }

    /**
     * @return the rqState
     */
    public EXEC_STATE getRqState() {
        return rqState;
    }

    /**
     * @param rqState the rqState to set
     */
    public void setRqState(EXEC_STATE rqState) {
        this.rqState = rqState;
    }

    /**
     * @return the suspendedActivity
     */
    public synchronized boolean isSuspendedActivity() {
        // Synchronized so a flag set from another thread is seen by the worker thread.
        return suspendedActivity;
    }

    /**
     * @param suspendedActivity the suspendedActivity to set
     */
    public synchronized void setSuspendedActivity(boolean suspendedActivity) {
        this.suspendedActivity = suspendedActivity;
    }



    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Renders the executor as one XML tag carrying the listed property names.
        return WriteString.toSingleXMLTag(
               this,
               WorkloadExecutor.class.getSimpleName(),
               1,
               "rplThreadId", "execState", "suspended",
               "activitiesQueueCount", "lastExectimeDrift", "activityExecCount",
               "activityErrCount", "threadWorkCycleTimeMS", "nextActivityExecTime",
               "totalStmtCount", "activityExecCount", "activityErrCount",
               "activitySlowCount", "activityFastCount");
    }

}
