/*
 * Writes database data as CSV in three ways: a ResultSet or SQL query to a stream or file, whole
 * tables or parameterized statements to CSV files or zip entries, and batches of CsvTarget jobs
 * that record their own timing and failure. exportResultSetToCSV is the shared row writer for the
 * query paths. The table and statement paths read 1000-row batches from DBAccess.blockQuery and
 * pass them to CSVWriter.writeRows. The db_export_to_csv entry point decides, for each given name,
 * whether it is an inline query, a .sql file or a table name.
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.GetUniqueTimestampFilenameMarker;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.getters.GetFullExceptionMessageMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.sql.source.CSVEncodedFileName;
import com.ibm.rlt.sqlModel.NamedSQLParametricStmt;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.string.ReadFileMethod;
import com.ibm.rlt.string.TimeDeltaToString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.zip.ZipOutputStream;

public class ExportTableToCSVMethod {

	/**
	 * Returns the number of CSV rows written, header rows included; for example, 3 records with
	 * both header flags set return 5. A null ResultSet writes nothing and returns 0. The result
	 * set and writer are always closed in finally, and an exception from rs.close is ignored.
	 */
	public static long exportResultSetToCSV(ResultSet rs, PrintStream out,
			boolean writeColumns, boolean writeTypes, ColumnValueFormatter formatter) throws SQLException, IOException {
		CSVWriter cw = new CSVWriter(out, false);
		long rc = 0;
		try {
			if (rs != null) {
				ResultSetMetaData rm = rs.getMetaData();
				int cn = rm.getColumnCount();
				if (writeColumns || writeTypes) {

					if (writeColumns) {
						String[] row = new String[cn];
						for (int i = 0; i < cn; i++) {
							row[i] = rm.getColumnName(i + 1);
						}
						cw.writeRow(row, null);
						rc++;
					}
					if (writeTypes) {
						String[] row = new String[cn];
						for (int i = 0; i < cn; i++) {
							row[i] = DBAccess.getFullColumnType(i + 1, rm);
						}
						cw.writeRow(row, null);
						rc++;
					}
				}
				// This one array is reused for every record, so each record's cells overwrite the
				// previous record's cells after writeRow.
				String[] row = new String[cn];
				while (rs.next()) {
					for (int i = 0, j = 1; i < cn; i++, j++) {
						String val = rs.getString(j);
						if (formatter != null) {
							// The formatter receives the column's catalog name as its schemaName
							// argument and the raw string, which may be null. If the formatter
							// returns null, the cell is written as "<NULL>".
							val = formatter.formatValue(rm.getCatalogName(j),
									rm.getColumnTypeName(j), val);
						}
						if (val == null) {
							row[i] = "<NULL>";
						} else {
							row[i] = val;
						}
					}
					cw.writeRow(row, null);
					rc++;
				}
			}
			return rc;
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception x) {

				}
			}
			cw.close();
		}

	}

	/**
	 * Logs the elapsed time twice, once after executeQuery and once after the export, both
	 * measured from the same start. exportResultSetToCSV already closes rs; closing it again in
	 * finally is allowed because JDBC makes close on a closed ResultSet a no-op.
	 */
	public static long exportQueryToCSV(Connection con, String sql,
			PrintStream out, boolean writeColumns, boolean writeTypes, 
			ColumnValueFormatter formatter)
			throws SQLException, IOException {
		Statement st = null;
		ResultSet rs = null;
		long start = System.nanoTime();
		long rc = 0;
		try {
			st = con.createStatement();
			LogMethod.info(sql);
			rs = st.executeQuery(sql);
			LogMethod.info("Query time:", TimeDeltaToString
					.timeDeltaToStringNS(start, System.nanoTime()));
			rc = exportResultSetToCSV(rs, out, writeColumns, writeTypes, formatter);
			LogMethod.info("Total export time:", TimeDeltaToString
					.timeDeltaToStringNS(start, System.nanoTime()));
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (st != null) {
				st.close();
			}
		}
		return rc;
	}

	/**
	 * Exports a full table into the destination folder. The column name row uses index 0 and the
	 * type row index 1 in the CSVEncodedFileName settings. Rows are read in batches of 1000 until
	 * an empty batch, and on DB2 the select adds "for read only with ur". The writer is closed in
	 * finally even when a batch fails.
	 */
	public static void exportTableToCSV(DBAccess dba, SQLName table, File destination, int maxRows,
			boolean compress, boolean writeColumns, boolean writeTypes) throws SQLException,
			IOException, ISerializable.InitException {
		SQLTable t = dba.getTableModel(table);
		CSVEncodedFileName csvn = new CSVEncodedFileName();
		csvn.setTableName(table);
		if (writeColumns) {
			csvn.setColumnNamesRowIndex(0);
		}
		if (writeTypes) {
			csvn.setTypeNamesRowIndex(1);
		}
		csvn.setCompressed(compress);
		csvn.setBase(destination);
		csvn.initOnce();

		CSVWriter w = new CSVWriter(csvn, (writeColumns ? t.getColumnNames() : null),
				(writeTypes ? t.getColumnTypes() : null), maxRows);
		LogMethod.warning("UI:Start Exporting table:", table, " to csv:",w.getOutputFile());
		int rowcount = 0;
		DBAccess.BlockQueryInfo bk = dba.blockQuery(1000, "select * from " + table
				+ (dba.isDB2() ? " for read only with ur" : ""));
		try {
			while (true) {
				List<Object[]> rs = bk.getNextBatch();
				if (IsEmptyMethod.isEmpty(rs)) {
					break;
				}
				rowcount += rs.size();
				w.writeRows(rs, 0, rs.size());
			}
			LogMethod.warning("UI:Export Success RowCount=", rowcount);
		} finally {
			CloseMethod.closeObject(w);
		}
	}

	/**
	 * Returns 0 after logging any SQL, I/O or init failure. An empty table also returns 0, so a
	 * caller cannot tell the two cases apart from the result.
	 */
	public static int exportTableToCSVNoThrow(DBAccess dba, String zipPath, SQLName table,
			String query, ZipOutputStream out, int maxRows, boolean compress, 
			boolean writeColumns, boolean writeTypes) {
		try {
			return exportTableToCSV(dba, zipPath, table, query, out, maxRows, compress, writeColumns, writeTypes);
		} catch (SQLException | IOException | ISerializable.InitException e) {
			LogMethod.warning("Unable to export table:/query", table);
		}
		return 0;
	}

	/**
	 * Writes a table or query result into the given zip stream and returns the number of data rows
	 * only, unlike exportResultSetToCSV, which also counts header rows. A null query becomes
	 * "select * from" the table, with the DB2 read-only suffix when the database is DB2. params
	 * are passed to blockQuery with the query.
	 */
	public static int exportTableToCSV(DBAccess dba, String zipPath, SQLName table,
			String query, ZipOutputStream out, int maxRows,
			boolean compress, boolean writeColumns, boolean writeTypes, Object... params)
			throws SQLException, IOException, ISerializable.InitException {
		SQLTable t = dba.getTableModel(table);
		CSVEncodedFileName csvn = new CSVEncodedFileName();
		csvn.setTableName(table);
		if (writeColumns) {
			csvn.setColumnNamesRowIndex(0);
		}
		if (writeTypes) {
			csvn.setTypeNamesRowIndex(1);
		}
		csvn.setCompressed(compress);
		if (zipPath != null) {
			csvn.setBase(new File(zipPath));
		}
		csvn.initOnce();

		CSVWriter w = new CSVWriter(out, table, (writeColumns ? t.getColumnNames() : null),
				(writeTypes ? t.getColumnTypes() : null), maxRows, false);
		try {
			LogMethod.warning("UI:Start Exporting table:", table,
					(query != null ? " query:" + query : ""), " to csv:", w.getOutputFile());
			if( query == null ) {
				query = "select * from " + table + (dba.isDB2() ? " for read only with ur" : "");
			}
			int rowcount = 0;
			DBAccess.BlockQueryInfo bk = dba.blockQuery(1000, query,params);

			while (true) {
				List<Object[]> rs = bk.getNextBatch();
				if (IsEmptyMethod.isEmpty(rs)) {
					break;
				}
				rowcount += rs.size();
				w.writeRows(rs, 0, rs.size());
			}
			LogMethod.warning("UI:Export Success RowCount=", rowcount);
			return rowcount;
		} finally {
			CloseMethod.closeObject(w);
		}
	}

	/**
	 * Creates the parent folder if needed. On SQLException, the partial CSV is deleted and the SQL
	 * and stack trace go to a sibling file with ".err.log" appended to the full path, and the
	 * method returns 0. For example, q.csv becomes /abs/path/q.csv.err.log. IOException still
	 * propagates. The finally block closes whichever stream out refers to at that point.
	 */
	public static long exportQueryToCSV(Connection con, String sql, File fout, 
			boolean writeColumns, boolean writeTypes, ColumnValueFormatter formatter)
			throws SQLException, IOException {
		if( !fout.getParentFile().exists() ) {
			fout.getParentFile().mkdirs();
		}
		PrintStream out = new PrintStream(fout);
		try {
			LogMethod.info("Saving data to file:",fout);
			return exportQueryToCSV(con, sql, out, writeColumns, writeTypes, formatter);
		} catch (SQLException x) {
			out.close();
			fout.delete();

			fout = new File(fout.getAbsolutePath() + ".err.log");
			LogMethod.info("Saving query exception to file:",fout);
			out = new PrintStream(fout);
			out.println(sql);
			x.printStackTrace(out);

			return 0;
		} finally {
			if (out != null) {
				out.flush();
				out.close();
			}
		}
	}

	/**
	 * Never throws: any Throwable, including one from writing the .sql file, is stored on the
	 * target. The elapsed nanoseconds, which also include the .sql write, are always recorded in
	 * finally. When saveQuery is set, the SQL is saved next to the CSV, preceded by the formatter
	 * description with "--" as the comment token.
	 */
	public static void exportTargetToCSV(CsvTarget target, boolean saveQuery) {
		long start = System.nanoTime();

		try {
			if (saveQuery) {
				File f = new File(target.getCsvFile().getAbsolutePath() + ".sql");
				if (!f.getParentFile().exists()) {
					f.getParentFile().mkdirs();
				}
				PrintStream out = new PrintStream(f);
				if (target.getColumnFormatter() != null) {
					out.println("-- Column formatter");
					out.println(target.getColumnFormatter().getFormatterDescription("--"));
				}
				out.print(target.getSql());
				out.flush();
				out.close();
			}

			exportQueryToCSV(target.getConnection(), target.getSql(), target
					.getCsvFile(), true, true, target.getColumnFormatter());
		} catch (Throwable x) {
			target.setExecException(x);
		} finally {
			target.setStmtExecTime(System.nanoTime() - start);
		}

	}

	/**
	 * Runs the targets one after another. A failure is recorded on its own target and does not
	 * stop the rest.
	 */
	public static void exportTargetsToCSV(List<CsvTarget> targets, boolean saveQuery) {

		for (CsvTarget t : targets) {
			exportTargetToCSV(t, saveQuery);
		}
	}

	/**
	 * Appends order_filter_expr verbatim after a space; otherwise " order by 1" is added. For
	 * example, ("S.T", null) gives "select * from S.T  order by 1" with two spaces.
	 */
	public static String exportTableToCSVSQL(String name, String order_filter_expr) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from ");
		sql.append(name);
		sql.append(' ');
		if (order_filter_expr != null) {
			sql.append(order_filter_expr);
		} else {
			sql.append(" order by 1");
		}
		return sql.toString();
	}

	/**
	 * Uses the second dot-separated part as the alias. For example, "A.B" gives "select A.B as B
	 * from sysibm.dual", "A.B.C" also gets alias B, and "X" gives "select X as X from
	 * sysibm.dual".
	 */
	public static String exportVariableToCSVSQL(String name) {
		String[] l = name.split("\\.");
		StringBuilder sql = new StringBuilder();
		sql.append("select ");
		sql.append(name);
		sql.append(" as ");
		if (l.length > 1) {
			sql.append(l[1]);
		} else {
			sql.append(name);
		}
		sql.append(" from sysibm.dual");
		return sql.toString();
	}
	
	/**
	 * formatValue is called once per cell in exportResultSetToCSV, before nulls are replaced.
	 * getFormatterDescription is used when exportTargetToCSV saves a query alongside its CSV.
	 */
	public interface ColumnValueFormatter {
		public String formatValue(String schemaName, String typeName, String value);

		public String getFormatterDescription(String commentToken);
	}

	/**
	 * Carries the inputs of one export job, which are the connection, SQL, output file and
	 * optional formatter. It also carries the results that exportTargetToCSV fills in.
	 */
	public static class CsvTarget {
		private Connection connection;
		private String sql;
		private File csvFile;
		private ColumnValueFormatter columnFormatter;
		/**
		 * Nanoseconds from the start of exportTargetToCSV to its end, set whether or not the
		 * export failed.
		 */
		private long stmtExecTime;
		/**
		 * Remains null unless exportTargetToCSV caught a failure.
		 */
		private Throwable execException;

		public CsvTarget() {

		}

		public CsvTarget(String sql, File csv) {
			super();
			this.sql = sql;
			this.csvFile = csv;
		}

		public CsvTarget(Connection con, String sql, File csv,
				ColumnValueFormatter columnFormatter) {
			super();
			this.connection = con;
			this.sql = sql;
			this.csvFile = csv;
			this.columnFormatter = columnFormatter;
		}

		public String getSql() {
			return sql;
		}

		public void setSql(String sql) {
			this.sql = sql;
		}

		public File getCsvFile() {
			return csvFile;
		}

		public void setCsvFile(File csvFile) {
			this.csvFile = csvFile;
		}

		public ColumnValueFormatter getColumnFormatter() {
			return columnFormatter;
		}

		public void setColumnFormatter(ColumnValueFormatter columnFormatter) {
			this.columnFormatter = columnFormatter;
		}

		public Connection getConnection() {
			return connection;
		}

		public void setConnection(Connection connection) {
			this.connection = connection;
		}

		public long getStmtExecTime() {
			return stmtExecTime;
		}

		public void setStmtExecTime(long stmtExecTime) {
			this.stmtExecTime = stmtExecTime;
		}

		public Throwable getExecException() {
			return execException;
		}

		public void setExecException(Throwable execException) {
			this.execException = execException;
		}

	}

	/**
	 * A destination ending in ".zip" is used as the zip file; any other destination is treated as
	 * a folder, and a "RLT_WORKLOAD_DATA.<marker>.zip" file is created in it. An existing zip is
	 * deleted only when overwrite is set, and otherwise an IOException is thrown. Each statement
	 * becomes an entry. Unless ignoreErrors is set, the first failure is rethrown and the
	 * remaining statements are skipped, but the zip stream is closed in finally either way.
	 */
	public static void exportTargetsToCSV(DBAccess dba,
			File dest, boolean overwrite, boolean ignoreErrors,NamedSQLParametricStmt ... stmts) 
		throws SQLException, IOException, ISerializable.InitException
	{
		if( dest == null ) {
			dest = GetCWDMethod.getCWD();
		}
		if(dest.getName().endsWith(".zip")) {
			MakeDirsMethod.makeDirsForFile(dest);
		} else {
			MakeDirsMethod.makeDirsForDir( dest );
			dest = new File(dest,"RLT_WORKLOAD_DATA."+GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker()+".zip");
		}
		if( dest.exists() && overwrite ) {
			dest.delete();
		} else if( dest.exists() ) {
			throw new IOException("The destination already exists: " + dest.getAbsolutePath());
		}
		FileOutputStream fos = new FileOutputStream(dest);
		ZipOutputStream out = new ZipOutputStream(fos);
		try {
			for(NamedSQLParametricStmt stmt: stmts) {
				try {
					exportTargetToCSV(dba, out, stmt);
				} catch (SQLException | IOException | ISerializable.InitException e) {
					LogMethod.warning("Unable to store query for object:", stmt.getName(), e);
					if( !ignoreErrors ) {
						throw e;
					}
				}

			}
		} finally {
			CloseMethod.close(out);
		}
	}
	public static void exportTargetToCSV(DBAccess dba,
			ZipOutputStream out,NamedSQLParametricStmt stmt) throws SQLException, IOException, ISerializable.InitException
	{
		// -1 is passed as maxRows, together with an uncompressed output and both header rows. The
		// statement's name serves as the table name.
		int maxRows = -1;
		boolean compress = false;
		boolean writeColumns = true;
		boolean writeTypes 	 = true;
		exportTableToCSV(dba, null, stmt.getName(), stmt.getSql(), out, maxRows, compress, writeColumns, writeTypes, stmt.getParams());
	}
	/**
	 * Opens one read-only connection and handles each name in turn. A failure for one name is
	 * logged and the loop continues. Types are forced off when column names are off. With
	 * maxThreads above 1, the method only logs a warning and exports nothing.
	 */
	@UIAttr(name = "db_export_to_csv", paramNames = "alias,table,destination,maxRows,maxThreads,compress,writeColumns,writeTypes", 
			UUID="6c642df6-dfe5-4732-b1fa-087fac765aa2")
	public static void exportTableToCSV(String alias, String[] tables, File destination,
			int maxRows, int maxThreads, boolean compress, boolean writeColumns, boolean writeTypes) throws SQLException,
			IOException {
		if (IsEmptyMethod.isEmpty(tables)) {
			throw new SQLException("At least one table name must be provided!");
		}
		if( destination == null ) {
			destination = GetCWDMethod.getCWD();
		}
		if (destination.isFile()) {
			throw new IOException("The destination must be a folder!");
		}
		MakeDirsMethod.makeDirsForDir( destination );
		// TODO Upgrade: Allow multi-threaded
		if (maxThreads <= 1) {
			DBAccess dba = new DBAccess(alias);

			dba.setReadOnly(true);
			dba.connect();
			if( !writeColumns ) {
				writeTypes = false;
			}
			try {
				for (String name : tables) {
					try {

						String n = name.toLowerCase();
						// The test uses the lower-cased copy, but the original name is used as the
						// SQL or file path. "select"/"with" queries go to query_<marker>.csv. A
						// name like "dir/report.sql" is read as SQL and written to report.csv in
						// the destination folder.
						if (n.startsWith("select") || n.startsWith("with")  || n.endsWith(".sql") ) {
							File fout = new File(destination, "query_" + GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker() + ".csv");
							if( n.endsWith(".sql")) {
								fout = new File(destination, new File(name.substring(0, name.length() - 4)).getName() + ".csv");
								name = ReadFileMethod.readFile(new File(name));
							}
							exportQueryToCSV(dba.getDatabaseConnection(), name, fout, writeColumns, writeTypes, null);
						}
						else {
							SQLName tn = new SQLName(name);
							exportTableToCSV(dba, tn, destination, maxRows,
									compress, writeColumns, writeTypes);
						}
					} catch (Exception e) {
						LogMethod.warning("UI:Unable to export table:", name,
								" Cause:", GetFullExceptionMessageMethod
										.getFullExceptionMessage(e));
						LogMethod.warning(e);
					}
				}
			} finally {
				CloseDBAccessMethod.close(dba);
			}
		} else {
			LogMethod.warning("UI:Multi threaded export not implemetned yet");
		}
	}

}
