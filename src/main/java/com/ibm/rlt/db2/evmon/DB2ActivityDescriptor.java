package com.ibm.rlt.db2.evmon;

import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.logging.LogMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Holds an entry for activity monitor. 
 */
public class DB2ActivityDescriptor extends SerializableBase {

	private static final long serialVersionUID = -7778921975313562064L;

	/* Activity must start after these activities have started: */
	private java.util.List<DB2ActivityDescriptor> startAfterStartActivities;

	/* Activity must start after finishes these activities: */
	private java.util.List<DB2ActivityDescriptor> startAfterEndActivities;

	/* Statement related to this activity: */
	private DB2ActivityPreparedStmt statement;

	/* APPL_ID column */
	private String applicationId;

	/* UOW_ID column */
	private int uowId;

	/* ACTIVITY_ID column */
	private long activityId;

	/* TIME_CREATED column */
	private Timestamp timeCreated;

	/* TIME_COMPLETED column */
	private Timestamp timeCompleted;

	/* AUTH_ID column */
	private String authId;

	/* DEFAULT_SCHEMA column */
	private String defaultSchema;

	/* Codepage id */
	private int codepageId;

	/* SQLCODE column */
	private int sqlcode;

	/* SQLSTATE column */
	private String sqlstate;

	/* Load data source if it is an load statemnt: */
	private File loadSource;

	private boolean commited;

	private int threadId;

	private int isolationLEvel;

	private boolean closeConnection;

	private SQLException replayException;

	private String replayApplicationId;

	private long replayExectime;

	private boolean skipped;

	private boolean started;

	private boolean executed;

	/**
	 * Returns original sql exeption if error code was zero in main exception. 
	 * @param e
	 * @return 1-st non-zero exception.
	 */
	public static Object[] getFirstNonZeroErrorCode(SQLException e) {
		// Returns { Integer code, String SQLSTATE }; callers cast element 0 to Integer. A nonzero
		// code on the top exception wins without walking the chain.
		int err = e.getErrorCode();
		String state = e.getSQLState();
		if (err != 0)
			return new Object[] { err, state };
		// SQLException's iterator walks the exception itself, then its causes and chained
		// exceptions. The loop stops at the first SQLException with a nonzero code. If every code
		// is zero, the values of the last SQLException seen are returned, so the code is 0.
		java.util.Iterator<Throwable> i = e.iterator();
		while (i.hasNext()) {
			Throwable x = i.next();
			if (x instanceof SQLException) {
				err = ((SQLException) x).getErrorCode();
				state = ((SQLException) x).getSQLState();
				if (err == 0)
					continue;
				break;
			}
		}
		return new Object[] { err, state };
	}

	/* (non-Javadoc)
	 * @see com.ibm.rlt.java.SerializableBase#init()
	 */
	public void init() throws ISerializable.InitException {
		super.init();
		// Throws NullPointerException if no statement has been set.
		statement.init();
	}// init

	/**
	 *  If replay result was ok and original exception was not exception OR 
	 * If replay result was NOT ok and replay exception code is same as original exception code.
	 * @return true if same outcome else false.
	 */
	public boolean isReplaySameOutcome() {
		// A null replayException means the replay succeeded, and sqlcode 0 means the original run
		// succeeded. Only error codes are compared, never SQLSTATE, so equal codes with different
		// states still count as the same outcome.
		if (replayException == null) {
			if (sqlcode != 0)
				return false;
			return true; // both were ok
		}
		// The replay failed here, so a successful original is a different outcome.
		if (sqlcode == 0)
			return false; // replay was not OK
		Object[] erst = getFirstNonZeroErrorCode(replayException);
		if (((Integer) erst[0]).intValue() == sqlcode)
			return true;
		return false;
	}

	/**
	 * @return true if was commited;
	 */
	public synchronized boolean isCommited() {
		return commited;
	}

	/**
	 * @param op
	 */
	public synchronized void setCommited(boolean op) {
		// Synchronized like the other replay-state flags, so a change made on one thread is seen
		// by readers on others.
		this.commited = op;
	}

	/**
	 * @return Returns the statement.
	 */
	public DB2ActivityPreparedStmt getStatement() {
		return statement;
	}// getStatement

	/**
	 * @param statement The statement to set.
	 */
	public void setStatement(DB2ActivityPreparedStmt statement) {
		this.statement = statement;
	}// setStatement

