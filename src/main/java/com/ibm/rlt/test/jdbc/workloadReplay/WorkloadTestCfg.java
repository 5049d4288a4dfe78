/*
 * Stores the configuration and run status of one workload replay test as a row in a config table
 * under a configurable schema root, and gives replay processes the SQL to read, claim, update,
 * export and remove it. initDefaultStructure derives every table name from the config root, source
 * root, target root and test name, and load fills the fields from the row and then calls
 * initDefaultStructure again. A replay process builds an instance with getInstance or load, which
 * can claim a worker slot through acquireReplayConfig and then run loadRplData. It then polls
 * checkExecutableValid before reading captured activities through openWorkloadBlockQuery. Most
 * methods that touch the database are synchronized on the instance and share its single dba
 * connection.
 */
package com.ibm.rlt.test.jdbc.workloadReplay;

import com.ibm.rlt.RLTPerfTrc;
import com.ibm.rlt.ResultSet.IRowsetProcessor;
import com.ibm.rlt.ResultSet.SimpleETLMethod;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.db2.evmon.DB2ActivityDescriptor;
import com.ibm.rlt.db2.evmon.DB2WorkloadExtractionHander;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.GetUniqueTimestampFilenameMarker;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.javaTextView.WriteString;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.jdbc.ExportTableToCSVMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.factory.BuildMapFromArrayMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.parametric.getters.GetIntMethod;
import com.ibm.rlt.parsers.RltSQLStreamTokenizer;
import com.ibm.rlt.sqlModel.SQLName;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipOutputStream;

/**
 * Mutable holder for one test's settings, derived object names and runtime flags; fields are
 * package-private so helpers in the same package read them directly, and it is serializable
 * through SerializableBase.
 */
public class WorkloadTestCfg extends SerializableBase{
	private static final long serialVersionUID = 1800655194065597089L;
	/**
	 * Wall-clock time of the last successful load; it is set both before and after loadRplData
	 * runs.
	 */
	Timestamp cfgLoadTime;
	/**
	 * -1 means no replay process slot is known yet; getTotalStmtCount only queries when this is
	 * zero or more.
	 */
	int rplProcessId=-1;
	/**
	 * Number of worker slots for the test; loadRplData sets it only when a session table name is
	 * known, and the default of 1 makes hasAllProcessesReady return true at once.
	 */
	int rplProcessCount=1;
	int rplThreadCount=1;
	int execWorkerCount=1;
	/**
	 * -1 means unknown; the value is filled lazily by getTotalStmtCount or by the count query in
	 * openWorkloadBlockQuery.
	 */
	int totalStmtCount=-1;
	/**
	 * SLA percentages are stored as SLA_FAST_PRC and SLA_SLOW_PRC; load keeps the current value
	 * when the column is null, and clear resets both to 20.
	 */
	int slaFastPrc=20;
	int slaSlowPrc=20;
	String cfgName;
	Timestamp startTs;
	/**
	 * Replay time shift in ms: startTs minus the first captured activity time, so that adding it
	 * to a captured timestamp gives its replay time. It is -1 until computed.
	 */
	long stmtExecTimeDeltaMS=-1;
	/**
	 * Pending start time; updateRecord moves it into startTs only when it differs and then clears
	 * it.
	 */
	Timestamp newStartTs;
	Timestamp testActualStart;
	Timestamp testActualEnd;
	/**
	 * Starts in lowercase "init". setState and isDone compare without case, so this still counts
	 * as INIT.
	 */
	String state="init";
	/**
	 * Persisted as RQ_STATE and restored by load; this class only stores it.
	 */
	String rq_state;
	String tgtJDBCUrl;
	boolean stmtReadCompleted;
	boolean done;
	boolean useGMT;
	boolean loaded;
	boolean hashResults;
	boolean executableValid;
	/**
	 * Set to the inverse of the last readiness check in checkExecutableValid.
	 */
	boolean waitForReplayPrcesses;
	public DBAccess getDba() {
		return dba;
	}
	public UUID getReplayProcessUUID() {
		return replayProcessUUID;
	}
	public void setReplayProcessUUID(UUID replayProcessUUID) {
		this.replayProcessUUID = replayProcessUUID;
	}
	public void setDba(DBAccess dba) {
		this.dba = dba;
	}
	public int getRplProcessId() {
		return rplProcessId;
	}
	/**
	 * Compares against masterProcessId, which stays 0 until loadRplData sets it to the lowest
	 * rpl_process_id in the session table.
	 */
	public boolean isMasterReplayProcess(){
		if(getRplProcessId()==masterProcessId){
			return true;
		}
		return false;
	}
	public void setRplProcessId(int rplProcessId) {
		this.rplProcessId = rplProcessId;
	}

	public synchronized boolean isActivitySuspended(){
		return (getState().equalsIgnoreCase("SUSPENDED"));
	}
	
	public synchronized String getState() {
		return state;
	}
	
	/**
	 * Transition table. INIT or SUSPENDED may go to ACTIVE, ACTIVE to SUSPENDED, ACTIVE or
	 * SUSPENDED to CANCELED, ACTIVE, SUSPENDED or DONE to DONE, and DONE to INIT. Any other
	 * request, including an unknown name, throws SQLException and leaves the state unchanged. The
	 * target is upper-cased and the current state is compared without case, so the initial "init"
	 * may become ACTIVE.
	 */
	public synchronized void setState(String state) throws SQLException {
		// A null state, as left by clear, is treated as INIT, so the next valid request is ACTIVE.
		if(this.state==null){
			this.state="INIT";
		}
		// The stored state is always the upper-cased form; for example, "active" is kept as
		// "ACTIVE".
		state=state.toUpperCase();
		switch(state){
		case "ACTIVE": 
			if(this.state.equalsIgnoreCase("INIT")||this.state.equalsIgnoreCase("SUSPENDED")){
				this.state=state;
			}else{
				throw new SQLException("Invalid state transition request, from state:"+this.state+"-> to state:"+state);
			}
			break;
		case "SUSPENDED": 
			if(this.state.equalsIgnoreCase("ACTIVE")){
				this.state=state;
			}else{
				throw new SQLException("Invalid state transition request, from state:"+this.state+"-> to state:"+state);
			}
			break;
		case "CANCELED": 
			if(this.state.equalsIgnoreCase("ACTIVE")||this.state.equalsIgnoreCase("SUSPENDED")){
				this.state=state;
			}else{
				throw new SQLException("Invalid state transition request, from state:"+this.state+"-> to state:"+state);
			}
			break;
		// DONE to DONE is accepted, so repeated completion requests do not throw.
		case "DONE": 
			if(this.state.equalsIgnoreCase("ACTIVE")||this.state.equalsIgnoreCase("SUSPENDED")||this.state.equalsIgnoreCase("DONE") ){
				this.state=state;
			}else{
				throw new SQLException("Invalid state transition request, from state:"+this.state+"-> to state:"+state);
			}
			break;
		// INIT can be reached only from DONE; restart ends with this transition.
		case "INIT": 
			if(this.state.equalsIgnoreCase("DONE")){
				this.state=state;
			}else{
				throw new SQLException("Invalid state transition request, from state:"+this.state+"-> to state:"+state);
			}
			break;
		default:
			throw new SQLException("Invalid state transition request, from state:"+this.state+"-> to state:"+state);
		}
	}
	/**
	 * Reads the persisted state, which can differ from the in-memory state when another process
	 * has updated the row.
	 */
	public synchronized String getDBCurrentState() throws SQLException{
		return dba.queryStringObject("--STMTUID:97713446-e404-4267-aec9-51ec813f4e6e\nselect state from "+wlExecCfg+" where cfg_name=?", cfgName);
	}
	/**
	 * Validates the transition in memory first, so an invalid request throws before any SQL runs.
	 * It then writes the upper-cased state and commits. It returns the number of rows updated,
	 * which is 0 when no row has this cfgName, although the in-memory state has already changed.
	 */
	public synchronized int updateState(String value) throws SQLException{
		setState(value.toUpperCase());
		int rc=getDba().execSQL("--STMTUID:a8b6ff74-f5b2-4950-9577-2c1959b26475\nupdate "+wlExecCfg+" set state=? where cfg_name=?", getState(),cfgName);
		getDba().commit();
		return rc;
	}
	public String getCfgName() {
		return cfgName;
	}
	public synchronized void setCfgName(String cfgName) {
		this.cfgName = cfgName;
	}
	
	/**
	 * A null or empty state counts as done.
	 */
	public boolean isDone() {
		if (IsEmptyMethod.isEmpty(state)) {
			return true;
		}
		return state.equalsIgnoreCase("done");
	}
	public synchronized boolean isExecutableValid() {
		return executableValid;
	}
	public synchronized void setExecutableValid(boolean value) {
		this.executableValid = value;
	}
	
	
	/**
	 * Decides whether this process may start replaying. The test connection is cdba when given,
	 * otherwise dba. The master replay process decides from the readiness of all worker slots. Any
	 * other process re-checks readiness only while the start_ts stored in the database still lies
	 * in the future. After that time it returns the flag from its last check.
	 */
	public synchronized boolean checkExecutableValid(DBAccess cdba) throws SQLException{
		DBAccess tdba=cdba!=null?cdba:dba;
		if(tdba!=null){
			if(isMasterReplayProcess()){
				// A single-process test whose start time is still ahead of the database clock is
				// marked valid at once.
				if(rplProcessCount==1 && (startTs.getTime()>tdba.getCurrentDBTime().getTime())){
					setExecutableValid(true);
				}
				boolean rdy=hasAllProcessesReady(dba);
				setWaitForReplayPrcesses(!rdy);
				setExecutableValid(rdy);
			}else{
				// The start time is read from the database rather than from the local startTs, so
				// this process sees a start time changed by the master.
				if(queryStartTs(dba).getTime()>tdba.getCurrentDBTime().getTime()){
					boolean rdy=hasAllProcessesReady(dba);
					setWaitForReplayPrcesses(!rdy);
					setExecutableValid(rdy);
				}
			}
		}
		return isExecutableValid();
	}
	
	/**
	 * Counts worker slots of this test that are in SETUP or EXEC state and whose registration
	 * pinged less than 60 seconds ago (DB2 timestampdiff interval 2 is seconds). Only an exact
	 * match with rplProcessCount returns true. For example, with 3 expected processes and 2 fresh
	 * pings, it logs a severe message and returns false.
	 */
	public synchronized boolean hasAllProcessesReady(DBAccess cdba) throws SQLException{
		if(rplProcessCount==1){
			return true;
		}
		DBAccess tdba=cdba!=null?cdba:dba;
		int rdpc=tdba.queryIntObject("--STMTUID:9beb835c-2bdb-4105-be0d-0f5fcef56f71\nselect count(1) from "+wlExecCfgWorker+" wk,"+wlExecWorkerReg+" wr "+
				"where wk.wk_uuid = wr.wk_uuid "+
				" and cfg_name=?\n"+
				" and wk.state in ('SETUP','EXEC')\n"+
				" and (timestampdiff(2,current_timestamp - wr.last_ping_ts) < 60)"
				, cfgName);
		if( (rdpc<rplProcessCount)&& LogMethod.isSevereLoggable()){
			LogMethod.severe("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][740ae801-5255-46a9-b86d-7921317200a7][Insufficient replay processes available to start replay for test][",cfgName,"]");
		}
		// A count above rplProcessCount also returns false; only equality counts as ready.
		if(rdpc==rplProcessCount){
			return true;
		}
		return false;
	}

