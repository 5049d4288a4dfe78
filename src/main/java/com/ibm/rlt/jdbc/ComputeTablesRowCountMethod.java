/*
 * Computes named size values for each table, such as row counts and column text sizes, on a source
 * database and optionally a destination database, then writes a CSV that compares the two sides.
 * The static entry point builds the container, runs it and then writes the final report.
 * beforeStart resolves table names from a selector file or from the database catalogue, fills one
 * queue per side and adds RowCounter workers. Each worker pops tables from its side's queue and
 * merges the returned values into that side's synchronized map. The container's onePassRun
 * rewrites a partial report on each pass and stops once both queues are empty and no worker is
 * active.
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.GetUniqueTimestampFilenameMarker;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.string.ReadLinesMethod;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.worker.Worker;
import com.ibm.rlt.worker.WorkerContainer;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Compute tables row count and column text space usage
 */
public class ComputeTablesRowCountMethod extends WorkerContainer {
	private static final long serialVersionUID = -7429929443560262045L;
	/**
	 * Output CSV; the constructor replaces a null value with a timestamped name in the working
	 * directory.
	 */
	private File report;
	private PrintStream repOut;
	/**
	 * Upper bound on workers per side; the real count is the smaller of this and that side's table
	 * count.
	 */
	private int maxWorkers;
	private String srcAlias;
	private String dstAlias;
	/**
	 * Either a path to a file of table names or, when no such file exists, a filter passed to
	 * getTables.
	 */
	private String selector;

	@UIAttr(UUID = "7567dd72-bc92-11e6-b78b-878e151474dd", paramNames = "srcAlias,dstAlias,selector,report,exact,excludeColumns,diffOnly,maxThreads,_ui")
	public static void computeTablesRowCount(String srcAlias, String dstAlias, String selector, File report,
			boolean exact, boolean excludeColumns, boolean diffOnly, int maxThreads,
			IAppHumanInterface.IProcessUserInterface _ui)
					throws SQLException, IOException {
		long start = System.currentTimeMillis();
		ComputeTablesRowCountMethod main = new ComputeTablesRowCountMethod(srcAlias, dstAlias, selector, maxThreads,
				exact, excludeColumns, diffOnly, report, _ui);
		main.setUseCtlFile(true);
		main.setUiSession(_ui);
		main.setTimeDeltaBeforeCtlFileEnable(1000L);
		// Replaces the 10000 ms polling delay set in the constructor with 50 ms.
		main.setThreadPoolingDellayMS(50L);
		LogMethod.warning("UI:Start rowcount and column size calculation process...");
		main.run();
		// Runs after run() returns, so the file is rewritten without the "#partial" line that the
		// per-pass reports carry.
		main.writeReport(true);
		// totalTableCount adds source and destination table counts, so a table present on both
		// sides is counted twice.
		LogMethod.warning("UI:End rowcount process, table count:", main.totalTableCount + " Total time:",
				TimeDeltaToString.timeDeltaToStringMS(start, System.currentTimeMillis()));
		LogMethod.warning("UI:Report created in file:", main.report);
	}

	/**
	 * One work item per table and side; the worker replaces tableParams with the map returned by
	 * the database.
	 */
	static class TableRowcount {
		SQLName tableName;
		String rowFilterCond;
		boolean exact;
		boolean excludeColumns;
		Map<String,BigInteger> tableParams=new HashMap<String,BigInteger>();
		
		TableRowcount(SQLName table) {
			this.tableName = table;
		}
	}

	static class DiffElement {
		String name;
		BigInteger src;
		BigInteger dst;

		public DiffElement(String name, BigInteger src, BigInteger dst) {
			super();
			this.name = name;
			this.src = src;
			this.dst = dst;
		}
	}

