package com.ibm.rlt.jdbc;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.java.GetEnvProperties;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.java.class_tools.LoadClassMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetLongMethod;
import com.ibm.rlt.parametric.getters.GetStringMethod;
import com.ibm.rlt.sqlModel.SQLJDBCDatabaseTypeMappings;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.string.GetResourceAsStringMethod;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class DBAccess extends SerializableBase implements IFileSystemProvider.IFileSystemProviderFactory {
    
    static Map<String, String> DB_CUSTOM_DRIVERS = new Hashtable<String, String>();
    static Map<String, Driver> CUSTOM_DRIVERS = new Hashtable<String, Driver>();
    
    private boolean autocommit=true;
    
    private Properties connectionProperties;
    private java.sql.Connection con;
    private ConnectionURLEditor connectionURLEditor=new ConnectionURLEditor();
    private long serverTimeMicros;
    private long networkIOTimeMicros;
    private long coreDriverTimeMicros;
    private long applicationTimeMicros;
    private Long serverTimeZoneOffsetMS;
    
    private Object connectionMonitor;
    
    private SQLJDBCDatabaseTypeMappings jdbcTypeMappings=null;

    private String db2_application_id;
    private long db2_application_handle;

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
    
    public void db2RunstatsBasic(SQLName table) throws SQLException
    {
        String sql="call sysproc.admin_cmd('RUNSTATS ON TABLE "+table+" ALLOW WRITE ACCESS')";
        execSQLStmt(sql);
    }
    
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
    
    public static String getCustomDriverKey(String className, String classPath)
    {
        return className+":"+classPath;
    }
    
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
    
    public void connect() throws SQLException
    {
        if(con!=null)
            return;
        _getDatabaseConnection();
    }
    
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
            cls = cp == null ? Class.forName(driverClass) : LoadClassMethod.loadClassMethod(driverClass, cp);
        } catch (Exception x) {
            throw new SQLException(x);
        }
        Driver driver = null;
        try {
            driver = (Driver) cls.newInstance();
        } catch (Exception x) {
            throw new SQLException(x);
        }
        if(driver!=null)
            registerCustomDBDriver(alias, cp==null?"DEFAULT":cp, driver);
        
        return driver;
    }
    
    private Map<String, String> parsedConnectionURL;

    public static String helpSetupJDBCAlias() {
        try {
            return GetResourceAsStringMethod.getResourceAsString(DBAccess.class.getSimpleName() + ".helpSetupJDBCAlias.txt", DBAccess.class);
        } catch (IOException e) {
            LogMethod.warning("Unable to load help resource:", DBAccess.class.getName() + ".helpSetupJDBCAlias.txt");
            return "";
        }
    }
    
    public java.sql.Connection _getDatabaseConnection() throws SQLException {
        con = getLocalDatabaseConnectionNoThrow();
        if (con != null)
            return con;
        ensureConnectionProperties();
        String url = getConnectionURL();
        if (url == null)
            throw new SQLException("[94a7aab1-fa47-46ba-9db3-044dcdfdeebc][9f2deb31-2ba4-45f6-be07-b680860558cc]Unable to find a JDBC connection URL. Execute 'rlt help jdbc' to get info about setting up JDBC connections");
        Driver driver = getCustomDriver(getDatabase());
        if (driver == null && getDatabase()!=null)
            driver = getDriverForURL(getDatabase(), url, connectionProperties);
        if (driver != null)
            DriverManager.registerDriver(driver);
        else
            driver = DriverManager.getDriver(url);
        if (driver != null && LogMethod.isInfoLoggable())
            LogMethod.info("[94a7aab1-fa47-46ba-9db3-044dcdfdeebc][3ba1404a-9823-491f-9a95-d12f7d9f0064]DBAccess using driver class:",driver.getClass().getName(),"Version:",driver.getMajorVersion()+"."+driver.getMinorVersion());

        connectionURLEditor.setDba(this);
        url=connectionURLEditor.editConnectionURL(url);
        String user=getUser();
        String password=getPassword();
        
        Properties cp=new Properties();
        if (user != null && !user.equals("__NONE__"))
            cp.setProperty("user", user);
        if (password != null && !password.equals("__NONE__"))
            cp.setProperty("password", password);
        
        Enumeration<? extends Object> keys = connectionProperties.keys();
        while(keys.hasMoreElements())
        {
            String key=(String) keys.nextElement();
            if(key.startsWith("jdbc.connection.property."))
                cp.setProperty(key.substring("jdbc.connection.property.".length()), connectionProperties.getProperty(key));
        }
                
        if(url.startsWith("jdbc:oracle:thin:@"))
            cp.setProperty("database", url.substring("jdbc:oracle:thin:@".length()));
        
        try
        {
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
    
        if (con != null)
        {
            if(LogMethod.isInfoLoggable())
                LogMethod.info("[94a7aab1-fa47-46ba-9db3-044dcdfdeebc][bf48a900-8760-4c93-b66f-9767c00d6234]New JDBC Connection object id:",con.hashCode()," url:",url);
            if(LogMethod.isInfoLoggable())
                LogMethod.info("[94a7aab1-fa47-46ba-9db3-044dcdfdeebc][f67ff480-6d7f-4722-a9fc-68068783d699]DBAccess using connection class:",con.getClass().getName());

            startSQLConnectionMonitoring();
            con.setAutoCommit(autocommit);
            if(LogMethod.isInfoLoggable())
                LogMethod.info("Open new connection set autocommit:",autocommit);
            
            
            if(isDB2() && !isSkipDefaultConnectStmts())
            {
                Object[] row = queryObjectRow("values (SYSPROC.MON_GET_APPLICATION_ID(),SYSPROC.MON_GET_APPLICATION_HANDLE(),CURRENT TIMESTAMP)");
                long ctime=System.currentTimeMillis();
                db2_application_id = (String) row[0];
                db2_application_handle=GetLongMethod.getLong(row[1], 0L);
                if(row[2]!=null)
                    serverTimeZoneOffsetMS=(ctime - ((Timestamp) row[2]).getTime())/1000L * 1000L;
                detectDB2TSFormat();
                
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

    public String getDefaultDriverClass()
    {
        String url = getConnectionURL();
        return GetJDBCConnectionEnvProperties.getJDBCDriverClassFromURL(url);
    }

    public String[] getPrimaryKey(String tableFQN) throws SQLException {
        return getPrimaryKey(new SQLName(tableFQN));
    }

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
        String[] key=new String[cols.size()];
        for(int i=0;i<cols.size();i++)
            key[i]=cols.get(i+1);
        if(LogMethod.isInfoLoggable())
            LogMethod.info("PK for table:",tableName," PK:",key);
        return key;
    }

    public long getTableAvgRowSize(String tableName, boolean exact) throws SQLException
    {
        SQLName n = new SQLName(tableName);
        String sql="select avgrowsize from syscat.tables where tabschema=? and TABNAME=?";
        Object r=queryObject(sql,n.getSchemaName()==null?getCurrentSchema():n.getSchemaName(),n.getName());
        if(r==null)
            throw new SQLException("No row avg found for table:"+tableName);
        return Long.parseLong(r.toString());
    }
    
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

    public String getDB2TableTablespace(SQLName name) throws SQLException 
    {
        return (String) queryObject("select TBSPACE from syscat.tables where tabschema=? and tabname=?",name.getSchemaName(),name.getName());
    }
    
    public long getTableRowCount(String tableName, boolean exact) throws SQLException
    {
        return getTableRowCount(new SQLName(tableName), exact);
    }
    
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
        if(rowCount==-1 && !exact)
            return getTableRowCount(tableName, true);
        LogMethod.info("Table:", tableName, "rowCount:", rowCount);
        return rowCount;
    }
    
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
                    jdbcTypeMappings.loadJDBMappingsFromResource();
                }
            }   
        }
        return jdbcTypeMappings;
    }
    
    public String getConnectionDriverClassName() {
        return connectionProperties == null ? null : connectionProperties.getProperty("jdbc.connection.driver_class");
    }
    
    public void setConnectionURL(String connectionString) 
    {
        if(connectionProperties==null)
            connectionProperties=new Properties();
        connectionProperties.setProperty("jdbc.connection.url", connectionString);
    }
    
    public void setConnectionURL(String alias,String connectionString){
        if(connectionProperties==null)
            connectionProperties=new Properties();
        connectionProperties.setProperty(alias+".connection.url", connectionString);
    }

    public java.lang.String getUser() {
        return connectionProperties == null ? null : connectionProperties.getProperty("jdbc.connection.user");
    }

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
        if(user==null)
            user="__NONE__";
        connectionProperties.setProperty(alias+".connection.user", user);
    }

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
        if(password==null)
            password="__NONE__";
        connectionProperties.setProperty(alias+".connection.password", password);
    }

    public String getDatabase() 
    {
        return connectionProperties==null ? null : ( connectionProperties.getProperty("database")!=null ? connectionProperties.getProperty("database") : null);
    }
    
    public void setDatabase(String database) {
        setDatabase(database, null);
    }

}
