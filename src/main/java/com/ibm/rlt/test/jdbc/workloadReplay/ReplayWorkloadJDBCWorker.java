/*
 * Runs a polling replay process: each cycle it checks the database connection, pings its worker
 * row, and moves a SETUP, IDLE, EXEC state machine until a replay test configuration is loaded. On
 * load it creates one WorkloadExecutor per replay thread id and then a WorkloadReader that feeds
 * them activities, so executors must exist before the reader is built. Executors and the reader
 * call back into the report methods, which raise shared counters under this object's monitor and
 * buffer exec log, query result and session map rows. Later passes flush those buffers to the test
 * tables through block inserts and write a status row and an XML status file. When the reader has
 * stopped and every executor queue is empty, the config is closed; the master process also waits
 * for other replay processes before marking the test DONE.
 */
package com.ibm.rlt.test.jdbc.workloadReplay;

import com.ibm.rlt.ThisJarId;
import com.ibm.rlt.db2.evmon.DB2ActivityDescriptor;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.getters.GetFullExceptionMessageMethod;
import com.ibm.rlt.javaTextView.WriteString;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.jdbc.JDBCWorkerContainer;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.logging.LogResultSetMethod;
import com.ibm.rlt.net.GetHostNameMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.WriteStringMethod;
import com.ibm.rlt.system.GetMyPID;
import com.ibm.rlt.worker.GetThreadListMethod;
import com.ibm.rlt.worker.IWorker;
import com.ibm.rlt.worker.IWorkerContainer;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 
 *         Workload process that periodically pools the workload run config
 *         tables in the target db for running test cases
 * 
 *         Once a test case is found creates the executor threads and a
 *         statement reader that dispatches the listed statements to them.
 * 
 */

public class ReplayWorkloadJDBCWorker extends JDBCWorkerContainer {
	private static final long serialVersionUID = 4098510894145540685L;
/**
 * Shared by this worker, the reader and the executors; the reader reaching STOPPED is what
 * isLocalReplayExecCompleted treats as the end of local reading.
 */
public enum EXEC_STATE {
  SETUP, IDLE, EXEC, STOPPED
  }
  
  /**
   * Identifies this replay process in the worker status and registration tables; the constructor
   * persists it so a restart without an explicit id reuses the same value.
   */
  private UUID uid;
  
  /**
   * Workload database connection valid flag
   */
  private boolean cfgDbValid;
  
  /**
   * execution status
   */

  private EXEC_STATE execState = EXEC_STATE.SETUP;
  /**
   * Set true once executors and reader are built, false on cancel or close; isWlTestCfgValid also
   * requires the config's own executable check.
   */
  private boolean wlTestCfgValid;

  /**
   * Zero means no ping was sent yet, which forces the first ping regardless of the interval.
   */
  private long lastPingTimeMS = 0l;

  private long pingIntervalMS = 10000l;/*update to database every 10 s*/
  
  /**
   * Placeholder until the constructor resolves the real host name.
   */
  private String thisHostName = "undeterminate";
  /**
   * workload test configuration
   */
  private WorkloadTestCfg wlTestCfg;

  /**
   * workload reader, executors
   */
  private WorkloadReader wlReader;

  /**
   * Position in this list matches the replay thread id, because refreshWorkloadExecutors adds
   * executors for ids 0 to rplThreadCount-1 in order and enqueueActivity indexes the list by
   * thread id.
   */
  private List<WorkloadExecutor> wlExecutors = Collections.synchronizedList(new ArrayList<WorkloadExecutor>());

  /**
   * These counters are raised by the synchronized report methods, copied into status slots 2 to 6
   * by populateWorkerStatusRec and reset to zero by closeConfig.
   */
  private int execStmtCount;
  private int execErrCount;
  private int slaFastCount, slaSlowCount;

  /**
   * Accessed in this class only through its synchronized getter and setter.
   */
  private int requiredWorloadExecutorCount=1;
  /**
   * Last timestamp written by storeSessionExecLogRecs, kept across batches so the first row of the
   * next batch is also checked against it.
   */
  private Timestamp lastSessionLogTS;
  
  /**
   * Lowered to the test's total statement count when a config loads, e.g. a total of 2500 gives
   * 2500; Math.min never raises it again for later configs.
   */
  int minimumStmtBeforeExec=10000;
  
  /**
   * 5*60*1000 = 300000 ms, compared in onePassRun against the time elapsed since the config was
   * loaded.
   */
  int maxWaitforReplayQuorum=5*60*1000;/*wait 5 minutes before restarting the test*/
  
  public enum TEST_STATE {
    
    INIT,ACTIVE, SUSPENDED, CANCELED,DONE
  }

  enum STATUS_REC {
    STATE,  STMT_TOTAL_COUNT, STMT_EXEC_COUNT, STMT_FAIL_COUNT, TEST_START_TS, TEST_END_TS, CFG_NAME, START_TS


  }

  /**
   * Eleven slots in the parameter order of the status update: 0 state, 1 total, 2 exec, 3 fail, 4
   * skip, 5 fast, 6 slow, 7 test start, 8 test end, 9 cfg name, 10 worker uuid; the last record is
   * the copy that was stored successfully.
   */
  private Object[] workerStatusRec = new Object[11], workerStatusLastRec;

  /**
   * client-server session records
   */
  private Map<String, String> applIdMap = Collections.synchronizedMap(new HashMap<String, String>());



  /**
   * list of report rows for session exec data
   */
  private List<Object[]> sessionExecLogRows = new ArrayList<Object[]>();
  /**
   * list of report rows for query exec results
   */
  private List<Object[]> sessionQueryExecRows = new ArrayList<Object[]>();
  
  /**
   * Both start at zero, so the first pass forces a data flush and the first status line is written
   * at once.
   */
  private long lastSessionDataStoreTime;
  private long lastStatusLineStoreTime;


  private int skipStmtCount;

  /**
   * Relative path, so it lands in the process working directory; it is rewritten on every
   * storeStatus and deleted when the test suite ends.
   */
  private File REPLAY_STATUS_XML_FILE = new File("wlReplaySvcStatus.xml");

