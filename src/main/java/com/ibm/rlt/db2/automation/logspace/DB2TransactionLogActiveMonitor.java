/*
 * Polls DB2 transaction log usage per member on a timer and tracks, per member, which application
 * handle holds the oldest transaction. When that same handle is seen on two passes in a row, it
 * checks its elapsed time against a limit, and checks log utilization against a percentage. A
 * log-space hit switches polling to a shorter interval, queries long-running units of work and, if
 * enabled, forces each one off. Every query row is also echoed as a CSV line to a segmented file
 * or to stdout. beforeStart must run first, because it creates the connection and the output
 * stream that onePassRun and both query methods use.
 */
package com.ibm.rlt.db2.automation.logspace;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.GetResourceAsStringMethod;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.worker.Worker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DB2TransactionLogActiveMonitor extends Worker {

	private static final long serialVersionUID = 7483715742951972586L;

	/**
	 * One row of the long-running-transaction query, filled positionally from columns 0 to 7 in
	 * getUOWInfo.
	 */
	private class UOWInfo {
		long monTime; // UTC
		int member;
		int uowId;
		Long appHandle;
		long appElapsedTime; // current uow time
		Long logUsed; // current uow space usage
		String applName;
		String userId;
	}

	/**
	 * One row of the log info query; appStartTime is filled from column 0, the monitor time
	 * column.
	 */
	private class MemberLogInfo {
		long appStartTime; // UTC
		int member;
		double logUtlPrc;
		Long appHandle; // app. holding "oldest transaction
		int appElapsedTime; // holding "oldest transacton" time (in sec)
		Long currentActiveLog;
		Long firstActiveLog;
		Long lastActiveLog;
	}

	/**
	 * True while polling at primaryCheckCycleSec; onePassRun clears it when it switches to the
	 * secondary delay, so the primary delay is restored only once.
	 */
	private boolean primaryCycle = true;
	private String dbAlias;
	private String logDestination;

	/**
	 * Lines per output segment before writeLogEOL rolls the file; openLog sets it to -1 for a
	 * ".csv" destination, which turns counting off.
	 */
	private int logMaxSize = 1_000_000;
	private int logSegId = 0;

	private int primaryCheckCycleSec = 30;
	private int secondaryCheckCycleSec = 5;
	private int maxTransactionTimeSec = 15 * 60; // 15 min Maximum transaction
													// time
	private int maxLogUtlPercent = 90; // percent of log space used

	private boolean forceOfenders = false; // when set stop long running
											// transactions

	private volatile DBAccess dba;
	private volatile PrintStream out;
	/**
	 * Lines written to the current segment, including the two header lines added by openLog.
	 */
	private int outLno = 0;

	static final int CURRENT_MEMBER = -1; // get log info from CURRENT source
											// member
	static final int ANY_MEMBER = -2; // get log info from ANY source member

	/**
	 * Sent as the only parameter of the log info query; CURRENT_MEMBER and ANY_MEMBER are the
	 * values defined here.
	 */
	private int memberSpan = ANY_MEMBER;
	private MemberLogInfo[] lastLogInfo;

	/**
	 * Member id to the handle last seen holding the oldest transaction there; time and log-space
	 * checks run only when a pass sees the same handle again.
	 */
	private Map<Integer, Long> highTranTimeAppHandle = new HashMap<>();

	private static String getTransactionLogInfoSQL = GetResourceAsStringMethod
			.getResourceAsStringNoThrows("get_transaction_log_info.sql",
					DB2TransactionLogActiveMonitor.class);
	// query returns: monitor time, member, log utilization percent,
	// application handle holding the oldest transaction, its elapsed time (in
	// sec), current, first and last active log

	private static String getLongRunningTransactionInfoSQL = GetResourceAsStringMethod
			.getResourceAsStringNoThrows(
					"get_long_running_transactions_info.sql",
					DB2TransactionLogActiveMonitor.class);
	// query returns: monitor time, member, uow id, application handle, elapsed
	// time (in sec), uow log space used, client application name, client user id

	MemberLogInfo[] getLogInfo() throws SQLException {
		// Columns are cast by position, so the query must return exactly these types; a mismatch
		// throws ClassCastException, which onePassRun does not catch.
		List<Object[]> rs = dba.execPreparedSimpleQuery(
				getTransactionLogInfoSQL, memberSpan);

		MemberLogInfo[] info = new MemberLogInfo[rs.size()];
		for (int i = 0; i < info.length; i++) {
			Object[] row = rs.get(i);

			info[i] = new MemberLogInfo();
			info[i].appStartTime = ((Timestamp) row[0]).getTime();
			info[i].member = (Integer) row[1];
			info[i].logUtlPrc = (Double) row[2];
			info[i].appHandle = (Long) row[3];
			info[i].appElapsedTime = (Integer) row[4];
			info[i].currentActiveLog = (Long) row[5];
			info[i].firstActiveLog = (Long) row[6];
			info[i].lastActiveLog = (Long) row[7];

			// Raw column values are echoed after a "TLI" tag, in the same order as the TLI.HEAD
			// header.
			if (out != null) {
				out.print("TLI");
				for (int j = 0; j < row.length; j++) {
					out.print(',');
					out.print(row[j]);
				}
				writeLogEOL();
			}
		}
		if (out != null) {
			out.flush();
		}
		return info;
	}

	UOWInfo[] getUOWInfo() throws SQLException {

		// maxTransactionTimeSec is passed as the query's only parameter.
		List<Object[]> rs = dba.execPreparedSimpleQuery(
				getLongRunningTransactionInfoSQL, maxTransactionTimeSec);

		UOWInfo[] info = new UOWInfo[rs.size()];
		for (int i = 0; i < info.length; i++) {
			Object[] row = rs.get(i);

			info[i] = new UOWInfo();
			info[i].monTime = ((Timestamp) row[0]).getTime();
			info[i].member = (Integer) row[1];
			info[i].uowId = (Integer) row[2];
			info[i].appHandle = (Long) row[3];
			info[i].appElapsedTime = (Integer) row[4];
			info[i].logUsed = (Long) row[5];
			info[i].applName = (String) row[6];
			info[i].userId = (String) row[7];

			if (out != null) {
				out.print("UOW");
				for (int j = 0; j < row.length; j++) {
					out.print(',');
					out.print(row[j]);
				}

				writeLogEOL();
			}

		}
		if (out != null) {
			out.flush();
		}

		return info;
	}

	/**
	 * Example with logMaxSize 1_000_000: openLog leaves outLno at 2, so the file rolls after
	 * 999,999 data lines; on stdout reopenLog does nothing and the count just grows.
	 */
	void writeLogEOL() {
		out.println();

		if (logMaxSize > 0) {
			outLno++;
			if (outLno > logMaxSize) {
				reopenLog();
			}
		}
	}

	/**
	 * Example: destination "/tmp/tlog" with logSegId 2 opens "/tmp/tlog.2.csv". If the file cannot
	 * be opened, logDestination is nulled so reopenLog and beforeStop treat the output as stdout
	 * and never close it.
	 */
	void openLog() {
		if (logDestination != null) {
			try {
				String fn;
				if (logDestination.endsWith(".csv")) {
					fn = logDestination;
					logMaxSize = -1;
				} else {
					fn = logDestination + "." + logSegId + ".csv";
				}

				MakeDirsMethod.makeDirsForFile(new File(fn));
				out = new PrintStream(fn);
			} catch (FileNotFoundException e) {
				LogMethod
						.warning(
								"Unable to open trasaction log output, switching to stdout, logDestination:",
								logDestination, e);
				logDestination = null;
				out = null;
			}
		}
		if (out == null) {
			out = System.out;
		}

		// Headers are written again at the top of every new segment, so each file can be read on
		// its own.
		out.println("TLI.HEAD,MONITOR_TIME,MEMBER,LOG_UTILIZATION_PERCENT,APPLID_HOLDING_OLDEST_XACT,ELAPSED_TIME,CURRENT_ACTIVE_LOG,FIRST_ACTIVE_LOG,LAST_ACTIVE_LOG");
		out.println("UOW.HEAD,MONITOR_TIME,MEMBER,UOW_ID,APPLICATION_HANDLE,ELAPSED_TIME,UOW_LOG_SPACE_USED,CLIENT_APPLNAME,CLIENT_USERID");

		outLno += 2;
	}

	/**
	 * Only file output is rolled; the old stream is closed before logSegId is bumped and the next
	 * segment is opened.
	 */
	void reopenLog() {
		if (logDestination != null) {
			out.flush();
			out.close();

			logSegId++;
			outLno = 0;
			openLog();

		}
	}

	@Override
	public void beforeStart() throws Exception {
		super.beforeStart();

		dba = new DBAccess(dbAlias);

		// stopProcessing is requested on a non-DB2 alias, but openLog still runs below.
		if (!dba.isDB2()) {
			LogMethod
					.severe("The alias",
							dbAlias,
							" does not reffer to a DB2 database! Extit processing");
			this.stopProcessing();
		}

		openLog();
	}

	public DB2TransactionLogActiveMonitor() {
		super(null, "DB2TransactionLogMonitor");
	}

	@Override
	public void onePassRun() {
		try {
			MemberLogInfo[] infos = getLogInfo();

			for (MemberLogInfo mi : infos) {
				// No holder on this member means no open oldest transaction, so the remembered
				// handle is dropped.
				if (mi.appHandle == null) {
					// Remove from record if we have a record indicating a OLDER
					// TRAN
					highTranTimeAppHandle.remove(mi.member);
					continue;
				}

				if (highTranTimeAppHandle.containsKey(mi.member)) {
					// Got a tran. on the member where we have seen a hiTran
					// before:
					if (mi.appHandle
							.equals(highTranTimeAppHandle.get(mi.member))) {
						// Tran handle matches known tran on that member
						if (mi.appElapsedTime > maxTransactionTimeSec) {

							LogMethod.severe(
									"Long transaction time detected, member:",
									mi.member, " appHandle:", mi.appHandle,
									" knownElapedTimeSec:", mi.appElapsedTime,
									"maxTransactionTime:",
									(TimeDeltaToString
											.timeDeltaToStringS(maxTransactionTimeSec)),
									" tranLogUtlPrc:", mi.logUtlPrc);

							if (this.forceOfenders) {
								killAppByHandle(mi.member, mi.appHandle);
							}
						}

						else {
							if (!this.primaryCycle) // Reset to primary querry
													// interval
							{
								setThreadPoolingDellayMS(this.primaryCheckCycleSec * 1_000);
								this.primaryCycle = true;
							}
						}

						// Example: with maxLogUtlPercent 90 and logUtlPrc 92.5, the delay becomes
						// 5 * 1_000 = 5000 ms and every returned unit of work is forced if
						// forceOfenders is set.
						if (mi.logUtlPrc >= maxLogUtlPercent) // Log space is
																// getting low
																// let's find a
						// culprit in other than the primary check mode...
						{
							setThreadPoolingDellayMS(this.secondaryCheckCycleSec * 1_000);
							this.primaryCycle = false;

							for (UOWInfo uow : getUOWInfo()) {
								if (this.forceOfenders) {
									killAppByHandle(uow.member, uow.appHandle);
								}
							}

						}
					} else {
						// A new holder replaces the record, and its checks wait for the next pass
						// to see it again.
						highTranTimeAppHandle.put(mi.member, mi.appHandle);
					}

				} else {
					// We have a transaction on the member we have seen no
					// transactions before:
					highTranTimeAppHandle.put(mi.member, mi.appHandle);
				}
			}

			// Updated only after a full successful pass.
			lastLogInfo = infos;
		} catch (SQLException e) {
			LogMethod.warning(
					"Unable to query current transaction log info for database:",
					dbAlias, e);

			// On a query failure the connection is refreshed so the next pass can retry;
			// highTranTimeAppHandle is left unchanged.
			try {
				dba.refreshDatabaseConnection();
			} catch (SQLException e1) {
				LogMethod.warning("Unable to connect to the database:", dbAlias,
						e1);
			}
		}
	}

	/**
	 * Issues "force application (handle)" through SYSPROC.ADMIN_CMD; if the current connection is
	 * on another member, a clone pinned to the target member runs it and is then closed. SQL
	 * failures are logged, not rethrown.
	 */
	void killAppByHandle(int member, long handle) {
		try {
			if (dba.getDb2MemberId() != member) {
				DBAccess ldba = dba.clone();
				ldba.setDb2RequiredMemberId(member);
				ldba.execPreparedCallSimple("SYSPROC.ADMIN_CMD",
						"force application (" + handle + ")");
				ldba.close();
			} else {
				dba.execPreparedCallSimple("SYSPROC.ADMIN_CMD",
						"force application (" + handle + ")");
			}

			LogMethod.severe("Forced application handle:", handle,
					" on member:", member);
		} catch (SQLException e) {
			LogMethod.severe("Unable to force application handle:", handle,
					" on member:", member);
		}
	}

	@Override
	public void beforeStop() throws Exception {
		// stdout is only flushed; only file streams are closed.
		out.flush();
		if (logDestination != null) {
			out.close();
		}
		super.beforeStop();
	}

	public String getDbAlias() {
		return dbAlias;
	}

	public void setDbAlias(String dbAlias) {
		this.dbAlias = dbAlias;
	}

	public int getMaxTransactionTimeSec() {
		return maxTransactionTimeSec;
	}

	public void setMaxTransactionTimeSec(int maxTransactionTimeSec) {
		this.maxTransactionTimeSec = maxTransactionTimeSec;
	}

	public boolean isForceOfenders() {
		return forceOfenders;
	}

	public void setForceOfenders(boolean forceOfenders) {
		this.forceOfenders = forceOfenders;
	}

	public String getLogDestination() {
		return logDestination;
	}

	public void setLogDestination(String logDestination) {
		this.logDestination = logDestination;
	}

	@Override
	public void initOnce() throws ISerializable.InitException {
		super.initOnce();

		setUseCtlFile(true);
		setTimeDeltaBeforeCtlFileEnable(0L);
	}

	public int getMemberSpan() {
		return memberSpan;
	}

	public void setMemberSpan(int memberSpan) {
		this.memberSpan = memberSpan;
	}

	public DBAccess getDba() {
		return dba;
	}

	public PrintStream getOut() {
		return out;
	}

	public MemberLogInfo[] getLastLogInfo() {
		return lastLogInfo;
	}

	public int getMaxLogUtlPercent() {
		return maxLogUtlPercent;
	}

	public void setMaxLogUtlPercent(int maxLogUtlPercent) {
		this.maxLogUtlPercent = maxLogUtlPercent;
	}

	public boolean isPrimaryCycle() {
		return primaryCycle;
	}

	/**
	 * Changes only the flag, not the polling delay.
	 */
	public void setPrimaryCycle(boolean primaryCycle) {
		this.primaryCycle = primaryCycle;
	}

	public int getPrimaryCheckCycleSec() {
		return primaryCheckCycleSec;
	}

	public void setPrimaryCheckCycleSec(int primaryCheckCycleSec) {
		this.primaryCheckCycleSec = primaryCheckCycleSec;
	}

	public int getSecondaryCheckCycleSec() {
		return secondaryCheckCycleSec;
	}

	public void setSecondaryCheckCycleSec(int secondaryCheckCycleSec) {
		this.secondaryCheckCycleSec = secondaryCheckCycleSec;
	}

	@UIAttr(UUID = "26179466-2d38-4a3f-b6e8-bd832ddef4aa", name = "db2_mon_tranlog_auto", paramNames = "dbAlias,logDestination,maxTransactionTimeSec,maxLogUtlPercent,primaryCheckCycleSec,secondaryCheckCycleSec,forceOfenders")
	public static void runTransactionLogActiveMonitor(String dbAlias,
			String logDestination, int maxTransactionTimeSec,
			int maxLogUtlPercent, int primaryCheckCycleSec, int secondaryCheckCycleSec, boolean forceOfenders) throws ISerializable.InitException {
		
		DB2TransactionLogActiveMonitor worker = new DB2TransactionLogActiveMonitor();
		worker.setDbAlias(dbAlias);
		worker.setLogDestination(logDestination);
		worker.setMaxTransactionTimeSec(maxTransactionTimeSec);
		worker.setMaxLogUtlPercent(maxLogUtlPercent);
		worker.setPrimaryCheckCycleSec(primaryCheckCycleSec);
		worker.setSecondaryCheckCycleSec(secondaryCheckCycleSec);
		worker.setForceOfenders(forceOfenders);
		
		// The initial polling delay is set here in milliseconds, e.g. 30 s gives 30000; a
		// non-daemon worker keeps the JVM running.
		worker.setThreadPoolingDellayMS(primaryCheckCycleSec * 1000);
		worker.setDaemon(false);
		
		worker.startProcessing();
	}
	
	@UIAttr(UUID = "0ffcc9e2-35cd-4d72-b609-18081b290452", name = "db2_get_tranlog_info", paramNames = "alias,_ui")
	public static void getLogUsedPercent(String alias, IAppHumanInterface.IProcessUserInterface _ui) throws Exception
	{
		// Reuses the static log info SQL through a DBAccess helper that formats the result as text
		// for the given UI, without creating a monitor instance.
		DBAccess.executeSQLToFormatedTextUI(alias, getTransactionLogInfoSQL, null, 1, 0L, "txt", null, false, _ui);
	}
}