	/**
	 * Returns the start_ts column for this test; the local startTs is left unchanged.
	 */
	public synchronized Timestamp queryStartTs(DBAccess cdba) throws SQLException{
		DBAccess tdba=cdba!=null?cdba:dba;
		Timestamp csts=tdba.queryTimestampObject("--STMTUID:a7d6fe31-84a4-4270-8c81-08d30be82aa2\nselect start_ts from "+wlExecCfg+" where cfg_name=?", cfgName);
		return csts;
	}
	public synchronized boolean isStmtReadCompleted() {
		return stmtReadCompleted;
	}
	public synchronized void setStmtReadCompleted(boolean value) {
		this.stmtReadCompleted = value;
	}
	/**
	 * True when at least one config row has this name.
	 */
	public synchronized boolean exists() throws SQLException{
		int rc = dba.queryIntObject("--STMTUID:f1a22208-c200-4d05-aaef-a97385210309\nselect count(1) from "+wlExecCfg+" where cfg_name=?", getCfgName());
		if(rc>0){
			return true;
		}
		return false;
	}
	/**
	 * Requires exactly one config row for the name and copies its start_ts into startTs; no rows
	 * or several rows throw SQLException.
	 */
	public synchronized Timestamp setUniqueTestStartTSorFail() throws SQLException{
		List<Object[]> rs=dba.queryObjectRows("--STMTUID:21749426-fa92-4cde-8651-ad503cdf91c0\nSELECT start_ts from "+wlExecCfg+" WHERE cfg_name=?", cfgName);
		if(IsEmptyMethod.isEmpty(rs)){
			throw new SQLException("No Workload Test record found by name:"+cfgName+" table:"+wlExecCfg);
		}
		if(rs.size()>1){
			throw new SQLException("Too many workload test records found by name:"+cfgName+" table:"+wlExecCfg + " count="+rs.size());
		}
		startTs=(Timestamp)rs.get(0)[0];
		return startTs;
	}	
	/**
	 * Sets the local start time before the update, so it changes even when no row matches. It
	 * returns true when at least one row was updated, and commits in both cases.
	 */
	public synchronized boolean updateStartTs(Timestamp sts) throws SQLException{
		startTs=sts;
		int rc=dba.execSQL("--STMTUID:810c6999-dc3e-41c5-844f-265b546db1f4\nUPDATE "+wlExecCfg+" SET start_ts=? WHERE cfg_name=?",startTs, cfgName );
		dba.commit();
		if(rc>0){
			return true;
		}
		return false;			
	}
	
	/**
	 * Free-form key/value settings, persisted in the VARARGS column as "key=value" pairs separated
	 * by ';'.
	 */
	private Map<String,String> varargs=new HashMap<>();
	/**
	 * Joins the pairs with ';' in HashMap iteration order. For example, {a=1,b=2} can give
	 * "a=1;b=2" or "b=2;a=1", and an empty map gives "".
	 */
	public String getVarargs() {
		boolean first=true;
		StringBuffer vasb=new StringBuffer();
		for(Object key:varargs.keySet()){
			if(first){
				first=false;
			}else{
				vasb.append(';');
			}
			vasb.append(key);
			vasb.append('=');
			vasb.append(varargs.get(key));
		}
		return vasb.toString();
	}
	public String getVararg(String key) {
		return varargs.get(key);
	}
	public void setVararg(String key,String value) {
		 varargs.put(key,value);
	}

	/**
	 * Merges pairs into the existing map without clearing it. Entries without '=' or starting with
	 * '=' are skipped, keys are trimmed and values are kept as they are. For example, "x=1; y =
	 * 2;bad;=z" adds x→"1" and y→" 2". Null or empty input leaves the map unchanged.
	 */
	public void setVarargs(String value) {
		if(IsEmptyMethod.isEmpty(value) ){
			return;
		}
		String parts[]=value.split("\\;");
		int eq;
		for(String entry:parts){
			eq=entry.indexOf("=");
			if(eq>0){
				try{
					varargs.put(entry.substring(0, eq).trim(), entry.substring(eq+1));
				}catch(Throwable ex){
					LogMethod.warning("Unable to parse test varargs:",value,ex);
				}
			}
		}
	}
	/**
	 * Writes all persisted fields through dba.mergeRecord and commits, returning its count. The
	 * values are positional and must stay in the same order as the column-name array. WLP_SRC_FRQN
	 * holds wlRootName and WLP_FRQN holds wlTgtRootName, the same pairing load reads back. The
	 * start key must already be set. A null stop key writes its four columns as null.
	 */
	public int updateRecord(boolean overwrite) throws SQLException{
		// A pending newStartTs replaces startTs only when it differs; it is cleared afterwards so
		// it is applied once.
		if(newStartTs!=null && startTs.getTime()!=newStartTs.getTime()){
			startTs=newStartTs;
			newStartTs=null;
		}
		// Without any start time, the database clock is used so the START_TS column gets a value.
		if(startTs==null){
			startTs=dba.getCurrentDBTime();
		}
		
		int rc=dba.mergeRecord("--STMTUID:2e1bf5a5-a9bf-474d-b42c-9f5619e4c4cb\n",wlExecCfg, new String[]{
				"CFG_NAME","START_TS","START_TS_GMT","STATE",
				"START_UID","START_APPL_ID","START_UOW_ID","START_ACTIVITY_ID","START_TST",
				"STOP_UID","STOP_APPL_ID","STOP_UOW_ID","STOP_ACTIVITY_ID","STOP_TST",
				"WLP_SRC_FRQN","WLP_FRQN","JDBC_URL","WL_SESSION_INFO","WL_SESSION_MAP_INFO",
				"WL_SESSION_USER_INFO","WLP_STATS_BASELINE_KEY","WLP_STATS_BUCKET_CFG",
				"WLP_STATS_REPLAY_KEY","RQ_STATE","SLA_SLOW_PRC","SLA_FAST_PRC","HASH_RESULT",
				"VARARGS","WL_SESSION_EXEC_INFO"
				}, 
				overwrite,
				cfgName, 
				startTs, 
				useGMT?"y":"n", 
				state.toUpperCase(),
				startUUID,wlStartKey[0],wlStartKey[1],wlStartKey[2],wlStartKey[3],
				stopUUID,wlStopKey!=null?wlStopKey[0]:null,wlStopKey!=null?wlStopKey[1]:null,wlStopKey!=null?wlStopKey[2]:null,wlStopKey!=null?wlStopKey[3]:null,
				wlRootName==null?null:wlRootName.getFQN(),
				wlTgtRootName==null?null:wlTgtRootName.getFQN(),
				tgtJDBCUrl,	
				wlSession==null?null:wlSession.getFQN(),
				wlSessionMap==null?null:wlSessionMap.getFQN(),
				wlExecUser==null?null:wlExecUser.getFQN(),
				statsBaselineKey,
				statsBucketCfg,
				statsReplayKey,
				rq_state,
				slaSlowPrc,
				slaFastPrc,
				hashResults?"y":"n",
				getVarargs(),
				this.wlSessionExecLog.getFQN()
				);
		dba.commit();
		return rc;
	}
	/**
	 * Removes one test. Per-test tables are dropped first, each in its own try so one failed drop
	 * only logs a warning. Then the stats rows, the worker slots and finally the config row are
	 * deleted, each followed by a commit. It returns the number of config rows deleted. A null
	 * cfgName throws SQLException before anything is touched.
	 */
	public int deleteRecord() throws SQLException{
		if(cfgName==null){
			throw new SQLException("No test name provided!");
		}
		try{
			if(wlSession!=null && dba.objectExists(wlSession, "table")){
				dba.dropTable(wlSession);
				dba.commit();
			}
		}catch(SQLException e){
			LogMethod.warning("UI:Unable to drop table:",wlSession,e);
		}
		try{
			if(wlSessionMap!=null && dba.objectExists(wlSessionMap, "table")){
				dba.dropTable(wlSessionMap);
				dba.commit();
			}
		}catch(SQLException e){
			LogMethod.warning("UI:Unable to drop table:",wlSessionMap,e);
		}
		try{
			if(wlSessionExecLog!=null && dba.objectExists(wlSessionExecLog, "table")){
				dba.dropTable(wlSessionExecLog);
				dba.commit();
			}
		}catch(SQLException e){
			LogMethod.warning("UI:Unable to drop table:",wlSessionExecLog,e);
		}
		try{
			if(wlExecUser!=null && dba.objectExists(wlExecUser, "table")){
				dba.dropTable(wlExecUser);
				dba.commit();
			}
		}catch(SQLException e){
			LogMethod.warning("UI:Unable to drop table:",wlExecUser,e);
		}
		//delete stats tables
		dba.execSQL("--STMTUID:7bcdc083-1939-4c70-8e7c-dcfaaa279450\ndelete from "+this.wlStatsData +" where stats_key=(select wlp_stats_baseline_key from "+wlExecCfg+" where cfg_name=?)",cfgName);
		dba.commit();
		dba.execSQL("--STMTUID:9410679d-c35f-4a7f-a795-13f3eeeb34f5\ndelete from "+this.wlStatsData +" where stats_key=(select wlp_stats_replay_key from "+wlExecCfg+" where cfg_name=?)",cfgName);
		dba.commit();
		dba.execSQL("--STMTUID:ebd70982-e7cb-426d-9af5-eb4127ff13d5\ndelete from "+this.wlExecCfgWorker +" where cfg_name=?",cfgName);
		dba.commit();
		int rc=dba.execSQL("--STMTUID:7e0f8f9d-1e63-40e6-ba69-6df296927015\ndelete from "+wlExecCfg+" where cfg_name=?",cfgName);
		dba.commit();
		return rc;
	}

