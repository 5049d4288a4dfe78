/*
 * Loads a CSV source into a database table on the calling thread, batch by batch, and returns a
 * map of load results. The alias overloads open a DBAccess connection, delegate to the main
 * overload and close the connection in finally. The main overload takes the table structure from
 * the CSV itself or, failing that, from a statistics pass, creates the table when it is missing,
 * and block-inserts rows. Lines the parser cannot read go to a .rerror file and rows the database
 * rejects go to a .werror file, both beside the source; an optional worker lets the load stop
 * between batches.
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.servicesImported.parsers.csv.CSVParser;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.sql.source.CSVEncodedFileName;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.worker.IWorker;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadCsvToDBSimpleMethod implements IClassOfMethods {

	@UIAttr(UUID = "1c0d1fd9-6c04-44a2-b564-cf34697404ee", paramNames = "src,dstAlias,tableFQN,rowStart,rowCount,headerRowCount,columnNamesRowPos,typesRowPos,batchSize,usePreparedStmt,nullValue,dateFormat,timeFormat,timestampFormat,encoding,_ui", name = "db_csv_table_load")
	public static Map<String, Object> loadCsvToDB(String src, String destAlias, String tableFQN, int rowStart, int rowCount,
			int headerRowCount, int columnNamesRowPos, int typesRowPos, int batchSize, boolean usePreparedStatement, String nullValue,
			String dateFormat, String timeFormat, String timestampFormat, String encoding, IAppHumanInterface.IProcessUserInterface _ui) throws Exception {
		// Delegates with no worker, so this entry point cannot be interrupted between batches.
		return loadCsvToDB(src, destAlias, tableFQN, rowStart, rowCount, headerRowCount, columnNamesRowPos, typesRowPos, batchSize,
				nullValue, dateFormat, timeFormat, timestampFormat, encoding, null, _ui);
	}

	public static Map<String, Object> loadCsvToDB(String src, String destAlias, int batchSize, IWorker worker, IAppHumanInterface.IProcessUserInterface _ui)
			throws Exception {
		// Minimal form: every structure and format option is null or -1, so the table name, layout
		// and types come from the CSV or its statistics.
		return loadCsvToDB(src, destAlias, null, -1, -1, -1, -1, -1, batchSize, null, null, null, null, null, worker, _ui);
	}

	public static Map<String, Object> loadCsvToDB(String src, String destAlias, String tableFQN, int rowStart, int rowCount,
			int headerRowCount, int columnNamesRowPos, int typesRowPos, int batchSize, String nullValue, String dateFormat,
			String timeFormat, String timestampFormat, String encoding, IWorker worker, IAppHumanInterface.IProcessUserInterface _ui) throws Exception {
		DBAccess dba = new DBAccess(destAlias);
		dba.connect();
		try {
			return loadCsvToDB(src, dba, SQLName.valueOf(tableFQN), rowStart, rowCount, headerRowCount, columnNamesRowPos, typesRowPos,
					batchSize, nullValue, dateFormat, timeFormat, timestampFormat, encoding, worker, _ui);
		} finally {
			CloseDBAccessMethod.close(dba);
		}
	}

	public static Map<String, Object> loadCsvToDB(String src, DBAccess dba, SQLName tableFQN, int rowStart, int rowCount, int headerRowCount,
			int columnNamesRowPos, int typesRowPos, int batchSize, String nullValue, String dateFormat, String timeFormat,
			String timestampFormat, String encoding, IWorker worker, IAppHumanInterface.IProcessUserInterface _ui) throws Exception {
		Map<String, Object> map = new HashMap<>();
		// A non-positive batch size means not specified and becomes 1000.
		if (batchSize <= 0) {
			batchSize = 1000; // not specified
		}
		CSVParser csv = new CSVParser(src, rowStart, nullValue, dateFormat, timeFormat, timestampFormat, encoding);
		SQLTable tm;
		// Without a structure defined in the CSV, the first parser is closed and replaced by one
		// opened from the statistics result, so csv always refers to the parser that feeds the
		// load.
		if (csv.hasDefinedStructure() == false) {
			LogMethod.warning("UI:No table structure detected in the csv file, starting statistic analisys");
			csv.close();
			csv = null;
			List<CSVStatsMethod.CSVStats> stats = CSVStatsMethod.getCSVStats(src, headerRowCount, tableFQN == null ? null : tableFQN.getFQN(), columnNamesRowPos, typesRowPos,
					rowCount, Math.min(rowCount, 1000), encoding, null, nullValue, dateFormat, timeFormat, timestampFormat, false, _ui);
			if (IsEmptyMethod.isEmpty(stats)) {
				throw new SQLException("No CSV source files found!");
			}
			if (stats.size() > 1) {
				throw new SQLException("Ambigous input, multiple inputs received! count:" + stats.size());
			}
			CSVStatsMethod.CSVStats cs = stats.get(0);
			tm = cs.getTableModel();
			csv = cs.openParser();
		} else {
			tm = csv.getTableModel();
		}
		// A table name with no schema takes the connection's current schema.
		if (tm.getName().getSchemaName() == null) {
			tm.getName().setSchemaName(dba.getCurrentSchema());
		}
		// A supplied table name is normalized and overrides the CSV-derived name; without one, the
		// derived name becomes the target.
		if (tableFQN == null) {
			tableFQN = tm.getName();
		} else {
			tableFQN.normalize();
			tm.setName(tableFQN);
		}
		// For an existing table, the database's own model replaces the CSV one, so its column
		// names drive the insert; only a missing table is created, with statement tracing switched
		// on just for the DDL.
		if (dba.objectExists(tableFQN, "table")) {
			List<SQLTable> tma = dba.getSQLTableModels(null, tableFQN.getSchemaName(), tableFQN.getName());
			if (tma != null) {
				tm = tma.get(0);
			}
		} else {
			dba.setUiSession(_ui);
			dba.setTraceSQLStatements(true);
			dba.execSQLStmt(tm.getDDL());
			dba.setTraceSQLStatements(false);
		}

		long errCount = 0;
		// The .werror file holds database-rejected rows and the .rerror file holds lines that
		// failed to parse; both are written in the source's parent directory with column names in
		// row 0 and types in row 1.
		CSVEncodedFileName errorFile = new CSVEncodedFileName();
		errorFile.setBase(new File(csv.getSrc().getPath()).getParentFile());
		errorFile.setColumnNamesRowIndex(0);
		errorFile.setTypeNamesRowIndex(1);
		errorFile.setName(tableFQN.getFQN() + ".werror");
		errorFile.initOnce();
		// Created lazily, only when the first rejected batch appears.
		CSVWriter errWriter = null;

		CSVEncodedFileName rerrorFile = new CSVEncodedFileName();
		rerrorFile.setBase(new File(csv.getSrc().getPath()).getParentFile());
		rerrorFile.setColumnNamesRowIndex(0);
		rerrorFile.setTypeNamesRowIndex(1);
		rerrorFile.setName(tableFQN.getFQN() + ".rerror");
		rerrorFile.initOnce();
		// Created up front because the listener can fire on any line; if no parse error occurs,
		// its file is deleted in finally.
		CSVWriter rerrorWriter = new CSVWriter(rerrorFile, csv.getColumnNames(), csv.getTypeDefs());
		// A one-element array lets the anonymous listener increment a counter that the enclosing
		// method reads.
		final int rerrCnt[] = new int[1];
		CSVParser.LineErrorListener errlnr = new CSVParser.LineErrorListener() {

			@Override
			public void lineError(long offset, Throwable err, String... row) {
				try {
					rerrorWriter.writeRow(row);
					rerrCnt[0]++;
				} catch (IOException e) {
					LogMethod.warning(e);
				}
			}
		};
		csv.setErrorListener(errlnr);

		if (rowStart > 0) {
			csv.setReadFromLine(rowStart); // is already set in csv constructor, extra check
		}

		dba.blockInsertPrepare(tableFQN, tm.getColumnNames(), null, batchSize, 0, false, false, false, false);
		List<Object[]> rows = new ArrayList<Object[]>();
		List<Object[]> errors = new ArrayList<Object[]>();
		long start = System.currentTimeMillis();
		long transferedRowCount = 0;
		// A row limit below the batch size shrinks the batch; for example, rowCount 250 with
		// batchSize 1000 gives batches of 250.
		if (rowCount > 0) {
			if (batchSize > rowCount) {
				batchSize = rowCount;
			}
		}
		boolean interrupted = false;
		try {

			CSVParser.ObjectIterator objitr = csv.objectIterator(errlnr);
			while (objitr.hasNext()) {
				// The worker is checked once per batch, so an interrupt takes effect only between
				// inserts.
				if (worker != null && worker.isContinueProcessing() == false) {
					interrupted = true;
					break;
				}
				rows.clear();
				errors.clear();
				// The last batch is trimmed to the remaining rows; for example, rowCount 2500 with
				// batchSize 1000 inserts 1000, 1000, then 500, and then stops at 2500.
				if (rowCount > 0) {
					if (transferedRowCount >= rowCount) {
						break;
					}
					if ((rowCount - transferedRowCount) < batchSize) {
						batchSize = (int) (rowCount - transferedRowCount);
					}
				}
				// Empty rows are skipped and not counted, and a batch that gathers no rows ends
				// the load.
				for (int i = 0; i < batchSize && objitr.hasNext(); i++) {
					Object[] row = objitr.next();
					if (IsEmptyMethod.isEmpty(row) == false) {
						rows.add(row);
					}
				}
				if (rows.size() == 0) {
					break;
				}

				// Counts rows sent to the database, including rows the insert later reports as
				// errors.
				transferedRowCount += rows.size();
				dba.blockInsert(tableFQN, rows, 0, rows.size(), true, false, errors);
				if (errors.size() > 0) {
					errCount += errors.size();
					if (errWriter == null) {
						errWriter = new CSVWriter(errorFile, csv.getColumnNames(), csv.getTypeDefs());
					}
					errWriter.writeRows(errors, 0, errors.size());
				}
				// Progress is logged only when the running total is an exact multiple of 100; for
				// example, with batches of 30 the first log comes at 300.
				if (transferedRowCount % 100 == 0) {
					LogMethod.warning("UI:Loaded rowcount:", transferedRowCount);
				}
			}
			if (interrupted) {
				// The "interupted" key is present only when the worker stopped the load.
				map.put("interupted", interrupted);
			}

			map.put("source_name", src);
			map.put("table_name", tableFQN);
			map.put("transferedRowCount", transferedRowCount);
			// The error count combines rows rejected by the database with lines the parser could
			// not read.
			map.put("errorRowCount", errCount + rerrCnt[0]);
			map.put("transferTimeMS", System.currentTimeMillis() - start);

			return map;
		} finally {
			// The finally block runs on success and on failure: it closes the block insert,
			// flushes and closes the writers, removes an empty .rerror file and closes the parser.
			if (dba != null) {
				dba.blockInsertClose(tableFQN);
			}
			if (errWriter != null) {
				errWriter.flush();
				errWriter.close();
			}
			if (rerrorWriter != null) {
				if (rerrCnt[0] > 0) {
					rerrorWriter.flush();
					rerrorWriter.close();
				} else if (rerrorWriter.getOutputFile() != null) {
					rerrorWriter.getOutputFile().delete();
				}
			}
			if (csv != null) {
				csv.close();
			}
		}
	}
}
