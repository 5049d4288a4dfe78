/*
 * Helpers for a DB2 instance: holding a table lock for a bounded time, writing DDL scripts from
 * catalog and table models, dropping a schema through a stored procedure, and reading instance
 * facts by running the db2 command line and parsing its "label = value" output. Every filesystem
 * path is derived from getDb2InstancePath, the sqllib folder under the user's home directory. The
 * command-line parsers share DB2_EXEC_PATH, which is computed once when the class is initialized.
 */
package com.ibm.rlt.db2;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.java.class_tools.ClassScanException;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.sqlModel.ISQLEntity;
import com.ibm.rlt.sqlModel.SQLColumnConstraintAutoIncrement;
import com.ibm.rlt.sqlModel.SQLColumnDefinition;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.system.ExecSubProcessMethod;
import com.ibm.rlt.worker.Worker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class Db2Tools {
	/**
	 * An ordinary identifier starts with a letter, underscore, @, # or $, and any of those or a
	 * digit may follow. A delimited identifier is double-quoted, and a doubled quote stands for
	 * one embedded quote, so "MY""TAB" matches.
	 */
	private static final String SQL_IDENTIFIER = "(?:[\\p{L}_@#$][\\p{L}\\p{N}_@#$]*|\"(?:[^\"]|\"\")+\")";
	/**
	 * Allows an optional schema qualifier and dot, with whitespace around each part. ` SALES .
	 * "Order Items" ` matches, but `T1; DROP X` does not, because the semicolon fits neither
	 * identifier form. This matters because lockTable concatenates the name into the LOCK TABLE
	 * text.
	 */
	private static final Pattern TABLE_NAME_PATTERN = Pattern.compile(
			"\\s*(?:" + SQL_IDENTIFIER + "\\s*\\.\\s*)?" + SQL_IDENTIFIER + "\\s*");
	final static String DB2_INSTANCE_PATH = getDb2InstancePath();
	final static String DB2_EXEC_PATH = getDb2ExecutablePath();
	@UIAttr(UUID="fe281419-312a-430b-aab7-0378ab7cbd3b", paramNames="alias,name,exclusive,maxTime,_ui")
	public static void lockTable(
			String alias,
			String name,
			boolean exclusive,
			int maxTime,
			IAppHumanInterface.IProcessUserInterface _ui) throws SQLException, ClassScanException {
		// The name is rejected before any connection is opened.
		if(name==null || !TABLE_NAME_PATTERN.matcher(name).matches()) {
			throw new SQLException("Invalid table name: "+name);
		}
		DBAccess dba = new DBAccess(alias);
		try {
			long stop;
			long start = System.currentTimeMillis();
			// maxTime is added to a millisecond clock, so 60000 puts stop one minute after start.
			// Zero or a negative value passes a stop of 0 to the Worker.
			if(maxTime>0) {
				stop = start+maxTime;
			} else {
				stop = 0;
			}
			Worker w = new Worker(null,"LockTablecontrollWorker",stop);
			w.setUseCtlFile(true);
			w.setTimeDeltaBeforeCtlFileEnable(1000L);
			dba.setTraceSQLStatements(true);
			dba.setUiSession(_ui);
			// With autocommit off, LOCK TABLE stays inside an open transaction, so the lock is
			// held while w.run() executes and is not released until the finally block.
			dba.setAutocommit(false);
			dba.execSQLStmt("LOCK TABLE "+name+" IN "+(exclusive?"EXCLUSIVE":"SHARE")+ " mode");
			_ui.getUserOutputStream().println("Waiting for user to stop the process or elapsed time");
			w.run();
		} finally {
			// The rollback ends the transaction, which releases the table lock before the
			// connection closes.
			if(dba!=null) {
				dba.rollback();
				dba.close();
			}
		}

	}
	@UIAttr(UUID="a6895207-5769-40b9-8bd9-31d6a68d1064", paramNames="alias,schema,output,_ui")
	public static void generateDB2TableHashDistFromPK(
			String alias,
			String schema,
			File output,
			IAppHumanInterface.IProcessUserInterface _ui) throws FileNotFoundException, SQLException {
		// Output goes to the file when one is given, otherwise to the UI stream, otherwise to
		// System.out. Only the file stream is closed at the end.
		PrintStream out = output!=null?new PrintStream(output):( _ui!=null?_ui.getUserOutputStream():System.out);
		out.println("--<ScriptOptions statementTerminator=\";\"/>");
		DBAccess dba = new DBAccess(alias);
		dba.setTraceSQLStatements(true);
		try {
			dba.getSQLTableModels(null, schema, null);
			dba.getTables(schema, null, "TABLE", null);
			// A non-null keyseq selects primary-key columns. The rows are ordered by schema, table
			// and keyseq, so each table's key columns arrive together and in key order. The schema
			// argument is applied with LIKE, so it can be a pattern.
			List<Object[]> rows = dba.queryObjectRows("select tabschema,tabname,colname from syscat.columns where keyseq is not null and trim(tabschema) like ? order by 1,2,keyseq",
					schema);
			boolean newTable = true;
			String csch  = null;
			String cname = null;
			StringBuilder sb=new StringBuilder();
			// Rows are ordered by table and key sequence: one ALTER statement per table
			for (Object[] row : rows) {
				// The first row sets the current table, so the change test below does not fire on
				// it.
				if(csch==null) {
					csch = (String)row[0];
					cname = (String)row[1];
				}
				// When the table changes, the previous statement is closed and printed. For rows
				// (S,T1,A), (S,T1,B), (S,T2,C), the output is "alter table S.T1 ADD DISTRIBUTE BY
				// HASH (A,B)" followed by ";", and T2's statement is opened with "(C".
				if(csch.equals(row[0])==false || cname.equals(row[1])==false) {
					newTable = true;
					if(sb!=null) {
						sb.append(")");
						out.println(sb);
						out.println(';');
					}
					sb = new StringBuilder();
					csch  = (String)row[0];
					cname = (String)row[1];
				}
				
				// newTable starts true, so the first row opens a statement. Later rows of the same
				// table append a comma and their column.
				if(newTable) {
					sb.append("alter table ");
					sb.append(csch.trim());
					sb.append(".");
					sb.append(cname.trim());
					sb.append(" ADD DISTRIBUTE BY HASH (");
					sb.append(row[2]);
					csch  = (String)row[0];
					cname = (String)row[1];
					newTable = false;
				} else {
					sb.append(',');
					sb.append(row[2]);
				}
			}
			// The last table's statement is closed here. Unlike earlier statements, its terminator
			// is printed on the same line.
			if(sb!=null) {
				if(sb.length()>0) {
					sb.append(")");
				}
				out.print(sb);
				out.println(";");
			}
		} finally {
			if(out!=null) {
				// Flushing makes sure the UI stream or System.out receives all text even though
				// those streams stay open.
				out.flush();
				if(output!=null) {
					out.close();
				}
			}
			if(dba!=null) {
				dba.close();
			}
		}
	}

	public static String generateDB2TableDDLWithHashDistFromPK(DBAccess dba, String schema, String name, String tsName, String indexTsName) throws FileNotFoundException, SQLException {
		return null;
	}

	@UIAttr(UUID="57c337a5-a727-4da4-b406-80277700af5f", paramNames="alias,schema,simulate,traceStmts,_ui")
	public static void dropSchemaDB2(String alias, String schema, boolean simulate, boolean traceStmts,
			IAppHumanInterface.IProcessUserInterface _ui) throws SQLException {
		DBAccess dba = new DBAccess(alias);
		dba.setUiSession(_ui);
		dba.setReadOnly(simulate);
		dba.setTraceSQLStatements(traceStmts);
		dba.connect();
		try {
			// The error table SYSTOOLS.<schema>_DROP_ERRORS is passed to ADMIN_DROP_SCHEMA. It is
			// dropped first when present, so the procedure starts without an existing table of
			// that name.
			SQLName n = new SQLName("SYSTOOLS", schema+"_DROP_ERRORS");
			if(dba.objectExists(n, "TABLE")) {
				dba.dropTable(n);
			}
			dba.execPreparedCallSimple("SYSPROC.ADMIN_DROP_SCHEMA", schema, null, n.getSchemaName(),n.getName());
		} finally {
			if(dba!=null) {
				dba.close();
			}
		}
	}
	public static void generateCreateTableForDB2BLUDPF(
			String srcAlias,
			String srcSchemaPat,
			String tableNamePat, 
			String getCardPrepSQL,
			long smallCardThresold,
			String monoPartTsName,
			String allPartTsName,
			String dstSchema,
			boolean genDrop,
			PrintStream out) throws SQLException {

		DBAccess dba = new DBAccess(srcAlias);
		try {
			out.println("--<ScriptOptions statementTerminator=\";\"/>");
			List<SQLTable> tables = dba.getSQLTableModels(null, srcSchemaPat, tableNamePat, "TABLE");
			for (SQLTable tm : tables) {
				for (SQLColumnDefinition col : tm.getColumns()) {
					col.removeConstraint(SQLColumnConstraintAutoIncrement.class);
				}
				// getCardPrepSQL receives the schema and table name as parameters and must yield a
				// Long. A different type fails the cast, and a null fails the unboxing. With a
				// threshold of 1000, a card of 500 selects monoPartTsName and 5000 selects
				// allPartTsName.
				long card = (Long) dba.queryObject(getCardPrepSQL, tm.getName().getSchemaName(), tm.getName().getName());
				if(card<smallCardThresold) {
					tm.setTableSpaceName(monoPartTsName);
				} else {
					tm.setTableSpaceName(allPartTsName);
					// Force distribution to random when no PK. Otherwise let the default distribution occured (hash)					
					if(tm.hasPrimaryKey()==false) {
						tm.setRowDistribution("RANDOM");
					}
				}
				// Tables with LOB or generated columns stay row-organized with adaptive
				// compression. All other tables become column-organized.
				if(tm.hasLobColumns()||tm.hasGeneratedColumns()) {
					tm.setRowOrganization("ROW");
					tm.getExtendedAttrs().put("COMPRESS", "YES ADAPTIVE");
				} else {
					tm.setRowOrganization("COLUMN");
				}
				if(genDrop) {
					out.print("DROP TABLE ");
					out.print(tm.getName());
					out.println(";");
				}
				out.print("-- CARD=");out.println(card);
				tm.writeDDL(out, ISQLEntity.SQLDialect.DB2);
				out.println(";");
				out.println();
			}
		} finally {
			dba.close();
		}
	}

	public static String getDb2InstancePath() {
		File f = new File(System.getProperty("user.home"),"sqllib");
		return f.getAbsolutePath();
	}
	public static String getDb2ExecutablePath() {
		File f = new File(getDb2InstancePath(),"bin"+File.separator+"db2");
		return f.getAbsolutePath();
	}
	public static File getDB2InstanceLogFile() {
		return new File(getDb2InstancePath()+File.separator+"db2dump"+File.separator+"db2diag.log");
	}
	public static String getDb2NotFencedLibPath() {
		File f = new File(getDb2InstancePath(),"function"+File.separator+"unfenced");
		return f.getAbsolutePath();
	}
	public static String getDb2FencedLibPath() {
		File f = new File(getDb2InstancePath(),"function");
		return f.getAbsolutePath();
	}
	public static String getDb2JDBCDriverPath() {
		File f = new File(getDb2InstancePath(),"java"+File.separator+"db2jcc4.jar");
		return f.getAbsolutePath();
	}
	/**
	 * Scans "db2 get dbm cfg" output for the line containing "(SVCENAME)" and returns the trimmed
	 * text after '='. A blank value keeps the search going, and null means no non-blank value was
	 * found.
	 */
	public static String getInstancePort() throws IOException {
		BufferedReader r = new BufferedReader(new StringReader(ExecSubProcessMethod.getProcessOutput(DB2_EXEC_PATH, "get","dbm","cfg")));
		String line;
		while((line=r.readLine())!=null) {
			if(line.indexOf("(SVCENAME)")>0) {
				line = line.substring(line.indexOf('=')+1);
			} else {
				continue;
			}
			line = line.trim();
			if(line.length()>0) {
				return line;
			}
		}
		return null;
	}  
	/**
	 * Returns the trimmed, upper-cased value of the "HADR database role" line. It returns null
	 * when the line is absent or the command fails with an IOException, which is logged.
	 */
	public static String getHADRDatabaseRole(String dbAlias) {
		String line;
		try {
			BufferedReader r = new BufferedReader(new StringReader(ExecSubProcessMethod.getProcessOutput(DB2_EXEC_PATH, "get","db","cfg","for",dbAlias)));
			while((line=r.readLine())!=null) {
				if(line.indexOf("HADR database role")>=0) {
					line = line.substring(line.indexOf('=')+1);
				} else {
					continue;
				}
				line = line.trim();
				if(line.length()>0) {
					line = line.toUpperCase();
					return line;
				}
			}
		} catch (IOException e) {
			LogMethod.severe("Unable to execute command db2 get db cfg for ",dbAlias,e);
		}
		return null;		
	}
	/**
	 * Each "Database name = X" line of "db2 list db directory" adds X. An IOException is logged,
	 * and the list built so far is returned.
	 */
	public static List<String> getCataloguedDatabaseNames() {
		List<String> l = new ArrayList<String>();
		try {
			BufferedReader r = new BufferedReader(new StringReader(ExecSubProcessMethod.getProcessOutput(DB2_EXEC_PATH, "list","db","directory")));
			String line;
			while((line=r.readLine())!=null) {
				if(line.indexOf("Database name")>0) {
					line = line.substring(line.indexOf('=')+1);
				} else {
					continue;
				}
				line = line.trim();
				if(line.length()>0) {
					LogMethod.info("Detected database:",line);
					l.add(line);
				}
			}
		} catch(IOException e) {
			LogMethod.warning("Unable to detect db2 databases due to exception:",e);
		}
		return l;
	}
	/**
	 * Returns the value of the first non-blank "Database status" line from the database snapshot.
	 * It returns null when no such line exists or the command fails.
	 */
	public static String getDatabaseStatus(String dbAlias) {
		BufferedReader r = null;
		try {
			r = new BufferedReader(new StringReader(ExecSubProcessMethod.getProcessOutput(DB2_EXEC_PATH, "get","snapshot","for","database","on",dbAlias)));
			String line;
			while((line=r.readLine())!=null) {
				if(line.indexOf("Database status")>=0) {
					line = line.substring(line.indexOf('=')+1);
				} else {
					continue;
				}
				line = line.trim();
				if(line.length()>0) {
					return line;
				}
			}
		} catch(IOException e) {
			LogMethod.warning("Unable to detect db2 databases due to exception:",e);
		}
		return null;
	}
	/**
	 * True only when the "Database manager status" value equals QUIESCED, ignoring case. A missing
	 * line or a failed command gives false.
	 */
	public static boolean isInstanceQuieced() {
		BufferedReader r = null;
		try {
			r = new BufferedReader(new StringReader(ExecSubProcessMethod.getProcessOutput(DB2_EXEC_PATH, "get","snapshot","for","database","manager")));
			String line;
			while((line=r.readLine())!=null) {
				if(line.indexOf("Database manager status")>=0) {
					line = line.substring(line.indexOf('=')+1);
				} else {
					continue;
				}
				line = line.trim();
				if(line.length()>0) {
					return line.toUpperCase().equals("QUIESCED");
				}
			}
		} catch(IOException e) {
			LogMethod.warning("Unable to detect db2 databases due to exception:",e);
		}
		return false;
	}
}
