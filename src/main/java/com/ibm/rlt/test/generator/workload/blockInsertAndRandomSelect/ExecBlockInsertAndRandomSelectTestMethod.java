/*
 * Runs a block-insert database workload: for each index it inserts generated rows in batches into
 * its own table, then stops once every per-index target is met. The outer container turns the
 * parallel parameter arrays into per-index settings and builds one shared six-column table model.
 * It then creates one BlockInserter per index. Each inserter copies its slot's settings, clones
 * the model under its own table name, and prepares the table in beforeStart. It inserts one batch
 * per onePassRun and releases or drops the table in beforeStop. The container stops itself once no
 * worker is still active.
 */
package com.ibm.rlt.test.generator.workload.blockInsertAndRandomSelect;

import com.ibm.rlt.binaryObject.BinaryToStringMethod;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.sqlModel.SQLColumnDefinition;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.string.ParseTimestampMethod;
import com.ibm.rlt.string.ReadFileMethod;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.Worker;
import com.ibm.rlt.worker.WorkerContainer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExecBlockInsertAndRandomSelectTestMethod extends WorkerContainer {
	private static final long serialVersionUID = 3488621068805288434L;

	// global paramters
	private String[] alias;
	private String[] rootFqn = { "RLT_TEST.TEST" };
	private int[] insertRowcount = { 1000 };
	private int[] batchSize = { 100 };
	private int[] commitSize = { 1 };
	private int[] blobSize = { 0 };
	private boolean[] usePreparedStmt = { true };
	private boolean[] useNamedParams = new boolean[1];
	private boolean[] useMerge = new boolean[1];
	private boolean[] useLoad = new boolean[1];
	private String[] useExternalCommad = new String[1];

	private boolean[] doSetupDrop = new boolean[1];
	private boolean[] doSetupTruncate = new boolean[1];
	private boolean[] doCleanup = new boolean[1];
	private boolean[] generateUUID = new boolean[1];

	private String[] additionalColumns = new String[0];

	// local vars
	private int insertThreadCount = 1;
	private SQLTable testTable;
	private Timestamp startTime;
	private File loadClientPath;
	private String loadServerPath;

	public ExecBlockInsertAndRandomSelectTestMethod(IWorkerContainer container, String[] alias, String[] rootFqn,
			Integer[] insertRowcount, Integer[] batchSize, Integer[] commitSize, Integer[] blobSize,
			String[] usePreparedStmt, String[] useMerge, String[] useLoad, String[] useExternalcommand,
			String[] cleanup, String[] generateUUID, String[] useNamedParams, File loadClientPath,
			String loadServerPath)
			throws ParseException, IOException {
		super(container, ExecBlockInsertAndRandomSelectTestMethod.class.getSimpleName());

		this.loadClientPath = loadClientPath;
		this.loadServerPath = loadServerPath;

		// The number of inserters is the longest of the argument arrays, and at least 1;
		// loadClientPath and loadServerPath do not count. For example, rootFqn of length 3 and
		// alias of length 1 give three inserters.
		insertThreadCount = Math.max(insertThreadCount, alias == null ? 0 : alias.length);
		insertThreadCount = Math.max(insertThreadCount, rootFqn == null ? 0 : rootFqn.length);
		insertThreadCount = Math.max(insertThreadCount, insertRowcount == null ? 0 : insertRowcount.length);
		insertThreadCount = Math.max(insertThreadCount, batchSize == null ? 0 : batchSize.length);
		insertThreadCount = Math.max(insertThreadCount, commitSize == null ? 0 : commitSize.length);
		insertThreadCount = Math.max(insertThreadCount, blobSize == null ? 0 : blobSize.length);
		insertThreadCount = Math.max(insertThreadCount, usePreparedStmt == null ? 0 : usePreparedStmt.length);
		insertThreadCount = Math.max(insertThreadCount, useNamedParams == null ? 0 : useNamedParams.length);
		insertThreadCount = Math.max(insertThreadCount, useMerge == null ? 0 : useMerge.length);
		insertThreadCount = Math.max(insertThreadCount, useLoad == null ? 0 : useLoad.length);
		insertThreadCount = Math.max(insertThreadCount, useExternalcommand == null ? 0 : useExternalcommand.length);
		insertThreadCount = Math.max(insertThreadCount, cleanup == null ? 0 : cleanup.length);
		insertThreadCount = Math.max(insertThreadCount, generateUUID == null ? 0 : generateUUID.length);

		this.alias = new String[insertThreadCount];
		// Indexes past the end of the given aliases reuse the last alias, so one alias can serve
		// every inserter.
		for (int i = 0; i < insertThreadCount; i++)
			this.alias[i] = alias != null && i < alias.length ? alias[i] : alias[alias.length - 1];

		this.rootFqn = new String[insertThreadCount];
		// Indexes past the end of rootFqn append the index to the first name. With {"A.B"} and
		// three inserters, this gives "A.B", "A.B1" and "A.B2", so every inserter writes to a
		// distinct table.
		for (int i = 0; i < insertThreadCount; i++)
			this.rootFqn[i] = rootFqn != null && i < rootFqn.length ? rootFqn[i] : rootFqn[0] + i;

		this.insertRowcount = new int[insertThreadCount];
		// A null entry means 0 rows, and a missing entry defaults to 1000 rows.
		for (int i = 0; i < insertThreadCount; i++)
			this.insertRowcount[i] = insertRowcount != null && i < insertRowcount.length
					? (insertRowcount[i] == null ? 0 : insertRowcount[i].intValue())
					: 1000;

		this.batchSize = new int[insertThreadCount];
		// A null entry gives a batch size of 0, and a missing entry gives 100.
		for (int i = 0; i < insertThreadCount; i++)
			this.batchSize[i] = batchSize != null && i < batchSize.length ? (batchSize[i] == null ? 0 : batchSize[i].intValue())
					: 100;

		this.commitSize = new int[insertThreadCount];
		for (int i = 0; i < insertThreadCount; i++)
			this.commitSize[i] = commitSize != null && i < commitSize.length ? (commitSize[i] == null ? 1 : commitSize[i].intValue()) : 1;

		this.blobSize = new int[insertThreadCount];
		// A null or missing entry gives a blob size of 1, which overrides the field initializer of
		// 0.
		for (int i = 0; i < insertThreadCount; i++)
			this.blobSize[i] = blobSize != null && i < blobSize.length ? (blobSize[i] == null ? 1 : blobSize[i].intValue()) : 1;

		this.usePreparedStmt = new boolean[insertThreadCount];
		// Each boolean setting is parsed from its string, with the second argument of getBoolean
		// as the fallback. A missing entry takes the same default directly.
		for (int i = 0; i < insertThreadCount; i++)
			this.usePreparedStmt[i] = usePreparedStmt != null && i < usePreparedStmt.length
					? GetBooleanMethod.getBoolean(usePreparedStmt[i], true, null)
					: true;

		this.useNamedParams = new boolean[insertThreadCount];
		for (int i = 0; i < insertThreadCount; i++)
			this.useNamedParams[i] = useNamedParams != null && i < useNamedParams.length ? GetBooleanMethod.getBoolean(useNamedParams[i], false, null)
					: false;

		this.useMerge = new boolean[insertThreadCount];
		for (int i = 0; i < insertThreadCount; i++)
			this.useMerge[i] = useMerge != null && i < useMerge.length ? GetBooleanMethod.getBoolean(useMerge[i], false, null) : false;

		this.useLoad = new boolean[insertThreadCount];
		for (int i = 0; i < insertThreadCount; i++)
			this.useLoad[i] = useLoad != null && i < useLoad.length ? GetBooleanMethod.getBoolean(useLoad[i], false, null) : false;

		this.useExternalCommad = new String[insertThreadCount];
		// A missing entry leaves null.
		for (int i = 0; i < insertThreadCount; i++)
			this.useExternalCommad[i] = useExternalcommand != null && i < useExternalcommand.length ? useExternalcommand[i] : null;

		this.doCleanup = new boolean[insertThreadCount];
		this.doSetupDrop = new boolean[insertThreadCount];
		this.doSetupTruncate = new boolean[insertThreadCount];
		for (int i = 0; i < insertThreadCount; i++) {
			// The cleanup value is matched by substring, so one string can set several flags. For
			// example, "setupDrop,cleanupDrop" sets both doSetupDrop and doCleanup.
			if (cleanup != null && i < cleanup.length && cleanup[i] != null) {
				if (cleanup[i].indexOf("yes") >= 0 || cleanup[i].indexOf("cleanupDrop") >= 0)
					this.doCleanup[i] = true;
				if (cleanup[i].indexOf("setupDrop") >= 0)
					this.doSetupDrop[i] = true;
				if (cleanup[i].indexOf("setupTruncate") >= 0)
					this.doSetupTruncate[i] = true;
			}

			// doCleanup is also set when the whole cleanup value parses as a true boolean.
			this.doCleanup[i] = this.doCleanup[i]
					|| (cleanup != null && i < cleanup.length ? GetBooleanMethod.getBoolean(cleanup[i], false, null) : false);
		}

		this.generateUUID = new boolean[insertThreadCount];
		for (int i = 0; i < insertThreadCount; i++)
			this.generateUUID[i] = generateUUID != null && i < generateUUID.length ? GetBooleanMethod.getBoolean(generateUUID[i], false, null)
					: false;

		// load time benchmark parameter
		File sf = new File("startTime");
		// The "startTime" file is looked up relative to the working directory. If it is present,
		// every inserter defers its runs until the timestamp it holds.
		if (sf.isFile())
			startTime = ParseTimestampMethod.parseToTimestamp(ReadFileMethod.readFile(sf).trim());

		// The model must exist before the inserters are built, because each inserter clones it.
		buildCommonTableModel();

		for (int i = 0; i < insertThreadCount; i++)
			try {
				BlockInserter w = new BlockInserter(this);
				w.setIndex(i);
			} catch (CloneNotSupportedException e) {
				LogMethod.warning("Block inserter setup error:", e);
			}

		setUseCtlFile(true);
		setTimeDeltaBeforeCtlFileEnable(5000l);
	}

	public void buildCommonTableModel() {
		// Column order here must match the order of the value array built in
		// BlockInserter.onePassRun, since values are bound by position. The order is PK, DATA, TS,
		// BLOBDATA, VCBINARY, XMLDOC.
		testTable = new SQLTable();
		testTable.addColumns(	SQLColumnDefinition.makeInteger("PK", true, true),
								SQLColumnDefinition.makeVarchar("DATA", 1024, false, false),
								SQLColumnDefinition.makeTimestamp("TS", false, false),
								SQLColumnDefinition.makeBlob("BLOBDATA", 1, "G", false),
								SQLColumnDefinition.makeVarchar("VCBINARY", 64, true, false),
								SQLColumnDefinition.makeXML("XMLDOC", false)
		);
	}

	@Override
	public void beforeStart() throws Exception {
		super.beforeStart();
	}

	@Override
	public void onePassRun() {
		// Stops the container once every inserter has finished or failed, which ends the run
		// started by the static entry method.
		if (!hasActiveWorkers())
			stopProcessing();
		super.onePassRun();
	}

	@Override
	public void beforeStop() throws Exception {
		super.beforeStop();
	}

	/**
	 * Inserts generated rows in batches into its own test table.
	 */
	static class BlockInserter extends Worker {
		/**
		 * Configuration fields are copied from the parent's arrays at the worker's index. The
		 * remaining fields carry state between passes.
		 */
		private static final long serialVersionUID = -8860495262322874753L;
		// configuration
		private String alias;
		private DBAccess dba;
		private SQLTable table;
		/**
		 * Next primary key value. It is seeded from the table in beforeStart and advanced by one
		 * for each generated row.
		 */
		private int pkNext = 0;
		private List<Object[]> rows = new ArrayList<Object[]>();
		/**
		 * Rows rejected by blockInsert's error isolation are collected here. It is cleared at the
		 * start of each pass.
		 */
		private List<Object[]> errors = new ArrayList<Object[]>();
		private int batchSize;
		private int maxrRows;
		private int insertedRowCount = 0;
		private int commitSize = 1;
		/**
		 * Counts the batches run since the last commit. It is used only when commitSize is greater
		 * than 1.
		 */
		private int uncommitedCount = 0;
		private int blobSize = 0;
		private Timestamp startTime;
		private boolean truncateTable, dropTable;
		private boolean usePrepared, useMerge, useNamedParams;
		private PreparedStatement st;
		private String sql;

		public BlockInserter(IWorkerContainer container) throws CloneNotSupportedException {
			super(container, BlockInserter.class.getSimpleName());
			setThreadPoolingDellayMS(1l);
			setThreadWorkCycleTimeMS(1l);
			ExecBlockInsertAndRandomSelectTestMethod parent = (ExecBlockInsertAndRandomSelectTestMethod) getParent();
			int idx = getIndex();
			alias = parent.alias[idx];
			batchSize = parent.batchSize[idx];
			maxrRows = parent.insertRowcount[idx];
			commitSize = parent.commitSize[idx];
			blobSize = parent.blobSize[idx];
			truncateTable = parent.doSetupTruncate[idx];
			dropTable = parent.doSetupDrop[idx];
			usePrepared = parent.usePreparedStmt[idx];
			useMerge = parent.useMerge[idx];
			useNamedParams = parent.useNamedParams[idx];
			startTime = parent.startTime;
			// Each inserter works on its own clone of the shared model, so renaming it or setting
			// row organization does not affect the other inserters.
			this.table = parent.testTable.clone();
			SQLName name = SQLName.getRootedDashedName(parent.rootFqn[getIndex()], "_TEST_TBL");
			table.setName(name);
		}

		@Override
		public void beforeStart() throws Exception {
			super.beforeStart();
			dba = new DBAccess(alias);
			// Autocommit is on only for commitSize 1. Larger sizes rely on the explicit commits in
			// onePassRun.
			if (commitSize == 1)
				dba.setAutocommit(true);
			else
				dba.setAutocommit(false);
			dba.connect();
			if (dba.isDB2()) {
				// Named markers only work when the connection enables them. A mismatch is logged
				// as severe, but setup carries on.
				if (usePrepared && useNamedParams && !dba.isEnabledNamedParameterMarkers())
					LogMethod.severe(
							"You requested using prepared statements with named parameter markers but did not provide enableNamedParameterMarkers=yes; in the connection string!");
				// use ROW organization
				table.setRowOrganization("ROW");
			}

			// Check/DROP - CREATE table
			boolean tblExists = dba.objectExists(table.getName(), "TABLE");
			if (tblExists) {
				// Drop takes precedence over truncate. A dropped table is marked absent, so the
				// DDL below recreates it.
				if (dropTable) {
					LogMethod.info("UI:DROPPING TABLE ", table.getName());
					dba.execSQL("DROP TABLE " + table.getName());
					tblExists = false;
				} else {
					if (truncateTable) {
						LogMethod.info("UI:TRUNCATING TABLE ", table.getName());
						dba.execSQL("TRUNCATE TABLE " + table.getName() + " IMMEDIATE");
					}
				}
				dba.commit();
			}

			if (!tblExists) {
				String ddl = table.getDDL();
				dba.execSQLStmt(ddl);
			}

			// init worker
			SQLName name = table.getName();
			// get max pk from table
			pkNext = dba.queryIntObjectWithDefault("select max(PK)+1 from " + name, 0);
			LogMethod.info("Table:", name, " next PK:", pkNext);

			if (usePrepared) {
				// With named parameters, the statement is built by hand, with each column name
				// prefixed by ':' as its marker. Otherwise the block-insert helper prepares the
				// statement itself.
				if (useNamedParams) {
					String[] cna = table.getColumnNames();
					for (int i = 0; i < cna.length; i++)
						cna[i] = ":" + cna[i];
					st = dba._getDatabaseConnection()
							.prepareStatement("INSERT INTO " + name + " ("
									+ JoinArrayToStringMethod.joinArrayToString(",", table.getColumnNames())
									+ ") values (" + JoinArrayToStringMethod.joinArrayToString(",", cna) + ")");
				} else {
					dba.blockInsertPrepare(name, table.getColumnNames(), // column
							// names
							table.getPrimaryKeyColumns(), // pk list
							batchSize, // maximum batch size
							0, // identity col index,
							usePrepared, // generate values for PK
							false, // include ID as value
							false, // compress SQL
							useMerge);// on duplicate update the statement fields
				}
			}

		}

		@Override
		public void onePassRun() {
			// When a start time was loaded, each pass is scheduled no earlier than that moment, so
			// all inserters start together.
			if (startTime != null)
				setNextRunTimeMS(startTime.getTime());
			SQLName name = table.getName();
			// reset the state
			rows.clear();
			errors.clear();
			// terminate processing
			if (insertedRowCount >= maxrRows) {
				stopProcessing();
				return;
			}

			try {
				// The last batch is trimmed to the rows still due. For example, with maxrRows
				// 1000, batchSize 300 and 900 rows inserted, n is 100.
				int n = Math.min(maxrRows - insertedRowCount, batchSize);
				for (int i = 0; i < n; i++) {
					// DATA holds "D" plus the key formatted to width 20 with '0' fill. BLOBDATA
					// and XMLDOC are streams, and VCBINARY is 64 random bytes.
					Object row[] = { pkNext, "D" + StringMethods.format_integer(pkNext, 20, '0'),
							new Timestamp(System.currentTimeMillis()),
							getRandomBlobObject(blobSize), getRandomVarbinary(64),
							getRandomXML()};
					if (!useNamedParams)
						rows.add(row);
					else {
						for (int j = 0; j < row.length; j++) {
							// Streams need the stream setters rather than setObject. JDBC
							// parameter positions start at 1, hence j + 1.
							if (row[j] instanceof InputStream)
								st.setBinaryStream(j + 1, (InputStream) row[j]);
							else if (row[j] instanceof Reader)
								st.setCharacterStream(j + 1, (Reader) row[j]);
							else
								st.setObject(j + 1, row[j]);
						}
						st.addBatch();
					}
					insertedRowCount++;
					pkNext++;
				}

				if (!useNamedParams) {
					// Error isolation puts rejected rows into errors instead of failing the whole
					// batch.
					dba.blockInsert(name, rows, // raw data rows
							0, // identity column index
							rows.size(), // number of rows
							true, // perform error isolation
							true, // use a new batch
							errors);
				} else
					st.executeBatch();

				// The counter is checked before it is incremented. With commitSize 3, passes 1 to
				// 3 raise the counter to 3 and pass 4 commits, so one commit covers four batches.
				if (commitSize > 1) {
					if (uncommitedCount >= commitSize) {
						dba.commit();
						uncommitedCount = 0;
					} else
						uncommitedCount++;
				} else
					dba.commit();

				// This logs the rejected-row list on every pass, including when it is empty.
				LogMethod.warning("Block insert rows rejected:", errors);
			} catch (SQLException e) {
				// Recording the exception as the exit error lets the static entry method rethrow
				// it after the run.
				setExitError(e); // mark as fail
				// print error in short notation
				LogMethod.warning("UI:Block insert fatal error:", e.getMessage());
				// print error in long notation
				LogMethod.warning("Block insert error:", e);
				stopProcessing();
			}
		}

		@Override
		public void beforeStop() throws Exception {
			// The summary is logged only for a worker that ended without an exit error.
			if (getExitError() == null)
				LogMethod.info("UI:Finalized block insert in table:", table == null ? "null" : table.getName(),
						" next PK:", pkNext, " inserted rowcount:", insertedRowCount);

			if (table != null) {
				// SQL failures here are only logged, so the connection below is still closed and
				// super.beforeStop still runs.
				try {
					dba.blockInsertClose(table.getName());
					if (((ExecBlockInsertAndRandomSelectTestMethod) getParent()).doCleanup[getIndex()]) {
						dba.execSQL("DROP TABLE " + table.getName());
						LogMethod.info("UI:DROP TABLE ", table.getName());
						dba.commit();
					}
				} catch (SQLException e) {
					LogMethod.warning(e);
				}
			}
			CloseDBAccessMethod.close(dba);

			super.beforeStop();

		}

	};

	/**
	 * Wraps 128 random bytes, base64-encoded to 172 characters, in a single root element. It is
	 * returned as a Reader so onePassRun binds it with setCharacterStream.
	 */
	public static Reader getRandomXML() {
		StringBuilder sb = new StringBuilder();
		sb.append("<random-xml-doc>");
		sb.append(BinaryToStringMethod.base64Encode(getRandomVarbinary(1024 / 8)));
		sb.append("</random-xml-doc>");
		return new StringReader(sb.toString());
	}

	public static InputStream getRandomBlobObject(int size) {
		Random r = new Random();
		try {
			// A size of 0 means the row gets a null BLOB.
			if (size == 0)
				return null;
			// A negative size asks for a random size in [0, -size). For example, -100 gives 0 to
			// 99.
			if (size < 0) {// random value
				size = r.nextInt(-size);
				LogMethod.info("New blob random size:", size);
			}

			// Sizes up to 16384 bytes are held in memory. Larger blobs are streamed from a
			// temporary file to limit heap use.
			if (size <= 1024 * 16) {
				byte[] buff = new byte[size];
				r.nextBytes(buff);
				LogMethod.info("New in memory blob generated size:", size);
				return new ByteArrayInputStream(buff);
			} else {
				byte[] buff = new byte[512];
				// The chunk count is rounded up, so the file can exceed the requested size by up
				// to 511 bytes. For example, 20000 gives 40 chunks, or 20480 bytes.
				int n = (int) (size / buff.length) + ((size % buff.length == 0) ? 0 : 1);
				// create temp file
				File tmpFile = File.createTempFile("rlt_rnd_", ".bin");
				OutputStream tmp = new FileOutputStream(tmpFile);
				for (int i = 0; i < n; i++) {
					r.nextBytes(buff);
					tmp.write(buff);
				}
				tmp.flush();
				tmp.close();
				// The temporary file is deleted only when the JVM exits, so large-blob runs
				// accumulate files until then.
				tmpFile.deleteOnExit();
				LogMethod.info("New in temp file blob generated size:", n * buff.length);
				return new FileInputStream(tmpFile);
			}
		} catch (Exception x) {
			LogMethod.warning("Error on generating blob object:", x);
		}
		return null;
	}

	public static byte[] getRandomVarbinary(int size) {
		// A non-positive size gives null rather than an empty array.
		if (size <= 0)
			return null;
		Random r = new Random();
		byte buff[] = new byte[size];
		r.nextBytes(buff);
		return buff;
	}

	/**
	 * paramNames lists the method parameters in declaration order, under the name
	 * db_wlt_generate_seq_block_insert.
	 */
	@UIAttr(	UUID = "b1cbc997-a96d-4ce3-854a-ee00b4e64835",
				paramNames = "alias,rootFqn,insertRowcount,batchSize,commitSize,blobSize,usePreparedStmt,useMerge,useLoad,useExternalCommand,cleanup,generateUUID,useNamedParams,loadClientPath,loadServerPath",
				name = "db_wlt_generate_seq_block_insert")
	public static void execBlockInsertAndRandomSelectTest(	String[] alias,
			String[] rootFqn,
			Integer[] insertRowcount,
			Integer[] batchSize,
			Integer[] commitSize,
			Integer[] blobSize,
			String[] usePreparedStmt,
			String[] useMerge,
			String[] useLoad,
			String[] useExternalCommand,
			String[] cleanup,
			String[] generateUUID,
			String[] useNamedParams,
			File loadClientPath,
			String loadServerPath) throws Exception {
		// A null container makes this the top-level container for its inserters.
		ExecBlockInsertAndRandomSelectTestMethod w = new ExecBlockInsertAndRandomSelectTestMethod(null,
				/* global */alias,
				/* local */rootFqn,
				/* local */insertRowcount,
				/* local */batchSize,
				/* global */commitSize,
				/* global */blobSize,
				/* global */usePreparedStmt,
				/* local */useMerge,
				/* local */useLoad,
				/* local */useExternalCommand,
				/* local */cleanup,
				/* local */generateUUID,
				/* local */useNamedParams,
				/* local*/ loadClientPath,
				/* local */ loadServerPath
		);

		// initOnce comes before run. run returns once onePassRun has stopped processing.
		w.initOnce();
		w.run();
		// A failure recorded by the run surfaces to the caller as the original exception.
		if(w.getExitError()!=null)
			throw (Exception)w.getExitError();

	}

}