	/**
	 * @return Returns the applicationId.
	 */
	public String getApplicationId() {
		return applicationId;
	}// getApplicationId

	/**
	 * @param applicationId The applicationId to set.
	 */
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}// setApplicationId

	/**
	 * @return Returns the uowId.
	 */
	public int getUowId() {
		return uowId;
	}// getUowId

	/**
	 * @param uowId The uowId to set.
	 */
	public void setUowId(int uowId) {
		this.uowId = uowId;
	}// setUowId

	/**
	 * @return Returns the activityId.
	 */
	public long getActivityId() {
		return activityId;
	}// getActivityId

	/**
	 * @param activityId The activityId to set.
	 */
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}// setActivityId

	/**
	 * @return Returns the timeCreated.
	 */
	public Timestamp getTimeCreated() {
		return timeCreated;
	}// getTimeCreated

	/**
	 * @param timeCreated The timeCreated to set.
	 */
	public void setTimeCreated(Timestamp timeCreated) {
		this.timeCreated = timeCreated;
	}// setTimeCreated

	/**
	 * @return Returns the timeCompleted.
	 */
	public Timestamp getTimeCompleted() {
		return timeCompleted;
	}// getTimeCompleted

	/**
	 * @param timeCompleted The timeCompleted to set.
	 */
	public void setTimeCompleted(Timestamp timeCompleted) {
		this.timeCompleted = timeCompleted;
	}// setTimeCompleted

	/**
	 * @return Returns the authId.
	 */
	public String getAuthId() {
		return authId;
	}// getAuthId

	/**
	 * @param authId The authId to set.
	 */
	public void setAuthId(String authId) {
		this.authId = authId;
	}// setAuthId

	/**
	 * @return Returns the codepageId.
	 */
	public int getCodepageId() {
		return codepageId;
	}// getCodepageId

	/**
	 * @param codepageId The codepageId to set.
	 */
	public void setCodepageId(int codepageId) {
		this.codepageId = codepageId;
	}// setCodepageId

	/**
	 * @return Returns the sqlcode.
	 */
	public int getSqlcode() {
		return sqlcode;
	}// getSqlcode

	/**
	 * @param sqlcode The sqlcode to set.
	 */
	public void setSqlcode(int sqlcode) {
		this.sqlcode = sqlcode;
	}// setSqlcode

	/**
	 * @return Returns the sqlstate.
	 */
	public String getSqlstate() {
		return sqlstate;
	}// getSqlstate

	/**
	 * @param sqlstate The sqlstate to set.
	 */
	public void setSqlstate(String sqlstate) {
		this.sqlstate = sqlstate;
	}// setSqlstate

	/**
	 * @return Returns the loadSource.
	 */
	public synchronized File getLoadSource() {
		return loadSource;
	}// getLoadSource

	/**
	 * @param loadSource The loadSource to set.
	 */
	public synchronized void setLoadSource(File loadSource) {
		this.loadSource = loadSource;
	}// setLoadSource

	/**
	 * @return Returns the threadId.
	 */
	public int getThreadId() {
		return threadId;
	}

	/**
	 * @param threadId The threadId to set.
	 */
	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	/**
	 * @return Returns the isolationLEvel.
	 */
	public int getIsolationLEvel() {
		return isolationLEvel;
	}

	/**
	 * @param isolationLEvel The isolationLEvel to set.
	 */
	public void setIsolationLEvel(int isolationLEvel) {
		this.isolationLEvel = isolationLEvel;
	}

	/**
	 * @return Returns the closeConnection.
	 */
	public boolean doCloseConnection() {
		return closeConnection;
	}

	/**
	 * @param closeConnection The closeConnection to set.
	 */
	public void setCloseConnection(boolean closeConnection) {
		this.closeConnection = closeConnection;
	}

	/**
	 * @return Returns the replayException.
	 */
	public SQLException getReplayException() {
		return replayException;
	}

	/**
	 * @return Returns the replayApplicationId.
	 */
	public String getReplayApplicationId() {
		return replayApplicationId;
	}

	/**
	 * @param replayApplicationId The replayApplicationId to set.
	 */
	public void setReplayApplicationId(String replayApplicationId) {
		this.replayApplicationId = replayApplicationId;
	}

	/**
	 * @param replayException The replayException to set.
	 */
	public void setReplayException(SQLException replayException) {
		this.replayException = replayException;
	}

	/**
	 * @return Returns the replayExectime.
	 */
	public long getReplayExectime() {
		return replayExectime;
	}

	/**
	 * @param replayExectime The replayExectime to set.
	 */
	public void setReplayExectime(long replayExectime) {
		this.replayExectime = replayExectime;
	}

	/**
	 * @return Returns the defaultSchema.
	 */
	public String getDefaultSchema() {
		return defaultSchema;
	}

	/**
	 * @param defaultSchema The defaultSchema to set.
	 */
	public void setDefaultSchema(String defaultSchema) {
		this.defaultSchema = defaultSchema;
	}

	/**
	 * Checks if this activity overlaps with specified activity in time.
	 * @param act the activity to check overlap for.
	 * @return true if this activity overlaps with other in time.
	 */
	public boolean overlaps(DB2ActivityDescriptor act) {
		long start1 = this.getTimeCreated().getTime();
		long end1 = this.getTimeCompleted().getTime();
		long start2 = act.getTimeCreated().getTime();
		long end2 = act.getTimeCompleted().getTime();

		// Endpoints are inclusive, so 10-20 and 20-30 overlap. The third clause catches the other
		// activity lying wholly inside this one: for 10-20 against 12-15 the first two clauses are
		// false and only it matches. Both activities need non-null created and completed times, or
		// getTime() throws.
		if (((start1 >= start2) && (start1 <= end2)) || ((end1 >= start2) && (end1 <= end2))
				|| ((start2 >= start1) && (start2 <= end1)))
			return true;
		return false;
	}

	/**
	 * @return primary key for this object. 
	 */
	public String getActivityPK() {
		// Example: applicationId "A", uowId 3, activityId 17 gives "A,3,17". A null applicationId
		// becomes the text "null" rather than throwing.
		return new StringBuilder(String.valueOf(applicationId)).append(',').append(uowId).append(',').append(activityId).toString();
	}

	/**
	 * @return Returns the started.
	 */
	public synchronized boolean isStarted() {
		return started;
	}

	/**
	 * @param started The started to set.
	 */
	public synchronized void setStarted(boolean started) {
		this.started = started;
	}
	
	/**
	 * @return Returns the skipped.
	 */
	public synchronized boolean isSkipped() {
		return skipped;
	}

	/**
	 * @param skipped The skipped to set.
	 */
	public synchronized void setSkipped(boolean skipped) {
		this.skipped = skipped;
		// Dependencies are dropped whether skipped is set to true or false.
		clearDependencies();
	}

	/**
	 * @return startAfterStartActivities activities.
	 */
	public java.util.List<DB2ActivityDescriptor> getStartAfterStartActivities() {
		return startAfterStartActivities;
	}// getStartAfterStartActivities

	/**
	 * @param startAfterStartActivity the startAfterStartActivity to add
	 */
	public void addStartAfterStartConstraint(DB2ActivityDescriptor startAfterStartActivity) {
		// The list is created on first use; the same activity can be added more than once.
		if (startAfterStartActivities == null)
			startAfterStartActivities = new java.util.ArrayList<DB2ActivityDescriptor>();
		this.startAfterStartActivities.add(startAfterStartActivity);
	}

	/**
	 * @return startAfterEndActivities activities.
	 */
	public java.util.List<DB2ActivityDescriptor> getStartAfterEndActivities() {
		return startAfterEndActivities;
	}// getStartAfterEndActivities

	/**
	 * @param startAfterEndActivity the startAfterEndActivity to add
	 */
	public void addStartAfterEndConstraint(DB2ActivityDescriptor startAfterEndActivity) {
		// Created lazily, like the start list; duplicates are kept.
		if (startAfterEndActivities == null)
			startAfterEndActivities = new java.util.ArrayList<DB2ActivityDescriptor>();
		this.startAfterEndActivities.add(startAfterEndActivity);
	}

	/**
	 * Tells if this activity is start dependent on given activity.
	 * @param a
	 * @return true if depends on given activity
	 */
	public synchronized boolean hasDependency(DB2ActivityDescriptor a, boolean cascade, int depth, int maxDepth) {
		// The depth limit only applies when cascading; it bounds recursion if dependencies form a
		// cycle. Without cascade only direct dependencies are checked and depth is ignored. Each
		// recursive call also takes the lock of the dependency it visits.
		if (cascade && depth > maxDepth)
			return false;
		if (startAfterEndActivities != null) {
			// End dependencies are checked before start dependencies; either list matching is
			// enough.
			if (startAfterEndActivities.contains(a))
				return true;
			if (cascade) {
				for (DB2ActivityDescriptor cd : startAfterEndActivities) {
					if (cd.hasDependency(a, cascade, depth + 1, maxDepth))
						return true;
				}
			}
		}
		if (startAfterStartActivities != null) {
			if (startAfterStartActivities.contains(a))
				return true;
			if (cascade) {
				for (DB2ActivityDescriptor cd : startAfterStartActivities) {
					if (cd.hasDependency(a, cascade, depth + 1, maxDepth))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return true if was executed
	 */
	public synchronized boolean isExecuted() {
		return executed;
	}

	/**
	 * Not synchronized itself; the callers shown hold this object's lock. clear() also empties any
	 * list a caller already got from the getters, since they return the same reference.
	 */
	void clearDependencies() {
		if (startAfterEndActivities != null) {
			this.startAfterEndActivities.clear();
			this.startAfterEndActivities = null;
		}
		if (startAfterStartActivities != null) {
			this.startAfterStartActivities.clear();
			this.startAfterStartActivities = null;
		}
	}

	/**
	 * Marks this activity as executed.
	 */
	public synchronized void setExecuted() {
		// Repeated calls are no-ops, so dependencies are cleared only on the first call.
		if (this.executed)
			return;
		this.executed = true;
		clearDependencies();
	}

	/**
	 * Checks if this activity can start given dependencies.
	 * @return true if can execute;
	 */
	public boolean canBeExecuted() {
		// Once an activity is executed or skipped its lists are null, so this returns true. Only
		// the first unmet dependency is logged before returning false. Start dependencies are
		// checked before end dependencies.
		boolean sase = IsEmptyMethod.isEmpty(startAfterStartActivities);
		boolean saee = IsEmptyMethod.isEmpty(startAfterEndActivities);

		if (sase && saee)
			return true;

		/* check start events are done: */
		if (!sase) {
			for (DB2ActivityDescriptor a : startAfterStartActivities) {
				// A start dependency only needs to have started, not finished.
				if (!a.isStarted()) {
					LogMethod.info("Activity key:", getActivityPK(), " waits for start of activity:", a.getActivityPK());
					return false;
				}
			}// for
		}
		/* check end events are done: */
		if (!saee) {
			for (DB2ActivityDescriptor a : startAfterEndActivities) {
				// An end dependency must be marked executed.
				if (!a.isExecuted()) {
					LogMethod.info("Activity key:", getActivityPK(), " waits for end of activity:", a.getActivityPK());
					return false;
				}
			}// for
		}
		return true;
	}

	/**
	 * Default constructor.
	 */
	public DB2ActivityDescriptor() {

	}

	/* Returns this activity as XML-like text */
	public String toString() {
		// Values are written without escaping, so quotes in fields can break the XML-like form. A
		// null statement prints as "null".
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bout);
		out.println("<activity clsid=\"9193ad82-2a89-489e-ac9a-f879ab72acbe\"");
		out.println("  appl_id='" + this.applicationId + "'");
		out.println("  uow_id='" + uowId + "'");
		out.println("  activity_id='" + activityId + "'");
		out.println("  codepage_id='" + codepageId + "'");
		out.println("  auth_id='" + authId + "'");
		out.println("  sqlcode='" + sqlcode + "'");
		out.println("  sqlstate='" + sqlstate + "'");
		out.println("  time_created='" + timeCreated + "'");
		out.println("  time_completed='" + timeCompleted + "'");
		out.println("  threadId='" + threadId + "'");
		out.println(">");

		out.println(statement);

		if (startAfterEndActivities != null || startAfterStartActivities != null) {
			out.println("<deps>");
			if (startAfterEndActivities != null) {
				for (DB2ActivityDescriptor a : startAfterEndActivities) {
					// Start-after-end entries are indented by one space; start-after-start entries
					// are not.
					out.print(" <sae>");
					out.print(a.getActivityPK());
					out.println("</sae>");
				}// for
			}
			if (startAfterStartActivities != null) {
				for (DB2ActivityDescriptor a : startAfterStartActivities) {
					out.print("<sas>");
					out.print(a.getActivityPK());
					out.println("</sas>");
				}// for
			}
			out.println("</deps>");
		}
		return bout.toString();
	}// toString

}// DB2ActivityDescriptor