  /**
   * The uuid comes from the argument when given, else from the uuid file, else from a random
   * value; the config is then built for cfgFQNR and shares this worker's DBAccess and uuid.
   */
  public ReplayWorkloadJDBCWorker(IWorkerContainer pool, String dbAlias, String cfgFQNR,String uid) throws SQLException {
    super(pool, ReplayWorkloadJDBCWorker.class.getSimpleName(), dbAlias);
    setThreadWorkCycleTimeMS(250l);
    setUseCtlFile(true);
    setTimeDeltaBeforeCtlFileEnable(1000l);
    
    // Relative file in the working directory holding the uuid as text.
    File fuid=new File("wl_replay_clnt_uuid");
    if ( uid == null ) {
      // A read failure is only logged; this.uid stays null and the next check falls back to a
      // random uuid.
      if ( fuid.exists() ) try {
        this.uid = UUID.fromString(ReadStreamToString.readFileToString(fuid).trim());
      } catch (IOException e) {
        LogMethod.warning("Unable to load client uuid to file:",e);
      }
      if ( this.uid == null ) this.uid = UUID.randomUUID(); 
    } else this.uid = UUID.fromString(uid);
    // Written back in every case, so an id passed in or newly generated becomes the stored id for
    // later starts.
    try {
      WriteStringMethod.writeString(this.uid.toString(),fuid);
    } catch (IOException e) {
      LogMethod.warning("Unable to write client uuid to file:",e);
    }
    wlTestCfg = new WorkloadTestCfg();
    wlTestCfg.initDefaultStructure(cfgFQNR,null,null);
    wlTestCfg.setDba(getDba());
    wlTestCfg.setReplayProcessUUID(this.uid);
    this.thisHostName=GetHostNameMethod.getHostName();
  }

  /**
   * Target JDBC URL of the loaded test configuration.
   */
  public synchronized String getJDBCURLTgt() {
    return wlTestCfg.tgtJDBCUrl;
  }
  
  /**
   * Plain counter bumps are synchronized because executor threads call them concurrently.
   */
  public synchronized void reportActivityExec() {
    execStmtCount++;
  }

  public synchronized void reportActivityErr() {
    execErrCount++;
  }
  public synchronized void reportSlowActivity() {
    slaSlowCount++;
  }
  public synchronized void reportSkipActivity() {
    skipStmtCount++;
  }
  public synchronized void reportFastActivity() {
    slaFastCount++;
  }
  /**
   * execution report, 
   * @param activity
   * @param resultReport
   */
  public synchronized void reportActivityExec(DB2ActivityDescriptor activity, String resultReport) {
    // Counts the execution, marks the activity executed and, only when the config asks for hashed
    // results, queues an (application id, uow id, activity id, report) row for the query results
    // table.
    reportActivityExec();
    activity.setExecuted();
    if(getTestConfig().isHashResults()) {
      Object[] row = {
          activity.getApplicationId(),
          activity.getUowId(),
          activity.getActivityId(),resultReport
      };
      addSessionExecResultReport(row);
    }
    // Lets the reader drop the finished activity from its buffer; the error and skip paths do the
    // same.
    wlReader.removeExecutedActivity(activity);
  }

  /**
   * report error for an activity
   * @param activity
   */
  public synchronized void reportActivityErr(DB2ActivityDescriptor activity) {
    reportActivityErr();
    // The activity is expected to carry its replay exception, whose error code, SQLSTATE and
    // message go into the log text.
    SQLException replayException = activity.getReplayException();
    // Five slots match the exec log columns ts, name, int_val, double_val, str_val; ts stays null
    // so addSessionExecLogRec fills it in, and only name and str_val are set.
    Object[] rec =new Object[5];
    rec[1] = "stmt.err";
    rec[4] =new StringBuilder(String.valueOf(activity.getApplicationId())).append(",")
          .append(activity.getUowId()).append(",").append(activity.getActivityId()).append(",")         
          .append(replayException.getErrorCode()).append(",").append(replayException.getSQLState()).append(",")                  
          .append(replayException.getMessage())             
          .toString();
    // Message text is capped at 20000 characters before it is queued.
    if ( ((String) rec[4]).length()>20000 ) rec[4] = ((String) rec[4]).substring(0,20000);
    addSessionExecLogRec(rec);

    activity.setExecuted();
    wlReader.removeExecutedActivity(activity);
  }

  public synchronized void reportSlowActivity(DB2ActivityDescriptor activity) {
    reportSlowActivity();
    Object[] rec =new Object[5];
    rec[1] = "stmt.slow";
    // str_val holds the ids, the originally recorded elapsed time (completed minus created, in ms)
    // and the replay execution time.
    rec[4] =  new StringBuilder(String.valueOf(activity.getApplicationId())).append(",").append(activity.getUowId()).append(",")
            .append(activity.getActivityId()).append(",")
            .append(activity.getTimeCompleted().getTime()-activity.getTimeCreated().getTime()).append(",")                 
            .append (activity.getReplayExectime())              
           .toString();
    addSessionExecLogRec(rec);

  }
  /**
   * report skip activity
   * @param activity
   * @param reason
   */
  public synchronized void reportActivitySkip(DB2ActivityDescriptor activity, String reason) {
    reportSkipActivity();
    // Flags the activity skipped rather than executed; a null reason is logged as "none".
    activity.setSkipped(true);
    Object[] rec =new Object[5];
    rec[1] = "stmt.skip";
    rec[4] =  new StringBuilder(String.valueOf(activity.getApplicationId())).append(",").append(activity.getUowId()).append(",")
            .append(activity.getActivityId())
            .append(",reason:").append(reason==null?"none":reason)
           .toString();
    addSessionExecLogRec(rec);
    wlReader.removeExecutedActivity(activity);
  }
  public synchronized void reportFastActivity(DB2ActivityDescriptor activity) {
    // Fast activities are only counted; no log row is written for them.
    reportFastActivity();
    
  }
  /**
   * @return the wlTestCfg
   */
  public WorkloadTestCfg getTestConfig() {
    return wlTestCfg;
  }
  /**
   * issue a ping update to the database
   */
  void ping(){
    // Pings on the first call or once more than pingIntervalMS has passed; the timestamp is
    // updated even when the ping fails, so a failing database is retried only after the next
    // interval.
    if  (lastPingTimeMS==0||System.currentTimeMillis()-lastPingTimeMS>pingIntervalMS){
      try {
        getWlTestCfg().doWorkloadWorkerPing(uid, thisHostName, getExecState().name());
      } catch (SQLException e) {
      LogMethod.warning("Unable to ping the database!",e);
      }
      lastPingTimeMS = System.currentTimeMillis();
    }
  }
  /**
   * 
   * @return true is status changed from last update 
   */
  boolean statusChanged() {
    // Before any populate there is nothing to report; with no stored copy yet, any populated
    // record counts as a change.
    if ( workerStatusRec[0] == null ) return false;
    if ( workerStatusLastRec == null ) return true;
    // Compares slot by slot with nulls handled both ways; e.g. a stored exec count of 10 against a
    // current 12 returns true.
    for ( int i = 0 ; i < workerStatusLastRec.length ; i++ ) {
      if ( workerStatusLastRec[i] == null ) {
        if ( workerStatusRec[i] == null ) continue;
        return true;
      } else if ( !workerStatusLastRec[i].equals(workerStatusRec[i]) ) return true;
    }
    return false;
  }
  
