package com.ibm.rlt.jdbc;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.parametric.getters.GetStringMethod;
import com.ibm.rlt.sqlModel.SQLJDBCDatabaseTypeMappings;
import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.string.JoinItemsMethod;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.worker.IWorker;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

public class DBAccess extends SerializableBase implements IFileSystemProvider.IFileSystemProviderFactory {
	private static final long serialVersionUID = 8422234413764266446L;
	public static enum DB2_DEFAULT_TABLE_ORG  {NONE, ROW, COLUMN}
	private static boolean inRoutine=false;
	
	static final Pattern CONNECTION_PROPERTY_REX = Pattern.compile("\\A.+\\.connection\\.(url|user|password)\\s*\\=.*");
	static final Pattern CONNECTION_PROPERTY_KEY_REX = Pattern.compile("^\\A.+\\.connection\\.(url|user|password).*$");
	static final Pattern CONNECTION_URL_PROPERTY_KEY_REX = Pattern.compile("^\\A.+\\.connection\\.url.*$");
	static final Pattern CONNECTION_PASSWD_PROPERTY_REX = Pattern.compile("\\A.+\\.connection\\.password\\s*\\=.*");
	static final Pattern SQL_CALL_PATTERN = Pattern.compile("^\\s*(call|begin).*$", Pattern.CASE_INSENSITIVE);
	static Map<String,String> DB_CUSTOM_DRIVERS = new Hashtable<String,String>();
	static Map<String,Driver> CUSTOM_DRIVERS = new Hashtable<String,Driver>();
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
		}
	};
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
	
	private int db2RequiredMemberId=-1;
	private int fetchSize;
	private boolean skipDefaultConnectStmts=false;
	private boolean readOnly;
	private boolean autocommit= true;
	private Properties connectionProperties;
	private Connection con;
	
	private ConnectionURLEditor connectionURLEditor = new ConnectionURLEditor();
	
	private long serverTimeMicros;
	private long networkIOTimeMicros;
	private long coreDriverTimeMicros;
	private long applicationTimeMicros;
	private Long serverTimeZoneOffsetMS;
	public static boolean db2UDF;
	private boolean traceSQLStatements;
	private boolean securelog = true;
	
	private PrintStream sqlTraceOut;
	private PrintStream sqlDDLOut;
	private boolean useXMLForSQLOutput;
	private String statementSeparator="@";
	private String jdbcDatabaseId;
	private long startExec;

	private String sqlSrcId;
	private String applicationName;
	private Object connectionMonitor;
	
	private IAppHumanInterface.IProcessUserInterface uiSession;
	private SQLJDBCDatabaseTypeMappings jdbcTypeMappings=null;
	private IWorker currentWorker;
	
	private Map<String,BlockInsertInfo> batchInsertInfoCache= new HashMap<String,BlockInsertInfo>();
	private Map<String,BlockQueryInfo> blockQueryInfoCache= new HashMap<String,BlockQueryInfo>();
	
	
	
	public DBAccess() {
		
	}
	
	public DBAccess(String url, String user, String passwd, String driverClass, String driverClassPath) throws SQLException {
		connectionProperties  = new Properties();
		connectionProperties.put(".connection.url", url);
		connectionProperties.put(".connection.user", user);
		connectionProperties.put(".connection.password", passwd);
		connectionProperties.put(".connection.driver_class", driverClass);
		connectionProperties.put(".connection.classpath", driverClassPath);
		GetJDBCConnectionEnvProperties.ensureConnectionProperties(connectionProperties);
	}

	
	public DBAccess(String name) {
		setDatabase(name);
	}

	public DBAccess(String url, String user, String password) {
		setConnectionURL(url);
		setUser(user);
		setPassword(password);
	}

	public DBAccess(String name,  String url, String user, String password) {
		setDatabase(name);
		setConnectionURL(name, url);
		setUser(name, user);
		setPassword(name, password);
	}

	public DBAccess(String name, Properties params) {
		setDatabase(name);
		setConnectionProperties(params);
	}

	public DBAccess(String name, File cfg) {
		setDatabase(name,cfg);
	}

	public Timestamp toLocalTimestamp(Timestamp serverTime) throws SQLException {
		if (serverTimeZoneOffsetMS ==null) {
			connect();
		}
		return new Timestamp(serverTime.getTime()+(serverTimeZoneOffsetMS == null? 0 :serverTimeZoneOffsetMS ));
	}


	
	public Timestamp toServerTimestamp(Timestamp localTime) throws SQLException {
		if (serverTimeZoneOffsetMS ==null) {
			connect();
		}
		return new Timestamp(localTime.getTime()-(serverTimeZoneOffsetMS == null? 0 :serverTimeZoneOffsetMS ));
	}
	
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
				env.setProperty(alias+".connection.class_path", classpath);
			}
			env.saveProperties();
		}
		return alias;
	}
	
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
	
	public static String[] KNOWN_DB_PROTOCOLS= new String[] {"jdbc:","mongodb:","mongodb+srv:"};
	private Map<String,String> parsedConnectionURL;
	private String db2_application_id;
	private long db2_application_handle;
	private boolean connectionPropertiesLoaded;
	public static final int[] DB2_SIMPLE_RETRIABLE_ERROR_CODES;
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
				} catch (Exception e) {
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
	
	public static class ConnectionURLEditor {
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
				if (fetchsize>0) {
					lb.add("fetchSize="+fetchsize);
				}
				if (applName !=null) {
					lb.add("clientProgramName="+applName);
				}
				if (useSSL) {
					// check for URL attribute only if we need to correct it for useSsl
					if (url.indexOf("sslConnection=true")<0) {
						lb.add("sslConnection=true");
					}
				}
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

	public void setSchema(String schema) throws SQLException {
		getDatabaseConnection().setSchema(schema);
	}
	public void setSQLSchema(String schema) throws SQLException {
		getDatabaseConnection().setSchema(schema);
		execSQL("set schema "+schema);
	}

	public int execSQL(String sql,Object ... params) throws SQLException {
		return params.length==0? 
				execSQLStmt(sql):
				sqlExec(sql,params);
	}

	public boolean objectExists(String schema, String name, String type) throws SQLException {
		return objectExistsDB2( schema,   name,   type);	
	}

	public static Connection getLocalDatabaseConnection() throws SQLException {
		return DriverManager.getConnection("jdbc:default:connection");
	}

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

	public void commit() throws SQLException {
		commit(false);
	}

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

	public void close() {
		if (!isAutocommit()) {
			try {commit();} catch(SQLException e) {LogMethod.warning("Unnable to commit automatically, error:", e);}
		}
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

		if (connectionPropertiesLoaded) return;
		if (connectionProperties==null) {
			try {
				connectionProperties=GetJDBCConnectionEnvProperties.getConnectionEnvProperties();
			} catch (IOException e) {
				throw new SQLException(e);
			}
		}
		GetJDBCConnectionEnvProperties.ensureConnectionProperties(connectionProperties );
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
		applyDatabaseSafety();
		connectionPropertiesLoaded=true;
	}

	/**
	 * Apply Database Safety Procedure -  set read onlyOnly property for a given database alias
	 * source: rlt_env   jdbc.readonly_databases  & jdbc.readonly_database.XXX
	 */
	void applyDatabaseSafety() {
		String hp=getHost()+":"+getPort();
		RLTEnv env= RLTEnv.getRLTEnvInstance();
		String v = GetStringMethod.getString("jdbc.readonly_databases",env,null);
		
		securelog=GetBooleanMethod.getBoolean("jdbc.secure_logging",System.getenv(),GetBooleanMethod.getBoolean("jdbc.secure_logging",env,true));
		if (securelog) {
			LogMethod.warning("Secure logging is on for the connection alias:",getDatabase());
		}
		if (v!= null) {

			String[] ah=v.split(",");
			for(int i=0; i< ah.length; i++) { 
				if (ah[i].trim().equalsIgnoreCase(hp)) {
					LogMethod.warning("Safe database (readonly) applied to host:port, detected in rlt_env:jdbc.readonly_databases value",ah[i]);
					setReadOnly(true);
					return;
				}
			}
		}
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


	public Connection getDatabaseConnection() throws SQLException {
		if (con == null) {
			con =_getDatabaseConnection();
		}
		return con;
	}

	
	
	
}
