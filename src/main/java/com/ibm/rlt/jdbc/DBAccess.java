/*
 * Wraps one JDBC connection, configured from alias-keyed properties in the RLT environment, and
 * builds the tool's database work on top of it: managing aliases, loading drivers and connecting,
 * reading catalogs and metadata, generating DDL and union views, partitioning queries, inserting
 * and merging in blocks, calling procedures, and running SQL scripts. Settings live in
 * connectionProperties; ensureConnectionProperties completes them and getDatabaseConnection opens
 * the cached connection lazily through _getDatabaseConnection. Every statement is bracketed by
 * writeStartSQLReport and writeEndSQLReport, which time it and can trace it. Block inserts need
 * blockInsertPrepare, then blockInsert, then blockInsertClose, which share state through
 * batchInsertInfoCache.
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.ResultSet.ResultSetToListObjectArray;
import com.ibm.rlt.binaryObject.BinaryToStringMethod;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.collections.LoadPropertiesTree;
import com.ibm.rlt.collections.WriteMapToStream;
import com.ibm.rlt.crypto.CryptoException;
import com.ibm.rlt.crypto.MessageDigestMethod;
import com.ibm.rlt.db2.admin.DB2LoadMethods;
import com.ibm.rlt.fileMethods.CopyStreamMethod;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.GetUniqueTimestampFilenameMarker;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.fileMethods.scanners.FindFileMethod;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.GetEnvProperties;
import com.ibm.rlt.java.GetResourceAsStreamMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.SaveProperties;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.java.SleepMethod;
import com.ibm.rlt.java.class_tools.LoadClassMethod;
import com.ibm.rlt.java.getters.GetFullExceptionMessageMethod;
import com.ibm.rlt.jdbc.typeMappings.BuildTypeMappingTemplateMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.model.DB2ExternalRoutineInfo;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.parametric.getters.GetLongMethod;
import com.ibm.rlt.parametric.getters.GetStringMethod;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.servicesImported.writers.csv.JDBCDefaultRowToTextConvertor;
import com.ibm.rlt.sql.source.CSVEncodedFileName;
import com.ibm.rlt.sql.source.SplitSQL;
import com.ibm.rlt.sqlModel.ISQLEntity;
import com.ibm.rlt.sqlModel.ISQLJDBCTypeMapping;
import com.ibm.rlt.sqlModel.SQLColumnConstraintAutoIncrement;
import com.ibm.rlt.sqlModel.SQLColumnConstraintPrimaryKey;
import com.ibm.rlt.sqlModel.SQLColumnDefinition;
import com.ibm.rlt.sqlModel.SQLConstant;
import com.ibm.rlt.sqlModel.SQLJDBCDatabaseTypeMappings;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.sqlModel.SQLTypeDefinition;
import com.ibm.rlt.sqlModel.SQLTypeWithPrecisionAndScaleDefinition;
import com.ibm.rlt.sqlModel.SQLTypeWithPrecisionDefinition;
import com.ibm.rlt.string.GetLinesMethod;
import com.ibm.rlt.string.GetResourceAsStringMethod;
import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.string.JoinItemsMethod;
import com.ibm.rlt.string.ReadFileMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.RegExpFromString;
import com.ibm.rlt.string.ReplaceMacroStringMethod;
import com.ibm.rlt.string.StringMacroProcess;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.system.GetStackTraceAsString;
import com.ibm.rlt.ui.IToText;
import com.ibm.rlt.worker.IWorker;
import com.ibm.rlt.xml.XMLEscapeString;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Database access class, mainly JDBC.
 * JDBC class working with RLT sql model
 * Main JDBC connection wraper
 */
@SuppressWarnings({ "deprecation", "unchecked", "serial", "nls", "javadoc" })
public class DBAccess extends SerializableBase implements IFileSystemProvider.IFileSystemProviderFactory {
	private static final long serialVersionUID = 8422234413764266446L;
	// Result of getDB2DatabaseEnvType: NONE when the dbcfg query fails, COLUMN when dft_table_org
	// is COLUMN, and ROW for any other or missing value.
	public static enum DB2_DEFAULT_TABLE_ORG {
		NONE, ROW, COLUMN
	}
	/** Accepts, and may change, a table column's properties when DDL is generated from a source table. */
	public interface ITableColumnFilter {
		/**
		 * Returning false leaves the column out of the generated DDL. The implementation may also
		 * rewrite entries of column, such as TYPE_NAME, COLUMN_SIZE or COLUMN_DEF, which the DDL
		 * builders then read in place of the metadata values.
		 */
		boolean acceptAndChange(DBAccess src, DBAccess dest, String schema, String table, Map<String,String> column);
	}
	// Static, so every instance in the JVM shares it. getLocalDatabaseConnectionNoThrow sets it to
	// whether a default in-routine connection could be obtained, and isInRoutine reads it back, so
	// the value reflects the last check made by any instance.
	private static boolean inRoutine=false;
	
	// Matches a whole property line such as 'alias.connection.user = value', with a non-empty
	// prefix before .connection. and an equals sign after optional spaces.
	static final Pattern CONNECTION_PROPERTY_REX = Pattern.compile("\\A.+\\.connection\\.(url|user|password)\\s*\\=.*");
	// Matches property keys that contain .connection.url, .connection.user or .connection.password
	// after a non-empty prefix. getAllKnownDatabaseAliases uses it, so it collects keys, not bare
	// alias names.
	static final Pattern CONNECTION_PROPERTY_KEY_REX = Pattern.compile("^\\A.+\\.connection\\.(url|user|password).*$");
	// Matches keys containing .connection.url after a prefix. The text before the first dot of a
	// matching key is taken as the alias name in getAllKnownDatabaseAliasNames.
	static final Pattern CONNECTION_URL_PROPERTY_KEY_REX = Pattern.compile("^\\A.+\\.connection\\.url.*$");
	// Property-line form restricted to the password key, for example
	// 'prod.connection.password=...'.
	static final Pattern CONNECTION_PASSWD_PROPERTY_REX = Pattern.compile("\\A.+\\.connection\\.password\\s*\\=.*");
	// Statements whose first word is call or begin, in any case, are prepared with prepareCall
	// instead of prepareStatement in sqlExec and blobToFile, so procedure calls and compound
	// blocks can register output parameters.
	static final Pattern SQL_CALL_PATTERN = Pattern.compile("^\\s*(call|begin).*$", Pattern.CASE_INSENSITIVE);
	// Maps an alias to the key of its loaded driver in CUSTOM_DRIVERS. This lets a driver loaded
	// from an extra class path be reused on later connects for the same alias, instead of being
	// loaded again.
	static Map<String,String> DB_CUSTOM_DRIVERS = new Hashtable<String,String>();
	// Driver instances keyed by getCustomDriverKey, that is class name plus class path. One
	// instance can serve several aliases that name the same class and path.
	static Map<String,Driver> CUSTOM_DRIVERS = new Hashtable<String,Driver>();
	// Lower-case type names that take no length, precision or scale. DDL and type builders leave
	// off the '(precision,scale)' suffix for these, even when the metadata reports a positive
	// precision, as drivers do for INTEGER or TIMESTAMP.
	static final Set<String> NO_SIZE_SQL_TYPES = new HashSet<String>() {
		private static final long serialVersionUID = -1303594509875076848L;
		{
			add("smallint");
			add("integer");
			add("bigint");
			add("real");
			add("double");
			add("boolean");
			add("date");
			add("time");
			add("timestamp");
			// PostgreSQL names of the types above, and its unsized text and binary types
			add("int2");
			add("int4");
			add("int8");
			add("float4");
			add("float8");
			add("bool");
			add("timestamptz");
			add("timetz");
			add("text");
			add("bytea");
		}
	};
	// Column labels of DatabaseMetaData.getColumns, in JDBC order. Their 0-based positions match
	// the row indexes that getSQLTableModels and getColumnDefinition read: 3 COLUMN_NAME, 5
	// TYPE_NAME, 6 COLUMN_SIZE, 8 DECIMAL_DIGITS, 12 COLUMN_DEF, 16 ORDINAL_POSITION, 17
	// IS_NULLABLE and 22 IS_AUTOINCREMENT.
	static final List<String> SQL_JDBC_TABLE_COLUMN_NAMES = new ArrayList<String>() {
		private static final long serialVersionUID = 3124533851737277543L;
		{
			add("TABLE_CAT");
			add("TABLE_SCHEM");
			add("TABLE_NAME");
			add("COLUMN_NAME");
			add("DATA_TYPE");
			add("TYPE_NAME");
			add("COLUMN_SIZE");
			add("BUFFER_LENGTH");
			add("DECIMAL_DIGITS");
			add("NUM_PREC_RADIX");
			add("NULLABLE");
			add("REMARKS");
			add("COLUMN_DEF");
			add("SQL_DATA_TYPE");
			add("SQL_DATETIME_SUB");
			add("CHAR_OCTET_LENGTH");
			add("ORDINAL_POSITION");
			add("IS_NULLABLE");
			add("SCOPE_CATALOG");
			add("SCOPE_SCHEMA");
			add("SCOPE_TABLE");
			add("SOURCE_DATA_TYPE");
			add("IS_AUTOINCREMENT");
			add("IS_GENERATEDCOLUMN");
		}
	};
	
	// Stays -1 until setDb2RequiredMemberId stores a value. Within this class it is only stored
	// and returned.
	private int db2RequiredMemberId=-1;
	// When positive, ConnectionURLEditor writes it into a DB2 URL as fetchSize=; zero leaves the
	// URL as it is.
	private int fetchSize;
	// When true, _getDatabaseConnection skips the DB2 startup query that reads the application id,
	// the handle and the server clock. The clock offset then stays null and counts as zero in the
	// timestamp conversions.
	private boolean skipDefaultConnectStmts=false;
	// Simulation mode. Writable statements are prepared and reported but not executed, insertBlock
	// reports its rows as inserted without touching the database, and procedure calls through
	// execPreparedCallSQL are prepared but not run.
	private boolean readOnly;
	// Applied to every connection this instance opens. While it is true, commit() without force
	// returns at once.
	private boolean autocommit= true;
	// All connection settings: jdbc.connection.* keys, alias-prefixed keys such as
	// prod.connection.url, driver properties under jdbc.connection.property., and 'database' for
	// the alias name. It is null until a constructor, a setter or ensureConnectionProperties
	// creates it.
	private Properties connectionProperties;
	// The cached connection. It is null until first use and after close(); _getDatabaseConnection
	// assigns it directly.
	private Connection con;
	
	// Rewrites DB2 URLs before every connect. _getDatabaseConnection sets its useSSL flag for the
	// SSL retry, so the flag persists for later connects of this instance.
	private ConnectionURLEditor connectionURLEditor = new ConnectionURLEditor();
	
	// Timing counters that stopSQLconnectionMonitoringAndGetReport formats into its report. The
	// three fields after this one are set to -1 there just before the report is built.
	private long serverTimeMicros;
	private long networkIOTimeMicros;
	private long coreDriverTimeMicros;
	private long applicationTimeMicros;
	// Local clock minus the DB2 CURRENT TIMESTAMP at connect time, truncated to whole seconds. It
	// stays null until a DB2 connection has run the startup query, and the timestamp conversions
	// count null as zero.
	private Long serverTimeZoneOffsetMS;
	/**
	 * when set, prepared and callable statements are not closed after
	 * execution
	 */
	public static boolean db2UDF = false;
	// When true, both report methods also print each statement and its outcome, to sqlTraceOut or,
	// if that is null, to the UI session's output stream.
	private boolean traceSQLStatements;
	// protect data of logging
	private boolean securelog = true;
	
	// Receives start and end reports while tracing. When it is null, the UI session's output
	// stream is used instead.
	private PrintStream sqlTraceOut;
	// Fallback target for end reports only, used when neither sqlTraceOut nor a UI session is set.
	// commit and close flush it.
	private PrintStream sqlDDLOut;
	// Chooses the XML form (sql_exec elements) over the SQL-comment form for the trace output.
	private boolean useXMLForSQLOutput;
	// Printed after each traced statement in the text form, so a trace file can be fed back to a
	// script runner that uses the same delimiter.
	private String statementSeparator="@";
	// Cached result of BuildTypeMappingTemplateMethod.getJDBCDatabaseId. isDB2 and isOracle test
	// its prefix, and buildInsertSQL compares it with 'oracle'.
	private String jdbcDatabaseId;
	// Set by every four-argument writeStartSQLReport call and read by the next writeEndSQLReport
	// to compute elapsed time. There is one value per instance, so a later start report overwrites
	// an earlier one.
	private long startExec;

	/*
	 * Source id passed to the SQL start/end reports.
	 */
	// client id passed for tracing/logging
	/** Source identifier written into SQL reports */
	private String sqlSrcId;
	// Written into a DB2 URL as clientProgramName= by ConnectionURLEditor when it is not null.
	private String applicationName;
	// While it is null, stopSQLconnectionMonitoringAndGetReport returns null instead of a timing
	// report.
	private Object connectionMonitor;
	
	// Supplies the output, error and input streams used for tracing, prompts and progress messages
	// when no dedicated stream is set.
	private IAppHumanInterface.IProcessUserInterface uiSession;
	// Loaded once by getTypeMappings. clone() hands the same object to the copy.
	private SQLJDBCDatabaseTypeMappings jdbcTypeMappings=null;
	private IWorker currentWorker;
	
	// prepared block inserts keyed by the fully qualified table name
	private Map<String,BlockInsertInfo> batchInsertInfoCache= new HashMap<String,BlockInsertInfo>();
	private Map<String,BlockQueryInfo> blockQueryInfoCache= new HashMap<String,BlockQueryInfo>();
	
	
	
	// Leaves connectionProperties null, so ensureConnectionProperties later loads the defaults
	// from the RLT environment.
	public DBAccess() {
		
	}
	
	// Stores the values under keys with an empty alias prefix ('.connection.url' and so on) and
	// passes them to GetJDBCConnectionEnvProperties.ensureConnectionProperties at once, which is
	// why this constructor can throw.
	public DBAccess(String url, String user, String passwd, String driverClass, String driverClassPath) throws SQLException {
		connectionProperties  = new Properties();
		connectionProperties.put(".connection.url", url);
		connectionProperties.put(".connection.user", user);
		connectionProperties.put(".connection.password", passwd);
		connectionProperties.put(".connection.driver_class", driverClass);
		connectionProperties.put(".connection.classpath", driverClassPath);
		GetJDBCConnectionEnvProperties.ensureConnectionProperties(connectionProperties);
	}

	
	// The name may be an alias or a jdbc: URL; setDatabase tells the two apart.
	public DBAccess(String name) {
		setDatabase(name);
	}

	// Sets jdbc.connection.url, user and password directly, without an alias name, so getDatabase
	// returns null and no custom driver is looked up for an alias.
	public DBAccess(String url, String user, String password) {
		setConnectionURL(url);
		setUser(user);
		setPassword(password);
	}

	// Stores url, user and password under name-prefixed keys such as name.connection.url. A null
	// user or password is stored as __NONE__, the marker that _getDatabaseConnection leaves out of
	// the driver properties.
	public DBAccess(String name,  String url, String user, String password) {
		setDatabase(name);
		setConnectionURL(name, url);
		setUser(name, user);
		setPassword(name, password);
	}

	// setDatabase runs first, so params are merged over properties that may already hold the
	// environment defaults.
	public DBAccess(String name, Properties params) {
		setDatabase(name);
		setConnectionProperties(params);
	}

	// When no properties exist yet, cfg is read in place of the default environment file.
	public DBAccess(String name, File cfg) {
		setDatabase(name,cfg);
	}

	// Adds the connect-time offset. connect() is tried first while the offset is unknown; for a
	// non-DB2 database, or when the startup query was skipped, the offset stays null and counts as
	// zero. Example: an offset of 3600000 ms turns a server time of 10:00 into a local 11:00.
	public Timestamp toLocalTimestamp(Timestamp serverTime) throws SQLException {
		if (serverTimeZoneOffsetMS ==null) {
			connect();
		}
		return new Timestamp(serverTime.getTime()+(serverTimeZoneOffsetMS == null? 0 :serverTimeZoneOffsetMS ));
	}


	
	// Inverse of toLocalTimestamp: it subtracts the offset. Example: a local 11:00 with an offset
	// of 3600000 ms gives a server 10:00.
	public Timestamp toServerTimestamp(Timestamp localTime) throws SQLException {
		if (serverTimeZoneOffsetMS ==null) {
			connect();
		}
		return new Timestamp(localTime.getTime()-(serverTimeZoneOffsetMS == null? 0 :serverTimeZoneOffsetMS ));
	}
	
	// Scans every key ending in .connection.url for a value equal to url, takes the text before
	// the first dot as the alias, and returns it only when alias.connection.user equals user. It
	// returns null when nothing matches; if several aliases match, the environment's key order
	// decides which one is returned.
	public static String  getDatabaseAliasFromconnectionInfo(String url, String user) {
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		for(Object key: env.keySet()) {
			String k= (String) key;
			if (k.endsWith(".connection.url")) {
				String value = env.getProperty(k);
				if (value.equals(url)) {
					String[] a = k.split("\\.");
					String alias= a[0];  
					value = env.getProperty(alias+".connection.user");
					if (value !=null && value.equals(user)) {
						return alias;
					}
				}
			}
		}
		return null;
	}
	
	// Reuses an existing alias with the same url and user, leaving its stored password as it is.
	// Otherwise it creates an alias named 'U' plus a random UUID, stores url, user, the password
	// (encrypted on request), and the optional driver class and class path, and saves the
	// environment file.
	public static String storeConnectionAliasIfNew(String url, String user, String password, boolean encrypt, String driverClass, String classpath) throws IOException {
		String alias = getDatabaseAliasFromconnectionInfo(url, user);
		if (alias==null) {
			alias = "U"+UUID.randomUUID();
			RLTEnv env = RLTEnv.getRLTEnvInstance();
			env.setProperty(alias+".connection.url", url);
			env.setProperty(alias+".connection.user", user);
			if (encrypt) {
				env.setEncryptedProperty(alias+".connection.password", password);
			} else {
				env.setProperty(alias+".connection.password", password);
			}
			if (driverClass!=null) {
				env.setProperty(alias+".connection.driver_class", driverClass);
			}
			if (classpath !=null) {
				env.setProperty(alias+".connection.classpath", classpath);
			}
			env.saveProperties();
		}
		return alias;
	}
	
	// Empty text is invalid; text starting with jdbc: is valid without further checks; text that
	// parses as a URL is invalid. Anything else is treated as an alias, valid only when its
	// resolved connection URL starts with jdbc:. No connection is opened.
	public static boolean isValidDatabaseReference(String r) {
		if (IsEmptyMethod.isEmpty(r)) {
			return false;
		}
		if (r.startsWith("jdbc:")) {
			return true;
		}
		if (ParseURLMethod.parseURL(r)  !=null) {
			return false;
		}
		try {
			DBAccess dba=new DBAccess(r);	 
			dba.ensureConnectionProperties();
			String url= dba.getConnectionURL();
			if (url ==null)return false;
			return  url.startsWith("jdbc:");
		} catch (SQLException e) {
			return false;
		}
	}

	
	// Copies the settings and shares the same connectionProperties object, trace streams, UI
	// session and type mappings with the copy, so property changes made through either instance
	// show in both. The open connection is not copied; the copy opens its own on first use.
	// Returns null, after a warning, when the properties cannot be completed.
	@Override
	public DBAccess clone() {
		DBAccess dba = new DBAccess();
		dba.setReadOnly(this.isReadOnly());
		dba.setTraceSQLStatements(this.isTraceSQLStatements());
		dba.setSqlTraceOut(this.getSqlTraceOut());
		dba.setSqlDDLOut(this.getSqlDDLOut());
		dba.setStatementSeparator(this.getStatementSeparator());
		dba.setUiSession(this.getUiSession());
		dba.setUseXMLForSQLOutput(this.isUseXMLForSQLOutput());
		dba.setJdbcTypeMappings(this.getJdbcTypeMappings());
		dba.setConnectionProperties(this.getConnectionProperties());
		try {
			dba.ensureConnectionProperties();
			return dba;
		} catch (SQLException e) {
			LogMethod.warning("Unable to clone DBAccess Exception:",e);
			return null;
		}
	}
	
	// Splits the struct's SQL type name into schema and name, then lists the columns that metadata
	// getColumns reports for that pair, in the order the driver returns them. Column 4 of that
	// result set is COLUMN_NAME.
	public String[] getStructAttrNames(Struct s) throws SQLException {
		Connection con= getDatabaseConnection();
		String[] sn = SplitFQNMethod.splitFQN(s.getSQLTypeName());
		List<String> names= new ArrayList<String>();
		ResultSet rs = con.getMetaData().getColumns( null, sn[0], sn[1], null);
		if (rs!=null) {
			while (rs.next()) {
				names.add(rs.getString(4));
			}
		}
		return names.toArray(new String[names.size()]);
	}
	
	// Returns the matching property keys, for example prod.connection.url and
	// prod.connection.user, so one alias usually appears several times.
	// getAllKnownDatabaseAliasNames returns bare names instead.
	public static List<String> getAllKnownDatabaseAliases() throws IOException {
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		List<String> l= new ArrayList<String>();
		for(Object key: env.keySet()) {
			if (CONNECTION_PROPERTY_KEY_REX.matcher((String) key).matches()) {
				l.add((String) key);					
			}
		}
		return l;
	}
	
	// URL prefixes that make an alias count as a database alias in getAllKnownDatabaseAliasNames.
	public static String[] KNOWN_DB_PROTOCOLS= new String[] {"jdbc:","mongodb:","mongodb+srv:"};
	// Parsed parts of the connection URL (host, port and attr.* entries).
	// ensureConnectionProperties fills it and getDriverForURL reuses it.
	private Map<String,String> parsedConnectionURL;
	// Read by the DB2 startup query at connect. The handle defaults to 0 when the value cannot be
	// converted, which is also what it holds before the query runs or for other databases.
	private String db2_application_id;
	private long db2_application_handle;
	// Makes ensureConnectionProperties run its body once per instance.
	private boolean connectionPropertiesLoaded;
	// Timestamp patterns that detectDB2TSFormat tries in this order, after the
	// RLT_DB2_DEFAULT_TS_FORMAT environment override.
	public static final String DB2_DEFAULT_TS_FORMAT1 = "yyyy-MM-dd-HH.mm.ss.SSS";
	public static final String DB2_DEFAULT_TS_FORMAT2 = "yyyy-MM-dd HH.mm.ss.SSS";
	public static final String DEFAULT_TIME_FORMAT = "HH:mm:ss";
	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	/**
	 * Returns the known database aliases.
	 * Selected if rlt_env alias.connection.url is present
	 * and its value starts with one of KNOWN_DB_PROTOCOLS.
	 */
	public static Set<String> getAllKnownDatabaseAliasNames() {
		// A set is used because several keys can lead to the same alias; the alias is the key text
		// before the first dot, trimmed.
		Set<String> al= new HashSet<String>();
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		for(Object key: env.keySet()) {
			if (CONNECTION_URL_PROPERTY_KEY_REX.matcher((String) key).matches()) {
				for(String proto:KNOWN_DB_PROTOCOLS ) {
					if (((String)env.get(key)).startsWith(proto)) {
						String[] a=((String) key).split("\\.");
						al.add(a[0].trim());
						break;
					}
				}
					
			}
		}
		return al;
	}

	// Prints the sorted alias names under a header naming the environment file. With active set,
	// aliases whose connectivity check throws are skipped. namesOnly prints just the names and
	// marks the one equal to the 'database' property as default; otherwise each alias's properties
	// are printed through printDatabaseAlias.
	public static void printAllKnownDatabaseAliases(PrintStream out, boolean secure,boolean namesOnly,boolean active, IAppHumanInterface.IProcessUserInterface _ui) throws IOException, SQLException {
		
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		List<String> l= new ArrayList<String>(getAllKnownDatabaseAliasNames());
		Collections.sort(l);
		String defaultAlias =GetStringMethod.getString("database", env, null);
		out.println("------------------------------------------------------------------------------");
		out.print("In file:");
		out.println(env.getEnvPropertiesFile().getAbsolutePath());
		out.println("------------------------------------------------------------------------------");
		for(String alias: l) {
			if (active) {
				try {
					CheckDatabaseConnectivityMethod.checkDatabaseConnectivity(alias,null);
				} catch (Exception | RLTEnv.RLTEnvError e) {
					continue;
				}
			}
			if (namesOnly) {
				out.print(alias);
				if (alias.equals(defaultAlias))out.print(" -> default");
				out.println();
				continue;
			}
			printDatabaseAlias(alias, secure,_ui);
		}
	}
	
	// Rewrites DB2 URLs (jdbc:db2:) before connecting; other URLs pass through unchanged. setDba
	// must be called first, because the fetch size and application name are read from that
	// instance.
	public static class ConnectionURLEditor {
		/**
		 * Set by _getDatabaseConnection after a -4499/08001 failure so that the retry adds
		 * sslConnection=true. It is reset when that retry also fails.
		 */
		boolean useSSL;
		DBAccess dba;
		public String editConnectionURL(String _url) throws SQLException {
			String url=_url;
			if (url.startsWith("jdbc:db2:")) {
				List<String> lb = new ArrayList<String>();
				List<String> l = Arrays.asList(url.split(";"));
				Integer fetchsize= dba.getFetchSize();
				String applName=dba.getApplicationName();
				
				for(String v: l) {
					// Only a positive fetch size replaces an item. Setting the local copy to 0
					// afterwards prevents a second replacement and the append below; clearing
					// applName works the same way.
					if (fetchsize>0 && (v.startsWith("fetchSize=") )) {
						lb.add("fetchSize="+fetchsize);
						fetchsize=0;
						continue;
					} 
					if (applName !=null && (v.startsWith("clientProgramName=") )) {
						lb.add("clientProgramName="+applName);
						applName=null;
						continue;
					} 
					lb.add(v);
				}
				// Reached with a positive value only when no fetchSize= item was replaced.
				if (fetchsize>0) {
					lb.add("fetchSize="+fetchsize);
				}
				if (applName !=null) {
					lb.add("clientProgramName="+applName);
				}
				// The check looks at the whole original URL, so an sslConnection=true already
				// present anywhere is not added twice.
				if (useSSL) {
					// check for URL attribute only if we need to correct it for useSsl
					if (url.indexOf("sslConnection=true")<0) {
						lb.add("sslConnection=true");
					}
				}
				// split drops trailing empty items, so the trailing ';' is added back here.
				url=JoinItemsMethod.joinItems(";", lb)+';';
				return url;
			} else {
				return url;
			}
		}
		public void setDba(DBAccess dba) {
			this.dba=dba;
			
		}
	}

	// Changes only the JDBC connection's current schema; no SQL is run.
	public void setSchema(String schema) throws SQLException {
		getDatabaseConnection().setSchema(schema);
	}
	// Sets the schema both on the connection object and with a SET SCHEMA statement. The name is
	// concatenated into the statement unquoted.
	public void setSQLSchema(String schema) throws SQLException {
		getDatabaseConnection().setSchema(schema);
		execSQL("set schema "+schema);
	}

	// Without parameters the text runs through execSQLStmt, a plain Statement with retries on
	// retriable DB2 errors. With parameters it is prepared and bound through sqlExec. Both return
	// the update count, or -1 when nothing ran or the statement produced no count.
	public int execSQL(String sql,Object ... params) throws SQLException {
		return params.length==0? 
				execSQLStmt(sql):
				sqlExec(sql,params);
	}

	// Goes straight to the DB2 catalog check, whatever the connected database is.
	public boolean objectExists(String schema, String name, String type) throws SQLException {
		return objectExistsDB2( schema,   name,   type);	
	}

	// jdbc:default:connection is the JDBC URL of the connection a server-side Java routine runs
	// in. Outside such a routine, DriverManager cannot supply it and throws.
	public static Connection getLocalDatabaseConnection() throws SQLException {
		return DriverManager.getConnection("jdbc:default:connection");
	}

	// Returns null instead of throwing and records in the static inRoutine flag whether a default
	// connection was available. The method is synchronized on the class, so concurrent callers set
	// the flag one at a time.
	public static synchronized Connection getLocalDatabaseConnectionNoThrow() {
		Connection con = null;
	    try 
	    { 
	    	con=getLocalDatabaseConnection();
	    }
	    catch (SQLException e) 
	    { 
	      // database access error occurred...
	    } 
	    inRoutine=con!=null;
		return con;
	}

	// Does nothing while autocommit is on.
	public void commit() throws SQLException {
		commit(false);
	}

	// With force the commit also runs under autocommit. A COMMIT report is written even when no
	// connection is open, and both trace streams are flushed afterwards so traced statements reach
	// their files.
	public void commit(boolean force) throws SQLException {
		if (!force && isAutocommit())return;
		writeStartSQLReport(sqlSrcId,false,null, "COMMIT");
		if (con !=null) {
			con.commit();
		}
		writeEndSQLReport(sqlSrcId,null,false,false,null);
		
		if (sqlTraceOut != null) {
			sqlTraceOut.flush();
		}
		if (sqlDDLOut != null) {
			sqlDDLOut.flush();
		}
	}

	// Reports ROLLBACK and rolls back the open connection; a failure goes into the end report
	// instead of being thrown. Without a connection only the start report is written.
	public void rollback() {
		writeStartSQLReport(sqlSrcId,false,null, "ROLLBACK");
		if (con !=null) {
			try {
				con.rollback();
				writeEndSQLReport(sqlSrcId,null,false,false,null);
			} catch (SQLException x) {
				writeEndSQLReport(sqlSrcId,null,false,false,x);
			}
		}
	}

	// Commits pending work first when autocommit is off, only logging a failure. It then closes
	// and clears the connection, logs the timing report and flushes the trace streams. The
	// instance can connect again afterwards, because con is null.
	public void close() {
		if (!isAutocommit()) {
			try {commit();} catch(SQLException e) {LogMethod.warning("Unnable to commit automatically, error:", e);}
		}
		// The handle shown is the one read at connect: 0 for non-DB2 databases or when the startup
		// query was skipped.
		writeStartSQLReport(sqlSrcId,false,"Closing connection appl_handle="+getDB2ApplicationHandle(), "CLOSE");
		if (con !=null) {
			try {
				con.close();
				con = null;
				writeEndSQLReport(sqlSrcId,null,false,false,null);
			} catch (SQLException x) {
				writeEndSQLReport(sqlSrcId,null,false,false,x);
			}
		}
		LogMethod.info("DB2 SQL Connection perf.info:",stopSQLconnectionMonitoringAndGetReport());
		if (sqlTraceOut != null) {
			sqlTraceOut.flush();
		}
		if (sqlDDLOut != null) {
			sqlDDLOut.flush();
		}
	}

	public String getDB2ApplicationId() {
		return db2_application_id;
	}


	public long getDB2ApplicationHandle() {
		return db2_application_handle ;
	}

	// Calls SYSPROC.WLM_SET_CLIENT_INFO with name as the third of five arguments and null for the
	// others, then calls commit(), which does nothing while autocommit is on.
	public void setDB2ApplicationName(String name) throws SQLException {
		execPreparedCallSimple("SYSPROC.WLM_SET_CLIENT_INFO", null,null, name, null,null);
		commit();
	}
	/**
	 * Determine a count of other active connections with particular applicationName 
	 * @param appName
	 * @return
	 * @throws SQLException
	 */
	public int getDB2ConnectionCountByAppName(String appName) throws SQLException {
		// The handle filter leaves this connection out of the count, so 0 means no other
		// connection uses appName.
		return queryIntObject(
				"select count(1) from sysibmadm.mon_connection_summary " 
		        +" where APPLICATION_HANDLE<>SYSPROC.MON_GET_APPLICATION_HANDLE() "
                +" and APPLICATION_NAME=?",
                appName);
	}
	
	/**
	 * Load connection properties (db.connection.user etc. )
	 * --from rlt_env and
	 * --environment  variables and scrambles 
	 * @throws SQLException
	 */
	public void ensureConnectionProperties() throws  SQLException {

		// Runs once per instance. Later calls return at once, even if properties were changed
		// through setters in the meantime.
		if (connectionPropertiesLoaded) return;
		// Without explicit properties, the defaults come from the RLT environment; an IOException
		// there is rethrown as SQLException.
		if (connectionProperties==null) {
			try {
				connectionProperties=GetJDBCConnectionEnvProperties.getConnectionEnvProperties();
			} catch (IOException e) {
				throw new SQLException(e);
			}
		}
		GetJDBCConnectionEnvProperties.ensureConnectionProperties(connectionProperties );
		// The URL is parsed once here. Host and port below are stored only when they are not
		// already set, and they come from the parsed URL, so applyDatabaseSafety can match
		// host:port even for URL-only configurations.
		if (parsedConnectionURL==null) {
			parsedConnectionURL = ParseJDBCURLMethod.parseJDBCURL(getConnectionURL());
		}
		if (getHost() == null) {
			parsedConnectionURL = ParseJDBCURLMethod.parseJDBCURL(getConnectionURL());
			setHost(parsedConnectionURL.get("host"));
		}
		if (getPort() == null) {
			parsedConnectionURL = ParseJDBCURLMethod.parseJDBCURL(getConnectionURL());
			setPort(parsedConnectionURL .get("port") );
		}
		// Runs after host and port are known, because the read-only match compares host:port.
		applyDatabaseSafety();
		connectionPropertiesLoaded=true;
	}

	/**
	 * Apply Database Safety Procedure -  set read onlyOnly property for a given database alias
	 * source: rlt_env   jdbc.readonly_databases  & jdbc.readonly_database.XXX
	 */
	void applyDatabaseSafety() {
		// Builds 'host:port' and switches to read-only when it equals, ignoring case, a trimmed
		// entry of the comma list jdbc.readonly_databases or the value of any
		// jdbc.readonly_database.* key. Example: jdbc.readonly_databases='db1:50000, prod:50001'
		// and a URL on prod port 50001 match the second entry.
		String hp=getHost()+":"+getPort();
		RLTEnv env= RLTEnv.getRLTEnvInstance();
		String v = GetStringMethod.getString("jdbc.readonly_databases",env,null);
		
		// The system environment value wins over the RLT environment value, which defaults to
		// true. It is set before the read-only checks, so it holds even when a match returns
		// early.
		securelog=GetBooleanMethod.getBoolean("jdbc.secure_logging",System.getenv(),GetBooleanMethod.getBoolean("jdbc.secure_logging",env,true));
		if (securelog) {
			LogMethod.warning("Secure logging is on for the connection alias:",getDatabase());
		}
		if (v!= null) {

			// The first match sets read-only mode and returns; the per-key entries below are then
			// not read.
			String[] ah=v.split(",");
			for(int i=0; i< ah.length; i++) { 
				if (ah[i].trim().equalsIgnoreCase(hp)) {
					LogMethod.warning("Safe database (readonly) applied to host:port, detected in rlt_env:jdbc.readonly_databases value",ah[i]);
					setReadOnly(true);
					return;
				}
			}
		}
		// Each jdbc.readonly_database.* value holds one host:port, compared without trimming.
		for(Object key: env.keySet()) {
			if (((String) key).startsWith("jdbc.readonly_database.")) {
				v= env.getProperty((String) key);
				if (v.equalsIgnoreCase(hp)) {
					LogMethod.warning("Safe database (readonly) applied to host:port, detected in rlt_env:",key,v);
					setReadOnly(true);
					return;
				}
			}
		}
		
	}

	// Loads properties from src with args and either adopts them or copies them over the existing
	// ones, the new values winning. Unlike the no-argument form, it neither sets the loaded flag
	// nor applies the read-only rules.
	public void ensureConnectionProperties(File src,String... args) throws SQLException {
		try {
			if (connectionProperties==null) {
				connectionProperties=GetJDBCConnectionEnvProperties.getConnectionEnvProperties(src,args);
			} else {
				connectionProperties.putAll(GetJDBCConnectionEnvProperties.getConnectionEnvProperties(src,args));
			}
		} catch (IOException e) {
			throw new SQLException(e);
		}
	}


	public void logConnectionProperties() {
		GetJDBCConnectionEnvProperties.logConnectionProperties(connectionProperties);
	}
	
	// Logs the alias, the URL, the user and the password masked as one '*' per character, then
	// every other driver property sorted by key.
	public void logConnectionProperties(String alias,String url, Properties p) {
		StringBuilder sb = new StringBuilder();
		sb.append("----> JDBC Connection Info START <------");
		sb.append(System.lineSeparator());
		sb.append("RLT alias=");
		sb.append(alias);
		sb.append(System.lineSeparator());
		sb.append("URL=");
		sb.append(url);
		sb.append(System.lineSeparator());
		if (p.containsKey("user")) {
			sb.append("user=");
			sb.append(p.getProperty("user"));
			sb.append(System.lineSeparator());
		}
		if (p.containsKey("password")) {
			sb.append("password=");
			sb.append(StringMethods.chars('*',p.getProperty("password").length()));
			sb.append(System.lineSeparator());
		}
		List<String> keys = new ArrayList<String>();
		for(Object key: p.keySet()) {
			if (((String) key).equals( ("user"))|| ((String) key).equals("password")) {
				continue;
			}
			keys.add((String) key);
		}
		Collections.sort(keys);
		for(String key :keys) {
			sb.append(key);
			sb.append("=");
			sb.append(p.getProperty(key));
			sb.append(System.lineSeparator());
		}
		sb.append("----> JDBC Connection Info END <------");
		sb.append(System.lineSeparator());
		LogMethod.info(sb);
	}


	// Opens the connection on the first call and returns the cached one after that. It does not
	// check whether a cached connection still works; isConnectionValid and
	// refreshDatabaseConnection do that.
	public Connection getDatabaseConnection() throws SQLException {
		if (con == null) {
			con =_getDatabaseConnection();
		}
		return con;
	}

	
	
	
    
    
    
    
    


    // False when no connection was opened, when the driver reports it invalid within timeoutSec
    // seconds, or when the check throws, which is logged.
    public boolean isConnectionValid(int timeoutSec)
    {
        if(con==null)
            return false;
        try
        {
            return con.isValid(timeoutSec);
        }
        catch (SQLException e)
        {
            LogMethod.warning("Connection Validation Error:",e);
            return false;
        }
    }

    // Reconnects when the connection is missing or fails a 5 second validity check. Returns null
    // on success or the message of the failed attempt.
    public String connectionError()
    {
        try
        {
            if(!isConnectionValid(5))
                refreshDatabaseConnection();
            getDatabaseConnection();
            return null;
        }
        catch(SQLException s)
        {
            return s.getMessage();
        }
    }
    
    // Logs a failure instead of throwing, for callers where statistics are optional.
    public void db2RunstatsBasicNoThrow(SQLName table) 
    {
        try
        {
            db2RunstatsBasic(table);
        }
        catch(SQLException x)
        {
            LogMethod.warning("Runstats exception on table:",table, x);
        }
    }
    
    // Runs RUNSTATS through SYSPROC.ADMIN_CMD. The table name goes into the quoted command text as
    // given, so a name containing a quote would end the string literal.
    public void db2RunstatsBasic(SQLName table) throws SQLException
    {
        String sql="call sysproc.admin_cmd('RUNSTATS ON TABLE "+table+" ALLOW WRITE ACCESS')";
        execSQLStmt(sql);
    }
    
    // Closes any current connection, ignoring close errors, and opens a new one with the full
    // connect sequence.
    public java.sql.Connection refreshDatabaseConnection() throws SQLException {
        if (con == null)
            con = _getDatabaseConnection();
        else {
            try {
                con.close();
                con = null;
            } catch (SQLException ignore) {
            }
            con = _getDatabaseConnection();
        }
        return con;
    }

    private void startSQLConnectionMonitoring() 
    {
    }

    
    // Logs the class and version of every driver registered with DriverManager, only when info
    // logging is on.
    public static void logAllKnownJDBCDriversFromDM(String phase)
    {
        if(!LogMethod.isInfoLoggable())
            return;//nothing to do
        Enumeration<Driver> de = DriverManager.getDrivers();
        List<String> l = new ArrayList<String>();
        while(de.hasMoreElements())
        {
            Driver d = de.nextElement();
            l.add("Driver:"+d.getClass().getName()+";Version:"+d.getMajorVersion()+"."+d.getMinorVersion());
        }
        LogMethod.info("Phase:",phase, "DriverManager registered drivers:",l);
    }
    
    // Returns null unless connectionMonitor is set. Otherwise it sets the network, core and
    // application counters to -1 and returns an sql-timing element carrying the four values as
    // attributes.
    public String stopSQLconnectionMonitoringAndGetReport() 
    {
        try{
            if(connectionMonitor==null)
                return null;
            networkIOTimeMicros=-1;
            coreDriverTimeMicros=-1;
            applicationTimeMicros=-1;
            
            return (new StringBuilder("<sql-timing\n")
                    .append("server=\"").append(serverTimeMicros)
                    .append("\"\nnetwork=\"").append(networkIOTimeMicros)
                    .append("\"\ncore=\"").append(coreDriverTimeMicros)
                    .append("\"\napplication=\"").append(applicationTimeMicros)
                    .append("\"\n/>").toString());
        }
        catch(Exception x)
        {
            LogMethod.warning(x);
            return null;
        }
    }
    
    // Looks up the alias's driver key, then the driver instance, reading each map under its own
    // lock. Returns null for a null alias or an alias with no registered driver.
    public static Driver getCustomDriver(String dbAlias)
    {
        if(dbAlias==null || DB_CUSTOM_DRIVERS==null)
            return null;
        String key=null;
        synchronized (DB_CUSTOM_DRIVERS)
        {
            key = DB_CUSTOM_DRIVERS.get(dbAlias);
        }
        if(key==null)
            return null;
        Driver drv=null;
        synchronized (CUSTOM_DRIVERS)
        {
            drv = CUSTOM_DRIVERS.get(key);
            if(drv!=null)
                LogMethod.info("JDBC:Using Cached Driver for databasealias:",dbAlias,drv);
        }
        return drv;
    }
    
    // Example: class x.Driver with class path /opt/drv.jar gives the key 'x.Driver:/opt/drv.jar'.
    public static String getCustomDriverKey(String className, String classPath)
    {
        return className+":"+classPath;
    }
    
    // Caches the first driver instance per class and class path and points the alias at its key. A
    // later driver with the same key is not cached, so the alias resolves to the first instance.
    // Both maps change under the DB_CUSTOM_DRIVERS lock.
    public static void registerCustomDBDriver(String dbAlias, String classPath, Driver driver)
    {
        String key = getCustomDriverKey(driver.getClass().getName(), classPath);
        synchronized (DB_CUSTOM_DRIVERS)
        {
            if(!CUSTOM_DRIVERS.containsKey(key))
                CUSTOM_DRIVERS.put(key, driver);
            DB_CUSTOM_DRIVERS.put(dbAlias,key);
        }
        
    }
    
    // Opens a connection only if none is cached; _getDatabaseConnection stores it in con.
    public void connect() throws SQLException
    {
        if(con!=null)
            return;
        _getDatabaseConnection();
    }
    
    // True when a connection is cached or can be opened; the error of a failed attempt is
    // discarded.
    public boolean canConnect()
    {
        try
        {
            connect();
            return true;
        }
        catch(SQLException anyex)
        {
            return false;
        }
    }
    
    // A connection whose isClosed call throws counts as not connected.
    public boolean isConnected()
    {
        try
        {
            if(con==null || con.isClosed())
                return false;
            return true;
        }
        catch(SQLException x)
        {
            return false;
        }
    }
    
    // The driver class comes from jdbc.connection.driver_class, else the class derived from the
    // URL, else the URL attribute drv_cls; with none, DriverManager picks by URL. The class path
    // comes from jdbc.connection.classpath or the attribute drv_cp. The class is loaded,
    // instantiated and cached for the alias, with class path 'DEFAULT' when none is given.
    public Driver getDriverForURL(String alias, String url, Properties p) throws SQLException
    {
        String driverClass = GetStringMethod.getString("jdbc.connection.driver_class", p, getDefaultDriverClass());
        if (driverClass == null)
        {
            if(parsedConnectionURL==null)
                parsedConnectionURL=ParseJDBCURLMethod.parseJDBCURL(url);
            
            for (String key : parsedConnectionURL.keySet()) {
                if (key.equals("attr.drv_cls")) {
                    driverClass = parsedConnectionURL.get("attr.drv_cls");
                    break;
                }
            }
            if(driverClass==null)
            {
                logAllKnownJDBCDriversFromDM("Connect");
                return DriverManager.getDriver(url);
            }
        }
        // A class path lets the driver jar live outside the application's own class path.
        String cp = GetStringMethod.getString("jdbc.connection.classpath", p, null);
        if (cp == null) {
            if(parsedConnectionURL==null)
                parsedConnectionURL=ParseJDBCURLMethod.parseJDBCURL(url);
            
            for (String key : parsedConnectionURL.keySet()) {
                if (key.equals("attr.drv_cp")) {
                    cp = parsedConnectionURL.get("attr.drv_cp");
                    break;
                }
            }
        }
        Class<?> cls = null;
        try {
            LogMethod.info("Attempting to load JDBC driver class:", driverClass, " classpath:", cp);
            // Without a class path the default class loader is used; otherwise LoadClassMethod
            // loads the class from the given path.
            cls = cp == null ? Class.forName(driverClass) : LoadClassMethod.loadClassMethod(driverClass, cp);
        } catch (Exception x) {
            throw new SQLException(x);
        }
        Driver driver = null;
        try {
            // Uses the public no-argument constructor; any failure to load or instantiate becomes
            // an SQLException.
            driver = (Driver) cls.newInstance();
        } catch (Exception x) {
            throw new SQLException(x);
        }
        // Caching the instance makes later connects for this alias skip class loading through
        // getCustomDriver.
        if(driver!=null)
            registerCustomDBDriver(alias, cp==null?"DEFAULT":cp, driver);
        
        return driver;
    }
    

    // Reads DBAccess.helpSetupJDBCAlias.txt as a resource next to this class. An empty string,
    // after a warning, is returned when it cannot be read.
    public static String helpSetupJDBCAlias() {
        try {
            return GetResourceAsStringMethod.getResourceAsString(DBAccess.class.getSimpleName() + ".helpSetupJDBCAlias.txt", DBAccess.class);
        } catch (IOException e) {
            LogMethod.warning("Unable to load help resource:", DBAccess.class.getName() + ".helpSetupJDBCAlias.txt");
            return "";
        }
    }
    
    // Opens a new connection and stores it in con. Inside a database routine the default
    // connection is returned with none of the setup below. Otherwise the driver comes from the
    // alias cache, getDriverForURL or DriverManager; the URL is edited, credentials and
    // jdbc.connection.property.* entries become driver properties, and after connecting,
    // autocommit is applied and the DB2 session details are read.
    public java.sql.Connection _getDatabaseConnection() throws SQLException {
        // Also refreshes the static inRoutine flag on every connect.
        con = getLocalDatabaseConnectionNoThrow();
        if (con != null)
            return con;
        ensureConnectionProperties();
        String url = getConnectionURL();
        if (url == null)
            throw new SQLException("[94a7aab1-fa47-46ba-9db3-044dcdfdeebc][9f2deb31-2ba4-45f6-be07-b680860558cc]Unable to find a JDBC connection URL. Execute 'rlt help jdbc' to get info about setting up JDBC connections");
        // A driver cached for this alias skips class loading. Otherwise one is loaded only when
        // the instance has an alias name.
        Driver driver = getCustomDriver(getDatabase());
        if (driver == null && getDatabase()!=null)
            driver = getDriverForURL(getDatabase(), url, connectionProperties);
        // Registration makes the driver known to DriverManager as well. Without a loaded driver,
        // DriverManager chooses one by URL.
        if (driver != null)
            DriverManager.registerDriver(driver);
        else
            driver = DriverManager.getDriver(url);
        if (driver != null && LogMethod.isInfoLoggable())
            LogMethod.info("[94a7aab1-fa47-46ba-9db3-044dcdfdeebc][3ba1404a-9823-491f-9a95-d12f7d9f0064]DBAccess using driver class:",driver.getClass().getName(),"Version:",driver.getMajorVersion()+"."+driver.getMinorVersion());

        // The editor reads the fetch size and application name from this instance, so those must
        // be set before connecting.
        connectionURLEditor.setDba(this);
        url=connectionURLEditor.editConnectionURL(url);
        String user=getUser();
        String password=getPassword();
        
        Properties cp=new Properties();
        // __NONE__ marks a user or password stored as absent, so the property is left out and the
        // driver uses its own default authentication.
        if (user != null && !user.equals("__NONE__"))
            cp.setProperty("user", user);
        if (password != null && !password.equals("__NONE__"))
            cp.setProperty("password", password);
        
        // Example: jdbc.connection.property.sslConnection=true becomes the driver property
        // sslConnection=true.
        Enumeration<? extends Object> keys = connectionProperties.keys();
        while(keys.hasMoreElements())
        {
            String key=(String) keys.nextElement();
            if(key.startsWith("jdbc.connection.property."))
                cp.setProperty(key.substring("jdbc.connection.property.".length()), connectionProperties.getProperty(key));
        }
                
        // For Oracle thin URLs the text after '@' is also passed as the 'database' property;
        // jdbc:oracle:thin:@h:1521/svc gives database=h:1521/svc.
        if(url.startsWith("jdbc:oracle:thin:@"))
            cp.setProperty("database", url.substring("jdbc:oracle:thin:@".length()));
        
        try
        {
            // The password is logged masked; see logConnectionProperties.
            logConnectionProperties(getDatabase(),url,cp);
            if(driver==null)
            {
                con = DriverManager.getConnection(url, cp);
            }
            else
                con=driver.connect(url, cp);
        }
        catch(SQLException e)
        {
            // On a DB2 URL, error -4499 with SQLSTATE 08001 is taken as a server that requires
            // SSL. The URL is rewritten once with sslConnection=true and the connect retried; if
            // the retry fails, the flag is reset and that error thrown. Other failures are only
            // logged and lead to the 'Unable to connect' exception at the end.
            if(e.getErrorCode() == -4499 && e.getSQLState().equals("08001") && url.startsWith("jdbc:db2:"))
            {
                // Server may require SSL
                if(!connectionURLEditor.useSSL && url.indexOf("sslConnection=true")<0)
                {
                    connectionURLEditor.useSSL=true;
                    url=connectionURLEditor.editConnectionURL(url);
                    LogMethod.warning("[94a7aab1-fa47-46ba-9db3-044dcdfdeebc][bfe437d2-7798-4140-8325-2c994be16277]Connection failed with SQLERROR:-4499, SQLSTATE=08001 added sslConnection=true; to the URL, retrying with url:",url);
                    try
                    {
                        if(driver==null)
                            con = DriverManager.getConnection(url, cp);
                        else
                            con=driver.connect(url, cp);
                    }
                    catch(SQLException x)
                    {
                        connectionURLEditor.useSSL=false;
                        throw x;
                    }
                }
            }
            else
                LogMethod.warning("[94a7aab1-fa47-46ba-9db3-044dcdfdeebc][ba25617e-8e8d-4c13-9f3b-a2c2f2eea564]Connection failed with error:",e);
        }
    
        // con stays null after a logged failure, which falls through to the exception at the end.
        if (con != null)
        {
            if(LogMethod.isInfoLoggable())
                LogMethod.info("[94a7aab1-fa47-46ba-9db3-044dcdfdeebc][bf48a900-8760-4c93-b66f-9767c00d6234]New JDBC Connection object id:",con.hashCode()," url:",url);
            if(LogMethod.isInfoLoggable())
                LogMethod.info("[94a7aab1-fa47-46ba-9db3-044dcdfdeebc][f67ff480-6d7f-4722-a9fc-68068783d699]DBAccess using connection class:",con.getClass().getName());

            startSQLConnectionMonitoring();
            // The instance's autocommit setting is applied to every new connection, including
            // reconnects.
            con.setAutoCommit(autocommit);
            if(LogMethod.isInfoLoggable())
                LogMethod.info("Open new connection set autocommit:",autocommit);
            
            
            // One VALUES query reads the application id, the handle and the server time; the later
            // DB2 helpers depend on these values.
            if(isDB2() && !isSkipDefaultConnectStmts())
            {
                Object[] row = queryObjectRow("values (SYSPROC.MON_GET_APPLICATION_ID(),SYSPROC.MON_GET_APPLICATION_HANDLE(),CURRENT TIMESTAMP)");
                long ctime=System.currentTimeMillis();
                db2_application_id = (String) row[0];
                db2_application_handle=GetLongMethod.getLong(row[1], 0L);
                // The offset is the local clock minus the server time, truncated to whole seconds:
                // a local 12:00:01.900 against a server 12:00:00.100 gives 1800 ms, stored as
                // 1000.
                if(row[2]!=null)
                    serverTimeZoneOffsetMS=(ctime - ((Timestamp) row[2]).getTime())/1000L * 1000L;
                // Format detection needs a working connection, so it runs here, right after the
                // startup query.
                detectDB2TSFormat();
                
                // These calls run only when info logging is on; getCurrentTimeFromDB issues one
                // more query.
                if(LogMethod.isInfoLoggable())
                    LogMethod.info("\n >>> serverTimeZoneOffsetMS=",serverTimeZoneOffsetMS
                        ,"\n getCurrentDBTime()    =>", getCurrentDBTime()
                        ,"\n getCurrentTimeFromDB()=>", getCurrentTimeFromDB() 
                    );
            }
 
            return con;
        }
        throw new SQLException("[94a7aab1-fa47-46ba-9db3-044dcdfdeebc][7387ef50-254b-4b3b-89cf-6386a2401e84]Unable to connect to database with URL:"+url);
    }

    // Derives the class name from the URL through GetJDBCConnectionEnvProperties; it may be null.
    public String getDefaultDriverClass()
    {
        String url = getConnectionURL();
        return GetJDBCConnectionEnvProperties.getJDBCDriverClassFromURL(url);
    }

    public String[] getPrimaryKey(String tableFQN) throws SQLException {
        return getPrimaryKey(new SQLName(tableFQN));
    }

    // Orders the key columns by KEY_SEQ (column 5) and returns an empty array when the table has
    // no primary key, or null when the driver returns no result set. Example: KEY_SEQ 2 for column
    // B and 1 for A gives {A, B}.
    public String[] getPrimaryKey(SQLName tableName) throws SQLException {
        ResultSet rs=getDatabaseConnection().getMetaData().getPrimaryKeys(null, tableName.getSchemaName(), tableName.getName());
        if(rs==null)
            return null;
        Map<Integer,String> cols=new HashMap<Integer, String>();
        while(rs.next())
        {
            //TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,KEY_SEQ,PK_NAME
            cols.put(rs.getInt(5), rs.getString(4));
        }
        // Position i+1 in KEY_SEQ gives slot i.
        String[] key=new String[cols.size()];
        for(int i=0;i<cols.size();i++)
            key[i]=cols.get(i+1);
        if(LogMethod.isInfoLoggable())
            LogMethod.info("PK for table:",tableName," PK:",key);
        return key;
    }

    // Reads AVGROWSIZE from the DB2 catalog, taking the current schema when the name has none.
    // Throws when the table is not in the catalog or the value is null.
    public long getTableAvgRowSize(String tableName, boolean exact) throws SQLException
    {
        SQLName n = new SQLName(tableName);
        String sql="select avgrowsize from syscat.tables where tabschema=? and TABNAME=?";
        Object r=queryObject(sql,n.getSchemaName()==null?getCurrentSchema():n.getSchemaName(),n.getName());
        if(r==null)
            throw new SQLException("No row avg found for table:"+tableName);
        return Long.parseLong(r.toString());
    }
    
    // Counts the database partitions of the partition group that holds the table's tablespace,
    // through catalog joins of tables, tablespaces and partition group definitions.
    public int getDB2TableDBPartitionCount(SQLName name) throws SQLException 
    {
        return (Integer) queryObject("select count(1) \n"
                + "from syscat.tables t, \n"
                + "     syscat.tablespaces ts, \n"
                + "     SYSCAT.DBPARTITIONGROUPDEF pd \n"
                + "where t.tabschema=?\n"
                + "  and t.tabname=?\n"
                + "  and t.tbspaceid=ts.tbspaceid\n"
                + "  and ts.ngname=pd.dbpgname",name.getSchemaName(),name.getName());
    }

    // Returns the TBSPACE name from the DB2 catalog, or null for an unknown table.
    public String getDB2TableTablespace(SQLName name) throws SQLException 
    {
        return (String) queryObject("select TBSPACE from syscat.tables where tabschema=? and tabname=?",name.getSchemaName(),name.getName());
    }
    
    public long getTableRowCount(String tableName, boolean exact) throws SQLException
    {
        return getTableRowCount(new SQLName(tableName), exact);
    }
    
    // With exact false on DB2, the catalog CARD statistic is read, for the current schema when
    // none is given. Otherwise count(1) runs, with uncommitted read on DB2. A missing or -1
    // statistic falls back to the exact count. Example: CARD -1 triggers the count(1) query.
    public long getTableRowCount(SQLName tableName, boolean exact) throws SQLException
    {
        boolean db2 = isDB2();
        String sql="select count(1) from "+tableName+(db2?" for read only with ur":"");
        Object rc;
        if(!exact && db2)
        {
            if(tableName.getSchemaName()==null)
                rc = queryObject("select card from syscat.tables where tabschema=current_schema and tabname=?", tableName.getName());
            else
                rc = queryObject("select card from syscat.tables where tabschema=? and tabname=?", tableName.getSchemaName(), tableName.getName());
        }
        else
            rc = queryObject(sql);
        long rowCount=-1;
        if(rc!=null)
            rowCount=Long.parseLong(rc.toString());
        // The recursive call has exact true, so it runs count(1) and cannot recurse again.
        if(rowCount==-1 && !exact)
            return getTableRowCount(tableName, true);
        LogMethod.info("Table:", tableName, "rowCount:", rowCount);
        return rowCount;
    }
    
    // True only for a DB2 URL whose jdbc.connection.type is 'type4', in any case.
    public boolean isType4()
    {
        if(connectionProperties==null)
            return false;
        if(!getConnectionURL().startsWith("jdbc:db2"))
            return false;
        if(!connectionProperties.containsKey("jdbc.connection.type"))
            return false;
        return connectionProperties.getProperty("jdbc.connection.type").equalsIgnoreCase("type4");
    }

    public String getConnectionURL() {
        return connectionProperties == null ? null : connectionProperties.getProperty("jdbc.connection.url");
    }

    // Loads the mappings once. Without jdbc.connection.type_mapping, the defaults for this
    // database id are used. Otherwise the value is tried as a URL, then as an existing .csv file,
    // and the bundled resource mappings are loaded if the file attempt throws. A value that is
    // neither leaves a new mappings object with no entries loaded.
    public SQLJDBCDatabaseTypeMappings getTypeMappings() throws ISerializable.InitException, SQLName.InvalidName, IOException, SQLException 
    {
        if(jdbcTypeMappings==null)
        {
            String mn=connectionProperties==null?null:connectionProperties.getProperty("jdbc.connection.type_mapping");
            if(mn==null)
            {
                jdbcTypeMappings=SQLJDBCDatabaseTypeMappings.getDefaultJDBCTypeMappings(getJDBCDatabaseId());
                return jdbcTypeMappings;
            }
            jdbcTypeMappings=new SQLJDBCDatabaseTypeMappings(getJDBCDatabaseId());
            
            // Load the typeMappings from a URL
            try
            {
                // A plain file path normally fails here with a malformed URL, which moves on to
                // the file attempt.
                URL u=new URL(mn);
                java.io.InputStream ins=u.openStream();
                jdbcTypeMappings.loadMappings(ins);
                ins.close();
            }
            catch(Exception e)
            {
            // Load the typeMappings from a file
                try
                {
                    File f = new File(mn);
                    if(f.isFile() && f.getName().endsWith(".csv"))
                    {
                        InputStream ins = new FileInputStream(f);
                        jdbcTypeMappings.loadMappings(ins);
                        ins.close();
                    }
                }
                catch(Exception x)
                {
                    // Reached only when opening or reading the file throws.
                    jdbcTypeMappings.loadJDBMappingsFromResource();
                }
            }   
        }
        return jdbcTypeMappings;
    }
    
    public String getConnectionDriverClassName() {
        return connectionProperties == null ? null : connectionProperties.getProperty("jdbc.connection.driver_class");
    }
    
    // Creates an empty property set when none exists; unlike setUser, it does not start from the
    // environment properties.
    public void setConnectionURL(String connectionString) 
    {
        if(connectionProperties==null)
            connectionProperties=new Properties();
        connectionProperties.setProperty("jdbc.connection.url", connectionString);
    }
    
    // Writes the alias-prefixed key alias.connection.url, not jdbc.connection.url.
    public void setConnectionURL(String alias,String connectionString){
        if(connectionProperties==null)
            connectionProperties=new Properties();
        connectionProperties.setProperty(alias+".connection.url", connectionString);
    }

    public java.lang.String getUser() {
        return connectionProperties == null ? null : connectionProperties.getProperty("jdbc.connection.user");
    }

    // When no properties exist, starts from the environment properties, or from an empty set if
    // they cannot be read.
    public void setUser(String user) 
    {
        if(connectionProperties==null)
        {
            try {
                connectionProperties=GetEnvProperties.getEnvProperties();
            } catch (IOException e) {
                connectionProperties=new Properties();
            }
        }
        connectionProperties.setProperty("jdbc.connection.user", user);
    }

    public void setUser(String alias, String user) 
    {
        if(connectionProperties==null)
        {
            try {
                connectionProperties=GetEnvProperties.getEnvProperties();
            } catch (IOException e) {
                connectionProperties=new Properties();
            }
        }
        // __NONE__ marks the user as deliberately absent; _getDatabaseConnection then leaves the
        // user property out.
        if(user==null)
            user="__NONE__";
        connectionProperties.setProperty(alias+".connection.user", user);
    }

    // Reads jdbc.connection.password through RLTEnv.getPropertyEncrypted. Returns null when the
    // key is absent or no properties exist.
    public java.lang.String getPassword() {
        
        return connectionProperties==null ? null : connectionProperties.containsKey("jdbc.connection.password") ? RLTEnv.getPropertyEncrypted("jdbc.connection.password", connectionProperties, null) : null;
    }

    public void setPassword(String password) {
        if(connectionProperties==null)
        {
            try {
                connectionProperties=GetEnvProperties.getEnvProperties();
            } catch (IOException e) {
                connectionProperties=new Properties();
            }
        }
        connectionProperties.setProperty("jdbc.connection.password", password);
    }

    public void setPassword(String alias, String password) {
        if(connectionProperties==null)
        {
            try {
                connectionProperties=GetEnvProperties.getEnvProperties();
            } catch (IOException e) {
                connectionProperties=new Properties();
            }
        }
        // __NONE__ marks the password as deliberately absent, so no password property is sent to
        // the driver.
        if(password==null)
            password="__NONE__";
        connectionProperties.setProperty(alias+".connection.password", password);
    }

    // The alias name stored under 'database', or null for URL-only configurations.
    public String getDatabase() 
    {
        return connectionProperties==null ? null : ( connectionProperties.getProperty("database")!=null ? connectionProperties.getProperty("database") : null);
    }
    
    public void setDatabase(String database) {
        setDatabase(database, null);
    }





	// Empty names and '.' are ignored. A jdbc: URL is stored as the connection URL, after loading
	// a properties tree from cfg when given, and the user and password the URL parser finds are
	// copied. Any other text is stored under 'database' as the alias.
	public void setDatabase(String database, File cfg) {
		if (IsEmptyMethod.isEmpty(database) || database.equals("."))
			return;

		// Starts from the environment properties of cfg, or of the default file when cfg is null,
		// or from an empty set if they cannot be read.
		if (connectionProperties == null) {
			try {
				connectionProperties = GetEnvProperties.getEnvProperties(cfg);
			} catch (IOException e1) {
				connectionProperties = new Properties();
			}
		}

		if (database.startsWith("jdbc:")) {
			Map<String, String> comps = ParseJDBCURLMethod.parseJDBCURL(database);

			if (cfg != null) {
				try {
					setConnectionProperties(LoadPropertiesTree
							.loadPropertiesTree(cfg));
				} catch (IOException e) {
					LogMethod.severe("Uanble to load database connection config from:", cfg, e );
				}
			}

			setConnectionURL( database );

			// The setters write jdbc.connection.user and jdbc.connection.password, the keys
			// getUser and getPassword read.
			if (comps.containsKey("user"))
				setUser(comps.get("user"));
			if (comps.containsKey("password"))
				setPassword(comps.get("password"));

		} else {
			connectionProperties.setProperty("database", database);
		}
		return;
	}

	// Parses the URL on every call; attributes appear in the parsed map under 'attr.' plus the
	// name.
	public String getURLAttribute(String name) {
		Map<String, String> m = ParseJDBCURLMethod
				.parseJDBCURL(getConnectionURL());
		return m.get("attr." + name);
	}

	public String getConnectionProperty(String name) {
		return connectionProperties.getProperty("jdbc.connection.property."
				+ name);
	}

	public String getConnectionClasspath() {
		return connectionProperties == null ? null : connectionProperties
				.getProperty("jdbc.connection.classpath");
	}

	public void setConnectionClasspath(String cp) {
		if (connectionProperties == null) {
			try {
				connectionProperties = GetEnvProperties.getEnvProperties();
			} catch (IOException e) {
				connectionProperties = new Properties();
			}
		}
		connectionProperties.setProperty("jdbc.connection.classpath", cp);
	}

	// An explicit jdbc.connection.host wins; otherwise the host parsed from the URL is returned,
	// or null.
	public String getHost() {
		String host = connectionProperties == null ? null : connectionProperties
				.getProperty("jdbc.connection.host");
		if (host == null) {
			final Map<String, String> m = ParseJDBCURLMethod
					.parseJDBCURL(getConnectionURL());
			if (m != null)
				host = m.get("host");
		}
		return host;
	}

	public void setHost(String host) {
		if (connectionProperties == null) {
			try {
				connectionProperties = GetEnvProperties.getEnvProperties();
			} catch (IOException e) {
				connectionProperties = new Properties();
			}
		}
		if (host != null)
			connectionProperties.setProperty("jdbc.connection.host", host);
	}

	// Same rule as getHost for jdbc.connection.port; the port is kept as text.
	public String getPort() {
		String port = connectionProperties == null ? null : connectionProperties
				.getProperty("jdbc.connection.port");
		if (port == null) {
			final Map<String, String> m = ParseJDBCURLMethod
					.parseJDBCURL(getConnectionURL());
			if (m != null)
				port = m.get("port");
		}
		return port;
	}

	public void setPort(String port) {
		if (connectionProperties == null) {
			try {
				connectionProperties = GetEnvProperties.getEnvProperties();
			} catch (IOException e) {
				connectionProperties = new Properties();
			}
		}
		if (port != null)
			connectionProperties.setProperty("jdbc.connection.port", port);
	}

	// Adopts p itself when no properties exist, so later changes through this instance also change
	// p. Otherwise p's entries are copied over the existing ones.
	public void setConnectionProperties(Properties p) {
		if (connectionProperties == null) {
			connectionProperties = p;
		} else {
			connectionProperties.putAll(p);
		}
	}

	public Properties getConnectionProperties() {
		return connectionProperties;
	}


	// Reflects the last check made by any instance, since the flag is static.
	public boolean isInRoutine() {
		return inRoutine;
	}

	public long getServerTimeMicros() {
		return -1;
	}

	public long getNetworkIOTimeMicros() {
		return -1;
	}

	public long getCoreDriverTimeMicros() {
		return -1;
	}

	public long getApplicationTimeMicros() {
		return -1;
	}

	public ConnectionURLEditor getConnectionURLEditor() {
		return connectionURLEditor;
	}

	public void setConnectionURLEditor(ConnectionURLEditor connectionURLEditor) {
		this.connectionURLEditor = connectionURLEditor;
	}

	// Clears sql_map and fills it with INSERT texts for maxRowCount, maxRowCount/2, and so on down
	// to 1 row. A null column list is read from the table, generated columns included.
	public void buildMapInsertPreparedStmts(String table_name, String colNames[],
			int maxRowCount, final Map<Integer, String> sql_map)
			throws SQLException, IOException {

		sql_map.clear();

		if (colNames == null) {
			colNames = getTableColumns(null, table_name, false);
		}

		buildMapInsertSQL(table_name, colNames, maxRowCount, sql_map);

	}

	// Same as buildMapInsertPreparedStmts but with MERGE texts matched on the table's primary key.
	public void buildMapMergePreparedStmts(String table_name, String colNames[],
			int maxRowCount, final Map<Integer, String> sql_map)
			throws SQLException, IOException {

		sql_map.clear();

		if (colNames == null) {
			colNames = getTableColumns(null, table_name, false);
		}

		buildMapMergeSQL(table_name, colNames, getPrimaryKey(table_name), maxRowCount, sql_map);

	}

	// Returns the map's keys in descending order, which getMinimalRowSetSize requires. Example:
	// keys {1, 3, 6, 12, 25, 50, 100} give [100, 50, 25, 12, 6, 3, 1].
	public int[] buildBatchInsertSizeMap(Map<Integer, String> sql_map) {

		int batchSizes[] = new int[sql_map.size()];

		int i = 0;

		for (Integer k : sql_map.keySet()) {
			batchSizes[i] = k;
			i++;
		}

		// Sort ascending ...
		Arrays.sort(batchSizes);

		// ... then reverse into descending order
		for (int i1 = 0, j1 = batchSizes.length - 1; i1 < batchSizes.length / 2; i1++, j1--) {
			int x = batchSizes[i1];
			batchSizes[i1] = batchSizes[j1];
			batchSizes[j1] = x;
		}

		return batchSizes;

	}

	// Halves maxRowCount with integer division and builds one statement per size. Example: 100
	// gives keys 100, 50, 25, 12, 6, 3, 1.
	public void buildMapInsertSQL(String table_name, String[] colNames,
			int maxRowCount, Map<Integer, String> map) throws IOException,
			SQLException {

		while (maxRowCount > 0) {
			map.put(maxRowCount, buildInsertSQL(table_name, colNames, maxRowCount));
			maxRowCount /= 2;
		}

		// Halving reaches 1 for any positive start, so this line adds the 1-row statement only for
		// a non-positive maxRowCount.
		if (!map.containsKey(1))
			map.put(1, buildInsertSQL(table_name, colNames, 1));

	}

	public void buildMapMergeSQL(String table_name, String[] colNames,
			String[] keyCols, int maxRowCount, Map<Integer, String> map)
			throws IOException, SQLException {

		while (maxRowCount > 0) {
			map.put(maxRowCount,
					buildMergeSQL(table_name, colNames, keyCols, maxRowCount));
			maxRowCount /= 2;
		}

		if (!map.containsKey(1))
			map.put(1,
					buildMergeSQL(table_name, colNames, keyCols, 1));

	}

	// The database id 'oracle' gets INSERT ALL syntax; all others get a multi-row VALUES list.
	public String buildInsertSQL(String table_name, String[] colNames,
			int rowCount) throws IOException, SQLException {

		if (getJDBCDatabaseId().equalsIgnoreCase("oracle")) {
			return buildInsertSQLSyntax2(table_name, colNames, rowCount);
		}

		return buildInsertSQLSyntax1(table_name, colNames, rowCount);

	}

	// Builds a MERGE that matches rowCount parameter rows against the table on keyCols and inserts
	// only the unmatched ones; matched rows are left unchanged. Example for table T, columns A and
	// B, key A and 2 rows: MERGE INTO T as T USING TABLE(VALUES (?,?),(?,?)) D (A,B) ON T.A=D.A
	// WHEN NOT MATCHED THEN INSERT VALUES (D.A,D.B).
	public static String buildMergeSQL(String table_name, String[] colNames,
			String[] keyCols, int rowCount) {

		final StringBuilder sb = new StringBuilder();

		sb.append("MERGE INTO ");
		sb.append(table_name);
		sb.append(" as T ").append(System.lineSeparator());

		sb.append(" USING TABLE(VALUES "); // Start VALUES
		sb.append(System.lineSeparator());

		for (int r = 0; r < rowCount; r++) {
			if (r > 0) {
				sb.append(System.lineSeparator());
				sb.append(',');
			}

			sb.append("("); // Make 'values 'clause'
			for (int i = 0; i < colNames.length; i++) {
				if (i > 0)
					sb.append(',');
				sb.append("?");
			}
			sb.append(")");
		}

		sb.append(") D "); // End VALUES
		sb.append(System.lineSeparator());

		sb.append(" ("); // Start column list for 'from'
		for (int i = 0; i < colNames.length; i++) {
			if (i > 0) {
				// Starts a new line before every fifth column, so generated statements for wide
				// tables stay readable in logs.
				if (i % 5 == 0)
					sb.append(System.lineSeparator());
				sb.append(',');
			}
			sb.append(colNames[i]);
		}
		sb.append(")");

		// Key comparisons are joined with 'and', each on its own line.
		sb.append(" ON ");
		if (!com.ibm.rlt.java.IsEmptyMethod.isEmpty(keyCols))
			for (int i = 0; i < keyCols.length; i++) {
				sb.append(System.lineSeparator());
				if (i > 0)
					sb.append(" and ");
				sb.append("T.");
				sb.append(keyCols[i]);
				sb.append("=");
				sb.append("D.");
				sb.append(keyCols[i]);
			}
		sb.append(System.lineSeparator());

		// Only the insert branch exists, so duplicates on the key are skipped rather than updated.
		sb.append(" WHEN NOT MATCHED THEN INSERT ");
		sb.append(System.lineSeparator());
		sb.append("VALUES (");
		for (int i = 0; i < colNames.length; i++) {
			if (i > 0)
				sb.append(",");
			sb.append("D.");
			sb.append(colNames[i]);

		}
		sb.append(")");

		LogMethod.info("Generated SQL:\n", sb.toString());

		return sb.toString();

	}

	// Example for T with columns A and B and 2 rows: INSERT INTO T (A,B) values (?,?),(?,?), with
	// line breaks between rows. Parameters are numbered row by row, so row r column c binds at
	// r*columns+c+1.
	public static String buildInsertSQLSyntax1(String table_name,
			String[] colNames, int rowCount) {

		final StringBuilder sb = new StringBuilder();

		sb.append("INSERT INTO ");
		sb.append(table_name);
		sb.append(" (");
		sb.append(System.lineSeparator());
		for (int i = 0; i < colNames.length; i++) {
			if (i > 0) {
				if (i % 5 == 0)
					sb.append(System.lineSeparator());
				sb.append(',');
			}
			sb.append(colNames[i]);
		}
		sb.append(")  values ");
		sb.append(System.lineSeparator());

		for (int r = 0; r < rowCount; r++) {
			if (r > 0) {
				sb.append(System.lineSeparator());
				sb.append(',');
			}

			sb.append("("); // Make 'values 'clause'
			for (int i = 0; i < colNames.length; i++) {
				if (i > 0)
					sb.append(',');

				sb.append("?");
			}
			sb.append(")");
		}

		LogMethod.info("Generated SQL:", sb.toString());

		return sb.toString();

	}

	/**
	 * Builds a multi-row Oracle INSERT ALL statement, which has to end with a
	 * select clause ("select 1 from dual").
	 */
	public static String buildInsertSQLSyntax2(String table_name,
			String[] colNames, int rowCount) {

		final StringBuilder sb = new StringBuilder();

		sb.append("INSERT ALL ");
		sb.append(System.lineSeparator());
		// Example for 2 rows: INSERT ALL INTO T (A,B) values (?,?) INTO T (A,B) values (?,?)
		// select 1 from dual.
		for (int r = 0; r < rowCount; r++) {

			sb.append("  INTO ");
			sb.append(table_name);
			sb.append(" (");
			for (int i = 0; i < colNames.length; i++) {
				if (i > 0)
					sb.append(',');
				sb.append(colNames[i]);
			}
			sb.append(") values (");
			for (int i = 0; i < colNames.length; i++) {
				if (i > 0)
					sb.append(',');
				sb.append("?");
			}
			sb.append(")");
			sb.append(System.lineSeparator());

		}

		sb.append("select 1 from dual");

		LogMethod.info("Generated SQL:", sb.toString());

		return sb.toString();

	}

	public String[] getSchemas() throws SQLException {
		final Connection con = getDatabaseConnection();
		final List<String> sch = new ArrayList<String>();
		final ResultSet rs = con.getMetaData().getSchemas();
		if (rs != null) {
			while (rs.next()) {
				sch.add(rs.getString(1));
			}
		}
		return sch.toArray(new String[sch.size()]);
	}

	// Returns the metadata rows with a first row of column names, without a types row; callers
	// such as getSQLTableModels skip that first row. An empty objectTypes list asks for all types.
	// The elapsed time is logged even when the call fails.
	public List<Object[]> getTablesStatic(String catalog, String schemaPattern,
			String tablePattern, String... objectTypes) throws SQLException {

		LogMethod.info("Retrieving jdbc table metadata for:", catalog, schemaPattern,
				tablePattern, objectTypes);
		long start = System.currentTimeMillis();
		try {

			// A null type array tells the driver to return every table type.
			final ResultSet rs = getDatabaseConnection().getMetaData().getTables(
					catalog, schemaPattern, tablePattern,
					objectTypes.length == 0 ? null : objectTypes );

			return ResultSetToListObjectArray
					.resultSetToListObjectArrayWithNames(rs);

		} finally {
			LogMethod.info("End Retrieving jdbc table metadata for:", catalog,
					schemaPattern, tablePattern, objectTypes, " time:",
					TimeDeltaToString.timeDeltaToStringMS(start,
							System.currentTimeMillis()));
		}

	}

	// Same layout as getTablesStatic. It reads through the cached con, so the connection must
	// already be open.
	public List<Object[]> getColumnsStatic(String catalog, String schemaPattern,
			String tablePattern, String columnNamePattern) throws SQLException {

		LogMethod.info("Retrieving jdbc column metadata for:", catalog, schemaPattern,
				tablePattern, columnNamePattern);
		long start = System.currentTimeMillis();
		try {

			final ResultSet rs = con.getMetaData().getColumns(catalog,
					schemaPattern, tablePattern, columnNamePattern);

			return ResultSetToListObjectArray
					.resultSetToListObjectArrayWithNames(rs);

		} finally {
			LogMethod.info("End Retrieving jdbc column metadata for:", catalog,
					schemaPattern, tablePattern, columnNamePattern, " time:",
					TimeDeltaToString.timeDeltaToStringMS(start,
							System.currentTimeMillis()));
		}
	}

	// Same layout; the primary key rows come in the driver's order, with the label row first.
	public List<Object[]> getPKStatic(String catalog, String schemaPattern,
			String tablePattern) throws SQLException {

		LogMethod.info("Retrieving jdbc PK metadata for:", catalog, schemaPattern,
				tablePattern);
		long start = System.currentTimeMillis();
		try {

			final ResultSet rs = con.getMetaData().getPrimaryKeys(catalog,
					schemaPattern, tablePattern);

			return ResultSetToListObjectArray
					.resultSetToListObjectArrayWithNames(rs);

		} finally {
			LogMethod.info("End Retrieving jdbc PK metadata for:", catalog,
					schemaPattern, tablePattern, " time:", TimeDeltaToString
							.timeDeltaToStringMS(start, System
									.currentTimeMillis()));
		}
	}

	// Same layout; imported keys, the foreign keys that point from this table to others.
	public List<Object[]> getFKStatic(String catalog, String schemaPattern,
			String tablePattern) throws SQLException {
		LogMethod.info("Retrieving jdbc FK metadata for:", catalog, schemaPattern,
				tablePattern);
		long start = System.currentTimeMillis();
		try {

			final ResultSet rs = con.getMetaData().getImportedKeys(catalog,
					schemaPattern, tablePattern);

			return ResultSetToListObjectArray
					.resultSetToListObjectArrayWithNames(rs);

		} finally {
			LogMethod.info("End Retrieving jdbc FK metadata for:", catalog,
					schemaPattern, tablePattern, " time:", TimeDeltaToString
							.timeDeltaToStringMS(start, System
									.currentTimeMillis()));
		}
	}

	// DB2 and Oracle get their own dialects; every other database is treated as SQL92.
	public ISQLEntity.SQLDialect getSQLDialect() {
		if (isDB2())
			return ISQLEntity.SQLDialect.DB2;

		if (isOracle())
			return ISQLEntity.SQLDialect.ORACLE;

		return ISQLEntity.SQLDialect.SQL92;
	}

	public void createObject(final SQLTable tbl) throws SQLException {
		execSQLStmt(tbl.getDDL(getSQLDialect()));
	}

	// Builds CREATE [UNIQUE] INDEX index ON table (columns) from the fully qualified names and
	// runs it through execSQLStmt, so read-only mode skips it.
	public void createIndex(final SQLName index, final SQLName table,
			boolean unique, boolean ignoreExceptions, final String... columns)
			throws SQLException {

		final StringBuilder sb = new StringBuilder();

		sb.append("CREATE ");
		if (unique)
			sb.append(" UNIQUE ");

		sb.append(" INDEX ");
		sb.append(index.getFQN());
		sb.append(" ON ");
		sb.append(table.getFQN());
		sb.append(" (");

		for (int i = 0; i < columns.length; i++) {
			if (i > 0)
				sb.append(",");

			sb.append(columns[i]);
		}
		sb.append(")");

		execSQLStmt(sb.toString());

		return;

	}

	// names[0] is the view; each later name becomes one 'select * from' branch joined by UNION
	// ALL. Example: (V, T1, T2) gives CREATE OR REPLACE VIEW V AS select * from T1 UNION ALL
	// select * from T2. Fewer than two names throw.
	public void createUnionView(final SQLName... names) throws SQLException {

		if (names.length < 2) {
			throw new SQLException(
					"At least two SQLNames must be provided for an union view, provided only:"
							+ names.length);
		}

		final StringBuilder sb = new StringBuilder();
		sb.append("CREATE OR REPLACE VIEW \n");
		sb.append(names[0]);
		sb.append("\nAS\n");
		for (int i = 1; i < names.length; i++) {
			if (i > 1)
				sb.append("UNION ALL\n");
			sb.append("select * from ");
			sb.append(names[i]);
			sb.append("\n");
		}

		execSQLStmt(sb.toString());

		return;

	}

	public void createUnionViewForTableSet(SQLName viewName, String firstQuery)
			throws SQLException {
		createUnionViewForTableSet(viewName, firstQuery, null, null, null);
	}

	// Command form: the view schema defaults to the current one, names are normalized, and the
	// view name serves as the table-name prefix when rootName is null. With simulate, read-only
	// mode plus tracing shows the generated CREATE VIEW without running it, since CREATE counts as
	// writable.
	@UIAttr(UUID = "8e0a05ed-d5ac-44e2-9d2f-2bbe4240f7c4", paramNames = "alias,viewName,rootName,excludeRex,simulate,_ui", name = "db_union_view_create")
	public static void createUnionViewForTableSetCmd(final String alias,
			final String viewName, String rootName, final String excludeRex,
			final boolean simulate, final IAppHumanInterface.IProcessUserInterface _ui) throws SQLException {

		DBAccess dba = new DBAccess(alias);

		dba.setReadOnly(simulate);
		dba.setTraceSQLStatements(simulate);
		dba.setUiSession(_ui);

		final SQLName vn = new SQLName(viewName);

		// SQLName.setSchemaName fills the missing schema before normalize, so the view lands in
		// the current schema.
		if (vn.getSchemaName() == null) {
			vn.setSchemaName(dba.getCurrentSchema());
		}

		vn.normalize();
		// Without a root name, tables whose names start with the view's own name form the union.
		if (rootName == null) {
			rootName = vn.getFQN();
		}

		final SQLName rn = new SQLName(rootName);
		rn.normalize();

		try {
			dba.createUnionViewForTableSet(vn, (String) null, rn.getSchemaName(),
					rn.getName(), excludeRex );
		} finally {
			CloseMethod.closeObject(dba);
		}

	}

	// Uses the view's own schema and name as the prefix of its component tables.
	public boolean createUnionViewForTableSet(SQLName viewName)
			throws SQLException {
		return createUnionViewForTableSet(viewName, null,
				viewName.getSchemaName(), viewName.getName(), null);
	}

	// Rebuilds every view whose fully qualified name matches nameRex, each from tables named with
	// its own name as prefix. Returns how many views were processed, including those skipped as
	// unchanged.
	public int createUnionViewForTableSet(Pattern nameRex) throws SQLException {
		int n = 0;

		LogMethod.info("View name selection regExp:", nameRex.pattern());

		List<SQLName> names = getTableNames(null, null, "VIEW", nameRex);
		for (SQLName viewName : names) {
			createUnionViewForTableSet(viewName);
			n++;
		}

		return n;

	}

	public void createUnionViewForTableSet(SQLName viewName, String schema,
			String nameStart) throws SQLException {
		createUnionViewForTableSet(viewName, null, schema, nameStart, null);
	}

	// Collects the union of column names over all relations in first-seen order, then turns each
	// relation's own columns into its select list for that union. Example: T1(A,B) and T2(A,C)
	// give view columns A, B, C and the select lists {A, B, null as C} and {A, null as B, C}.
	public List<String[]> buildCommonColumnList( List<SQLName> relations ) throws SQLException {
		
		final List<String> viewCols = new ArrayList<String>();
		final List<String[]> cll = new ArrayList<String[]>();

		Set<String> cs = new HashSet<String>();

		for (final SQLName n : relations) {
			String[][] nt = getTableColumnsAndTypes(n, false);
			cll.add(nt[0]);
			for (String s : nt[0]) {
				if (!cs.contains(s)) {
					viewCols.add(s);
					cs.add(s);
				}
			}
		}
		
		// The lists are replaced only after all relations are read, since the full view column
		// list is needed first.
		for (int i = 0; i < cll.size(); i++)
			cll.set(i, computeUnionViewQueryColumnSet(viewCols, cll.get(i)));

		return cll;
		
	}

	/**
	 * Computes the query column set of one table for a union view.
	 * @param viewCols - The ordered column list of the view definition
	 * @param tableCols - The column set of the table
	 * @return { "*" } if the table columns equal the view columns in the same order, otherwise the view
	 * columns, where each column missing in the table is replaced by "null as" that column
	 */
	private String[] computeUnionViewQueryColumnSet( List<String> viewCols, String[] tableCols ) {
		
		// A relation with exactly the view's columns in the same order can use '*'.
		boolean same = true;
		if ( viewCols.size() == tableCols.length ) {
						
			for ( int i = 0; i < tableCols.length; i++ )
				if ( !viewCols.get(i).equals( tableCols[i] ) ) {
					same = false;
					break;
				}

			// Any difference in names or order needs an explicit list, because UNION ALL lines up
			// branches by position.
			if ( same ) {
				return new String [] { "*" };
			}

		}
		
		// Missing columns become 'null as NAME', so every branch has the view's column count and
		// order.
		final Set<String> cs = new HashSet<String>();
		
		for ( int i = 0; i < tableCols.length; i++ )
			cs.add( tableCols[i] );
	
		final String[] cols = viewCols.toArray( new String [viewCols.size()] );
		
		for ( int i = 0; i < cols.length; i++ ) {
			if ( !cs.contains( cols[i] ) ) {
				cols[i] = "null as "+cols[i];
			}
			
		}

		return cols;
		
	}


	
	// Finds tables named nameStart% in the schema, removes those that also match excludeRex, and
	// on DB2 compares them with the view's current table dependencies, skipping the rebuild when
	// the set is unchanged. The new view unions firstQuery, if any, with one branch per table over
	// the common columns; pending loads are terminated first. Returns whether a view was built.
	public boolean createUnionViewForTableSet(SQLName viewName,String firstQuery,String schema,String nameStart,String excludeRex) throws SQLException {
	    if(schema==null)schema=viewName.getSchemaName();
	    if(nameStart==null)nameStart=viewName.getName();
	    // '%' makes the table name a prefix pattern for the metadata call.
	    List<SQLName> names=getTableNames(schema, nameStart+"%", "TABLE", (Pattern)null);
	    // The exclusion uses the String overload, so excludeRex is parsed by RegExpFromString and
	    // matched against 'schema.name'.
	    if(excludeRex!=null)names.removeAll(getTableNames(schema, nameStart+"%", "TABLE", excludeRex));
	    // Nothing to union is a logged failure rather than an exception.
	    if(IsEmptyMethod.isEmpty(firstQuery) && names.size()==0){
	        LogMethod.severe("UI:No view created;no components found for view:",viewName);
	        return false;
	    }
	    LogMethod.info("Segments found for schema:",schema," result:",names);
	    // Off DB2 there is no dependency check, so the view is rebuilt on every call.
	    boolean changed=!isDB2();
	    //Try to detect view change
	    if(isDB2()){
	        if(objectExists(viewName,"VIEW")){
	            // btype 'T' limits the dependencies to tables; any table that has left or joined
	            // the set marks a change.
	            List<Object[]> rs = queryObjectRows("select bschema schema,bname name from syscat.viewdep where btype='T' and viewschema=? and viewname=?", viewName.getSchemaName(),viewName.getName());
	            //Check for deleted components 
	            List<SQLName> onames=new ArrayList<SQLName>();
	            for (Object[] row : rs) {
	               SQLName nn=new SQLName((String)row[0],(String)row[1]);
	               onames.add(nn);
	               if(!names.contains(nn)){
	                   LogMethod.info("Deleted component table:",nn," found for view:",viewName);
	                   changed=true;
	               }
                }
	            //check for new components
	            for(SQLName n:names){
	                if(!onames.contains(n)){
	                    LogMethod.info("New component table:",n," found for view:",viewName);
	                    changed=true;
	                }
	            }
	            
	        }else{
	            changed=true;
	        }
	        
	        
	    }
	    //TODO: DB detection of change....
	    if(!changed){
	        LogMethod.info("No view structure changes found, skipping view creation!");
	        return false;
	    }
	   
	    // Column lists are computed only after a change is confirmed, because this reads metadata
	    // of every table.
	    List<String[]> cols=buildCommonColumnList(names);
	    
        StringBuilder sb=new StringBuilder();
	    sb.append("CREATE OR REPLACE VIEW \n");
	    sb.append(viewName);
	    sb.append("\nAS\n");
	    // firstQuery becomes the first branch, wrapped as 'select * from (query)'.
	    if(firstQuery!=null){
	    	sb.append("select * from (");
	    	sb.append("\n");
	    	sb.append(firstQuery);
	    	sb.append("\n)");
	    	if(names.size()>0)sb.append("UNION ALL\n");
	    }
        for(int i=0;i<names.size();i++){
            if(i>0) sb.append("UNION ALL\n");
            //Terminate pending load
            try{
                // A failure to terminate is logged and the table still becomes part of the view.
                DB2LoadMethods.db2LoadTerminateIfPending(this,names.get(i));
            }catch(SQLException e){
                LogMethod.severe("UI:Unable to terminate pending load for table:",names.get(i),e);
            }
            
            // Each branch lists its columns in view order, with 'null as' for missing ones.
            sb.append("select "+ JoinArrayToStringMethod.joinArrayToString(",", cols.get(i))+" from ");
            sb.append(names.get(i));
            sb.append("\n");
        }
        
        execSQLStmt(sb.toString());
        
        return true;
		
	}
	
	// names[0] is the view name; branches come from names[1] onward, with firstQuery placed first.
	public void createUnionView(String firstQuery,SQLName...names) throws SQLException{
	    if(names.length+(firstQuery==null?1:0)<1)throw new SQLException("At least one SQLName or first query must be provided for an union view!");
	    StringBuilder sb=new StringBuilder();
	    sb.append("CREATE OR REPLACE VIEW \n"+names[0]+"\nAS\n");
	    if(firstQuery!=null){
	    	sb.append("select * from (");
	    	sb.append("\n");
	    	sb.append(firstQuery);
	    	sb.append("\n)");
	    	if(names.length>1)sb.append("\nUNION ALL\n");
	    }
	    for(int i=1;i<names.length;i++){
	        if(i>1) sb.append("UNION ALL\n");
	        sb.append("select * from "+names[i]+"\n");
	    }
	    execSQLStmt(sb.toString());
		
	}
	
	// Returns 'schema.name' strings, or just the name when the schema is null, for the given
	// object types (default TABLE and VIEW, otherwise an upper-cased comma list). A filter that is
	// not already an RLT regexp is wrapped as re:^.*filter.*$. Example: filter 'ORD' keeps
	// S.ORDERS and S.X_ORD.
	public String[] getTables(String schemaPattern, String tablePattern, String objectType, String filter) throws SQLException {
		Connection con=getDatabaseConnection();
		List<String> tbls=new ArrayList<String>();
		//Default filter matches specified tables and views
		if(filter!=null && !RegExpFromString.isRLTRegExp(filter))filter="re:^.*"+filter+".*$";
		// A null filter gives a null pattern, which keeps every row.
		Pattern p=RegExpFromString.regExpFromString(filter);
	    // metaDataName lower-cases the patterns on databases that store identifiers in lower case.
	    ResultSet rs = con.getMetaData().getTables(null,metaDataName(schemaPattern),metaDataName(tablePattern),objectType==null?new String[]{"TABLE","VIEW"}:objectType.toUpperCase().split(","));
	    String s,n;
	    if(rs!=null){
	    	while(rs.next()){
	    		s=rs.getString(2);
	    		// The filter is matched against this qualified form, so it can select by schema as
	    		// well as name.
	    		n=(s==null?"":s+'.')+rs.getString(3);
	    		if(p!=null){
	    			if(!p.matcher(n).matches()){
	    				continue;
	    			}
	    		}
	    		tbls.add(n);
	    	}
	    }
	    
	    return tbls.toArray(new String[tbls.size()]);
	}
	
	// Lists tables whose names start with the root name, in the root's schema.
	public List<SQLName> getTableNames(SQLName rootName) throws SQLException{
	    return getTableNames(rootName.getSchemaName(),rootName.getName()+"%", "TABLE", (Pattern)null);
	}
	
	// Same as getTableNames(SQLName) but for views.
	public List<SQLName> getViewNames(SQLName rootName) throws SQLException{
	    return getTableNames(rootName.getSchemaName(),rootName.getName()+"%", "VIEW", (Pattern)null);
	}
	
	
	// Parses filter with RegExpFromString as given; unlike getTables, plain text is not wrapped
	// into a contains pattern.
	public List<SQLName> getTableNames(String schemaPattern, String tablePattern, String objectType, String filter) throws SQLException {
		Pattern p=RegExpFromString.regExpFromString(filter);
		return getTableNames(schemaPattern, tablePattern, objectType, p);
	}
	
	// Same listing as getTables, but returns SQLName objects; filter is matched against
	// 'schema.name'.
	public List<SQLName> getTableNames(String schemaPattern, String tablePattern, String objectType, Pattern filter) throws SQLException {
		
		Connection con=getDatabaseConnection();
		List<SQLName> tbls=new ArrayList<SQLName>();
		
	    ResultSet rs = con.getMetaData().getTables(null,metaDataName(schemaPattern),metaDataName(tablePattern),objectType==null?new String[]{"TABLE","VIEW"}:objectType.toUpperCase().split(","));
	    String s,n,fqn;
	    if(rs!=null){
	    	while(rs.next()){
	    		s=rs.getString(2);
	    		n=rs.getString(3);
	    		// A null schema from the driver gives just the name, so the filter matches the
	    		// bare name.
	    		fqn=(s==null?"":s+'.')+n;
	    		if(filter!=null){
	    			if(!filter.matcher(fqn).matches()){
	    				continue;
	    			}
	    		}
	    		tbls.add(new SQLName(s, n));
	    	}
	    }
	    
	    return tbls;
	}

	// Like getTables for procedures; the patterns go to the driver as given, without metaDataName.
	public String[] getProcedures(String schemaPattern, String tablePattern, String objectType, String filter) throws SQLException {
		Connection con=getDatabaseConnection();
		List<String> tbls=new ArrayList<String>();
		Pattern p=RegExpFromString.regExpFromString(filter);
	    ResultSet rs = con.getMetaData().getProcedures(null,schemaPattern,tablePattern);
	    String s,n;
	    if(rs!=null){
	    	while(rs.next()){
	    		s=rs.getString(2);
	    		n=(s==null?"":s+'.')+rs.getString(3);
	    		if(p!=null){
	    			if(!p.matcher(n).matches()){
	    				continue;
	    			}
	    		}
	    		tbls.add(n);
	    	}
	    }
	    
	    return tbls.toArray(new String[tbls.size()]);
	}

	// Reads the column names from the metadata of a one-row select, optionally without
	// auto-increment columns.
	public String[] getTableColumns(String table_schema, String table_name,boolean excludeGenerated) throws SQLException {
		SQLName tn=new SQLName(table_schema,table_name);
		// The DB2 suffix is added here and getQueryColumns wraps the query once more; either way
		// only one row is read.
		String sql="select * from "+tn+(isDB2()?" fetch first 1 row only":"");
		return getQueryColumns(sql,excludeGenerated);
	}

	// For each table whose name ends with tableNameEnd (default _TABLE), creates a view named
	// without that suffix unless the view exists. Returns {created, failed}. Example:
	// S.ORDERS_TABLE gets the view S.ORDERS.
	public int[] createViewsForTablePattern(String schema, String tableNameEnd) throws SQLException {
		if(tableNameEnd==null)tableNameEnd="_TABLE";
		SQLName tname,vname;
		int[] tc=new int[2];
		String sql;
		String[] names=getTables(schema, "%"+tableNameEnd,"TABLE",null);
		for(String n:names){
			if(n.endsWith(tableNameEnd)){
				tname=new SQLName(n);
				// The suffix is cut off by length, so the ends-with check above is needed.
				vname=new SQLName(tname.getSchemaName(),tname.getName().substring(0,tname.getName().length()-tableNameEnd.length()));
				if(!objectExists(vname.getSchemaName(), vname.getName(), "VIEW")){
					sql="CREATE OR REPLACE VIEW "+vname+" as select * from "+tname;
					try{
						execSQLStmt(sql);
						tc[0]++;
					}catch(SQLException e){
						LogMethod.warning(e);
						tc[1]++;
					}
				}
			}
		}
		return tc;
	}

	// Runs the query limited to one row, wrapped in 'fetch first 1 row only for read only with ur'
	// on DB2, and returns the column names from its metadata. With excludeGenerated,
	// auto-increment columns are left out.
	public String[] getQueryColumns(String sql,boolean excludeGenerated) throws SQLException {
		Connection con=getDatabaseConnection();
		List<String> cols=new ArrayList<String>();
		Statement st = con.createStatement();
	    st.setMaxRows(1);
	    st.setFetchSize(1);
	    //Adjust for performance!
	    if(isDB2()){
	    	// The wrapping lets any query, including joins, be described without fetching its
	    	// rows.
	    	sql="select * from ("+sql+") fetch first 1 row only for read only with ur";
	    }
	    writeStartSQLReport(sqlSrcId,false,null, sql);
	    try{
		    ResultSet rs = st.executeQuery(sql);
		    if(rs==null)return null;
		    ResultSetMetaData rsm = rs.getMetaData();
		    int cc = rsm.getColumnCount();
		    // Columns stay in result order, so callers can use the list directly as an INSERT
		    // column list.
		    for(int i=1;i<=cc;i++) if(!excludeGenerated || !rsm.isAutoIncrement(i)) cols.add(rsm.getColumnName(i));
		    if(LogMethod.isInfoLoggable())LogMethod.info("Columns:",cols);
		    writeEndSQLReport(sqlSrcId,null, false,false, null);
		    return cols.toArray(new String[cols.size()]);
	    }catch(Exception e){
	    	writeEndSQLReport(sqlSrcId,null, false,false, e);
	    	throw e;
	    }
	    
	}
	
	/**
	 * Use this method to evaluate if the table column can be accepted by the filter.
	 * The column map is filled with the column properties; if filter is specified and supports modifications,
	 * the modified values are updated in parameter column as long as return value is true.
	 * If mappings and a destination are given, TYPE_NAME holds the mapped target type.
	 * @param dbaDest destination database connection (can be null)
	 * @param colid table column id 
	 * @param rsm resultset meta data 
	 * @param schema schema loaded
	 * @param table table loaded
	 * @param column column loaded
	 * @param filter table/column filter (can be null)
	 * @param mappings type mappings to the destination database (can be null)
	 * @return true if filter accepts. 
	 * @throws SQLException
	 */
	boolean acceptAndChange(DBAccess dbaDest, int colid,ResultSetMetaData rsm, String schema,String table,Map<String,String> column,ITableColumnFilter filter,ISQLJDBCTypeMapping mappings) throws SQLException{
		// Fills column with the metadata of one result column, maps its type to the destination
		// database when possible, and lets the filter accept, reject or change it.
		String dst_db_id=null;
		if(dbaDest!=null) dst_db_id=dbaDest.getJDBCDatabaseId();
		SQLTypeDefinition ctype=null;
		String type_name=rsm.getColumnTypeName(colid);
		int col_type=rsm.getColumnType(colid);
		// Type mapping applies only when both mappings and a destination database id exist;
		// otherwise TYPE_NAME keeps the source type.
		if(mappings!=null && dst_db_id!=null){
			try{
				ctype=mappings.getMappedType(dst_db_id, type_name, col_type);
			}catch(Exception e){
				if(e instanceof SQLException)throw (SQLException)e;
				throw new SQLException(e);
			}
		}
		// The map is reused across columns, so it is cleared first and no entry of the previous
		// column survives.
		column.clear();
		column.put("CATALOG_NAME",rsm.getCatalogName(colid));
		column.put("SCHEMA_NAME",rsm.getSchemaName(colid));
		column.put("TABLE_NAME", rsm.getTableName(colid));
		column.put("COLUMN_NAME", rsm.getColumnName(colid));
		column.put("SRC_TYPE_NAME",rsm.getColumnTypeName(colid));
		// SRC_TYPE_NAME keeps the source type. The next lines cap the COLUMN_SIZE of NUMBER at 31,
		// DB2's largest decimal precision, when the target is db2luw; precision 38 becomes 31.
		column.put("TYPE_NAME",ctype==null?rsm.getColumnTypeName(colid):ctype.getName());
		//The following numbers are only used for conversion de/serialization.
		column.put("COLUMN_SIZE", rsm.getPrecision(colid)+"");
		//Fix unlimited NUMBER issue
		if(dst_db_id!=null && dst_db_id.equals("db2luw") && type_name.equals("NUMBER") && rsm.getPrecision(colid)>31)column.put("COLUMN_SIZE", "31");
		column.put("DECIMAL_DIGITS", rsm.getScale(colid)+"");
		// IS_NULLABLE holds the numeric ResultSetMetaData code as text: 0 no nulls, 1 nullable, 2
		// unknown.
		column.put("IS_NULLABLE", rsm.isNullable(colid)+"");
		column.put("IS_AUTOINCREMENT", rsm.isAutoIncrement(colid)+"");
		column.put("IS_CURENCY", rsm.isCurrency(colid)+"");
		column.put("IS_READONLY", rsm.isReadOnly(colid)+"");
		column.put("IS_WRITABLE", rsm.isWritable(colid)+"");
		column.put("IS_DEFINITELY_WRITABLE", rsm.isDefinitelyWritable(colid)+"");
		//Apply the filter last!
		if(filter!=null){
			// The filter sees the final values and may still change them.
			return filter.acceptAndChange(this, dbaDest, schema, table, column);
		}
		
		return true;
	}
	
	
	// Uses Connection.getSchema. If that throws, including errors from drivers that lack the
	// method, a product-specific query is tried for PostgreSQL, Oracle and SQL Server; other
	// databases give null.
	public String getCurrentSchema() throws SQLException{
		try{
			return getDatabaseConnection().getSchema();
		}catch(Throwable x){
			// Throwable is caught rather than SQLException, so an AbstractMethodError from an
			// older driver also reaches the fallback.
			String s=getDatabaseConnection().getMetaData().getDatabaseProductName().toLowerCase();
			if(s.startsWith("postgresql")){
				return queryObject("select current_schema()").toString().trim();
			}else if(s.startsWith("oracle")){
				return queryObject("select sys_context( 'userenv', 'current_schema' ) from dual").toString().trim();
			} else if (s.startsWith("microsoft sql server")) {
			    return queryObject("SELECT SCHEMA_NAME()").toString().trim();
			}else{
			    return null;
			}
		}
		
	}

	// Computed locally from the clock and the connect-time offset, without a database round trip.
	public Timestamp getCurrentDBTime() throws SQLException{
	    return toServerTimestamp(new Timestamp(System.currentTimeMillis()));
	}

	// Uses DB2 syntax (current timestamp, sysibm.dual).
	public Timestamp getCurrentTimeFromDB() throws SQLException {
		return (Timestamp)queryObject("select current timestamp from sysibm.dual for read only");
	}

	// Truncates CURRENT TIMESTAMP with the given DB2 TRUNC format string, bound as a parameter.
	public Timestamp getCurrentDB2Time(String truncExpr) throws SQLException {
		return (Timestamp)queryObject("values trunc(current timestamp,?) for read only",truncExpr);
	}

	// Tries DROP VIEW first and ignores its failure, then drops the table and throws on failure,
	// so a name that is neither raises the table error.
	public void dropTableOrView(String fqn) throws SQLException {
		SQLName n=new SQLName(fqn);
		try{
			execSQLStmt("drop view "+n);
		}catch(SQLException e){
			LogMethod.info("Drop view attempt failed:",e.getMessage());
		}
		execSQLStmt("drop table "+n);
	}
	
	public void dropTable(SQLName name) throws SQLException{
	    execSQLStmt("drop table "+name);
	}
	
	public void  dropView(SQLName name ) throws SQLException {
	    execSQLStmt("drop view "+name);
	    
	}
	
	// Drops the view and the base table named with the suffix appended (default _TABLE), the
	// counterpart of createViewsForTablePattern. Example: S.ORDERS drops the view S.ORDERS and the
	// table S.ORDERS_TABLE.
	public void  dropTableAndView(SQLName name,String baseTableAppend ) throws SQLException {
        if(baseTableAppend==null)baseTableAppend="_TABLE";
        try{
            execSQLStmt("drop view "+name);
        }catch(SQLException e){
            LogMethod.info("Drop view attempt failed:",e.getMessage());
        }
        
        execSQLStmt("drop table "+name.getFQN().trim()+baseTableAppend);
        
	}

	// Either TRUNCATE, with IMMEDIATE on DB2, or repeated batched deletes, each committed, until a
	// delete removes no rows.
	public void clearAllRows(SQLName table,boolean truncate, int maxBatch) throws SQLException {
		if(truncate){
			execSQLStmt("TRUNCATE "+table+(isDB2()?" IMMEDIATE":""));
		}else{
			while(safeDeleteDB2(table,null, maxBatch)>0);
		}
	}

	// Deletes matching rows in committed batches of maxBatch until none remain; params bind the
	// condition's markers.
	public void clearAllRows(SQLName table,int maxBatch,String condition,Object...params) throws SQLException {
		while(safeDeleteDB2(table,condition, maxBatch,params)>0);
	}
	
	public boolean objectExists(SQLName name,String type) throws SQLException{
		return objectExists(name.getFQN(),type);
	}
	

	// Defaults the schema to the current one. On DB2 the catalog check runs; elsewhere only table,
	// view and relation types are supported, through getTables, and other types throw.
	public boolean objectExists(String name,String type) throws SQLException{
		//TODO: concatenate table and schema in local DB!
		SQLName n=new SQLName(name);
		// The name is parsed as schema.name, so an unqualified name is looked up in the current
		// schema.
		if(n.getSchemaName()==null)n.setSchemaName(getCurrentSchema());
		if(isDB2()){
			return objectExistsDB2(n.getSchemaName(),n.getName(),type);
		}
		String t=type.toLowerCase();
		// 'relation' means either tables or views.
		if(t.equals("relation"))type=t="table,view";
		if(t.indexOf("table")>=0 || t.indexOf("view")>=0){
			String[] a=getTables(n.getSchemaName(),n.getName(), type, null);
			return !com.ibm.rlt.java.IsEmptyMethod.isEmpty(a);
		}else{
			throw new SQLException("Not implemented!");
		}
		
	}
	

	// Splits 'a.b.c(t1,t2)' into {a, b, c, t1, t2}. Three name parts are schema, module and
	// routine; two are schema and routine, with module null; one is the routine alone. Signature
	// types follow from index 3, split on commas without trimming. Returns null for empty input.
	// Example: 'S.F(INT, CHAR)' gives {S, null, F, INT, ' CHAR'}.
	public static String[] parseRoutineName(String name) {
		if(IsEmptyMethod.isEmpty(name))return null;
		String nameOnly=null;
		String sig=null;
		int idx=name.indexOf('(');
		if(idx>=0){
			nameOnly=name.substring(0,idx);
			sig=name.substring(idx+1);
			sig=sig.replace(")", "");
		}else{
			nameOnly=name;
		}
		
		String[] na=nameOnly==null?null:nameOnly.split("\\.");
		String[] sa=sig==null?null:sig.split(",");;
		// The array length tells callers whether a signature was given: exactly 3 means none.
		String[] s=new String[3+(sa==null?0:sa.length)];
		if(!com.ibm.rlt.java.IsEmptyMethod.isEmpty(na)){
			if(na.length>2){
				s[0]=na[0];
				s[1]=na[1];
				s[2]=na[2];
			}else if(na.length==2){
				s[0]=na[0];
				s[1]=null;
				s[2]=na[1];
			}else{
				s[0]=null;
				s[1]=null;
				s[2]=na[0];
			}
		}
		if(!com.ibm.rlt.java.IsEmptyMethod.isEmpty(sa)){
			for(int i=0;i<sa.length;i++) s[i+3]=sa[i];
		}else{
			return s;
		}
		return s;
	}

	

    
    /**
	 * Returns true if the schema, name and type specified exist in the catalogue.
	 * If the type is Function or Procedure, the name should be an actual name,
	 * not a signature.
	 * @param schema
	 * @param name
	 * @param type
	 * @return true if the schema, name and type specified exist in the catalogue.
	 * @throws SQLException
	 */
	public boolean objectExistsDB2 (String schema, String name, String type)
	throws SQLException
	{
		// Type names are compared in lower case, with the type text chosen by the caller.
		type = type.toLowerCase(); //$NON-NLS-1$
		// A combined table/view type becomes 'relation'.
		if (type.equalsIgnoreCase("view,table") || type.equalsIgnoreCase("table,view")) { //$NON-NLS-1$ //$NON-NLS-2$
			type = "relation"; //$NON-NLS-1$
		}
		// An 'S:' prefix on the routine name selects a lookup by specific name. The count query
		// then filters on whichever of schema and module are present, and each combination has its
		// own statement text.
		if (type.equalsIgnoreCase("function")) { //$NON-NLS-1$
			String[] n = parseRoutineName(schema==null?name:schema + "." + name);  //$NON-NLS-1$
			boolean specificName = false;
			// Example: 'S.S:F1' looks up specific name F1 in schema S.
			if (n[2].startsWith("S:")) { //$NON-NLS-1$
				 specificName = true;
				 n[2] = n[2].substring("S:".length()); //$NON-NLS-1$
			}
			// Length 3 means no signature; a routine given with parameter types is rejected below.
			if (n.length==3) {
				if (n[0]==null) {
					if (n[1]==null) {
						if (queryLongObject("select count(1) from syscat.routines where routinetype='F' and " //$NON-NLS-1$
								+ (specificName?"specificname=?":"routinename=?") //$NON-NLS-1$ //$NON-NLS-2$
								+ " for read only with ur",n[2])>0 //$NON-NLS-1$
						)  {
							return true;
						} else {
							return false;
						}
					} else {
						if (queryLongObject("select count(1) from syscat.routines where routinetype='F' and routinemodulename=? and "  //$NON-NLS-1$
								+ (specificName?"specificname=?":"routinename=?") //$NON-NLS-1$ //$NON-NLS-2$
								+ "for read only with ur", n[1], n[2])>0  //$NON-NLS-1$
						)  {
							return true;
						} else {
							return false;
						}
					}
				} else {
					if (n[1]==null) {
						if (queryLongObject("select count(1) from syscat.routines where routinetype='F' and routineschema=? and " //$NON-NLS-1$
								+ (specificName?"specificname=?":"routinename=?") //$NON-NLS-1$ //$NON-NLS-2$
								+ " for read only with ur", n[0], n[2])>0 //$NON-NLS-1$
						)  {
							return true;
						} else {
							return false;
						}
					} else {
						if (queryLongObject("select count(1) from syscat.routines where routinetype='F' and routineschema=? and routinemodulename=? and "  //$NON-NLS-1$
								+ (specificName?"specificname=?":"routinename=?") //$NON-NLS-1$ //$NON-NLS-2$
								+ "for read only with ur", n[0], n[1], n[2])>0  //$NON-NLS-1$
						)  {
							return true;
						} else {
							return false;
						}
					}
				}
			} else {
				//TODO: how can we find whether a function exists based on its signature?
				throw new SQLException("Not Implemented (routine with params)");  //$NON-NLS-1$
			}
		} else if (type.equalsIgnoreCase("procedure")) { //$NON-NLS-1$
			// Same as the function branch, with routinetype 'P'.
			String[] n = parseRoutineName(schema==null?name:schema + "." + name); //$NON-NLS-1$
			boolean specificName = false;
			if (n[2].startsWith("S:")) { //$NON-NLS-1$
				 specificName = true;
				 n[2] = n[2].substring("S:".length()); //$NON-NLS-1$
			}
			if (n.length==3) {
				if (n[0]==null) {
					if (n[1]==null) {
						if (queryLongObject("select count(1) from syscat.routines where routinetype='P' and " //$NON-NLS-1$
								+ (specificName?"specificname=?":"routinename=?")  //$NON-NLS-1$//$NON-NLS-2$
								+ " for read only with ur",n[2])>0 ) {  //$NON-NLS-1$
							return true;
						} else {
							return false;
						}
					} else {
						if (queryLongObject("select count(1) from syscat.routines where routinetype='P' and routinemodulename=? and "  //$NON-NLS-1$
								+ (specificName?"specificname=?":"routinename=?")  //$NON-NLS-1$//$NON-NLS-2$
								+ " for read only with ur", n[1], n[2])>0   //$NON-NLS-1$
						) {
							return true;
						} else {
							return false;
						}
					}
				} else {
					if (n[1]==null) {
						if (queryLongObject("select count(1) from syscat.routines where routinetype='P' and routineschema=? and " //$NON-NLS-1$
								+ (specificName?"specificname=?":"routinename=?") //$NON-NLS-1$ //$NON-NLS-2$
								+ " for read only with ur", n[0], n[2])>0 //$NON-NLS-1$
						)  {
							return true;
						} else {
							return false;
						}
					} else {
						if (queryLongObject("select count(1) from syscat.routines where routinetype='P' and routineschema=? and routinemodulename=? and "  //$NON-NLS-1$
								+ (specificName?"specificname=?":"routinename=?") //$NON-NLS-1$ //$NON-NLS-2$
								+ "for read only with ur", n[0], n[1], n[2])>0  //$NON-NLS-1$
						)  {
							return true;
						} else {
							return false;
						}
					}
				}
			} else {
				//TODO: how can we find whether a stored procedure exists based on its signature?
				throw new SQLException("Not Implemented (routine with params)");  //$NON-NLS-1$
			}
			
		} else if (type.equalsIgnoreCase("table")  //$NON-NLS-1$
			|| type.equalsIgnoreCase("view") //$NON-NLS-1$
			|| type.equalsIgnoreCase("gtt")  //$NON-NLS-1$
			|| type.equalsIgnoreCase("relation")) { //$NON-NLS-1$
			// 'relation' matches types T, V and G in SYSCAT.TABLES.
			if (type.equalsIgnoreCase("relation")) { //$NON-NLS-1$
				if (queryLongObject("select count(1) from syscat.tables where tabschema=? and tabname=? and type in ('T','V','G')", schema, name)>0) { //$NON-NLS-1$
					return true;
				} else {
					return false;
				}
			} else {
				// view maps to V, gtt to G, and table to T.
				if (queryLongObject("select count(1) from syscat.tables where tabschema=? and tabname=? and type=?", schema, name, type.equalsIgnoreCase("view")?"V":type.equalsIgnoreCase("gtt")?"G":"T")>0) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					return true;
				} else {
					return false;
				}
			}
		} else if (type.startsWith("event")) {  //$NON-NLS-1$
			// Event monitors have no schema; the name is upper-cased to match the catalog.
			if (queryLongObject("select count(1) from syscat.eventmonitors where evmonname=? for read only with ur", name.toUpperCase())>0) {  //$NON-NLS-1$
				return true;
			} else {
				return false;
			}
		} else if (type.startsWith("index")) { //$NON-NLS-1$
			// Any type starting with 'index' checks SYSCAT.INDEXES by schema and name, not
			// upper-cased.
			if (queryLongObject("select count(1) from syscat.indexes where  indschema=? and indname=?  for read only with ur", schema, name)>0) { //$NON-NLS-1$
				return true;
			} else {
				return false;
			}
		} else if (type.startsWith("tablespace")) { //$NON-NLS-1$
			// Tablespace names are upper-cased and looked up without schema.
			if (queryLongObject("select count(1) from syscat.tablespaces where tbspace=? for read only with ur", name.toUpperCase())>0) { //$NON-NLS-1$
				return true;
			} else {
				return false;
			}
		} else if (type.startsWith("work")) { //$NON-NLS-1$
			// Any type starting with 'work' checks workloads by upper-cased name.
			if (queryLongObject("select count(1) from syscat.workloads where workloadname=? for read only", name.toUpperCase())>0) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
			} else {
				return false;
			}
		} else {
			// Other types go to SYSIBMADM.ALL_OBJECTS with schema, name and type upper-cased; a
			// null schema fails here.
			if (queryLongObject("select count(1) from sysibmadm.all_objects where object_schema=? and object_name=? and object_type=? for read only", schema.toUpperCase(), name.toUpperCase(), type.toUpperCase())>0) { //$NON-NLS-1$
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Returns the full SQL type from obtaining the column type name and the precision and scale parameters from the result set meta-data.
	 * @param idx
	 * @param rsm
	 * @return the full SQL type from obtaining the column type name and the precision and scale parameters from the result set meta-data.
	 * @throws SQLException
	 */
    public static String getFullColumnType(int idx, ResultSetMetaData rsm) throws SQLException {
    	// Builds the type text the way DDL writes it, with '(precision[,scale])' only where the
    	// type takes a size.
    	StringBuilder sb = new StringBuilder();
    	String typeName = rsm.getColumnTypeName(idx);
		sb.append(typeName);
		// Adds '(precision[,scale])' for sized types; a name already containing '()' gets the
		// numbers inside it instead. Example: DECIMAL with 10 and 2 gives DECIMAL(10,2); 'VARCHAR
		// () FOR BIT DATA' with 20 gives 'VARCHAR (20) FOR BIT DATA'.
		if (rsm.getPrecision(idx)>0 && !NO_SIZE_SQL_TYPES.contains(typeName.toLowerCase())) {
			StringBuilder sb1 = new StringBuilder();
			sb1.append('(');
			sb1.append(rsm.getPrecision(idx));
			if (rsm.getScale(idx)>0) {
				sb1.append(',');
			    sb1.append(rsm.getScale(idx));
			}
			sb1.append(')');
			// ix > 0 because the parentheses follow at least one character of the type name.
			int ix = sb.indexOf("()"); //$NON-NLS-1$
			if (ix>0) {
			    sb.replace(ix,ix+2,sb1.toString());
			} else {
			    sb.append(sb1);
			}
		}
    	return sb.toString();
    }

    /**
     * Returns the name and full type of a column as a short string.
     * <p>
     * The full column type includes extra information such as:
     * varying length varchars, precision and scale parameters.
     * <br>
     * See also: {@link #getFullColumnType}
     * @param idx
     * @param cols
     * @return the column name followed by its full type
     * @throws SQLException
     */
 	public static String getColumnDefinition(int idx, List<Object[]> cols) 
    throws SQLException
    {
    	// Reads a getColumns-style row (3 name, 5 type, 6 size, 8 decimal digits) and appends the
    	// size the same way getFullColumnType does. Example: column AMT of DECIMAL with size 12
    	// and 2 digits gives 'AMT DECIMAL(12,2)'.
    	StringBuilder sb = new StringBuilder();
    	Object[] row = cols.get(idx);
    	sb.append(row[3]);
    	sb.append(" "); //$NON-NLS-1$
    	String typeName = (String)row[5];
		sb.append(typeName);
		int prec = (Integer)row[6];
		int scale = row[8]==null?0:(Integer)row[8];
		if (prec>0 && !NO_SIZE_SQL_TYPES.contains(typeName.toLowerCase())) {
			StringBuilder sb1 = new StringBuilder();
			sb1.append('(');
			sb1.append(prec);
			if (scale>0) {
				sb1.append(',');
			    sb1.append(scale);
			}
			sb1.append(')');
			int ix = sb.indexOf("()"); //$NON-NLS-1$
			if (ix>0) {
			    sb.replace(ix, ix+2, sb1.toString());
			} else {
			    sb.append(sb1);
			}
		}
    	return sb.toString();
    }

	/**
	 * Returns an unquoted name in the case the database stores it (lower case on PostgreSQL), for meta-data look-ups.
	 */
	String metaDataName(String name) throws SQLException {
		// Names for which SQLName.isBumppy is true, and null patterns, are passed unchanged.
		if (name != null && !SQLName.isBumppy(name) && getDatabaseConnection().getMetaData().storesLowerCaseIdentifiers()) {
			return name.toLowerCase();
		}
		return name;
	}

    // Builds an SQLTable for each table the metadata returns, skipping aliases and synonyms, with
    // columns, types, not-null flags, auto-increment, defaults, the primary key and, on DB2, the
    // tablespace. Each table costs three metadata calls, plus one catalog query on DB2.
    public List<SQLTable> getSQLTableModels(String catalogue, String schemaPattern, String namePattern, String... objectTypes)
	throws SQLException
    {
		// Patterns are converted once so both the table and the column lookups use the stored
		// case.
		schemaPattern = metaDataName(schemaPattern);
		namePattern = metaDataName(namePattern);
		int idx = 0;
		List<SQLTable> tl = new ArrayList<SQLTable>();
    	List<Object[]> tables = getTablesStatic(catalogue, schemaPattern, namePattern, objectTypes);
    	for (Object[] trow : tables) {
    		// Row 0 of each static metadata list holds the labels and is skipped.
    		if (idx==0) {
    			idx++;
    			continue;
    		}
    		SQLTable t = new SQLTable();
    		SQLName name = new SQLName((String)trow[1],(String)trow[2]);
    		String type = (String) trow[3];
    		// Skips types ALIAS and SYNONYM, both substrings of 'ALIASYNONYM'.
    		if ("ALIASYNONYM".indexOf(type)>=0) { //$NON-NLS-1$
    			continue;
    		}
    		tl.add(t);
    		t.setName(name);
    		// Types such as GLOBAL TEMPORARY mark the table as temporary and global.
    		if (type.indexOf("TEMPORARY")>=0) { //$NON-NLS-1$
    			t.setTemporary(true);
    			if (type.indexOf("GLOBAL")>=0) { //$NON-NLS-1$
    				t.setGlobal(true);
    			}
    		}
    		if (type.equals("VIEW")) { //$NON-NLS-1$
    			t.setView(true);
    		}
    		
      		// Columns are read per table by exact schema and name.
      		List<Object[]> cols = getColumnsStatic(catalogue, name.getSchemaName(), name.getName(), null);
    		// idx is shared with the outer loop. After the column loop it is non-zero, so the
    		// outer loop still skips only its own first row.
    		idx = 0;
    		for (Object[] crow : cols) {
    			if (idx==0) {
    				idx++;
    				continue;
    			}
    			SQLColumnDefinition col = new SQLColumnDefinition();
    			t.addColumns(col);
    			String s = (String)crow[5];
    			SQLTypeDefinition colType;
    			if (DBAccess.NO_SIZE_SQL_TYPES.contains(s.toLowerCase())) { //$NON-NLS-1$
    				colType = new SQLTypeDefinition(new String[]{s});
    			} else {
    				boolean binary = false;
    				// This DB2 type name becomes a binary VARCHAR.
    				if (s.equalsIgnoreCase("VARCHAR () FOR BIT DATA")) { //$NON-NLS-1$
    					binary = true;
    					s = "VARCHAR"; //$NON-NLS-1$
    				}
    				// Size (column 6) together with decimal digits (column 8) gives precision and
    				// scale; size alone gives precision; neither gives a bare type.
    				if (crow[6]!=null) {
    					if (crow[8]!=null) {
    						colType = new SQLTypeWithPrecisionAndScaleDefinition((Integer)crow[6],(Integer)crow[8],
    							new String[]{s});
    					} else {
    				    	colType = new SQLTypeWithPrecisionDefinition((Integer)crow[6],binary,
    				    		new String[]{s});
    					}
    		    	} else {
    		    		colType = new SQLTypeDefinition(new String[]{s});
    		    	}
    			}
    			col.setName((String)crow[3]);
    			col.setTypeDefinition(colType);
    			// Positions follow SQL_JDBC_TABLE_COLUMN_NAMES: 16 ORDINAL_POSITION, 17
    			// IS_NULLABLE, 22 IS_AUTOINCREMENT, 12 COLUMN_DEF.
    			col.setOrdinal((Integer)crow[16]);
    			if (crow[17].equals("NO")) { //$NON-NLS-1$
    				col.setNotNull(true);
    			}
    			if (crow[22].equals("YES")) { //$NON-NLS-1$
    				col.addConstraints(SQLColumnConstraintAutoIncrement.TRUE);
    			}
    			if (crow[12]!=null) {
    				col.setDefaultValue(new SQLConstant((String)crow[12]));
    			}
    		}
    		
      		List<Object[]> pk = getPKStatic(catalogue, name.getSchemaName(), name.getName());
    		
    		// Row 0 holds labels, so more than one row means key columns exist. PK_NAME (column 5)
    		// comes from the first data row and COLUMN_NAME (column 3) from each row, in the
    		// driver's order.
    		if (pk.size()>1) {
    			String[] pkcols = new String[pk.size()-1];
    			
    			// IMPROVE: It is assumed that all PK columns belong to a single table
    			
    			SQLColumnConstraintPrimaryKey pkc = new SQLColumnConstraintPrimaryKey();
    			Object[] pkr = pk.get(0);
				pkc.setName((String)pkr[5]);
    			for (int i = 0; i<pkcols.length; i++) {
    				pkr = pk.get(i+1);
    				pkcols[i] = (String)pkr[3];
    			}
    			pkc.setColumns(pkcols);
    			t.addConstraints(pkc);
    		}
    		
    		// DB2 Table space
    		if (isDB2()) {
   		        // Reads the tablespace name from the DB2 catalog for each table.
   		        t.setTableSpaceName((String)queryObject(
    			    "select tbspace from syscat.tables where tabschema=? and tabname=?", t.getName().getSchemaName(), t.getName().getName())); //$NON-NLS-1$
    		}
    	}
    	return tl;
    }

    // Returns the indexes of rows whose schema (position 1) and name (position 2) equal the
    // arguments; rows are metadata rows like those of getTablesStatic.
    public List<Integer> getTableColumns(String schema, String name, List<Object[]> rows) {
    	List<Integer> l = new ArrayList<Integer>();
    	for (int i = 0; i<rows.size(); i++) {
    		Object[] row = rows.get(i);
    		if (row[1].equals(schema) && row[2].equals(name)) {
    			l.add(i);
    		}
    	}
    	return l;
    }

	// Derives the model from a one-row select of the table, limited to one row with uncommitted
	// read on DB2.
	public SQLTable getTableModel(SQLName table) throws SQLException {
		return getTableForQuery(        
		"select * from "+table +            //$NON-NLS-1$
		(isDB2()?" fetch first 1 row only for read only with ur":"")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	// Describes the result columns of sql as an SQLTable named CURRENT_SCHEMA.query. Unsized types
	// and precision of 0 or less give a plain type; a positive scale adds the scale. Statement and
	// result set are closed in every case.
	public SQLTable getTableForQuery(String sql) throws SQLException {
        SQLTable t = new SQLTable();
        // The name only labels the model; no such object exists.
        t.setName(new SQLName(getCurrentSchema(),"query")); //$NON-NLS-1$
        Statement st = null;
        ResultSet rs = null;
        try {
        st = getDatabaseConnection().createStatement();
        st.setMaxRows(1);
        rs = st.executeQuery(sql);
        if (rs==null)
        	return null;
        ResultSetMetaData rsm = rs.getMetaData();
        SQLColumnDefinition[] cols = new SQLColumnDefinition[rsm.getColumnCount()];
        SQLTypeDefinition td;
        for (int i = 0; i<cols.length; i++) {
        	// Plain types keep the JDBC type code through the constructor; sized types get it
        	// through setJdbcId.
        	if (DBAccess.NO_SIZE_SQL_TYPES.contains(rsm.getColumnTypeName(i+1).toLowerCase())
        	   || rsm.getPrecision(i+1)<=0) {
        		td = new SQLTypeDefinition(rsm.getColumnType(i+1),
        			new String[] {rsm.getColumnTypeName(i+1)});
        	} else {
				if (rsm.getScale(i+1)>0) {
					td = new SQLTypeWithPrecisionAndScaleDefinition(rsm.getPrecision(i+1),rsm.getScale(i+1),new String[] {rsm.getColumnTypeName(i+1)});
				} else {
			    	td = new SQLTypeWithPrecisionDefinition(rsm.getPrecision(i+1),new String[] {rsm.getColumnTypeName(i+1)});
				}
				td.setJdbcId(rsm.getColumnType(i+1));
        	}
        	cols[i] = new SQLColumnDefinition();
        	cols[i].setName(rsm.getColumnName(i+1));
        	cols[i].setTypeDefinition(td);
        }
        t.addColumns(cols);
        return t;
        } finally {
        close(st,rs);
        }
	}
	
	// Closes quietly. The statement goes first, which under JDBC also closes its current result
	// set.
	public void close(Statement st, ResultSet rs) {
		if (st!=null) {
			try {
				st.close();
			} catch (SQLException x) {
			}
		}
		if (rs!=null) {
			try {
				rs.close();
			} catch (SQLException x) {
			}
		}
	}
	
	// Builds CREATE TABLE newTableFQN from the metadata of 'select * from' the source table, with
	// the schema defaulted, passing each column through acceptAndChange for mapping and filtering.
	// Each kept column adds 'name type[(size[,scale])]' plus optional not null and default. Throws
	// 'Missing table' when no column is kept.
	public String generateCreateTableDDL(String tableFQN, String newTableFQN, DBAccess dbaDest, ITableColumnFilter colFilter, SQLJDBCDatabaseTypeMappings mappings)
    throws SQLException, ISerializable.InitException, SQLName.InvalidName, IOException
	{
		Connection con = getDatabaseConnection();
		boolean first = true;
		if (newTableFQN==null) {
			newTableFQN = tableFQN;
		}
		Map<String,String> column = new HashMap<String,String>();
		SQLName tn = new SQLName(tableFQN);
		// The current schema is filled in so the filter and the log see a qualified name.
		if (tn.getSchemaName()==null) {
			tn.setSchemaName(getCurrentSchema());
		}
		Statement st = con.createStatement();
		st.setMaxRows(1);
		// Reads at most one row through setMaxRows; only the metadata is used.
		String sql = "select * from "+tn; //$NON-NLS-1$
		writeStartSQLReport(sqlSrcId, false, null, sql);
		try {
		ResultSet rs = st.executeQuery(sql);
		if (rs==null)
		    return null;
		ResultSetMetaData rsm = rs.getMetaData();
		int cc = rsm.getColumnCount();
		writeEndSQLReport(sqlSrcId, null, false, false, null);
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE "); //$NON-NLS-1$
		sb.append(new SQLName(newTableFQN));
		sb.append("("); //$NON-NLS-1$
		sb.append(System.lineSeparator());
		for (int i = 1; i<=cc; i++) {
			// Columns the filter rejects are left out, and the comma logic is based on kept
			// columns only.
			if (acceptAndChange(dbaDest, i, rsm, tn.getSchemaName(), tn.getName(), column, colFilter, mappings)) {
				if (first) {
				    first = false;
				} else {
				    sb.append(","); //$NON-NLS-1$
				}
				sb.append("  "); //$NON-NLS-1$
				sb.append(column.get("COLUMN_NAME")); //$NON-NLS-1$
				sb.append(" "); //$NON-NLS-1$
				String typeName = column.get("TYPE_NAME");//$NON-NLS-1$
				sb.append(typeName);
				// Size is skipped for unsized types and for size 0; a '()' in the type text is
				// filled in place.
				if (column.get("COLUMN_SIZE")!=null && !DBAccess.NO_SIZE_SQL_TYPES.contains(typeName.toLowerCase())) { //$NON-NLS-1$
					int colSize = Integer.parseInt(column.get("COLUMN_SIZE")); //$NON-NLS-1$
					if (colSize>0) {
					    String s = "("; //$NON-NLS-1$
					    s+=column.get("COLUMN_SIZE"); //$NON-NLS-1$
					    if (column.get("DECIMAL_DIGITS")!=null && Integer.parseInt(column.get("DECIMAL_DIGITS"))>0) { //$NON-NLS-1$ //$NON-NLS-2$
						    s+=","; //$NON-NLS-1$
				    		s+=column.get("DECIMAL_DIGITS"); //$NON-NLS-1$
					    }
					    s+=")"; //$NON-NLS-1$
					    int idx = sb.indexOf("()"); //$NON-NLS-1$
					    if (idx>0) {
						    sb.replace(idx,idx+2,s);
					    } else {
					        sb.append(s);
					    }
					}
				}
				// The metadata value is numeric, so 'no' appears here only when a filter set it.
				if (column.containsKey("IS_NULLABLE") && column.get("IS_NULLABLE").equalsIgnoreCase("no")) {//$NON-NLS-1$ //$NON-NLS-2$
					sb.append(" not null "); //$NON-NLS-1$
				}
				// COLUMN_DEF is never filled from metadata; only a filter can supply a default.
				if (column.containsKey("COLUMN_DEF") && column.get("COLUMN_DEF")!=null) {//$NON-NLS-1$ //$NON-NLS-2$
					sb.append(" default "); //$NON-NLS-1$
					sb.append(column.get("COLUMN_DEF"));//$NON-NLS-1$
				}
				sb.append(" "); //$NON-NLS-1$
				sb.append(System.lineSeparator());
			}
		}
		sb.append(System.lineSeparator());
		sb.append(")"); //$NON-NLS-1$
		// first still true means no column was kept.
		if (first) {
			throw new SQLException("Missing table:"+tableFQN); //$NON-NLS-1$
		}
		sql = sb.toString();
		LogMethod.info("Source table:", tableFQN, "DDL:", sql);
		return sql;
		} catch (Exception e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw e;
		}
	}

	// Same column processing as generateCreateTableDDL, but over any query (default 'select *
	// from' the table, limited to one row on DB2). Returns per column {name, type with size, then
	// optionally ' not null ', then optionally ' default ' followed by the value}.
	public String[][] generateTableColumnDefs(String sql, String tableFQN, String newTableFQN, DBAccess dbaDest, ITableColumnFilter colFilter, ISQLJDBCTypeMapping mappings)
    throws SQLException
	{
		Connection con = getDatabaseConnection();
		List<String[]> cols = new ArrayList<String[]>();
		Map<String,String> column = new HashMap<String,String>();
		SQLName sn = new SQLName(tableFQN);
		if (sn.getSchemaName()==null) {
			sn.setSchemaName(getCurrentSchema());
		}
		Statement st = con.createStatement();
		st.setMaxRows(1);
		if (sql==null) {
		    sql = "select * from "+sn; //$NON-NLS-1$
		}
		// Wrapping lets joins and views be described cheaply.
		if (isDB2()) {
		    sql = "select * from ("+sql+") fetch first 1 row only for read only with ur"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		writeStartSQLReport(sqlSrcId, false, null, sql);
		try {
		List<String> col = new ArrayList<String>();
		ResultSet rs = st.executeQuery(sql);
		if (rs==null)
		    return null;
		ResultSetMetaData rsm = rs.getMetaData();
		int cc = rsm.getColumnCount();
		writeEndSQLReport(sqlSrcId, null, false, false, null);
		for (int i = 1; i<=cc; i++) {
			col.clear();
			if (acceptAndChange(dbaDest, i, rsm, sn.getSchemaName(), sn.getName(), column, colFilter, mappings)) {
				col.add(column.get("COLUMN_NAME")); //$NON-NLS-1$
				String typeName = column.get("TYPE_NAME"); //$NON-NLS-1$
				if (column.get("COLUMN_SIZE")!=null && !DBAccess.NO_SIZE_SQL_TYPES.contains(typeName.toLowerCase())) { //$NON-NLS-1$
					int colSize = Integer.parseInt(column.get("COLUMN_SIZE")); //$NON-NLS-1$
					if (colSize>0) {
					    String s = "("; //$NON-NLS-1$
					    s+=column.get("COLUMN_SIZE"); //$NON-NLS-1$
					    if (column.get("DECIMAL_DIGITS")!=null && Integer.parseInt(column.get("DECIMAL_DIGITS"))>0) { //$NON-NLS-1$ //$NON-NLS-2$
						    s+=","; //$NON-NLS-1$
				    		s+=column.get("DECIMAL_DIGITS"); //$NON-NLS-1$
					    }
					    s+=")"; //$NON-NLS-1$
					    // String.replace fills every '()' in the type text with the size.
					    int idx = typeName.indexOf("()"); //$NON-NLS-1$
					    if (idx>0) {
					    	typeName =typeName.replace("()",s); //$NON-NLS-1$
					    } else {
					    	typeName+=s;
					    }
					}
				}
				col.add(typeName);
				// The arrays vary in length per column, so callers read entries after the type by
				// their text.
				if (column.containsKey("IS_NULLABLE") && column.get("IS_NULLABLE").equalsIgnoreCase("no")) {//$NON-NLS-1$ //$NON-NLS-2$
					col.add(" not null "); //$NON-NLS-1$
				}
				if (column.containsKey("COLUMN_DEF") && column.get("COLUMN_DEF")!=null) {//$NON-NLS-1$ //$NON-NLS-2$
					col.add(" default "); //$NON-NLS-1$
					col.add(column.get("COLUMN_DEF"));//$NON-NLS-1$
				}
				cols.add(col.toArray(new String[col.size()]));				
			}
		}
		return cols.toArray(new String[cols.size()][]);
		} catch (Exception e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw e;
		}
	}

    // Asks BuildTypeMappingTemplateMethod once and caches the id. An IOException is logged and
    // leaves the id null, so the next call tries again.
    public String getJDBCDatabaseId() throws SQLException {
    	if (jdbcDatabaseId==null) {
    		try {
				jdbcDatabaseId = BuildTypeMappingTemplateMethod.getJDBCDatabaseId(this);
			} catch (IOException e) {
				LogMethod.warning("RetrievingJDBC Database ID error:", e);
			}
    	}
		return jdbcDatabaseId;
	}




	// Reads dft_table_org from SYSIBMADM.DBCFG: COLUMN gives COLUMN, any other or missing value
	// ROW, and a failed query NONE.
	public DB2_DEFAULT_TABLE_ORG getDB2DatabaseEnvType() {
		try {
			Object v = queryObject("select value from sysibmadm.dbcfg where name='dft_table_org'");
			if (v == null)
				return DB2_DEFAULT_TABLE_ORG.ROW;
			String s = v.toString();
			if (s.equals("COLUMN"))
				return DB2_DEFAULT_TABLE_ORG.COLUMN;
			else return DB2_DEFAULT_TABLE_ORG.ROW;
		} catch (SQLException e) {
			return DB2_DEFAULT_TABLE_ORG.NONE;
		}
	}

	// A column-organized default table organization counts as BLU; non-DB2 databases are never
	// queried.
	public boolean isDB2BLU() {
		if (!isDB2()) return false;
		return getDB2DatabaseEnvType().equals(DB2_DEFAULT_TABLE_ORG.COLUMN);
	}

	// Counts the rows of SYSIBMADM.DB2_MEMBER.
	public int getDB2MemberCount() throws SQLException {
		return queryLongObject("select count(1) from sysibmadm.db2_member for read only with ur").intValue();
	}

	// Highest partition number plus one; partitions 0 to 3 give 4.
	public long getDB2MaxDBPartitions() throws SQLException {
		return queryLongObject("select max(DBPARTITIONNUM)+1 maxDBPartitions from sysibmadm.DBPATHS with ur");
	}

	// Finds a partition group whose definition count equals the number of database partitions, or
	// null if none spans them all.
	public String getDB2MaxDBPartitionsPartitionGroup() throws SQLException {
		return (String) queryObject(
			"""
			SELECT DBPGNAME
			  FROM (
			    SELECT DBPGNAME, COUNT(1) AS PCNT
			      FROM SYSCAT.DBPARTITIONGROUPDEF
			      GROUP BY DBPGNAME) AS PGSIZE
			  WHERE PCNT = (
			    SELECT MAX(DBPARTITIONNUM) + 1 AS MAXDBPARTITIONS
			      FROM SYSIBMADM.DBPATHS)
			  WITH UR""");
	}

	// Returns the tablespace of an existing event table spread over all database partitions.
	// Otherwise it picks the first free name prefName1, prefName2, ... (default EVMONSPACE1, ...)
	// and creates a large 32k-page tablespace; on a multi-partition database it is placed in a
	// partition group spanning all partitions, created as EVMONALLPGROUP when none exists.
	public String ensureEventMonitorTableSpace(String prefName)
	throws SQLException {
		Object[] row =
				queryObjectRow(
						"""
						SELECT ts.tbspace,t.TABSCHEMA, t.TABNAME, NUMPART
						  FROM TABLE(
						    SELECT E.TABSCHEMA, E.TABNAME, MAX(DBPARTITIONNUM) + 1 AS NUMPART
						      FROM SYSCAT.EVENTTABLES AS E, TABLE (
						        ADMIN_GET_TAB_INFO(E.TABSCHEMA,E. TABNAME)) AS I
						      WHERE E.TABSCHEMA = I.TABSCHEMA AND E.TABNAME = I.TABNAME
						      GROUP BY E. TABSCHEMA, E. TABNAME
						  ) t0, syscat.tables t, syscat.tablespaces ts
						  WHERE NUMPART = (
						    SELECT
						       MAX(SYSIBMADM.DBPATHS.DBPARTITIONNUM) + 1 AS MAXDBPARTITIONS
						      FROM SYSIBMADM.DBPATHS)
						   and t0.tabschema=t.tabschema
						   and t0.tabname=t.tabname
						   and t.tbspaceid=ts.tbspaceid\s
						 fetch first 1 row only""");

		// No qualifying event table means a new tablespace is needed.
		String tsname = row == null ? null : (String) row[0];
		if (tsname != null) {
			return tsname;
		}
		// Example: with EVMONSPACE1 taken, the new tablespace is EVMONSPACE2.
		int idx = 1;
		tsname = prefName == null ? "EVMONSPACE" : prefName;
		while (objectExists(tsname + idx, "TABLESPACE"))
			idx++;
		tsname = tsname + idx;

		// One partition needs no partition group clause.
		long pcnt = getDB2MaxDBPartitions();
		if (pcnt > 1) {
			String pgname = getDB2MaxDBPartitionsPartitionGroup();
			if (pgname == null) {
				pgname = "EVMONALLPGROUP";
				execSQLStmt("CREATE DATABASE PARTITION GROUP " + pgname
						+ " ON ALL DBPARTITIONNUMS");
			}
			execSQLStmt("CREATE LARGE TABLESPACE " + tsname
					+ " IN DATABASE PARTITION GROUP " + pgname + " PAGESIZE 32k");
		}
		else {
			execSQLStmt("CREATE LARGE TABLESPACE " + tsname + " PAGESIZE 32k");
		}
		return tsname;
	}

	// Several database partitions count as DPF unless the system is a pureScale cluster.
	public boolean isDB2DPF()
	throws SQLException {
		long member_count = getDB2MaxDBPartitions();

		if (member_count == 1)
			return false;


		return !isDB2PureScale();
	}

	// True when the JDBC database id starts with 'db2'; errors count as false and are logged.
	public boolean isDB2() {
		try {
			String dbid = getJDBCDatabaseId();
			if (dbid == null)
				return false;
			if (dbid.startsWith("db2"))
				return true;
			return false;
		} catch (SQLException e) {
			LogMethod.warning(e);
			return false;
		}
	}

	// Counts cluster caching facilities; a positive count means pureScale, and a failed query
	// gives false.
	public boolean isDB2PureScale() {
		try {
			int cf_cnt = Integer.parseInt(queryObject("select count(1) from sysibmadm.db2_cf for read only with ur")
					.toString());
			if (cf_cnt > 0)
				return true;
			return false;
		} catch (SQLException e) {
			return false;
		}
	}

	// True when the JDBC database id starts with 'oracle'.
	public boolean isOracle() {
		try {
			String dbid = getJDBCDatabaseId();
			if (dbid == null)
				return false;
			if (dbid.startsWith("oracle"))
				return true;
			return false;
		} catch (SQLException e) {
			LogMethod.warning(e);
			return false;
		}

	}

	// Returns null for an unknown monitor, otherwise whether EVENT_MON_STATE is non-zero.
	public Boolean getEventMonitorState(String name)
	throws SQLException {
		Object[] row =
				queryObjectRow("select event_mon_state(evmonname),"
						+ "evmonname from syscat.eventmonitors where evmonname=?", name);
		if (row == null)
			return null;
		else if (((Integer) row[0]) != 0)
			return true;
		else
			return false;
	}

	// Returns the event type of the first matching row, or null.
	public String getEventMonitorType(String name)
	throws SQLException {
		return (String) queryObject(
				"select type from syscat.events where evmonname=?", name);
	}

	// Returns the target tables of the monitor and, when logicalGroups is given, appends each
	// table's logical group in the same order.
	public SQLName[] getDB2EventMonitorTables(String evmonName,
			List<String> logicalGroups) throws SQLException {
		List<Object[]> rs = queryObjectRows(
				"select logical_group,tabschema,tabname,pctdeactivate,taboptions from syscat.eventtables where evmonname=?",
				evmonName);
		SQLName[] evmonTableNames = new SQLName[rs.size()];
		for (int i = 0; i < evmonTableNames.length; i++) {
			Object[] row = rs.get(i);
			evmonTableNames[i] = new SQLName((String) row[1], (String) row[2]);
			if (logicalGroups != null)
				logicalGroups.add((String) row[0]);
		}
		return evmonTableNames;
	}

	// Returns {name, event type, target type} per monitor and event pair, so a monitor with
	// several event types appears once per type.
	public String[][] getDB2EventMonitors() throws SQLException {
		String[][] r = null;
		String sql = "select m.evmonname,e.type,target_type from syscat.EVENTMONITORS m,syscat.events e "
				+ " where e.evmonname=m.evmonname";
		List<Object[]> rs = queryObjectRows(sql);
		if (rs != null) {
			r = new String[rs.size()][];
			for (int i = 0; i < r.length; i++) {
				Object[] row = rs.get(i);
				r[i] = new String[] { (String) row[0], (String) row[1],
						(String) row[2] };
			}
			return r;
		}
		return r;
	}

	// Returns {index schema, index name, COLNAMES} per index, or null for a null table name.
	public String[][] getDB2TableIndexes(SQLName tableName) throws SQLException {
		String[][] r = null;
		if (tableName != null) {
			String sql = "select indschema,indname,COLNAMES from syscat.indexes "
					+ "where tabschema=? and tabname=? for read only";
			List<Object[]> rs = queryObjectRows(sql, tableName.getSchemaName(),
					tableName.getName());
			if (rs != null) {
				r = new String[rs.size()][];
				for (int i = 0; i < r.length; i++) {
					Object[] row = rs.get(i);
					r[i] = new String[] { (String) row[0], (String) row[1],
							(String) row[2] };
				}
				return r;

			}
		}
		return r;
	}

	/**
	 * Writes the partition boundaries of a table ("alias:table" in src) into
	 * .DYPK csv files, using the key columns or row numbers; optionally moves
	 * each file into its own folder together with an eftl table profile.
	 */
	@UIAttr(UUID = "e8c10a2f-e211-4e28-8ab7-5e4af5100b06", paramNames = "src,dst,maxRowsPerPartition,maxBatch,startFromRow,useColumnName,multiplefiles,createFolders,useRowNums,_ui")
	public static void generateDynamicTablePartitions(String src, String dst,
			int maxRowsPerPartition, int maxBatch, int startFromRow,
			String useColumnName, boolean multiplefiles, boolean createFolders,
			boolean useRowNums, IAppHumanInterface.IProcessUserInterface _ui) throws SQLException,
	IOException, IToText.TransformerException, ISerializable.InitException {
		// src has the form 'alias:table'; text after a second colon is ignored.
		String[] parts = src.split(":");
		String tableName = parts[1];

		DBAccess dba = new DBAccess(parts[0]);

		// The schema defaults to the current one; DB2 names are normalized before the catalog
		// lookups.
		SQLName tn = new SQLName(tableName);
		if (tn.getSchemaName() == null)
			tn.setSchemaName(dba.getCurrentSchema());
		if (dba.isDB2())
			tn.normalize();

		try {

			// Explicit key columns override the primary key; with neither, row numbers are used.
			String[] pkCols = useColumnName == null ? null : useColumnName
					.split(",");

			List<SQLTable> tma = dba.getSQLTableModels(null,
					tn.getSchemaName(), tn.getName());
			if (IsEmptyMethod.isEmpty(tma))
				throw new SQLException("No object found:" + tableName);

			if (pkCols == null) {
				pkCols = tma.get(0).getPrimaryKeyColumns();
			}
			List<Object[]> rows;
			// No primary key forces row-number mode.
			if (pkCols == null)
				useRowNums = true;

			// Row-number mode: a header row ROWNUM, a type row INTEGER, then boundaries start,
			// start+max, ... below the exact row count. Example: 2500 rows, 1000 per partition and
			// start 0 give 0, 1000, 2000.
			if (useRowNums) {
				rows = new ArrayList<Object[]>();
				rows.add(new String[] { "ROWNUM" });
				rows.add(new String[] { "INTEGER" });
				long rowCount = dba.getTableRowCount(tn.getFQN(), true);
				long rn;
				rn = startFromRow < 0 ? 0 : startFromRow;

				// A start row beyond the row count is an error.
				if (rn > rowCount)
					throw new SQLException("Start row > rowcount:" + rowCount);
				while (rn < rowCount) {
					rows.add(new String[] { rn + "" });
					rn += maxRowsPerPartition;
				}
			}
			else rows = dba.getTablePartitionBoundaries(tn,
					maxRowsPerPartition, pkCols);

			// The DYPK file is written to the current working directory.
			File base = GetCWDMethod.getCWD();
			CSVEncodedFileName fn = new CSVEncodedFileName();
			fn.setName(tn.getFQN() + ".DYPK");
			fn.setBase(base);
			fn.initOnce();
			// Rows 0 and 1 hold the header and type rows; multiplefiles passes 2 to CSVWriter,
			// otherwise 0.
			CSVWriter csv = new CSVWriter(fn, (String[]) rows.get(0),
					(String[]) rows.get(1), multiplefiles ? 2
							: 0, true);
			

			// Each boundary except the last is written together with the one after it, so each
			// consecutive pair gives one partition's range. Example: boundaries 0, 1000, 2000 are
			// written as 0, 1000, 1000, 2000, then 2000.
			for (int i = 2; i < rows.size() - 1; i++) {
				csv.writeRow(rows.get(i));
				csv.writeRow(rows.get(i + 1));
			}
			// The last boundary is written once more, after the loop.
			csv.writeRow(rows.get(rows.size() - 1));
			csv.flush();
			csv.close();
			// Folders are created only for CSV files of this table, identified by name.
			if (createFolders) {
				File[] csvFiles;
				final String tnf = tn.getFQN();
				csvFiles = base.listFiles(new FileFilter() {
					@Override
					public boolean accept(File f) {
						String name = f.getName();
						if (!name.endsWith(".csv"))
							return false;
						if (!name.startsWith(tnf) || name.indexOf(".DYPK.") <= 0) {
							return false;
						}
						return true;
					}
				});
				for (int i = 0; i < csvFiles.length; i++) {
					// Each file moves into a folder named after it without '.DYPK.hctv' and
					// '.csv', and gets an eftl profile there.
					File folder = new File(csvFiles[i].getParentFile(),
							csvFiles[i].getName().replaceFirst("\\.DYPK\\.hctv", "")
									.replaceFirst("\\.csv", ""));
					MakeDirsMethod.makeDirsForDir(folder);
					File target = new File(folder, csvFiles[i].getName());

					csvFiles[i].renameTo(target);
					createEftlSelfProfile(target, maxBatch, src, dst);
				}
			}
		} finally {
			if (dba != null)
				dba.close();
		}
	}

	// Writes db_eftl_table.properties next to the file with src, dst, batch size, sample=no and
	// the file name as segmentPKDescriptor. An existing profile is kept.
	public static void createEftlSelfProfile(File dypk, int batchSize,
			String src, String dst) throws IOException {
		File f = new File(dypk.getParentFile(), "db_eftl_table.properties");
		if (f.exists())
			return;
		SaveProperties.saveProperties(f, "src", src, "dst", dst, "batchSize",
				batchSize + "", "sample", "no", "segmentPKDescriptor",
				dypk.getName());
	}

	// Searches from the current working directory, to depth 3, for *.DYPK.*.csv files.
	public static List<File> findDynamicPartitionKeyFiles(File folder)
	throws IOException {
		
		File cwd = GetCWDMethod.getCWD();
		List<File> files = FindFileMethod.findFile(cwd, "re:^.*\\.DYPK\\..*\\.csv$",
				3);
		return files;
	}

	/*
	 * returns the key values found every maxRowsPerPartition rows, ordered by the
	 * given key, the primary key or the first unique index; the first two rows hold
	 * the column labels and types
	 */
	public List<Object[]> getTablePartitionBoundaries(SQLName table_name,
			int maxRowsPerPartition, String... key) throws SQLException {
		// Exactly one table must match the name; none or several throw.
		List<SQLTable> tml = getSQLTableModels(null,
				table_name.getSchemaName(), table_name.getName());
		if (IsEmptyMethod.isEmpty(tml))
			throw new SQLException("Unknown table of view:" + table_name);
		else if (tml.size() > 1)
			throw new SQLException(
					"Ambingous multiple selection on same FQN:" + table_name);

		// A leading null key means no key was given.
		if (!IsEmptyMethod.isEmpty(key)) {
			if (key[0] == null)
				key = null;
		}
		if (IsEmptyMethod.isEmpty(key)) {

			key = tml.get(0).getPrimaryKeyColumns();
		}
		// Falls back to the first unique index when there is no primary key.
		if (IsEmptyMethod.isEmpty(key)) {
			key = getFirstUniqueIndexColumnsForTable(table_name);
		}
		if (IsEmptyMethod.isEmpty(key)) {
			throw new SQLException("No pk or key to partition found or provided");
		}
		// Row numbers 1, max, 2*max, ... with count/max+1 entries go into a VALUES list, and the
		// query picks the key values at those ROW_NUMBER positions. Example: 2500 rows with 1000
		// per partition give 1, 1000, 2000.
		long rowCount = getTableRowCount(table_name.getFQN(), true);
		int rowNumSize = (int) (rowCount / maxRowsPerPartition) + 1;
		int[] rowNums = new int[rowNumSize];
		rowNums[0] = 1;
		int rn = maxRowsPerPartition;
		for (int i = 1; i < rowNums.length; i++) {
			rowNums[i] = rn;
			rn += maxRowsPerPartition;
		}
		// The boundary row numbers are inlined as a VALUES table.
		StringBuilder sb = new StringBuilder();
		sb.append("with rnums (rn) as (values ");
		for (int k = 0; k < rowNums.length; k++) {
			if (k > 0)
				sb.append(',');
			sb.append('(');
			sb.append(rowNums[k]);
			sb.append(')');

		}
		sb.append(") ");
		sb.append("select " + JoinItemsMethod.joinItems(",", key));

		// Oracle and DB2 differ only in the derived-table syntax.
		if (isOracle()) {

			sb.append(" from (select row_number() over (order by "
					+ JoinItemsMethod.joinItems(",", key)
					+ ") rn,T.* from " + table_name
					+ " T) where rn in (select rn from rnums)");
		}
		else if (isDB2()) {
			sb.append(" from table(select row_number() over (order by "
					+ JoinItemsMethod.joinItems(",", key)
					+ ") rn,T.* from " + table_name
					+ " T) where rn in (select rn from rnums)");
		}

		// With labels and types, the first two rows are the column names and types that
		// generateDynamicTablePartitions writes as CSV header rows.
		List<Object[]> rowset = queryObjectRowsFull(sb.toString(), true, true);
		return rowset;
	}

	// COLNAMES is a DB2 list such as '+A+B', with a sign before each column; dropping the first
	// character and splitting on '+' gives {A, B}.
	public String[] getFirstUniqueIndexColumnsForTable(SQLName table_name)
	throws SQLException {
		List<Object[]> rows = getUniqueIndexColumnsForTable(table_name);
		if (IsEmptyMethod.isEmpty(rows))
			return null;
		Object[] row = rows.get(0);
		String[] cols = ((String) row[2]).substring(1).split("\\+");
		return cols;
	}

	// Lists unique indexes (UNIQUERULE 'U') from the DB2 catalog; primary key indexes are not
	// included.
	public List<Object[]> getUniqueIndexColumnsForTable(SQLName table_name)
	throws SQLException {
		String sql = "SELECT INDSCHEMA,INDNAME,COLNAMES,UNIQUE_COLCOUNT FROM SYSCAT.INDEXES WHERE UNIQUERULE='U' AND TABSCHEMA=? AND TABNAME=?";
		return queryObjectRows(sql, table_name.getSchemaName(),
				table_name.getName());

	}

	/**
	 * partition boundaries: the primary key values found every few rows, so that
	 * the table splits into at most maxSourceCount parts of at least
	 * maxRowsInBatch rows each
	 */
	public String[][] generateTablePartitions(String table_name,
			long tableRowCount, String[] pkey, int maxRowsInBatch,
			int maxSourceCount, long maxRowsPerSource) throws SQLException {

		// One source or fewer needs no partitioning.
		if (maxSourceCount <= 1)
			return null;

		if (IsEmptyMethod.isEmpty(pkey))
			return null;

		boolean analytic = true;

		// Reduces the source count until each part holds at least maxRowsInBatch rows, or one
		// source is left. Example: 10000 rows, 8 sources and 2000 per batch: 1250 is too small, 7
		// gives 1428, 6 gives 1666, 5 gives 2000, so boundaries fall every 2000 rows.
		int nsrc = maxSourceCount;
		long mrc = tableRowCount / nsrc;
		while (nsrc > 1 && mrc < maxRowsInBatch) {
			nsrc--;
			mrc = tableRowCount / nsrc;
		}
		// an empty table has no boundaries
		if (mrc <= 0)
			return null;

		// The select list is the key columns, so each boundary row holds one key value per key
		// column.
		StringBuilder sb = new StringBuilder();
		sb.append("select " + JoinItemsMethod.joinItems(",", pkey));

		// The ROW_NUMBER form needs Oracle or DB2; other databases get null, and callers fall back
		// to row-number ranges.
		if (isOracle()) {

			sb.append(" from (select row_number() over (order by "
					+ JoinItemsMethod.joinItems(",", pkey)
					+ ") rn,T.* from " + table_name
					+ " T) where rn in (");
		}
		else if (isDB2()) {
			sb.append(" from table(select row_number() over (order by "
					+ JoinItemsMethod.joinItems(",", pkey)
					+ ") rn,T.* from " + table_name
					+ " T) where rn in (");
		}
		else {
			analytic = false;
			return null;
		}

		// Boundary row numbers mrc, 2*mrc, ... up to the row count; 10000 rows with mrc 2000 give
		// 2000, 4000, 6000, 8000 and 10000.
		long rn = mrc;
		boolean first = true;
		while (rn <= tableRowCount) {
			if (first)
				first = false;
			else sb.append(",");
			sb.append(rn);
			rn += mrc;
		}
		if (analytic)
			sb.append(")");

		if (isDB2()) sb.append(" for read only with ur");

		List<Object[]> rows = null;
		if (analytic)
			rows = queryObjectRows(sb.toString());
		else {

			rows = new ArrayList<Object[]>();
			String sql = sb.toString();

			try {
				Statement st = getDatabaseConnection().createStatement();
				writeStartSQLReport(sqlSrcId, false,
						"Dynamic Table Partition Building", sql);
				ResultSet rs = st.executeQuery(sql);
				int cn = rs.getMetaData().getColumnCount();

				if (rs != null) {

					long crn = 1;
					rn = mrc;

					while (rs.next()) {
						if (crn == rn) {
							Object[] pk = new Object[cn];
							rows.add(pk);
							for (int i = 0; i < cn; i++) {
								pk[i] = rs.getObject(i + 1);
							}
							rn += mrc;
						}
						if (rn > tableRowCount)
							break;
						crn++;
					}
				}
				writeEndSQLReport(sqlSrcId, null, false, false, null);
			} catch (SQLException x) {
				writeEndSQLReport(sqlSrcId, null, false, false, x);
				throw x;
			}
		}

		// Each boundary key row is converted to text with the default row converter, so callers
		// can embed it in SQL.
		if (rows.size() > 0) {
			String[][] ra = new String[rows.size()][];
			JDBCDefaultRowToTextConvertor c = new JDBCDefaultRowToTextConvertor();
			for (int i = 0; i < ra.length;) {
				try {
					ra[i] = (String[]) c.toText(rows.get(i));
					i++;
				} catch (IToText.TransformerException e) {
					throw new SQLException(e);
				}
			}
			return ra;
		}

		return null;
	}
	
	/**
	* Generate a partition where clause for each detected page length data partition
	* The column to use for ORDER BY should be provided. The cols parameter may
	* limit the projection to include only a subset of the columns in the source/target
	* table.
	*/
	public List<String> generateTablePartitionQueriesByRowsAndPKs(final String table_name,
			       long tableRowCount,
			       String[] cols,
			       String[] pkey,
			       String[][] partitionDefinitions,
			       final int maxRowsInBatch,
			       int maxSourceCount,
				   final long maxRowsPerSource,
			       final boolean excludeGenerated,
			       final boolean order,String sqlAppend
			       ) throws SQLException
	{
		SQLName tn = new SQLName(table_name);
		// The database id 'access' is limited to one source.
		if(getJDBCDatabaseId().equals("access")) maxSourceCount=1;
		if (LogMethod.isInfoLoggable())
		{
			LogMethod.info("Start generating partition SQL for table:",
				tn,
				" from database:",getDatabase(),
				" considering max sources:",maxSourceCount, 
				" max rows in a bach:", maxRowsInBatch,
				" and exclude genrated columns:",excludeGenerated);
		}
		
		String jdbc_id = getJDBCDatabaseId();
		List<String> sqls = new ArrayList<String>();
		int sqln = 0;
		// A negative row count means the caller does not know it, so the exact count is taken.
		if (tableRowCount<0)
		{
			tableRowCount = getTableRowCount(tn.toString(),true);
		}
		if (LogMethod.isInfoLoggable())
		{
			LogMethod.info("Detected source table:",tn,
				" rowcount:",tableRowCount);
		}
		
		// Same source-count reduction as generateTablePartitions.
		int nsrc = maxSourceCount;
		long mrc = (tableRowCount / nsrc);
		while ((nsrc > 1) && mrc < maxRowsInBatch)
		{
			nsrc--;
			mrc = (tableRowCount / nsrc);
		}

		// The primary key is read only when no key is given.
		if (pkey == null) pkey = getPrimaryKey(tn.toString());
		
		// Composite keys are dropped with a warning, so partitioning then falls back to row
		// numbers.
		if (pkey != null && pkey.length > 1)
		{
			LogMethod.warning("Composed primary key not supported yet for dynamic partitioning!");
			pkey = null;
		}

		// Used to accumulate information about the computations
		StringBuilder sb = null;
		if (LogMethod.isInfoLoggable())
		{
			LogMethod.info("Computed number of sources:", nsrc);
			sb = new StringBuilder();
			sb.append(System.lineSeparator());
			sb.append("-------------------------------------------------");
			sb.append(System.lineSeparator());
			sb.append("End generating partition SQL for table:");
			sb.append(tn);
			sb.append(" from database:");
			sb.append(getDatabase());
			sb.append(System.lineSeparator());
		}
		
		// Multiple sources: one query per partition
		if (nsrc > 1)
		{
			// if there is no column list then we need to generate it based on meta data
			if (cols == null) cols = getTableColumns(null,tn.toString(),excludeGenerated);
			
			// No custom user partitions defined?	
			if (partitionDefinitions == null) 
			{
				// Boundaries come from generateTablePartitions when none are given; null from
				// there selects the row-number queries below.
				partitionDefinitions = 
					generateTablePartitions(table_name,tableRowCount,pkey,maxRowsInBatch,
								maxSourceCount,
								maxRowsPerSource);
			}

			// A null column list selects '*'.
			String sql_head = "select " + ((cols != null) ? JoinItemsMethod.joinItems(",",cols) : "*");
			if (partitionDefinitions == null)
			{
				// Row-number partitions cover 1..mrc, mrc+1..2*mrc, and so on. Example: 10000 rows
				// and mrc 2000 give 'between 1 and 1999+1' up to 'between 8001 and 10000', five
				// queries in all.
				if (jdbc_id.equals("oracle"))
				{
					sql_head += " from (select row_number() over (order by "+
					((pkey!=null && pkey.length > 0) ? JoinItemsMethod.joinItems(",",pkey) : cols[0]) +") rn,T.* from "+tn+" T) where rn ";
				}
				else
				{
					// Outside Oracle, ORDER BY is left out of ROW_NUMBER when there is no key.
					sql_head += " from table(select row_number() over (" + 
					((pkey!=null && pkey.length > 0) ? ("order by "+JoinItemsMethod.joinItems(",",pkey)) : "")+
						") rn,T.* from "+tn+" T) where rn ";
				}
				
				String sql;
				long b_from = 1;
				long b_to = 1;
				while (b_to <= tableRowCount)
				{
					b_to = b_from + mrc;
					sql = sql_head + "between "+b_from+" and "+(b_to-1);
					b_from = b_to;
					if (isDB2()) sql +=  " for read only ";
					if (sqlAppend!=null) sql += sqlAppend;
					sqls.add(sql);
				}
			}
			else
			{
				// Key-value partitions: at or below the first boundary, then each (previous, next]
				// range, then above the last boundary. Boundaries are quoted as strings. Example:
				// boundaries 100 and 200 give key <= '100', key > '100' and key <= '200', and key
				// > '200'.
				sql_head += " from "+tn+" where ";
				
				String sql = sql_head + pkey[0] + " <= '"+partitionDefinitions[0][0]+"'";
                if (isDB2()) sql += " for read only ";
                if (sqlAppend!=null) sql += sqlAppend;
				sqls.add(sql);
				for(int i = 0; i < partitionDefinitions.length - 1; i++)
				{
					sql = sql_head + pkey[0] + " > '"+partitionDefinitions[i][0]+"' and "+
						pkey[0]+" <= '"+partitionDefinitions[i+1][0]+"' ";
					if (isDB2()) sql += " for read only ";
					if (sqlAppend!=null) sql += sqlAppend;
					sqls.add(sql);
				}
				sql = sql_head + pkey[0] + " > '"+partitionDefinitions[partitionDefinitions.length - 1][0]+"'";
                if (isDB2()) sql += " for read only ";
                if (sqlAppend!=null) sql += sqlAppend;
				sqls.add(sql);
			}
		}
		else
		{
			// A single source reads the whole table, ordered by the key when order is set.
			String sql = "select * from "+tn+' ';
			if (order && pkey != null && !IsEmptyMethod.isEmptyObject(pkey))
			{
				sql += " order by "+JoinArrayToStringMethod.joinArrayToString(",", pkey);
			}
            if (isDB2()) sql += " for read only ";
            if (sqlAppend!=null) sql += sqlAppend;
			sqls.add(sql);
			if (LogMethod.isInfoLoggable())
			{
				LogMethod.info("Table rowCount=",tableRowCount,
					" < sourceMaxRows=",mrc," Considering a single source for table:",tn);
			}
		}

		// All generated queries are logged together in one block.
		if (LogMethod.isInfoLoggable())
		{
			
			sqln = 1;
			for(String s:sqls)
			{
				sb.append("SQL[");sb.append(sqln);sb.append("]=");
				sb.append(s);sb.append(System.lineSeparator());
				sqln++;
			}
			
			sb.append("-------------------------------------------------");sb.append(System.lineSeparator());
			LogMethod.info(sb.toString());
		}
		return sqls;
	}

	// Prints one alias when name is given, otherwise all aliases to the UI output.
	@UIAttr(UUID="74000f8f-9c54-4077-9063-1b564f9e7015",
		paramNames="name,secure,nameOnly,active,_ui")
	public static void printAllKnownDatabaseAliases(final String name,final boolean secure,
		boolean nameOnly,
		boolean active,
		IAppHumanInterface.IProcessUserInterface _ui
		) throws IOException,SQLException
	{
		if (name != null)
		{
			printDatabaseAlias(name,secure,_ui);
		}
		else
		{
			printAllKnownDatabaseAliases(_ui.getUserOutputStream(),secure,nameOnly,active,_ui);
		}
	}
	
	// With null, returns the current default alias; otherwise stores and saves it and returns it.
	@UIAttr(UUID="99f70e46-aaf5-476d-8297-8d073bbe8cf2",
		paramNames="name")
	public static String setDefaultDatabaseAlias(final String name) throws IOException
	{
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		
		if (name==null)
		{
			return env.getProperty("database");
		}
		else
		{
			env.setProperty("database", name);
			env.saveProperties();
			return name;
		}
	}
	
	@UIAttr(
		UUID="0d681eef-0c43-4205-848f-b55211f27ac5",
		paramNames="alias,host,dbType,user,password,port,force,encrypt,attrs,_ui")
	public static void createDatabaseAlias(final String alias,
		final String host,
		final String dbType,
		String user,
		String password,
		int port,
		boolean force,
		boolean encrypt,
		String attrs,
		IAppHumanInterface.IProcessUserInterface _ui
		)
		throws IOException,SQLException,IAppHumanInterface.UserQueryException
	{
		PrintStream out = (_ui == null) ? null : _ui.getUserOutputStream();
		
		RLTEnv env = RLTEnv.getRLTEnvInstance();	
		String key = alias+".connection.url";
		// Presence of the url key decides whether the alias exists.
		if (env.containsKey(key) && (!force))
		{
			out.println("The alias exists (use force=true to overwrite)");
			return;
		}
		
		if (user == null) user = System.getProperty("user.name");
		
		if (password == null)
		{
			password = _ui.queryUserPassword("Password for ssh account on host:"+host,user);
		}
		
		String url = "jdbc:"+dbType+"://"+host;		
		// Port 22 is treated as 'not given' and left out of the URL.
		if (port != 22) url += ":"+port;
		if (attrs != null) url += ("?"+attrs);
		
		env.setProperty(alias+".connection.url", url);		
		env.setProperty(alias+".connection.user", user);
		if (encrypt)
		{
			env.setEncryptedProperty(alias+".connection.password", password);
		}
		else
		{
			env.setProperty(alias+".connection.password", password);
		}
		env.saveProperties();		
	}
	
	
	// Prints every alias.connection.* key in sorted order. In secure mode, encrypted values print
	// in their stored form and plain passwords as a mask; otherwise values print as the
	// environment returns them.
	@UIAttr(UUID="c3794886-a4d3-4098-b817-ce11e75d5b9f",
		paramNames="name,password,_ui")
	public static void printDatabaseAlias(String name,
		boolean secure,
		IAppHumanInterface.IProcessUserInterface _ui) throws IOException,SQLException
	{
		PrintStream out = _ui.getUserOutputStream();
		List<String> keys = new ArrayList<String>();
		String prep = name+".connection.";
		
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		
		Iterator it = env.keySet().iterator();
		while (it.hasNext())
		{
			String key = (String) it.next();
			if (key.startsWith(prep)) keys.add(key);
		}
		
		Collections.sort(keys);
		for (String key:keys)
		{
			out.print(key);
			out.print('=');
			// The password mask applies only to keys ending in .password that are not encrypted.
			if (secure) 
			{
				
				if (env.isEncryptedProperty(key)) 
				{
					out.println(env.getRawProperty(key));
				}
				else
				{
					if (key.endsWith(".password"))
					{
						out.println("<masked-password-value>");
					}
					else
					{
						out.println(env.getProperty(key));	
					}
				}
			}
			else
			{
				out.println(env.getProperty(key));
			}
		}
	}
	
	
	// Opens a connection for the alias, lists the schemas sorted, and closes it.
	@UIAttr(UUID="85b558bf-f183-4793-a2ec-42cafff6d810",
		paramNames="dbname")
	public static String[] getAllSchemas(String dbname) throws SQLException
	{
		DBAccess dba = new DBAccess(dbname);
		try
		{
			String[] names = dba.getSchemas();
			Arrays.sort(names);
			return names;
		}
		finally
		{
			dba.close();
		}
		
	}
	
	// Lists tables and views of all schemas, filtered and sorted; the connection is closed
	// afterwards.
	@UIAttr(UUID="4fe05a20-2be7-4c6f-8ea5-c5ab6d46b346",
		paramNames="dbname,filter,objectType",
		name="db_list_tables")
	public static String[] getAllTables(String dbname,String filter,String objectType) throws SQLException
	{
		DBAccess dba = new DBAccess(dbname);
		try
		{
			String[] names = dba.getTables(null,null, objectType, filter);
			Arrays.sort(names);
			return names;
		}
		finally
		{
			dba.close();
		}
	}
	
	
	@UIAttr(UUID="8c422f29-0f06-48d5-b997-d771a7826553",
		paramNames="dbname,sql,delim,repeat,execTimeIntervalMS,outputFormat,outputLocation,vertical,_ui",
		name="db_query")
	public static void executeSQLToFormatedTextUI(String dbname,
		String sql,String delim,
		int repeat,
		long execTimeIntervalMS,
		String outputFormat,
		File outputLocation,
		boolean vertical,
		IAppHumanInterface.IProcessUserInterface _ui)
		throws Exception
	{
		// '-' as database name means none, so the connection settings come from the environment
		// defaults.
		if (dbname != null && dbname.equalsIgnoreCase("-")) dbname = null;
		
		DBAccess dba = new DBAccess(dbname);
		try
		{
			executeSQLToFormatedTextUI(dba,sql,delim,
				repeat,
				execTimeIntervalMS,
				outputFormat,
				outputLocation,
				vertical,
				_ui);
		}
		finally
		{
			dba.close();
		}	
	}

	// Repeats the formatted query repeat times (0 or less means Integer.MAX_VALUE), sleeping so
	// that each run takes at least execTimeIntervalMS. SQL errors are logged and the last one is
	// thrown after all runs. An error mentioning 'communication error' also closes the connection,
	// so the next run reconnects.
	public static void executeSQLToFormatedTextUI(final DBAccess dba,
		final String sql,
		final String delim,
		int repeat,
		final long execTimeIntervalMS, // Minimum time per execution; shorter runs are padded by sleeping
		final String outputFormat,
		final File outputLocation,
		final boolean vertical,
		final IAppHumanInterface.IProcessUserInterface _ui,
		final Object... params
		)
		throws Exception
	{
		// Non-positive repeat effectively means run until stopped.
		if (repeat <= 0) repeat = Integer.MAX_VALUE;

		Exception exception = null;
		PrintStream err = (_ui==null) ? System.err : _ui.getUserErrorStream();
		PrintStream out = (_ui==null) ? System.out: _ui.getUserOutputStream();
		long start;
		for (int i = 0; i < repeat; i++)
		{
			start = System.currentTimeMillis();
			try
			{				
				dba.executeSQLToFormatedText(sql,delim,outputFormat,vertical,
					outputLocation,
					out,err,(_ui==null) ? System.in : _ui.getUserInputStream(),params);
			}
			catch (SQLException e)
			{
				LogMethod.warning("SQLExcaption:",e);
				if (e.getMessage().indexOf("communication error") > 0)
				{
					LogMethod.warning("Reseting database connection");
					dba.close();
				}
				exception = e;
			}
			// Padding applies only between repeated runs.
			if (repeat > 1)
			{	
				long delta = (System.currentTimeMillis() - start);
				if (delta < execTimeIntervalMS) SleepMethod.sleep(execTimeIntervalMS - delta);
			}
		}
		if (exception != null) throw exception;
	}
	
	// simulate switches on read-only mode; the connection is closed afterwards.
	@UIAttr(UUID="d1a07f1e-1529-4566-89e3-a3a046157cf6",
		paramNames="dbname,sql,delimiter,outputFormat,outputLocation,execReport,autocommit,continueAfterErrors,simulate,_ui",		
		name="db_sql_exec")
	public static void executeSQLStmtUI(String dbname,
		String sql,
		String delimiter,
		String outputFormat,
		File outputLocation,
		File outputReport,
		boolean autocommit,		
		boolean continueAfterErrors,
		boolean simulate,
		IAppHumanInterface.IProcessUserInterface _ui)		
		throws Exception
	{		
		DBAccess dba = new DBAccess(dbname);
		dba.setReadOnly(simulate);
		dba.setAutocommit(autocommit);
		try
		{
			executeSQLStmtUI(dba,sql,
				delimiter,
				outputFormat,
				outputLocation,
				outputReport,
				continueAfterErrors,
				_ui);
		}
		finally
		{
			dba.close();
		}	
	}
	
	
	
	// Takes SQL from stdin ('-' or null), from a file when sql names one, or as text. Splits it by
	// delimiter and runs DDL/DML through execSQLStmt and other statements as formatted queries.
	// With a report file, a timestamp is added to its name, each statement's status and times go
	// to a CSV, and the trace goes to the report.
	public static void executeSQLStmtUI(final DBAccess dba,
		String sql,String delimiter,
		String outputFormat,
		File outputLocation,
		File outputReport,
		boolean continueAfterErrors,
		IAppHumanInterface.IProcessUserInterface _ui)		
		throws Exception
	{
		CSVWriter csvReport = null;		
		int count = 0;
		int errcount = 0;
		long total_sql_exec_time = 0;
		
		PrintStream sqltraceOut = null;		
		String sqlIdRoot = "SQL";
		File sqlfile = null;
		// Trimming lets ' - ' select stdin too.
		sql = ((sql!=null) ? sql.trim() : null);
		
		if (sql==null || sql.equals("-"))
		{
			sql = ReadStreamToString.readStreamToString(_ui.getUserInputStream());
		}
		else
		{
			// A path that does not exist is taken as SQL text.
			sqlfile = new File(sql);
			if (sqlfile.exists())
			{
				sql = ReadFileMethod.readFile(sqlfile);
			}
			else
			{
				sqlfile = null;
			}
		}
		
		if (IsEmptyMethod.isEmpty(sql)) throw new SQLException("An SQL statement must be provided!");
		
		// A report without an output format defaults to csv.
		if (outputFormat==null && outputReport != null) outputFormat = "csv";
		if (outputReport != null)
		{
			// '-' derives the report name from the SQL file, for example run.sql gives run.xml, or
			// uses rlt_sql_exec.xml for inline SQL.
			if (outputReport.getName().equalsIgnoreCase("-"))
			{
				if (sqlfile != null)
				{
					outputReport =
						new File(sqlfile.getParentFile(),
						sqlfile.getName().replace(".sql", ".xml"));
				}
				else
				{
					outputReport = new File("rlt_sql_exec.xml");
				}
			}
			
			// The marker goes before the extension: run.xml becomes run.<marker>.xml, and
			// statement ids become run.<marker>.0, run.<marker>.1, and so on.
			String ts = GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker();
			String nameParts[] = outputReport.getName().split("\\.");
			if (nameParts.length > 1)
			{
				sqlIdRoot = JoinArrayToStringMethod.joinArrayToString(".",
					Arrays.copyOf(nameParts,nameParts.length-1));
			}
			else
			{
				sqlIdRoot = outputReport.getName();
			}
			sqlIdRoot += ("."+ts);
			outputReport = new File(outputReport.getParentFile(),
				sqlIdRoot+	(nameParts.length > 1 ? ("."+nameParts[nameParts.length-1]) : ""));
		}
				
		// Tracing is on for the whole run, so each statement is echoed to the UI or the report.
		dba.setTraceSQLStatements(true);
		
		if (outputReport != null)
		{
			CSVEncodedFileName csvName = new CSVEncodedFileName();
			csvName.setName(outputReport.getName().replace(".xml", ""));

			csvReport = new CSVWriter(csvName,
				new String[]{"StatementId","ExecStatus","ExecTimeMS","SQLExecTimeMS"},null);
				
			sqltraceOut = new PrintStream(outputReport);
			// The .xml extension selects the XML trace form and its enclosing sql-trace element.
			dba.setUseXMLForSQLOutput(outputReport.getName().endsWith(".xml"));
			if (dba.isUseXMLForSQLOutput()) sqltraceOut.println("<sql-trace>");
			dba.setSqlTraceOut(sqltraceOut);
		}
		
		try
		{
			long start = System.currentTimeMillis();
			
			String stmts[] = SplitSQL.splitSQL(delimiter,sql);
		
			LogMethod.warning("UI:Start executing max:"+stmts.length+" SQL statements");
			for(String stmt:stmts)
			{
				// Empty or comment-only pieces are skipped and not counted.
				if (isEmptySQL(stmt)) continue;
				int retry_cnt = 0;
				long exectime;
				while(true)
				{
					long stmtExecStart = System.currentTimeMillis();
					try
					{						
						dba.setSqlSrcId(sqlIdRoot+"."+count);
						// DDL and DML run as statements; everything else, such as queries and
						// calls, is executed and printed as formatted output.
						if (isDDLDMLSQLStatement(stmt))
						{
							dba.execSQLStmt(stmt);
						}
						else
						{
							dba.executeSQLToFormatedText(stmt,delimiter,outputFormat,false,
							outputLocation,
							(_ui==null) ? System.out : _ui.getUserOutputStream(),
							(_ui==null) ? System.err : _ui.getUserErrorStream(),
							(_ui==null) ? System.in : _ui.getUserInputStream());
						}
						exectime = System.currentTimeMillis() - stmtExecStart;
						total_sql_exec_time += exectime;
						count++;
						if (csvReport!= null)
						{
							csvReport.writeRow(dba.getSqlSrcId(),"success",exectime+"",dba.getLastExecTotalTimeMS()+"");
						}
						break;
					}
					catch (SQLException e)
					{
						if (!continueAfterErrors) 
						{
							if (csvReport!= null)
							{
								exectime = System.currentTimeMillis() - stmtExecStart;
								csvReport.writeRow(dba.getSqlSrcId(),"error",exectime+"",dba.getLastExecTotalTimeMS()+"");
							}
							throw e;
						}
						// stop once the retry limit for this error is reached
						if (retry_cnt >= dba.getMaxRetryCount(e))
						{
							errcount++;
							if (csvReport!= null)
							{
								exectime = System.currentTimeMillis() - stmtExecStart;
								if (csvReport!= null)
								{
									csvReport.writeRow(dba.getSqlSrcId(),"error",exectime+"",dba.getLastExecTotalTimeMS()+"");
								}
							}
							break; // no more retries
						}
						// Only retriable DB2 errors get up to three retries; other errors are
						// counted at once. Retries follow each other without a pause here.
						LogMethod.warning("Retrying SQL:",stmt," due to error:",e.getMessage()," retry count:",retry_cnt);
						retry_cnt++;
					}
				}
			}
			long end = System.currentTimeMillis();
			if (_ui!=null)
			{
				_ui.getUserOutputStream().println("Successfully Executed Total of "+
					count+" statements in "+TimeDeltaToString.timeDeltaToStringMS(start,end)+
					" Error Count:"+errcount);
			
				if (outputReport != null) _ui.getUserOutputStream().println("Results are in:"+outputReport);
			}
		}
		finally
		{
			// The XML trace is closed with totals in the finally block, so it stays well-formed
			// when a statement aborts the run.
			if (sqltraceOut != null)
			{
				if (dba.isUseXMLForSQLOutput())
				{
					sqltraceOut.print("<exec-totals stmtCount=\"");
					sqltraceOut.print(count);
					sqltraceOut.print("\" errCount=\"");
					sqltraceOut.print(errcount);
					sqltraceOut.print("\" execTimeMS=\"");
					sqltraceOut.print(total_sql_exec_time);
					sqltraceOut.print("\" execTime=\"");
					sqltraceOut.print(TimeDeltaToString.timeDeltaToStringMS(total_sql_exec_time));
					sqltraceOut.println("\" />");
					sqltraceOut.println("</sql-trace>");
				}
				sqltraceOut.close();
			}
			if (csvReport != null)
			{
				csvReport.flush();				
				csvReport.close();
			}
		}
	}
	




	/** 
	 * A SQLException wrapper, if thrown should not re-try.
	 * This wrapper denotes that the exception occurred during the 
	 * stat.setObject(idx,etc) preparation.i.e. the problem is not in data
	 * transport, but in data.
	 * 
	 */
	public static class BlockInsertPrepareException extends SQLException{
		private static final long serialVersionUID = -8881805144699159793L;

		public BlockInsertPrepareException(String reason, Throwable cause){
			super(reason,cause);
		}
		public BlockInsertPrepareException(Throwable cause){
			super(cause);
		}

	}

	/**
	 * @param x
	 * @return true if this exception allow re-trying.
	 */
	public boolean canRetry(SQLException x){
		// Only DB2 errors listed in DB2_SIMPLE_RETRIABLE_ERROR_CODES are retriable; other
		// databases never retry.
		if(isDB2()) {
			int errorCode=x.getErrorCode();
			for(int c:DB2_SIMPLE_RETRIABLE_ERROR_CODES) {
				if(c==errorCode) {
					return true;

				}				
			}
			return false;
		}
		return false;
	}

	/**
	 * The maximum number of retries of prepared and official update statements.
	 * This is NOT for ad-hoc queries.
	 * @param x
	 * @return maximum number of total re-tries,zero if cannot retry
	 */
	public int getMaxRetryCount(SQLException x){
		// 3 for retriable errors, otherwise 0.
		if(canRetry(x)) {
			return 3;
		}
		return 0;

	}
	/**
	 * Reads the JDBC column type codes of a table.
	 * @param table_name
	 * @return java.sql.Types codes of the table columns
	 * @throws SQLException
	 */
	public int[] getTableColumnTypesFromTable(String table_name) throws SQLException {
		// Reads the type codes from the metadata of a one-row select of the table.
		java.sql.ResultSetMetaData rsm;
		java.sql.ResultSet prep_rsmd;
		int[] types = null;
		Statement st= getDatabaseConnection().createStatement();
		st.setMaxRows(1);
		String sql=new StringBuilder("select * from ").append(table_name).toString();
		writeStartSQLReport(sqlSrcId,false,null,sql);
		try {

			prep_rsmd =  st.executeQuery(sql);
			rsm =  prep_rsmd.getMetaData();
			// The array is in column order: types[i] belongs to column i+1.
			types = new int[rsm.getColumnCount()];
			for (int i = 0; i < types.length; i++) {
				types[i] = rsm.getColumnType(i + 1);
			}
			prep_rsmd.close();

			st.close();
			writeEndSQLReport(sqlSrcId,null,false,false,null);
			return types;
		}catch (Exception e) {
			writeEndSQLReport(sqlSrcId,null,false,false,e);
			throw e;
			
		}

	}
	public String[][] getTableColumnsAndTypes(String tableName, boolean excludeGenerated) throws SQLException {
		return getTableColumnsAndTypes(new SQLName(tableName), excludeGenerated);
	}

	/**
	 * @param tableName
	 * @param excludeGenerated ignore auto generated columns
	 * @return string [0] is column names, string[1] is column SQL type names
	 * @throws SQLException
	 */
	public String[][] getTableColumnsAndTypes(SQLName tableName, boolean excludeGenerated) throws SQLException {
		// Describes the table through a plain 'select * from' query.
		String sql =  new StringBuilder("select * from ").append(tableName).toString();
		return getQueryColumnsAndTypes(sql,excludeGenerated);
	}

	/**
	 * @param sql
	 * @param excludeGenerated
	 * @return string [0] is column names, string[1] is column SQL type names
	 * @throws SQLException
	 */
	public String[][] getQueryColumnsAndTypes(String sql, boolean excludeGenerated) throws SQLException {

		Statement st=getDatabaseConnection().createStatement();
		st.setMaxRows(1);//get one row only

		// On DB2, 'fetch first row only ... with ur' is appended when the text contains 'fetch'
		// nowhere, in any case, so an existing fetch clause is kept.
		if(isDB2() && (sql.toLowerCase().indexOf("fetch")<0)) {//force DB2 to fetch the first row only
			sql=new StringBuilder(String.valueOf(sql)).append(" fetch first row only for read only with ur").toString();//for read only with UR
		}
		ResultSet rs = st.executeQuery(sql);
		try {
			if (rs == null)
				return null;
			writeStartSQLReport(sqlSrcId,false,null,sql);
			try {
				ResultSetMetaData rsm = rs.getMetaData();
				List<String> columns = new ArrayList<String>();
				List<String> types = new ArrayList<String>();
				int n = rsm.getColumnCount();

				// Auto-increment columns are left out of both arrays together, so names and types
				// stay aligned.
				if (excludeGenerated) {
					for (int i = 0; i < n; i++) {
						if (!rsm.isAutoIncrement(i + 1)) {
							columns.add(rsm.getColumnName(i + 1));
							types.add(getFullColumnType(i + 1, rsm));
						}
					}
				} else {
					for (int i = 0; i < n; i++) {
						columns.add(rsm.getColumnName(i + 1));
						types.add(getFullColumnType(i + 1, rsm));
					}
				}
				LogMethod.info("columns:", columns);
				LogMethod.info("types:", types);
				writeEndSQLReport(sqlSrcId,null,false,false,null);

				return new String[][] { 	
						columns.toArray(new String[columns.size()]), 
						types.toArray(new String[types.size()]) };
			}catch (Exception e) {
				writeEndSQLReport(sqlSrcId,null,false,false,e);
				throw e;
			}
		} finally {
			if (rs != null)
				rs.close();
			if (st != null)
				st.close();

		}
	}



	/**
	 * Set the value for a statements used position.
	 * The method takes into account value conversion for date time types.
	 * 
	 * @param st
	 * @param pos 1 based argument position
	 * @param value
	 * @param timeFormat of value parsing
	 * @param ctype java.sql.Types code, ignored if not positive
	 * 
	 * @throws SQLException
	 */
	public void setObject(PreparedStatement st,int pos,Object value,DateFormat timeFormat,int ctype) throws SQLException{
		if(value==null) {
			st.setObject(pos,null);
			return;
		}
		// With a positive type code and a DateFormat, TIME, TIMESTAMP and DATE values are parsed
		// from their text; a parse failure becomes an SQLException.
		if(ctype>0) {//valid type code
			if(timeFormat!=null) {
				if (ctype == Types.TIME) {//if timeformatter is present was used to parse DATE/TIME values
					try {
						st.setTime(pos, new java.sql.Time(timeFormat.parse(value.toString()).getTime()));
						return;
					} catch (ParseException e) {
						throw new SQLException(e);
					}
				} else if (ctype == Types.TIMESTAMP) {
					try {
						st.setTimestamp(pos, new java.sql.Timestamp(timeFormat.parse(value.toString()).getTime()));
						return;
					} catch (ParseException e) {
						throw new SQLException(e);
					}
				} else if (ctype == Types.DATE) {
					try {
						st.setDate(pos, new java.sql.Date(timeFormat.parse(value.toString()).getTime()));
						return;
					} catch (ParseException e) {
						throw new SQLException(e);
					}
				}
			}
			// Integer types are parsed with Integer.parseInt, DOUBLE and DECIMAL with
			// Double.parseDouble, FLOAT with Float.parseFloat. Example: '12.5' for a DECIMAL
			// column binds as the double 12.5. Other types fall through to setObject.
			if(ctype == Types.INTEGER || ctype == Types.SMALLINT || ctype ==Types.TINYINT) {//INT/short values
				st.setInt(pos, Integer.parseInt(value.toString()));
				return;
			}else if(ctype == Types.DOUBLE || ctype == Types.DECIMAL) {//float/double
				st.setDouble(pos, Double.parseDouble(value.toString()));
				return;
			} else if(ctype == Types.FLOAT  ) {//float
				st.setDouble(pos, Float.parseFloat(value.toString()));
				return;
			} 
		}
		st.setObject(pos,value);
	}


	/**
	 * @param sql SQL text, URL or file name; null or "-" reads sqlStr
	 * @param delim
	 * @param outputFormat one of "html" "xml" "csv" "plain" "txt", if null txt
	 * @param vertical
	 * @param out
	 * @param sqlStr
	 * @param infOutx
	 * @param params statement parameters
	 * @throws SQLException
	 * @throws IOException
	 */
	public void executeSQLToFormatedText(String sql,String delim,String outputFormat,boolean vertical,File location,
			PrintStream out,
			PrintStream infOutx,InputStream sqlStr,Object... params) throws SQLException, IOException,IToText.TransformerException {
		// Prints the results of one or more statements in txt, plain, csv, html or xml form. CALL
		// statements contribute output parameters and result sets; other statements contribute one
		// result table each.
		String nsql = sql;
		// SQL comes from sqlStr for null or '-', from a URL or an existing file, or is used as
		// given.
		if (sql == null || sql.equals("-")) {

			nsql = ReadStreamToString.readStreamToString(sqlStr);
		} else {
			URL url = ParseURLMethod.parseURL(sql);

			if (url != null) {
				nsql = ReadStreamToString.readStreamToString(url);

			} else {
				File f = new File(sql);
				if (f.exists()) {
					nsql = ReadFileMethod.readFile(f);

				}
			}
		}
		if (isEmptySQL(nsql)) {
			throw new SQLException("A SQL query statement is required!");
		}
		// A null format means txt, which also prints a connection header.
		if (outputFormat==null) {
			outputFormat="txt";
		} 
		// connect() lets a closed instance be reused here after close().
		connect();
		// With a location, the output is appended to that file instead of out and closed at the
		// end.
		if (location != null) {
			out = new PrintStream(new FileOutputStream(location, true));
		}
		
		if (out != null ) {
			if (outputFormat.equalsIgnoreCase("txt")) {
				out.println("----------------------------------------------------------------------------------");
				out.print("Database host:port:");
				out.println(new StringBuilder(String.valueOf(getHost())).append(":").append(getPort()));
				
				out.print(" alias:");
				out.println(getDatabase());
				

				out.print(" user:");
				out.println(getUser());
				out.println("----------------------------------------------------------------------------------");

			} 

		} 
		// The delimiter splits the text into statements that run one by one.
		String[] sqls = SplitSQL.splitSQL(delim, nsql);
		long start = System.currentTimeMillis();
		List<List<Object[]>> results=new ArrayList<List<Object[]>>();//list of resultsets list<object[]>
		for (int i = 0; i < sqls.length; i++) {
			// Cleared per statement, so each statement's results print before the next one runs.
			results.clear();//only the results of the current statement
			String sqlStripped=stripSQLComments(sqls[i]).trim();

			// CALL statements collect output parameters and all result sets; outputs that are not
			// result sets become one extra table P1..Pn, with type '-', placed first.
			if(sqlStripped.toLowerCase().startsWith("call")) {//get resultsets,we may have also named e.g. p1,p2 params?
				List<Object> pr=new ArrayList<Object>();
				List<Object> nrs=execPreparedCallWithResultSetsSQL(sqls[i],true,true,isReadOnly(),false, params);

				for(Object o:nrs) {
					if (o instanceof List)
						results.add((List<Object[]>)o);
					else 
						pr.add(o);
				}
				if(pr.size()>0) {//add other parameters
					List<Object[]> xrs=new ArrayList<Object[]>();
					Object[]names=new String[pr.size()];
					Object[]types=new String[pr.size()];
					Object[]data=new String[pr.size()];
					for(int j=0;j<pr.size();j++) {
						names[j]=new StringBuilder("P").append(j+1).toString();
						types[j]="-";
						data[j]=(pr.get(j)==null)?"null":pr.get(j).toString();
					}

					xrs.add(names);
					xrs.add(types);
					xrs.add(data);
					results.add(0,xrs);
				}
			} else results.add(queryObjectRowsFull(sqls[i],true,true,params));


			for(List<Object[]> rs:results) {//print resultsets
				// Each result set gets its own CSV writer over out.
				if (outputFormat.equalsIgnoreCase("csv")) {//print csv
					CSVWriter w = new CSVWriter(out);
					try{
						for (int j = 0; j < rs.size(); j++) {
							w.writeRow(rs.get(j));
						}
					}finally{
						if(w!=null){
							w.flush();
							w.close();
						}
					
					}
				} else if (outputFormat.equalsIgnoreCase("html") || outputFormat.equalsIgnoreCase("xml")) {
		
					// html and xml produce the same table markup; Reader columns are read as text,
					// and InputStream columns print as b64: plus base64.
					out.println("<table>");
					for (Object[] row:rs) {
						out.print("<tr>");
						for(Object o:row) {
							out.print("<td>");
							if (o instanceof Reader) {
								out.print(ReadStreamToString.readStreamToString((Reader) o));
								
							}else if (o instanceof InputStream) {
								out.print("b64:");
								byte[] buff=ReadFileMethod.readFileBytes((InputStream) o);
								out.print(BinaryToStringMethod.toBinaryText(64,buff));
							}else out.print(o);
							out.print("</td>");
						
						}
						out.println("</tr>");
					
					}
					out.println("</table>");
				} else {

					// plain prints the bare table without the statement and timing lines.
					if (!outputFormat.equalsIgnoreCase("plain") && out != null) {
						out.println("----------------------------------------------------------------------------------");
						out.println(sqls[i].trim());
						out.println("----------------------------------------------------------------------------------");
					} 
		
					out.print(InMemoryTable.formatResultSet(rs, true, true, vertical,outputFormat.equalsIgnoreCase("plain"),true,-1,-1,null, null));
					
					if (!outputFormat.equalsIgnoreCase("plain") && out != null) {
						out.println(new StringBuilder("Elapsed time:").append(TimeDeltaToString.timeDeltaToStringMS(start,System.currentTimeMillis())));
						out.println("----------------------------------------------------------------------------------");
					}
				}

			}

		}
		if (location != null) {
			out.close();
		}

	}
	// Generates DDL for copying a table between aliases. The type mappings are the defaults for
	// the source database id or are loaded from typeMappings. Both connections are closed
	// afterwards.
	@UIAttr(paramNames="tableName,srcdb,destdb,destTableName,filter,typeMappings",UUID="5443b868-5b26-40f2-ae04-0f2540481c84")
	public static String generateCreateTableDDL(String tableName,String srcdb,String destdb,String destTableName,String filter,java.net.URL typeMappings)throws SQLException, IOException, ISerializable.InitException, SQLName.InvalidName{
		if(destdb==null){
			destdb=srcdb;
		}
		DBAccess dbaSrc=new DBAccess(srcdb);
		DBAccess dbaDest=new DBAccess(destdb);
		if(destTableName==null){
			destTableName=tableName;
		}
		SQLJDBCDatabaseTypeMappings tm=null;

		// The mapping set is keyed by the source database id; the destination id is read per
		// column in acceptAndChange.
		String srcDBId=BuildTypeMappingTemplateMethod.getJDBCDatabaseId(dbaSrc);
		if(typeMappings==null){
			tm=SQLJDBCDatabaseTypeMappings.getDefaultJDBCTypeMappings(srcDBId);
		}else{
			tm= new SQLJDBCDatabaseTypeMappings(srcDBId);
			InputStream istr=typeMappings.openStream();
			try{
				tm.loadMappings(istr);
			}finally{
				istr.close();
			}
		}
		try{
			return dbaSrc.generateCreateTableDDL(tableName, destTableName, dbaDest, null, tm);
		}finally{
			dbaSrc.close();
			dbaDest.close();
		}
	}
	/** 
	 * lists JDBC procedure information
	 *  
	 * @param dbname
	 * @param schema
	 * @param name

	 * @return formatted result
	 */
	@UIAttr(paramNames = "dbname,schema,name",UUID = "6e81c6a6-06bf-43d2-8c07-943dafdde280")
	public static String listDatabaseProcedures(String dbname,String schema,String name) throws SQLException{

		// Formats the driver's procedure metadata with names and types; the connection is closed
		// afterwards.
		DBAccess dba=new DBAccess(dbname);
		boolean vertical=false;

		try {
			ResultSet rs=dba.getDatabaseConnection().getMetaData().getProcedures(null,schema,name);

			return formatResultSetWithNamesAndTypes(ResultSetToListObjectArray.resultSetToListObjectArrayWithNamesAndTypes(rs),vertical);
		}finally {
			dba.close();
		}
	}


	/** 
	 * lists JDBC function information
	 *  
	 * @param dbname
	 * @param schema
	 * @param name

	 * @return formatted result
	 */
	@UIAttr(paramNames = "dbname,schema,name",UUID = "a3473810-a355-48dd-93cc-3b0ad321606e")
	public static String listDatabaseFunctions(String dbname,String schema,String name) throws SQLException{

		DBAccess dba=new DBAccess(dbname);
		boolean vertical=false;

		try {
			ResultSet rs=dba.getDatabaseConnection().getMetaData().getFunctions(null,schema,name);

			return formatResultSetWithNamesAndTypes(ResultSetToListObjectArray.resultSetToListObjectArrayWithNamesAndTypes(rs),vertical);
		}finally {
			dba.close();
		}
	}


	/** 
	 * lists JDBC type information
	 *  
	 * @param dbname

	 * @return formatted result
	 */
	@UIAttr(paramNames = "dbname",UUID = "eb104cf9-e4de-4696-b93c-650bae02a640")
	public static String listDatabaseTypes(String dbname) throws SQLException{

		DBAccess dba=new DBAccess(dbname);
		boolean vertical=false;

		try {
			ResultSet rs=dba.getDatabaseConnection().getMetaData().getTypeInfo();

			return formatResultSetWithNamesAndTypes(ResultSetToListObjectArray.resultSetToListObjectArrayWithNamesAndTypes(rs),vertical);
		}finally {
			dba.close();
		}
	}


	/** 
	 * lists JDBC table information
	 *  
	 * @param dbname
	 * @param type table type, if null TABLE and VIEW
	 * @param schema
	 * @param table
	 * @param catalog
	 * @return formatted result
	 */
	@UIAttr(paramNames = "dbname,type,schema,table,catalog",UUID = "8b76c30d-d4f8-497d-a10d-b101fbbe58f2")
	public static String listJDBCTables(String dbname,String type,String schema,String table,String catalog) throws SQLException{

		DBAccess dba=new DBAccess(dbname);
		boolean vertical=false;

		ResultSet rs;
		try {
			// A null type selects TABLE and VIEW.
			rs = dba.getDatabaseConnection().getMetaData().getTables(catalog,schema,table,(type==null)?new String[]{"TABLE","VIEW"}:new String[]{type.toUpperCase()});
			return formatResultSetWithNamesAndTypes(ResultSetToListObjectArray.resultSetToListObjectArrayWithNamesAndTypes(rs),vertical);
		} finally {
			dba.close();
		}


	}
	/** 
	 * lists JDBC table foreign key information
	 *  
	 * @param dbname
	 * @param schema
	 * @param table
	 * @param catalog

	 * @return formatted result
	 */
	@UIAttr(paramNames = "dbname,schema,table,catalog",UUID = "4dfa76f9-198a-4b94-a226-842c74ed2153")
	public static String listJDBCTableFK(String dbname,String schema,String table,String catalog) throws SQLException{

		DBAccess dba=new DBAccess(dbname);
		boolean vertical=false;

		try {
			ResultSet rs=dba.getDatabaseConnection().getMetaData().getImportedKeys(catalog,schema,table);
			return formatResultSetWithNamesAndTypes(ResultSetToListObjectArray.resultSetToListObjectArrayWithNamesAndTypes(rs),vertical);
		}finally {
			dba.close();
		}
	}


	/** 
	 * lists JDBC table primary key information
	 *  
	 * @param dbname
	 * @param schema
	 * @param table
	 * @param catalog
	 * @return formatted result
	 */
	@UIAttr(paramNames = "dbname,schema,table,catalog",UUID = "e89bf5a7-ae39-4692-9218-8963c89a2b40")
	public static String listJDBCTablePK(String dbname,String schema,String table,String catalog) throws SQLException{

		DBAccess dba=new DBAccess(dbname);
		boolean vertical=false;

		try {
			if(schema==null)schema=dba.getCurrentSchema();//default to the current schema
			ResultSet rs=dba.getDatabaseConnection().getMetaData().getPrimaryKeys(catalog,schema,table);
			return formatResultSetWithNamesAndTypes(ResultSetToListObjectArray.resultSetToListObjectArrayWithNamesAndTypes(rs),vertical);
		}finally {
			dba.close();
		}
	}
	
	
	/**
	 * Submit a block (at maximum of size of prepared batch size) of rows.
	 * If stmtRowSizes is not specified, the batch sizes are built from sqlMap.
	 * @param columCount columns per row
	 * @param list
	 * @param startIndex
	 * @param nrows
	 * @param stmtRowSizes available batch sizes; built from sqlMap if null or empty
	 * @param sqlMap insert SQL per batch size
	 * @param stmtMap prepared statements per batch size
	 * @return number of rows inserted
	 * @throws SQLException
	 */
	private int insertBlock(int columCount,List<Object[]> list,int startIndex,int nrows,int[] stmtRowSizes,Map<Integer,String> sqlMap,Map<Integer,PreparedStatement> stmtMap) throws SQLException{
		boolean infoLoggable=LogMethod.isInfoLoggable();
		// nrows of 0 or less means all rows from startIndex on; a larger count is capped at the
		// list size.
		if(nrows<=0){//absolute zero
			nrows=list.size()-startIndex;
		}else{
			if(nrows>list.size()){
				nrows=list.size();
			}
		}
		if(infoLoggable)LogMethod.info("===>Start block insert, rowcount:",nrows," alias:",getDatabase());
		// Read-only mode reports the rows as inserted without touching the database.
		if(readOnly) return nrows;//let's say successful

		if(nrows<=0){
			return 0;
		}
		// Sizes are derived from the SQL map when the caller has none, sorted descending as
		// getMinimalRowSetSize requires.
		if(stmtRowSizes==null||stmtRowSizes.length==0){//make default prepared sizes
			stmtRowSizes=buildBatchInsertSizeMap(sqlMap);
		}       

		final long start=System.currentTimeMillis();
		int killsql=nrows;
		int insertedRows=0;
		PreparedStatement st=null;
		Connection con=getDatabaseConnection();
		int bsize=-1;//batch size
		// Each pass takes the largest prepared size not above the remaining count, binds that many
		// rows, and executes. Example: sizes [100,50,25,12,6,3,1] and 130 rows run as 100, 25, 3,
		// 1, 1.
		while(killsql>0){
			try{
				bsize=getMinimalRowSetSize(stmtRowSizes,killsql);
				st=stmtMap.get(bsize);
				String sql=sqlMap.get(bsize);
				if(infoLoggable)writeStartSQLReport(sqlSrcId,false,new StringBuilder("Block Insert batch row count:").append(bsize).toString(),"insert ...");
				try{
					// Prepared statements are cached per size in stmtMap and reused by later
					// calls.
					if(st==null){//create prepared only if not exists
						st=con.prepareStatement(sql);
						stmtMap.put(bsize,st);
					}
				}catch(SQLException e){
					throw new BlockInsertPrepareException(e);
				}
				// The parameter dump is built only with secure logging off and info logging on.
				StringBuilder sb=(!securelog && infoLoggable)?new StringBuilder():null;
				if(infoLoggable)LogMethod.info("Start preparing statement for batch size:",bsize);
				try{
					// k numbers parameters across the whole block: row r, column c binds at
					// r*columCount+c+1.
					int k=1;
					for(int r=0;r<bsize;r++){
						Object[] row=list.get(r+startIndex);
						for(int c=0;c<columCount;c++,k++){
							if(sb!=null){
								sb.append("c[").append(r).append(",").append(c).append(",").append(k).append("]=");
							}
							// Rows shorter than the column count get null for the missing columns.
							if(c>=row.length){//force null
								if(sb!=null){
									sb.append("null").append(System.lineSeparator());
								}
								st.setString(k,null);//don't know the column type assume there was a mismatch
							}else{
								try{
									if(sb!=null){
										sb.append(row[c]).append(System.lineSeparator());
									}
									// Readers and InputStreams are bound as character and binary
									// streams.
									if(row[c] instanceof java.io.Reader){//streams are outside setObject's standard mapping
										st.setCharacterStream(k,(java.io.Reader)row[c]);
									}else if(row[c] instanceof InputStream){
										st.setBinaryStream(k,(InputStream)row[c]);
									}else{
										st.setObject(k,row[c]);//let jdbc do the type matching
									}
								}catch(SQLException e){
									//log column names for that case;best efford
									String colName=null;
									String colType=null;
									try{
										ResultSetMetaData rsm=st.getMetaData();
										if(rsm!=null){
											colName=rsm.getColumnName(c+1);
											colType=rsm.getColumnTypeName(c+1);
										}
									}catch(Exception x){
										//just nothing happened we cannot find the column types or names
										LogMethod.warning(x);
									}
									// Binding failures become BlockInsertPrepareException, which
									// insertRowsBlock rethrows instead of splitting the block. The
									// value is shown only with secure logging off.
									throw new BlockInsertPrepareException(new StringBuilder("Prepare exception, Column Nr:").append(c+1)
											.append((colName==null)?"":new StringBuilder(" Column name:").append(colName).toString())
											.append((colType==null)?"":new StringBuilder(" Column type:").append(colType).toString())
											.append(" attempted value type:").append((row[c]==null)?"null":row[c].getClass().getName())
											.append(" value:").append((securelog)?"SECURED":row[c])
											.toString(),e);
								}
							}
						}
					}


				}finally{
					if(!securelog && sb!=null){
						LogMethod.info("Prepared data:",sb);
					}
				}
				// Offsets advance before execution; after a failure the exception ends the call,
				// so callers retry from their own offsets.
				startIndex+=bsize;
				killsql-=bsize;
				int cnt=0;
				if(infoLoggable)LogMethod.info("Executing update...");
				cnt=st.executeUpdate();
				insertedRows+=cnt;
				if(infoLoggable)LogMethod.info("Update succesful! row count:",cnt);
			}catch(SQLException x){
				// The hook below returns false, so execution failures take the path that closes
				// the statement.
				if(isDB2PreparedBlockStmtRuntimeException(x)){
					throw new BlockInsertPrepareException(x);
				}
				if(LogMethod.isInfoLoggable())writeEndSQLReport(sqlSrcId,null,false,false,x);
				//kill this one really bad statement
				try{
					// The failed statement is closed and removed from the cache, so the next call
					// prepares it again.
					if(st!=null){
						stmtMap.remove(bsize);
						st.close();
					}
				}catch(Exception e2){
					//nop it's fatal
				}
				throw x;
			}
		}
		if(infoLoggable)LogMethod.info("===>End block insert, inserted:",insertedRows," alias:",getDatabase()," Elapsed time:",TimeDeltaToString.timeDeltaToStringMS(start,System.currentTimeMillis()));
		return insertedRows;
	}
	/**
	 * @param e
	 * @return true if it corresponds to a vendor limitation/bug to query the meta data of a prepared block insert statement
	 */
	boolean isDB2PreparedBlockStmtRuntimeException(SQLException e){
		//no such limitation is detected currently
		return false;
	}



	

	static {
		// Logs the drivers DriverManager knows when the class is loaded.
		logAllKnownJDBCDriversFromDM("Init");
	}
	
	// DB2 error codes for which canRetry allows retries.
	public static final int []DB2_SIMPLE_RETRIABLE_ERROR_CODES = new int [] {
		-901,
		-911,
		-954,
		-30108
	};

	// Per-instance formatters used by the text convertors and for DB2 literals; detectDB2TSFormat
	// replaces timeStampFormatter. SimpleDateFormat is not thread-safe, so one instance must not
	// format from several threads at once.
	protected volatile SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
	protected volatile SimpleDateFormat timeStampFormatter = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS");
	protected volatile SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

	// Set by execSQLStmt, sqlExec and the row queries; getLastExecTotalTimeMS adds them up.
	private long lastExecPrepareTimeMS;
	private long lastExecExecTimeMS;
	private long lastExecFetchMS;

	public SimpleDateFormat getDefaultDatabaseTimestampFormat(){
		return timeStampFormatter;
	}
	// Picks the timestamp pattern the server accepts by casting the current time, formatted with
	// each candidate, to TIMESTAMP. It tries the RLT_DB2_DEFAULT_TS_FORMAT environment value, then
	// yyyy-MM-dd-HH.mm.ss.SSS, then yyyy-MM-dd HH.mm.ss.SSS. If none works, the last one stays set
	// and a severe message is logged.
	public void detectDB2TSFormat(){
		// The environment override is verified too; an invalid value is logged and the built-in
		// patterns follow.
		final String tsf = System.getenv("RLT_DB2_DEFAULT_TS_FORMAT");
		if(tsf!=null){
			timeStampFormatter = new SimpleDateFormat(tsf);
		
			final String sql = "values (cast('"+
					timeStampFormatter.format(new Timestamp(System.currentTimeMillis()))+ "' as timestamp))";
			
			try {
				queryObject(sql);
				LogMethod.info("Using DB2 TS fmt:", tsf);
				return;
			} catch (SQLException x) {
				LogMethod.severe("Invalid TS format from RLT_DB2_DEFAULT_TS_FORMAT, err", x.getMessage());
			}
		}
		timeStampFormatter = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS");
		String sql = "values (cast('"+
				timeStampFormatter.format(new Timestamp(System.currentTimeMillis()))+ "' as timestamp))";
		try {
			queryObject(sql);
			LogMethod.info("Using DB2 TS fmt:", "yyyy-MM-dd-HH.mm.ss.SSS");
			return;
		} catch (SQLException x) { /*ignore*/ }
		
		timeStampFormatter = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS");
		sql = "values (cast('"+
				timeStampFormatter.format(new Timestamp(System.currentTimeMillis()))+ "' as timestamp))";
		try {
			queryObject(sql);
			LogMethod.info("Using DB2 TS fmt:", "yyyy-MM-dd HH.mm.ss.SSS");
		} catch (SQLException x) { 
			LogMethod.severe("None of default DB2 TS formats are valid for this database and no env (RLT_DB2_DEFAULT_TS_FORMAT) vas set");
		}
	}
	public SimpleDateFormat getDefaultDatabaseDateFormat(){
		return dateFormatter;
	}
	
	public SimpleDateFormat getDefaultDatabaseTimeFormat(){
		return timeFormatter;
	}
	
	// Formats with the instance's detected timestamp format; null becomes the text 'null'.
	public static class TimeStampToTextConvertor implements IToText {
		private DBAccess dba;
		public TimeStampToTextConvertor(DBAccess dba){
			this.dba=dba;
		}
		@Override
		public Object toText(Object obj) throws TransformerException {
			if (obj == null) {
				return "null";
			}
			// The convertor reads the format on each call, so it follows a later change by
			// detectDB2TSFormat.
			return dba.getDefaultDatabaseTimestampFormat().format((Timestamp)obj);
		}
	}
	
	public static class TimeToTextConvertor implements IToText {
		private DBAccess dba;
		public TimeToTextConvertor(DBAccess dba){
			this.dba=dba;
		}
		@Override
		public Object toText(Object obj) throws TransformerException {
			if (obj == null) {
				return "null";
			}
			return dba.getDefaultDatabaseTimeFormat().format((Time)obj);
		}
	}
	
	public static class DateToTextConvertor implements IToText {
		private DBAccess dba;
		public DateToTextConvertor(DBAccess dba){
			this.dba=dba;
		}
		@Override
		public Object toText(Object obj) throws TransformerException {
			if (obj == null) {
				return "null";
			}
			return dba.getDefaultDatabaseDateFormat().format((Date)obj);
		}
	}
	
	// Quotes values as SQL string literals, doubling inner quotes: it's becomes 'it''s'. null
	// becomes an unquoted null.
	public static class GenericSingleQuotedConvertor implements IToText {

		@Override
		public Object toText(Object obj) throws TransformerException {			
			if ( obj==null ) {
				return "null";
			}
			
			return new StringBuilder().append('\'').append(obj.toString().replace("'", "''")).append('\'').toString();
			
		}
		
	}
	
	// Prints toString as is; null becomes an unquoted null.
	public static class GenericUnquotedConvertor implements IToText {

		@Override
		public Object toText(Object obj) throws TransformerException {			
			if ( obj==null ) {
				return "null";
			}
			
			return new StringBuilder().append(obj).toString();
		}
	}
	
	// Strings and dates become quoted literals of their toString text; everything else prints
	// unquoted.
	static class ObjectToSQLTextConvertorDefault implements IToText {

        @Override
        public Object toText(Object obj) throws TransformerException {            
            if ( obj==null ) {
                return "null";
            }

            if(obj instanceof String || obj instanceof java.util.Date) {
                return "'"+obj.toString().replaceAll("'", "''")+"'";
            }
            
            return obj+"";
        }
        
    }
	
	// Streams a query's rows in batches. The constructor prepares and executes; getNextBatch
	// returns up to maxBatchSize rows at a time and null once the rows run out, closing the
	// statement then. The first batch's name and type rows are removed from the data and kept for
	// getColumns and getTypes.
	public static class BlockQueryInfo {
		private String sql;
		private String []cols;
		private String []types;
		private PreparedStatement st;
		private ResultSet rs;
		private int maxBatchSize=100;
		private DBAccess dba;
		/**
		 * True until the first non-empty batch has delivered the name and type rows.
		 */
		private boolean firstBatch;
		
		BlockQueryInfo(DBAccess dba, int maxBatchSize, String sql, Object... params) throws SQLException{
			this.maxBatchSize=maxBatchSize;
			this.dba=dba;
			this.sql=sql;
			if(LogMethod.isWarningLoggable()){
				// The three-argument report form prints the start report without resetting
				// startExec.
				dba.writeStartSQLReport(null, dba.sqlSrcId, sql);
			}
			try {
				this.st = dba.prepareStatement(sql, params);
				rs=st.executeQuery();
				firstBatch=true;
			}catch(SQLException e){
				dba.writeEndSQLReport(dba.sqlSrcId, sql, false, false, e);
				throw e;
			}
		} 
		
		public List<Object []> getNextBatch() throws SQLException{
			if(rs!=null){
				// The first call asks for name and type rows too; they are removed before the rows
				// are returned.
				List<Object []> brs = ResultSetToListObjectArray.resultSetToListObjectArray(rs, firstBatch , firstBatch, maxBatchSize);
				if(!com.ibm.rlt.java.IsEmptyMethod.isEmpty(brs)){
					if(firstBatch){
						cols=(String[]) brs.remove(0);
						types=(String[]) brs.remove(0);
						firstBatch=false;
					}
					return brs;
				}
				// An empty batch means the rows are exhausted, so resources are released at once.
				close();
			}
			return null;
		}
		public String []getColumns(){
			return cols;
		}
		public String []getTypes(){
			return types;
		}

		public void close(){
			if(LogMethod.isWarningLoggable()){
				dba.writeEndSQLReport(dba.sqlSrcId, sql, false, false, null);
			}
			if(rs!=null){
				try { rs.close();} catch(SQLException x){} rs=null;
			}
			if(st!=null){
				try { st.close();} catch(SQLException x){} st=null;
			}
		}

		/**
		 * Closes during garbage collection when a caller stops before the end.
		 */
		protected void finalize() throws Throwable  {close();}
	}
	
   
	// The caller should read batches until null or call close, which releases the statement.
	public BlockQueryInfo blockQuery(int maxBatchSize, String sql, Object... params) throws SQLException{
		return new BlockQueryInfo(this, maxBatchSize, sql, params);
	}

	// Statement classifiers, matched against comment-stripped text: the first keyword must be
	// followed by whitespace, and DOTALL lets the rest span lines.
	final static Pattern DDL_SQL_REX = Pattern.compile("^\\s*(create|alter|declare|drop)\\s.*", Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
	// Statements that change data, schema or session state; read-only mode uses it to decide what
	// to skip.
	final static Pattern DDL_DML_SQL_REX = Pattern.compile("^\\s*(allocate|associate|audit|alter|begin|comment|create|commit"
			+"|delete"
			+"|declare|describe|drop|declare"
			+"|insert"
			+"|flush"
			+"|grant"
			+"|lock"
			+"|merge"
			+"|rename|refresh|resignal|rollback|revoke"
			+"|set|savepoint"
			+"|transfer"
			+"|truncate"
			+"|update)\\s.*", Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
	// Data changes and transaction control only.
	final static Pattern DML_SQL_REX = Pattern.compile("^\\s*(commit|rollback|delete|insert|merge|savepoint|truncate|update)\\s.*", Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
	// CALL ADMIN_CMD(...), with or without the sysproc schema, also counts as writable.
	final static Pattern DB2_ADMIN_CMD_CALL_SQL_REX = Pattern.compile("^\\s*call\\s+(sysproc\\.)?admin_cmd\\s*\\(\\s.*", Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
	// Recognizes a line such as '-- <ScriptOptions statementTerminator="@"/>' that declares the
	// script delimiter.
	final static Pattern delimMarkerPattern = Pattern.compile("^--\\s*?<ScriptOptions\\s+?statementTerminator\\s*?\\=\".\"\\s*?/>\\s*?$", Pattern.DOTALL|Pattern.MULTILINE);
	// A whole line that starts, after optional spaces, with --.
	final static Pattern sqlLineCommentPattern = Pattern.compile("^\\s*?--.*?$", Pattern.DOTALL|Pattern.MULTILINE);
	// Block comments, shortest match, across lines.
	final static Pattern sqlCommentPattern = Pattern.compile("/\\*.*?\\*/", Pattern.DOTALL|Pattern.MULTILINE);
	// Captures the single character between =" and " in the marker line.
	final static Pattern sqlDelim = Pattern.compile("(?<=\\=\\\").(?=\\\")");
	final static Pattern sqlDelimPattern = Pattern.compile("@\\s+?");
	
	// Per-table state of a prepared block insert: SQL texts and prepared statements per batch
	// size, or header, footer and value convertors for generated SQL, plus transaction limits and
	// running counts.
	static class BlockInsertInfo {
		int maxBatchSize;
		/**
		 * Rows inserted since the last commit, or 0 under autocommit.
		 */
		int currentTranInsertedRowCount;
		int totalTranInsertedRowCount;
		/**
		 * Row limit per transaction (non-DB2) and log-byte limit (DB2); 0 disables each.
		 */
		int maxTransactionSize;
		int maxTransactionSizeBytes;
		boolean usePreparedStmt;
		boolean useLoadStmt;
		boolean compressSQL;
		boolean useMerge;
		SQLName tableName;
		String []columns;
		String []keyColumns;
		IToText []columnConvertors;
		int []batchSizes;
		String insertSQLHeader;
		String insertSQLFooter;
		Map<Integer, String> stmts;
		Map<Integer, PreparedStatement> pstmts;
		
		{
            // Maps are created empty so blockInsertClose can read them for any mode.
            maxTransactionSize=0;
            maxTransactionSizeBytes=0;
            stmts=new HashMap<Integer, String>();
            pstmts=new HashMap<Integer, PreparedStatement>();
        }
		
		public void writeRow(PrintStream out, Object ...row) throws IToText.TransformerException{
			// Each value needs a convertor, so a row longer than the convertor array is rejected.
			if(row.length>this.columnConvertors.length){
				throw new IToText.TransformerException("Insufficient collumnConvertors size! expected:"+row.length+" got:"+this.columnConvertors.length);
			}
			out.print('(');
			for(int i=0;i<row.length;++i){
				if(i>0){
					out.print(',');
				}
				Object value=columnConvertors[i].toText(row[i]);
				// In load statements the whole VALUES list sits inside the quoted ADMIN_CMD
				// argument, so quotes are doubled again: 'it''s' becomes ''it''''s''.
				if(useLoadStmt && value instanceof String ){
				    // load values are embedded in the quoted admin_cmd argument
					value=((String) value).replaceAll("'", "''");
				}
				out.print(value);
			}
			out.print(')');
		}
	}

   
	
	public StringBuilder generateMergeRecordSQL(SQLName tableName, boolean overwrite, Object... row) throws SQLException {
		return generateMergeRecordSQL( tableName,  null, overwrite, row);
	}
	
	// Builds a one-row MERGE keyed on the primary key. With overwrite, matched rows get every
	// column updated; unmatched rows are inserted. Example for T(A,B) with key A: MERGE INTO T AS
	// T USING TABLE(VALUES (?,?)) D(A,B) ON T.A=D.A, then WHEN NOT MATCHED THEN INSERT (A,B)
	// VALUES (D.A,D.B).
	public StringBuilder generateMergeRecordSQL(SQLName tableName, String []columns, boolean overwrite, Object... row) throws SQLException {
		
		// Generated columns are left out, so the database fills them.
		if(columns==null){
		    columns = getTableColumns(tableName.getSchemaName(), tableName.getName(), true );		    
		}
		String []pk=getPrimaryKey(tableName);
		String cols=JoinArrayToStringMethod.joinArrayToString(",", columns);
		String dcols=JoinArrayToStringMethod.joinArrayToStringPrepend(",", "D.", columns);
		StringBuilder sb = new StringBuilder();
		
		sb.append("MERGE INTO ");
		sb.append(tableName);
		sb.append(" AS T USING TABLE(VALUES (\n");
		// One marker per column; the caller's row values bind to them in column order.
		sb.append(StringMethods.repeat("?", ",", columns.length)); 
		sb.append(")) D(");
		sb.append(cols);
		sb.append(")\n ON ");
		for (int i = 0; i < pk.length; i++) {
			if(i>0){
				sb.append(" and ");
			}
			sb.append("T.");
	 
			sb.append(pk[i]);
			sb.append("=");
			sb.append("D.");
			sb.append(pk[i]);
			sb.append("\n");			 
		}
		// Without overwrite only the insert branch exists, so existing rows are kept.
		if (overwrite) {
			sb.append("WHEN MATCHED THEN UPDATE SET\n");
			sb.append("(");
			sb.append(cols);
			sb.append(")=\n(");
			sb.append(dcols);
			sb.append(")\n");
		}
		sb.append("WHEN NOT MATCHED THEN INSERT\n(");
		sb.append(cols);
		sb.append(") VALUES \n(");
		sb.append(dcols);
		sb.append(")");
		return sb;
	}
	
	/**
	 * Merge table row using key(s)
	 * @param tableName
	 * @param overwrite - if true will overwrite the row if exists,
	 *                    otherwise the existing row is kept
	 * @param row
	 * @throws SQLException 
	 */
	public int mergeRecord(SQLName tableName, boolean overwrite,Object ...row) throws SQLException{
		// row supplies the marker values in column order.
		StringBuilder sb=generateMergeRecordSQL(tableName, overwrite , row);
		return sqlExec(sb.toString(),  row);
	}
	
    // headComment is placed in front of the SQL text, for example as a statement label.
    public int mergeRecord(String headComment, SQLName tableName, String []colNames, boolean overwrite,Object ...row) throws SQLException{
        StringBuilder sb=generateMergeRecordSQL(tableName, colNames, overwrite , row);
        return sqlExec(headComment + sb.toString(),  row);
    }

    
    // Like generateMergeRecordSQL, but the source is the query sql, whose result columns are
    // renamed to the target columns in order.
    public StringBuilder generateMergeFromQuerySQL(SQLName tableName, boolean overwrite , String sql, 
            String []columns, Object... params) throws SQLException {
        
        if(columns==null){
            columns = getTableColumns(tableName.getSchemaName(), tableName.getName(), true );           
        }
        String []pk=getPrimaryKey(tableName);
        String cols=JoinArrayToStringMethod.joinArrayToString(",", columns);
        String dcols=JoinArrayToStringMethod.joinArrayToStringPrepend(",", "D.", columns);
        StringBuilder sb = new StringBuilder();
        
        sb.append("MERGE INTO ");
        sb.append(tableName);
        // The query becomes the USING source named D.
        sb.append(" AS T USING (\n");
        sb.append(sql);
        sb.append(") D(");
        sb.append(cols);
        sb.append(")\n ON ");
        for (int i = 0; i < pk.length; i++) {
            if(i>0){
                sb.append(" and ");
            }
            sb.append("T.");
     
            sb.append(pk[i]);
            sb.append("=");
            sb.append("D.");
            sb.append(pk[i]);
            sb.append("\n");            
        }
        if (overwrite) {
            sb.append("WHEN MATCHED THEN UPDATE SET\n");
            sb.append("(");
            sb.append(cols);
            sb.append(")=\n(");
            sb.append(dcols);
            sb.append(")\n");
        }
        sb.append("WHEN NOT MATCHED THEN INSERT\n(");
        sb.append(cols);
        sb.append(") VALUES \n(");
        sb.append(dcols);
        sb.append(")");
        return sb;
    }

    
	// params bind the query's markers.
	public int mergeFromQuery(SQLName tableName, boolean overwrite , 
	        String querySQL, String [] columns,
	        Object... params) throws SQLException {

	    StringBuilder sb=generateMergeFromQuerySQL(tableName, overwrite , querySQL, columns);
        return sqlExec(sb.toString(),  params);
	}
	
	/**
	 * Merge table rows using the primary key
	 * @param tableName
	 * @param rows
	 * @param maxBatch number of rows inserted in single block 
	 * @throws SQLException 
	 */
	public void blockMerge(SQLName tableName, List<Object []> rows, int maxBatch) throws SQLException{
		// Merges with prepared statements, without load or compression; any failure aborts, and
		// the block state is closed in every case.
		String []columns = getTableColumns(tableName.getSchemaName(), tableName.getName(),true);
		String []pk=getPrimaryKey(tableName);
		blockInsertPrepare(tableName, columns, pk, maxBatch,0, true, false, false /*no comp*/, true /*use merge*/);
		try{
			blockInsert(tableName, rows, 0,rows.size(), false/*fail on error*/, false  /*fail on unique constraint errors*/, null);
			commit();
		}finally {
			blockInsertClose( tableName);
		}
	}	

		
	/**
	 * Call before blocking insert operations into specific table
	 * @param tableName  - table to insert to 
	 * @param columns - columns to populate (if null, the table's non-generated columns)
	 * @param maxBatch number of rows inserted in single block (use 0 to not specify)
	 * @param maxTranSize  transaction size (bytes for DB2, rows otherwise)
	 * @throws SQLException
	 */
	public void blockInsertPrepare( SQLName tableName, String []columns , 
			int maxBatch, int maxTranSize ) 
					throws SQLException {
		// Prepared-statement inserts with the primary key as match key, no load, no compression,
		// no merge.
		blockInsertPrepare( tableName, columns, null, maxBatch, maxTranSize, true, false, false, false);
	}
	/**
	 * @param name
	 * @return true if target table is column organized
	 * @throws SQLException
	 */
	public boolean isDB2ColumnOrganized(SQLName name) throws SQLException{		
		Object o=queryObject("select tableorg "
				+ "from syscat.tables where tabschema=? and tabname=?", 
				name.getSchemaName(), name.getName());
		if(o==null)return false;
		// TABLEORG 'C' marks a column-organized table.
		return ((String)o).equalsIgnoreCase("C");
	}
	
	/**
	 * Call before blocking insert operations: blockInsert() and blockInsertClose() into specific table
	 * @param tableName  - table to insert to 
	 * @param columns - columns to populate (if null, the table's non-generated columns)
	 * @param keyCols - key columns used to match rows on merge (if null, the primary key)
	 * @param maxBatch number of rows inserted in single block (use 0 to not specify)
	 * @param maxTranSize  transaction size (bytes for DB2, rows otherwise)
	 * @param usePreparedStmt - use prepared statements else generated SQL
	 * @param useLoad - use admin_cmd load (null: decided by table organization on DB2 BLU; never used outside DB2)
	 * @param useMerge - merge rows instead of inserting them
	 * @throws SQLException
	 */
	public void blockInsertPrepare( SQLName tableName, String []columns, String []keyCols,
			int maxBatch, int maxTranSize, 
			boolean usePreparedStmt, Boolean useLoad, 
			boolean compressSQL, boolean useMerge
			) 
			throws SQLException {

		// Preparing the same table again first closes the earlier state and its statements.
		if(batchInsertInfoCache.containsKey(tableName.toString())){
			blockInsertClose( tableName );
		}
		BlockInsertInfo bi=new BlockInsertInfo();
		bi.tableName=tableName;
		bi.usePreparedStmt=usePreparedStmt;
		bi.useMerge=useMerge;
		bi.compressSQL=compressSQL;
		// Generated columns are left out by default.
		bi.columns = columns!=null?columns:getTableColumns(tableName.getSchemaName(), tableName.getName(), true);
		// Key columns matter only for merges.
		bi.keyColumns= keyCols!=null? keyCols:getPrimaryKey(tableName);
		
		// maxTranSize counts log bytes on DB2, checked against unit-of-work log use, and rows
		// elsewhere.
		if(isDB2()){		
			bi.maxTransactionSizeBytes = maxTranSize;
		}else {
			bi.maxTransactionSize = maxTranSize;
		}
		/* Need to determine Insert type*/
		if(useLoad==null && isDB2BLU() && isDB2ColumnOrganized(tableName) ){
			// Load is chosen automatically only on DB2 when both the database default and this
			// table are column-organized.
			useLoad=true;			
		}
		// Load is never used outside DB2, even when requested.
		if(!isDB2()){
			useLoad=false;	
		}
		if(useLoad==null) useLoad=false;
		bi.useLoadStmt=useLoad;
		// Prepared mode builds one SQL text per batch size now; insertBlock prepares the
		// statements lazily.
		if(usePreparedStmt) {
			try {
			    if(bi.useMerge){
			        buildMapMergeSQL(tableName.getFQN(), bi.columns, bi.keyColumns, maxBatch, bi.stmts);
			    }else{
			        buildMapInsertPreparedStmts(tableName.getFQN(), bi.columns, maxBatch, bi.stmts);
			    }
			} catch (IOException e) {
				throw new SQLException(e);
			}
			// Sizes in descending order for getMinimalRowSetSize.
			bi.batchSizes=buildBatchInsertSizeMap(bi.stmts);
		}else{
			{
				if(useLoad){
					// Generated-SQL mode: header and footer wrap the literal rows. Load uses
					// ADMIN_CMD LOAD FROM a VALUES cursor.
					bi.insertSQLHeader="call admin_cmd('load from (values " ;					
				}else if(bi.useMerge){					
					// The merge header opens the VALUES source that the footer closes.
					bi.insertSQLHeader="MERGE INTO ";
					
					bi.insertSQLHeader += bi.tableName;
					bi.insertSQLHeader += " as T ";
					bi.insertSQLHeader += System.lineSeparator();
					bi.insertSQLHeader += " USING TABLE(VALUES ";
					bi.insertSQLHeader += System.lineSeparator();
				}else{					
					// Plain insert: INSERT INTO T (A,B) values followed by literal row tuples.
					bi.insertSQLHeader="INSERT INTO "+tableName+" ("+JoinArrayToStringMethod.joinArrayToString(",", bi.columns)+") values "; 					
				}
				bi.columnConvertors=new IToText[bi.columns.length];
				// DB2 literals use this instance's date and time formats, which detectDB2TSFormat
				// has checked against the server.
				if(isDB2()) {
				    for (int i = 0; i < bi.columns.length ; ++i) {
				        bi.columnConvertors[i]=new ObjectToSQLTextConvertorDB2(this);
				    }
				}else{
				    for (int i = 0; i < bi.columns.length ; ++i) {
	                    bi.columnConvertors[i]=new ObjectToSQLTextConvertorDefault();
	                }
				}
			}
			if(useLoad){
				// Example load statement for T: call admin_cmd('load from (values
				// (1,''a''),(2,''b'') ) OF CURSOR INSERT INTO T SET INTEGRITY PENDING CASCADE
				// IMMEDIATE ').
				bi.insertSQLFooter=" ) OF CURSOR INSERT INTO "+bi.tableName+" SET INTEGRITY PENDING CASCADE IMMEDIATE ')";
			}else if(bi.useMerge){
				// The merge footer has the same ON and insert clauses as buildMergeSQL.
				StringBuilder sb=new StringBuilder();
				sb.append(") D ");
				sb.append(System.lineSeparator());
				sb.append(" (");
				for (int i = 0; i < bi.columns.length; i++) {
			        if(i>0){
			            if (i % 5 == 0) {// wrap every 5 columns
	                        sb.append(System.lineSeparator());									
					    }
	                    sb.append(',');
			        }
			        sb.append(bi.columns[i]);
			    }
				sb.append(") ON ");
				if (!com.ibm.rlt.java.IsEmptyMethod.isEmpty(bi.keyColumns)) {
					for (int i = 0; i < bi.keyColumns.length; i++) {
						sb.append(System.lineSeparator());
						if (i > 0) {
							sb.append(" and ");
						}
						sb.append("T.");
						sb.append(bi.keyColumns[i]);
						sb.append("=");
						sb.append("D.");
						sb.append(bi.keyColumns[i]);
					}
				}
				sb.append(System.lineSeparator());
				sb.append(" WHEN NOT MATCHED THEN INSERT ");
				sb.append(System.lineSeparator());
				sb.append("VALUES (");
				for (int i = 0; i < bi.columns.length; i++) {
					if(i>0){
						sb.append(",");
					}
				    sb.append("D.");
				    sb.append(bi.columns[i]);
				}
				sb.append(")");
				bi.insertSQLFooter=sb.toString();		
			}
		}

		// The state stays cached until blockInsertClose or the next prepare for the same table.
		batchInsertInfoCache.put(tableName.toString(),bi);
	}



	/**
	 * converts values to DB2 SQL literals, using the date and time formats of
	 * the given DBAccess
	 */
	public static class ObjectToSQLTextConvertorDB2 implements IToText {
		/**
		 * Supplies the formatters; they are read at each conversion.
		 */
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
			// Time, Date and Timestamp are tested before java.util.Date because they extend it and
			// each has its own format.
			if (obj instanceof Time)
				return "'" + dba.timeFormatter.format((Time) obj) + "'";
			if (obj instanceof Date)
				return "'" + dba.dateFormatter.format((Date) obj) + "'";
			if (obj instanceof Timestamp)
				return "'" + dba.timeStampFormatter.format((Timestamp) obj) + "'";
			if (obj instanceof java.util.Date)
				return "'" + dba.timeStampFormatter.format((java.util.Date) obj) + "'";
			// Numbers and other values print as their text.
			return String.valueOf(obj);
		}
	}


	// Removes the table's state and closes its prepared statements; generated-SQL state holds no
	// statements.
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

	// -803 is the DB2 error code this treats as a unique constraint violation; other databases
	// return false.
	public boolean isUniqueConstraintViolationException(SQLException e) {
		if (isDB2() && e.getErrorCode() == -803)
			return true;
		return false;
	}

	// -964 is the DB2 error code this treats as a full transaction log.
	public boolean isLogFullError(SQLException e) {
		if (isDB2() && e.getErrorCode() == -964)
			return true;
		return false;
	}

	public Timestamp getCurrentServerTimestamp() throws SQLException {
		return (Timestamp) queryObject("values (current_timestamp)");
	}

	// True between blockInsertPrepare and blockInsertClose for the table.
	public boolean isBlockInsertPrepared(SQLName name) {
		return batchInsertInfoCache.containsKey(name.getFQN());
	}

	// Largest log space used by this application's units of work, read through
	// MON_GET_UNIT_OF_WORK.
	public long getDB2CurrentMaxUOWUsedLogSpace() throws SQLException {
		return queryLongObject(
				"select max(UOW_LOG_SPACE_USED) from table(sysproc.mon_get_unit_of_work(mon_get_application_handle(),-2))");
	}

	// Requires blockInsertPrepare for the same table; a count of 0 means all rows.
	public int blockInsert(SQLName tableName, List<Object[]> rows, int from, int count, boolean noFail,
			boolean ignUniqConstraintErrs, List<Object[]> errors) throws SQLException {
		BlockInsertInfo bi = batchInsertInfoCache.get(tableName.getFQN());
		if (bi == null)
			throw new SQLException("Unprepared block inert. Please use prepareBlockInsert method to prepare it first!");
		return insertRowsBlock(bi, rows, from, count, noFail, ignUniqConstraintErrs, errors, 0);
	}

	// With noFail, each block runs under a savepoint. On failure it is rolled back and split in
	// halves recursively until single bad rows are isolated, which are skipped, ignored as
	// duplicates, or added to errors. Binding errors are never split. After each block the
	// transaction counters grow, and a commit is issued once the row or log limit is exceeded.
	private int insertRowsBlock(BlockInsertInfo bi, List<Object[]> rows, int from, int count, boolean noFail,
			boolean ignUniqConstraintErrs, List<Object[]> errors, int callDepth) throws SQLException {
		int rowcount = 0;
		long start = System.currentTimeMillis();
		// The autocommit state at entry is restored at depth 0.
		boolean oldAutocommit = getDatabaseConnection().getAutoCommit();
		boolean infoLogable = LogMethod.isInfoLoggable();
		// Only the outermost call changes autocommit and resolves count 0 to all rows.
		if (callDepth == 0) {
			if (noFail && oldAutocommit)
				setAutocommit(false);
			// A savepoint needs a transaction, so autocommit is switched off for noFail runs.
			if (count == 0)
				count = rows.size();
			if (infoLogable)
				LogMethod.info("Start inserting block rowset count:", count);
		}
		// The savepoint lets a failed block be undone without losing earlier rows of the
		// transaction.
		java.sql.Savepoint sp = noFail ? getDatabaseConnection().setSavepoint() : null;
		try {
			// The insert path follows from the prepared mode: prepared statements, a generated
			// merge, or a generated insert.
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
			// Binding errors are data errors of this code path and are not split further.
			if (e instanceof BlockInsertPrepareException)
				throw e;
			if (sp != null)
				getDatabaseConnection().rollback(sp);
			else
				rollback();
			// A single failing row ends the recursion: it is logged, then ignored as a duplicate,
			// added to errors, or dropped with a warning.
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
				// Example: 10 rows with a bad row at offset 7 split into 5+5; the first 5 go in,
				// the second 5 split into 2+3, then 3 into 1+2, leaving offset 7 alone as the
				// error row.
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
		// The row limit applies outside DB2; the DB2 check below uses log bytes.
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
		// Writes the header, literal rows and footer into one statement and executes it.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream out;
		// With compression, the text is gzipped and run by a server procedure.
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
			// Rows are separated by ',' and a line break.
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
		out.close();
		if (bi.compressSQL)
			return execGzipCompressedSQL(bout.toByteArray());
		// The full SQL text is logged only with secure logging off.
		if (!securelog && LogMethod.isInfoLoggable())
			LogMethod.info(bout.toString());
		return execSQL(bout.toString());
	}

	/**
	 * merges count rows starting at from with one SQL statement
	 */
	public int mergeBlock(BlockInsertInfo bi, List<Object[]> rows, int from, int count) throws SQLException {
		// Same assembly as insertBlock, with the merge header and footer.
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
		out.close();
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
		// Sends gzipped SQL text as a BLOB to SYSTOOLS.EXEC_COMPRESSED_SQL, which runs it on the
		// server.
		Blob b = getDatabaseConnection().createBlob();
		b.setBytes(1L, sql);
		// The second parameter is the output that holds the returned count.
		Object[] result = execPreparedCallSimple("SYSTOOLS.EXEC_COMPRESSED_SQL", b, null);
		return (Integer) result[1];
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

	// Generates 'call proc(?,...)' with one marker per argument; out parameters are registered
	// from the statement metadata.
	public Object[] execPreparedCallSimple(String procFqn, Object... params) throws SQLException {
		return execPreparedCallSQL(generateSQLProcCall(procFqn, params.length), params);
	}

	public Object[] execPreparedCallSQL(String sql, Object... params) throws SQLException {
		return execPreparedCallSQL(sql, false, params);
	}

	// Binds the parameters, registers out parameters, executes unless read-only, and returns the
	// out values in parameter order, or null when read-only. The statement is left open when
	// db2UDF is set.
	public Object[] execPreparedCallSQL(String sql, boolean useStrings, Object... params) throws SQLException {
		writeStartSQLReport(sqlSrcId, false, null, sql);
		CallableStatement st = null;
		Connection con = getDatabaseConnection();
		Object[] r = null;
		try {
			st = con.prepareCall(sql);
			prepareStatementParams(st, useStrings, params);

			// In read-only mode the call is prepared but not executed.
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

	// Returns the output parameter values first, then each result set as a list of rows, with name
	// and type rows as requested. simulate skips execution, and a failure while reading result
	// sets is only logged. ignoreException makes the end report record the error message only.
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

				// getMoreResults walks through every result set the call returned.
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

	// Returns the first row, an all-null array of the right width when there is none, or null
	// without a result set.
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

	// Reads all rows, turning CLOBs into strings and BLOBs into byte arrays, so the data outlives
	// the statement.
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
								row[i] = ReadStreamToString.readStreamToString(((Clob) row[i]).getCharacterStream());
							} catch (IOException e) {
								if (LogMethod.isSevereLoggable())
									LogMethod.severe("Unable to load Clob [", i, "]");
							}
						else if (row[i] instanceof Blob)
							try {
								Blob blob = (Blob) row[i];
								// The byte array is sized from the BLOB length and filled from its
								// stream.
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

	// True for statements that change data, schema or session state, per DDL_DML_SQL_REX.
	public static boolean isDDLDMLSQLStatement(String sql) {
		sql = stripSQLComments(sql);
		Matcher m = DDL_DML_SQL_REX.matcher(sql);
		return m.matches();
	}

	// True for data changes and transaction control only.
	public static boolean isDMLSQLStatement(String sql) {
		sql = stripSQLComments(sql);
		Matcher m = DML_SQL_REX.matcher(sql);
		return m.matches();
	}

	// Writable means DDL/DML or a CALL to ADMIN_CMD, exactly what read-only mode skips.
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
		// Runs a script file against an alias, printing statement count, error count and time to
		// the UI error stream.
		long start = System.currentTimeMillis();
		DBAccess dba = new DBAccess(alias);
		dba.setUiSession(_ui);
		dba.setReadOnly(simulate);
		dba.setTraceSQLStatements(traceStmts);
		int[] stats = new int[2];
		try {
			dba.execDDLSQL(ddl, stripComments, stats);
			// Errors are counted per statement, not thrown; any error fails the whole run at the
			// end.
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
		// The stream is closed in every case; the file path serves as source id.
		FileInputStream fin = new FileInputStream(src);
		try {
			execDDLSQL(fin, src.getPath(), stripComments, stats);
		} finally {
			fin.close();
		}
	}

	public void execDDLSQL(String src, String srcName, boolean stripComments, int[] stats) throws Exception {
		// Uses the platform default charset for the bytes.
		execDDLSQL(new ByteArrayInputStream(src.getBytes()), srcName, stripComments, stats);
	}

	public void execDDLSQL(InputStream src, String srcName, boolean stripComments, int[] stats) throws Exception {
		execDDLSQL(src, srcName, stripComments, null, stats);
	}

	

	




	
	/**
	 * Execute SQL from a list of DDL statements in the resource.
	 * Massages the statements properly to allow for comments
	 * 
	 * @param srcResourceName
	 * @param loader
	 * @param stripComments - strip SQL comments before splitting the statements
	 * @param params - params to be used for macro replacement in DDL stmt
	 * @return stats: 0:total attempted, 1:skipped (because an error ocurred)
	 * @throws Exception
	 */
	public int[] execDDLSQLFromResource(String srcResourceName, Object loader, 
			boolean stripComments, Map<String, String> params) throws Exception
		{
		// stats[0] counts attempted statements, stats[1] failed ones.
		int stats [] = new int [2];
		InputStream src=GetResourceAsStreamMethod.getResourceAsStream(srcResourceName, loader);
		if(src == null)
			throw new IOException("Unable to load resource:"+srcResourceName);
		try{
			execDDLSQL(src, srcResourceName, stripComments, params, stats);
			return stats;
		}finally{
			if(src!=null)src.close();
		}
	}
	
	

	/**
	 * Execute SQL from a list of DDL statements. Massages the statements properly
	 * to allow for comments
	 * @param src
	 * @param srcName
	 * @param stripComments - strip SQL comments before splitting the statements
	 * @param params - params to be used for macro replacement in DDL stmt
	 * @param stats - filled with 0:total attempted, 1:skipped (because an error ocurred)
	 * @throws Exception
	 */
	public void execDDLSQL(InputStream src, String srcName, 
			boolean stripComments, Map<String, String> params, int[] stats) throws Exception
		{
		// srcName is the source id in the trace while running and is cleared afterwards.
		sqlSrcId=srcName;
		try{
			// Statements are split by loadSQL, with macros replaced from params.
			String stmts [] = loadSQL(src, stripComments, params);
			if( stmts.length > 0 ) {
				for(String sql : stmts) 
					{
					if( IsEmptyMethod.isEmpty(sql) )continue;
					// A failing statement only increments stats[1]; the rest still run.
					try{
						stats[0] ++ ;
						execSQL(sql);
						}catch(SQLException x) {
							stats [1] ++ ;
						}
				}
			}
		}finally {
			sqlSrcId=null;
		}
	}

	
	
	
	


	public static  String stripSQLComments(String sql){
		Matcher m= sqlCommentPattern.matcher(sql);
		sql=m.replaceAll("");
		// Block comments go first, so a -- inside a block comment cannot cut a line.
		m= sqlLineCommentPattern.matcher(sql);
		sql=m.replaceAll("");
		return sql.trim();
	}

	
	public static String[] loadSQL(InputStream sis, boolean stripComments) throws IOException {
		return loadSQL( sis, stripComments, null);
	}
	
	// The default delimiter here is ';'.
	public static String[] loadSQL(String resourceName, Object ref, boolean stripComments, Map<String, String> params) throws IOException {
		return loadSQL(resourceName, ref, stripComments, ";", params);
	}
	
	/**
	 * Replace the defaultDelim by magic pattern inside the DDL script 
	 * @param resourceName
	 * @param ref
	 * @param stripComments
	 * @param stmtDelimDefault
	 * @param params
	 * @return  lsit of SQL statements
	 * @throws IOException
	 */
	public static String[] loadSQL(String resourceName, Object ref, boolean stripComments, String stmtDelimDefault, Map<String, String> params) throws IOException {
		// Returns null when the resource cannot be found.
		InputStream sis=GetResourceAsStreamMethod.getResourceAsStream(resourceName, ref);
		if(sis!=null){
			return loadSQL(sis, stripComments, stmtDelimDefault, params);
		}
		return null;
	}
	
	public static String[] loadSQL(InputStream sis, boolean stripComments, Map<String, String> params)  throws IOException {
		return loadSQL(sis, stripComments, ";", params);
	}
	
	/*
	 * DDL loading
	 * */
	public static String[] loadSQL(InputStream sis, boolean stripComments, String stmtDelimDefault, Map<String, String> params) throws IOException {
		if(sis==null){
			throw new IOException("No input stream!");
		}
		String data=ReadStreamToString.readStreamToString(sis);
		if (params!=null){
			try {
				data=StringMacroProcess.stringMacroProcess(data, params);
			} catch (Exception e) {
				throw new IOException(e);
			}
		}

		String delim[] = new String[]{stmtDelimDefault};
		Pattern p = getDelimPattern(data, delim);
		
		if(stripComments)
			data=stripSQLComments(data);
		data=data.trim();
		
		String [] stmts = p.split(data);
		
		for( int i = 0; i < stmts.length; i++ ){
			Matcher m = p.matcher(stmts[i]); 
			stmts[i] = m.replaceAll("");
			stmts[i] = stmts[i].trim();
			if(delim[0] != null && stmts[i].endsWith(delim[0]))
				stmts[i] = stmts[i].substring(0, stmts[i].length() - 1 );
			stmts[i] = stmts[i].trim();
		}
		return stmts;
	}
	
	/**
	 * Look for optimum delim pattern
	 * 
	 * @param data
	 * @param delim - in: default delim, out: the delim in use
	 * @return pattern built from the delim declared by the marker in the data,
	 * otherwise from delim[0] (which falls back to @)
	 */
	public static Pattern getDelimPattern( String data, String[] delim)  {
		Matcher m=delimMarkerPattern.matcher(data);
		if(m.find()){
			Matcher dm=sqlDelim.matcher(m.group());
			if(dm.find()){
				delim[0]=dm.group();
				Pattern p=Pattern.compile(delim[0]+"\\s+?");
				LogMethod.info("Detected SQL Stmt delim:"+delim[0]);
				return p;
			}
		}
		if( delim [0] == null ) {
			delim[0] = "@";
			LogMethod.info("No SQL delim detected, using default:@");
		}
		//The fallback delim 
		return  Pattern.compile(delim[0]+"\\s+?");
	}
	

	public  int execSQLStmt(String sql) throws SQLException {
		int uc=-1;
		Connection con=getDatabaseConnection();
		boolean execute=isReadOnly() ? ! isWriteableSQLStatement(sql):true;
		Statement st=null;
		int retryCount=0;
		long retryTimoutMS=1000;
		while(true)
		{
			
			try {
				writeStartSQLReport(sqlSrcId, true, null, sql);
				long start=System.currentTimeMillis();
				st=con.createStatement();
				LogMethod.info("#$#$ DBAccess using Statement impl:", st.getClass().getName());
				lastExecPrepareTimeMS=System.currentTimeMillis()-start;
				if(execute){
					start=System.currentTimeMillis();
					st.execute(sql); 
					lastExecExecTimeMS=System.currentTimeMillis()-start;
					uc=st.getUpdateCount();
					LogMethod.info("Rows modified count:", uc);
				}
				writeEndSQLReport(sqlSrcId, sql, true, false, null);
				return uc;
			} catch (SQLException e) {
				LogMethod.warning("Exec Error:", GetFullExceptionMessageMethod.getFullExceptionMessage(e));
				int maxRetries=getMaxRetryCount(e);
				if(retryCount < maxRetries){
					LogMethod.warning("UI:Retry:", retryCount, " out of ", maxRetries, " in ms:", retryTimoutMS);
					SleepMethod.sleep(retryTimoutMS);
					retryCount++;
				}else{
					writeEndSQLReport(sqlSrcId, sql, true, false, e);
					throw e;
				}
			} finally {
				if(!db2UDF)
					{
					if(st!=null)
						try{st.close();}catch(SQLException ignore){}
					}
			}
		}
	}

	public int sqlExec(String sql, Object... params) throws SQLException {
		return sqlExec(sql, false,params);
	}
	
	public int sqlExec(String sql, boolean useStrings, Object... params) throws SQLException {
		int uc=-1;
		Connection con=getDatabaseConnection();
		lastExecPrepareTimeMS=0;
		lastExecExecTimeMS=0;
		
		PreparedStatement sp= null;
		
		boolean execute=readOnly ? ! isWriteableSQLStatement(sql): true;

		try {
			writeStartSQLReport(sqlSrcId, true, null, sql);
			long start=System.currentTimeMillis();
			if(SQL_CALL_PATTERN.matcher(sql).matches()){
				sp=con.prepareCall(sql);
			}else{
				sp=con.prepareStatement(sql);
			}
			prepareStatementParams(sp, useStrings, params);			
			if(execute)sp.execute();
			lastExecExecTimeMS=System.currentTimeMillis()-start;
			uc=sp.getUpdateCount();
			LogMethod.info("Rows modified count:", uc);
			writeEndSQLReport(sqlSrcId, null, true, false, null);
			return uc;
		} catch (SQLException e) {
			writeEndSQLReport(sqlSrcId, null, true, false, e);
			CloseMethod.closeObject(sp);
			throw e;
		} finally {
			if(!db2UDF)
				{
				if(sp!=null)
					try{sp.close();}catch(SQLException ignore){}
				}
		}		
	}

	public void sendXML(String procName, String xmlData) throws SQLException {
		
		Connection con=getDatabaseConnection();

		String callString="call "+procName+"(?)";
		writeStartSQLReport(sqlSrcId, false, null, callString);

		CallableStatement cs=null;
		SQLXML xml=null;

		if(xmlData!=null){
			xml=con.createSQLXML();
			xml.setString(xmlData);
		}
		
		try {
			cs=con.prepareCall(callString);
			if(!securelog)LogMethod.info("Input XML:\n", xmlData);
			cs.setSQLXML(1, xml);
			if ( ! readOnly ) 
				cs.execute();
			writeEndSQLReport(sqlSrcId, null, false, false, null);
		} catch (SQLException e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw e;
		}catch (Exception e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw new SQLException(e);
		} finally {
			if(!db2UDF)
				{
				if(cs!=null)
					try{cs.close();}catch(SQLException ignore){}
				}
		}		
	}

	public void getExecXML(String procName,ContentHandler handler) throws SQLException {
		String callString="call "+procName+"(?)";
		writeStartSQLReport(sqlSrcId, false, null, callString);

		Connection con=getDatabaseConnection();

		CallableStatement cs=null;
		SQLXML xml=null;

		try {
			cs=con.prepareCall(callString);
			cs.registerOutParameter(1, Types.SQLXML);
			cs.execute();
			xml=cs.getSQLXML(1);
			if(xml!=null){
				if(LogMethod.isInfoLoggable())LogMethod.info("Received XML");
				parseXML(xml.getSource(SAXSource.class),handler);
			}
			writeEndSQLReport(sqlSrcId, null, false, false, null);
		} catch (SQLException e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw e;
		}catch (Exception e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw new SQLException(e);
		} finally {
			if(!db2UDF)
				{
				if(cs!=null)
					try{cs.close();}catch(SQLException ignore){}
				}
		}		
	}

	public void sendGetExecXML(String procName,String xmlData,ContentHandler handler) throws SQLException {
		Connection con=getDatabaseConnection();
		String callString="call "+procName+"(?)";
		writeStartSQLReport(sqlSrcId, false, null, callString);

		CallableStatement cs=null;
		SQLXML xml=null;

		if(xmlData!=null){
			xml=con.createSQLXML();
			xml.setString(xmlData);
		}
		
		try {
			cs=con.prepareCall(callString);
			if(LogMethod.isInfoLoggable())LogMethod.info("xml=",xmlData);
			cs.setSQLXML(1,xml);
			cs.registerOutParameter(1, Types.SQLXML);
			cs.execute();
			xml=cs.getSQLXML(1);
			if(xml!=null){
				if(LogMethod.isInfoLoggable())LogMethod.info("Received XML");
				parseXML(xml.getSource(SAXSource.class),handler);
			}
			writeEndSQLReport(sqlSrcId, null, false, false, null);
		} catch (SQLException e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw e;
		}catch (Exception e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw new SQLException(e);
		} finally {
			if(!db2UDF)
				{
				if(cs!=null)
					try{cs.close();}catch(SQLException ignore){}
				}
		}		
	}
	
	/**
	 * Self contained method which returns all the possible data
	 * in SQL statement: results and OUT parameters.
	 * Return list consists of an array where the 0 element contains out parameters
	 * and following array of objects contains returned result sets
	 * @param sql
	 * @param params
	 *  @return list of result set arrays  and 0th element is OUT parameters
	 */
	public List<List<Object[]>> queryByProcGeneric(String sql, Object... params) throws SQLException {
		
		writeStartSQLReport(sqlSrcId, false, null, sql);
		List<List<Object[]>> results= new ArrayList<List<Object[]>>();
		List<Object[]> result = null;
		Object[] outParams = null;
		Object obj = null;
		ResultSet rs=null;
		CallableStatement st=null;
		ParameterMetaData pm = null;
		Connection con= getDatabaseConnection();

		try{
			writeStartSQLReport(sqlSrcId, false, null, sql);
			st=con.prepareCall(sql);
			prepareStatementParams(st, false, params);
			pm=st.getParameterMetaData();
			st.execute();

			outParams = new Object[pm.getParameterCount()];
			result = new ArrayList<Object[]>();
			result.add(outParams);
			results.add(result);
		
			for(int i=0; i<pm.getParameterCount(); i++){
				int mode=pm.getParameterMode(i+1);
				if(mode==ParameterMetaData.parameterModeOut|| mode==ParameterMetaData.parameterModeInOut){
					obj=st.getObject(i+1);
					if(obj instanceof ResultSet){
						rs=(ResultSet) obj;
						if(rs!=null){
							result=ResultSetToListObjectArray.resultSetToListObjectArray(rs, false,false/*types*/);
							results.add(result);
							LogMethod.info("New result set:\n",listRSToString(result));
						}
					}else {
						outParams[i] = st.getObject(i+1);			
					}
				}
			}
			writeEndSQLReport(sqlSrcId, null, false, false, null);
			if(LogMethod.isInfoLoggable())LogMethod.info("Output params:\n",listRSToString(results.get(0)));
			return results;
		} catch (SQLException e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw e;
		}finally{
			if(rs!=null)
				try{rs.close();}catch(SQLException ignore){}
			if(!db2UDF) 
				if(st!=null)
					try{st.close();}catch(SQLException ignore){}
		}
	}
	
	public PreparedStatement prepareStatement(String sql, Object... params) throws SQLException{
		return prepareStatement(sql, false, params);
	}
	
	
	/**
	 * Return a a created Prepared Statement with set parameters
	 * @param sql
	 * @param params
	 * @return a SQL statement
	 * @throws SQLException
	 */
	public PreparedStatement prepareStatement(String sql, boolean useStrings, Object... params) throws SQLException{
		PreparedStatement st=getDatabaseConnection().prepareStatement(sql);
		prepareStatementParams(st, useStrings, params);
		return st;
	} 
	
	/**
	 * Replace the ${ref} patterns in the sql statement with the "?" and then output
	 * parameters will be collected in the order of appearance in the named hashmap
	 * @param sql
	 * @param params
	 * @return [String sql, Object[]paramas
	 * @throws SQLException
	 */
	public Object[] convertMacroSQLToPositionalPreparedSQL(String sql, Map<String,Object> params) throws SQLException{
	  Object[]r = new Object[2];
	  
	  if(ReplaceMacroStringMethod.containPattern(sql)) {
		
		List<String> keys = ReplaceMacroStringMethod.getMacroKeysList(sql);
		Map<String, String> prm=new HashMap<String,String>();
		for(String key : params.keySet()) {
			prm.put(key,"?");
		}
		try{
			LogMethod.info("SQL before macro repalce:",sql);
			sql=ReplaceMacroStringMethod.replaceMacroStringMethod(sql,prm);
			}catch(ReplaceMacroStringMethod.MissingMacroParameter e) {
				throw new SQLException(e);
			}
		Object[] pa=new Object[keys.size()];
		for(int i=0; i < pa.length; i++){
			pa[i]=params.get(keys.get(i));
		}
		r[0] = sql ; r[1] = pa;
	 }else{
		 throw new SQLException("No macro parameters found in the SQL statement:"+sql);
	 }
	 return r;
	}
	
	public PreparedStatement prepareStatement(String sql, Map<String,Object> params) throws SQLException{
		Object [] a = convertMacroSQLToPositionalPreparedSQL(sql, params);
		return prepareStatement((String)a[0],(Object[])a[1]);
	}

	/**
	 * Populate prepared statement. Register all the out parameters for the stored proc if the statement is callable
	 * @see CallableStatement#execute()
	 * @param st
	 * @param params
	 * @throws SQLException
	 */
	public void prepareStatementParams(PreparedStatement st, boolean useStrings, Object... params) throws SQLException {
		CallableStatement cs=(st instanceof CallableStatement ? (CallableStatement) st: null);
		ParameterMetaData pm=null;
		
		pm=cs != null ? cs.getParameterMetaData():st.getParameterMetaData();
		int pmCount=pm.getParameterCount();
		Object pv=null;
		try {	
			if(LogMethod.isInfoLoggable())LogMethod.info("Setting the input up parameters for the call");
			int i,j;
			for(i=0,j=1; i<pmCount; i++, j++){
				int mode = pm.getParameterMode(j);
				if(mode==ParameterMetaData.parameterModeIn || mode==ParameterMetaData.parameterModeInOut){
					if(params!=null && i<params.length){
						pv=params[i];
						LogMethod.info("Set param["+j+"]="+pv);
						if(pm.getParameterType(j)==Types.ARRAY){
							st.setArray(j, con.createArrayOf(pm.getParameterTypeName(j), (Object[]) pv));
						}
						else if (pm.getParameterType(j)==Types.BLOB){
							if(pv instanceof File){
								long lobLength=((File) pv).length();
								st.setBlob(i + 1, new FileInputStream((File)pv), lobLength);
							}
							else if(pv instanceof byte[]) {
								st.setObject(i + 1, pv );
							}
							else if(pv instanceof Blob) {
								st.setObject(i + 1, pv );
 							}else{
								st.setObject(i + 1, pv);
							}
						}else if (pm.getParameterType(j)==Types.CLOB){
							if(pv instanceof File){
								long lobLength=((File) pv).length();
								st.setClob(i + 1, new FileReader((File)pv), lobLength);
							}else{
								st.setObject(i + 1, pv);
							}
						} else if( pm.getParameterType(j)==Types.BINARY || pm.getParameterType(j) == Types.VARBINARY ){
							if( pv instanceof byte[] )
								st.setBytes(i + 1, (byte[])pv );
							else st.setBytes(i + 1, pv.toString().getBytes() );
						} else{
							if(useStrings && pv instanceof String )st.setString(i+1,(String) pv);
							else st.setObject(i + 1, pv);
						}
					}else{
						st.setObject(i + 1, null);
					}
				}
			}
			
			//set the out params
			if(cs!=null){
				for(int i1=0; i1<pmCount; i1++){
					int mode = pm.getParameterMode(i1+1);
					if(mode==ParameterMetaData.parameterModeOut || mode==ParameterMetaData.parameterModeInOut){
						int CURSOR_TYPE_ID=-100008; // driver specific cursor type id
						if(pm.getParameterType(i1+1) == Types.OTHER){
							if(LogMethod.isInfoLoggable())LogMethod.info("Register out param[",i1+1,"] as ", pm.getParameterTypeName(i1+1), " param type id:",CURSOR_TYPE_ID);
							cs.registerOutParameter(i1+1,CURSOR_TYPE_ID);
						}else{
							if(LogMethod.isInfoLoggable())LogMethod.info("Register out param[",i1+1,"] as ", pm.getParameterTypeName(i1+1), " param type id:",pm.getParameterType(i1+1));
							cs.registerOutParameter(i1+1, pm.getParameterType(i1+1));
						}
					}
				}
			}
		}catch (IOException x) {
			throw new SQLException(x);
		}
	}
	
	/**
	 * This method can severely underperform as it increases complexity
	 * of interpreting the LOB data.
	 * 
	 * Returns the raw object values, or for BLOB/CLOB values the byte[]/String
	 * content when the matching param is a byte[]/String; a File param receives
	 * the LOB content instead
	 * @param names
	 * 
	 * @param types
	 * @param params
	 * @return the output parameter values
	 * @throws SQLException
	 */
	public static Object[] getOutputParameters(CallableStatement st, boolean names, boolean types, Object... params) throws SQLException {
		Object obj=null;
		ParameterMetaData pm=st.getParameterMetaData();
		String[] paramNames = new String[getOutputParamCount(pm)];
		Object[] outParams = new Object[getOutputParamCount(pm)];
		for(int i=0, j=0; i<pm.getParameterCount(); i++){
			int mode = pm.getParameterMode(i+1);
			if(mode==ParameterMetaData.parameterModeOut || mode==ParameterMetaData.parameterModeInOut){
				paramNames[j]="P"+(i+1);
				
				try{
					obj=st.getObject(i+1);
					
					if(obj instanceof Blob){
						if(params.length>i){
							if( params[i] instanceof File ){
								if(LogMethod.isInfoLoggable())LogMethod.info("Saving parameter[",i, "] to file:",params[i]);
								Files.copy(((Blob) obj).getBinaryStream(), ((File)params[i]).toPath(),StandardCopyOption.REPLACE_EXISTING);
							}else if( params[i] instanceof byte[] ) {
								outParams[j]=((Blob) obj).getBytes(1, (int) ((Blob) obj).length() /* load the whole thing*/);
							}else{
								outParams[j]=obj;
							}
						}else{
							outParams[j]=obj;
						}
						
					}else if (obj instanceof Clob) {
						if(params.length>i){
							if( params[i] instanceof File ){
								if(LogMethod.isInfoLoggable())LogMethod.info("Saving parameter[",i, "] to file:",params[i]);
								Files.writeString(((File)params[i]).toPath(), ((Clob) obj).getSubString(1, (int) ((Clob) obj).length()));
							}else if( params[i] instanceof String ) {
								outParams[j]=((Clob) obj).getSubString(1, (int) ((Clob) obj).length() /* load the whole thing*/);
							}else{
								outParams[j]=obj;
							}
						}else{
							outParams[j]=obj;
						}
					}else	if(obj instanceof ResultSet){
						outParams[j] = ResultSetToListObjectArray.resultSetToListObjectArray((ResultSet)obj, names, types);
					}else{
						outParams[j]=obj;
					}
				}catch (Exception x) {
					if(LogMethod.isWarningLoggable())LogMethod.warning("Unable to retrieve parameter[",i,"] value", x);
				}
				j++;
			}
		}
		return outParams;
	}

	static int getOutputParamCount(ParameterMetaData pm) throws SQLException{
		int cnt = 0;
		for(int i=0; i<pm.getParameterCount(); i++){
			int mode = pm.getParameterMode(i+1);
			if(mode==ParameterMetaData.parameterModeOut || mode==ParameterMetaData.parameterModeInOut)cnt++;
		}
		return cnt;
	}
	




	public Object[] querySingleRowByProcGeneric(String procName, Object... params) throws SQLException
	{
		String sql=generateSQLProcCall(procName,params.length+1);
		writeStartSQLReport(sqlSrcId,false,null,sql);
		CallableStatement st=null;
		ResultSet rs=null;
		Connection con=getDatabaseConnection();
		try
		{
			 st=con.prepareCall(sql);
			 if (LogMethod.isInfoLoggable()) LogMethod.info("Setting the input up parameters for the call");
			 for (int i=0;i<params.length;i++)
			 {
				 if (LogMethod.isInfoLoggable()) LogMethod.info("Set param[",(i+1),"]=",securelog?"--removed--":params[i]);
				 st.setObject(i+1,params[i]);
			 }
			 if (LogMethod.isInfoLoggable()) LogMethod.info("Register param[",(params.length+1),"]=CURSOR");
			 // driver-specific JDBC type id for cursor out parameters
			 int CURSOR_TYPE_ID=-100008;
			 st.registerOutParameter(params.length+1, CURSOR_TYPE_ID);
			 st.execute();

			 rs=(ResultSet)st.getObject(params.length+1);
			 Object[] r= readResultRow(rs);
			 writeEndSQLReport(sqlSrcId,null,false,false,null);
			 return r;
		}
		 catch (SQLException e)
		 {
			 writeEndSQLReport(sqlSrcId,null,false,false,e);
			 throw e;
		 }
		 finally
		 {
			 if (rs!=null)
				 try { rs.close(); } catch (SQLException e) {}
			 if (!db2UDF)
				if (st!=null)
					try { st.close(); } catch (SQLException e) {}
		 }
	}

	public static String generateSQLProcCall(String name, int paramCount)
	{
		StringBuilder sb=new StringBuilder();
		sb.append("call ");
		sb.append(name);
		sb.append('(');
		for(int i=0;i<paramCount;i++)
		{
			if (i>0)
				sb.append(',');
			sb.append('?');
		}
		sb.append(')');
		return sb.toString();
	}

	public List<List<Object[]>> queryByProcGenericXML(String sql, Object... params) throws SQLException
	{
		writeStartSQLReport(sqlSrcId,false,null,sql);
		List<List<Object[]>> results=new ArrayList<List<Object[]>>();
		List<Object[]> result=null;
		Object[] outParams=null;
		Object obj=null;
		CallableStatement st=null;
		ParameterMetaData pm=null;
		ResultSet rs=null;
		Connection con=getDatabaseConnection();
		try
		{
			if (LogMethod.isInfoLoggable()) LogMethod.info("Preparing SQL:",sql);
			st=con.prepareCall(sql);
			pm=st.getParameterMetaData();

			if (LogMethod.isInfoLoggable()) LogMethod.info("Setting the input up parameters for the call");
			for (int i=0;i<params.length;i++)
			{
				int mode=pm.getParameterMode(i+1);
				if (mode==ParameterMetaData.parameterModeIn || mode==ParameterMetaData.parameterModeInOut)
				{
					if (LogMethod.isInfoLoggable()) LogMethod.info("Set param[",(i+1),"]=",securelog?"--removed--":params[i]);
					st.setObject(i+1,params[i]);
				}
			}
	        for (int i = 0; i < pm.getParameterCount(); i++)
	        {
	        	int mode=pm.getParameterMode(i+1);
				if (mode==ParameterMetaData.parameterModeOut || mode==ParameterMetaData.parameterModeInOut)
				{
					 // driver-specific JDBC type id for cursor out parameters
					 int CURSOR_TYPE_ID=-100008;
					 if (pm.getParameterType(i+1)==Types.OTHER)
					 {
						 if (LogMethod.isInfoLoggable()) LogMethod.info("Register out param[",(i+1),"] as ",pm.getParameterTypeName(i+1)," param type id:",CURSOR_TYPE_ID);
						 st.registerOutParameter(i+1, CURSOR_TYPE_ID);
					 }
					 else
					 {
						 if (LogMethod.isInfoLoggable()) LogMethod.info("Register out param[",(i+1),"] as ",pm.getParameterTypeName(i+1)," param type id:",pm.getParameterType(i+1));
						 st.registerOutParameter(i+1, pm.getParameterType(i+1));
					 }
				}
	        }

	        st.execute();

	        outParams=new Object[pm.getParameterCount()];
	        result=new ArrayList<Object[]>();
	        result.add(outParams);
	        results.add(result);
	        for (int i = 0; i < pm.getParameterCount(); i++)
	        {
	        	int mode=pm.getParameterMode(i+1);
				if (mode==ParameterMetaData.parameterModeOut || mode==ParameterMetaData.parameterModeInOut)
				{
					obj=st.getObject(i+1);
					if (obj instanceof ResultSet)
					{
						rs=(ResultSet)obj;
						if (rs!=null)
						{
							result=ResultSetToListObjectArray.resultSetToListObjectArray(rs,false,false);
							results.add(result);
							if (LogMethod.isInfoLoggable()) LogMethod.info("New result set:\n",listRSToString(result));
						}
					}
					else if (obj instanceof SQLXML)
					{
						extractResults(st,i+1,results);
					}
					else
					{
						outParams[i]=st.getObject(i+1);
					}
				}
	        }

			if (!securelog && LogMethod.isInfoLoggable()) LogMethod.info("Output params:\n",listRSToString(results.get(0)));
			writeEndSQLReport(sqlSrcId,null,false,false,null);
			return results;
		}
		catch (SQLException e)
		{
			writeEndSQLReport(sqlSrcId,null,false,false,e);
			throw e;
		}
		finally
		{
			if (rs!=null)
				try { rs.close(); } catch (SQLException e) {}
			if (!db2UDF)
				if (st!=null)
					try { st.close(); } catch (SQLException e) {}
		}
	}

	public static Object[] readResultRow(ResultSet rs) throws SQLException
	{
		ResultSetMetaData rsm=rs.getMetaData();
		Object[] result=new Object[rsm.getColumnCount()];
		if (rs.next())
		{
			for (int i=0;i<result.length;i++)
			{
				result[i]=rs.getObject(i+1);
			}
			return result;
		}
		return result;
	}

	public static String listRSToString(List<Object[]> rs)
	{
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		PrintStream out=new PrintStream(bos);

		for (Object[] row: rs)
		{
			for (Object o: row)
			{
				out.print(o);
				out.print('\t');
			}
			out.println();
		}
		return bos.toString();
	}

	public static void extractResults(CallableStatement st, int param, List<List<Object[]>> results) throws SQLException
	{
		SQLXML xml=st.getSQLXML(param);
		SAXSource src=xml.getSource(SAXSource.class);
		XMLReader r=src.getXMLReader();
		ResultSetReaderHandler handler=new ResultSetReaderHandler(results);
		r.setContentHandler(handler);
		try {
			r.parse(src.getInputSource());
		} catch (Exception e) {
			throw new SQLException(e);
		}
	}
	
	public static class ResultSetReaderHandler extends DefaultHandler2
	{
		private List<List<Object[]>> results;
		private List<Object[]> result;
		public ResultSetReaderHandler(List<List<Object[]>> results) {
			super();
			this.results=results;
		}
		
		@Override
		public void startElement(String uri, String localName,
				String qName, Attributes attributes) throws SAXException
		{
			if (localName.equals("rs"))
			{
				result=new ArrayList<Object[]>();
				results.add(result);
			}
			else if (localName.equals("param"))
			{
				int n=attributes.getLength();
				Object[] row=new Object[n];
				result.add(row);
				for (int i=0;i<n;i++)
				{
					row[i]=attributes.getValue(i);
				}
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			if (localName.equals("rs"))
			{
			}
		}
	}
	
	public static void parseXML(SAXSource input, ContentHandler handler) throws ParserConfigurationException, SAXException, IOException
	{
		XMLReader r=input.getXMLReader();
		r.setContentHandler(handler);
		r.parse(input.getInputSource());
	}
	
	public static void parseXML(InputStream istr, ContentHandler handler) throws ParserConfigurationException, SAXException, IOException
	{
		InputSource isrc = new InputSource(istr);
		SAXParserFactory f=SAXParserFactory.newInstance();
		f.setNamespaceAware(false);
		// do not resolve external entities
		f.setFeature("http://xml.org/sax/features/external-general-entities", false);
		f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser p=f.newSAXParser();
		XMLReader r=p.getXMLReader();
		r.setContentHandler(handler);
		r.parse(isrc);
	}


	public Long queryLongObject(String sql, Object... params) throws SQLException
	{
		Object o=queryObject(sql, params);
		if (o==null)
			return null;
		if (o instanceof BigDecimal)
			return ((BigDecimal)o).longValue();
		else if (o instanceof Long)
			return ((Long)o).longValue();
		else if (o instanceof Integer)
			return ((Integer)o).longValue();
		else if (o instanceof String)
			return Long.valueOf((String)o);
		else
			throw new SQLException("Unable to convert object to Long value:"+o);
	}

	public int queryIntObjectWithDefault(String sql, int defVal, Object... params) throws SQLException
	{
		try
		{
			return queryIntObject(sql, params);
		}
		catch (SQLException e)
		{
			return defVal;
		}
	}

	public int queryIntObject(Integer defaultValue, String sql, Object... params) throws SQLException
	{
		Object o=queryObject(sql, params);
		if (o==null)
		{
			if (defaultValue==null)
				throw new SQLException("Null value received");
			else
				return defaultValue;
		}
		if (o instanceof BigDecimal)
			return ((BigDecimal)o).intValue();
		else if (o instanceof Long)
			return ((Long)o).intValue();
		else if (o instanceof Integer)
			return ((Integer)o).intValue();
		else if (o instanceof String)
			return Integer.valueOf((String)o);
		else
			throw new SQLException("Unable to convert object to Long value:"+o);
	}

	public int queryIntObject(String sql, Object... params) throws SQLException
	{
		return queryIntObject(null, sql, params);
	}

	public String queryStringObject(String sql, Object... params) throws SQLException
	{
		Object o=queryObject(sql, params);
		if (o==null)
			return null;
		else
			return o.toString();
	}

	public Timestamp queryTimestampObject(String sql, Object... params) throws SQLException
	{
		Object o=queryObject(sql, params);
		if (o==null)
			return null;
		if (o instanceof BigDecimal)
			return new Timestamp(((BigDecimal)o).longValue());
		else if (o instanceof Long)
			return new Timestamp(((Long)o).longValue());
		else if (o instanceof Timestamp)
			return (Timestamp)o;
		else
			throw new SQLException("Unable to convert object to Timestamp value:"+o);
	}

	public Double queryDoubleObject(String sql, Object... params) throws SQLException
	{
		Object o=queryObject(sql, params);
		if (o==null)
			return null;
		if (o instanceof BigDecimal)
			return ((BigDecimal)o).doubleValue();
		else if (o instanceof Long)
			return ((Long)o).doubleValue();
		else if (o instanceof Integer)
			return ((Integer)o).doubleValue();
		else if (o instanceof Double)
			return (Double)o;
		else
			throw new SQLException("Unable to convert object to Long value:"+o);
	}

	public Object queryObject(String sql, Object... params) throws SQLException
	{
		writeStartSQLReport(sqlSrcId,false,null,sql);
		PreparedStatement sp=null;
		ResultSet rs=null;
		Connection con=getDatabaseConnection();
		try
		{
			sp=con.prepareStatement(sql);
			LogMethod.info("#$#$ DBAccess using PreparedStatement class:",sp.getClass().getName());
			for (int i=0;i<params.length;i++) 
			{
				sp.setObject(i+1, params[i]);
				if (LogMethod.isInfoLoggable()) LogMethod.info("Set param[",(i+1),"]=",securelog?"--removed--":params[i]);
			}
			rs=sp.executeQuery();
			if (rs!=null)
			{
				LogMethod.info("#$#$ DBAccess using ResultSet class:",rs.getClass().getName());
				if (rs.next())
				{
					Object o=rs.getObject(1);
					if (LogMethod.isInfoLoggable()) LogMethod.info("Return=",o," JDBC type:",rs.getMetaData().getColumnTypeName(1));
					return o;
				}
			}
			writeEndSQLReport(sqlSrcId,null,false,false,null);
			return null;
		}
		catch (Exception x)
		{
			writeEndSQLReport(sqlSrcId,null,false,false,x);
			throw x;
		}
		finally
		{
			if (rs!=null)
				rs.close();
			if (!db2UDF)
				if (sp!=null)
					sp.close();
		}
	}

	public Object[] queryObjectRow(String sql, Object... params) throws SQLException
	{
		writeStartSQLReport(sqlSrcId,false,null,sql);
		Object[] ret=null;
		PreparedStatement sp=null;
		ResultSet rs=null;
		getDatabaseConnection();
		int i;
		try
		{
			sp=prepareStatement(sql, params);
			rs=sp.executeQuery();
			if (rs!=null && rs.next())
			{
				int cc=rs.getMetaData().getColumnCount();
				ret=new Object[cc];
				for (i=0;i<ret.length;i++)
				{
					ret[i]=rs.getObject(i+1);
				}
				if (LogMethod.isInfoLoggable()) LogMethod.info("Row=[",JoinItemsMethod.joinItems(",",ret),"]");
			}
			return ret;
		}
		catch (SQLException x)
		{
			writeEndSQLReport(sqlSrcId,null,false,false,x);
			throw x;
		}
		catch (Exception x)
		{
			writeEndSQLReport(sqlSrcId,null,false,false,x);
			throw x;
		}
		finally
		{
			if (rs!=null)
				rs.close();
			if (!db2UDF)
				if (sp!=null)
					sp.close();
		}
	}

	public List<Object[]> queryObjectRows(String sql, Object... params) throws SQLException
	{
		return queryObjectRowsFull(sql,false,false,params);
	}

	public long getLastExecPrepareTimeMS() {
		return lastExecPrepareTimeMS;
	}

	public long getLastExecExecTimeMS() {
		return lastExecExecTimeMS;
	}

	public long getLastExecFetchMS() {
		return lastExecFetchMS;
	}

	public long getLastExecTotalTimeMS()
	{
		return lastExecPrepareTimeMS+lastExecExecTimeMS+lastExecFetchMS;
	}


	public static boolean isMacroSQL(String sql)
	{
		return ReplaceMacroStringMethod.containPattern(sql);
	}

	public List<Object[]> queryObjectRowsFull(String sql, boolean labels, boolean types, Map<String,Object> params) throws SQLException
	{
		Object[] a=convertMacroSQLToPositionalPreparedSQL(sql,params);
		return queryObjectRowsFull((String)a[0],labels,types,(Object[])a[1]);
	}

	public List<Object[]> queryObjectRowsFull(String sql, boolean labels, boolean types, Object... params) throws SQLException
	{
	writeStartSQLReport(sqlSrcId,false,null,sql);
	PreparedStatement sp=null;
	ResultSet rs=null;
	lastExecFetchMS=0;
	lastExecPrepareTimeMS=0;
	lastExecExecTimeMS=0;
	try
	{
		sp=prepareStatement(sql, params);
		long start=System.currentTimeMillis();
		rs=sp.executeQuery();
		lastExecExecTimeMS=System.currentTimeMillis()-start;
		start=System.currentTimeMillis();
		List<Object[]> r=ResultSetToListObjectArray.resultSetToListObjectArray(rs,labels,types);
		lastExecFetchMS=System.currentTimeMillis()-start;
		writeEndSQLReport(sqlSrcId,null,false,false,null);
		return r;
	}
	catch (Exception x)
	{
		writeEndSQLReport(sqlSrcId,null,false,false,x);
		throw x;
	}
	finally
	{
		if (rs!=null)
			rs.close();
		if (!db2UDF)
			if (sp!=null)
				try { sp.close(); } catch(SQLException e) {}
	}
	}

	public int stmtTest(String sql, Object... params) throws SQLException
	{
		return sqlExec(sql,true,params);
	}

	public String queryTest(boolean hashResult, String sql, Object... params) throws SQLException
	{
		writeStartSQLReport(sqlSrcId,false,null,sql);
		PreparedStatement sp=null;
		ResultSet rs=null;
		long count=0;
		lastExecFetchMS=0;
		lastExecPrepareTimeMS=0;
		lastExecExecTimeMS=0;
		java.security.MessageDigest md=null;
		ResultSetMetaData rmd=null;

		try
		{
			sp=prepareStatement(sql, true, params);
			long start=System.currentTimeMillis();
			rs=sp.executeQuery();
			lastExecExecTimeMS=System.currentTimeMillis()-start;
			start=System.currentTimeMillis();

			if (rs!=null)
			{
				if (hashResult)
				{
					rmd=rs.getMetaData();
					md=MessageDigestMethod.getDigestBySize(256);
				}
				while(rs.next())
				{
					if (md!=null)
					{
						for (int i=1;i<=rmd.getColumnCount();i++)
						{
							String tn=rmd.getColumnTypeName(i);
							if (tn.equalsIgnoreCase("clob") || tn.equalsIgnoreCase("blob"))
							{
								InputStream sv=rs.getAsciiStream(i);
								if (sv!=null)
									MessageDigestMethod.updateDigests(sv,4096,new MessageDigest[]{md});
							}
							else
							{
								String cv=rs.getString(i);
								if (cv!=null)
									md.update(cv.getBytes());
							}
						}
					}
					count++;
				}
			}
			lastExecFetchMS=System.currentTimeMillis()-start;
			writeEndSQLReport(sqlSrcId,null,false,false,null);
			return ""+count+":"+(md==null ? "-" : BinaryToStringMethod.base64Encode(md.digest()));
		}
		catch (Exception x)
		{
			writeEndSQLReport(sqlSrcId,null,false,false,x);
			if (x instanceof SQLException)
				throw (SQLException)x;
			else
				throw new SQLException(x.getMessage(),x);
		}
		finally
		{
			if (rs!=null)
				rs.close();
			if (sp!=null)
				try { sp.close(); } catch(SQLException e) {}
		}
	}

	public boolean queryObjectRowsReport(String sql, PrintStream out, boolean labels, boolean types, String sep, Object... params) throws SQLException
	{
		if (sep==null)
			sep="\t";

		List<Object[]> rows=queryObjectRowsFull(sql,labels,types,params);
		boolean first;
		for (Object[] row: rows)
		{
			first=true;
			for (int i=0;i<row.length;i++)
			{
				if (first)
					first=false;
				else
					out.print(sep);
				out.print(row[i]);
			}
			out.println();
		}
		int minRows=0;
		if (labels)
			minRows++;
		if (types)
			minRows++;

		if (rows.size()==minRows)
			return true;
		else
			return false;
	}

	public InputStream getJavaExternalRoutineJarStream(String schema, String name, DB2ExternalRoutineInfo routineInfo) throws SQLException
	{
		String query="select trim(p.class),trim(p.implementation),trim(j.jarschema),trim(j.jar_id),j.alteredts, jar_data from syscat.routines p,sysibm.sysjarobjects j "+
				" where p.jarschema=j.jarschema "+
				"  and p.jar_id=j.jar_id and routineschema=? and routinename=?";
		writeStartSQLReport(sqlSrcId,false,null,query);
		Connection con=getDatabaseConnection();
		routineInfo.setSchema(schema);
		routineInfo.setName(name);
		PreparedStatement st=null;
		Blob blob=null;
		ResultSet rs=null;
		try
		{
			st=con.prepareStatement(query);
			LogMethod.info("set[1](schema)=",schema);
			st.setString(1, schema);
			LogMethod.info("set[2](name)=",name);
			st.setString(2, name);
			rs=st.executeQuery();
			if (rs!=null)
			{
				if (rs.next())
				{
					routineInfo.setJavaClass(rs.getString(1));
					routineInfo.setRoutineSignature(rs.getString(2));
					routineInfo.getJarInfo().setSchema(rs.getString(3));
					routineInfo.getJarInfo().setName(rs.getString(4));
					routineInfo.getJarInfo().setLastUpdateTS(rs.getTimestamp(5));
					blob=rs.getBlob(6);
				}
			}
			writeEndSQLReport(sqlSrcId,null,false,false,null);
			if (blob==null)
				return null;
			else
			{
				LogMethod.info("Received jar blob data");
				return blob.getBinaryStream();
			}
		}
		catch (SQLException e)
		{
			writeEndSQLReport(sqlSrcId,null,false,false,e);
			rollback();
			throw new SQLException(e);
		}
		finally
		{
			safeClose(rs,st);
		}
	}


	public DB2ExternalRoutineInfo getJavaExternalRoutineJarInfo(String schema, String name) throws SQLException {
		String query="select trim(p.class),trim(p.implementation),trim(j.jarschema),trim(j.jar_id),j.alteredts"+
		" from syscat.routines p,sysibm.sysjarobjects j "+
		" where p.jarschema=j.jarschema "+
		"  and p.jar_id=j.jar_id "+
		"and routineschema=? "+
		"and routinename=?";

		writeStartSQLReport(sqlSrcId, false,null, query);

		Connection con=getDatabaseConnection();
		DB2ExternalRoutineInfo routineInfo=new DB2ExternalRoutineInfo();
		routineInfo.setSchema(schema);
		routineInfo.setName(name);

		PreparedStatement st=null;
		ResultSet rs =null;
		try {
			st=con.prepareStatement(query);
			LogMethod.info("set[1](schema)=",schema);
			st.setString(1, schema);
			LogMethod.info("set[2](name)=",name);
			st.setString(2, name);
			rs=st.executeQuery();
			if (rs!=null && rs.next()) {
				routineInfo.setJavaClass(rs.getString(1));
				routineInfo.setRoutineSignature(rs.getString(2));
				routineInfo.getJarInfo().setSchema(rs.getString(3));
				routineInfo.getJarInfo().setName(rs.getString(4));
				routineInfo.getJarInfo().setLastUpdateTS(rs.getTimestamp(5));
			} 

			writeEndSQLReport( sqlSrcId, null, false, false,null);
			return routineInfo;
		}	catch (SQLException e) {
			writeEndSQLReport( sqlSrcId, null, false, false,e);
			rollback();
			throw new SQLException(e);
		} finally {
			safeClose(rs, st);
		}
	}


	static int getNextOutputParamIndex(int fromIdx, Object...params) {
		for (int i=fromIdx<0?0:fromIdx;i<params.length;i++) {
			if (params[i] instanceof File || params[i] instanceof OutputStream) {
				return i;
			}
		}
		return -1;
	}
	public boolean blobToFileChunked(String chunkedQuery,File dest,int offIdx,int lengthIdx,Object...params) throws SQLException {
		try {
			writeStartSQLReport( sqlSrcId, false,null, chunkedQuery);
			ResultSet rs=null;
			offIdx--;
			lengthIdx--;
			if (params[offIdx] instanceof Integer) {
				params[offIdx]=new Long((Integer)params[offIdx]);
			}
			long transferLength=0;
			PreparedStatement st=getDatabaseConnection().prepareStatement(chunkedQuery);
			prepareStatementParams(st, false, params);
			FileOutputStream out=new FileOutputStream(dest);
			while (true) {
				rs=st.executeQuery();
				if (rs!=null && rs.next()){
					Blob b=rs.getBlob(1);
					if (b==null||b.length()==0) {
						out.flush();
						out.close();
						if (LogMethod.isInfoLoggable()) {
							LogMethod.info("Downloaded #bytes",transferLength," to file:",dest);
						}
						writeEndSQLReport( sqlSrcId, null, false,false, null);
						return true;
					}
					byte[] buff=b.getBytes(1,(int) b.length());
					out.write(buff);
					transferLength+=buff.length;
					if (LogMethod.isInfoLoggable()) {
						LogMethod.info("Transferred #bytes",buff.length);
					}
				}
				params[offIdx]=(Long)params[offIdx]+(Integer)params[lengthIdx];
				st.setObject(offIdx+1, params[offIdx]);
				if (LogMethod.isInfoLoggable()) {
					LogMethod.info("set[",offIdx+1,"]=",params[offIdx]);
				}
			}
		} catch (IOException e) {
			writeEndSQLReport( sqlSrcId, null, false,false, e);
			throw new SQLException(e);
		}
		catch (SQLException e) {
			writeEndSQLReport( sqlSrcId, null, false,false, e);
			throw e;
		} 
	}
	public int blobToFile(String sql,Object...params) throws SQLException,IOException {
		writeStartSQLReport( sqlSrcId, false,null, sql);
		int fileCount=0;
		int outParamIdx=-1;
		int rn=1;
		Connection con=getDatabaseConnection();
		PreparedStatement st=null;
		ResultSet rs=null;
		File outFile=null;
		try {

			if (SQL_CALL_PATTERN.matcher(sql).matches()) {
				st=con.prepareCall(sql);
			} else {
				st=con.prepareStatement(sql);
			}
			prepareStatementParams(st, false, params);

			if (st instanceof CallableStatement) {
				CallableStatement cs=(CallableStatement)st;
				cs.execute();
				ParameterMetaData pm=cs.getParameterMetaData();
				int n=pm.getParameterCount();
				for (int i=1;i<=n;i++) {
					if ((pm.getParameterMode(i)==ParameterMetaData.parameterModeOut || 
							pm.getParameterMode(i)==ParameterMetaData.parameterModeInOut)
							&& pm.getParameterType(i)==Types.BLOB)  {
						outParamIdx=getNextOutputParamIndex(outParamIdx+1, params);
						if (outParamIdx<0) {
							LogMethod.warning("Exhaused output parameters at parameter index:",outParamIdx);
							return fileCount;
						}
						try {
							OutputStream out;
							if (params[outParamIdx] instanceof File) {
								outFile=(File)params[outParamIdx];
								if (outFile.exists()) {
									LogMethod.warning("Removing file:",outFile);
									outFile.delete();
								} else
									if (outFile.getParentFile()!=null && !outFile.getParentFile().exists()) {
										LogMethod.warning("Creating folder:",outFile.getParentFile());
										outFile.getParentFile().mkdirs();
									}
								LogMethod.warning("Creating file:",outFile);
								out=new FileOutputStream(outFile);
							} else {
								out=(OutputStream)params[outParamIdx];
							}
							if (LogMethod.isWarningLoggable()) {
								LogMethod.warning( "Downloading blob from row:",rn," column:",i,(outFile==null?"":" to:"+outFile));
							}
							CopyStreamMethod.copyStream(cs.getBlob(i).getBinaryStream(), out,true);	
							fileCount++;
							outFile=null;
						} catch (Exception x) {
							LogMethod.warning(x); 
						}
					}
				} 
			} else {
				rs=st.executeQuery();
				if (rs!=null) {
					ResultSetMetaData rsm=rs.getMetaData();
					int cc=rsm.getColumnCount();
					while (rs.next()) {
						for (int i=1;i<=cc;i++) {
							if (rsm.getColumnType(i)==Types.BLOB) {
								outParamIdx=getNextOutputParamIndex(outParamIdx+1, params);
								if (outParamIdx<0) {
									LogMethod.warning("Exhaused output parameters at parameter index:",outParamIdx);
									return fileCount;
								}
								try {
									OutputStream out;
									if (params[outParamIdx] instanceof File) {
										outFile=(File)params[outParamIdx];
										if (outFile.exists()) {
											LogMethod.warning("Removing file:",outFile);
											outFile.delete();
										} else
											if (outFile.getParentFile()!=null && !outFile.getParentFile().exists()) {
												LogMethod.warning("Creating folder:",outFile.getParentFile());
												outFile.getParentFile().mkdirs();
											}
										LogMethod.warning("Creating file:",outFile);
										out=new FileOutputStream(outFile);
									} else {
										out=(OutputStream)params[outParamIdx];
									}
									if (LogMethod.isWarningLoggable()) {
										LogMethod.warning( "Downloading blob from row:",rn," column:",i,(outFile==null?"":" to:"+outFile));
									}
									Blob blob=rs.getBlob(i);
									CopyStreamMethod.copyStream(blob.getBinaryStream(), out,true);	
									fileCount++;
									outFile=null;
								} catch (Exception x) {
									LogMethod.warning(x);
								}
							}
						}		
						rn++;
					}
				}
			} 
			writeEndSQLReport( sqlSrcId, null, false,false,null);
		} catch (SQLException e) {
			writeEndSQLReport( sqlSrcId, null, false,false, e);
			rollback();
			throw new SQLException(e);
		} finally {
			safeClose(rs, st);
		}
		return fileCount;		
	}
	public void blobFromFile(String dml,Object... params) throws SQLException,IOException {
		for (int i=0;i<params.length;i++) {
			if (params[i] instanceof File) {
				params[i]=new FileInputStream((File)params[i]);
			}
		}
		try {
			execSQL(dml, params);
		} finally {
			for (int i=0;i<params.length;i++) {
				if (params[i] instanceof InputStream ) {
					try {
						((InputStream)params[i]).close();
					} catch (IOException x){
					}
				} 
			}

		}
	}


	public InputStream getJarStream(String query, String schema, String name) throws SQLException {

		writeStartSQLReport( sqlSrcId, false,null, query);
		PreparedStatement st=null;
		ResultSet rs =null;
		Blob blob=null;
		try {
			st=con.prepareCall(query);
			LogMethod.info("set[1](jarSchema)=",schema);
			st.setString(1, schema);
			LogMethod.info("set[2](jar_id)=",name);
			st.setString(2, name);
			rs=st.executeQuery();
			if (rs!=null && rs.next()) {
				blob=rs.getBlob(1);
			} 
			writeEndSQLReport( sqlSrcId, null, false,false,null);
			if (blob==null) return null;
			LogMethod.info("Received jar blob data");
			return blob.getBinaryStream();
		}	catch (SQLException e) {
			writeEndSQLReport( sqlSrcId, null, false,false,e);
			rollback();
			throw new SQLException(e);
		} finally {
			safeClose(rs, st);
		}
	}

	public InputStream getJarStream(String schema, String name) throws SQLException {
		String query="select jar_data from sysibm.sysjarobjects j where j.jarschema=? and j.jar_id=?";
		return getJarStream(query, schema, name);
	}

	public static void safeClose(ResultSet rs,Statement st) {
		if (rs!=null) {
			try {
				rs.close();
			} catch (Exception x) {
			}
		}
		if (st !=null) {
			try {
				st.close();
			} catch (Exception x) {
			}
		}
	}
	public static void safeClose(Statement st) {
		if (st !=null) {
			try {
				st.close();
			} catch (Exception x) {
			}
		}
	}
	public static int getMinimalRowSetSize(int[] stmtRowSizes,int batchSize) {
		if (stmtRowSizes[0]<batchSize) { // see what's the highest sql number of rows statement
			return  stmtRowSizes[0];
		}
		for (int i=1;i<stmtRowSizes.length;i++) {
			if (stmtRowSizes[i-1]==batchSize) {
				return stmtRowSizes[i-1];
			} else if (stmtRowSizes[i-1]>batchSize && stmtRowSizes[i]<=batchSize) {
				return stmtRowSizes[i];
			}
		}
		return 1;
	}
 
	public static String formatResultSetWithNamesAndTypes(List<Object[]> rs, boolean vertical) {
		return InMemoryTable.formatResultSet(rs,true, true, vertical, false,true, -1, -1, null,null);
	}

	public void activateEvmon(String evmonName) throws SQLException {
		Boolean enabled=getEventMonitorState(evmonName);
		if (enabled==null) {
			throw new SQLException("Unknown event monitor:"+evmonName);
		}
		if (!enabled) {
			execSQLStmt("set event monitor "+evmonName+" state 1");
		}
	}

	public void deactivateEvmon(String evmonName) throws SQLException {
		Boolean enabled=getEventMonitorState(evmonName);
		if (enabled!=null && enabled) {
			execSQLStmt("set event monitor "+evmonName+" state 0");
		}
	}


	public int getDB2MaxBatchFromCurrentTransactionLog(double[][] maxBatchFromLogUtilization) throws SQLException {
		if (maxBatchFromLogUtilization==null) {
			LogMethod.warning(">>>> maxBatchFromLogUtilization==null");
			return 100;
		}
		double logUtil=queryDoubleObject("select log_utilization_percent from SYSIBMADM.MON_TRANSACTION_LOG_UTILIZATION fetch first 1 row only");		 
		for (int i=0;i<maxBatchFromLogUtilization.length;i++) {
			if (maxBatchFromLogUtilization[i]!=null) {
				if (logUtil <=maxBatchFromLogUtilization[i][0]) {
					return (int)maxBatchFromLogUtilization[i][1];
				}
			}
		}
		return 1;
	}
	public void truncateTable(SQLName tn,boolean reuseStorage) throws SQLException {
		String sql="TRUNCATE TABLE "+tn+(isDB2()?(reuseStorage?" REUSE STORAGE":"")+" IMMEDIATE":"");
		execSQLStmt(sql);
	}

	public int safeDeleteDB2(SQLName table,String condition,int maxBatch,Object...params) throws SQLException {
		if (maxBatch<=0) {
			maxBatch=100;
		} 
		String sql="DELETE FROM (select * from "+table+
		(IsEmptyMethod.isEmpty(condition)?"":" where "+condition)+
		" fetch first "+maxBatch+" rows only)";
		int rc=execSQL(sql,params);
		commit();
		return rc;
	}
	public static int getColumnSize(Object o,int maxColumnSize,int maxLinesPerColumn) {
		if (o==null) return maxColumnSize;
		if (o instanceof String && GetLinesMethod.containsLineEnds((String)o)) {
			o=GetLinesMethod.getLines((String)o, true);
		}
		if (o instanceof List) {
			int ln=0;
			int mcs=0;
			for (Object line:(List<?>)o){
				if (line==null) continue;
				mcs=Math.max(mcs,line.toString().length());
				ln++;
				if (maxLinesPerColumn>0 && ln >= maxLinesPerColumn) break;
			}
			return Math.min(mcs,maxColumnSize);
		} else
			return Math.min(maxColumnSize, o.toString().length());
	}

	public static Object loadObject(Object o,int maxColumnSize,int maxLinesPerColumn) {
		if (o == null) {
			return "__null__";
		}
		try {
			if (o instanceof Reader) {
				return ReadStreamToString.readStreamToStringList((Reader)o, maxLinesPerColumn);
			}
			if (o instanceof InputStream) {
				if (maxColumnSize>0) {
					byte[] buff=new byte[maxColumnSize];
					int len=((InputStream)o).read(buff);
					// an empty stream reports -1
					if (len<0) len=0;
					if (len<buff.length) {
						buff=Arrays.copyOfRange(buff, 0,len);
					}
					return "b64:"+BinaryToStringMethod.toBinaryText(64, buff);
				} else
				return "b64:"+BinaryToStringMethod.toBinaryText(64, ReadFileMethod.readFileBytes((InputStream)o));
			}
			else if (o instanceof byte[]) {
				return "b16:"+BinaryToStringMethod.toBinaryText(16, (byte[])o);				
			} 
			else if (o instanceof List) {
				return o;
			}
			else {
				return o.toString().trim();
			}
		} catch (Exception x) {
			return x.getMessage();
		}
	}
	static void print_row(Object[] data,String col_sep,int[] widths,String tab, PrintStream out) { 
		int maxLines=1;
		for (int i = 0; i < data.length; i++) {
			if (data[i]==null) continue;
			data[i]=data[i].toString();
			if (GetLinesMethod.containsLineEnds((String)data[i])) {
				List<String> lines=GetLinesMethod.getLines((String)data[i],true,widths[i]); 
				data[i]=lines;
				maxLines=Math.max(maxLines, lines.size());
			}
		}
		for (int j=0;j<maxLines;j++) {
			for (int i = 0; i < data.length; i++) {
				if (i > 0 && col_sep!=null) {
					out.print(col_sep);
				}
				if (data[i] instanceof List){
					if (j<((List<?>)data[i]).size()) {
						out.print(StringMethods.rfit((String) ((List<?>)data[i]).get(j), widths[i],tab));
					} else {
						out.print(StringMethods.rfit("", widths[i],tab));
					}
				} else 
					if (maxLines >1) {
						out.print(StringMethods.rfit(j==0?(String)data[i]:"", widths[i],tab));	
					} else {
						out.print(StringMethods.rfit((String)data[i], widths[i],tab));
					}
			}
			out.println();
		}
	}
	static void print_row(String sep, String col_sep, int[] widths,String tab, PrintStream out) {
		for (int i = 0; i < widths.length; i++) {
			out.print(StringMethods.rfit(StringMethods.repeat(sep, widths[i]), widths[i],tab));
			out.print(col_sep);
		}
		out.println();
	}

	String writeStartSQLReport( PrintStream _out,String sqlSrcId,String sql) {
 
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		PrintStream out =new PrintStream (bos);
		if (useXMLForSQLOutput) {
			out.println("<sql_exec ");
			if (sqlSrcId!=null) {
				out.print("  srcId=\"");
				out.print(sqlSrcId);
				out.println("\"");
			}
			out.print("  url=\"");
			out.print(getConnectionURL());
			out.println("\"");
			out.println(">");
			out.print("<sql>");
			out.print(sql);
			out.println("</sql>");
		} else {

			if (sqlSrcId!=null) {
				out.println("-- SRC_ID:"+(sqlSrcId==null?getConnectionURL():sqlSrcId));
			}
			out.println(sql);
			out.println(statementSeparator);
		}
		out.flush();
		LogMethod.warning("--SQL\n",bos.toString());
		if (_out!=null) _out.print(bos.toString());
		return bos.toString();
	}

	void writeStartSQLReport(String sqlSrcId,boolean ddl,String msg,String sql) {
		startExec=System.currentTimeMillis();
		if (LogMethod.isInfoLoggable()) {
			LogMethod.info("Exec SQL database:",getDatabase()," Statement:\n\n",sql,"\n");
		}
		if (traceSQLStatements) {
			if (sql.length()>256) {
				String x=sql.toLowerCase();
				if (x.trim().startsWith("insert")) {
					int idx=x.indexOf("values");
					if (idx >0) {
						sql=sql.substring(0,idx+100)+"...";
					}
				}
			}
			if (msg!=null) {
				sql=msg+sql;
			}
			PrintStream out=sqlTraceOut!=null?sqlTraceOut:
				uiSession!=null?uiSession.getUserOutputStream():null;
			writeStartSQLReport(out,sqlSrcId,sql);
		}
 
	}

	void writeEndSQLReport(PrintStream out,String sqlSrcId, long execTimeMS,String td,Exception x) {

		if (out!=null) {
			if (useXMLForSQLOutput) {
				out.print("<exec-outcome ");
				if (isReadOnly()){
					out.print("readonly=\"yes\" ");
				}
				out.print("outcome=\"");
				out.print(x==null?"success":"error");
				out.print("\"");
				out.print(" execTime=\"");
				out.print(td);
				out.print("\"");
				out.print(" execTimeMS=\"");
				out.print(execTimeMS);
				out.print("\"");
				out.print(" stmtID=\"");
				out.print(sqlSrcId);
				out.print("\"");
				if (x!=null) {
					out.println(">");
					out.println("<exception ");
					out.print(" msg=\"");
					out.print(x.getMessage());
					out.print("\"");
					out.println(">");
					out.println(XMLEscapeString.cdataWrap(GetStackTraceAsString.getStackTraceAsString(x)));
					out.println("</exception>");
					out.println("</exec-outcome>");
				} else {
					out.println("/>");
				}
				out.println("</sql_exec>");	 
			}
		else {
			out.println("-- "+(isReadOnly()?"Simulation ":"")+(x==null?"Success":"Error")+" exec time:"+td+
					(sqlSrcId==null?" url:"+getConnectionURL():" sqlId:"+sqlSrcId));
			if (x!=null){
				out.print("-- Error messge:");
				out.println(x.getMessage());
			}
		}
	}
 
			 
	}



	
	
	



	

	void writeEndSQLReport(String sqlSrcId, String sql,
			boolean ddl, boolean ignoreException, Exception x) {
		long endExec = System.currentTimeMillis();
		long execTimeMS = endExec - startExec;
		String td = TimeDeltaToString.timeDeltaToStringMS(startExec, endExec);
		Object xx=x;
		if(ignoreException)
		 xx=x.getMessage();
		if (LogMethod.isInfoLoggable()) {
			if (x != null)
				LogMethod.info("Error Exec SQL time:", td, sql == null ? "" : "SQL:" + sql, xx);
			else
				LogMethod.info("Success Exec SQL time:", td);
		}
		if (traceSQLStatements) {
			PrintStream out = sqlTraceOut != null ? sqlTraceOut : (uiSession!=null?uiSession.getUserOutputStream():null);
			if (out != null)
				writeEndSQLReport(out, sqlSrcId, execTimeMS, td, ignoreException?null:x);
			else {
				PrintStream dout = sqlDDLOut != null ? sqlDDLOut : (uiSession!=null?uiSession.getUserOutputStream():null);
				if (dout != null && out != dout)
					writeEndSQLReport(dout, sqlSrcId, execTimeMS, td, ignoreException?null:x);
			}
		}
	}

	@Override
	public void init() throws ISerializable.InitException {
		try {
			ensureConnectionProperties();
		} catch (SQLException e) {
			throw new ISerializable.InitException(e);
		}
	}


	@UIAttr(UUID = "26752968-b549-40b9-b621-853843f19e94", paramNames = "alias,sql,out,maxBatchRows,hashAlgorithm,hashProvider,_ui")
	public static void computeQueryHashSet(String alias,
			String sql,
			File out, int maxBatchRows,
			String hashAlgorithm,
			String hashProvider,
			IAppHumanInterface.IProcessUserInterface _ui)
			throws SQLException, IOException, IToText.TransformerException, ISerializable.InitException {
		long start = System.currentTimeMillis();
		CSVWriter csv = null;
		DBAccess dba = new DBAccess(alias);
		dba.setUiSession(_ui);
		
		File f=new File(sql);
		if(f.exists())
			 sql=ReadStreamToString.readFileToString(f);
		else if(sql.equals("-"))
			sql=ReadStreamToString.readStreamToString(System.in);
		
		List<Object[]> rows = dba.getComputeDataHashSet(dba.getDatabaseConnection(), sql,hashAlgorithm,hashProvider,maxBatchRows);

		OutputStream dout =_ui.getUserOutputStream();
		if (out != null) {
			MakeDirsMethod.makeDirsForFile(out);
			csv = new CSVWriter(out, (String[]) rows.get(0), (String[]) rows.get(1));
		} else {
			csv = new CSVWriter(dout, (String[]) rows.get(0), (String[]) rows.get(1), false);
		}
		for (int i = 2; i < rows.size(); i++)
			csv.writeRow(rows.get(i));
		csv.close();
		_ui.getUserOutputStream().println("Total exec time:"+TimeDeltaToString.timeDeltaToStringMS(start, System.currentTimeMillis()));
	}


	public List<Object[]> getComputeDataHashSet( Connection con,
			String sql,
			String hashAlgorithm,
			String provider,
			int maxBatchRows,
			Object... params) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		writeStartSQLReport(sqlSrcId, false, "Compute data rowset digest", sql);
		long rowCount = 0;
		long lastChecktime = System.currentTimeMillis();
		long checkInterval = 10000;

		try {
			PreparedStatement st = con.prepareStatement(sql);
			ResultSet rs = null;

			if (params.length > 0)
				prepareStatementParams(st, false, params);

			rs = st.executeQuery();

			if (rs == null)
				return null;
			ResultSetMetaData rm = rs.getMetaData();
			int cc = rm.getColumnCount();
			int cri=0;
			MessageDigest []drow=null;
			String []row=new String[cc];
			String sa[]= new String[cc];
			for (int i = 0; i < row.length; i++)
				sa[i] =  rm.getColumnName(i + 1);
			rows.add(sa);
			sa = new String[cc];
			for (int i = 0; i < row.length; i++)
				sa[i] = getFullColumnType(i + 1, rm);
			rows.add(sa);
			
			
			while (rs.next()) {
				row=new String[cc];
				rowCount++;
				if (System.currentTimeMillis() - lastChecktime > checkInterval) {
					lastChecktime = System.currentTimeMillis();
					LogMethod.info("Rows processed:", rowCount);
					if (this.getUiSession() != null)
						this.getUiSession().getUserOutputStream().println("Rows processed:" + rowCount);

				}

				// a new batch starts: fresh per-column digests, first row of the batch kept as sample
				if(cri==0) {
					drow=new MessageDigest[cc];
					for(int i=0;i<drow.length;i++)
						drow[i] = MessageDigestMethod.getBestAvailableMeaasgeDigestInstance(provider);
					rows.add(row);
				}
				
				for (int i = 0; i < cc; i++) {
					Object o=rs.getObject(i + 1);
					if (o instanceof Clob || o instanceof Blob || o instanceof InputStream)
						row[i] = "__LOB__";
					else
						row[i] = rs.getString(i + 1);
					try {
						MessageDigestMethod.updateDigests(  o,32768, drow[i]);
					} catch (IToText.TransformerException e) {
						throw new SQLException(e);
					}	
				}
				
				
				if(cri>maxBatchRows) {
					cri=0;
					sa=new String[cc];
					for(int i=0;i<row.length;i++)
						 sa[i]=BinaryToStringMethod.base64Encode(drow[i].digest());
					rows.add(sa);
					rows.add(row);
				}	else
					cri++;
			}
			if(row!=null && cri>0) {
				sa=new String[cc];
				for(int i=0;i<row.length;i++)
					 sa[i]=BinaryToStringMethod.base64Encode(drow[i].digest());
				rows.add(sa);
				rows.add(row);
			}
				
		} catch (Exception e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			if (e instanceof SQLException)
				throw (SQLException) e;
			throw new SQLException(e);
		}
		for(int i=0;i<rows.size();i++) {
			Object[] row=rows.get(i);
			if(row instanceof MessageDigest[])	{
				String sr[]=new String[row.length];
				for(int j=0;j<row.length;j++)
					sr[j]=BinaryToStringMethod.base64Encode(((MessageDigest)(row[j])).digest());
				rows.set(i, sr);
			}
		}
		writeEndSQLReport(sqlSrcId, null, false, false, null);
		return rows;

	}

	public long exportQueryToCSV(OutputStream destination, String query, boolean columns, boolean types)
			throws SQLException, IOException {

		return ExportTableToCSVMethod.exportQueryToCSV(this.getDatabaseConnection(), query,
				new PrintStream(destination), columns, types, null);

	}

	public int getFetchSize() {
		return fetchSize;
	}
	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}
	public PrintStream getSqlTraceOut() {
		return sqlTraceOut;
	}
	public void setSqlTraceOut(PrintStream sqlTraceOut) {
		this.sqlTraceOut = sqlTraceOut;
	}
	public boolean isUseXMLForSQLOutput() {
		return useXMLForSQLOutput;
	}
	public void setUseXMLForSQLOutput(boolean useXMLForSQLOutput) {
		this.useXMLForSQLOutput = useXMLForSQLOutput;
	}
	public String getStatementSeparator() {
		return statementSeparator;
	}
	public void setStatementSeparator(String statementSeparator) {
		this.statementSeparator = statementSeparator;
	}
	public Boolean getReadOnly() {
		return readOnly;
	}
	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}
	public PrintStream getSqlDDLOut() {
		return sqlDDLOut;
	}
	public void setSqlDDLOut(PrintStream sqlDDLOut) {
		this.sqlDDLOut = sqlDDLOut;
	}



	public boolean isTraceSQLStatements() {
		return traceSQLStatements;
	}

	public void setTraceSQLStatements(boolean traceSQLStatements) {
		this.traceSQLStatements = traceSQLStatements;
	}

	public String getSqlSrcId() {
		return sqlSrcId;
	}

	public void setSqlSrcId(String sqlSrcId) {
		this.sqlSrcId = sqlSrcId;
	}

	@Override
	public String toString() {
		return "DBAccess(\"" + getDatabase() + "\")" + "[conStr=" + getConnectionURL() + "]";
	}


	public SQLJDBCDatabaseTypeMappings getJdbcTypeMappings() {
		return jdbcTypeMappings;
	}

	public void setJdbcTypeMappings(SQLJDBCDatabaseTypeMappings jdbcTypeMappings) {
		this.jdbcTypeMappings = jdbcTypeMappings;
	}

	public long getStartExec() {
		return startExec;
	}


	public IWorker getCurrentWorker() {
		return currentWorker;
	}

	public void setCurrentWorker(IWorker currentWorker) {
		this.currentWorker = currentWorker;
	}


	/**
	 * Try to decide is this server/client have common filesystem access
	 */
	public boolean isCommonAccessiblePath(File localPath, File serverPath) {
		if(serverPath==null)
			serverPath=localPath;
		String msg = UUID.randomUUID().toString();
		try {
			writeServerSideTextFile(serverPath, msg);
			if (localPath.exists() && ReadFileMethod.readFile(localPath).trim().equals(msg))
				return true;
		} catch (Exception x) {
			LogMethod.warning(x);
		}

		return false;
	}

	public void writeServerSideTextFile(File path, String message) throws SQLException {
		File dir = path.getAbsoluteFile().getParentFile();
		String dirName;
		try {
			dirName = StringMethods.getHexString(MessageDigestMethod.md5MessageDigest(dir.getAbsolutePath().getBytes()));
		} catch (CryptoException e) {
			throw new SQLException(e);
		}
		String name = path.getName();
		execSQL("begin  " + System.lineSeparator() + "declare fd sysibmadm.file_type;  " + System.lineSeparator()
				+ " declare dir_name varchar(128);  " + System.lineSeparator() + " declare dir_path varchar(1024);"
				+ System.lineSeparator() + " declare file_name varchar(128);" + System.lineSeparator()
				+ " declare file_data varchar(1024);" + System.lineSeparator() + " set dir_name=?;"
				+ System.lineSeparator() + " set dir_path=?;" + System.lineSeparator() + " set file_name=?;"
				+ System.lineSeparator() + " set file_data=?;" + System.lineSeparator()
				+ " call SYSIBMADM.CREATE_OR_REPLACE_DIRECTORY(dir_name,dir_path);" + System.lineSeparator()
				+ " set fd=sysibmadm.fopen(dir_name,file_name,'w',1024);" + System.lineSeparator()
				+ " call sysibmadm.put(fd,file_data);" + System.lineSeparator() + " call sysibmadm.fflush(fd);"
				+ " call sysibmadm.fclose(fd);" + System.lineSeparator()
				+ " call sysibmadm.drop_directory(dir_name);" + System.lineSeparator() + "end", dirName,
				path.getAbsolutePath(), name, message);
	}

	public String readServerSideTextFile(File path) throws SQLException {
		return null;
		
	}

	public void copyStreamToServerSideFile( File dest,
			InputStream ins) throws SQLException, IOException {

	}

	public void copyStreamFromServerSideFile(File dest,
			OutputStream out) throws SQLException, IOException {

	}


	@UIAttr(UUID = "0aee6332-6546-44df-a625-86bd2dfb64dd", paramNames = "alias,srcTable,dstTable,replace,simulate,_ui")
	public static void tableLoadFromTable(
			String alias, String srcTable, String dstTable,
			boolean replace,
			boolean simulate,
			IAppHumanInterface.IProcessUserInterface _ui) throws SQLException {
		DBAccess dba = new DBAccess(alias);
		dba.setReadOnly(simulate);
		dba.setUiSession(_ui);
		dba.setTraceSQLStatements(true);
		SQLName src = new SQLName(srcTable);
		SQLName dst = new SQLName(dstTable);
		if(dba.isDB2()) {
				src.normalize();
				dst.normalize();
		}

		try {
			String sql = ("call admin_cmd('load from (select * from " + src + ") OF CURSOR "
					+ (replace ? "REPLACE" : "INSERT") + " INTO " + dst + "')");
			if (simulate) {
				_ui.getUserOutputStream().println(sql);
				_ui.getUserOutputStream().println("Simulate mode, no exec...");
			} else {
				long start = System.currentTimeMillis();
				dba.execSQLStmt(sql);
				_ui.getUserOutputStream()
						.println("Total exec time:" + TimeDeltaToString.timeDeltaToStringMS(start, System.currentTimeMillis()));
			}
		} finally {
			if (dba != null)
				dba.close();
		}

	}

	public Double getDB2TableSizeInfo(SQLName table) throws SQLException {
		String sql= "SELECT double(\n"+
				"  case when t.NPAGES < 0 then 0 else t.NPAGES end +\n"+
				"  case when t.FPAGES < 0 then 0 else t.FPAGES end +\n"+
				"  case when t.MPAGES < 0 then 0 else t.MPAGES end\n"+
				" )*ts.pagesize/1024.0/1024.0/1024.0 size_gb \n"+
				" FROM SYSCAT.TABLES t,syscat.tablespaces ts \n"+
				" WHERE t.tbspaceid=ts.tbspaceid\n"+
				" and TABSCHEMA = ?\n"+
				"  and tabname= ?\n"+
				"  with ur";
		
		
		return (Double) queryObject(sql,table.getSchemaName(),table.getName());
	}
	
	public Double getDB2SchemaSizeInfo(String schema) throws SQLException {
		String sql= "SELECT sum(double(\n"+
				"  case when t.NPAGES < 0 then 0 else t.NPAGES end +\n"+
				"  case when t.FPAGES < 0 then 0 else t.FPAGES end +\n"+
				"  case when t.MPAGES < 0 then 0 else t.MPAGES end\n"+
				" )*ts.pagesize/1024.0/1024.0/1024.0) size_gb \n"+
				" FROM SYSCAT.TABLES t,syscat.tablespaces ts \n"+
				" WHERE t.tbspaceid=ts.tbspaceid\n"+
				" and TABSCHEMA = ?\n"+
				" with ur";
		
		return (Double) queryObject(sql,schema);
	}

	
	public Double getDB2TableSetSizeInfo(SQLName table) throws SQLException {
		String sql= "SELECT sum(double(\n"+
				"  case when t.NPAGES < 0 then 0 else t.NPAGES end +\n"+
				"  case when t.FPAGES < 0 then 0 else t.FPAGES end +\n"+
				"  case when t.MPAGES < 0 then 0 else t.MPAGES end\n"+
				" )*ts.pagesize/1024.0/1024.0/1024.0) size_gb \n"+
				" FROM SYSCAT.TABLES t,syscat.tablespaces ts \n"+
				" WHERE t.tbspaceid=ts.tbspaceid\n"+
				"  and TABSCHEMA like ?\n and tabname like ?\n"+
				"  with ur";
		
		
		return (Double) queryObject(sql,table.getSchemaName(),table.getName());
	}

	
	
	@UIAttr(UUID = "396d4436-67e9-4a43-9e75-ada62fdd37c7", paramNames = "dbAlias,name,maxrows,outputFormat,vertical,_ui")
	public static void  getTableSampleData(String dbAlias,
			String name,	int maxrows,String outputFormat,boolean vertical,
			IAppHumanInterface.IProcessUserInterface _ui) throws Exception {
		DBAccess dba=new DBAccess(dbAlias);
		try {
			executeSQLToFormatedTextUI(dba,
					"select * from "+name+" fetch first "+maxrows+" rows only for read only with ur",
					null,
					1,
					0l, 
					outputFormat,null,
					vertical,
					_ui);
		} finally {
			CloseDBAccessMethod.close(dba);
		}
	}
	
	@UIAttr(UUID = "4e598306-410e-4118-9c8a-a48874aafd5d", paramNames = "dbAlias,name,exact")
	public static  long getTableRowCount(String dbAlias,
			String name,
			boolean exact)  throws SQLException{
		DBAccess dba=new DBAccess(dbAlias);
		try {
			return dba.getTableRowCount(new SQLName(name), exact);
		} finally {
			CloseDBAccessMethod.close(dba);
		}
	}
	



	/**
	 * Builds a text report about a table: columns, row count and, for DB2, storage, indexes and member distribution
	 */
	@UIAttr(UUID = "c90353dd-c843-4901-9b20-437d109a50e9", paramNames = "alias,tableFQN,level,objectType,details")
	public static String getTableInfo(String alias, String tableFQN, String level, String objectType, String details) throws SQLException{
		DBAccess dba = new DBAccess(alias);
		SQLName tn = new SQLName(tableFQN);
		if(tn.getSchemaName()==null)tn.setSchemaName(dba.getCurrentSchema());
		if(dba.isDB2())tn.normalize();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bout);
		out.print("Table:");
		out.println(tableFQN);
		if(!dba.objectExists(tableFQN, objectType) && objectType.equalsIgnoreCase("table")){
			objectType="view";
			if(!dba.objectExists(tableFQN, objectType)){
				out.println(" does not exists!");
				return bout.toString();
			}
		}
		out.println("Column structure:");
		List<Object[]> cl = new ArrayList<>();
		cl.add(new Object[]{"Cn", "Name", "Type", "NN", "PK"});
		List<SQLTable> tma = dba.getSQLTableModels(null, tn.getSchemaName(), tn.getName());
		SQLTable tm = tma.get(0);
		String[] cna = tm.getColumnNames();
		List<SQLColumnDefinition> cols = tm.getColumns();
		int n = cols.size();
		Set<String> pk = new HashSet<>();
		if(tm.getPrimaryKeyColumns()!=null)pk.addAll(Arrays.asList(tm.getPrimaryKeyColumns()));
		for(int i=0;i<n;i++){
			SQLColumnDefinition col = cols.get(i);
			cl.add(new Object[]{i+1, col.getName(),
					col.getTypeDefinition().getDDL(ISQLEntity.SQLDialect.SQL92), col.isNotNull()? "X":"",
					col.isPrimaryKey()? "X" : pk.contains(col.getName())? "X":""});
		}
		out.print(InMemoryTable.formatResultSet(cl, true, false, false, false, true, -1, -1, null, null));
		long rowcount = dba.getTableRowCount(tableFQN, true);
		out.print("Row count:");
		out.println(rowcount);
		if(dba.isDB2()){
			Object[] row = dba.queryObjectRow("SELECT TS.TBSPACE, TS.PAGESIZE, TS.EXTENTSIZE, TS.DBPGNAME, BP.BPNAME, \n (SELECT COUNT(1) FROM SYSCAT.DBPARTITIONGROUPDEF AS GD  WHERE GD.DBPGNAME = TS.DBPGNAME) AS PART_COUNT,\n T.TABLEORG, t.PCTPAGESSAVED, double(\n  case when t.NPAGES < 0 then 0 else t.NPAGES end +\n  case when t.FPAGES < 0 then 0 else t.FPAGES end +\n  case when t.MPAGES < 0 then 0 else t.MPAGES end\n )*ts.pagesize/1024.0/1024.0/1024.0 size_gb,t.colcount,t.card \n  FROM SYSCAT.TABLES AS T,  SYSCAT.TABLESPACES AS TS,  SYSCAT.BUFFERPOOLS AS BP\n  WHERE T.TBSPACEID = TS.TBSPACEID AND TS.BUFFERPOOLID = BP.BUFFERPOOLID AND T.TABSCHEMA = ? AND T.TABNAME = ?\n for read only with ur",
					tn.getSchemaName(), tn.getName());
			out.print("Table Organization  :");
			out.println(row[6]);
			out.print("Tablespace Name     :");
			out.println(row[0]);
			out.print("Column count        :");
			out.println(row[9]);
			out.print("Page size           :");
			out.println(row[1]);
			out.print("Extent size         :");
			out.println(row[2]);
			out.print("Row count(card)     :");
			out.println(row[10]);
			out.print("Storage size(Gb)    :");
			out.println(row[8]);
			out.print("Compression (%)     :");
			out.println(row[7]);
			out.print("DbPg name           :");
			out.println(row[3]);
			out.print("Bp name             :");
			out.println(row[4]);
			out.print("DbPg partition count:");
			out.println(row[5]);
			String[][] tableIndexes = dba.getDB2TableIndexes(tm.getName());
			if(tableIndexes!=null){
				out.println();
				out.println("Indexses:");
				for(String[] rec : tableIndexes){
					out.print(rec[0]);
					out.print('.');
					out.print(rec[1]);
					out.print('(');
					out.print(rec[2]);
					out.println(')');
				}
			}
			if(GetLongMethod.getLong(row[5], 0L)>1L){
				out.print("DbPg distribution:");
				List<Object[]> rows = dba.queryObjectRowsFull("select nodenumber(\""+cna[0]+"\") member, "
						+ "  count(*) row_counts "
						+ "  from "+tn+" \n"
						+ "group by nodenumber(\""+cna[0]+"\") "
						+ "order by 1 for read only with ur", true, false);
				out.print(InMemoryTable.formatResultSet(rows, true, false, false, false, true, -1, -1, null, null));
			}
		}
		return bout.toString();
	}

	public long getTablespacePartitionCount(String tsname) throws SQLException{
		
		return queryLongObject("SELECT (SELECT COUNT(1) FROM SYSCAT.DBPARTITIONGROUPDEF AS GD WHERE GD.DBPGNAME = TS.DBPGNAME) AS PART_COUNT FROM SYSCAT.TABLESPACES AS TS WHERE TS.TBSPACE=? for read only",tsname);
	}

	public void computeTableSetColumnTextSize(String tableExpr, int maxThreads, Map<String, BigInteger> data,PrintStream report) throws SQLException{
		Map<String, BigInteger> m =new HashMap<>();
		String ot="TABLE";
		
		String[] names;
		String sch=null, name=null;
		if(tableExpr==null || tableExpr.startsWith("re")){
		} else {
			SQLName n = new SQLName(tableExpr);
			sch=n.getSchemaName();
			name=n.getName();
			tableExpr=null;
		}
		names = getTables(sch, name, ot, tableExpr);
		
		for(int i=0;i<names.length;i++){
			try{
				m=computeActualTableColumnTextSize(new SQLName(names[i]), null, true, false);
				if(data!=null){
					data.putAll(m);
				}
				if(report!=null){
					WriteMapToStream.writeMapToStream(m, report);
				}
			} catch(SQLException x){
				LogMethod.warning("Uanble to calculate columns size for table:" , names[i] , x);
			}
		}
	}
/**
 * 
 * 
 * Compute table columns text size
 * 
 * @param alias
 * @param tableFilterExpr
 * @param maxThreads
 * @param report
 * @throws SQLException
 * @throws FileNotFoundException
 */
@UIAttr(UUID = "7fc05f91-6556-41e5-b0b4-715ef6e04e8f", paramNames = "alias,tableFilterExpr,report,maxThreads,_ui")
public static void computeTableSetColumnTextSize(String alias, String tableFilterExpr,File report,int maxThreads,IAppHumanInterface.IProcessUserInterface _ui) throws SQLException, FileNotFoundException {
	
	DBAccess dba = new DBAccess(alias);
	dba.setUiSession(_ui);
	PrintStream out=null;

	try {
		out =report==null ? _ui.getUserOutputStream() : new PrintStream(report);

		dba.computeTableSetColumnTextSize(tableFilterExpr, maxThreads, null, out);
	} finally {

		if(dba!=null)
			dba.close();
		if(out!=null && report!=null)
			out.close();
	}
	
	
}


public Map<String, BigInteger>
computeActualTableColumnTextSize(SQLName tableName,
		                         String sqlFilterExpr,
		                         boolean exact,
		                         boolean excludeColumns)     throws SQLException{

	return computeExactTableColumnTextSize(tableName, sqlFilterExpr,  excludeColumns);
}	

public Map<String, BigInteger>
computeExactTableColumnTextSize(SQLName tableName,
		String sqlFilterExpr,
		boolean excludeColumns)     throws SQLException{
			Map<String, BigInteger> data=new HashMap<>();

			StringBuilder sql = new StringBuilder();
			String[][] ct=null;
			sql.append("select count(1) rowcount");
			if(!excludeColumns){
				ct =getTableColumnsAndTypes(tableName.getFQN(), false);
				for(int i=0;i<ct[0].length;i++){
					sql.append(',');sql.append(System.lineSeparator());
					sql.append("sum(cast(coalesce(length(");
					if(ct[1][i].indexOf("LOB")<0)sql.append("''||");
					sql.append('"');sql.append(ct[0][i]);sql.append('"');

					sql.append("),0) ");
					sql.append(" as bigint)) ");

					sql.append('"');
					sql.append(ct[0][i]);
					sql.append('"');
					sql.append(' ');
				}
			}
			sql.append(System.lineSeparator());
			sql.append(" from ");
			sql.append(tableName);
			if(sqlFilterExpr!=null){
				sql.append(" where ");sql.append(sqlFilterExpr);
			}
			
			if(isDB2()){
				sql.append(" for read only with ur ");
			}
			Object[] row = queryObjectRow(sql.toString());
			BigInteger ts=BigInteger.ZERO;
			BigInteger bi =new BigInteger(row[0].toString());
			data.put(tableName + ".rowcount" ,bi);
			if(!excludeColumns){
				data.put(tableName + ".avgrowsize" ,BigInteger.valueOf(getTableAvgRowSize(tableName.getFQN(), true)));
			}
			if(!excludeColumns){
				for(int i=1;i<row.length;i++){
					bi = row[i]==null? BigInteger.ZERO : new BigInteger(row[i].toString());
					ts = ts.add(bi);
					data.put(tableName + "." + ct[0][i-1] , bi);
				}
				data.put(tableName +".tablesize", ts);
			}
			return data;
		}

public Map<String, BigInteger>
computeStatsTableColumnTextSize(SQLName tableName,
		String sqlFilterExpr,
		boolean excludeColumns)     throws SQLException{
			Map<String, BigInteger> data=new HashMap<>();

			StringBuilder sql = new StringBuilder();
			String[][] ct =getTableColumnsAndTypes(tableName.getFQN(), false);

			sql.append("select count(1) rowcount");
			for(int i=0;i<ct[0].length;i++){
				sql.append(',');sql.append(System.lineSeparator());
				sql.append("sum(cast(coalesce(length(");
				boolean x = ct[1][i].indexOf("TIME")>=0 || ct[1][i].indexOf("DATE")>=0;
				if(x)sql.append("to_char(");
				sql.append(ct[0][i]);
				if(x)sql.append(')');
				sql.append("),0) as bigint)) ");
				sql.append(ct[0][i]);
				sql.append(' ');
			}
			sql.append(System.lineSeparator());
			sql.append(" from ");
			sql.append(tableName);
			if(sqlFilterExpr!=null){
				sql.append(" where ");sql.append(sqlFilterExpr);
			}
			
			if(isDB2()){
				sql.append(" for read only with ur ");
			}
			Object[] row = queryObjectRow(sql.toString());
			BigInteger ts=BigInteger.ZERO;
			BigInteger bi =new BigInteger(row[0].toString());
			data.put(tableName + ".rowcount" ,bi);
			data.put(tableName + ".avgrowsize" ,BigInteger.valueOf(getTableAvgRowSize(tableName.getFQN(), false)));
			for(int i=1;i<row.length;i++){
				bi = row[i]==null? BigInteger.ZERO : new BigInteger(row[i].toString());
				ts = ts.add(bi);
				data.put(tableName + "." + ct[0][i-1] , bi);
			}
			data.put(tableName.getFQN() , ts);
			return data;
		}

public static String getAliasConnectionString(String alias, Properties env) {
	return env.getProperty(alias+".connection.url",null);
}

@Override
public IFileSystemProvider getDefaultProvider() {
	return new DBFileSystemProvider(this,null);
}

@Override
public IFileSystemProvider getProvider(UUID uuid) {
	return new DBFileSystemProvider(this,uuid.toString());
}


public int getDb2RequiredMemberId() {
	return db2RequiredMemberId;
}

public int getDb2MemberId() throws SQLException {
	return (Integer) queryObject("select current member from sysibm.dual");
}

public void setDb2RequiredMemberId(int db2RequiredMemberId) {
	this.db2RequiredMemberId = db2RequiredMemberId;
}

public boolean isAutocommit() {
	return autocommit;
}

public String getApplicationName() throws SQLException {
	return applicationName;
}

public void setApplicationName(String name) throws SQLException {
	applicationName=name;
}

public boolean isEnabledNamedParameterMarkers() {
	return GetBooleanMethod.getBoolean("enableNamedParameterMarkers", getConnectionProperties(), false);
}


public void setAutocommit(boolean autocommit) throws SQLException {
	this.autocommit = autocommit;
	if(con!=null)con.setAutoCommit(autocommit);
}

/**
 * Runs a statement with the DB2 explain mode switched on
 * 
 * @return statement result, at least 1
 * @throws SQLException
 */
public int explainDB2Statement(String stmt, String mode, boolean stmtActuals) throws SQLException{
	execSQLStmt("SET CURRENT EXPLAIN MODE "+(IsEmptyMethod.isEmpty(mode)? "EXPLAIN" : mode));
	if(stmtActuals){
		execSQLStmt("CALL WLM_SET_CONN_ENV(NULL,'<collectactdata>WITH DETAILS, SECTION</collectactdata><collectsectionactuals>BASE</collectsectionactuals>')");
	}
	int rc = execSQLStmt(stmt);
	execSQLStmt("SET CURRENT EXPLAIN MODE NO");
	return rc<=0? 1 : rc;
}


public static List<Object[]> insertRows(DBAccess dba, SQLName name,List<Object[]> rs,  boolean names,boolean types,boolean useMerge, boolean usePreparedStmt,int maxBatch, int ... pkid) throws SQLException{
	if(com.ibm.rlt.java.IsEmptyMethod.isEmpty(rs))return null;
	List<Object[]> errors =new ArrayList<>();
	
	
	int offset=0;
	
	String[] na=null, ta=null;
	if(!names){
		na=new String[ rs.get(0).length];
		for(int i=0;i<na.length;i++){
			na[i]="C"+i;
		}
	} else {
		na=names? (String[]) rs.get(offset):null;
		offset++;
	}
	

	if(types){
		ta=types? (String[]) rs.get(offset):null;
		offset++;
	}
	String[] pk = pkid.length==0? null: new String[pkid.length];
	if(pk!=null)for(int i=0;i<pk.length;i++){
		pk[i]=na[pkid[i]];
	}
	
	SQLTable t = new SQLTable(name, na, ta, pk);
	if(!dba.objectExists(name, "table")){
		dba.sqlExec(t.getDDL(dba.isDB2()? ISQLEntity.SQLDialect.DB2 : ISQLEntity.SQLDialect.SQL92));
	}
	
	
	dba.blockInsertPrepare(name, na,
			               pk,
			               maxBatch,
			               0,
			               usePreparedStmt,
			               Boolean.FALSE,
			               false,
			               useMerge);
	
	try {

	dba.blockInsert(name, rs,
			offset,
			rs.size()-offset,
			false,
			false,
			errors);
	//time for commit
	dba.commit();
	}catch(SQLException x){
		
		dba.rollback();
		throw x;
	} finally {
		dba.blockInsertClose(name);
	}
	return errors;		
}


public void flushDB2Eventmonitor(String evmonCon,boolean buffersOnly) throws SQLException{
	
	
	String sql="FLUSH EVENT MONITOR "+evmonCon + (buffersOnly? " BUFFER":"");

	execSQL(sql);
}

/**
 * Creates a default 32K bufferpool if not exists
 * 
 * @return name of the 32K bufferpool
 * @throws SQLException
 */
public String getCreateBP32IfNotExists() throws SQLException{

	String bp32Name = queryStringObject("SELECT BPNAME FROM SYSCAT.BUFFERPOOLS WHERE PAGESIZE>32000 order by NPAGES DESC fetch first row only");

	if(bp32Name==null){
		bp32Name="BP32K";
		execSQL(new StringBuilder().append("CREATE BUFFERPOOL ").append(bp32Name).append(" IMMEDIATE PAGESIZE 32 K").toString());
	}

	return bp32Name;
}

/**
 * Creates a 32K temporary tablespace of the requested kind if none exists
 * 
 * @return 32K tablespace name
 * @throws SQLException
 */
public String getCreateTS32KIfNotExists(String bp32Name,boolean system) throws SQLException{
	if(bp32Name==null)bp32Name=getCreateBP32IfNotExists();
	String tsName = queryStringObject("SELECT TBSPACE FROM SYSCAT.TABLESPACES WHERE DATATYPE=? and PAGESIZE>32000 fetch first row only",system?"T":"U");

	if(tsName==null){
		tsName="TMP"+(system? "SYS" : "USR")+"32K";
		sqlExec( new StringBuilder().append("CREATE ").append(system?"SYSTEM":"USER").append(" TEMPORARY TABLESPACE ").append(tsName).append(" PAGESIZE 32 K BUFFERPOOL ").append(bp32Name).toString());
	}

	return tsName;
}

public void createTemp32ObjectsIfNotExists() throws SQLException{
	String bp32kName = getCreateBP32IfNotExists();
	getCreateTS32KIfNotExists(bp32kName, false);
	getCreateTS32KIfNotExists(bp32kName, true);

}

public void createTemp32ObjectsIfNotExistsNoThrow(){
	try {
		createTemp32ObjectsIfNotExists();
	} catch (SQLException e) {
		LogMethod.severe("Unable to finish creation of the 32K temp objects error:", e);
	}
}

public String formatTimestampForDB(Timestamp ts){
	return getDefaultDatabaseTimestampFormat().format(ts);
}

public boolean isDB2LoadCancelException(SQLException e){
	if(e.getErrorCode()==-4725 || e.getErrorCode()==-3005)
		return true;
	return false;
}

public static boolean isKerberosURL(String jdbcURL){
	if(jdbcURL.indexOf("KerberosServerPrincipal=")>0)return true;
	return false;
}

public boolean isSkipDefaultConnectStmts() {
	return skipDefaultConnectStmts;
}

public void setSkipDefaultConnectStmts(boolean skipDefaultConnectStmts) {
	this.skipDefaultConnectStmts = skipDefaultConnectStmts;
}

public void dropUDFs(SQLName udfName)throws SQLException{
	if(isDB2()){
		List<Object[]> rs = queryObjectRows("SELECT SPECIFICNAME FROM SYSCAT.FUNCTIONS WHERE FUNCSCHEMA=? AND FUNCNAME=?", 
				udfName.getSchemaName(),udfName.getName());
		
		for(Object[] row : rs){
			execSQLStmt("DROP SPECIFIC FUNCTION "+udfName.getSchemaName()+"."+row[0]);
		}
	} else throw  new SQLException("Drop UDF not implemented for this DB type!");
}

public List<SQLName> searchDB2TablesByStructure(boolean includeViews,boolean includeTables,String... cols) throws SQLException{
	List<SQLName> nl=new ArrayList<>();
	StringBuilder sql = new StringBuilder();
	sql.append("with rows (colno,colname) as (values\n");
	for(int i=0;i<cols.length;i++){
		if(i>0)sql.append(',');
		// quotes doubled so the column name stays a plain SQL literal
		sql.append("(");sql.append(i);sql.append(",'");sql.append(String.valueOf(cols[i]).replace("'", "''"));sql.append("')\n");
	}
	sql.append(")\n");
	sql.append(",trows (tabschema,tabname,colno,colname) as (\n"
			 + "\tselect distinct c.tabschema,c.tabname,c.colno,c.colname\n"
			 + "\t  from syscat.columns c,rows\n"
			 + "\t where c.colno=rows.colno\n"
			 + "\t   and c.colname=rows.colname\n"
			 + ")\n"
			 + ",tbls (tabschema,tabname) as (\n"
			 + "   select distinct tabschema,tabname from trows where colno=1\n"
			 + ")\n"
			 + ",tcnts (tabschema,tabname,colcnt) as (\n"
			 + "   select t.tabschema,t.tabname,count(1) colcnt \n"
			 + "     from trows t,tbls s \n"
			 + "    where t.tabschema=s.tabschema \n"
			 + "      and t.tabname=s.tabname\n"
			 + "    group by t.tabschema,t.tabname\n"
			 + ")\n"
			 + "select distinct tc.tabschema,tc.tabname,t.type \n"
			 + "  from tcnts tc,syscat.tables t\n"
			 + " where tc.colcnt>=?\n"
			 + " and tc.tabschema=t.tabschema\n"
			 + " and tc.tabname=t.tabname");
	sql.append("\n order by 1,2\n for read only with ur");
	
	for(Object[] row : queryObjectRows(sql.toString(),cols.length)){
		if(!includeViews && ((String)row[2]).charAt(0) =='V'  ||  !includeTables && ((String)row[2]).charAt(0) !='V')continue;
		nl.add(new SQLName((String)row[0],(String)row[1]));
	}
	return nl;
	
}

} // end class DBAccess
