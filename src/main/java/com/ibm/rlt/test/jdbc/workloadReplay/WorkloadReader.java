/*
 * Reads recorded workload activities from database archive tables in batches and hands them to
 * per-thread WorkloadExecutor queues for replay. Each worker pass in onePassRun checks suspension,
 * the connection and heap headroom, makes sure a block query is open, and calls loadNextBatch.
 * That method turns rows into activity descriptors, fills in SQL text from the statement archive
 * and, when a values archive exists, parameter values. Each activity gets timing constraints
 * against those still in activitiesBuffer and is kept there; once more than activityInitCacheSize
 * have been counted, the buffer is flushed to the executors and new activities are also enqueued
 * directly. An empty batch flushes what is left and marks reading finalized; onePassRun then
 * closes the connection and moves to STOPPED.
 */
package com.ibm.rlt.test.jdbc.workloadReplay;

import com.ibm.rlt.RLTInstrumentationAgent;
import com.ibm.rlt.db2.evmon.DB2ActivityDescriptor;
import com.ibm.rlt.db2.evmon.DB2ActivityPreparedStmt;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.javaTextView.WriteString;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.jdbc.JDBCWorker;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetIntMethod;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.test.jdbc.workloadReplay.ReplayWorkloadJDBCWorker.EXEC_STATE;
import com.ibm.rlt.worker.IWorkerContainer;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkloadReader extends JDBCWorker {

	private static final long serialVersionUID = 2292757088708447323L;

	private EXEC_STATE rqState=null;
	private EXEC_STATE state=EXEC_STATE.IDLE;
	private DBAccess.BlockQueryInfo blockQuery;              //The query used to read from WORKLOAD and stmt source tables

	/**
	 * Last activity handed to addActivity; passed to openWorkloadBlockQuery whenever the block
	 * query is reopened, and logged when it is reset.
	 */
	private DB2ActivityDescriptor lastLoadedActivity;

	private int activityQueuedCount;

	/**
	 * Read once from the environment variable DB_WLT_REPLAY_STMT_READ_MAX_BLK_SIZE, falling back
	 * to 100, and given to openWorkloadBlockQuery as the batch size.
	 */
	private int maxBlocRecords= GetIntMethod.getInt("DB_WLT_REPLAY_STMT_READ_MAX_BLK_SIZE",System.getenv(),100); //the max number of records read on each workload read step

	/**
	 * Threshold on activityQueuedCount: with the default 1000, activities 1 to 1001 are only
	 * buffered, and adding the 1002nd (count 1001 > 1000) flushes the buffer and enqueues it
	 * directly.
	 */
	private int activityInitCacheSize = GetIntMethod.getInt("DB_WLT_REPLAY_STMT_CACHE_INIT_SIZE",System.getenv(),1000); //the minimum size of the short list
	private boolean processingException;

	/**
	 * Once true, onePassRun and loadNextBatch do nothing further.
	 */
	private boolean stmtReadAndQueuedFinalized;

	/**
	 * Dependency computation scans this list while flush, add and removeExecutedActivity change
	 * it, hence the synchronized wrapper.
	 */
	private List<DB2ActivityDescriptor> activitiesBuffer = Collections.synchronizedList(new ArrayList<DB2ActivityDescriptor>());

	/**
	 * When false, no values query runs and statements keep no parameter values.
	 */
	private boolean workloadValues;
	private boolean suspendedActivity;

	private String testCfgName;

	private int rpl_process_id;
	private int rpl_thread_count;
	private SQLName wlClobArch;
	private SQLName wlValuesArch;

	/**
	 * Indexed by activity thread id in enqueueActivity; ids at or above rpl_thread_count are
	 * rejected before indexing.
	 */
	private List<WorkloadExecutor> wlExecutors;

	static final int M10MEG = 10485760;

	public WorkloadReader(IWorkerContainer container,String dbAlias,WorkloadTestCfg cfg,List<WorkloadExecutor> wlExecutors)  throws SQLException {
		super(container, WorkloadReader.class.getSimpleName(), dbAlias);
		setThreadWorkCycleTimeMS(100);
		// Starting suspended means onePassRun reads nothing until setSuspendedActivity(false) is
		// called.
		suspendedActivity=true;
		testCfgName=cfg.getCfgName();
		rpl_process_id=cfg.getRplProcessId();
		rpl_thread_count = cfg.getRplThreadCount();
		activityQueuedCount = 0;

		activitiesBuffer.clear();
		wlClobArch=cfg.getWlClobArch();
		wlValuesArch=cfg.getWlValuesArch();
		workloadValues=cfg.isWlValuesArchExists();
		this.wlExecutors=wlExecutors;

		// Assigned directly rather than through setExecState, so the 100 ms cycle set above stays
		// until the next transition.
		state=EXEC_STATE.EXEC;
		if (LogMethod.isWarningLoggable()) LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][8eaf3f28-c61d-4b11-9ca5-3bffb6800c25][Start reading statements for test][",testCfgName,"][wlValuesArch][",wlValuesArch,"][",workloadValues,"][wlClobArch][",wlClobArch,"]");
	}

	/**
	 * Returns false when reading should end: the reader was already finalized, the source is
	 * exhausted, or processing failed while the connection is still valid. An exception on a
	 * broken connection returns true so a later pass retries instead of stopping.
	 */
	boolean loadNextBatch() {
		if (isStmtReadAndQueuedFinalized()) return false; //precondition error, read was already finalized!
		List<DB2ActivityDescriptor> acts=new ArrayList<>();
		Set<String> stmtHashes=new HashSet<>();
		List<Object[]> rs=null;
		try {

			// Locked on the query object because resetBlockQuery closes it under the same lock.
			synchronized (blockQuery) {
				rs=blockQuery.getNextBatch();
			}

			// Exhaustion flushes every remaining buffered activity even if the threshold was never
			// reached, so short workloads are still replayed.
			if (IsEmptyMethod.isEmpty(rs)) { //read finalized case
				blockQuery.close();
				blockQuery=null;

				enqueueFlushActivityCache();

				setStmtReadAndQueuedFinalized(true);
				return false;
			}
			if (LogMethod.isWarningLoggable()) LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][2f179dfa-f110-4566-811d-e1bdd7ba23b5][New stmt batch read count][",rs.size(),"]");
			for (Object[] row : rs) {
				// Column 12 holds the statement hash key; rows without one are skipped and never
				// counted or buffered.
				if (row[12]==null) continue;
				DB2ActivityDescriptor act = new DB2ActivityDescriptor();
				act.setApplicationId((String)row[0]);
				act.setUowId(GetIntMethod.getInt(row[1],0));
				act.setActivityId((Long)row[2]);
				act.setAuthId((String)row[3]);
				act.setTimeCreated((Timestamp)row[4]);
				act.setTimeCompleted((Timestamp)row[5]);
				act.setCodepageId(GetIntMethod.getInt(row[6],0));
				act.setSqlcode(GetIntMethod.getInt(row[7],0));
				act.setSqlstate((String)row[8]);
				act.setIsolationLEvel(GetIntMethod.getInt(row[10],-1));
				act.setThreadId(GetIntMethod.getInt(row[13],0));
				act.setDefaultSchema((String)row[14]);

				// A set, so each statement body is fetched once per batch even when several
				// activities share a hash.
				stmtHashes.add((String)row[12]);
				DB2ActivityPreparedStmt stmt = new DB2ActivityPreparedStmt((String)row[12]);
				act.setStatement(stmt);
				acts.add(act);
			}
			// If every row lacked a hash, no body or value query runs; returning true lets the
			// next pass read the following batch.
			if (acts.isEmpty()) return true;
			rs =loadStmtBodies(stmtHashes);

			for (DB2ActivityDescriptor a : acts) {
				DB2ActivityPreparedStmt stmt=a.getStatement();

				stmt.setSql(getSQLText(stmt.getSqlhashKey(), rs));
			}

			if (workloadValues) {
				rs=loadStmtsValue(acts);
				if (!IsEmptyMethod.isEmpty(rs)) {
					for (DB2ActivityDescriptor a : acts) {
						loadValuesForStmt(a,rs);
					}
				}
			}
			// flushed limits the buffer flush to once per batch, at the first activity past the
			// threshold; every later activity in the batch is enqueued directly as well as
			// buffered.
			boolean flushed=false,enqueue=false;
			for (DB2ActivityDescriptor a : acts) {
				a.getStatement().setGenerateLobs(true);
				try {
					// An activity whose initialization fails is logged and skipped, so it is not
					// counted, not a dependency and not recorded as lastLoadedActivity.
					a.initOnce();
					enqueue=activityQueuedCount>activityInitCacheSize;
					if (enqueue && !flushed) {
						enqueueFlushActivityCache();
						flushed=true;
					}
					lastLoadedActivity=a;
					addActivity(a,enqueue);
				} catch (ISerializable.InitException e) {
					LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][6033bbe4-e3af-4eed-adcc-d2243f86a9d4][Invalid activity detected][",e.getMessage(),"][Activity key][",a.getActivityPK(),"]");
				}
			}
			return true;
		} catch (Exception e) {
			// With a dead connection the error falls through to return true, leaving onePassRun to
			// wait for a valid connection.
			if (!isDBConnectionValid()) {
			} else {
				processingException=true;
				LogMethod.severe("Workload records load exception:", e);
				return false;
			}
		}
		return true;
	}

	/**
	 * Joins the line column of every matching body row, each followed by the platform line
	 * separator, so a three-line body yields three lines with a trailing separator. Order comes
	 * from loadStmtBodies sorting by hash and line number; a null hash or no match gives null.
	 */
	String getSQLText(String hash,List<Object[]> rs) {
		if (hash==null) return null;
		StringBuilder sb=new StringBuilder();

		for (Object[] row : rs) {
			if (hash.equals(row[0])) {
				sb.append(row[2]);
				sb.append(System.lineSeparator());
			}
		}
		return sb.length()==0 ? null: sb.toString();
	}
	/**
	 * One VALUES row per non-null hash, doubling single quotes: hashes a and b'c give
	 * ('a'),('b''c'). loadNextBatch only calls this with at least one hash, as an empty set would
	 * leave the VALUES list empty.
	 */
	List<Object[]> loadStmtBodies(Set<String> hashes) throws SQLException{
		StringBuilder sb=new StringBuilder();
		boolean first=true;
		for (String h : hashes) {
			if (h==null) continue;
			if (first) {
				first=false;
			} else {
				sb.append(',');
			}
			sb.append("('");
			sb.append(h.replace("'", "''"));
			sb.append("')\n");
		}

    return getDba().queryObjectRows(new StringBuilder(
			 "--STMTUUID:17fa1815-9343-4330-9b1a-b7db34b2e57a\n"+
			 "with keys(key) as (values \n").append(sb).append(") \n")
			 .append("select hash_key,line_nrz,line from ").append(wlClobArch).append(" s,keys\n")
			 .append(" where s.hash_key=keys.key\n")
			 .append(" order by 1,2").toString());

	}

	/**
	 * Collects, in result order, the type and value of every row matching the activity's
	 * application id, unit of work and activity id; loadStmtsValue sorts by value index, so arrays
	 * follow parameter positions. Matching uses equals against a boxed Integer and Long, so rows
	 * match only when the driver returns those types. An isnull flag equal to Integer 1 gives a
	 * null value; arrays are set only if some row matched.
	 */
	void loadValuesForStmt(DB2ActivityDescriptor act,List<Object[]> rs) {

		List<Object> values=new ArrayList<>();
		List<String> types=new ArrayList<>();
		String apid=act.getApplicationId();
		int uow=act.getUowId();
		long actid=act.getActivityId();

		for (Object[] row : rs) {
			if (
					row[0].equals(apid) &&
					row[1].equals(uow) &&
					row[2].equals(actid)) {
				types.add(row[5]==null ? null : row[5].toString()); //STMT_VALUE_TYPE
				values.add(row[4].equals(1)  //STMT_VALUE_ISNULL
								 ? null
								 : row[7] //STMT_VALUE_DATA
						 );
			}
		}
		if (values.size()>0) {
			act.getStatement().setValues(values.toArray(new Object[values.size()]));
		}
		if (types.size()>0) {
			act.getStatement().setValueTypes(types.toArray(new String[types.size()]));
		}
	}

	/**
	 * Result columns are 0 appl_id, 1 uow_id, 2 activity_id, 3 index, 4 isnull flag, 5 type, 6
	 * data type, 7 data, the layout loadValuesForStmt reads. A null application id is written as
	 * the text null by String.valueOf.
	 */
	List<Object[]> loadStmtsValue(List<DB2ActivityDescriptor> acts) throws SQLException {
		StringBuilder sb=new StringBuilder();

		boolean first=true;
		for (DB2ActivityDescriptor a : acts) {
			if (first) {
				first = false;
			} else {
				sb.append(',');
			}
			sb.append("('");
			sb.append(String.valueOf(a.getApplicationId()).replace("'", "''"));
			sb.append("',");
			sb.append(a.getUowId());
			sb.append(',');
			sb.append(a.getActivityId());
			sb.append(")\n");
		}

    String q="--STMTUUID:485ce6ce-2688-41a7-8674-cd000a8b4092\n"
			+ "with keys(appl_id,uow_id,activity_id) as (values \n"
			+ sb.toString()
			+ ") \n"
			+ "select distinct v.appl_id,"
			+ " v.uow_id,"
			+ " v.activity_id,"
			+ " STMT_VALUE_INDEX,"
			+ " STMT_VALUE_ISNULL,"
			+ " STMT_VALUE_TYPE,"
			+ " STMT_VALUE_DATA_TYPE,"
			+ " STMT_VALUE_DATA \n"
		  + " from "+wlValuesArch+" v,keys\n"
		  + " where v.appl_id     = keys.appl_id\n "
		  + "   and v.uow_id      = keys.uow_id\n "
		  + "   and v.activity_id = keys.activity_id \n"
			+ " order by 1,2,3,4";
    return getDba().queryObjectRows(q);

	}

	public EXEC_STATE getExecState() {
		return state;
	}

	/**
	 * Leaving EXEC closes the configuration, which finalizes reading, resets the block query and
	 * closes the connection. The worker then cycles every 10 ms in EXEC and 300 ms otherwise;
	 * setting the current state again does nothing.
	 */
	public synchronized void setExecState(EXEC_STATE rpl_state_) {
		if (state.equals(rpl_state_)) return;

		if (LogMethod.isSevereLoggable()) {
			LogMethod.severe("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][4baecd5a-d12d-4d04-9dd4-02d48c45b506][Switch state from][",state,"][to][",rpl_state_,"][thread][",getName(),"]");
		}
		if (state.equals(EXEC_STATE.EXEC)) {
			closeConfig();
		}
		state=rpl_state_;

		if (state.equals(EXEC_STATE.EXEC)) {
			setThreadWorkCycleTimeMS(10);
		} else {
			setThreadWorkCycleTimeMS(300);
		}
	}

	/**
	 * Out-of-range thread ids are logged and the activity dropped, yet true is returned; callers
	 * in this class ignore the result.
	 */
	public boolean enqueueActivity(DB2ActivityDescriptor act) {
		if (act.getThreadId() >= rpl_thread_count) {
			if (LogMethod.isSevereLoggable()) LogMethod.severe("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][8d6b2d6f-24ec-49b8-9646-a39bef8312ea][Workload Replay Config Error, Activity threadId exceedes thread count][",rpl_thread_count,"][act:\n", act);
			return true;
		}
		WorkloadExecutor wlx=wlExecutors.get(act.getThreadId());
		return wlx.addActivity(act);
	}

	/**
	 * Copies and clears under the list lock so no add or removal slips in between, then enqueues
	 * outside the lock; the unlocked size check only skips an empty buffer.
	 */
	public void enqueueFlushActivityCache(){
		if (activitiesBuffer.size()>0) {
			List<DB2ActivityDescriptor> snapshot;
			synchronized (activitiesBuffer) {
				snapshot=new ArrayList<>(activitiesBuffer);
				activitiesBuffer.clear();
			}
			for (DB2ActivityDescriptor ca : snapshot) {
				enqueueActivity(ca);
			}
		}
	}

	public boolean hasEnoughMemory() {
		Runtime rt=Runtime.getRuntime();
		// Headroom is max heap minus used heap: max 1024 MiB, total 800, free 100 gives 700 used
		// and 324 free, so true.
		if (rt.maxMemory() - (rt.totalMemory() - rt.freeMemory()) > 200L*1048576) return true; // at least 200 MB free memory
		return false;
	}

	public void removeExecutedActivity(DB2ActivityDescriptor a) {
		activitiesBuffer.remove(a);
	}

	/**
	 * Dependencies are computed before the activity joins the buffer, so it never depends on
	 * itself; the count grows whether or not it is enqueued.
	 */
	public void addActivity(DB2ActivityDescriptor act,boolean enqueue) {
		activityQueuedCount++;
		computeActivityDependencies(act);
		activitiesBuffer.add(act);
		if (enqueue) {
			enqueueActivity(act);
		}
	}
	/**********************************************************************************
	 * Computes dependencies of a newly added activity against the buffered ones:
	 *
	 * 1. It starts after the end of the latest buffered activity that completed
	 * before it was created
	 * 2. It starts after the start of every buffered activity created at or after
	 * its own creation time
	 **********************************************************************************/
	public void computeActivityDependencies(
		DB2ActivityDescriptor a) {
		// The scan runs from the end, so the single end dependency is the first completed activity
		// met, not necessarily the latest-completed one. Example: new activity created at 100,
		// buffer X(10-50), Y(60-90), Z(95-120), W(100-110): W gets start-after-start, Z overlaps
		// and gets none, Y gets the end link, X is skipped.
		int sz = activitiesBuffer.size();
		long act=a.getTimeCreated().getTime();
		boolean hasEndDep=false;
		for (int i = sz-1; i >=0; i--) {

			// the buffer may shrink concurrently, so the index can be out of range
			DB2ActivityDescriptor da = null;
			try {
				da = activitiesBuffer.get(i);
			} catch (Throwable e) {
			}
			if (da != null) {
				if (da.getTimeCompleted().getTime() <= act) {
					if (!hasEndDep) {
						a.addStartAfterEndConstraint(da);
						hasEndDep = true;
					}
				} else if (da.getTimeCreated().getTime() >= act) {
					a.addStartAfterStartConstraint(da);
				}
			}
		}
	}
	public int getMaxBlocRecords() {
		return maxBlocRecords;
	}
	public void setMaxBlocRecords(int maxBlocRecords) {
		this.maxBlocRecords = maxBlocRecords;
	}

	public boolean isProcessingException() {
		return processingException;
	}
	public void setProcessingException(boolean processingException) {
		this.processingException = processingException;
	}

	/**
	 * Marks reading finalized before closing the connection, so onePassRun returns early
	 * afterwards.
	 */
	void closeConfig() {
		if (LogMethod.isWarningLoggable()) LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][5c3226fb-9176-4479-9aeb-f246f4d8d2f2][Finished reading all statements for test][",testCfgName,"]");
		resetBlockQuery();
		setStmtReadAndQueuedFinalized(true);
		closeDBConnection();
	}
	@Override
	public void beforeStart() throws Exception {
	}
	/**
	 * Opens a query only when none is open, through the configuration of the parent, which must be
	 * a ReplayWorkloadJDBCWorker. Returns false only on SQLException; a null configuration leaves
	 * the query null but returns true.
	 */
	boolean ensureBlockQuery(){
		if (blockQuery==null) {
			try {
				WorkloadTestCfg cfg;
				cfg=((ReplayWorkloadJDBCWorker)getParent()).getWlTestCfg();
				if (cfg != null) {
					blockQuery=cfg.openWorkloadBlockQuery(getDba(),maxBlocRecords,lastLoadedActivity);
				}
			} catch (SQLException e) {
				LogMethod.severe("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][b3fc3cb5-6cc2-459a-91c9-935f6195accf]",e);
				return false;
			}
		}
		return true;
	}
	/**
	 * The lock keeps the query from being closed while loadNextBatch fetches from it; the next
	 * ensureBlockQuery reopens it.
	 */
	void resetBlockQuery(){
		if (blockQuery!=null) {
			synchronized (blockQuery) {
				LogMethod.severe("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][b5f9a0f9-aa8e-470b-8e61-e4ceac741741]Reseting block query, last activity read pk:",lastLoadedActivity == null ? null : lastLoadedActivity.getActivityPK());
				blockQuery.close();
				blockQuery=null;
			}
		}
	}
	@Override
	public void afterDBConnect() throws SQLException {
		// Reopening here lets reading resume after a reconnect.
		ensureBlockQuery();
	}
	@Override
	public void beforeClose() {
		resetBlockQuery();
	}
	@Override
	public void onePassRun() throws Exception {
		try {
			if (isSuspendedActivity() || isStmtReadAndQueuedFinalized()) return;

			if (!isDBConnectionValid()) {
				LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][3fd00159-9b0f-474c-9b17-bb47f6289f32][Stmt Reader:Invalid database connection!]");
				// A broken connection postpones the next attempt by 30 seconds.
				setNextRunTimeMS(System.currentTimeMillis() + 30000);
				return;
			}
			switch (state) {
				case IDLE:
				case EXEC:
					// Low memory delays the next read by one second and requests a collection
					// instead of loading more rows.
					if (!hasEnoughMemory()) {
						LogMethod.warning("[eeaf075c-e4c4-4444-838b-b89f94a3c22f][2588c1d2-2c23-46ac-90c8-d2607b109f2a][Not enough memory! Skipping load more activity records for 1 second!]");
						setNextRunTimeMS(System.currentTimeMillis() + 1000);
						Runtime.getRuntime().gc();
						break;
					} else if (ensureBlockQuery()) {
						// A false result with a valid connection ends reading; with a broken one
						// the state is kept so a later pass can retry.
						if (!loadNextBatch()) {
							if (isDBConnectionValid()) {
								closeConfig();
								setExecState(EXEC_STATE.STOPPED);
							}
						}
					}
					break;
				case STOPPED:
					stopProcessing();
					break;
				default:
					// Any other state is reset to IDLE, which is handled like EXEC on the next
					// pass.
					setExecState(EXEC_STATE.IDLE);
			}
		} catch (Throwable x) {
			LogMethod.warning(getWorkerName(),"[eeaf075c-e4c4-4444-838b-b89f94a3c22f][97ccafbe-ed12-4e3c-a35c-a907993a134c][StmtReader][error]",x.getMessage(),"]\n",x);
			// Resetting after any error makes the next pass reopen the block query.
			resetBlockQuery();
		}
	}
	@Override
	public void beforeStop() throws Exception {
		// Reading is finalized and the connection closed before the superclass stop logic runs.
		closeConfig();
		super.beforeStop();
	}

	public int getActivityQueuedCount() {
		return activityQueuedCount;
	}

	public int getActivityInitCacheSize() {
		return activityInitCacheSize;
	}

	public void setActivityInitCacheSize(int activityInitCacheSize) {
		this.activityInitCacheSize = activityInitCacheSize;
	}
	public int getBufferedActivityCount(){
		return activitiesBuffer == null ? 0 : activitiesBuffer.size();
	}
	public long getBufferedActivityMemorySize(){
		// Measures the buffer deeply, including the descriptors it holds, through the
		// instrumentation agent.
		return RLTInstrumentationAgent.getObjectSizeDeep(activitiesBuffer);
	}
	public EXEC_STATE getRqState() {
		return rqState;
	}
	public void setRqState(EXEC_STATE rqState) {
		this.rqState = rqState;
	}

	public boolean isStmtReadAndQueuedFinalized() {
		return stmtReadAndQueuedFinalized;
	}
	public void setStmtReadAndQueuedFinalized(boolean value) {
		stmtReadAndQueuedFinalized = value;
	}

	public synchronized boolean isSuspendedActivity() {
		return suspendedActivity;
	}

	public synchronized void setSuspendedActivity(boolean suspendedActivity) {
		this.suspendedActivity=suspendedActivity;
	}

	@Override
	public String toString() {
		// Renders the listed properties as one XML tag.
		return WriteString.toSingleXMLTag(this, WorkloadReader.class.getSimpleName(),1,
			 "execState",
			 "suspendedActivity",
			 "activityQueuedCount",
			 "bufferedActivityCount",
			 "activityInitCacheSize",
			 "threadWorkCycleTimeMS");
	}
}