  /**
   * store a simple status line to reportfile
   */
  void storeCurrentStatusLine(){
    long ct = System.currentTimeMillis();
    long dt = ct-lastStatusLineStoreTime;
    // Throttled to one line per 5000 ms; the line reads like "ExecState:EXEC|TestName:t1", with
    // the test part left out when no config name is set.
    if ( dt > 5000 ) {
      storeStatusLine(new StringBuilder("ExecState:").append(execState.name()).append(wlTestCfg.getCfgName()==null?"":new StringBuilder("|TestName:").append(wlTestCfg.getCfgName()).toString()).toString());
      lastStatusLineStoreTime = ct;
    }
  }
  /**
   * store worker status to the workload config table
   * @param state state to report, null for the current exec state
   * @param force store even if the status did not change
   */
  void storeStatus(String state,boolean force) {
    // statusChanged compares the record as it was last populated with the last stored copy;
    // current counters are only copied in by populateWorkerStatusRec further down, after this
    // check.
    if ( !force && !statusChanged() ) return;
    // A resource snapshot (free memory, thread estimate, buffer sizes, reader cache size and
    // memory) is logged on every stored status.
    LogMethod.severe("[82e8d93d-a792-42be-b7ff-7f109d177b0d]ReplayProcessStatus:{'memFree':",Runtime.getRuntime().freeMemory(),",'estimatedThreadCount':",GetThreadListMethod.estimateCurrentThreadCount(),
        ",'execWorkerCount':",wlExecutors.size(),
        ",'applIdMapSize':",applIdMap.size(),
        ",'sessionLogSize':",sessionExecLogRows.size(),
        ",'sessionQueryExecSize':",sessionQueryExecRows.size(),
        ",'activityCacheSize':",wlReader==null?0:wlReader.getBufferedActivityCount(),
        ",",wlReader==null?0l:wlReader.getBufferedActivityMemorySize(),        
        "}");
    storeCurrentStatusLine();
    LogMethod.info("Reporting status :",workerStatusRec);
    // Nine SET values plus cfg_name and wk_uuid give eleven parameters, bound directly from
    // workerStatusRec slots 0 to 8, then 9 and 10.
    String sql = new StringBuilder("--STMTUID:5709b666-3be1-4fff-a45a-ccc59c319443\nupdate ").append(wlTestCfg.wlExecCfgWorker).append(" W set (state,")         
            .append("stmt_total_count,")
            .append("stmt_exec_count,")
            .append("stmt_fail_count,")  
            .append("stmt_skip_count,")
            .append("stmt_fast_count,")
            .append("stmt_slow_count,")
            .append("test_start_ts,")
            .append("test_end_ts").append(")=(?,?,?,?,?,?,?,?,?)\n").append(" where cfg_name=? \n") 
            .append(" and wk_uuid=?")
            .toString();
    try {
      
      populateWorkerStatusRec(state);
      int rc = getDba().sqlExec(sql,workerStatusRec);
      // A count of zero means no row exists for this config name and worker uuid; it is logged but
      // not treated as an error.
      if ( rc == 0 ) {
        LogMethod.severe("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][6bd2fa4f-a853-4c92-8e22-b5fb4a228b19]No update happened for test record test:",workerStatusRec[9]," worker:", workerStatusRec[10]," table:",wlTestCfg.wlExecCfgWorker);
      }
      // The copy is taken only after a successful update, so a failed update still compares as
      // changed next time.
      workerStatusLastRec = Arrays.copyOf(workerStatusRec, workerStatusRec.length);
    } catch (SQLException e) {
     LogMethod.severe("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][cd1821a7-0637-4076-ae2b-6d137f04d7a1]Unable to update status in the target DB error:",GetFullExceptionMessageMethod.getFullExceptionMessage(e),"\n",e);
    }
    // The XML file is written whether or not the database update succeeded.
    storeXMLStatus();
  }