	/**
	 * Keyed by the names returned from computeActualTableColumnTextSize; synchronized because
	 * several worker threads call putAll at once, and writeReport pairs the two sides by equal
	 * keys.
	 */
	private Map<String, BigInteger> srcTableParams = Collections.synchronizedMap(new HashMap<String, BigInteger>());
	private Map<String, BigInteger> dstTableParams = Collections.synchronizedMap(new HashMap<String, BigInteger>());
	/**
	 * Shared by all workers of one side; pop on an empty deque throws NoSuchElementException,
	 * which ends that worker.
	 */
	private Deque<TableRowcount> srcQueue = new ConcurrentLinkedDeque<TableRowcount>();
	private Deque<TableRowcount> dstQueue = new ConcurrentLinkedDeque<TableRowcount>();
	private boolean diffOnly;
	private boolean exact;
	private boolean excludeColumns;
	private long totalTableCount = 0;

	/**
	 * Run column and row count on source and destination
	 */
	public ComputeTablesRowCountMethod(String srcAlias, String dstAlias, String selector, int maxWorkers, boolean exact,
			boolean excludeColumns, boolean diffOnly, File report, IAppHumanInterface.IProcessUserInterface _ui)
					throws SQLException, IOException {
		super(null, "RLT_Compute_Tables_row_count");
		this.setUiSession(_ui);
		// Overridden by computeTablesRowCount, which sets 50 ms after construction.
		this.setThreadPoolingDellayMS(10000);
		// Default name example: srcAlias "A" with dstAlias null gives
		// "rlt_rowcount_A_<marker>.csv"; with dstAlias "B" it gives
		// "rlt_rowcount_A_B_<marker>.csv".
		if (report == null)
			report = new File("rlt_rowcount_" + srcAlias + (dstAlias == null ? "_" : "_" + dstAlias + "_")
					+ GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker() + ".csv");
		this.diffOnly = diffOnly;
		this.srcAlias = srcAlias;
		this.dstAlias = dstAlias;
		this.exact = exact;
		this.report = report;
		this.maxWorkers = maxWorkers;
		this.selector = selector;
		this.excludeColumns = excludeColumns;
	}

