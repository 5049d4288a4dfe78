/*
 * Replays a folder of SQL statement files as a multi-threaded read-only load test, and can also
 * extract such files from a database table. The container enqueues one *.sql file per loop pass
 * into a shared queue, keeping the queue under half of maxBatch. SQLExecWorker threads pop
 * statements, run them on their own connections and append timings to a CSV report through the
 * synchronized writeReport. Passes over the sorted file list repeat until maxExecCount is reached;
 * workers then stop once the queue is drained, and the container stops when none is active.
 * extractQueryStmts writes one sql_<index>_<hash>.sql file per selected statement through
 * persistSQL.
 */
package com.ibm.rlt.test;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.crypto.MessageDigestMethod;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.GetUniqueTimestampFilenameMarker;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.getters.GetFullExceptionMessageMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.sql.source.CSVEncodedFileName;
import com.ibm.rlt.string.ReadFileMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.string.WriteStringMethod;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.Worker;
import com.ibm.rlt.worker.WorkerContainer;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.security.NoSuchAlgorithmException;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

public class ExecQueryWorkloadMethod extends WorkerContainer {

	private static final long serialVersionUID = -5912291991289629299L;

	private String alias;
	private File folder;
	private int maxWorkers;
	private int maxExecCount = 1;
	/**
	 * Number of passes started so far; it is compared with maxExecCount before being incremented.
	 */
	private int execCount = 0;
	private long totalExecCount = 0;
	private long errCount;

	/**
	 * Entries are {statement id, SQL text}; the container thread fills the queue while workers
	 * drain it concurrently.
	 */
	private volatile Deque<String[]> stmtQueue;
	private volatile File[] sqlSrcs;
	/**
	 * Position of the next file in sqlSrcs to enqueue; reset to 0 at the start of each pass.
	 */
	private int idx;
	private CSVWriter out;
	private CSVEncodedFileName csvOut;
	/**
	 * Set once the requested number of passes has been queued; it tells the container and the
	 * workers to finish after the queue empties.
	 */
	private boolean end;
	private boolean simulate;
	private boolean compressReport;
	private int maxReportSegmentRows;
	private int maxBatch;