  void populateWorkerStatusRec(String state) {
    // A null state falls back to the name of the current exec state.
    workerStatusRec[0] = state==null?execState.name():state;
    try {
      workerStatusRec[1] = wlTestCfg.getTotalStmtCount();
    } catch (SQLException e) {
      // -1 marks that the total statement count query failed.
      workerStatusRec[1] = -1;
    }
    workerStatusRec[2] = execStmtCount;
    workerStatusRec[3] = execErrCount;
    workerStatusRec[4] = skipStmtCount;
    workerStatusRec[5] = slaFastCount;
    workerStatusRec[6] = slaSlowCount;
    workerStatusRec[7] = getTestConfig().getTestActualStart();
    workerStatusRec[8] = getTestConfig().getTestActualEnd();
    workerStatusRec[9] = getTestConfig().getCfgName();
    workerStatusRec[10]= getUid().toString();
  }
  /**
   * Store status of actual statement execution
   */
  void storeXMLStatus() {
    PrintStream out = null;
    try {
      // The whole file is replaced each time: a timestamped wlReplayState element wrapping the
      // toString output of the config, this worker, the reader and each executor.
      if ( REPLAY_STATUS_XML_FILE.exists() ) REPLAY_STATUS_XML_FILE.delete();
      out = new PrintStream(REPLAY_STATUS_XML_FILE);
      out.println(new StringBuilder("<wlReplayState timestamp=\"").append(new Timestamp(System.currentTimeMillis())).append("\">").toString());
      out.println(getWlTestCfg());
      out.println(this);
      out.println(wlReader);
      for ( Object w:wlExecutors) {
        out.println(w);
      }
      out.println("</wlReplayState>");
    } catch (IOException e) {
      LogMethod.warning("Unable to write status file:",e);
    } finally {
      // Closes the stream even when a write failed; out is still null if opening the file threw.
      CloseMethod.close(out);
    }
   
  }
  /**
   * mark the test as done and store the final state
   */
  void signalEndTestSuite(){
    try {
      // Order matters: local flag, DB state DONE, forced DONE status, commit, then removal of the
      // status file and clearing of the config; an SQLException skips every later step.
      wlTestCfg.done = true;
      wlTestCfg.updateState("DONE");
      storeStatus("DONE",true);
      getDba().commit();
      if ( LogMethod.isSevereLoggable() ) LogMethod.severe("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][80550807-d57c-41b1-815f-f3ac42ed2bce]","[Ending Load Test Case][", wlTestCfg.getCfgName(), "][startTs][", wlTestCfg.startTs, "][Stmt.total][",wlTestCfg.getTotalStmtCount(),"][Stmt.exec][",execStmtCount,"][Stmt.err][",execErrCount,"][Stmt.skip][",skipStmtCount,"]");
      if ( REPLAY_STATUS_XML_FILE.exists() ) REPLAY_STATUS_XML_FILE.delete();
      wlTestCfg.clear();
    }catch (SQLException e) {
      LogMethod.warning("953b2bac-012b-4b2c-8675-8a7a0ea91800[\n]","Unable to store finaltest state (done)!");
    }
  }
  void deregister() {
    // Removes this process's registration row by uuid, only when the config database was last
    // found valid.
    if ( cfgDbValid) try {
      getDba().sqlExec(new StringBuilder("--STMTUID:39672fc1-51e0-48f4-a416-b5e0cd65b28c\ndelete from ").append(wlTestCfg.wlExecWorkerReg).append(" where wk_uuid=?").toString(),new Object[]{uid.toString()});
    } catch (SQLException e) {
      LogMethod.warning("Unable to deregister!",e);
    }
  }
  /**
   * check for test state change in the external tables
   */
  void checkTestCfgStateChange()  {
    try {
      // A null DB state leaves things unchanged, as do an unchanged state and a local state
      // already done.
      String nstate = wlTestCfg.getDBCurrentState();
      if ( nstate == null ) return;
      String cstate = wlTestCfg.getState();
      if ( nstate.equalsIgnoreCase(cstate) ) return;
      if ( cstate.equalsIgnoreCase("done") ) return;
      /*the test state is external to this program*/
      if ( nstate.equalsIgnoreCase("active") ) {
        // Active resumes, suspended suspends and canceled cancels; any other DB state, such as
        // init, causes no action here.
        resumeWork();        
      } else if ( nstate.equalsIgnoreCase("suspended") ) {
        suspendWork();
      } else if ( nstate.equalsIgnoreCase("canceled") ) {
        cancelWork();
      }/*done will be notified during closeConfig*/
    } catch (SQLException e) {
      LogMethod.warning("State read exception:",e);
    }
    
  }
  /**
   * set state to suspended
   * @throws SQLException
   */
  void suspendWork() throws SQLException {
    // Suspends every child worker registered in the container, then records the suspended state on
    // the config.
    for (IWorker w:getWorkers()){
      w.setSuspended(true);
    }
    wlTestCfg.setState("suspended");
  }
  /**
   * set state to active
   * @throws SQLException
   */
  void resumeWork() throws SQLException {
    // Mirror of suspendWork: clears the suspended flag on every child worker, then marks the
    // config active.
    for (IWorker w:getWorkers()){
      w.setSuspended(false);
    }
    wlTestCfg.setState("active");
  }
  /**
   * stop any work and switch to idle
   * @throws SQLException
   */
  void cancelWork() throws SQLException {
    // Cancel only marks the config invalid and idles the reader and executors; they stay in place
    // until closeConfig removes them.
    setWlTestCfgValid(false);
    wlReader.setExecState(EXEC_STATE.IDLE);
    for (WorkloadExecutor e:wlExecutors) {
      e.setExecState(EXEC_STATE.IDLE);
    }
  }
  /**
   * get password for external db user specified
   * @param user
   * @return user password
   * @throws SQLException 
   */
  public synchronized String getTgtUSerPassword(String user) throws SQLException {
    // Reads the stored password for the given auth id from the config's user table as a single
    // string value.
    return getDba().queryStringObject(new StringBuilder("--STMTUID:4ba8cc0b-8a51-42a5-bb4f-cc67ef1af7cf\nselect password from ").
            append(wlTestCfg.wlExecUser).
            append(" where auth_id=?").
            toString(), user);
  }
  /**
   * check for pending workloads to execute
   * state=INIT cfg_name=x
   * Init state can be still considered case where we might have to wait for replay process readyness*/
  boolean findAndInitNewTestCfg() {
    try {
      LogMethod.severe("[170e318b-cbff-4f40-afac-571753eb6402]Looking for new replay test config");
      // Loads from the tables only when no replay process id is assigned yet; a false return means
      // no pending test, and the pass ends there.
      if ( wlTestCfg.rplProcessId < 0 ) {
        if ( !wlTestCfg.load(true,true,false) ) return false;
      }
      wlTestCfg.done = false;
      wlTestCfg.stmtReadCompleted = false;
      // Caps the statement threshold at the test size, e.g. total 2500 with the default 10000
      // gives 2500.
      minimumStmtBeforeExec=Math.min(wlTestCfg.getTotalStmtCount(), minimumStmtBeforeExec);
      Timestamp cdbt = getDba().getCurrentDBTime();
      populateWorkerStatusRec(null);
/*move start time to 10 seconds in the future so that all worker have time to startup*/
      if ( wlTestCfg.isMasterReplayProcess()) wlTestCfg.updateStartTs(new Timestamp(cdbt.getTime()+10000));
      applIdMap.clear();
      // Block inserts are prepared before executors and reader start, so buffered rows can be
      // flushed once they arrive.
      prepareBlockInserts();
      refreshWorkloadExecutors();      
      if (LogMethod.isSevereLoggable()) LogMethod.severe("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][93795f9a-3590-441b-b58e-022013560890][Loaded new load test config object][",wlTestCfg.getCfgName(),"][startTime][",wlTestCfg.startTs,"]");
      // Writes one exec log row recording the replay process id and this jar's build id and
      // timestamp.
      addSessionExecLogMsg("wl_rpl_build_id",new StringBuilder("rplpid:").append(wlTestCfg.getRplProcessId()).append(",id:").append(ThisJarId.getBuildId()).append(",ts:").append(ThisJarId.getBuildTs()).toString());
      return true;
    } catch (Exception e) {
      // Any failure during setup closes whatever was loaded and reports no new config.
      LogMethod.warning("Unable to load new test configuration root",e);
      closeConfig();
    } 
    return false;
   }
 