	@Override
	public void beforeStart() throws Exception {
		// Any setup failure is logged and stops processing, but super.beforeStart still runs
		// below.
		try {
			String[] srcTables = null;
			String[] dstTables = null;
			// Only the catalogue lookup without a selector is limited to TABLE; with a selector
			// objType is null.
			String objType = "TABLE";
			if (selector != null) {
				objType = null;
				File file = new File(selector);
				if (file.exists()) {
					// The first pass counts the usable lines so the array can be sized exactly;
					// both passes skip the same blank and '#' lines, so index i never passes cnt.
					int cnt = 0;
					int i = 0;
					List<String> lines = ReadLinesMethod.readLines(file, true);
					for (String line : lines) {
						if (IsEmptyMethod.isEmpty(line) || line.startsWith("#"))
							continue;
						cnt++;
					}
					srcTables = new String[cnt];
					for (String line : lines) {
						if (IsEmptyMethod.isEmpty(line) || line.startsWith("#"))
							continue;
						srcTables[i] = line.trim();
						i++;
					}
					// Names from a file are used for both sides.
					dstTables = srcTables;
					LogMethod.info("UI:Loaded table names from file:", file, srcTables);
				}
			}
			// Reached when there is no selector or the selector is not an existing file; the
			// selector is then a catalogue filter.
			if (srcTables == null) {
				DBAccess dba = new DBAccess(srcAlias);
				srcTables = dba.getTables(null, null, objType, selector);
				LogMethod.info("UI:Source DB URL:", dba.getConnectionURL());
				LogMethod.info("UI:Detected ", srcTables.length, " source tables.");
				dba.close();
				LogMethod.info("Loaded table names from source database:", srcAlias, srcTables);
			}
			for (int i = 0; i < srcTables.length; i++) {
				TableRowcount trc = new TableRowcount(new SQLName(srcTables[i]));
				trc.exact = exact;
				trc.excludeColumns = excludeColumns;
				srcQueue.add(trc);
			}
			// The destination catalogue is read only when no file was loaded and a destination
			// alias is given.
			if (dstTables == null && dstAlias != null) {
				DBAccess dba = new DBAccess(dstAlias);
				dstTables = dba.getTables(null, null, objType, selector);
				LogMethod.info("UI:Destintion DB URL:", dba.getConnectionURL());
				LogMethod.info("UI:Detected ", dstTables.length, " destination tables.");
				dba.close();
			}
			totalTableCount = srcTables.length;
			// Example: 3 tables with maxWorkers 8 start 3 workers; 0 tables start none.
			int numWorkers = Math.min(srcTables.length, maxWorkers);
			for (int i = 0; i < numWorkers; i++) {
				// Each RowCounter opens its own DBAccess connection in its constructor.
				add(new RowCounter(this, "RLT_row_counter_db_alias_" + srcAlias, srcAlias, srcQueue, srcTableParams));
			}
			// With no destination alias nothing is queued for that side, so every source table is
			// reported as src_only.
			if (dstTables != null && dstAlias != null) {
				for (int i = 0; i < dstTables.length; i++) {
					TableRowcount trc = new TableRowcount(new SQLName(dstTables[i]));
					trc.exact = exact;
					trc.excludeColumns = excludeColumns;
					dstQueue.add(trc);
				}
				numWorkers = Math.min(dstTables.length, maxWorkers);
				for (int i = 0; i < numWorkers; i++) {
					add(new RowCounter(this, "RLT_row_counter_db_alias_" + dstAlias, dstAlias, dstQueue,
							dstTableParams));
				}
				totalTableCount += dstTables.length;
				LogMethod.info("Loaded table names from destination database:", dstAlias, dstTables);
			}
			// Creates the report's parent directories before any report is written.
			MakeDirsMethod.makeDirsForFile(report);
		} catch (Exception e) {
			LogMethod.warning("Process setup exception:", e);
			this.stopProcessing();
		}
		super.beforeStart();
	}

	@Override
	public void onePassRun() {
		super.onePassRun();
		// Empty queues alone don't mean done: active workers may still be computing the last
		// tables, so the check waits for a later pass.
		if (this.srcQueue.size() + this.dstQueue.size() == 0) {
			if (hasActiveWorkers()) {
				return;
			}
			LogMethod.info("UI:Done!");
			// This pass still goes on to write a partial report; the final one is written by
			// computeTablesRowCount.
			this.stopProcessing();
		}
		if (this.srcQueue.size() > 0)
			LogMethod.info("UI:SrcRemaining:", this.srcQueue.size());
		if (this.dstQueue.size() > 0)
			LogMethod.info("UI:DstRemaining:", this.dstQueue.size());
		// Rewrites the whole file on each pass, so progress is visible while the process is
		// running.
		writeReport(false);
	}

	/**
	 * Write the report into the output file.
	 */
	public void writeReport(boolean finalReport) {
		try {
			LogMethod.warning("UI:Start writing the final report.");
			// Opening a new PrintStream truncates the file, replacing the previous partial report.
			repOut = new PrintStream(this.report);
			if (!finalReport)
				repOut.println("#partial");
			repOut.println("state,name,src_size,dst_size,src_minus_dst");
			// Copies the current keys into a list so they can be sorted while workers may keep
			// adding entries.
			List<String> srcKeys = new ArrayList<String>(srcTableParams.keySet());
			Collections.sort(srcKeys);
			for (String key : srcKeys) {
				if (!dstTableParams.containsKey(key))
					writeReport(repOut, key, srcTableParams.get(key), null, this.diffOnly);
			}
			List<String> dstKeys = new ArrayList<String>(dstTableParams.keySet());
			Collections.sort(dstKeys);
			for (String key : dstKeys) {
				if (!srcTableParams.containsKey(key))
					writeReport(repOut, key, null, dstTableParams.get(key), this.diffOnly);
			}
			for (String key : srcKeys) {
				if (!dstTableParams.containsKey(key))
					continue;
				BigInteger src = srcTableParams.get(key);
				BigInteger dst = dstTableParams.get(key);
				if (!src.equals(dst))
					writeReport(repOut, key, src, dst, this.diffOnly);
			}
			// Same rows are skipped twice over under diffOnly: here and in the row writer's early
			// return.
			if (!this.diffOnly) {
				for (String key : srcKeys) {
					if (!dstTableParams.containsKey(key))
						continue;
					BigInteger src = srcTableParams.get(key);
					BigInteger dst = dstTableParams.get(key);
					if (src.equals(dst))
						writeReport(repOut, key, src, dst, this.diffOnly);
				}
			}
			repOut.flush();
			repOut.close();
		} catch (Exception e) {
			LogMethod.severe("Report creation exception:", e);
		}
	}

