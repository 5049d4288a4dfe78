package com.ibm.rlt.jdbc;
import com.ibm.rlt.ResultSet.ResultSetToListObjectArray;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.ui.IToText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class DBAccess extends SerializableBase implements IFileSystemProvider.IFileSystemProviderFactory {
	/**
	 * when set, prepared and callable statements are not closed after
	 * execution
	 */
	public static boolean db2UDF = false;
	private boolean readOnly;
	private Connection con;
	private boolean securelog = true;
	private String sqlSrcId;
	private IAppHumanInterface.IProcessUserInterface uiSession;
	// prepared block inserts keyed by the fully qualified table name
	private Map<String, BlockInsertInfo> batchInsertInfoCache = new HashMap<>();

	protected volatile SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
	protected volatile SimpleDateFormat timeStampFormatter = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS");
	protected volatile SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	static final Pattern DDL_SQL_REX;
	static final Pattern DDL_DML_SQL_REX;
	static final Pattern DML_SQL_REX;
	static final Pattern DB2_ADMIN_CMD_CALL_SQL_REX;

	/**
	 * converts values to DB2 SQL literals, using the date and time formats of
	 * the given DBAccess
	 */
	public static class ObjectToSQLTextConvertorDB2 implements IToText {
		DBAccess dba;

		public ObjectToSQLTextConvertorDB2(DBAccess dba) {
			this.dba = dba;
		}

		@Override
		public Object toText(Object obj) throws IToText.TransformerException {
			if (obj == null)
				return "null";
			if (obj instanceof String)
				return "'" + ((String) obj).replaceAll("'", "''") + "'";
			if (obj instanceof Time)
				return "'" + dba.timeFormatter.format((Time) obj) + "'";
			if (obj instanceof Date)
				return "'" + dba.dateFormatter.format((Date) obj) + "'";
			if (obj instanceof Timestamp)
				return "'" + dba.timeStampFormatter.format((Timestamp) obj) + "'";
			if (obj instanceof java.util.Date)
				return "'" + dba.timeStampFormatter.format((java.util.Date) obj) + "'";
			return String.valueOf(obj);
		}
	}

	static class ObjectToSQLTextConvertorDefault implements IToText {
		@Override
		public Object toText(Object obj) throws IToText.TransformerException {
			if (obj == null)
				return "null";
			if (obj instanceof String)
				return "'" + ((String) obj).replaceAll("'", "''") + "'";
			return String.valueOf(obj);
		}
	}

	public void blockInsertClose(SQLName tableName) {
		BlockInsertInfo bi = tableName == null ? null : batchInsertInfoCache.remove(tableName.getFQN());
		if (bi == null)
			return;
		LogMethod.info("Cleanup block insert data for table", tableName, " total prepared stmts:", bi.pstmts.size(),
				" total stmts:", bi.stmts.size());
		if (bi.usePreparedStmt) {
			for (Map.Entry<Integer, PreparedStatement> e : bi.pstmts.entrySet()) {
				try {
					if (e.getValue() != null)
						e.getValue().close();
				} catch (Exception x) {
					LogMethod.info("Ignorable Error:", x);
				}
			}
			return;
		}
	}

	public boolean isUniqueConstraintViolationException(SQLException e) {
		if (isDB2() && e.getErrorCode() == -803)
			return true;
		return false;
	}

	public boolean isLogFullError(SQLException e) {
		if (isDB2() && e.getErrorCode() == -964)
			return true;
		return false;
	}

	public Timestamp getCurrentServerTimestamp() throws SQLException {
		return (Timestamp) queryObject("values (current_timestamp)");
	}

	public boolean isBlockInsertPrepared(SQLName name) {
		return batchInsertInfoCache.containsKey(name.getFQN());
	}

	public long getDB2CurrentMaxUOWUsedLogSpace() throws SQLException {
		return queryLongObject(
				"select max(UOW_LOG_SPACE_USED) from table(sysproc.mon_get_unit_of_work(mon_get_application_handle(),-2))");
	}

	public int blockInsert(SQLName tableName, List<Object[]> rows, int from, int count, boolean noFail,
			boolean ignUniqConstraintErrs, List<Object[]> errors) throws SQLException {
		BlockInsertInfo bi = batchInsertInfoCache.get(tableName.getFQN());
		if (bi == null)
			throw new SQLException("Unprepared block inert. Please use prepareBlockInsert method to prepare it first!");
		return insertRowsBlock(bi, rows, from, count, noFail, ignUniqConstraintErrs, errors, 0);
	}

	private int insertRowsBlock(BlockInsertInfo bi, List<Object[]> rows, int from, int count, boolean noFail,
			boolean ignUniqConstraintErrs, List<Object[]> errors, int callDepth) throws SQLException {
		int rowcount = 0;
		long start = System.currentTimeMillis();
		boolean oldAutocommit = getDatabaseConnection().getAutoCommit();
		boolean infoLogable = LogMethod.isInfoLoggable();
		if (callDepth == 0) {
			if (noFail && oldAutocommit)
				setAutocommit(false);
			if (count == 0)
				count = rows.size();
			if (infoLogable)
				LogMethod.info("Start inserting block rowset count:", count);
		}
		try {
			if (bi.usePreparedStmt)
				rowcount = insertBlock(bi.columns.length, rows, from, count, bi.batchSizes, bi.stmts, bi.pstmts);
			else if (bi.useMerge)
				rowcount = mergeBlock(bi, rows, from, count);
			else
				rowcount = insertBlock(bi, rows, from, count);
			if (infoLogable)
				LogMethod.info("Total inserted row count:", rowcount);
		} catch (SQLException e) {
			if (!noFail)
				throw e;
			if (e instanceof BlockInsertPrepareException)
				throw e;
			rollback();
			if (count == 1) {
				if (LogMethod.isSevereLoggable())
					LogMethod.severe("Insert error row offset:", from, " Error:", e);
				if (isUniqueConstraintViolationException(e) && ignUniqConstraintErrs) {
					LogMethod.warning("Ignoring row for ignorable unique constraint violation row:",
							securelog ? "SECURED" : rows.get(from), e);
					return 0;
				}
				if (errors != null)
					errors.add(rows.get(from));
				else
					LogMethod.warning("Insert error: Ignoring row:", securelog ? "SECURED" : rows.get(from), e);
			} else {
				// retry both halves separately to isolate the failing rows
				int c1 = count / 2;
				int c2 = c1;
				if (c1 + c2 < count)
					c2++;
				rowcount += insertRowsBlock(bi, rows, from, c1, noFail, ignUniqConstraintErrs, errors, callDepth + 1);
				rowcount += insertRowsBlock(bi, rows, from + c1, c2, noFail, ignUniqConstraintErrs, errors,
						callDepth + 1);
			}
		} finally {
			if (callDepth == 0) {
				if (isAutocommit() != oldAutocommit)
					setAutocommit(oldAutocommit);
				if (LogMethod.isInfoLoggable())
					LogMethod.info(">>>Block_insert_stats ontable:", bi.tableName, " inserted rowcount:", rowcount,
							" Error rowcount:", errors == null ? 0 : errors.size(), " total time:",
							TimeDeltaToString.timeDeltaToStringMS(start, System.currentTimeMillis()));
			}
		}
		bi.totalTranInsertedRowCount += rowcount;
		if (isAutocommit())
			bi.currentTranInsertedRowCount = 0;
		else
			bi.currentTranInsertedRowCount += rowcount;
		if (bi.maxTransactionSize > 0 && bi.currentTranInsertedRowCount > bi.maxTransactionSize)
			commit();
		if (isDB2() && bi.maxTransactionSizeBytes > 0 && getDB2CurrentMaxUOWUsedLogSpace() > bi.maxTransactionSizeBytes)
			commit();
		return rowcount;
	}

	/**
	 * inserts count rows starting at from with one SQL statement
	 */
	public int insertBlock(BlockInsertInfo bi, List<Object[]> rows, int from, int count) throws SQLException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream out;
		if (bi.compressSQL)
			try {
				out = new PrintStream(new GZIPOutputStream(bout));
			} catch (IOException e1) {
				throw new SQLException(e1);
			}
		else
			out = new PrintStream(bout);
		out.println(bi.insertSQLHeader);
		for (int i = 0; i < count; i++) {
			if (i > 0)
				out.println(',');
			try {
				bi.writeRow(out, rows.get(i + from));
			} catch (IToText.TransformerException e) {
				throw new SQLException(e);
			}
		}
		if (bi.insertSQLFooter != null)
			out.println(bi.insertSQLFooter);
		out.flush();
		if (bi.compressSQL)
			return execGzipCompressedSQL(bout.toByteArray());
		if (!securelog && LogMethod.isInfoLoggable())
			LogMethod.info(bout.toString());
		return execSQL(bout.toString());
	}

	/**
	 * merges count rows starting at from with one SQL statement
	 */
	public int mergeBlock(BlockInsertInfo bi, List<Object[]> rows, int from, int count) throws SQLException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream out;
		if (bi.compressSQL)
			try {
				out = new PrintStream(new GZIPOutputStream(bout));
			} catch (IOException e1) {
				throw new SQLException(e1);
			}
		else
			out = new PrintStream(bout);
		if (bi.insertSQLHeader != null)
			out.println(bi.insertSQLHeader);
		for (int i = 0; i < count; i++) {
			if (i > 0)
				out.println(',');
			try {
				bi.writeRow(out, rows.get(i + from));
			} catch (IToText.TransformerException e) {
				throw new SQLException(e);
			}
		}
		if (bi.insertSQLFooter != null)
			out.println(bi.insertSQLFooter);
		out.flush();
		if (bi.compressSQL)
			return execGzipCompressedSQL(bout.toByteArray());
		if (!securelog && LogMethod.isInfoLoggable())
			LogMethod.info(bout.toString());
		return execSQL(bout.toString());
	}

	/**
	 * executes gzip compressed SQL text through the
	 * SYSTOOLS.EXEC_COMPRESSED_SQL procedure
	 *
	 * @return the procedure's second parameter
	 */
	public int execGzipCompressedSQL(byte[] sql) throws SQLException {
		Blob b = getDatabaseConnection().createBlob();
		b.setBytes(1L, sql);
		Object[] result = execPreparedCallSimple("SYSTOOLS.EXEC_COMPRESSED_SQL", b, null);
		return (Integer) result[1];
	}

	public static class BlockInsertPrepareException extends SQLException {
		private static final long serialVersionUID = -8881805144699159793L;

		public BlockInsertPrepareException(String reason, Throwable cause) {
			super(reason, cause);
		}

		public BlockInsertPrepareException(Throwable cause) {
			super(cause);
		}
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public IAppHumanInterface.IProcessUserInterface getUiSession() {
		return uiSession;
	}

	public void setUiSession(IAppHumanInterface.IProcessUserInterface uiSession) {
		this.uiSession = uiSession;
	}

	public String getCurrentSchemaDB2() throws SQLException {
		try {
			return con.getSchema();
		} catch (SQLException x) {
			// fall back to querying the special register
			return queryObject("values current schema").toString().trim();
		}
	}

	public Object[] execPreparedCallSimple(String procFqn, Object... params) throws SQLException {
		return execPreparedCallSQL(generateSQLProcCall(procFqn, params.length), params);
	}

	public Object[] execPreparedCallSQL(String sql, Object... params) throws SQLException {
		return execPreparedCallSQL(sql, false, params);
	}

	public Object[] execPreparedCallSQL(String sql, boolean useStrings, Object... params) throws SQLException {
		writeStartSQLReport(sqlSrcId, false, null, sql);
		CallableStatement st = null;
		Connection con = getDatabaseConnection();
		Object[] r = null;
		try {
			st = con.prepareCall(sql);
			prepareStatementParams(st, useStrings, params);

			if (!isReadOnly()) {
				st.execute();
				r = getOutputParameters(st, true, false, params);
			}

			writeEndSQLReport(sqlSrcId, null, false, false, null);
		} catch (SQLException e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw e;
		} finally {
			if (!db2UDF && st != null)
				try {
					st.close();
				} catch (SQLException e1) {
				}
		}
		return r;
	}

	public List<Object> execPreparedCallWithResultSetsSQL(String sql, boolean names, boolean types, boolean simulate,
			boolean ignoreException, Object... params) throws SQLException {
		List<Object> result = new ArrayList<>();
		writeStartSQLReport(sqlSrcId, false, null, sql);
		CallableStatement st = null;
		Object[] r = null;
		Connection con = getDatabaseConnection();

		try {
			st = con.prepareCall(sql);
			prepareStatementParams(st, false, params);

			if (!simulate) {
				st.execute();
				r = getOutputParameters(st, names, types, params);
				for (Object o : r)
					result.add(o);

				try {
					do {
						ResultSet rs = st.getResultSet();
						if (rs != null) {
							result.add(ResultSetToListObjectArray.resultSetToListObjectArray(rs, names, types));
						}
					} while (st.getMoreResults());
				} catch (SQLException x) {
					LogMethod.warning("Result set retrieval error:", x);
				}
			}
			writeEndSQLReport(sqlSrcId, null, false, false, null);
		} catch (SQLException e) {
			writeEndSQLReport(sqlSrcId, null, false, ignoreException, e);
			throw e;
		} finally {
			if (!db2UDF && st != null) {
				try {
					st.close();
				} catch (SQLException e1) {
				}
			}
		}
		return result;
	}

	public Object[] execPreparedSimpleRowQuery(String sql, Object... params) throws SQLException {
		PreparedStatement st = null;
		ResultSet rs = null;
		Object[] row = null;
		Connection con = getDatabaseConnection();
		try {
			writeStartSQLReport(sqlSrcId, false, null, sql);
			st = con.prepareStatement(sql);
			for (int i = 0; i < params.length; ++i) {
				if (LogMethod.isInfoLoggable())
					LogMethod.info("Param[", i + 1, "]=", params[i]);
				st.setObject(i + 1, params[i]);
			}
			rs = st.executeQuery();
			if (rs != null) {
				ResultSetMetaData rsm = rs.getMetaData();
				int cc = rsm.getColumnCount();
				row = new Object[cc];
				if (rs.next()) {
					for (int i = 0; i < cc; ++i) {
						row[i] = rs.getObject(i + 1);
						if (LogMethod.isInfoLoggable())
							LogMethod.info("row[", i + 1, "]=", row[i]);
					}
				}
			}
			writeEndSQLReport(sqlSrcId, null, false, false, null);
		} catch (SQLException e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (!db2UDF && st != null) {
				try {
					st.close();
				} catch (SQLException e1) {
				}
			}
		}
		return row;
	}

	public List<Object[]> execPreparedSimpleQuery(String sql, Object... params) throws SQLException {
		List<Object[]> rows = new ArrayList<>();
		PreparedStatement st = null;
		ResultSet rs = null;
		Object[] row = null;
		Connection con = getDatabaseConnection();
		try {
			writeStartSQLReport(sqlSrcId, false, null, sql);
			st = con.prepareStatement(sql);
			LogMethod.info("#$#$ DBAccess using PreparedStatement class:", st.getClass().getName());
			for (int i = 0; i < params.length; ++i) {
				if (LogMethod.isInfoLoggable())
					LogMethod.info("Param[", i + 1, "]=", params[i]);
				st.setObject(i + 1, params[i]);
			}
			rs = st.executeQuery();
			if (rs != null) {
				LogMethod.info("#$#$ DBAccess using ResultSet class:", rs.getClass().getName());
				ResultSetMetaData rsm = rs.getMetaData();
				LogMethod.info("#$#$ DBAccess using ResultSetMetadata class:", rsm.getClass().getName());
				int cc = rsm.getColumnCount();
				while (rs.next()) {
					row = new Object[cc];
					rows.add(row);
					for (int i = 0; i < cc; ++i) {
						row[i] = rs.getObject(i + 1);
						if (row[i] instanceof Clob)
							try {
								row[i] = ReadStreamToString.readStreamToString(((Clob) row[i]).getAsciiStream());
							} catch (IOException e) {
								if (LogMethod.isSevereLoggable())
									LogMethod.severe("Unable to load Clob [", i, "]");
							}
						else if (row[i] instanceof Blob)
							try {
								Blob blob = (Blob) row[i];
								byte[] buff = new byte[(int) blob.length()];
								row[i] = buff;
								blob.getBinaryStream().read(buff);
							} catch (IOException e) {
								if (LogMethod.isSevereLoggable())
									LogMethod.severe("Unable to load Clob [", i, "]");
							}
						if (LogMethod.isInfoLoggable())
							LogMethod.info("row[", i + 1, "]=", securelog ? "SECURED" : row[i]);
					}
				}
			}
			writeEndSQLReport(sqlSrcId, null, false, false, null);
		} catch (SQLException e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw e;
		} finally {
			if (rs != null)
				rs.close();
			if (!db2UDF && st != null) {
				try {
					st.close();
				} catch (SQLException e1) {
				}
			}
		}
		return rows;
	}

	/**
	 * checks whether the statement, with comments stripped, matches
	 * DDL_SQL_REX
	 *
	 * @param sql
	 * @return true if the statement matches
	 */
	public static boolean isDDLSQLStatement(String sql) {
		sql = stripSQLComments(sql);
		Matcher m = DDL_SQL_REX.matcher(sql);
		return m.matches();
	}

	public static boolean isDDLDMLSQLStatement(String sql) {
		sql = stripSQLComments(sql);
		Matcher m = DDL_DML_SQL_REX.matcher(sql);
		return m.matches();
	}

	public static boolean isDMLSQLStatement(String sql) {
		sql = stripSQLComments(sql);
		Matcher m = DML_SQL_REX.matcher(sql);
		return m.matches();
	}

	public static boolean isWriteableSQLStatement(String sql) {
		sql = stripSQLComments(sql);
		Matcher m = DDL_DML_SQL_REX.matcher(sql);
		if (m.matches())
			return true;
		else {
			m = DB2_ADMIN_CMD_CALL_SQL_REX.matcher(sql);
			return m.matches();
		}
	}

	/**
	 * checks for empty SQL statement (only whitespace and comment)
	 *
	 * @param sql
	 * @return true if sql is null or holds only whitespace and comments
	 */
	public static boolean isEmptySQL(String sql) {
		if (sql == null)
			return true;
		sql = stripSQLComments(sql).trim();
		if (sql.length() == 0)
			return true;
		return false;
	}

	/**
	 * Executes all SQL statements of a file against a database connection and
	 * prints the statement count, error count and execution time to the UI
	 * error stream.
	 *
	 * @param alias
	 *            name of jdbc connection
	 * @param ddl
	 *            file with the SQL statements
	 * @param stripComments
	 *            strip SQL comments from the statements
	 * @param simulate
	 *            run in read only mode
	 * @param traceStmts
	 *            trace each executed statement
	 * @param _ui
	 *            user interface
	 * @throws Exception
	 *             SQLException if any statement failed
	 */
	@UIAttr(UUID = "c8a8672b-b650-4e11-bd98-07574d4e7ecd", paramNames = "alias,ddl,stripComments,simulate,traceStmts,_ui")
	public static void execDDLSQL(String alias, File ddl, boolean stripComments, boolean simulate, boolean traceStmts,
			IAppHumanInterface.IProcessUserInterface _ui) throws Exception {
		long start = System.currentTimeMillis();
		DBAccess dba = new DBAccess(alias);
		dba.setUiSession(_ui);
		dba.setReadOnly(simulate);
		dba.setTraceSQLStatements(traceStmts);
		int[] stats = new int[2];
		try {
			dba.execDDLSQL(ddl, stripComments, stats);
			if (stats[1] > 0)
				throw new SQLException("Load ended with Errors!");
		} finally {
			if (dba != null)
				dba.close();
			@SuppressWarnings("resource")
			PrintStream out = _ui != null ? _ui.getUserErrorStream() : null;
			if (out != null) {
				out.println("Executed");
				out.println("  stmt  count:" + stats[0]);
				out.println("  error count:" + stats[1]);
				out.println("  exec   time:" + TimeDeltaToString.timeDeltaToStringMS(start, System.currentTimeMillis()));
			}
		}
	}

	/**
	 * Execute/Load SQL DDL statements loaded from src file
	 *
	 * @param src
	 * @param stripComments
	 * @param stats
	 *            int array where stats[0] is the executed statement count and
	 *            stats[1] the error count
	 * @throws Exception
	 */
	public void execDDLSQL(File src, boolean stripComments, int[] stats) throws Exception {
		FileInputStream fin = new FileInputStream(src);
		try {
			execDDLSQL(fin, src.getPath(), stripComments, stats);
		} finally {
			fin.close();
		}
	}

	public void execDDLSQL(String src, String srcName, boolean stripComments, int[] stats) throws Exception {
		execDDLSQL(new ByteArrayInputStream(src.getBytes()), srcName, stripComments, stats);
	}

	public void execDDLSQL(InputStream src, String srcName, boolean stripComments, int[] stats) throws Exception {
		execDDLSQL(src, srcName, stripComments, null, stats);
	}

}