  /**
   * prepare the block inserts for the session map, session exec log and query results tables
   * @throws SQLException
   */
  void prepareBlockInserts() throws SQLException {
    // Nothing is prepared until a config is loaded; afterDBConnect calls this again after a
    // reconnect.
    if ( !wlTestCfg.isLoaded() ) return;
    DBAccess dba = getDba();
  
    /*prepare block inserts to be ready when new test data is available*/
    if ( wlTestCfg.wlSessionMap != null && !dba.isBlockInsertPrepared(wlTestCfg.getWlSessionExecLog()) ) {
      dba.blockInsertPrepare(wlTestCfg.wlSessionMap, null,300,10000);
    }      
    if ( wlTestCfg.getWlSessionExecLog() != null && !dba.isBlockInsertPrepared(wlTestCfg.getWlSessionExecLog()) ) {
      // The exec log column list matches the five-slot rows built by the report methods.
      dba.blockInsertPrepare(wlTestCfg.getWlSessionExecLog(),new String[]{"ts","name","int_val","double_val","str_val"},300,10000);
    }
    if ( wlTestCfg.getWlSessionExecQueryResults() != null && !dba.isBlockInsertPrepared(wlTestCfg.getWlSessionExecQueryResults()) ) {
      dba.blockInsertPrepare(wlTestCfg.getWlSessionExecQueryResults(), null,300,10000);
    }        
  }

  void closeBlockInserts() {
    DBAccess dba = getDba();

    // Each buffer is flushed before its block insert is closed, so queued rows are not left
    // behind.
    if ( wlTestCfg.getWlSessionMap() != null && dba.isBlockInsertPrepared(wlTestCfg.getWlSessionMap()) ) {
      storeApplIdMap();
      dba.blockInsertClose(wlTestCfg.getWlSessionMap());
    }      
    if ( wlTestCfg.getWlSessionExecLog() != null && dba.isBlockInsertPrepared(wlTestCfg.getWlSessionExecLog()) ) {
      storeSessionExecLogRecs();
      dba.blockInsertClose(wlTestCfg.getWlSessionExecLog());
    }
    if ( wlTestCfg.getWlSessionExecQueryResults() != null && dba.isBlockInsertPrepared(wlTestCfg.getWlSessionExecQueryResults()) ) {
      storeSessionQueryResults();
      dba.blockInsertClose(wlTestCfg.getWlSessionExecQueryResults());
    }        
  }
  /**
   * @throws SQLException 
   * 
   */
  @Override
  public void afterDBConnect() throws SQLException {
    // Re-prepares the block inserts whenever a connection is made.
    prepareBlockInserts();
  }

  @Override
  public void beforeClose() {
    // Flushes and closes the block inserts before the container closes.
    closeBlockInserts();
    
  }


