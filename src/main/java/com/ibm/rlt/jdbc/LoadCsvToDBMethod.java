/*
 * Loads one CSV source into a database table using two cooperating workers: a reader worker parses
 * row batches into a shared queue while this container inserts them. init gathers CSV statistics
 * and requires exactly one source. beforeStart connects to the destination alias, creates the
 * table from the inferred model when it is missing, prepares block inserts and creates the reader,
 * and each onePassRun drains the queue into the table. The load ends once the reader has stopped
 * and the queue is empty; beforeStop then closes the block insert and the connection.
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.servicesImported.parsers.csv.CSVParser;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.worker.IWorker;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.Worker;
import com.ibm.rlt.worker.WorkerContainer;

import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

public class LoadCsvToDBMethod extends WorkerContainer {
	private static final long serialVersionUID = -6697444283861362680L;
	private String src;
	private String destAlias;
	private String tableFQN;
	private int rowStart;
	private int rowCount;
	private int headerRowCount;
	private int columnNamesRowPos;
	private int typesRowPos;
	private int batchSize;
	private String nullValue;
	private String dateFormat;
	private String timeFormat;
	private String timestampFormat;
	private String encoding;
	/**
	 * Row batches handed from the reader thread to the inserting container; the reader stops
	 * adding while two or more batches are waiting.
	 */
	private Deque<List<Object[]>> rsq = new ConcurrentLinkedDeque<List<Object[]>>();
	private volatile List<CSVStatsMethod.CSVStats> stats;
	private volatile DBAccess dba;
	private volatile IWorker reader;
	private SQLName table;
	private long loadedRowCount;
	/**
	 * Rows rejected by block inserts; only their count is reported in the final log line.
	 */
	private List<Object[]> errors = new ArrayList<Object[]>();

	@UIAttr(UUID = "b43685dd-924b-45b4-8af1-ecfde361c7d4", paramNames = "src,dstAlias,tableFQN,rowStart,rowCount,headerRowCount,columnNamesRowPos,typesRowPos,batchSize,nullValue,dateFormat,timeFormat,timestampFormat,encoding,_ui", name = "db_csv_load")
	public static void loadCsvToDB(String src, String destAlias, String tableFQN, int rowStart, int rowCount, int headerRowCount,
			int columnNamesRowPos, int typesRowPos, int batchSize, String nullValue, String dateFormat, String timeFormat,
			String timestampFormat, String encoding, IAppHumanInterface.IProcessUserInterface _ui) throws Exception {
		LoadCsvToDBMethod w = new LoadCsvToDBMethod(null, src, destAlias, tableFQN, rowStart, rowCount, headerRowCount, columnNamesRowPos,
				typesRowPos, batchSize, nullValue, dateFormat, timeFormat, timestampFormat, encoding);
		w.setUiSession(_ui);
		w.initOnce();
		w.run();
		// An error recorded by the container, including one copied from the reader, is rethrown to
		// the caller after run returns.
		if (w.getExitError() != null) {
			throw (Exception) w.getExitError();
		}
	}

	@Override
	public void init() throws ISerializable.InitException {
		super.init();
		try {
			// The statistics supply both the table model used in beforeStart and the parser the
			// reader opens, so init must succeed before the load can start.
			stats = CSVStatsMethod.getCSVStats(src, headerRowCount, tableFQN, columnNamesRowPos, typesRowPos, rowCount, rowCount, encoding,
					null, nullValue, dateFormat, timeFormat, timestampFormat, false, getUiSession());
		} catch (SQLName.InvalidName | URISyntaxException | IOException e) {
			throw new ISerializable.InitException(e);
		}
		if (IsEmptyMethod.isEmpty(stats)) {
			throw new ISerializable.InitException("No CSV source files found!");
		}
		// Only a single CSV source is supported; a pattern matching several files is rejected
		// rather than loading just one.
		if (stats.size() > 1) {
			throw new ISerializable.InitException("Ambigous input, multiple inputs received! count:" + stats.size());
		}
	}

	public LoadCsvToDBMethod(IWorkerContainer container, String src, String destAlias, String tableFQN, int rowStart, int rowCount,
			int headerRowCount, int columnNamesRowPos, int typesRowPos, int batchSize, String nullValue, String dateFormat,
			String timeFormat, String timestampFormat, String encoding) {
		super(container, LoadCsvToDBMethod.class.getSimpleName());
		this.src = src;
		this.destAlias = destAlias;
		this.tableFQN = tableFQN;
		this.rowStart = rowStart;
		this.rowCount = rowCount;
		this.headerRowCount = headerRowCount;
		this.columnNamesRowPos = columnNamesRowPos;
		this.typesRowPos = typesRowPos;
		this.batchSize = batchSize;
		this.nullValue = nullValue;
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
		this.timestampFormat = timestampFormat;
		this.encoding = encoding;
	}

	@Override
	public void beforeStart() throws Exception {
		dba = new DBAccess(destAlias);
		dba.connect();
		// The table model comes from the statistics; a name without a schema takes the
		// connection's current schema, and that qualified name is used for the existence check,
		// creation and inserts.
		SQLTable tm = stats.get(0).getTableModel();
		table = tm.getName();
		if (table.getSchemaName() == null) {
			table.setSchemaName(dba.getCurrentSchema());
		}
		// The DDL runs only for a missing table; an existing table receives the inserts as is,
		// using the CSV-derived column names.
		if (!dba.objectExists(table, "table")) {
			dba.execSQLStmt(tm.getDDL());
		}
		dba.blockInsertPrepare(table, tm.getColumnNames(), null, batchSize, 0, false, false, false, false);
		// The reader is created and initialised, which opens the parser, only after the insert
		// statement is prepared.
		reader = createReaderWorker();
		super.beforeStart();
	}

	/**
	 * Inserts the row sets that the reader queued; stops when the reader has ended and the queue is empty.
	 */
	@Override
	public void onePassRun() {
		super.onePassRun();
		try {
			List<Object[]> rows;
			// Every queued batch is drained in this pass; rejected rows are collected in errors,
			// and the returned count is added to loadedRowCount.
			while ((rows = rsq.poll()) != null) {
				loadedRowCount += dba.blockInsert(table, rows, 0, rows.size(), true, false, errors);
			}
		} catch (SQLException e) {
			// A database error ends the whole load with that error as the exit error.
			setExitError(e);
			stopProcessing();
			return;
		}
		// The reader queues its batches before it stops, so once it is no longer running, an empty
		// queue means every batch has been inserted.
		if (!reader.isRunning() && rsq.isEmpty()) {
			// A reader failure becomes the container's exit error, which loadCsvToDB rethrows.
			if (((Worker) reader).getExitError() != null) {
				setExitError(((Worker) reader).getExitError());
			}
			LogMethod.warning("UI:Loaded table:", table, " rowcount:", loadedRowCount, " error rowcount:", errors.size());
			stopProcessing();
		}
	}

	@Override
	public void beforeStop() throws Exception {
		try {
			super.beforeStop();
		} finally {
			// In a finally block so that the block insert and connection are closed even if the
			// base stop throws; the insert is closed before the connection.
			if (dba != null) {
				dba.blockInsertClose(table);
				CloseDBAccessMethod.close(dba);
			}
		}
	}

	/**
	 * Reads the parser in batches of ctl.batchSize and queues them for the container, running as a
	 * daemon without a control file on a 100 ms work cycle.
	 */
	static class RowReaderWorker extends Worker {
		private static final long serialVersionUID = 4146838854373654050L;
		private volatile LoadCsvToDBMethod ctl;
		private CSVWriter errWriter;
		private CSVParser p;

		public RowReaderWorker(IWorkerContainer container) {
			super(container, container.getWorkerName() + "_RowReader");
			this.ctl = (LoadCsvToDBMethod) container;
			setUseCtlFile(false);
			setThreadWorkCycleTimeMS(100L);
			setDaemon(true);
		}

		@Override
		public void init() throws ISerializable.InitException {
			super.init();
			try {
				// A positive rowStart moves the shared-statistics parser to that line before the
				// first read.
				this.p = ctl.stats.get(0).openParser();
				if (ctl.rowStart > 0) {
					this.p.setReadFromLine(ctl.rowStart);
				}
			} catch (IOException e) {
				throw new ISerializable.InitException(e);
			}
		}

		/* (non-Javadoc)
		 * @see com.ibm.rlt.worker.Worker#onePassRun()
		 */
		@Override
		public void onePassRun() throws Exception {
			super.onePassRun();
			// Back-pressure: with two or more batches queued, this cycle is skipped and retried
			// after 100 ms, which keeps memory use bounded when inserts are slower than parsing.
			if (ctl.rsq.size() >= 2) {
				setNextRunTimeMS(System.currentTimeMillis() + 100L);
				return;
			}
			List<Object[]> rows = new ArrayList<>();
			try {
				long start = System.currentTimeMillis();
				p.readNextLineObjectSet(rows, ctl.batchSize);
				// Only non-empty batches are queued; the container never sees an empty list.
				if (IsEmptyMethod.isEmpty(rows) == false) {
					long dltms = System.currentTimeMillis() - start;
					ctl.rsq.add(rows);
				}
			} catch (Throwable e) {
				// Any read failure, including Errors, stops the reader with that error; the
				// container picks it up once the queue is empty.
				setExitError(e);
				LogMethod.warning("###> Result Read Error:", e);
				stopProcessing();
				return;
			}
			// An empty read means the parser is exhausted, which ends the reader normally.
			if (IsEmptyMethod.isEmpty(rows)) {
				LogMethod.info("###> Result Read End");
				stopProcessing();
				return;
			}
		}

		@Override
		public void beforeStop() throws Exception {
			try {
				super.beforeStop();
			} finally {
				// The parser is closed in finally even if the base stop throws.
				if (p != null) {
					p.close();
				}
			}
		}
	}

	/**
	 * A subclass may supply a different reader; it must be initialised before returning, because
	 * the container starts draining straight away.
	 */
	protected IWorker createReaderWorker() throws ISerializable.InitException {
		IWorker w = new RowReaderWorker(this);
		w.initOnce();
		return w;
	}
}
