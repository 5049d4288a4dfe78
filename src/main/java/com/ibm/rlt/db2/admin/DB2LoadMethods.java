/*
 * Runs DB2 LOAD operations through SYSPROC.ADMIN_CMD or an external command, clears tables left in
 * load-pending state, and cancels LOAD activities that have stalled. The main path builds a LOAD
 * statement, either from a query cursor or from a CSV file through a macro template, and passes it
 * to execLoadwithAdminCmd. That method terminates any pending load, runs the call with retries,
 * and returns a list whose list entries are result sets: a header row, a type row, then value
 * rows, which the counter helpers read. Stalled-load handling depends on a control table of
 * registered application handles. A single worker, guarded by a fixed connection application name,
 * periodically cancels executing loads of registered handles whose utility stopped or paused too
 * long.
 */
package com.ibm.rlt.db2.admin;

import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.exceptions.InvalidParameterException;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.java.ISerializable.InitException;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.SleepMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.jdbc.InMemoryTable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.parametric.getters.GetLongMethod;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLName.InvalidName;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.ReplaceMacroStringMethod;
import com.ibm.rlt.string.StringMacroProcess;
import com.ibm.rlt.system.ExecSubProcessMethod;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.Worker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class DB2LoadMethods implements IClassOfMethods {

	/**
	 * Default control table of registered APPLICATION_HANDLE values; every method given a null
	 * control table name falls back to it.
	 */
	static final private String SYSTOOLS_RLT_LOAD_CTL = "SYSTOOLS.RLT_LOAD_CTL";
	/**
	 * Application name the worker sets on its connection; a count above zero of connections with
	 * this name means a manager is already running.
	 */
	static final private String RLT_STUCK_LOAD_MGR = "RLT_STUCK_LOAD_MGR";

	/**
	 * UI entry that opens a connection for the alias, parses the table name and issues a LOAD
	 * TERMINATE; the connection is closed in finally even when parsing or the call fails.
	 */
	@UIAttr(UUID = "6075a92a-3f46-4e1d-a0bd-8bb7263fa492", paramNames = "alias,tableName", name = "db2_load_terminate")
	public static boolean db2LoadTerminate(String alias,String tableName) throws SQLException, InitException {
		DBAccess dba = null;
		try {
			dba = new DBAccess(alias);
			SQLName tn = new SQLName(tableName);
			tn.initOnce();
			return DB2LoadMethods.db2LoadTerminate(dba, tn);
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
	}

	/**
	 * UI entry listing tables whose ADMIN_GET_TAB_INFO state is not normal: reorg pending, any
	 * load status, read-only access, or unavailable. The filter is parsed as schema.name, and
	 * either part may be "*".
	 */
	@UIAttr(UUID = "414c02de-f980-4c19-b7c2-f183030d9326", paramNames = "alias,tableNameFilter,outputFormat,vertical,_ui", name = "db2_list_table_states")
	public static void db2ListNotNormalStateTables(String alias, String tableNameFilter, String outputFormat, boolean vertical,IProcessUserInterface _ui) throws Exception {
		DBAccess dba = null;
		try {
			dba = new DBAccess(alias);
			SQLName tn = new SQLName(tableNameFilter);
			tn.initOnce();
			// "*" means no filter; quotes inside the names are doubled to keep the SQL literals intact
			String sql =//
					"SELECT DISTINCT TABSCHEMA, TABNAME,load_status,reorg_pending,read_access_only,available \n" +// 
							"  from table(ADMIN_GET_TAB_INFO(" +// 
							((tn.getSchemaName().equalsIgnoreCase("*")) ? "NULL" : "'" + tn.getSchemaName().replace("'", "''") + "'") + "," +// 
							((tn.getName().equalsIgnoreCase("*")) ? "NULL" : "'" + tn.getName().replace("'", "''") + "'") + //
							")) \n" + //
							" Where tabtype in ('T','S') \n" + //
							"   and (reorg_pending <> 'N' \n" + //
							"     or load_status IS NOT NULL \n" + //
							"     or read_access_only <> 'N' \n" + //
							"     or available <> 'Y'\n" + //
							"   ) order by 1,2 with ur";
			// The rows are rendered through the UI in the requested output format, optionally
			// vertical.
			DBAccess.executeSQLToFormatedTextUI(dba, sql, null, 1, 0L, outputFormat, null, vertical, _ui);
		} finally {
			if (dba != null) {
				dba.close();
			}
		}
	}

	/**
	 * Ends an interrupted load by running LOAD ... TERMINATE from /dev/null through ADMIN_CMD,
	 * with the table name concatenated into the command text. Returns true whenever the call
	 * completes; failures surface as SQLException.
	 */
	public static boolean db2LoadTerminate(DBAccess dba, SQLName tableName) throws SQLException {
		dba.execPreparedCallWithResultSetsSQL("CALL SYSPROC.ADMIN_CMD(?)", true, false,
				dba.isReadOnly(), true, "load from /dev/null of del terminate into " + tableName);
		return true;
	}

	public static boolean db2IsLoadPendingState(DBAccess dba, SQLName tableName) throws SQLException {
		// Counts ADMIN_GET_TAB_INFO rows for the table whose trimmed load_status is PENDING; any
		// count above zero means the table is load pending.
		long v = dba.queryLongObject("SELECT count(1) from table(ADMIN_GET_TAB_INFO(?,?)) " +//
				"where trim(load_status) = 'PENDING'", //
				tableName.getSchemaName(), tableName.getName());
		if (v > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Terminates only when a load is pending, so tables in a normal state are never sent a
	 * TERMINATE.
	 */
	public static void db2LoadTerminateIfPending(DBAccess dba, SQLName tableName) throws SQLException {
		if (db2IsLoadPendingState(dba, tableName)) {
			DB2LoadMethods.db2LoadTerminate(dba, tableName);
		}
	}

	/**
	 * Finds LOAD activities that are executing, belong to a handle registered in the control
	 * table, and have a UTILSTOP event of type STOP, or of type PAUSE older than timeoutMin
	 * minutes. Each row holds application handle, UOW id, activity id, utility invocation id and
	 * stop type.
	 */
	public static List<Object[]> getStuckAdminCmdLoadInstances(DBAccess dba, SQLName cltTableName, int timeoutMin) throws SQLException {
		if (cltTableName == null) {
			cltTableName = new SQLName(SYSTOOLS_RLT_LOAD_CTL);
		}

		// Event monitor table holding change-history UTILSTOP events; it is joined to the
		// activities by utility invocation id.
		SQLName tn = DB2EventMonitorMethods.getOrCreateEvmonGroupTableName(dba, "CHANGEHISTORY", "UTILSTOP");

		// TIMESTAMPDIFF unit 4 is minutes. With timeoutMin = 5, a pause recorded 7 minutes ago
		// gives 7 > 5 and is selected; one recorded 3 minutes ago is not. Only events from member
		// 0 are considered.
		String sql = "select ma.APPLICATION_HANDLE,ma.UOW_ID, ma.ACTIVITY_ID,ma.UTILITY_INVOCATION_ID,us.UTILITY_STOP_TYPE\n" + //
				"  from table(mon_get_activity(null,-2)) ma,\n" + //
				" " + tn + " us\n" + //
				", " + cltTableName + " ctl " + //
				" where us.member=0 and ma.ACTIVITY_TYPE='LOAD'\n" + //
				"   and ctl.APPLICATION_HANDLE=ma.APPLICATION_HANDLE\n" + //
				"   and ma.ACTIVITY_STATE='EXECUTING'\n" + //
				"   and ((us.UTILITY_STOP_TYPE = 'STOP') or (" +//
				"(us.UTILITY_STOP_TYPE = 'PAUSE')" + //
				" and (timestampdiff(4,now()-us.event_timestamp)>" + timeoutMin + ")" + //
				"))\n" + //
				"   and ma.UTILITY_INVOCATION_ID=us.UTILITY_INVOCATION_ID";
		return dba.queryObjectRows(sql);
	}
	
	/**
	 * @return [0] stuck activities and [1] canceled activities
	 * @throws SQLException
	 */
	public static int[] cancelAllStuckLoadActivities(DBAccess dba,SQLName ctlTable,int timeoutMin) throws SQLException {
		// cnt[0] counts stuck rows found and cnt[1] counts successful cancels; for example, three
		// rows with one failed cancel yield {3, 2}.
		int[] cnt = new int[2];
		List<Object[]> rs = DB2LoadMethods.getStuckAdminCmdLoadInstances(dba,ctlTable,timeoutMin );
		for (Object[] row : rs) {
			try {
				cnt[0]++;
				// The first three columns (handle, UOW id, activity id) identify the activity to
				// cancel. Each cancel is committed on its own, and a failure is logged and skipped
				// so the remaining rows are still processed.
				dba.execPreparedCallSimple("SYSPROC.WLM_CANCEL_ACTIVITY", row[0], row[1], row[2]);
				dba.commit();
				LogMethod.warning("Canceled stuck load activity (app_hnadle,uow_id,act_id,util_inv_id):", row);
				cnt[1]++;
			} catch (SQLException e) {
				LogMethod.warning("Unable to cancel stuck load activity (app_hnadle,uow_id,act_id,util_inv_id):", row, " Exception:", e);
			}
		}
		return cnt;
	}
	
	/**
	 * With a positive interval, runs the worker directly on the calling thread with a cycle of
	 * checkIntervalSec seconds and returns an empty string. Otherwise it runs one pass and returns
	 * the counts. Multiplying by 1000L keeps the millisecond value in long arithmetic; for
	 * example, 60 becomes 60000.
	 */
	@UIAttr(UUID = "ec21a2ee-e232-4c91-b3d0-c48bfe9b6ede", paramNames = "alias,timeoutMin,checkIntervalSec")
	public static String cancelAllStuckLoadActivitiesCmd(String alias,int timeoutMin,int checkIntervalSec) throws SQLException {
		if (checkIntervalSec >0) {
			CancelStuckLoadActivitiesWorker w = new CancelStuckLoadActivitiesWorker(null, alias, true);
			w.setThreadWorkCycleTimeMS(checkIntervalSec * 1000L);
			w.timeoutMin = timeoutMin;
			w.run();
			return "";
		} 
			
			// Single pass using the default control table (null table name).
			DBAccess dba = new DBAccess(alias);
			try {
				int[] cnt = DB2LoadMethods.cancelAllStuckLoadActivities(dba, null, timeoutMin);
				return "Stuck activities:"+ cnt[0] +" canceled:"+cnt[1];
			} finally {
				if (dba != null) {
					dba.close();
				}
			}
		
	}
	
	/**
	 * Wraps the query as a cursor source: LOAD FROM (query) OF CURSOR with REPLACE or INSERT,
	 * followed by SET INTEGRITY PENDING CASCADE IMMEDIATE. The load runs with runstats enabled.
	 * Once any result entry is a list, the first entry is returned as the row list; null is
	 * returned when no entry is a list.
	 */
	public static List<Object[]> db2AdminCmdLoadFromQuery(DBAccess dba, String sqlQuery, SQLName targetTable,boolean replace,boolean commit) throws SQLException {
		String loadAttrs = "SET INTEGRITY PENDING CASCADE IMMEDIATE";
		String sql = "load from (\n" + //
				sqlQuery + "\n" + //
				" ) OF CURSOR " + //
				(replace ? "REPLACE" : "INSERT") + //
				" INTO \n" + //
				targetTable + " " + loadAttrs;
		List<Object> l = DB2LoadMethods.execLoadwithAdminCmd(dba, sql, targetTable,false,true,commit);
		for (Object o:l) {
			if (o instanceof List<?>) {
				if (LogMethod.isInfoLoggable()) {
					LogMethod.info("Load result object:",o);
				}
				return (List<Object[]>) l.get(0);
			}
		}
		return null;
	}
	
	public static PrintStream buildDB2LoadStream() {
		return null;
	}

	/**
	 * UI entry that parses the source as a URL and the target as an SQLName, runs the CSV load,
	 * and closes the connection.
	 */
	@UIAttr(UUID = "4feaebbe-7844-4c7c-bc76-efb9033fe5f1", paramNames = "alias,src,targetTable,timestampFormat,externalLoadCmd,dropExisting,truncateExisting,externalLoadTemplate,csvTempFolder,serverSidePath,_ui", name = "db2_load")
	public static void execLoadFromCsvCmd(String alias, String src, String targetTable, String timestampFormat, File externalLoadCmd, boolean dropExisting, boolean truncateExisting,
			boolean externalLoadTemplate, File csvTempFolder, File serverSidePath, IProcessUserInterface _ui) throws SQLException, IOException, InvalidParameterException {
		DBAccess dba = new DBAccess(alias);
		URL srcUrl = ParseURLMethod.parseURL(src);
		SQLName tn = SQLName.valueOf(targetTable);
		try {
			execLoadFromCsv(dba, srcUrl, tn, timestampFormat, externalLoadCmd, dropExisting, truncateExisting, externalLoadTemplate, csvTempFolder, serverSidePath, _ui);
		} finally {
			CloseDBAccessMethod.close(dba);
		}
	}

	/**
	 * execLoadFromCsvPrepare only ever chooses DB2_LOAD_CMD or DB2_LOAD_ADMIN_CMD; any other value
	 * falls to the default branch, which does nothing.
	 */
	public static enum LOAD_STRATEGIES {
		INSERT, BLOCK_INSERT, DB2_LOAD_CMD, DB2_LOAD_ADMIN_CMD;
	}

	/**
	 * Prepares the local file and statement, then dispatches. The external command receives the
	 * local CSV file. The admin command path runs the macro-expanded statement, commits, and reads
	 * the rejected and loaded counts from the result.
	 */
	public static void execLoadFromCsv(DBAccess dba, URL csv, SQLName targetTable, String timestampFormat, File externalLoadCmd, boolean dropExisting, boolean truncateExisting,
			boolean externalLoadTemplate, File csvTempFolder, File serverSidePath, IProcessUserInterface _ui) throws SQLException, IOException, InvalidParameterException {
		Object[] loadInfo = execLoadFromCsvPrepare(dba, csv, targetTable, timestampFormat, externalLoadCmd, dropExisting, truncateExisting, externalLoadTemplate, csvTempFolder,
				serverSidePath, _ui);
		switch ((LOAD_STRATEGIES) loadInfo[0]) {

		case DB2_LOAD_CMD:
			execLoadFromCsvWithExternalCommand((File) loadInfo[1], targetTable, externalLoadCmd, _ui);
			break;
		case DB2_LOAD_ADMIN_CMD:
			// Integrity setting and runstats are off here; commit is on.
			List<Object> rs = DB2LoadMethods.execLoadwithAdminCmd(dba, (String) loadInfo[2], targetTable,false,false,true);
			dba.commit();
			long rejected = getRejectedRowCountFromLoadResult(rs);
			long loaded = getLongFieldFromLoadResult("ROWS_LOADED", rs);
			break;
		default:
			break;
		}

	}

	/**
	 * Returns {strategy, local CSV file, expanded LOAD statement}. The external command strategy
	 * applies only when a command is given and it is not flagged as a template. When it is a
	 * template, the file at externalLoadCmd supplies the statement text run through ADMIN_CMD
	 * instead.
	 */
	public static Object[] execLoadFromCsvPrepare(DBAccess dba, URL csv, SQLName targetTable, String timestampFormat, File externalLoadCmd, boolean dropExisting, boolean truncateExisting,
			boolean externalLoadTemplate, File csvTempFolder, File serverSidePath, IProcessUserInterface _ui) throws SQLException, IOException, InvalidParameterException {
		LOAD_STRATEGIES lstrat = (externalLoadCmd != null && !externalLoadTemplate) ? LOAD_STRATEGIES.DB2_LOAD_CMD : LOAD_STRATEGIES.DB2_LOAD_ADMIN_CMD;
		String loadTemplate = null;
		File tmpCsv = null;

		// A null URL yields a fresh empty temp file, file URLs are used in place, and other URLs
		// are downloaded into a temp file. A null csvTempFolder puts temp files in the JVM's
		// default temp directory.
		if (csv == null) {
			tmpCsv = File.createTempFile("_rlt_csv_load_", ".csv", csvTempFolder);
		} else {
			if (csv.getProtocol().equals("file")) {
				tmpCsv = new File(csv.getPath());
			} else {
				tmpCsv = File.createTempFile("_rlt_csv_load_", ".csv", csvTempFolder);
				try (InputStream in = csv.openStream()) {
					Files.copy(in, tmpCsv.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		if (externalLoadTemplate) {
			loadTemplate = ReadStreamToString.readStreamToString(ParseURLMethod.parseURL(externalLoadCmd));
		} else {
			// Default template with ${FILE}, ${TABLE} and ${TS_FORMAT} placeholders, filled from
			// the map below.
			loadTemplate = "LOAD FROM ${FILE}\n" + //
					" OF DEL  MODIFIED BY anyorder fastparse timestampformat=\"" + "${TS_FORMAT}\"\n" + //
					" INSERT INTO ${TABLE} \n" + //
					" SET INTEGRITY PENDING CASCADE IMMEDIATE\n";
		}
		if (loadTemplate != null) {
			HashMap<String, String> p = new HashMap<String, String>();
			// FILE receives the local absolute path of the CSV file, and TABLE receives the
			// SQLName text.
			p.put("FILE", tmpCsv.getAbsolutePath());
			p.put("TABLE", targetTable.toString());
			if (!IsEmptyMethod.isEmpty(timestampFormat)) {
				p.put("TS_FORMAT", timestampFormat);
			} else {
				// Fallback timestamp format used when none, or an empty one, is supplied.
				p.put("TS_FORMAT", "YYYY-MM-DD HH.MM.SS.UUU");
			}

			loadTemplate = StringMacroProcess.stringMacroProcess(loadTemplate, p);

		}

		return new Object[] { lstrat, tmpCsv, loadTemplate };
	}

	public static void execLoadFromCsvWithExternalCommand(File csv, SQLName targetTable, File externalLoadCmd, IProcessUserInterface _ui) throws SQLException, IOException {
		// Runs the command in the current working directory with two arguments, the fully
		// qualified table name and then the CSV absolute path; any non-zero exit code becomes an
		// SQLException.
		int rc = ExecSubProcessMethod.execSubprocess(GetCWDMethod.getCWD(), externalLoadCmd.getAbsolutePath(), targetTable.getFQN(), csv.getAbsolutePath());
		if (rc != 0) {
			throw new SQLException("Unable to load data fia external command:" + externalLoadCmd + " from csv file:" + csv + " in table:" + targetTable);
		}
	}

	/**
	 * UI self-test entry: the folder defaults to the working directory and must exist, and the
	 * table defaults to RLT_TEST.LOAD_TEST1. The name is normalized, and the test runs verbose
	 * without a dump file.
	 */
	@UIAttr(UUID = "18e395a9-5842-473f-80bc-0860364900e4", paramNames = "db2Alias,folder,db2ServerSideFolder,testTable,loadTemplate,cleanup", name = "db2_test_admin_cmd_load")
	public static void testLoadFromCsv(String db2Alias, File folder, File db2ServerSideFolder, String testTable, String loadTemplate, boolean cleanup) throws SQLException, IOException {

		if (folder == null) {
			folder = GetCWDMethod.getCWD();
		}

		if (!folder.exists()) {
			throw new IOException("No folder found:" + folder);
		}
		DBAccess dba = new DBAccess(db2Alias);
		dba.connect();
		try {
			SQLName tableName;
			if (testTable == null) {
				tableName = new SQLName("RLT_TEST.LOAD_TEST1");

			} else {
				tableName = new SQLName(testTable);
			}
			tableName.normalize();
			DB2LoadMethods.testLoadFromCsv(dba, folder, db2ServerSideFolder, tableName, loadTemplate, cleanup,true,false);
		} finally {
			CloseDBAccessMethod.close(dba);
		}
	}

	/**
	 * Self-test that creates a one-column table, exports one random UUID row to CSV, loads that
	 * file through ADMIN_CMD, and passes only if exactly one row with that UUID is found. Throws
	 * for non-DB2 connections and returns false when the row check fails.
	 */
	public static boolean testLoadFromCsv(DBAccess dba, File folder, File db2ServerSideFolder, SQLName testTable, String loadTemplate, boolean cleanup,boolean verbose,boolean useDumpfile) throws SQLException, IOException {
		boolean result = true;
		if (!dba.isDB2()) {
			throw new SQLException("This is not a DB2 database! (" + dba.getDatabase() + ")");
		}
		if (testTable == null) {
			testTable = new SQLName("RLT_TEST.RLT_TEST_LOAD_ADMIN_CMD");
		}
		// Without a separate server-side folder, the server is assumed to see the CSV at the same
		// path as the client.
		if (db2ServerSideFolder == null) {
			db2ServerSideFolder = folder;
		}

		LogMethod.severe(verbose?"UI:":"","Start DB2 admin_cmd load test in folder:", folder);
		UUID testData = UUID.randomUUID();
		InMemoryTable t = new InMemoryTable("DATA varchar(128)");
		t.setName(testTable);
		// Dropping any existing table first ensures the final count sees only this run's row.
		if (dba.objectExists(testTable, "TABLE")) {
			dba.dropTable(testTable);
			LogMethod.severe(verbose?"UI:":"","Dropping test table:", testTable);
		}
		String ddl = t.getTableModel().getDDL(dba.getSQLDialect());
		LogMethod.severe(verbose?"UI:":"","Creating test table:", testTable, " DDL:\n", ddl);
		dba.execSQLStmt(ddl);
		dba.commit();
		t.insert(testData.toString());

		File csv = t.exportToCSVFile(folder, false);
		// The LOAD statement uses this server-side path, built from the same file name, while the
		// local file is the one written, logged and later deleted.
		File scsv = new File(db2ServerSideFolder, csv.getName());
		LogMethod.warning(verbose?"UI:":"","Creating test csv file:", csv);
		t.exportToCSV(folder, false);
		LogMethod.severe(verbose?"UI:":"","csv:\n", ReadStreamToString.readFileToString(csv));

		if (loadTemplate == null) {
			loadTemplate = "LOAD FROM ${FILE}\n" + //
					" OF DEL  MODIFIED BY anyorder fastparse timestampformat=\"YYYY-MM-DD HH.MM.SS.UUU\" ${DUMP_MOD} \n" + //
					" INSERT INTO ${TABLE} \n" + //
					" SET INTEGRITY PENDING CASCADE IMMEDIATE\n";
		} else {
			// A non-null template is treated as a location and its content read. The macros TABLE,
			// FILE and DUMP_MOD are then replaced.
			loadTemplate = ReadStreamToString.readStreamToString(ParseURLMethod.parseURL(loadTemplate));
		}

		// DUMP_MOD becomes a dumpfile modifier named after the server-side CSV path plus
		// ".dmp.csv", or an empty string when dump files are off.
		String sql = ReplaceMacroStringMethod.replaceMacroStringMethod(loadTemplate, //
				"TABLE", t.getName().getFQN(), //
				"FILE", scsv.getAbsolutePath(), //
				"DUMP_MOD", useDumpfile ? " dumpfile = "+scsv.getAbsolutePath()+".dmp.csv" : "");
		LogMethod.severe(verbose?"UI:":"","Executing admin_cmd load data from:\n", csv, "\n to table:", testTable, "\n using load cmd:\n", sql);
		List<Object> rs = execLoadwithAdminCmd(dba, sql, t.getName(),false,false,true);
		dba.commit();

		long rejectedClount = getRejectedRowCountFromLoadResult(rs);
		long loadedCount = getLongFieldFromLoadResult("ROWS_LOADED", rs);
		LogMethod.severe(verbose?"UI:":"","Load operation results:\n", formatLoadResults(rs), "\n loadedRowCount=", loadedCount, "\n rejectedRowCount=", rejectedClount);
		// Exactly one matching row is required; zero or duplicate rows count as failure.
		if (dba.queryIntObject("select count(1) from " + t.getName() + " where data=?", testData.toString()) == 1) {
			LogMethod.severe("UI:Load test successful test data found:", testData);
		} else {
			LogMethod.severe(verbose?"UI:":"","Load test Failed!");
			result = false;
		}

		// Errors from the cleanup drop are only logged; the local CSV file is deleted either way.
		if (cleanup) {
			try {
				LogMethod.severe(verbose?"UI:":"","Dropping test table:", testTable);
				dba.dropTable(t.getName());
			} catch (SQLException e) {
				LogMethod.warning("Cleanup drop table error:", e);
			}
			LogMethod.severe(verbose?"UI:":"","Deleting csv file:", csv);
			csv.delete();
		}
		return result;
	}

	/**
	 * Uses the first list entry that has ROWS_REJECTED at header index 3. A list with fewer than
	 * three rows (header, types, values) returns -1 at once, and a non-matching header moves on to
	 * the next list. The value comes from row 2, column 3, defaulting to -1; for the synthetic
	 * retry-exhausted result this yields -1.
	 */
	public static long getRejectedRowCountFromLoadResult(List<Object> loadRresult) {
		for (Object o : loadRresult) {
			if (o instanceof List<?>) {
				List<Object[]> rs = (List<Object[]>) o;
				if (rs.size() < 3) {
					return -1;
				}
				if (!((String) rs.get(0)[3]).equalsIgnoreCase("ROWS_REJECTED")) {
					continue;
				}
				return GetLongMethod.getLong(rs.get(2)[3], -1L);
			}
		}
		return -1L;
	}

	/**
	 * Looks the column up by exact, case-sensitive name in the header row, and the last matching
	 * index wins. The value is read from row 2 with a default of -1. A list lacking the column
	 * moves on to the next list, while a list shorter than three rows returns -1 at once.
	 */
	public static long getLongFieldFromLoadResult(final String column, List<Object> loadRresult) {
		for (Object o : loadRresult) {
			if (o instanceof List<?>) {
				List<Object[]> rs = (List<Object[]>) o;
				if (rs.size() < 3) {
					return -1;
				}
				int colIdx = -1;

				Object[] cols = rs.get(0);
				for (int i = 0; i < cols.length; i++) {
					if (cols[i].equals(column))
						colIdx = i;
				}
				if (colIdx >= 0) {
					return GetLongMethod.getLong(rs.get(2)[colIdx], -1L);
				}
			}
		}
		return -1L;
	}

	/**
	 * List entries are formatted as tables with names and types, other entries via their string
	 * form, each followed by a line separator; a null or empty input yields a fixed message.
	 */
	public static StringBuilder formatLoadResults(List<Object> lrs) {
		StringBuilder sb = new StringBuilder();
		if (IsEmptyMethod.isEmpty(lrs)) {
			sb.append("No Load result data!");
			return sb;
		}
		for (Object o : lrs) {
			if (o instanceof List<?>) {
				sb.append(DBAccess.formatResultSetWithNamesAndTypes((List<Object[]>) o, false));
			} else {
				sb.append(o);
			}
			sb.append(System.lineSeparator());
		}
		return sb;
	}

	/**
	 * Pending loads on the table are terminated first so an earlier interrupted load does not
	 * block this one. Retryable or load-cancel SQLExceptions are retried up to maxRetries times
	 * with 1000 ms sleeps, so at most four attempts run, and any other SQLException is rethrown.
	 */
	public static List<Object> execLoadwithAdminCmd(DBAccess dba, String loadCmd, SQLName targetTable, boolean setIntegrity,boolean doRunstats,boolean commit) throws SQLException {
		List<Object> lrs = null;
		int retryCount = 0;
		int maxRetries = 3;
		long retryTimoutMS = 1000L;
		DB2LoadMethods.db2LoadTerminateIfPending(dba, targetTable);

		while (true) {
			try {
				lrs = dba.execPreparedCallWithResultSetsSQL("call admin_cmd(?)", true, true, dba.isReadOnly(), false, loadCmd);

				if (commit) {
					dba.commit();
				}
				// Runstats run only on a writable connection and only when a result came back; a
				// null result is logged as a stuck load.
				if (doRunstats && !dba.isReadOnly()) {
					if (lrs == null) {
						LogMethod.severe("[85081def-7aba-4b10-84bc-c978a90aaab4]"+"Stuck load, no stats available!");
					} else {
						if (LogMethod.isInfoLoggable()) {
							LogMethod.info(formatLoadResults(lrs));
						}
						dba.db2RunstatsBasic(targetTable);
					}
				}
				return lrs;

			} catch (SQLException e) {
				// Example: failures on attempts with retryCount 0, 1 and 2 each sleep and
				// increment, and the fourth failure sees retryCount 3 and returns the fallback.
				// Before each retry, a load-pending state is terminated so the next attempt can
				// start.
				if (dba.canRetry(e) || dba.isDB2LoadCancelException(e)) {
					LogMethod.severe("UI:The load on table:", targetTable, " load cmd:", loadCmd, " failed received SQLException SQLCODE=", e.getErrorCode(), " state:", e.getSQLState(),
							" message:", e.getMessage());
					if (DB2LoadMethods.db2IsLoadPendingState(dba, targetTable)) {
						DB2LoadMethods.db2LoadTerminate(dba, targetTable);
					}
					if (retryCount < maxRetries) {
						LogMethod.severe("UI:Retry:", retryCount, " out of ", maxRetries, " in ms:", retryTimoutMS);
						SleepMethod.sleep(retryTimoutMS);
						retryCount++;
					} else {
						// retries exhausted: return a result set shaped like the load output with ROWS_REJECTED = -1
						dba.rollback();
						// The rows mirror a real load result, with the header at index 0, types at
						// 1 and values at 2, so the counter helpers read it without special cases.
						// All values other than ROWS_REJECTED stay null.
						List<Object[]> l = new ArrayList<Object[]>();
						Object[] r = new Object[7];
						r[3] = -1;
						l.add(new String[] { "ROWS_READ", "ROWS_SKIPPED", "ROWS_LOADED", "ROWS_REJECTED", "ROWS_DELETED", "ROWS_COMMITTED", "ROWS_PARTITIONED" });
						l.add(new String[] { "BIGINT", "BIGINT", "BIGINT", "BIGINT", "BIGINT", "BIGINT", "BIGINT" });
						l.add(r);
						lrs = new ArrayList<Object>();
						lrs.add(l);
						return lrs;
					}
				} else {
					throw e;
				}
			}
		} 
	}
	/**
	 * True when at least one connection carries the stuck-load manager's application name.
	 */
	public static boolean isDB2RLTStuckLoadMgrActive(DBAccess dba) throws SQLException {
		if (dba.getDB2ConnectionCountByAppName(RLT_STUCK_LOAD_MGR)>0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates the control table with APPLICATION_HANDLE as primary key and grants all privileges
	 * to PUBLIC so any loading session can register. If the table already exists, it instead
	 * deletes handles with no current connection in mon_connection_summary, pruning stale
	 * registrations. Both paths commit.
	 */
	public static void initOrCreateIfNotExistsLoadCtlTable(DBAccess dba, SQLName tableName) throws SQLException  {
		if (tableName == null) {
			tableName = new SQLName(SYSTOOLS_RLT_LOAD_CTL);
		}
		if (!dba.objectExists(tableName, "table")) {
			//create table ref
			dba.execSQLStmt("CREATE TABLE \n"+tableName+" \n" +//
					"(APPLICATION_HANDLE BIGINT not null primary key)");//
			dba.execSQLStmt("GRANT ALL ON TABLE " + tableName +" TO PUBLIC");
		} else {
			dba.execSQLStmt("delete from "+tableName+" where APPLICATION_HANDLE "+//
					"not in (select APPLICATION_HANDLE "+//
					"from sysibmadm.mon_connection_summary)");//
		}
		dba.commit();
	}
		
	public static void registerLoadCtl(DBAccess dba, SQLName tableName) throws SQLException  {
		if (tableName == null) {
			tableName = new SQLName(SYSTOOLS_RLT_LOAD_CTL);
		}
		// The MERGE inserts the current session's handle only when it is absent, so repeated
		// registration does not violate the primary key.
		String sql = "merge into "+tableName+" as c\n"+//
		" using table(values sysproc.MON_GET_APPLICATION_HANDLE()) n(APPLICATION_HANDLE)\n"+//
		"on (c.APPLICATION_HANDLE=n.APPLICATION_HANDLE)\n"+//
		"when not matched then\n"+//
		" insert values (n.APPLICATION_HANDLE)";
		dba.execSQLStmt(sql);
		dba.commit();
	}
	
	public static void deregisterLoadCtl(DBAccess dba, SQLName tableName) throws SQLException  {
		if (tableName == null) {
			tableName = new SQLName(SYSTOOLS_RLT_LOAD_CTL);
		}
		// Removes only the current session's handle, which takes its loads out of the stuck-load
		// query's join.
		String sql = "delete from "+tableName+" where APPLICATION_HANDLE=sysproc.MON_GET_APPLICATION_HANDLE()";
		dba.execSQLStmt(sql);
		dba.commit();
	}
			
	/**
	 * Requires at least seven counters in the order read, skipped, loaded, rejected, deleted,
	 * committed, partitioned, and prints one padded label and value per line.
	 */
	public static String getPrintableArchiveLoadStats(long[] loadStats) {
		final StringBuilder sb= new StringBuilder();
		 String[] headers = new String[] {
				"Rows Read       ", // 
				"Rows Skipped    ", //
				"Rows Loaded     ", //
				"Rows Rejected   ", //
				"Rows Deleted    ", //
				"Rows Committed  ", //
				"Rows Partitioned"//
		};
		for (int i=0;i<headers.length;i++) {
			sb.append(headers[i]);
			sb.append(':');
			sb.append(loadStats[i]);
			sb.append(System.lineSeparator());
		}
		return sb.toString();
	}
	
	/**
	 * Adds each row value to the matching counter while holding the array's monitor, so concurrent
	 * callers sharing one array do not lose updates. The row needs at least stats.length entries.
	 * Empty values are skipped, and strings count only when their first character is a digit:
	 * "125" adds 125, while "-" adds nothing. Other objects are converted with a default of 0.
	 */
	public static void updateStats(long[] stats,Object[] row) {
		synchronized (stats) {
			for (int i=0;i<stats.length;i++) {
				if (!IsEmptyMethod.isEmptyObject(row[i])) {
					if (row[i] instanceof String) {
						if (Character.isDigit(((String) row[i]).charAt(0))) {
							stats[i]+=(GetLongMethod.getLong(row[i],0L));
						}
					} else {
						stats[i]+=GetLongMethod.getLong(row[i],0L);
					}
				}
			}
		}
	}
	
	
	/**
	 * Worker holding one autocommit connection tagged with the manager application name.
	 * beforeStart opens and checks the connection and prepares the control table, each onePassRun
	 * cancels stuck loads, and beforeStop closes the connection. Defaults are a 30-second cycle
	 * and a 5-minute pause timeout; timeoutMin is also assigned directly by the enclosing class's
	 * command method.
	 */
	public static class CancelStuckLoadActivitiesWorker extends Worker {
		private static final long serialVersionUID = 1L;
		private String alias;
		private SQLName loadRegistryTableName;
		private DBAccess dba;
		private int timeoutMin = 5;
		public CancelStuckLoadActivitiesWorker(IWorkerContainer container, String alias,boolean useCtlFile) throws InvalidName {
			super(container, CancelStuckLoadActivitiesWorker.class.getSimpleName());
			this.alias = alias;
			this.loadRegistryTableName=new SQLName(SYSTOOLS_RLT_LOAD_CTL);
			setThreadWorkCycleTimeMS(30000L);
			// When requested, the base worker's control-file option is enabled with a 10000 ms
			// delay.
			if (useCtlFile) {
				setUseCtlFile(true);
				setTimeDeltaBeforeCtlFileEnable(10000L);
			}
		}
		@Override
		public void beforeStart() throws Exception {
			super.beforeStart();
			try {
				dba = new DBAccess(alias);
				dba.setAutocommit(true);
				// Tagging this connection lets other instances' active checks count it.
				dba.setApplicationName(RLT_STUCK_LOAD_MGR);
				if (isDB2RLTStuckLoadMgrActive(dba)) {
					LogMethod.warning("Another application named:"+RLT_STUCK_LOAD_MGR+" is running, this application will exit now!");
					// Stops before touching the control table when another manager is already
					// connected.
					stopProcessing();
					return;
				}
				initOrCreateIfNotExistsLoadCtlTable(dba, null);
				LogMethod.info("Started new worker:",RLT_STUCK_LOAD_MGR);
			} catch (SQLException e) {
				// Any SQL failure during setup stops the worker and is logged.
				stopProcessing();
				LogMethod.warning(e);
			}
		}
		
		@Override
		public void onePassRun() throws Exception {
			try {
				// Errors in one pass are logged only, so the worker continues on the next cycle.
				cancelAllStuckLoadActivities(dba,loadRegistryTableName,timeoutMin);
			} catch (SQLException e) {
				LogMethod.warning(e);
			}
			super.onePassRun();
		}
		
		@Override
		public void beforeStop() throws Exception {
			super.beforeStop();
			// The connection may be null when setup failed before it was created.
			if (dba!=null) {
				dba.close();
			}
		}
	}
}