	/**
	 * Writes one CSV row ending in a trailing comma. Examples: src 10, dst 4 gives
	 * "different,T,10,4,6,"; src 10, dst 10 gives "same,T,10,,,"; src null, dst 5 gives
	 * "dst_only,T,,5,,"; src 7, dst null gives "src_only,T,7,,,".
	 */
	public void writeReport(PrintStream out, String name, BigInteger src, BigInteger dst, boolean diffOnly) {
		if (src == null) {
			out.print("dst_only");
		} else if (dst == null) {
			out.print("src_only");
		} else if (!src.equals(dst)) {
			out.print("different");
		} else {
			if (diffOnly) {
				return;
			}
			out.print("same");
		}
		out.print(",");
		out.print(name);
		out.print(",");
		out.print(src == null ? "" : src);
		out.print(",");
		if (dst == null || src == null || src.equals(dst)) {
			// For dst_only the destination value goes in dst_size; for same and src_only that
			// column stays empty.
			out.print(src == null && dst != null ? dst : "");
			out.print(",");
			out.print(",");
		} else {
			out.print(dst);
			out.print(",");
			out.print(src.subtract(dst));
			out.print(",");

		}
		out.println();
	}

	/**
	 * Worker that computes row count and column text size for the tables taken
	 * from a shared queue
	 */
	static class RowCounter extends Worker {
		private static final long serialVersionUID = 5466341777066448094L;
		/**
		 * A private connection per worker, closed in beforeStop.
		 */
		private DBAccess dba;
		private Deque<TableRowcount> queue;
		/**
		 * Kept so the worker name can be rebuilt for each table as base$table.
		 */
		private String workerBaseName;
		private Map<String, BigInteger> tableParams;

		public RowCounter(ComputeTablesRowCountMethod container, String name, String alias,
				Deque<TableRowcount> queue, Map<String, BigInteger> tableParams) throws SQLException {
			super(container, name);
			this.workerBaseName = name;
			this.dba = new DBAccess(alias);
			this.queue = queue;
			this.tableParams = tableParams;
		}

		@Override
		public void onePassRun() {
			try {
				// pop is atomic, so two workers never take the same table; when it throws on an
				// empty deque, the worker stops itself.
				TableRowcount trc = this.queue.pop();
				this.setWorkerName(workerBaseName + "$" + trc.tableName);
				// A table whose query throws SQLException is logged and not retried, so its keys
				// never reach the shared map.
				trc.tableParams=this.dba.computeActualTableColumnTextSize(trc.tableName, trc.rowFilterCond, trc.exact,
						trc.excludeColumns);
				this.tableParams.putAll(trc.tableParams);
			} catch (SQLException e) {
				LogMethod.warning("Row count SQL error:", e);
			} catch (NoSuchElementException e) {
				this.stopProcessing();
			}
		}

		@Override
		public void beforeStop() throws Exception {
			// Closes this worker's connection before the inherited stop logic runs.
			this.dba.close();
			super.beforeStop();
		}
	}

}