  public void registerStartTime() {
    Timestamp sts = wlTestCfg.getStartTs();
    // Offset between the test start and the recorded workload start, e.g. 1000000 minus 400000
    // gives 600000 ms.
    wlTestCfg.setStmtExecTimeDeltaMS(sts.getTime()-wlTestCfg.getWlStartTs().getTime());

  }
  /**
   * Add mapping record for future insert, unless the worker is very slow in terms of execution we will not have records to batch insert
   * so doing block insert of small record sets will not make much difference.
   * @param applIdOrig
   * @param applIdCurrent
   */
  void addApplIdMapRec(String applIdOrig,String applIdCurrent){
    // Empty ids are only logged; the pair is still stored.
    if (IsEmptyMethod.isEmpty(applIdOrig) || IsEmptyMethod.isEmpty(applIdCurrent)) LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][a2649d1d-1447-4450-a315-93a03c158c53]Invalid application_id value orig:",applIdOrig, " current:",applIdCurrent);
    applIdMap.put(applIdOrig, applIdCurrent);
  }
  /**
   * close config, cleanup resources.
   */
  public synchronized void closeConfig() {
    // Does nothing unless a config is loaded, so repeated calls after the first are harmless.
    if ( !hasValidTestCfg() ) return;

    if ( LogMethod.isWarningLoggable() ) LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][bc637ec7-90d4-4eec-817d-347d7f2f2708][Closed test exec config][",wlTestCfg.getCfgName(),"][",wlTestCfg.getStartTs(),"]");
    // Reader and executors are told to stop before the final flush; waitForAllWorkersToStop below
    // waits for them, with a 20000 ms limit before kill.
    stopClearExecutorWorkers();
    addSessionExecLogMsg("test.satus", "done");
    // Writes a forced DONE status and flushes all three buffers before the block inserts are
    // closed.
    storeStatus("DONE",true);
    storeApplIdMap();
    storeSessionExecLogRecs();
    storeSessionQueryResults();

    closeBlockInserts();

    setMaxExitTimeBeforeKillMS(20000l);

    waitForAllWorkersToStop();
    wlReader = null;
    // Called again to clear any executors or reader still present after the wait.
    stopClearExecutorWorkers();
    wlExecutors.clear();
    wlTestCfg.clear();
    wlTestCfg.done=true;
    // Counters start from zero for the next config.
    execStmtCount = 0;
    execErrCount = 0;
    slaFastCount = 0;
    slaSlowCount = 0;
    skipStmtCount = 0;
    // Clearing both records makes statusChanged return false until a new config populates the
    // record.
    for (int i = 0 ; i < workerStatusRec.length ; i++ ) {
      workerStatusRec[i] = null;
      if ( workerStatusLastRec != null ) workerStatusLastRec[i] = null;
    }
    setWlTestCfgValid(false);
  }
  void storeSessionQueryResults() {
    List<Object[]> rs ;
    // The buffer is swapped for a new list under this object's lock, so the insert runs without
    // holding it; rows of a failed insert are logged, not put back.
    synchronized (this) {
      if ( sessionQueryExecRows.isEmpty() ) return;
      rs = sessionQueryExecRows;
      sessionQueryExecRows = new ArrayList<Object[]>();
    }
    try {
      getDba().blockInsert(wlTestCfg.getWlSessionExecQueryResults(), rs 
          , 0, 0, true, true, null);
      getDba().commit();
    } catch (SQLException e) {
      LogMethod.warning("Store Test session Exec Log records error for test:", wlTestCfg.getCfgName(), e);
    }
    
  }
  /**
   * store session logs.
   */
  void storeSessionExecLogRecs() {
    List<Object[]> rs ;
    synchronized (this) {
      if ( sessionExecLogRows.isEmpty() ) return;
      rs = sessionExecLogRows;
      sessionExecLogRows = new ArrayList<Object[]>();
    }
    try {
      /*adjust the timestamps so that we do not have any duplicate in the exec log*/
      Timestamp ts = lastSessionLogTS;
      for (Object[] row:rs){
        if ( ts == null ) {
          ts = (Timestamp) row[0];
        } else {
          if ( ts.getTime() == ((Timestamp) row[0]).getTime() ) {
            row[0] = new Timestamp(ts.getTime()+1);
          }
          ts = (Timestamp) row[0];
        }
      }
      lastSessionLogTS = ts;
      getDba().blockInsert(wlTestCfg.wlSessionExecLog, rs 
          , 0, 0, true, true, null);
      getDba().commit();
    } catch (SQLException e) {
      LogMethod.warning("Store Test session Exec Log records error for test:", wlTestCfg.getCfgName(), e);
    }
    
  }
  /**
   * store stmt execution result set record, stored in the query results table and queried later.
   * @param row
   */
  void addSessionExecResultReport(Object... row){
    // Locks the list object itself while appending.
    synchronized (sessionQueryExecRows) {
      sessionQueryExecRows.add(row);
    }
  }
  
  void addSessionExecLogMsg(String key,String msg){
    // Builds a row with name set to the key and str_val set to the message; ts is filled in by
    // addSessionExecLogRec.
    addSessionExecLogRec(null, key,null, null, msg);
  }
  /**
   * 
   * <p>Internal implementation of the store of session log records (embedded errors)
   * @param row ts, name, int_val, double_val, str_val values; a null ts is set to the current time
   */
  void addSessionExecLogRec(Object... row){
    synchronized (sessionExecLogRows) {
      // A missing timestamp is taken from the database clock, or from the local clock when that
      // query fails.
      if ( row[0] == null ) {
        try {
          row[0] = getDba().getCurrentDBTime();
        }catch (SQLException e) {
          row[0] = new Timestamp(System.currentTimeMillis());
        }
      }
      sessionExecLogRows.add(row);
    }
      
  }
  /**
   * store application map data
   */
  void storeApplIdMap() {
    // An empty map needs no database work.
    if ( applIdMap.size() == 0 ) return;
    try {
      List<Object[]> recs = new ArrayList<Object[]>();
      List<Object[]> errecs = new ArrayList<Object[]>(); 
      // Copies and clears the map under its own lock, so pairs added during the insert wait for
      // the next store.
      synchronized (applIdMap) {

        for (String key:applIdMap.keySet()) {
          recs.add(new Object[]{key,applIdMap.get(key)});
        }
        applIdMap.clear();
      }
      if (LogMethod.isInfoLoggable()) LogResultSetMethod.logObjectResultSet("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][6a30e30f-cdba-4f15-9f6e-b53c2192375b]Attempting to store session map records:\n", recs, false, false);
      getDba().blockInsert(wlTestCfg.getWlSessionMap(), recs 
          , 0, 0, true, true, errecs);
      getDba().commit();
      // Rows the block insert rejected are collected in errecs and only logged.
      if ( errecs.size()>0 && LogMethod.isWarningLoggable())LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][ad6fbb28-d76a-4cf9-a9d5-c9e45a5e71c2]Rejected session map records:\n",errecs);
    } catch (Exception e) {
     LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][244d0592-c7d2-434f-ac9c-174cac1878ba]Unable to store the appl_id execution map error:",e);
    } 
  }
  /**
   * @return true if the source database is valid for reading configuration
   */
  boolean checkSrcDb() {
    // Records and returns whether the connection is usable; SETUP waits on this before moving to
    // IDLE.
    if ( !isDBConnectionValid() ) { 
      cfgDbValid = false;

    } else cfgDbValid = true;
    return cfgDbValid;
  }
  

  
  public synchronized EXEC_STATE getExecState() {
    return execState;
  }

  public synchronized void setExecState(EXEC_STATE execState) {
    // A repeated state is a no-op; EXEC uses a 250 ms work cycle and lifts a reader suspension,
    // while every other state uses 500 ms.
    if ( this.execState.equals(execState) ) return;
    if (LogMethod.isSevereLoggable()) LogMethod.severe("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][2794dce9-44fc-4a04-8f4e-c246e717d284][Switch state from][",this.execState,"][to][",execState,"][thread][",getName(),"]");
    this.execState = execState;
    if ( this.execState.equals(EXEC_STATE.EXEC)) { 
      setThreadWorkCycleTimeMS(250l);
      // Switching to EXEC reads wlReader, which findAndInitNewTestCfg creates before onePassRun
      // moves from IDLE to EXEC.
      if ( wlReader.isSuspendedActivity() ) wlReader.setSuspended(false);
    }
    else setThreadWorkCycleTimeMS(500l);
  }

  
  /**
   * @return the wlTestCfg
   */
  public synchronized WorkloadTestCfg getWlTestCfg() {
    return wlTestCfg;
  }

  /**
   * @return true if configuration is loaded and valid
   */
  public synchronized boolean hasValidTestCfg() {
    // Loaded means a test config has been read; closeConfig clears it.
    if ( wlTestCfg == null || !wlTestCfg.isLoaded() ) return false;
    return true;
  }
  /**
   * stop all the workers associated with the reader and executors
   */
  void stopClearExecutorWorkers() {
    // Executors are removed from the end of the list, so the remaining indexes stay valid while
    // each one is stopped.
    if ( wlReader != null ) { 
      wlReader.stopProcessing();
      wlReader = null;
    }
    for (int i = wlExecutors.size() - 1 ; i >= 0 ; i--){
       WorkloadExecutor e = wlExecutors.remove(i);
       e.stopProcessing();
    }
  }
  /**
   * recreate worker threads in response to a configuration change  
   * @throws SQLException 
   */
  void refreshWorkloadExecutors() throws SQLException {
    // Old workers are stopped first; executors are then created for each thread id before the
    // reader, which gets the executor list.
    stopClearExecutorWorkers();
    for ( int i = 0 ; i < wlTestCfg.rplThreadCount ; i++){
      addExecutorWorker(i);
    }
    setWlTestCfgValid(true);
    setupStmtReader();
  }

  /**
   * add and start a new worker for the new mapping
   * @param rplThreadId
   */
  void addExecutorWorker(int rplThreadId) {
    // Each executor is initialized, listed, added to this container and started; a failure is
    // logged and that executor is not listed.
    try {
      WorkloadExecutor e = new WorkloadExecutor(this,rplThreadId,wlTestCfg);
      e.initOnce();        
      wlExecutors.add(e);
      add(e);
      e.startProcessing();
    } catch (Exception e) {
      LogMethod.severe("WL Executor Worker init error:",e);
    }

  }
  /**
   * queue the activity to the executor of its thread id
   * @param act
   * @return
   */
  public synchronized boolean enqueueActivity(DB2ActivityDescriptor act) { 
    // An activity whose thread id has no executor is logged and reported as true without being
    // queued.
    if ( act.getThreadId() >= wlTestCfg.rplThreadCount ) {
      LogMethod.severe("Workload Replay Config Error, Activity threadId exceedes thread count:",
              wlTestCfg.rplThreadCount," act:",act);
      return true;
    }
    // Otherwise the result is the executor's own addActivity answer.
    return wlExecutors.get(act.getThreadId()).addActivity(act);
  }

  public synchronized void removeExecutorWorker(WorkloadExecutor e) {
    wlExecutors.remove(e);
  }

  public synchronized boolean isWlTestCfgValid() {
    // Needs both the local flag and the config's executable check.
    if ( wlTestCfgValid && wlTestCfg.isExecutableValid() ) return true;
    return false;
  }

  public synchronized void setWlTestCfgValid(boolean wlTestCfgValid) {
    this.wlTestCfgValid = wlTestCfgValid;
  }
  @Override
  public void beforeStart() throws Exception {
    super.beforeStart();
    // Writes the first status line before any test is found.
    storeStatusLine("ExecState:Started,waiting for tests");
  }
  /**
   * setup and start the sql reader
   * @throws SQLException
   */
  void setupStmtReader() throws SQLException {
try {
  // A reader that already exists is kept; an init failure stops this whole worker.
  if ( wlReader != null ) return;
  wlReader = new WorkloadReader(this,getDbAlias(),wlTestCfg,wlExecutors);
  wlReader.initOnce();
  add (wlReader);
  wlReader.startProcessing();
  if ( LogMethod.isSevereLoggable() ) LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][51bca7d7-fbda-40af-8caa-bd4d227ca8da][Started SQL statements workload replay process pid][",GetMyPID.getMyPid(),"]");
} catch (ISerializable.InitException e) {
  LogMethod.severe("WL Reader Worker init error:",e);
  stopProcessing();
}
  }

  @Override
  public void onePassRun() {
    try {
      /*check databases*/
      if ( !isDBConnectionValid() ) {
        LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][0caddf6c-583a-41f5-9809-95c62bfecabe][Stmt Replay Process:Invalid database connection!]");
        // With no usable connection the next pass is scheduled 30 seconds later.
        setNextRunTimeMS(System.currentTimeMillis()+30*1000l);
        return;
      }
      storeCurrentStatusLine();
      ping();
      // Cases fall through on purpose: a pass can go SETUP to IDLE to EXEC when each step
      // succeeds; STOPPED hits the default and restarts at SETUP.
      switch(execState){
      case SETUP: {
        if ( !checkSrcDb() ) return;
        setExecState(EXEC_STATE.IDLE);
      }
      case IDLE:{
        if ( !wlTestCfg.isLoaded() && !findAndInitNewTestCfg() ) return;
        setExecState(EXEC_STATE.EXEC);
      }
      case EXEC :{
        break;
      }
      default:{
        setExecState(EXEC_STATE.SETUP);
        return;
      }     
      }
      
      // Reached only in EXEC; a config closed elsewhere sends the worker back to IDLE.
      if ( !hasValidTestCfg() ) {
        setExecState(EXEC_STATE.IDLE);
        return;
      }
      
      /*stop waiting for the replay process quorum after the maximum wait time*/
      if ( wlTestCfg.isWaitForReplayPrcesses()&& (System.currentTimeMillis()-wlTestCfg.getCfgLoadTime().getTime())>maxWaitforReplayQuorum ) {
        LogMethod.severe("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][97121d60-4030-4ea1-b206-69212600321b][Stop waiting for replay process qorum, setting test state to INIT after 5 minutes from loading][",wlTestCfg.getCfgName(),"]");
        wlTestCfg.updateState("INIT");
        closeConfig();
        setExecState(EXEC_STATE.IDLE);
        return;
      }
      checkTestCfgStateChange();
      // Suspended tests skip completion checks and flushing for this pass.
      if ( wlTestCfg.isActivitySuspended() ) return;
      if ( wlReader.isSuspendedActivity() ) wlReader.setSuspendedActivity(false);
      // Local completion means the reader is STOPPED and every executor queue is empty; a
      // non-master process simply closes its config.
      if ( isLocalReplayExecCompleted() ) {
        /*check to see if master, then we need to wait for all replay process to end before issuing exit state*/
        if ( !isMasterReplayProcess() ) {
          closeConfig();
          setExecState(EXEC_STATE.IDLE);
          return;
        } /*master waiting for completion of all*/
        // The master ends the suite when it is the only replay process or no child executors are
        // still active; otherwise it logs and keeps flushing.
        if ( getTestConfig().rplProcessCount==1 || isGlobalReplayExecCompleted() ) {
          signalEndTestSuite();
          closeConfig();
          setExecState(EXEC_STATE.IDLE);
          return;
        }
        if ( LogMethod.isWarningLoggable()) LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][ebd338ea-3d27-41a3-b2b5-a1dc957d4d9f][Waiting for all replay prpocesses to be in DONE state][",wlTestCfg.getCfgName(),"]");
      }
      // Forced at the first pass and then whenever more than 10000 ms have passed since the last
      // forced flush.
      boolean forceStore = lastSessionDataStoreTime==0l||(System.currentTimeMillis()-lastSessionDataStoreTime)>10000l;
      storeStatus(null, forceStore);
      /*store session map*/
      if ( !IsEmptyMethod.isEmpty(applIdMap) && (forceStore||applIdMap.size()>100) ) storeApplIdMap();
      if ( !IsEmptyMethod.isEmpty(sessionExecLogRows) && (forceStore||sessionExecLogRows.size()>100) ) storeSessionExecLogRecs();
      if ( !IsEmptyMethod.isEmpty(sessionQueryExecRows) && (forceStore||sessionQueryExecRows.size()>100) ) storeSessionQueryResults();
      if ( forceStore ) lastSessionDataStoreTime = System.currentTimeMillis();
    } catch (Exception e) {
      LogMethod.severe("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][5614a11f-b939-4e48-932a-9c1fcef31f13][Unexpected exception thread][",getName(),"][exception][",e.getMessage(),"]\n", e);
      // Any unexpected error closes the config, returns to SETUP and forces a status write.
      closeConfig();
      setExecState(EXEC_STATE.SETUP);
      storeStatus(null,true);
    }

  }
  boolean isLocalReplayExecCompleted(){
    // Requires the reader to exist, which holds while in EXEC.
    EXEC_STATE st = wlReader.getExecState();
    if ( !st.equals(EXEC_STATE.STOPPED) ) return false;
    for (Object w:wlExecutors) {
     if ( !((WorkloadExecutor)w).isActivityQueueEmpty() ) return false;
    }
    return true;
  }

  boolean isGlobalReplayExecCompleted() throws SQLException {
    // Completion across processes is read from the config's count of active child executors.
    if ( getTestConfig().getActiveChildExecutorCount() == 0 ) return true;
    return false;
  }
  /**
   * @return true if this is the master replay process
   */
  boolean isMasterReplayProcess() {
    return getTestConfig().isMasterReplayProcess();
  }
  /**
   * return true if any of the workers are in EXEC or SETUP state
   * @return
   */
  boolean isAnyChildWorkerActive() {
    // The reader counts as active unless STOPPED; executors count only in EXEC or SETUP, so IDLE
    // ones do not.
    EXEC_STATE st = wlReader.getExecState();
    if ( !st.equals(EXEC_STATE.STOPPED) ) return true;
    for (Object w:wlExecutors) {
     st = ((WorkloadExecutor)w).getExecState();
     if ( st.equals(EXEC_STATE.EXEC) || st.equals(EXEC_STATE.SETUP) ) return true;
    }
    return false;
  }
  /**
   * make sure we store the status of the last run before shutdown
   * @throws Exception
   */
  @Override
  public void beforeStop() throws Exception {
    // Shutdown order: close the config with its final flush, delete the registration row, stop any
    // remaining workers, then write the stopped status line.
    if (LogMethod.isSevereLoggable()) LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][ba4ea506-a884-415c-83ae-1083af7d5a2c][Stopping SQL statements workload replay process pid][",GetMyPID.getMyPid(),"]");
    closeConfig();
    deregister();      
    stopClearExecutorWorkers();
    storeStatusLine("ExecState:Stopped");
    super.beforeStop();
  }

  public synchronized int getRequiredWorloadExecutorCount() {
    return requiredWorloadExecutorCount;
  }

  public synchronized void setRequiredWorloadExecutorCount(
          int requiredWorloadExecutorCount) {
    this.requiredWorloadExecutorCount = requiredWorloadExecutorCount;
  }