	public ExecQueryWorkloadMethod(IWorkerContainer container, String _alias, File _folder, File reportfile, int _maxWorkers,
			int _execCount, boolean _compressReport, int _maxReportSegmentRows, boolean _simulate, IAppHumanInterface.IProcessUserInterface _ui)
			throws Exception {
		super(container, ExecQueryWorkloadMethod.class.getName());

		this.stmtQueue = new ConcurrentLinkedDeque<String[]>();
		this.idx = 0;
		this.compressReport = false;
		this.maxReportSegmentRows = 0;
		this.maxBatch = 1000;

		setUiSession(_ui);
		this.alias = _alias;
		// A null alias falls back to the database named by the default connection properties.
		if (this.alias == null) {
			DBAccess dba = new DBAccess();
			dba.ensureConnectionProperties();
			this.alias = dba.getDatabase();
		}
		this.simulate = _simulate;
		this.folder = _folder == null ? GetCWDMethod.getCWD() : _folder;
		this.maxWorkers = _maxWorkers;
		this.maxExecCount = _execCount;

		this.compressReport = _compressReport;
		this.maxReportSegmentRows = _maxReportSegmentRows;
		// set worker control parameters
		setUseCtlFile(true);
		setTimeDeltaBeforeCtlFileEnable(1000L);
		setThreadPoolingDellayMS(100L);

		LogMethod.warning("UI:Scanning cache folder for *.sql files:", this.folder);
		// Only names ending in .sql are kept, and the sort below orders them, which fixes the
		// execution order within a pass.
		this.sqlSrcs = this.folder.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {
				LogMethod.info("Scanning file name:>" + file.getName() + "<");
				boolean x = file.getName().endsWith(".sql");
				return x;
			}
		});
		if (IsEmptyMethod.isEmpty(this.sqlSrcs)) {
			LogMethod.warning("UI:No statements found in the cache:", this.folder, " name pattern: *.sql");
			// Returning here leaves no workers and no report target; beforeStart then sees the
			// empty list and stops processing.
			return;
		}
		Arrays.sort(this.sqlSrcs);
		LogMethod.warning("UI:Loaded test statement count:", this.sqlSrcs.length);

		if (this.sqlSrcs.length == 0)
			throw new SQLException("No workload statements found in the stmt folder:" + this.folder);

		LogMethod.warning("UI:Starting load test\n statementsFolder:", this.folder, "\n stmtCount:", this.sqlSrcs.length,
				"\n  with wokercount:", this.maxWorkers, "\n  maxExecCount:", this.maxExecCount, "\n  against database alias:", this.alias);

		// create workers
		for (int i = 0; i < this.maxWorkers; i++)
			add(new SQLExecWorker(this, alias, this.simulate));

		this.csvOut = new CSVEncodedFileName();
		// The report goes to the current directory when no report file is given, into reportfile
		// when it is a directory, and otherwise next to it.
		this.csvOut.setBase(reportfile == null ? GetCWDMethod.getCWD() : reportfile.isDirectory() ? reportfile : reportfile.getParentFile());
		this.csvOut.setName("sql_workload_exec_report." + GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker());
		this.csvOut.setColumnNamesRowIndex(0);
		this.csvOut.setCompressed(this.compressReport);
		// A segment index is set only when maxReportSegmentRows is positive; the same limit is
		// passed to the CSVWriter.
		if (this.maxReportSegmentRows > 0)
			this.csvOut.setSegmentIndex(0);

		this.csvOut.initOnce();

	}

	@Override
	public void beforeStart() throws Exception {
		if (IsEmptyMethod.isEmpty(this.sqlSrcs)) {
			stopProcessing();
			return;
		}

		try {
			// Seven columns per executed statement; rows_ret_cnt holds the string that queryTest
			// returns.
			this.out = new CSVWriter(this.csvOut, new String[] { "stmt_id", "rows_ret_cnt", "pre_time_ms", "exec_time_ms", "fetch_time_ms",
					"total_time_ms", "error_message" }, null, this.maxReportSegmentRows);
		} catch (Exception e) {
			// If the writer cannot be created, out stays null and writeReport drops rows without
			// error.
			LogMethod.warning(e);
			stopProcessing();
		}

		// Starts the first pass: execCount goes from 0 to 1 and idx is set to 0.
		nextWorkloadIterationSetup();
		super.beforeStart();
	}

	@Override
	public void beforeStop() throws Exception {
		CloseMethod.closeObject(this.out);
		waitForAllWorkersToStop();
		super.beforeStop();
	}

	synchronized void incrTotalExecCount() {
		this.totalExecCount++;
	}

	synchronized void incrErrCount() {
		this.errCount++;
	}

	/**
	 * Synchronized so that rows from concurrent workers are not interleaved; each row is flushed
	 * at once and flush errors are ignored.
	 */
	public synchronized void writeReport(String... params) throws IOException {
		if (this.out != null) {
			this.out.writeRow(params);
			try {
				this.out.flush();
			} catch (IOException x) {
			}
		}
	}

	/**
	 * Writes the exception message to stmts/sql_<hash>.sql.err relative to the working directory,
	 * creating the folder first.
	 */
	synchronized void persistSQLErr(String hash, Exception x) {
		File f = new File(new File("stmts"), "sql_" + hash + ".sql.err");
		MakeDirsMethod.makeDirsForFile(f);
		try {
			WriteStringMethod.writeString(x.getMessage(), f);
		} catch (IOException x2) {
			LogMethod.warning(x2);
		}
	}

	/**
	 * Example with maxExecCount 2: the call from beforeStart sees execCount 0 and starts pass 1,
	 * the end of pass 1 sees 1 and starts pass 2, and the end of pass 2 sees 2 and sets end. A
	 * count of zero or below never ends.
	 */
	void nextWorkloadIterationSetup() {
		if (this.maxExecCount > 0 && this.execCount >= this.maxExecCount)
			this.end = true;
		this.idx = 0;
		this.execCount++;
	}

	/**
	 * Enqueues a single file per call; when the list is exhausted, the call starts the next pass
	 * instead of enqueuing.
	 */
	void pushNextBatch() {
		if (this.idx < this.sqlSrcs.length) {
			File f = this.sqlSrcs[this.idx];
			try {
				String s = f.getName();
				if (s.startsWith("sql_"))
					s = s.substring("sql_".length());
				// Example: sql_00003_ab12.sql becomes 00003_ab12; replaceAll removes every .sql
				// occurrence, not only the suffix.
				s = s.replaceAll("\\.sql","");
				this.stmtQueue.add(new String[] { s, ReadFileMethod.readFile(f) });
			} catch (IOException e) {
				// An unreadable file is logged and skipped, and idx still advances so the pass
				// continues.
				LogMethod.warning(e);
			}
			this.idx++;
		} else
			nextWorkloadIterationSetup();
	}

	@Override
	public void onePassRun() {
		LogMethod.info("####> Exec Queue size:", this.stmtQueue.size(), " totalExecCount:", this.totalExecCount, " errCount", this.errCount,
				" free memory:", Runtime.getRuntime().freeMemory());
		if (this.end) {
			// After the last pass, the container waits for the workers to drain the queue and stop
			// themselves before it stops.
			if (!hasActiveWorkers())
				stopProcessing();
			return;
		}

		// The refill threshold is maxBatch / 2, which is 500 with the default of 1000; at most one
		// file is added per call.
		if (this.stmtQueue.size() < this.maxBatch / 2) {
			pushNextBatch();
			return;
		}
	}

	/**
	 * Worker thread that executes queued statements on its own read-only DBAccess connection.
	 */
	static class SQLExecWorker extends Worker {

		private static final long serialVersionUID = -4561672814111033869L;

		private String alias;
		private boolean simulate;
		private DBAccess dba;
		private ExecQueryWorkloadMethod prt;

		public SQLExecWorker(IWorkerContainer container, String _alias, boolean _simulate) throws SQLException {
			super(container, SQLExecWorker.class.getName());
			this.prt = (ExecQueryWorkloadMethod) container;
			this.alias = _alias;
			this.simulate = _simulate;
			this.dba = new DBAccess(this.alias);
			this.dba.setReadOnly(true);
			// In simulate mode, SQL tracing is enabled and statements are only logged, not
			// executed.
			this.dba.setTraceSQLStatements(this.simulate);
			setThreadPoolingDellayMS(10L);
		}

		@Override
		public void beforeStart() throws Exception {
			super.beforeStart();
			try {
				// A failed connection stops only this worker; the others keep consuming the queue.
				this.dba.connect();
			} catch (SQLException e) {
				LogMethod.warning(e);
				stopProcessing();
				return;
			}
		}

		@Override
		public void onePassRun() {
			// A worker stops only when the queue is empty and the container has set end, so
			// statements already queued still run after the last pass.
			if (this.prt.stmtQueue.isEmpty()) {
				if (this.prt.end) {
					stopProcessing();
				}
				return;
			}
			if (this.prt.stmtQueue.isEmpty())
				return;
			try {
				long tt = 0;
				// Another worker can empty the queue between the check and pop; the
				// NoSuchElementException that pop then throws is logged by the outer catch.
				String[] d = this.prt.stmtQueue.pop();
				try {
					if (!this.simulate) {
						LogMethod.info("HASH:", d[0]);
						String execReport = this.dba.queryTest(false ,d[1]);
						this.prt.incrTotalExecCount();
						// Total time is the sum of the prepare, execute and fetch times; it stays
						// 0 when queryTest throws, so ERR rows report a total of 0.
						tt = this.dba.getLastExecPrepareTimeMS() + this.dba.getLastExecExecTimeMS() + this.dba.getLastExecFetchMS();
						this.prt.writeReport(d[0], "" + execReport, "" + this.dba.getLastExecPrepareTimeMS(), "" + this.dba.getLastExecExecTimeMS(),
								"" + this.dba.getLastExecFetchMS(), "" + tt, "OK");
					} else {
						LogMethod.info("HASH:", d[0], "SQL", d[1]);
					}
				} catch (SQLException x) {
					// Failed statements are counted and reported with 0 rows and ERR; other
					// exceptions are only logged and produce no report row.
					this.prt.incrErrCount();
					this.prt.writeReport(d[0], "0", "" + this.dba.getLastExecPrepareTimeMS(), "" + this.dba.getLastExecExecTimeMS(), "" + this.dba.getLastExecFetchMS(),
							"" + tt, "ERR");
				}
			} catch (Exception x) {
				LogMethod.warning(x);
			}
		}

		@Override
		public void beforeStop() throws Exception {
			CloseDBAccessMethod.close(this.dba);
			super.beforeStop();
		}

	}

	@UIAttr(UUID = "2d90460d-9301-4a77-acce-593bbdb79b21", //
			paramNames = "alias,folder,maxWorkers,execCount,reportFile,compressReport,maxReportSegmentRows,simulate,_ui", //
			name = "db_exec_workload")
	public static void execQueryWorkload(String alias, File srcFolder, int maxWorkers, int execCount, File reportFile, boolean compressReport,
			int maxReportSegmentRows, boolean simulate, IAppHumanInterface.IProcessUserInterface _ui) throws Exception {

		// Runs standalone with no parent container; any error recorded during the run is rethrown
		// after it ends.
		ExecQueryWorkloadMethod wc = new ExecQueryWorkloadMethod(null, alias, srcFolder, reportFile, maxWorkers, execCount, compressReport,
				maxReportSegmentRows, simulate, _ui);
		wc.run();
		LogMethod.warning("UI:End load test process");
		if (wc.getExitError() != null)
			throw (Exception) wc.getExitError();
	}

	/**
	 * Returns 1 when a statement file was written and 0 when the statement was null, empty,
	 * excluded or unwritable, so callers can sum the results as a count.
	 */
	static int persistSQL(File folder, String hash, Object sql, boolean excludeUpdatable, boolean excludePrepared, int idx)
			throws SQLException, NoSuchAlgorithmException, IOException {
		if (sql == null)
			return 0;

		String sidx = StringMethods.format_integer(idx, 5);
		File f;
		// Without a hash, the text is written to sql_temp.sql and then, in the finally block,
		// renamed to a name built from the file's SHA-256 digest.
		if (hash == null)
			f = new File(folder, "sql_temp.sql");
		else
			f = new File(folder, "sql_" + sidx + "_" + hash + ".sql");

		MakeDirsMethod.makeDirsForFile(f);
		try {
			String stmt;
			if (sql instanceof Clob) {
				stmt = ReadStreamToString.readStreamToString(((Clob) sql).getCharacterStream());
			} else
				stmt = sql.toString();
			stmt = stmt.trim();
			if (IsEmptyMethod.isEmpty(stmt))
				return 0;
			String ssql = DBAccess.stripSQLComments(stmt);
			// Only the first 100 characters of the comment-stripped text are checked for a leading
			// call, such as "CALL proc(1)"; other writes are left to isWriteableSQLStatement.
			if (excludeUpdatable && (ssql.substring(0, Math.min(100, ssql.length())).toLowerCase().startsWith("call") || DBAccess.isWriteableSQLStatement(ssql))) {
				LogMethod.info(">>> Excluding DDL or DML or call SQL:\n", stmt);
				return 0;
			}

			if (excludePrepared) {
				// Any ? after the first character excludes the statement, including a ? inside a
				// string literal.
				if (ssql.indexOf('?') > 0) {
					LogMethod.info(">>> Excluding preparable (?) SQL:\n", stmt);
					return 0;
				}
			}

			WriteStringMethod.writeString(stmt + System.lineSeparator() + System.lineSeparator(), f);
		} catch (IOException x) {
			LogMethod.warning(x);
			return 0;
		} finally {
			if (hash == null) {
				hash = MessageDigestMethod.computeFileDigest(f, "SHA-256");
				File nf = new File(folder, "sql_" + sidx + "_" + hash + ".sql");
				f.renameTo(nf);
			}
		}
		return 1;
	}

	@UIAttr(UUID = "5e1c13e0-a5b0-4ad5-8b48-4e2d9c101a26", //
			paramNames = "srcWorkloadAlias,srcStmtTableName,folder,excludeNotReadonly,excludePrepared,simulate,_ui", //
			name = "db_exec_workload_extract")
	public static void extractQueryStmts(String srcWorkloadAlias, String srcStmtTableName, File folder, boolean excludeNotReadonly,
			boolean excludePrepared, boolean simulate, IAppHumanInterface.IProcessUserInterface _ui) throws Exception {
		PrintStream out = _ui.getUserOutputStream();
		DBAccess dba = new DBAccess(srcWorkloadAlias);
		dba.ensureConnectionProperties();
		out.println("Connecting to alias:" + dba.getDatabase() + "\n url:" + dba.getConnectionURL());
		dba.connect();
		out.println("Connected!");
		boolean isbd2 = dba.isDB2();
		Statement st = null;
		ResultSet rs = null;
		if (folder == null)
			folder = GetCWDMethod.getCWD();
		int stmtIdx = -1;
		int hash_idx = -1;
		int stmtCnt = 0, dispCnt = 100;
		// A file: URL supplies the query text itself; anything else is treated as a table name and
		// fully selected.
		String sql = srcStmtTableName.startsWith("file:") ? ReadStreamToString.readStreamToString(ParseURLMethod.parseURL(srcStmtTableName))
				: "select * from " + srcStmtTableName;
		// For DB2, the query is made read-only with uncommitted reads, unless those clauses
		// already appear after the first character.
		if (isbd2) {
			if (!(sql.toLowerCase().indexOf("for read only") > 0))
				sql += " for read only";
			if (!(sql.toLowerCase().indexOf("with ur") > 0))
				sql += " with ur";
		}
		try {
			LogMethod.info("Using SQL:", sql);
			st = dba.getDatabaseConnection().createStatement();
			rs = st.executeQuery(sql);
			if (rs != null) {
				ResultSetMetaData rsm = rs.getMetaData();
				// stmt_text is matched by column label and hash_key by column name; stmt_text is
				// required and hash_key is optional.
				for (int i = 1; i <= rsm.getColumnCount(); i++) {
					if (rsm.getColumnLabel(i).equalsIgnoreCase("stmt_text"))
						stmtIdx = i;
					else if (rsm.getColumnName(i).equalsIgnoreCase("hash_key"))
						hash_idx = i;
				}
				if (stmtIdx <= 0)
					throw new SQLException("No required stmt_text column found!");
				out.println("Start downloading!");
				if (hash_idx > 0) {
					while (rs.next()) {
						try {
							// stmtCnt doubles as the file index, so only written statements
							// advance the numbering; progress prints each time the count passes
							// the next hundred.
							stmtCnt += persistSQL(folder, rs.getString(hash_idx), rs.getObject(stmtIdx), excludeNotReadonly, excludePrepared, stmtCnt);
							if (stmtCnt > dispCnt) {
								out.println("Download count:" + stmtCnt);
								out.flush();
								dispCnt += 100;
							}
						} catch (Exception x) {
							// A failing row is logged and extraction continues with the next row.
							LogMethod.warning("UI:Extraction error:", GetFullExceptionMessageMethod.getFullExceptionMessage(x));
							LogMethod.warning(x);
						}
					}
				} else {
					while (rs.next()) {
						try {
							stmtCnt += persistSQL(folder, null, rs.getObject(stmtIdx), excludeNotReadonly, excludePrepared, stmtCnt);
							if (stmtCnt > dispCnt) {
								out.println("Download count:" + stmtCnt);
								out.flush();
								dispCnt += 100;
							}
						} catch (Exception x) {
							LogMethod.warning("UI:Extraction error:", GetFullExceptionMessageMethod.getFullExceptionMessage(x));
							LogMethod.warning(x);
						}
					}
				}
			}
		} finally {
			// Runs on every exit, reporting the count and releasing the result set, the statement
			// and the connection.
			out.println("Total statements downloaded:" + stmtCnt);
			CloseMethod.closeObject(rs);
			CloseMethod.closeObject(st);
			CloseDBAccessMethod.close(dba);
		}
	}
}