	/**
	 * Binds this process to a test. It first looks for an ACTIVE test whose worker slot already
	 * holds this process UUID. Failing that, it picks one free slot of an ACTIVE test that has a
	 * JDBC URL and claims it. It then reads the test again. On success it fills cfgName, startTs,
	 * the user table name, the target URL and the process id. It returns false when nothing can be
	 * claimed, or when a non-Kerberos target still has users without passwords.
	 */
	boolean acquireReplayConfig() throws SQLException{
		String u=replayProcessUUID.toString();
		String sql="--STMTUID:b8a2342e-2179-4ed6-81d8-4b4e8ae976bd\nselect distinct C.cfg_name,C.start_ts,C.WL_SESSION_USER_INFO,C.JDBC_URL,W.process_id\n from "+wlExecCfg +" C,"+wlExecCfgWorker+" W\n"+
					" where C.cfg_name = W.cfg_name\n"+
					"   and W.wk_uuid=?\n"+
					"   and C.state = 'ACTIVE'";
		Object row[]=dba.queryObjectRow(sql, u);
		if(row!=null){
			cfgName=(String)row[0];
			startTs=(Timestamp)row[1];
			wlExecUser=row[2]==null?null:new SQLName((String)row[2]);
			tgtJDBCUrl=(String)row[3];
			rplProcessId=GetIntMethod.getInt(row[4],-1);
		}else{
			// A free slot has a null or empty wk_uuid; the first matching slot is taken, in no
			// defined order.
			Object slot[]=dba.queryObjectRow("select W.cfg_name,W.process_id from "+wlExecCfgWorker+" W\n"+
				" where (W.wk_uuid is null or W.wk_uuid='')\n"+
				" and exists(select cfg_name from "+wlExecCfg+" C where C.cfg_name=W.cfg_name and C.jdbc_url is not null and C.state = 'ACTIVE')\n"+
				" fetch first 1 row only");
			if(slot==null){
				return false;
			}
			// The update repeats the free-slot and ACTIVE conditions, so a slot taken by another
			// process in the meantime is not overwritten. A slot already holding this UUID also
			// matches, so repeating the claim is harmless.
			String sqla="--STMTUID:522a6c72-c6f2-424d-90fb-43904059bf7a\nupdate "+wlExecCfgWorker+" W\n"+
				" set wk_uuid=?\n"+
				" where (W.wk_uuid is null or W.wk_uuid=''\n"+
				" or W.wk_uuid=?)\n" +
				" and exists(select cfg_name\n"+
				" from "+wlExecCfg +" C\n"+
				" where C.cfg_name=W.cfg_name\n"+
				" and C.jdbc_url is not null\n"+
				" and C.state = 'ACTIVE'\n"+
				")\n and W.cfg_name=? and W.process_id=?";
			// A count of 0 means another process claimed the slot first or the test left ACTIVE;
			// the method gives up for this call.
			int rc=dba.sqlExec(sqla, new Object[]{u,u,slot[0],slot[1]});
			if(rc==0){
				return false;
			}
			row=dba.queryObjectRow(sql, u);
			if(row==null){
				return false;
			}
			cfgName=(String)row[0];
			startTs=(Timestamp)row[1];
			wlExecUser=row[2]==null?null:new SQLName((String)row[2]);
			tgtJDBCUrl=(String)row[3];
			rplProcessId=GetIntMethod.getInt(row[4],-1);
		}
		// Under a Kerberos URL no stored passwords are needed, so the null-password check applies
		// only to other URLs.
		if((!DBAccess.isKerberosURL(this.tgtJDBCUrl))){
			if(getNullPasswordUSerCount()>0){
				LogMethod.warning("[849c383a-b890-448c-a44f-f2f9a5e98b1c]Rejected activated test due to mising passwords for test target connectinos cfg_name=", cfgName," start_ts=",startTs);
				return false;
			}
		}
		return true;
	}
	/**
	 * Counts users in the per-test user table that have no password yet.
	 */
	public synchronized int getNullPasswordUSerCount() throws SQLException{
		String sql="--STMTUID:849c383a-b890-448c-a44f-f2f9a5e98b1c\nselect count(1) from "+wlExecUser +" where password is null";
		return dba.queryIntObject(sql);
	}
	/**
	 * Stores pwd for the given user, matched on auth_id without case, only where no password is
	 * set yet. Under Kerberos the stored value is null, so those rows stay empty. It returns true
	 * under Kerberos; otherwise it returns true only when no user lacks a password. This method
	 * does not commit.
	 */
	public synchronized boolean checkUserAuthSetup(String user, String pwd) throws SQLException{
		boolean krb=DBAccess.isKerberosURL(this.tgtJDBCUrl);
		if(user!=null && pwd!=null){
			String sql="--STMTUID:10209a01-c81d-4200-bda1-7637c1fef0d1\nupdate "+wlExecUser+" set password=? where upper(auth_id)=upper(?) " +
					"and password is null";
			dba.execSQL(sql, krb?null:pwd,user);
		}
		if(!krb){
			if(getNullPasswordUSerCount()==0){
				return true;
			}else{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Loads the data a replay process needs once cfgName, replayProcessUUID, startTs and the start
	 * key are known, as load provides. It reads this process's id and, when a session table is
	 * named, the slot count, this process's thread count and the master id, which is the lowest
	 * process id. It also fills the password and exec-user maps and computes the time shift.
	 */
	void loadRplData() throws SQLException{
		rplProcessId=dba.queryIntObject("--STMTUID:0d83e23e-30e3-430f-8749-d8568974bfd5\nselect process_id from "+wlExecCfgWorker+" where cfg_name=? and wk_uuid=?",cfgName,replayProcessUUID.toString());
		if(wlSession!=null){
			rplProcessCount=dba.queryIntObject("--STMTUID:df9ccf4c-d384-4bf9-b044-ef7eef3c59ac\nselect count(1) from "+wlExecCfgWorker+" where cfg_name=?",cfgName);
			rplThreadCount=dba.queryIntObject("--STMTUID:ed303a6a-1e84-49da-b0ba-dde2e061f112\nselect count(distinct rpl_thread_id) from "+wlSession+" where rpl_process_id=?",rplProcessId);
			masterProcessId=dba.queryIntObject("--STMTUID:9385a324-0f5b-4e37-8526-f86f25a68e86\nselect min(rpl_process_id) from "+wlSession );
		}
		// Records whether the values archive relation exists, for readers of isWlValuesArchExists.
		wlValuesArchExists=getDba().objectExists(wlValuesArch, "RELATION");
		//a start time already in the past is moved to 30 seconds after current db time
		if(getDba().getCurrentDBTime().getTime()>startTs.getTime()){
			startTs=new Timestamp(getDba().getCurrentDBTime().getTime()+1000*30);
		}
		if(wlExecUser!=null){
			// Each user row adds to passwdMap only when it has a password, and to execUserMap only
			// when it has an exec_auth_id, both keyed by auth_id. The maps are not cleared, so
			// entries from earlier loads remain.
			List<Object[]> rs=dba.queryObjectRows("select auth_id,exec_auth_id,password from "+wlExecUser);
			if(!IsEmptyMethod.isEmpty(rs)){
				for(Object row[]:rs){
					if(row[2]!=null){
						passwdMap.put((String)row[0],(String)row[2]);
					}
					if(row[1]!=null){
						execUserMap.put((String)row[0],(String)row[1]);
					}
				}
			}
		}
		// Example: the start is moved to 10:00:30 and the first captured activity is at 08:00:00,
		// so the shift is 7,230,000 ms and each activity is replayed 2 hours 30 seconds after its
		// capture time.
		stmtExecTimeDeltaMS=startTs.getTime()-getFirstActivityTS().getTime();
	}
	
	/**
	 * Opens a block-wise reader over this process's captured activities. The lower bound is the
	 * creation time of the last activity already read, or the workload start on the first call. A
	 * missing lower bound becomes the epoch, and a missing upper bound becomes the largest
	 * Timestamp. The query text comes from a SQL resource with the archive, session and user table
	 * names filled in. It is bound to rplProcessId and the two bounds in that order.
	 */
	public synchronized DBAccess.BlockQueryInfo openWorkloadBlockQuery(DBAccess dba,int maxBlocRecords,DB2ActivityDescriptor lastReadActivity) throws SQLException {
		Timestamp strs=lastReadActivity==null?this.getWlStartTs():lastReadActivity.getTimeCreated();
		Timestamp stps=this.getWlStopTs();
		if(strs==null){
			strs=new Timestamp(0);
		}
		if(stps==null){
			stps=new Timestamp(Long.MAX_VALUE);
		}
		String sql[];
		try {
			sql=DBAccess.loadSQL("ReplayWorkloadJDBCWorker_get_proc_wl_activities_query.sql", ReplayWorkloadJDBCWorker.class, false,BuildMapFromArrayMethod.mapFromArrayT(0,
					"WL_ARCH_TABLE",wlArch,
					"WL_SESSION_TABLE",wlSession,
					"WL_EXEC_USER_TABLE",wlExecUser
					));
		} catch (IOException e) {
			// An unreadable SQL resource is reported as SQLException, so callers handle a single
			// exception type.
			throw new SQLException(e);
		}		
		try{
			String countSQL=sql[0];
			// The first "order by" is cut off because the count only wraps the query. For example,
			// "select a from t order by a" becomes "select count(1) from (select a from t )".
			int oidx=countSQL.toLowerCase().indexOf("order by");
			countSQL= "select count(1) from (" + ((oidx>0)?countSQL.substring(0,oidx):countSQL)+")";
			totalStmtCount=dba.queryLongObject(countSQL, this.rplProcessId,strs,stps).intValue();
			LogMethod.warning("[02889a4b-d403-438e-8285-bc19860d8923]Total executable stmt count for test name:",this.getCfgName()," rpl_process_id:",this.getRplProcessId()," count:",this.totalStmtCount);
		}catch(SQLException x){
			LogMethod.severe("[18adba33-8e1a-421f-b89a-4cfea1894031]Unable to retrieve the statement count from test workload DB, error:",x);
		}
		return dba.blockQuery(maxBlocRecords, sql[0], this.rplProcessId,strs,stps);
	}
	/**
	 * Registers or refreshes this process in the worker registry. A known UUID only gets
	 * LAST_PING_TS set to now, and host and state are written only on the first insert.
	 * hasAllProcessesReady treats a ping older than 60 seconds as absent. This method does not
	 * commit, and it does nothing when no registry table name is set.
	 */
	public synchronized void doWorkloadWorkerPing(UUID processUUID,String thisHostName,String state) throws SQLException{
		if(wlExecWorkerReg!=null){
			dba.sqlExec("--STMTUID:861d87db-7849-4d34-b189-7a0ca901239f\nmerge into "+wlExecWorkerReg+" R\n"+
				" USING TABLE(values (?,?,?))\n"+
				" D(wk_uuid,host,state)\n"+
				" ON R.wk_uuid=D.wk_uuid \n"+
				" WHEN MATCHED THEN UPDATE SET LAST_PING_TS=now()\n"+
				" WHEN NOT MATCHED THEN\n "+
				" INSERT (WK_UUID,HOST,STATE,LAST_PING_TS)\n"+
				" VALUES (D.WK_UUID,D.HOST,D.state,now())",new Object[]{processUUID.toString(),thisHostName,state});
		}
	}
	
	/**
	 * Shared connection for every query in this class; it is volatile, so a reference replaced by
	 * setDba or execCfgPreset is visible to other threads.
	 */
	volatile DBAccess dba;
	SQLName wlRootName;
	SQLName wlTgtRootName;
	SQLName wlConRootName;
	String startUUID;
	/**
	 * Four elements: appl_id, uow_id, activity_id and time_created. Index 3 must be a Timestamp,
	 * since getWlStartTs and getFirstActivityTS cast it.
	 */
	Object wlStartKey[];	
	String stopUUID;
	/**
	 * Same four-element layout as the start key; getWlStopTs reads index 3.
	 */
	Object wlStopKey[];
	SQLName wlArch;
	SQLName wlValuesArch;
	SQLName wlClobArch;
	SQLName wlArchTest;
	SQLName wlValuesArchTest;
	SQLName wlClobArchTest;
	SQLName wlTgtArch;
	SQLName wlTgtValuesArch;
	SQLName wlTgtClobArch;
	SQLName wlGetStmtUDF;
	SQLName wlLoadInfo;
	SQLName wlLoadData;
	SQLName wlStatsData;
	SQLName cfgRoot;
	SQLName wlExecCfg;
	SQLName wlExecCfgWorker;
	SQLName wlExecWorkerReg;
	SQLName wlExecUser;
	SQLName wlSession;
	SQLName wlSessionMap;
	SQLName wlSessionExecLog;
	SQLName wlSessionExecQueryResults;
	String tablespaceName;
	String statsBaselineKey;
	String statsReplayKey;
	String statsBucketCfg;
	String stmtRetrieveSql;
	boolean wlValuesArchExists;
	/**
	 * Lowest rpl_process_id in the session table, set by loadRplData; it is 0 until then.
	 */
	private int masterProcessId;
	private UUID replayProcessUUID;
	/**
	 * Synchronized maps filled by loadRplData and returned as they are by their getters.
	 */
	private Map<String,String> passwdMap=Collections.synchronizedMap(new HashMap<>());
	private Map<String,String> execUserMap=Collections.synchronizedMap(new HashMap<>());
	
	/**
	 * Parses a time span into ms. The leading run of digits and dots is the number, and the rest
	 * is the unit, chosen by its first letter: "ms", then s, m, h, d. Any other unit, or none,
	 * means ms. For example, "1.5h" gives 5,400,000, "2m" gives 120,000, "90" gives 90, and "10x"
	 * gives 10. Null gives 0. An empty number, as in "-5s" or "s", throws NumberFormatException.
	 */
	public static long parseTimeDeltaMS(String val){
		if(val==null){
			return 0;
		}
		int idx=-1;
		for(int i=0;i<val.length();i++){
			if((val.charAt(i)!='.') && !Character.isDigit(val.charAt(i))){
				idx=i;
				break;
			}
		}
		String nv=idx<0?val:val.substring(0,idx);
		String unit=idx<0?"ms":val.substring(idx);
		unit=unit.toLowerCase();
		Double n= Double.parseDouble(nv);
		// "ms" must be tested before "m", or milliseconds would be read as minutes.
		if(unit.startsWith("ms")){//millisecond
			return n.longValue();
		}
		if(unit.startsWith("s")){//second
			return (new Double(n*1000D)).longValue();
		}
		if(unit.startsWith("m")){//minute
			return (new Double(n*1000D*60D)).longValue();
		}
		if(unit.startsWith("h")){//hour
			return (new Double(n*1000D*60D*60D)).longValue();
		}
		if(unit.startsWith("d")){//day
			// Example: "0.5d" is 0.5 × 86,400,000 = 43,200,000 ms; the fraction is cut off by
			// longValue.
			return (new Double(n*24D*1000D*60D*60D)).longValue();
		}
		return n.longValue();
	}
	
	/**
	 * Sets the workload window keys. Each bound comes from a UID or macro SQL, otherwise from a
	 * time, otherwise, when useDefaultBoundaries is set, from the earliest or latest activity in
	 * the archive. It throws when a bound is still missing. A time-based bound picks the first
	 * activity at or after the start time, or the last one at or before the stop time.
	 */
	public void loadWorkloadKeys(String wlStartUID,
			String wlStopUID,
			String filterStmtExpr,
			String setupThreadIdExpr,
			Timestamp wlStartTime,
			Timestamp wlStopTime,
			boolean useDefaultBoundaries) throws SQLException{
		if(dba==null){
			throw new SQLException("No workload database specified!");
		}
		/* load workload start key */
		if(wlStartUID!=null){
			// After the "sql:" prefix the text is macro SQL with TEST_NAME and TEST_START_TS
			// filled in. Its first row becomes the key, so it must return the four key columns in
			// key order.
			if(wlStartUID.startsWith("sql:")){
				String sql=wlStartUID.substring("sql:".length());
				wlStartKey=dba.queryObjectRow(WorkloadTestCtlMethods.loadMacroSQL(sql,dba,"TEST_NAME",cfgName,"TEST_START_TS",dba.formatTimestampForDB(startTs)));
			}else{
				// The UID is searched as a substring of stored statement text. The matching hash
				// then selects the activity row whose statement is stored by hash, marked by type
				// 'H'.
				String startHash=dba.queryStringObject("--STMTUID:3991fe30-6bf0-480a-9e0a-125088c4bf6e\nselect distinct hash_key \nfrom "+wlClobArch+" \n" +
						"where line like ?", "%"+wlStartUID+"%");
				wlStartKey=dba.queryObjectRow("--STMTUID:616578ee-e358-453e-a192-c7d49ccc95c3\nselect appl_id,uow_id,activity_id,time_created \nfrom "+wlArch+" \n" +
				"where stmt_text=? \n" +
				"and STMT_TXT_DATA_TYPE='H'", startHash);
			}
			// The UID is remembered only on this path; a bound found by time leaves startUUID
			// unchanged.
			startUUID=wlStartUID;
		}else if(wlStartTime!=null){
			wlStartKey=dba.queryObjectRow("--STMTUID:6c6ff180-b6bf-4213-aa16-03edae3b83e1\nselect * from (select appl_id,uow_id,activity_id,time_created \nfrom "+wlArch+" \n" +
					"where (TIME_CREATED >= ?) "+
					"\norder by TIME_CREATED ASC) "+
					"\nfetch first 1 row only",wlStartTime);
		}
		/* load workload stop key */
		if(wlStopUID!=null){
			if(wlStopUID.startsWith("sql:")){
				String sql=wlStopUID.substring("sql:".length());
				wlStopKey=dba.queryObjectRow(WorkloadTestCtlMethods.loadMacroSQL(sql,dba,"TEST_NAME",cfgName,"TEST_START_TS",dba.formatTimestampForDB(startTs)));
			}else{
				String stopHash=dba.queryStringObject("--STMTUID:6763b996-95c6-49ff-85f0-2b30cae6b991\nselect distinct hash_key \nfrom "+wlClobArch+" \n" +
						"where line like ?", "%"+wlStopUID+"%");
				wlStopKey=dba.queryObjectRow("--STMTUID:852bab13-a511-4362-88be-f6af535169a5\nselect appl_id,uow_id,activity_id,time_created \nfrom "+wlArch+" \n" +
				"where stmt_text=? \n" +
				"and STMT_TXT_DATA_TYPE='H'", stopHash);
			}
			stopUUID=wlStopUID;
		}else if(wlStopTime!=null){
			wlStopKey=dba.queryObjectRow("--STMTUID:387e1d34-a0f2-4292-b68b-8272771fbf94\nselect * from (select appl_id,uow_id,activity_id,time_created \nfrom "+wlArch+" \n" +
					"where (TIME_CREATED <= ?) "+
					"\n order by TIME_CREATED DESC) "+
					"\n fetch first 1 row only",wlStopTime);
		}
		if(useDefaultBoundaries){
			if(wlStartKey==null){
				wlStartKey=dba.queryObjectRow("--STMTUID:d81aae23-35fc-40ba-b980-7165c62109e1\nselect * from (select appl_id,uow_id,activity_id,time_created \nfrom "+wlArch+" \n" +
						"where TIME_CREATED = (select min(TIME_CREATED) \n"+
						"from "+wlArch+") ) \n"+
						"fetch first 1 row only");
			}
			if(wlStopKey==null){
				wlStopKey=dba.queryObjectRow("--STMTUID:47cc2483-096e-45d9-b936-f0408a99afa9\nselect * from (select appl_id,uow_id,activity_id,time_created \nfrom "+wlArch+" \n" +
						"where TIME_CREATED = (select max(TIME_CREATED) \n"+
						"from "+wlArch+") ) \n"+
						"fetch first 1 row only");
			}
		}
		// Also raised when the default-boundary query finds nothing, for example when the archive
		// is empty.
		if(wlStartKey==null){
			throw new SQLException("No workload start key provided and useDefaultBoundaries is set to false");
		}
		if(wlStopKey==null){
			throw new SQLException("No workload stop key provided and useDefaultBoundaries is set to false");
		}
	}
	
	/**
	 * Prepares a new test definition. It uses wlDba as the connection when given, derives all
	 * names, sets the start time to the database clock plus startTsDelta unless already set, and
	 * loads window keys when a connection and an archive name exist. It then creates the required
	 * tables, views and UDF. The start time comes from wlDba's clock, so a null wlDba needs
	 * startTs to be set already.
	 */
	public void execCfgPreset(
			String startTsDelta,
			String rootFQN,
			String wlpRootFQN,
			String wlpTgtRootFQN,
			String wlStartUID,
			String wlStopUID,
			String filterStmtExpr,
			String setupThreadIdExpr,
			Timestamp wlStartTime,
			Timestamp wlStopTime,
			String tsName,
			boolean overwrite,
			boolean useDefaultBoundaries,
			DBAccess wlDba) throws SQLException, IOException{
		this.dba=wlDba!=null?wlDba:dba;
		initDefaultStructure(rootFQN,wlpRootFQN,wlpTgtRootFQN);
		if(startTs==null){
			startTs=new Timestamp(wlDba.getCurrentDBTime().getTime()+parseTimeDeltaMS(startTsDelta));
		}
		if(!(wlDba==null || wlArch==null)){
			loadWorkloadKeys(
					wlStartUID,
					wlStopUID,
					filterStmtExpr,
					setupThreadIdExpr,
					wlStartTime,
					wlStopTime,
					useDefaultBoundaries);
		}
		checkCreateWlTestDbObjects(false);
	}
	/**
	 * Derives object names. Null roots keep their current values, and the config-root tables are
	 * re-derived on every call. Per-test tables are named only when still unset and a cfgName
	 * exists, so names read by load are kept. For example, test "t1" gets WL_SESSION_T1 and
	 * WL_EXEC_USER_T1 under the config root. Archive names are derived from the source and target
	 * roots.
	 */
	public void initDefaultStructure(final String rootFQN, final String wlpRootFQN, final String wlpTgtRootFQN) throws SQLException{
		if(rootFQN!=null){
			this.cfgRoot=SQLName.getRootedDashedName(rootFQN);
		}
		if(wlpTgtRootFQN!=null){
			this.wlTgtRootName=SQLName.getRootedDashedName(wlpTgtRootFQN);
		}
		if(wlpRootFQN!=null){
			this.wlRootName=SQLName.getRootedDashedName(wlpRootFQN);
			// The connection root always follows the source workload root when one is given.
			this.wlConRootName=wlRootName;
		}
		
		wlExecCfg=SQLName.getRootedName(cfgRoot,"WL_EXEC_CFG");
		wlExecCfgWorker=SQLName.getRootedName(cfgRoot,"WL_EXEC_CFG_WORKER");
		wlExecWorkerReg=SQLName.getRootedName(cfgRoot,"WL_EXEC_WORKER_REG");
		wlStatsData=SQLName.getRootedName(cfgRoot,"WL_STATS");
		if(wlExecUser==null && getCfgName()!=null){
			wlExecUser=SQLName.getRootedName(cfgRoot,"WL_EXEC_USER_"+getCfgName().toUpperCase());
		}
		if(wlSession==null && getCfgName()!=null){
			wlSession=SQLName.getRootedName(cfgRoot,"WL_SESSION_"+getCfgName().toUpperCase());
		}
		if(wlSessionMap==null && getCfgName()!=null){
			wlSessionMap=SQLName.getRootedName(cfgRoot,"WL_SESSION_MAP_"+getCfgName().toUpperCase());
		}
		if(wlSessionExecLog==null && getCfgName()!=null){
			wlSessionExecLog=SQLName.getRootedName(cfgRoot,"WL_SESSION_EXEC_LOG_"+getCfgName().toUpperCase());
		}
		if(hashResults){
			if(wlSessionExecQueryResults==null && getCfgName()!=null){
				wlSessionExecQueryResults=SQLName.getRootedName(cfgRoot,"WL_SESSION_QUERY_RESULTS_"+getCfgName().toUpperCase());
			}
			wlSessionExecQueryResults=null;
		}
		if(wlRootName!=null){
			wlArch =SQLName.getRootedName(wlRootName,"ARCH");	
			wlValuesArch =SQLName.getRootedName(wlRootName,"VALUES_ARCH");	
			wlClobArch =SQLName.getRootedName(wlRootName,"LCLOB_ARCH");	
		}
		if(wlTgtRootName!=null){
			wlTgtArch =SQLName.getRootedName(wlTgtRootName,"ARCH");	
			wlTgtValuesArch =SQLName.getRootedName(wlTgtRootName,"VALUES_ARCH");	
			wlTgtClobArch =SQLName.getRootedName(wlTgtRootName,"LCLOB_ARCH");	
		}
		wlLoadInfo=SQLName.getRootedName(wlRootName,"LOAD_INFO_ARCH");
		wlLoadData=SQLName.getRootedName(wlRootName,"LOAD_DATA_ARCH");
		this.wlGetStmtUDF=SQLName.getRootedName(wlRootName,"GET_STMT_TXT");
	}
	
	/**
	 * Builds a configuration without touching the database: it has only a name, a start time and
	 * derived object names, and no connection.
	 */
	public static WorkloadTestCfg getInstance(
			String name,
			Timestamp startTs,
			String rootFQN,
			String wlpRootFQN,
			String wlpTgtRootFQN) throws SQLException{
		WorkloadTestCfg cfg=new WorkloadTestCfg();
		cfg.cfgName=name;
		cfg.startTs=startTs;
		cfg.initDefaultStructure(rootFQN, wlpRootFQN, wlpTgtRootFQN);
		return cfg;
	}
	
	/**
	 * Builds a configuration bound to dba and a replay process UUID. When a name is given, a null
	 * startTs is read from the config row, which throws unless exactly one row exists, and a
	 * forced load follows. load logs its failures instead of throwing, so callers must check
	 * isLoaded on the returned instance.
	 */
	public static WorkloadTestCfg getInstance(
			DBAccess dba,
			String name,
			Timestamp startTs,
			boolean loadReplayData,
			String rootFQN,
			String wlpRootFQN,
			String wlpTgtRootFQN,
			UUID rplProcUUID) throws SQLException{
		WorkloadTestCfg cfg=getInstance(name,startTs,rootFQN,wlpRootFQN,wlpTgtRootFQN);
		cfg.dba=dba;
		cfg.replayProcessUUID=rplProcUUID;
		if((name!=null)){
			if(startTs==null){
				cfg.setUniqueTestStartTSorFail();
			}
			cfg.load(true,loadReplayData,false);
		}
		return cfg;
	}
	
	/**
	 * Checks or creates every object a test needs and returns false when any check fails. It
	 * continues after a failure, so all problems are logged in one pass. Tables are created from
	 * DDL resources when missing, or only checked when checkOnly is set. Per-test tables are
	 * included only when named. The archive and values views are built as union views. The
	 * statement-text table must already exist.
	 */
	public boolean checkCreateWlTestDbObjects(boolean checkOnly) throws SQLException, IOException{
		boolean ret=true;
		if(!WorkloadTestCtlMethods.createTableIfNotExists(dba,wlExecCfg ,"ReplayWorkloadJDBCWorker_wl_exec_cfg.ddl.sql",tablespaceName,true,checkOnly)){
			ret=false;
		}
		if(!WorkloadTestCtlMethods.createTableIfNotExists(dba,wlExecCfgWorker,"ReplayWorkloadJDBCWorker_wl_exec_cfg_worker_reg.ddl.sql",tablespaceName,true,checkOnly)){
			ret=false;
		}
		if(!WorkloadTestCtlMethods.createTableIfNotExists(dba,wlExecWorkerReg,"ReplayWorkloadJDBCWorker_wl_exec_worker_reg.ddl.sql",tablespaceName,true,checkOnly)){
			ret=false;
		}
		if(!WorkloadTestCtlMethods.createTableIfNotExists(dba,wlStatsData ,"ReplayWorkloadJDBCWorker_wl_stats.ddl.sql",tablespaceName,true,checkOnly)){
			ret=false;
		}		
		if(wlExecUser!=null && !WorkloadTestCtlMethods.createTableIfNotExists(dba,wlExecUser ,"ReplayWorkloadJDBCWorker_wl_exec_user.ddl.sql",tablespaceName,true,checkOnly)){
			ret=false;
		}
		if(wlSession!=null && !WorkloadTestCtlMethods.createTableIfNotExists(dba,wlSession ,"ReplayWorkloadJDBCWorker_wl_session_cfg.ddl.sql",tablespaceName,true,checkOnly)){
			ret=false;
		}
		
		if(wlSessionMap!=null && !WorkloadTestCtlMethods.createTableIfNotExists(dba,wlSessionMap ,"ReplayWorkloadJDBCWorker_wl_session_maping.ddl.sql",tablespaceName,true,checkOnly)){
			ret=false;
		}
		if(wlSessionExecLog!=null && !WorkloadTestCtlMethods.createTableIfNotExists(dba,wlSessionExecLog ,"ReplayWorkloadJDBCWorker_wl_session_exec_log.ddl.sql",tablespaceName,true,checkOnly)){
			ret=false;
		}
		if(wlSessionExecQueryResults!=null && !WorkloadTestCtlMethods.createTableIfNotExists(dba,wlSessionExecQueryResults ,"ReplayWorkloadJDBCWorker_wl_session_query_result.ddl.sql",tablespaceName,true,checkOnly)){
			ret=false;
		}
		// Outside checkOnly, a failed view creation is only logged and does not change the result.
		if(!dba.objectExists(wlArch, "view")){
			try{
				if(checkOnly){
					LogMethod.warning("UI:No view object exists:",wlArch);
					ret=false;
				}else if(!dba.createUnionViewForTableSet(wlArch)){
					LogMethod.warning("UI:Unable to create/refresh view:",wlArch);
				}
			}catch(SQLException e){
				LogMethod.warning("UI:Unable to create/refresh view:",wlArch);
			}
		}
		if(!dba.objectExists(wlValuesArch, "view")){
			try{
				if(checkOnly){
					LogMethod.warning("UI:No view object exists:",wlValuesArch);
					ret=false;
				}else if(!dba.createUnionViewForTableSet(wlValuesArch)){
					LogMethod.warning("UI:Unable to create/refresh view:",wlValuesArch);
				}
			}catch(SQLException e){
				LogMethod.warning("UI:Unable to create/refresh view:",wlValuesArch);
			}
		}
		if(!dba.objectExists(wlClobArch, "table")){
			LogMethod.warning("UI:Missing required table (statement text) object:",wlClobArch);
			ret=false;
		}
		
		// UDF creation errors are only logged; they never make the method return false.
		try{
			WorkloadTestCtlMethods.createUDFIfNotExists(dba, this.wlGetStmtUDF, this.wlClobArch, "ReplayWorkloadJDBCWorker_get_stmt_text_udf.ddl.sql", checkOnly);
		}catch(SQLException e){
			LogMethod.warning("UI:Unable to create udf:",wlGetStmtUDF);
		}
		return ret;
	}
	
	/**
	 * Fills the fields from one config row and returns whether loading succeeded; every
	 * SQLException is logged and turns into false. Without force, an instance that is already
	 * loaded returns true at once. Without a name, it either claims a worker slot first or picks
	 * the single matching test. With several matches it returns false rather than choosing one.
	 */
	public synchronized boolean load(boolean force, boolean loadReplayCfg,boolean anyTestState) {
		if(!force && loaded){
			return true;
		}
		String sql="--STMTUID:8e6c43fd-b52f-4e95-b44c-b7537cfc13c9\nselect CFG_NAME,START_TS,STATE,\n" +
		"START_APPL_ID,START_UOW_ID,START_ACTIVITY_ID,START_TST,\n" +
		"STOP_APPL_ID,STOP_UOW_ID,STOP_ACTIVITY_ID,STOP_TST,\n" +
		"WLP_FRQN,\n" +
		"JDBC_URL,\n" +
		"START_TS_GMT,\n" +
		"WL_SESSION_INFO,\n" +
		"WL_SESSION_MAP_INFO,\n" +
		"WL_SESSION_USER_INFO,\n" +
		"WLP_SRC_FRQN,\n"+
		"WLP_STATS_BASELINE_KEY,WLP_STATS_BUCKET_CFG,WLP_STATS_REPLAY_KEY,START_UID,STOP_UID,RQ_STATE,sla_fast_prc,sla_slow_prc,hash_result,varargs,wl_session_exec_info\n" +
		" FROM "+wlExecCfg;
		try{
			Object row[]=null;
			// A replay process without a test name first claims a slot, which also sets cfgName,
			// so the lookup by name below is used.
			if((cfgName==null && loadReplayCfg) ){
				if(!acquireReplayConfig()){
					return false;
				}
			}
			if(cfgName==null ){
				String cond;
				List<Object> params=new ArrayList<>();
				// Without anyTestState, only ACTIVE or SUSPENDED tests are considered.
				if(anyTestState){
					cond=WorkloadTestCtlMethods.buildWhereCond(params,cfgName);
				}else{
					cond=WorkloadTestCtlMethods.buildWhereCond(params,cfgName,"ACTIVE","SUSPENDED");
				}
				List<Object[]> rs=dba.queryObjectRows(sql+cond,params.toArray(new Object[params.size()]));
				if(IsEmptyMethod.isEmpty(rs)){
					return false;
				}else{
					if(rs.size()>1){
						return false;
					}
					row=rs.get(0);
				}
			}else{
				sql+=" WHERE \n cfg_name = ?\n";
				row=dba.queryObjectRow(sql,cfgName);
			}
			if(row==null){
				return false;
			}
			cfgLoadTime=new Timestamp(System.currentTimeMillis());
			// Row indexes follow the select list: 0 name, 1 start_ts, 2 state, 3 to 6 start key, 7
			// to 10 stop key, 11 WLP_FRQN, 12 JDBC_URL, 13 START_TS_GMT, 14 to 16 session, map and
			// user tables, 17 WLP_SRC_FRQN, 18 to 20 stats keys and bucket config, 21 and 22 UIDs,
			// 23 RQ_STATE, 24 fast SLA, 25 slow SLA, 26 hash flag, 27 varargs, 28 exec log.
			cfgName=(String)row[0];
			startTs=(Timestamp)row[1];
			state=(String)row[2];
			rq_state=(String)row[23];
			hashResults=GetBooleanMethod.getBoolean(row[26],false, null);
			slaFastPrc=GetIntMethod.getInt(row[24],slaFastPrc);
			slaSlowPrc=GetIntMethod.getInt(row[25],slaSlowPrc);
			// copyOfRange with end index 7 yields four elements, indexes 3 to 6, matching the key
			// layout with time_created at position 3.
			wlStartKey=Arrays.copyOfRange(row, 3, 7);
			wlStopKey=Arrays.copyOfRange(row, 7, 11);
			// Roots, like the target URL, are taken from the row only when not already set, so
			// values supplied by the caller take precedence.
			if(wlRootName==null && row[17]!=null){
				wlRootName=SQLName.getRootedDashedName((String)row[17]);
			}
			if(wlTgtRootName==null && row[11]!=null){
				wlTgtRootName=SQLName.getRootedDashedName((String)row[11]);
			}
			if(tgtJDBCUrl==null && row[12]!=null){
				tgtJDBCUrl=(String)row[12];
			}
			useGMT=GetBooleanMethod.getBoolean(row[13],false, null);
			// With the GMT flag, the local zone's raw offset is subtracted, without daylight
			// saving. For example, with an offset of +1 hour a stored 12:00:00 becomes 11:00:00.
			if(useGMT && startTs!=null){
				startTs=new Timestamp(startTs.getTime()-Calendar.getInstance().getTimeZone().getRawOffset());
			}
			if(row[14]!=null){
				wlSession=SQLName.valueOf((String)row[14]);
			}
			if(row[15]!=null){
				wlSessionMap=SQLName.valueOf((String)row[15]);
			}
			if(row[16]!=null){
				wlExecUser=SQLName.valueOf((String)row[16]);
			}
			if(row[28]!=null){
				wlSessionExecLog=SQLName.valueOf((String)row[28]);
			}
			statsBaselineKey=(String)row[18];
			statsBucketCfg=(String)row[19];
			statsReplayKey=(String)row[20];
			startUUID=(String)row[21];
			stopUUID=(String)row[22];
			setVarargs((String)row[27]);
			// Called with null roots so the names just read are kept and any missing per-test
			// names get their defaults.
			initDefaultStructure(null,null,null);
			if(loadReplayCfg){
				loadRplData();
			}
			cfgLoadTime=new Timestamp(System.currentTimeMillis());
			setStmtExecTimeDeltaMS();
			loaded=true;
		}catch(SQLException e){
			LogMethod.warning("Load test config exception:", e);
			loaded=false;
		}
		return loaded;
	}
	
	/**
	 * Removes all objects of the config root for every test, not only this one. A read-only
	 * connection switches to simulation, which only logs what would be dropped. Each drop runs in
	 * its own try and only logs failures. Tables named in the config rows go first, then the
	 * statement UDF, then the shared tables. Last come any remaining tables whose names start with
	 * the root name.
	 */
	public void uninstall() {
		List<Object[]> rs=null;
		load(false,false,false);
		boolean simulate=dba.isReadOnly();
		if(simulate){
			LogMethod.warning("UI: simulation mode enabled, no objects will be dropped!");
		}
		//drop dynamically
		try {
			// These lookups read table names from the config table, so they must run before that
			// table is dropped below.
			rs = dba.queryObjectRows("SELECT distinct wl_session_user_info from "+wlExecCfg +" for read only");
			for(Object row[]:rs){
				try {
					if(!simulate){
						dba.dropTable(new SQLName((String)row[0]));
						LogMethod.warning("UI:Dropped table ",row[0]);
						dba.commit();
					}else{
						LogMethod.warning("UI:Dropp table will be attempted:",row[0]);
					}
				} catch (SQLException e) {
					LogMethod.warning("UI:Unable to drop table ",row[0],e);
				}
			}
		} catch (SQLException e) {
			LogMethod.warning("UI:Unable to read wl_session_user_info from ",wlExecCfg,e);
		}
		try {
			rs = dba.queryObjectRows("--STMTUID:991d87cc-c7f9-4bf4-b432-61d61851d881\nSELECT distinct wl_session_map_info from "+wlExecCfg +" for read only");
			for(Object row[]:rs){
				try {
					if(!simulate){
						dba.dropTable(new SQLName((String)row[0]));
						LogMethod.warning("UI:Dropped table ",row[0]);
						dba.commit();
					}else{
						LogMethod.warning("UI:Dropp table will be attempted:",row[0]);
					}
				} catch (SQLException e) {
					LogMethod.warning("UI:Unable to drop table ",row[0],e);
				}
			}
		} catch (SQLException e) {
			LogMethod.warning("UI:Unable to read wl_session_map_info from ",wlExecCfg,e);
		}
		try {
			rs = dba.queryObjectRows("--STMTUID:814159ec-b53d-4b2f-bd77-cff9bf51b57a\nSELECT distinct wl_session_info from "+wlExecCfg +" for read only");
			for(Object row[]:rs){
				try {
					if(!simulate){
						dba.dropTable(new SQLName((String)row[0]));
						LogMethod.warning("UI:Dropped table ",row[0]);
						dba.commit();
					}else{
						LogMethod.warning("UI:Dropp table will be attempted:",row[0]);
					}
				} catch (SQLException e) {
					LogMethod.warning("UI:Unable to drop table ",row[0],e);
				}
			}
		} catch (SQLException e) {
			LogMethod.warning("UI:Unable to read wl_session_info from ",wlExecCfg,e);
		}
		if(wlGetStmtUDF!=null){
			try {
				if(!simulate){
					if(dba.objectExists(wlGetStmtUDF, "FUNCTION")){
						dba.dropUDFs(wlGetStmtUDF);
						LogMethod.warning("UI:Dropped UDF ",wlGetStmtUDF);
						dba.commit();
					}
				}else{
					LogMethod.warning("UI:Dropp table will be attempted:",wlGetStmtUDF);
				}
			} catch (SQLException e) {
			LogMethod.warning("UI:Unable to drop function ",wlGetStmtUDF,e);
			}
		}
		try {
			if(!simulate){
				dba.dropTable(wlExecCfgWorker);
			}
			LogMethod.warning("UI:"+(simulate?"Dropp table will be attempted:":"Dropped table:"),wlExecCfgWorker);
			dba.commit();
		} catch (SQLException e) {
			LogMethod.warning("UI:Unable to drop table ",wlExecCfgWorker,e);
		}
		try {
			if(!simulate){
				dba.dropTable(wlExecWorkerReg);
			}
			LogMethod.warning("UI:"+(simulate?"Dropp table will be attempted:":"Dropped table:"),wlExecWorkerReg);
			dba.commit();
		} catch (SQLException e) {
			LogMethod.warning("UI:Unable to drop table ",wlExecWorkerReg,e);
		}
		try {
			if(!simulate){
				dba.dropTable(wlStatsData);
			}
			LogMethod.warning("UI:"+(simulate?"Dropp table will be attempted:":"Dropped table:"),wlStatsData);
			dba.commit();
		} catch (SQLException e) {
			LogMethod.warning("UI:Unable to drop table ",wlStatsData,e);
		}
		try {
			if(!simulate){
				dba.dropTable(wlExecCfg);
			}
			LogMethod.warning("UI:"+(simulate?"Dropp table will be attempted:":"Dropped table:"),wlExecCfg);
			dba.commit();
		} catch (SQLException e) {
			LogMethod.warning("UI:Unable to drop table ",wlExecCfg,e);
		}
		//drop remaining tables whose names start with the config root name
		try {
			// Catalog lookup in DB2's syscat.tables for the root's schema, with a name prefix
			// match; for example, a root named RLT matches every table whose name starts with RLT.
			rs = dba.queryObjectRows("--STMTUID:a5d9ef2e-6cda-4215-9af8-8549ba0fc514\nSELECT tabschema,tabname from syscat.tables\n where tabschema=?\n and tabname like ?\n for read only",cfgRoot.getSchemaName(),cfgRoot.getName()+"%");
			SQLName sn=null;
			for(Object row[]:rs){
				try {
					sn=new SQLName((String)row[0],(String)row[1]);
					if(!simulate){
						dba.dropTable(sn);
						LogMethod.warning("UI:Dropped table ",sn);
						dba.commit();
					}else{
						LogMethod.warning("UI:Dropp table will be attempted:",sn);
					}
				} catch (SQLException e) {
					LogMethod.warning("UI:Unable to drop table ",sn,e);
				}
			}
		} catch (SQLException e) {
			LogMethod.warning("UI:Unable to read wl_session_user_info from ",wlExecCfg,e);
		}
	}
	
	public Timestamp getCfgLoadTime() {
		return cfgLoadTime;
	}
	public void setCfgLoadTime(Timestamp cfgLoadTime) {
		this.cfgLoadTime = cfgLoadTime;
	}
	public int getRplThreadCount() {
		return rplThreadCount;
	}
	public void setRplThreadCount(int rplThreadCount) {
		this.rplThreadCount = rplThreadCount;
	}
	public int getExecWorkerCount() {
		return execWorkerCount;
	}
	public void setExecWorkerCount(int execWorkerCount) {
		this.execWorkerCount = execWorkerCount;
	}
	/**
	 * Computed once, when still unknown and a session table and process id exist. It sums
	 * act_count over this process's sessions. The 0 passed to queryIntObject is the value used
	 * when the query finds nothing.
	 */
	public synchronized int getTotalStmtCount() throws SQLException{
		if(totalStmtCount<0 && this.getWlSession()!=null && rplProcessId>=0){
			totalStmtCount=dba.queryIntObject(0,"--STMTUID:fc34ca4f-1b1c-4bfd-a322-93f464e06354\nselect sum(act_count) from "+this.getWlSession()+" where rpl_process_id=?",getRplProcessId());
		}
		return totalStmtCount;
	}
	public void setTotalStmtCount(int totalStmtCount) {
		this.totalStmtCount = totalStmtCount;
	}
	public Timestamp getStartTs() {
		return startTs;
	}
	public void setStartTs(Timestamp startTs) {
		this.startTs = startTs;
	}
	
	public synchronized long getStmtExecTimeDeltaMS(){
		return stmtExecTimeDeltaMS;
	}
	
	/**
	 * Recomputes the shift only when both the start time and the first activity time are known;
	 * otherwise the earlier value stays.
	 */
	public synchronized void setStmtExecTimeDeltaMS(){
		if(startTs!=null && this.getFirstActivityTS()!=null){
			stmtExecTimeDeltaMS=startTs.getTime()-this.getFirstActivityTS().getTime();
		}
	}
	
	public synchronized void setStmtExecTimeDeltaMS(long stmtExecTimeDeltaMS) {
		this.stmtExecTimeDeltaMS = stmtExecTimeDeltaMS;
	}
	public Timestamp getNewStartTs() {
		return newStartTs;
	}
	public void setNewStartTs(Timestamp newStartTs) {
		this.newStartTs = newStartTs;
	}
	public String getTgtJDBCUrl() {
		return tgtJDBCUrl;
	}
	public void setTgtJDBCUrl(String tgtJDBCUrl) {
		this.tgtJDBCUrl = tgtJDBCUrl;
	}
	public boolean isUseGMT() {
		return useGMT;
	}
	public void setUseGMT(boolean useGMT) {
		this.useGMT = useGMT;
	}
	public boolean isLoaded() {
		return loaded;
	}
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
	public SQLName getWlRootName() {
		return wlRootName;
	}
	public void setWlRootName(SQLName wlRootName) {
		this.wlRootName = wlRootName;
	}
	public SQLName getWlTgtRootName() {
		return wlTgtRootName;
	}
	public void setWlTgtRootName(SQLName wlTgtRootName) {
		this.wlTgtRootName = wlTgtRootName;
	}
	public SQLName getWlConRootName() {
		return wlConRootName;
	}
	public void setWlConRootName(SQLName wlConRootName) {
		this.wlConRootName = wlConRootName;
	}
	public String getStartUUID() {
		return startUUID;
	}
	public void setStartUUID(String startUUID) {
		this.startUUID = startUUID;
	}
	public String getStopUUID() {
		return stopUUID;
	}
	public void setStopUUID(String stopUUID) {
		this.stopUUID = stopUUID;
	}
	public SQLName getWlArch() {
		return wlArch;
	}
	public void setWlArch(SQLName wlArch) {
		this.wlArch = wlArch;
	}
	public SQLName getWlValuesArch() {
		return wlValuesArch;
	}
	public void setWlValuesArch(SQLName wlValuesArch) {
		this.wlValuesArch = wlValuesArch;
	}
	public SQLName getWlClobArch() {
		return wlClobArch;
	}
	public void setWlClobArch(SQLName wlClobArch) {
		this.wlClobArch = wlClobArch;
	}
	public SQLName getWlLoadInfo() {
		return wlLoadInfo;
	}
	public void setWlLoadInfo(SQLName wlLoadInfo) {
		this.wlLoadInfo = wlLoadInfo;
	}
	public SQLName getWlLoadData() {
		return wlLoadData;
	}
	public void setWlLoadData(SQLName wlLoadData) {
		this.wlLoadData = wlLoadData;
	}
	public SQLName getWlStatsData() {
		return wlStatsData;
	}
	public void setWlStatsData(SQLName wlStatsData) {
		this.wlStatsData = wlStatsData;
	}
	public SQLName getCfgRoot() {
		return cfgRoot;
	}
	public void setCfgRoot(SQLName cfgRoot) {
		this.cfgRoot = cfgRoot;
	}
	public SQLName getWlExecCfg() {
		return wlExecCfg;
	}
	public void setWlExecCfg(SQLName wlExecCfg) {
		this.wlExecCfg = wlExecCfg;
	}
	public SQLName getWlExecCfgWorker() {
		return wlExecCfgWorker;
	}
	public void setWlExecCfgWorker(SQLName wlExecCfgWorker) {
		this.wlExecCfgWorker = wlExecCfgWorker;
	}
	public SQLName getWlExecWorkerReg() {
		return wlExecWorkerReg;
	}
	public void setWlExecWorkerReg(SQLName wlExecWorkerReg) {
		this.wlExecWorkerReg = wlExecWorkerReg;
	}
	public SQLName getWlExecUser() {
		return wlExecUser;
	}
	public void setWlExecUser(SQLName wlExecUser) {
		this.wlExecUser = wlExecUser;
	}
	public SQLName getWlSession() {
		return wlSession;
	}
	public void setWlSession(SQLName wlSession) {
		this.wlSession = wlSession;
	}
	public SQLName getWlSessionMap() {
		return wlSessionMap;
	}
	public void setWlSessionMap(SQLName wlSessionMap) {
		this.wlSessionMap = wlSessionMap;
	}

	public SQLName getWlSessionExecLog() {
		return wlSessionExecLog;
	}
	public void setWlSessionExecLog(SQLName wlSessionExecLog) {
		this.wlSessionExecLog = wlSessionExecLog;
	}

	/**
	 * Both this and getFirstActivityTS return the time_created element of the start key, or null
	 * when no key is set.
	 */
	public Timestamp getWlStartTs() {
		return wlStartKey==null?null:(Timestamp)wlStartKey[3];
	}
	
	public Timestamp getWlStopTs() {
		return wlStopKey==null?null:(Timestamp)wlStopKey[3];
	}
	public Timestamp getFirstActivityTS() {
		return wlStartKey==null?null:(Timestamp)wlStartKey[3];
	}
	public SQLName getWlGetStmtUDF() {
		return wlGetStmtUDF;
	}
	public String getWLPConnectionURL() {
		if(dba==null){
			return null;
		}
		return dba.getConnectionURL();
	}
	public String getWLPConnectionUser() {
		if(dba==null){
			return null;
		}
		return dba.getUser();
	}
	
	/**
	 * Number of distinct replay processes in the session table; the next method counts distinct
	 * process and thread pairs.
	 */
	public synchronized int getExecutorCount() throws SQLException{
		return dba.queryIntObject("--STMTUID:36f0c774-f1f7-49bf-859b-204709181c6f\nselect count(1) from (select distinct rpl_process_id from "+wlSession+")");
	}
	
	public synchronized int getExecutorThreadCount() throws SQLException{
		return dba.queryIntObject("--STMTUID:fed0851d-f6f3-402a-a412-d584f1c37a1f\nselect count(1) from (select distinct rpl_process_id,rpl_thread_id from "+wlSession+")");
	}
	
	/**
	 * Counts this test's worker slots that hold any non-null UUID.
	 */
	public synchronized int getAttachedExecutorCount() throws SQLException{
		return dba.queryIntObject("--STMTUID:93f46b3e-f430-4064-b75a-6820723bbf6d\nselect count(1) from "+wlExecCfgWorker+" where wk_uuid is not null and cfg_name=? ", cfgName);
	}
	public SQLName getWlTgtArch() {
		return wlTgtArch;
	}
	public void setWlTgtArch(SQLName wlTgtArch) {
		this.wlTgtArch = wlTgtArch;
	}
	public SQLName getWlTgtValuesArch() {
		return wlTgtValuesArch;
	}
	public void setWlTgtValuesArch(SQLName wlTgtValuesArch) {
		this.wlTgtValuesArch = wlTgtValuesArch;
	}
	public SQLName getWlTgtClobArch() {
		return wlTgtClobArch;
	}
	public void setWlTgtClobArch(SQLName wlTgtClobArch) {
		this.wlTgtClobArch = wlTgtClobArch;
	}
	public boolean isWaitForReplayPrcesses() {
		return waitForReplayPrcesses;
	}
	public void setWaitForReplayPrcesses(boolean waitForReplayPrcesses) {
		this.waitForReplayPrcesses = waitForReplayPrcesses;
	}
	/**
	 * Chooses the zip file and writes the export into it. A null destination means the current
	 * directory. A name ending in .zip, .csv or .ccsv is used as the file itself. Any other path
	 * is treated as a directory, created if needed, and gets a file like
	 * DB_WL_REPLAY_TEST_T1_<marker>.zip. The stream is closed in finally, even when the export
	 * fails.
	 */
	public  void exportTestConfigData(File destination,boolean includeWokloadData, boolean secure) throws FileNotFoundException{
		if(destination==null){
			destination= GetCWDMethod.getCWD();
		}
		if(!(destination.getName().endsWith(".zip")||destination.getName().endsWith(".csv")||destination.getName().endsWith(".ccsv"))){
			if(!destination.exists()){
				MakeDirsMethod.makeDirsForDir(destination);
			}
			destination=new File(destination,"DB_WL_REPLAY_TEST_"+this.getCfgName()+"_"+GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker()+".zip");
		}else{
			MakeDirsMethod.makeDirsForFile(destination);
		}
		ZipOutputStream out=new ZipOutputStream(new FileOutputStream(destination));
		try{
			exportTestConfigData(out,includeWokloadData,secure);
		}finally{
			CloseMethod.close(out);
		}
		
	}
	/**
	 * Writes the test's tables into the open zip stream through the NoThrow export helper in a
	 * fixed order. Config and worker rows are filtered by test name, with single quotes doubled so
	 * O'X becomes 'O''X'. The user, registry, session, map, exec log and query-result tables are
	 * exported whole. Captured workload data follows only when includeWokloadData is set.
	 */
	public  void exportTestConfigData(ZipOutputStream out,boolean includeWokloadData,boolean secure){
		String zipPath=null;
		boolean quoteValuesCSV=true;
		boolean includeColumns=false;
		ExportTableToCSVMethod.exportTableToCSVNoThrow(dba, zipPath, wlExecCfg, 
				"select * from "+wlExecCfg+" where cfg_name='"+String.valueOf(this.getCfgName()).replace("'","''")+"'", 
				out, 
				-1,
				includeColumns,//includeColumnHeaders
				quoteValuesCSV,
				true);//flush
		ExportTableToCSVMethod.exportTableToCSVNoThrow(dba, zipPath, wlExecCfgWorker, 
				"select * from "+wlExecCfgWorker+" where cfg_name='"+String.valueOf(this.getCfgName()).replace("'","''")+"'", 
				out, 
				-1,
				includeColumns,//includeColumnHeaders
				quoteValuesCSV,
				true);//flush
		ExportTableToCSVMethod.exportTableToCSVNoThrow(dba, zipPath, wlExecUser, 
				null, 
				out, 
				-1,
				includeColumns,//includeColumnHeaders
				quoteValuesCSV,
				true);//flush
		ExportTableToCSVMethod.exportTableToCSVNoThrow(dba, zipPath, wlExecWorkerReg, 
				null, 
				out, 
				-1,
				includeColumns,//includeColumnHeaders
				quoteValuesCSV,
				true);//flush
		ExportTableToCSVMethod.exportTableToCSVNoThrow(dba, zipPath, wlSession, 
				null, 
				out, 
				-1,
				includeColumns,//includeColumnHeaders
				quoteValuesCSV,
				true);//flush
		int sessionMapRcnt=ExportTableToCSVMethod.exportTableToCSVNoThrow(dba, zipPath, wlSessionMap, 
				null, 
				out, 
				-1,
				includeColumns,//includeColumnHeaders
				quoteValuesCSV,
				true);//flush
		ExportTableToCSVMethod.exportTableToCSVNoThrow(dba, zipPath, wlSessionExecLog, 
				null, 
				out, 
				-1,
				includeColumns,//includeColumnHeaders
				quoteValuesCSV,
				true);//flush
		ExportTableToCSVMethod.exportTableToCSVNoThrow(dba, zipPath, this.getWlSessionExecQueryResults(), 
				null, 
				out, 
				-1,
				includeColumns,//includeColumnHeaders
				quoteValuesCSV,
				true);//flush
		// Builds the window filter from the start and stop keys. For example, with both set it
		// gives "(WL.TIME_CREATED >= 'a' and WL.TIME_CREATED <= 'b')"; with neither set it is
		// empty and no filter is added.
		String  wc;
		if(includeWokloadData){
			wc="";
			if(this.getWlStartTs()!=null){
				wc="WL.TIME_CREATED >= '"+dba.formatTimestampForDB(this.getWlStartTs())+"'";
			}
			if(this.getWlStopTs()!=null){
				if(!IsEmptyMethod.isEmpty(wc)){
					wc+=" and ";
				}
				wc+="WL.TIME_CREATED <= '"+dba.formatTimestampForDB(this.getWlStopTs())+"'";
			}
			if(!IsEmptyMethod.isEmpty(wc)){
				wc="("+wc+")";
			}
			ExportTableToCSVMethod.exportTableToCSVNoThrow(dba, zipPath, this.getWlArch(), 
					"select * from "+this.getWlArch() +" WL "+(IsEmptyMethod.isEmpty(wc)?"":" where ")+wc, 
					out, 
					-1,
					includeColumns,//includeColumnHeaders
					quoteValuesCSV,
					true);//flush
			// Exports only the statement texts referenced by hash from activities inside the
			// window.
			ExportTableToCSVMethod.exportTableToCSVNoThrow(dba, zipPath, this.getWlClobArch(), 
					"select * from "+this.getWlClobArch()+" where HASH_KEY in (\n"+
					"select STMT_TEXT from "+this.getWlArch() +" WL\n"+
					" where STMT_TXT_DATA_TYPE='H'\n "+
					(IsEmptyMethod.isEmpty(wc)?"":" and ")+wc+
					"\n)", 
					out, 
					-1,
					includeColumns,//includeColumnHeaders
					quoteValuesCSV,
					true);//flush
			// With secure set, each value is replaced by spaces of the same length, so lengths are
			// exported but the contents are not.
			ExportTableToCSVMethod.exportTableToCSVNoThrow(dba, zipPath, this.getWlValuesArch(), 
					"select WL.APPL_ID, WL.UOW_ID, WL.ACTIVITY_ID, WV.STMT_VALUE_INDEX, \n"+
					"WV.STMT_VALUE_ISNULL, WV.STMT_VALUE_TYPE, WV.STMT_VALUE_DATA_TYPE,\n"+
							(secure?"space(length(WV.STMT_VALUE_DATA)) ":"WV.")+"STMT_VALUE_DATA \n"+
							" from "+this.getWlValuesArch() +" WV,\n"+this.getWlArch() +" WL\n"+
							" where WV.APPL_ID=WL.APPL_ID\n"+
							" and WV.UOW_ID=WL.UOW_ID\n"+
							" and WV.ACTIVITY_ID=WL.ACTIVITY_ID\n"+
							(IsEmptyMethod.isEmpty(wc)?"":" and ")+wc, 
					out, 
					-1,
					includeColumns,//includeColumnHeaders
					quoteValuesCSV,
					true);//flush
			// Replay-side data is exported only when the session map produced rows and a target
			// archive is named. It is limited to replay application ids listed in the map.
			if(sessionMapRcnt>0 && this.getWlTgtArch()!=null){
				ExportTableToCSVMethod.exportTableToCSVNoThrow(dba, zipPath, this.getWlTgtArch(), 
						"select * from "+this.getWlTgtArch()+" WLT ,"+this.getWlSessionMap()+" WLM where WLT.APPL_ID=WLM.REPLAY_APPL_ID",
						out, 
						-1,
						includeColumns,//includeColumnHeaders
						quoteValuesCSV,
						true);//flush
				if(this.getWlTgtValuesArch()!=null){
					ExportTableToCSVMethod.exportTableToCSVNoThrow(dba, zipPath, this.getWlTgtValuesArch(), 
						"select WL.APPL_ID, WL.UOW_ID, WL.ACTIVITY_ID, WV.STMT_VALUE_INDEX, \n"+
						"WV.STMT_VALUE_ISNULL, WV.STMT_VALUE_TYPE, WV.STMT_VALUE_DATA_TYPE,\n"+
								(secure?"space(length(WV.STMT_VALUE_DATA)) ":"WV.")+"STMT_VALUE_DATA \n"+
								" from "+this.getWlTgtValuesArch() +" WV ,"+this.getWlTgtArch()+" WL ,"+this.getWlSessionMap()+" WLM where WV.APPL_ID=WL.APPL_ID and WV.UOW_ID=WL.UOW_ID and WV.ACTIVITY_ID=WL.ACTIVITY_ID and WL.APPL_ID=WLM.REPLAY_APPL_ID",
								out, 
								-1,
								includeColumns,//includeColumnHeaders
								quoteValuesCSV,
								true);//flush
				}
				if(this.getWlTgtClobArch()!=null){
					ExportTableToCSVMethod.exportTableToCSVNoThrow(dba, zipPath, this.getWlTgtClobArch(), 
							"select * from "+this.getWlTgtClobArch() +" where HASH_KEY in (\n"+
							"select WLT.STMT_TEXT from "+this.getWlTgtArch() +"\n "+
							" WLT ,"+this.getWlSessionMap()+" WLM\n"+
							" where WLT.APPL_ID=WLM.REPLAY_APPL_ID\n"+
							" and WLT.STMT_TXT_DATA_TYPE='H')", 
							out, 
							-1,
							includeColumns,//includeColumnHeaders
							quoteValuesCSV,
							true);//flush
				}
			}
		}
	}

	/**
	 * Counts worker slots of this test held by other processes whose state is not DONE. A slot
	 * with a null state, as after restart, is not counted, because NOT IN yields unknown for null.
	 */
	public synchronized int getActiveChildExecutorCount() throws SQLException{
		return dba.queryIntObject("--STMTUID:58b7730d-a66e-4834-ab14-0f951429a63a\nselect count(1) from "+wlExecCfgWorker +"\n where process_id <> ? "+
				"\n and wk_uuid is not null "+
				"\n and state not in ('DONE') "+
				"\n and cfg_name=? ", rplProcessId,cfgName);
	}	
	@Override
	public String toString() {
		// Only the property names listed here are passed to WriteString.toSingleXMLTag for the
		// wl_test_cfg tag, so a new field must be added to this list to show up.
		return WriteString.toSingleXMLTag(this, "wl_test_cfg",0,
				"wLPConnectionURL",
				"wLPConnectionUser",
				"cfgName",
				"startTs",
				"useGMT",
				"state",
				"loaded",
				"done",
				"waitForReplayPrcesses",
				"stmtReadCompleted",
				"totalStmtCount",
				"slaFastPrc",
				"slaSlowPrc",
				"hashResults",
				"cfgLoadTime",
				"firstActivityTS",
				"stmtExecTimeDeltaMS",
				"rplProcessId",
				"rplThreadCount",
				"tgtJDBCUrl",
				"replayProcessUUID",
				"wlExecCfg" ,
				"wlExecCfgWorker" ,
				"wlExecWorkerReg" ,
				"wlExecUser" ,
				"wlSession" ,
				"wlSessionMap",
				"wlSessionExecLog",
				"wlSessionExecQueryResults",
				"wlArch" ,
				"wlValuesArch" ,
				"wlClobArch" ,
				"wlTgtArch" ,
				"wlTgtValuesArch" ,
				"wlTgtClobArch" ,
				"wlGetStmtUDF" ,
				"wlLoadInfo" ,
				"wlLoadData" ,
				"wlStatsData" ,
				"cfgRoot" ,
				"wlRootName" ,
				"wlTgtRootName"
	            );
	}
	
	/**
	 * Parses comma-separated bucket bounds and stops at the first value that is zero or negative,
	 * ignoring the rest. For example, "0.5,1,2,0,5" gives [0.5, 1.0, 2.0]. Null gives null, and a
	 * non-number throws NumberFormatException.
	 */
	Double[] parseBucketCfg(String cfg){
		if(cfg==null){
			return null;
		}
		String[] ba=cfg.split(",");
		List<Double> bucket=new ArrayList<>();
		double v;
		for(int i=0;i<ba.length;i++){
			v=Double.parseDouble(ba[i]);
			if(v<=0.0){
				break;
			}
			bucket.add(v);
		}
		return bucket.toArray(new Double[bucket.size()]);
	}
	
	/**
	 * Computes workload statistics once per key. The baseline runs against the source root under a
	 * new UUID key when none exists, and the replay stats run against the target root when
	 * computeFinal is set and no replay key exists yet. The keys are then persisted through
	 * updateRecord(true), so later calls skip work already done. Both runs use the same bucket
	 * bounds and the window set by the start and stop UIDs.
	 */
	public void computeBucketTestStats(DBAccess dba,boolean computeFinal,IAppHumanInterface.IProcessUserInterface _ui) throws Exception {
		if(statsBaselineKey==null){
			statsBaselineKey=UUID.randomUUID().toString();
			double bktcfg[]=DB2WorkloadExtractionHander.getWorkloadStatistics(dba, 
					dba,
					null, 
					startUUID!=null?"uuid:"+startUUID:"", 
					stopUUID!=null?"uuid:"+stopUUID:"",
					parseBucketCfg(statsBucketCfg),
					statsBaselineKey, 
					null, 
					null, 
					wlRootName.toString(), 
					cfgRoot.toString(), 
					null, 
					false,
					_ui);
			if(statsBucketCfg==null){
				// Returned bounds are stored in the comma-separated form parseBucketCfg reads; for
				// example, {0.1, 1.0} becomes "0.1,1.0".
				String sa[]=new String[bktcfg.length];
				for(int i=0;i<sa.length;i++){
					sa[i]=""+bktcfg[i];
				}
				statsBucketCfg=JoinArrayToStringMethod.joinArrayToString(",", sa);
			}
		}
		if(computeFinal && statsReplayKey==null){
			statsReplayKey=UUID.randomUUID().toString();
			DB2WorkloadExtractionHander.getWorkloadStatistics(dba, 
					dba,
					null, 
					startUUID!=null?"uuid:"+startUUID:"", 
					stopUUID!=null?"uuid:"+stopUUID:"",
					parseBucketCfg(statsBucketCfg),
					statsReplayKey, 
					null, 
					null, 
					wlTgtRootName.toString(), 
					cfgRoot.toString(), 
					null, 
					false,
					_ui);
		}
		this.updateRecord(true);
	}

	public synchronized Timestamp getTestActualStart() {
		return testActualStart;
	}
	
	public synchronized void setTestActualStart(Timestamp time){
		testActualStart=time;
	}
	
	/**
	 * Records the actual start only once; later calls keep the first value, and a database error
	 * is only logged.
	 */
	public synchronized void setTestActualStart(){
		if(testActualStart==null){
			try {
				testActualStart=dba.getCurrentDBTime();
			} catch (SQLException e) {
				LogMethod.warning("setTestActualStart Exception:",e);
			}
		}
	}
	
	public synchronized Timestamp getTestActualEnd() {
		return testActualEnd;
	}
	
	public synchronized void setTestActualEnd(Timestamp testActualEnd) {
		this.testActualEnd = testActualEnd;
	}
	
	/**
	 * Unlike the start time, the end time is overwritten on every call.
	 */
	public synchronized void setTestActualEnd(){
		try {
			testActualEnd=dba.getCurrentDBTime();
		} catch (SQLException e) {
			LogMethod.warning("setTestActualEnd Exception:",e);
		}
	}

	
	public int getSlaFastPrc() {
		return slaFastPrc;
	}
	public void setSlaFastPrc(int slaFastPrc) {
		this.slaFastPrc = slaFastPrc;
	}
	public int getSlaSlowPrc() {
		return slaSlowPrc;
	}
	public void setSlaSlowPrc(int slaSlowPrc) {
		this.slaSlowPrc = slaSlowPrc;
	}
	public boolean isHashResults() {
		return hashResults;
	}
	public void setHashResults(boolean hashResults) {
		this.hashResults = hashResults;
	}

	public SQLName getWlSessionExecQueryResults() {
		return wlSessionExecQueryResults;
	}

	public void setWlSessionExecQueryResults(SQLName wlSessionExecQueryResults) {
		this.wlSessionExecQueryResults = wlSessionExecQueryResults;
	}

	public boolean isWlValuesArchExists() {
		return wlValuesArchExists;
	}
	public Map<String, String> getPasswdMap() {
		return passwdMap;
	}
	public Map<String, String> getExecUserMap() {
		return execUserMap;
	}
	/**
	 * Resets per-run fields to their defaults, including a null state, which setState treats as
	 * INIT. Object names, roots, the connection, varargs, the user maps, rplProcessCount and
	 * masterProcessId are kept.
	 */
	public void clear() {
		cfgLoadTime=null;
		rplProcessId=-1;
		rplThreadCount=1;
		execWorkerCount=1;
		totalStmtCount=-1;
		cfgName=null;
		startTs=null;
		stmtExecTimeDeltaMS=-1;
		newStartTs=null;
		testActualStart=null;
		testActualEnd=null;
		state=null;
		rq_state=null;
		tgtJDBCUrl=null;
		stmtReadCompleted=false;
		useGMT=false;
		loaded=false;
		hashResults=false;
		done=false;
		waitForReplayPrcesses=false;
		executableValid=false;
		startUUID=null;
		stopUUID=null;
		wlStartKey=null;
		wlStopKey=null;
		statsBaselineKey=null;
		statsReplayKey=null;
		statsBucketCfg=null;
		stmtRetrieveSql=null;
		slaFastPrc=20;
		slaSlowPrc=20;
	}

	/**
	 * Prepares the test to run again. It empties the exec log, query-result and session-map tables
	 * in batches of 10000 until a pass reports no deleted rows. It then clears every worker slot,
	 * freeing wk_uuid for new claims, and sets INIT. updateState accepts INIT only from DONE, so
	 * from any other state it throws after the deletes have run.
	 */
	public void restart() throws SQLException{
		if(this.wlSessionExecLog!=null){
			while(this.dba.safeDeleteDB2(wlSessionExecLog, null, 10000)>0);
		}
		if(this.wlSessionExecQueryResults!=null){
			while(this.dba.safeDeleteDB2(wlSessionExecQueryResults, null, 10000)>0);
		}
		if(this.wlSessionMap!=null){
			while(this.dba.safeDeleteDB2(wlSessionMap, null, 10000)>0);
		}
		dba.sqlExec("update "+wlExecCfgWorker+" set (WK_UUID,STATE,"+
				"STMT_TOTAL_COUNT,STMT_EXEC_COUNT,"+
				"STMT_FAIL_COUNT,STMT_FAST_COUNT,"+
				"STMT_SLOW_COUNT,TEST_START_TS,"+
				"TEST_END_TS)=(NULL,NULL,NULL,NULL,"+
				"NULL,NULL,NULL,NULL,NULL)\n"+
				" where cfg_name=?",new Object[]{this.cfgName});
		updateState("INIT");
	}
	
	/**
	 * Row processor for statement texts. Each input row is a hash key and its SQL text. The output
	 * is the hash key and the two counts from the tokenizer, and only statements with at least one
	 * parameter marker are kept. A tokenizer IOException is logged and that row is skipped.
	 */
	public static class ExtractHashAndParamCountFromSQLStmt implements IRowsetProcessor{
		public static IRowsetProcessor getInstance(){
			return new ExtractHashAndParamCountFromSQLStmt();
		}
		@Override
		public List<Object[]> process(List<Object[]> rs) {
			List<Object[]> rrs=new ArrayList<>();
			int pc[];
			for(Object[] row:rs){
				try {
					pc=new RltSQLStreamTokenizer((String)row[1]).getParameterMakrkerCount();
					if((pc[0]+pc[1])>0){
						rrs.add(new Object[]{row[0],pc[0],pc[1]});
					}
				} catch (IOException e) {
					LogMethod.warning(e);
				}
			}
			return rrs;
		}
		
	}
	
	/**
	 * Finds captured activities whose number of captured values differs from their statement's
	 * parameter markers. Parameterised statements first go into a temporary table. Mismatching
	 * activities are then written to WL_INVALID_PARAMETRIC_ACTIVITIES_<NAME> in the config schema.
	 * It returns that table's name when rows were written, and null when there is no statement
	 * text table, no parameterised statement or no mismatch. Each stage is timed with nested trace
	 * markers that close in finally.
	 */
	public SQLName getInvalidParametricStatements(DBAccess cdba,boolean refreshViews) throws SQLException{
		RLTPerfTrc.traceBegin("wlValidateWorkload");
		try{
			if(this.wlClobArch!=null){
				SQLName tempName=new SQLName("RLTWLP_PREPARED_STMTS");
				SQLName invname=new SQLName(wlExecCfg.getSchemaName(),"WL_INVALID_PARAMETRIC_ACTIVITIES_"+this.cfgName.toUpperCase());
				if(cdba==null){
					cdba=this.dba;
				}
				// The queries read the per-test views, whose names are set only by
				// createOrRefreshWorkloadTestViews, so the views must have been created by this
				// call or an earlier one.
				if(refreshViews){
					this.createOrRefreshWorkloadTestViews();
				}
				int rc;
				RLTPerfTrc.traceBegin("wlValidateWorkload.findPreparedStmts");
				try{
					rc=SimpleETLMethod.etl(ExtractHashAndParamCountFromSQLStmt.getInstance(), 
							cdba, 
							tempName, 
							null, 
							"CREATE TABLE "+tempName+"(hash_key varchar(64) not null primary key,param_count int)", 
							null, 
							true, 
							false, 
							10000, 
							cdba, 
							this.wlClobArch, 
							10000, 
							true,
							"select hash_key,"+this.wlGetStmtUDF+"(hash_key) from "+wlClobArchTest);
				}finally{
					RLTPerfTrc.traceEnd("wlValidateWorkload.findPreparedStmts");
				}
				// No parameterised statements means there is nothing to compare, so no result
				// table is built.
				if(rc==0){
					return null;
				}
				RLTPerfTrc.traceBegin("wlValidateWorkload.findInvalidActivities");
				try{
					rc=SimpleETLMethod.etl(null,
							cdba, 
							invname, 
							this.tablespaceName, 
							"CREATE TABLE "+invname+"(\n APPL_ID varchar(64) not null,\n"+
							" UOW_ID int not null,\n"+
							" ACTIVITY_ID bigint not null,\n"+
							" param_count int,\n"+
							" actual_param_count int not null,\n"+
							" primary key(appl_id,uow_id,activity_id)\n"+
							")"+
							(IsEmptyMethod.isEmpty(this.tablespaceName)?"":" IN "+this.tablespaceName), 
							null, 
							false, 
							true, 
							5000, 
							cdba, 
							null, 
							5000, 
							false,
							"select * from\n (select W.appl_id,W.uow_id,W.activity_id,T.param_count,\n"+
							"(select count(1) from \n "+this.wlValuesArchTest+" V\n"+
							" where V.APPL_ID=W.APPL_ID\n"+
							" and V.UOW_ID=W.UOW_ID\n"+
							" and V.ACTIVITY_ID=W.ACTIVITY_ID) actual_param_count\n"+
							" from "+this.wlArchTest+" W,"+tempName+" T where W.STMT_TEXT=T.HASH_KEY\n"+
							") where param_count!=actual_param_count");
				}finally{
					RLTPerfTrc.traceEnd("wlValidateWorkload.findInvalidActivities");
				}
				if(rc!=0){
					return invname;
				}
			}
			return null;
		}finally{
			RLTPerfTrc.traceEnd("wlValidateWorkload");
		}
	}
	
	/**
	 * Builds a WHERE clause on TIME_CREATED from the window keys. For example, with both keys set
	 * it gives " where (TIME_CREATED >= 'a')  and (TIME_CREATED <= 'b') ", and with neither set it
	 * gives "".
	 */
	public String getWorkloadFilterWhereCond(){
		String wc="";
		if(this.getWlStartTs()!=null){
			wc+="(TIME_CREATED >= '"+dba.formatTimestampForDB(this.getWlStartTs())+"') ";
		}
		if(this.getWlStopTs()!=null){
			if(!IsEmptyMethod.isEmpty(wc)){
				wc+=" and ";
			}
			wc+="(TIME_CREATED <= '"+dba.formatTimestampForDB(this.getWlStopTs())+"') ";
		}
		if(!IsEmptyMethod.isEmpty(wc)){
			wc=" where "+wc;
		}
		return wc;
	}
	
	/**
	 * Creates or replaces the per-test views in the config schema, named after the archive object
	 * plus the upper-cased test name. For example, ARCH with test t1 gives ARCH_T1. The archive
	 * view applies the time window, and the values and statement views join to it, so they inherit
	 * the window. The archive view must therefore be created first. Each view is committed, and
	 * nothing happens without a connection.
	 */
	public void createOrRefreshWorkloadTestViews() throws SQLException{
		if(this.dba==null){
			return;
		}
		String sql;
		if(this.wlArch!=null){
			if(wlArchTest==null){
				this.wlArchTest=new SQLName(wlExecCfg.getSchemaName(),wlArch.getName()+"_"+cfgName.toUpperCase());
			}
			sql=	"CREATE OR REPLACE VIEW "+wlArchTest+" as\n "+
			"SELECT * from "+wlArch+this.getWorkloadFilterWhereCond();
			dba.execSQLStmt(sql);
			dba.commit();
		}
		// The values view is built only when the values archive relation exists.
		if(this.wlValuesArch!=null && getDba().objectExists(this.wlValuesArch, "RELATION")){
			if(wlValuesArchTest==null){
				this.wlValuesArchTest=new SQLName(wlExecCfg.getSchemaName(),wlValuesArch.getName()+"_"+cfgName.toUpperCase());
			}
			sql=	"CREATE OR REPLACE VIEW "+wlValuesArchTest+" as\n "+
				"SELECT V.* from "+wlValuesArch+" V,\n"+this.wlArchTest+" W \n"+
				" where W.APPL_ID=V.APPL_ID\n "+
				" and W.UOW_ID=V.UOW_ID\n"+
				" and W.ACTIVITY_ID=V.ACTIVITY_ID";
			dba.execSQLStmt(sql);
			dba.commit();
		}
		if(this.wlClobArch!=null){
			if(wlClobArchTest==null){
				this.wlClobArchTest=new SQLName(wlExecCfg.getSchemaName(),wlClobArch.getName()+"_"+cfgName.toUpperCase());
			}
			sql=	"CREATE OR REPLACE VIEW "+wlClobArchTest+" as\n "+
				"SELECT S.* from "+wlClobArch+" S,"+this.wlArchTest +" W\n"+
				" where W.STMT_TXT_DATA_TYPE='H'\n "+
				" and S.HASH_KEY=W.STMT_TEXT";
			dba.execSQLStmt(sql);
			dba.commit();
		}
	}
}