/**
 * @return the uid
 */
public UUID getUid() {
  return uid;
}
/**
 * @return the lastPingTimeMS
 */
public long getLastPingTimeMS() {
  return lastPingTimeMS;
}
/**
 * @return the pingIntervalMS
 */
public long getPingIntervalMS() {
  return pingIntervalMS;
}
/**
 * @return the execStmtCount
 */
public int getExecStmtCount() {
  return execStmtCount;
}
/**
 * @return the execErrCount
 */
public int getExecErrCount() {
  return execErrCount;
}
/**
 * @return the slaFastCount
 */
public int getSlaFastCount() {
  return slaFastCount;
}
/**
 * @param slaFastCount the slaFastCount to set
 */
public void setSlaFastCount(int slaFastCount) {
  this.slaFastCount = slaFastCount;
}
/**
 * @return the slaSlowCount
 */
public int getSlaSlowCount() {
  return slaSlowCount;
}
/**
 * @param slaSlowCount the slaSlowCount to set
 */
public void setSlaSlowCount(int slaSlowCount) {
  this.slaSlowCount = slaSlowCount;
}
/**
 * @return the cfgDbValid
 */
public boolean isCfgDbValid() {
  return cfgDbValid;
}

@Override
public String toString() {
  // Renders the listed fields as one XML tag; storeXMLStatus writes this into the status file.
  return WriteString.toSingleXMLTag(this,ReplayWorkloadJDBCWorker.class.getSimpleName(),1,"cfgDbValid","execState","uid",
          "pingIntervalMS","execStmtCount","execErrCount","threadWorkCycleTimeMS","wlTestCfgValid");
}

}
