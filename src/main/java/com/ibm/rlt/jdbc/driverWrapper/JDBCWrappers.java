/*
 * Decides, for each JDBC object handed to it, whether to return it unchanged, delegate to a
 * configured factory, or build a default Wrapped* wrapper that gets this instance as its wrappers.
 * Seven boolean flags, one per wrap kind, drive that choice; setParams sets them from the
 * "attr.wraps" letter string in a parameter map, and both parameterised constructors call it. SQL
 * processing and the connection open and close hooks go to an optional sqlProcessor, and SQL
 * passes through unchanged when none is set. The driver reference and a last-used timestamp are
 * kept alongside for other code to read.
 */
package com.ibm.rlt.jdbc.driverWrapper;

import com.ibm.rlt.java.SerializableBase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Implements all three factory interfaces plus ISQLProcessor, so one instance can be passed
 * wherever any of them is expected; setWrappers is empty because the instance is its own wrappers.
 */
public class JDBCWrappers extends SerializableBase implements IWrappedJDBCConnectionFactory,  IWrappedJDBCStatementFactory,IWrappedJDBCResultSetFactory, ISQLProcessor{

	private static final long serialVersionUID = 4284051491802939684L;
	/**
	 * Used by setParams to report the flags that result from each call.
	 */
	static final Logger LOGGER = Logger.getLogger(JDBCWrappers.class.getName());
	
	// Which kind of wrappers are enabled/disabled
	boolean wrapConnection = true;
	boolean wrapStatement = true;
	boolean wrapPreparedStatement = true;
	boolean wrapCallableStatement = true;
	/**
	 * Result set, result set metadata and parameter metadata wrapping start off, so with no
	 * "attr.wraps" entry getFlagString gives "CSPLrmd".
	 */
	boolean wrapResultSet = false;
	boolean wrapResultSetMetadata = false;
	boolean wrapParameterMetadata = false;
	
	/**
	 * Set by both parameterised constructors and by setLastUsedTime; the no-arg constructor leaves
	 * it at 0.
	 */
	private long lastUsedTime;
	
	/**
	 * setParams replaces this synchronized map with the caller's map, stored as given and not
	 * wrapped.
	 */
	private Map<String,String> params = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * When a factory field is null, the matching getWrapped* method builds the default Wrapped*
	 * class itself instead of delegating.
	 */
	private IWrappedJDBCConnectionFactory wrapperConnectionFactory;
	private IWrappedJDBCStatementFactory wrapperStatementFactory;
	private IWrappedJDBCResultSetFactory wrapperResultSetFactory;
	/**
	 * The != this checks in processSQL and the open and close hooks stop a self-reference here
	 * from calling back into itself.
	 */
	private ISQLProcessor sqlProcessor;
	private WrappedJDBCDriver driver;
	
	/**
	 * Do some processing on the SQL. By default: Nothing 
	 */
	@Override
	public String processSQL(String s, SQL_TYPE category, Connection con)
			throws SQLException {
		
		// Delegates only to a processor other than this instance; otherwise s comes back as given,
		// null included.
		if(sqlProcessor !=null && sqlProcessor != this)
			return sqlProcessor.processSQL(s, category, con);
		return s;
	}
		
	/**
	 * Leaves driver, factories and processor null and does not call setParams, so the flags keep
	 * their field defaults.
	 */
	public JDBCWrappers(){
	}
	
	/**
	 * params must not be null, since setParams calls containsKey on it.
	 */
	public JDBCWrappers(Map<String,String> params, WrappedJDBCDriver drv) throws SQLException{
		lastUsedTime = System.currentTimeMillis();
		driver = drv;
		setParams(params);
	}
	
	/**
	 * Each factory gets this instance through setWrappers before the flags are parsed, so all
	 * three factories must be non-null. The flags they later see are those set by setParams.
	 */
	public JDBCWrappers(Map<String,String> params, WrappedJDBCDriver drv, IWrappedJDBCConnectionFactory wrapperConnectionFactory, IWrappedJDBCStatementFactory wrapperStatementFactory, IWrappedJDBCResultSetFactory wrapperResultSetFactory) throws SQLException{
		
		lastUsedTime = System.currentTimeMillis();
		driver = drv;
		this.wrapperConnectionFactory = wrapperConnectionFactory;
		this.wrapperConnectionFactory.setWrappers(this);
		this.wrapperStatementFactory = wrapperStatementFactory;
		this.wrapperStatementFactory.setWrappers(this);
		this.wrapperResultSetFactory = wrapperResultSetFactory;
		this.wrapperResultSetFactory.setWrappers(this);
		setParams(params);
	}

	public IWrappedJDBCConnectionFactory getWrapperConnectionFactory() {
		return wrapperConnectionFactory;
	}

	/**
	 * Sets the wrappers connection factory.
	 * @param wrapperConnectionFactory the wrappers factory
	 */
	public void setWrapperConnectionFactory(
			IWrappedJDBCConnectionFactory wrapperConnectionFactory) {
		// Unlike the constructor, this setter does not call setWrappers on the new factory; the
		// same holds for the statement and result set factory setters.
		this.wrapperConnectionFactory = wrapperConnectionFactory;
	}

	/**
	 * Gets the wrappers statement factory, in order to have access to statements and associated.
	 * @return the wrapped statement factory
	 */
	public IWrappedJDBCStatementFactory getWrapperStatementFactory() {
		return wrapperStatementFactory;
	}

	public void setWrapperStatementFactory(
			IWrappedJDBCStatementFactory wrapperStatementFactory) {
		this.wrapperStatementFactory = wrapperStatementFactory;
	}

	/**
	 * Gets the wrapped resultset factory, in order to have access to result sets and their metadata.
	 * @return the wrapped resultset factory
	 */
	public IWrappedJDBCResultSetFactory getWrapperResultSetFactory() {
		return wrapperResultSetFactory;
	}

	/**
	 * 
	 * @param wrapperResultSetFactory the wrapped resultset factory to set
	 */
	public void setWrapperResultSetFactory(
			IWrappedJDBCResultSetFactory wrapperResultSetFactory) {
		this.wrapperResultSetFactory = wrapperResultSetFactory;
	}

	@Override
	public ResultSet getWrappedResultSet(Statement st, ResultSet rs) throws SQLException{
		
	  	// The flag is checked before the factory, so a disabled kind comes back unwrapped even
	  	// when a factory is configured; every getWrapped* method below keeps this order.
	  	if(!wrapResultSet)
			return rs;
		if(wrapperResultSetFactory != null)
			return wrapperResultSetFactory.getWrappedResultSet(st, rs);
		return new WrappedResultSet(st, rs, this);
	}
	
	
	@Override
	public ResultSetMetaData getWrappedResultSetMetaData(Statement st,
			ResultSetMetaData rsm) throws SQLException {
	  	if(!wrapResultSetMetadata)
			return rsm;
	  	if(wrapperResultSetFactory != null)
	  		return wrapperResultSetFactory.getWrappedResultSetMetaData(st,rsm);
		// getWrappers returns this, so the default metadata wrapper gets the same instance as the
		// other default wrappers.
		return new WrappedResultSetMetadata(st, rsm, getWrappers());
	}


	@Override
	public Statement getWrappedStatement(Connection con, Statement st) throws SQLException {
	  	if(!wrapStatement)
			return st;
	  	if(wrapperStatementFactory != null)
	  		return wrapperStatementFactory.getWrappedStatement(con,st);
		return new WrappedStatementBase(con, st, this);
	}

	
	@Override
	public CallableStatement getWrappedCallableStatement(Connection con, CallableStatement st)
			throws SQLException {
	  	if(!wrapCallableStatement)
			return st;
	  	if(wrapperStatementFactory != null)
	  		return wrapperStatementFactory.getWrappedCallableStatement(con,st);
		return new WrappedCallableStatementBase(con, st, this);
	}

	@Override
	public PreparedStatement getWrappedPreparedStatement(Connection con,
			PreparedStatement st) throws SQLException {
	  	if(!wrapPreparedStatement)
			return st;
	  	if(wrapperStatementFactory != null)
	  		return wrapperStatementFactory.getWrappedPreparedStatement(con,st);
		return new WrappedPreparedStatementBase(con, st, this);
	}

	@Override
	public ParameterMetaData getWrappedParameterMetadata(PreparedStatement st,
			Connection con, ParameterMetaData pmd) throws SQLException {
	  	if(!wrapParameterMetadata)
			return pmd;
	  	if(wrapperStatementFactory !=null)
	  		return wrapperStatementFactory.getWrappedParameterMetadata(st, con, pmd);
		return new WrappedParameterMetadata(st, pmd, this);
	}

	@Override
	public Connection getWrappedConnection(Connection con, String url,
			Properties info) throws SQLException {
		
	  	// With connection wrapping off, the raw connection comes back and no open hook runs.
	  	if(!wrapConnection)
			return con;
	  	
	  	// The open hook runs on the raw connection before any wrapper is built, and a SQLException
	  	// from it propagates. Because this class implements ISQLProcessor, the else branch runs
	  	// whenever no processor is set; the base onOpenConnection then does nothing, so only a
	  	// subclass override has an effect there.
	  	if(sqlProcessor != null){
	  		sqlProcessor.onOpenConnection(con);
  		}else if(this instanceof ISQLProcessor){
			// A subclass may override onOpenConnection in this case
			onOpenConnection(con);
		}
	  	
	  	if(wrapperConnectionFactory != null)
	  		return wrapperConnectionFactory.getWrappedConnection(con, url,info);
		return new WrappedConnectionBase(con,url,info, this);
	}

	/**
	 * Sets the wrappers: This has to be an instance of JDBCWrappers if it implements the 
	 * IJDBCWrappersAware interface.
	 * @param w the Wrappers
	 */
	public void setWrappers(JDBCWrappers w){
		// Nothing Needed here!
	}

	/**
	 * Gets the wrappers.
	 * @return the this instance
	 */
	public JDBCWrappers getWrappers(){
		// Lets code holding only an IJDBCWrappersAware reference reach the flags and processor.
		return this;
	}
	
	/**
	 * Gets the wrapped JDBC Driver.
	 * @return the wrapped JDBC Driver
	 */
	public WrappedJDBCDriver getDriver(){
		return driver;
	}
	
	/**
	 * Set the wrapped JDBC Driver.
	 * @param drv the JDBC Driver
	 */
	public void setDriver(WrappedJDBCDriver drv){
		driver = drv;
	}
	
	public Map<String, String> getParams() {
		return params;
	}


	public long getLastUsedTime() {
		return lastUsedTime;
	}
	
	/**
	 * Set the last used time.
	 */
	public void setLastUsedTime() {
		this.lastUsedTime = System.currentTimeMillis();
	}

	public void setParams(Map<String, String> params) throws SQLException {
		// Flags are not reset first, so a map without "attr.wraps" keeps the current flags, and
		// repeated calls build on earlier settings.
		this.params = params;
		
		// Parse enable/disable parameter		
		if(params.containsKey("attr.wraps")){
			
			String flags = params.get("attr.wraps");
			
			// Any 'A' enables everything and wins over all other letters; failing that, any 'a'
			// disables everything. Individual letters are read only when neither occurs, so "AsR"
			// enables all seven kinds.
			if(flags.indexOf('A')>=0){
				enableAll();
			}else if(flags.indexOf('a')>=0){
				disableAll();
			}else{
				// For each kind the uppercase letter wins over the lowercase one. A lowercase
				// letter also clears the kinds checked after it, and later uppercase letters can
				// turn them back on: from defaults, "cS" runs disableAll and then sets
				// wrapStatement, giving "cSplrmd".
				if(flags.indexOf('C')>=0){
					wrapConnection = true;
				}else if (flags.indexOf('c')>=0){
					disableAll();
				}
				if(flags.indexOf('S')>=0){
					wrapStatement = true;
				}else if (flags.indexOf('s')>=0){
					// 's' clears every kind below statements. From defaults "sP" gives "CsPlrmd",
					// because 'P' is read after the cascade.
					wrapStatement = false;
					wrapPreparedStatement = false;
					wrapCallableStatement = false;
					wrapResultSet = false;
					wrapResultSetMetadata = false;
					wrapParameterMetadata = false;
				}
				if(flags.indexOf('P')>=0){
					wrapPreparedStatement = true;
				}else if (flags.indexOf('p')>=0){
					wrapPreparedStatement = false;
					wrapCallableStatement = false;
				}
				if(flags.indexOf('L')>=0){
					wrapCallableStatement = true;
				}else if (flags.indexOf('l')>=0){
					wrapCallableStatement = false;
				}
				if(flags.indexOf('R')>=0){
					wrapResultSet = true;
				}else if (flags.indexOf('r')>=0){
					wrapResultSet = false;
					wrapResultSetMetadata = false;
				}
				if(flags.indexOf('M')>=0){
					wrapResultSetMetadata = true;
				}else if (flags.indexOf('m')>=0){
					wrapResultSetMetadata = false;
				}
				if(flags.indexOf('D')>=0){
					wrapParameterMetadata = true;
				}else if (flags.indexOf('d')>=0){
					wrapParameterMetadata = false;
				}
			}
		}
		
		// Logged on every call, including when the key is absent.
		LOGGER.info(new StringBuilder(">>> Wrapper enable flags:").append(getFlagString()).toString());
	}
	
	/**
	 * One letter per kind in the fixed order C S P L R M D, uppercase when enabled. Each cascade
	 * in setParams only touches kinds read after it, so passing this string back as "attr.wraps"
	 * recreates the same flags.
	 */
	public String getFlagString(){
		StringBuilder sb = new StringBuilder();
		sb.append(wrapConnection?'C':'c');
		sb.append(wrapStatement?'S':'s');
		sb.append(wrapPreparedStatement?'P':'p');
		sb.append(wrapCallableStatement?'L':'l');
		sb.append(wrapResultSet?'R':'r');
		sb.append(wrapResultSetMetadata?'M':'m');
		sb.append(wrapParameterMetadata?'D':'d');
		return sb.toString();
	}
	
	/**
	 * Touches only the seven flags; factories, processor and driver stay as they are.
	 */
	public void enableAll(){	
		wrapConnection = true;
		wrapStatement = true;
		wrapPreparedStatement = true;
		wrapCallableStatement = true;
		wrapResultSet = true;
		wrapResultSetMetadata = true;
		wrapParameterMetadata = true;
	}
	
	public void disableAll(){
		wrapConnection = false;
		wrapStatement = false;
		wrapPreparedStatement = false;
		wrapCallableStatement = false;
		wrapResultSet = false;
		wrapResultSetMetadata = false;
		wrapParameterMetadata = false;
	}

	public boolean isWrapConnection() {
		return wrapConnection;
	}

	public void setWrapConnection(boolean wrapConnection) {
		this.wrapConnection = wrapConnection;
	}

	public boolean isWrapStatement() {
		return wrapStatement;
	}

	/**
	 * These single setters change one flag with no cascade, unlike the lowercase letters in
	 * setParams.
	 */
	public void setWrapStatement(boolean wrapStatement) {
		this.wrapStatement = wrapStatement;
	}

	public boolean isWrapPreparedStatement() {
		return wrapPreparedStatement;
	}

	public void setWrapPreparedStatement(boolean wrapPreparedStatement) {
		this.wrapPreparedStatement = wrapPreparedStatement;
	}

	public boolean isWrapCallableStatement() {
		return wrapCallableStatement;
	}

	public void setWrapCallableStatement(boolean wrapCallableStatement) {
		this.wrapCallableStatement = wrapCallableStatement;
	}

	public boolean isWrapResultSet() {
		return wrapResultSet;
	}

	public void setWrapResultSet(boolean wrapResultSet) {
		this.wrapResultSet = wrapResultSet;
	}

	public boolean isWrapResultSetMetadata() {
		return wrapResultSetMetadata;
	}

	public void setWrapResultSetMetadata(boolean wrapResultSetMetadata) {
		this.wrapResultSetMetadata = wrapResultSetMetadata;
	}

	public boolean isWrapParameterMetadata() {
		return wrapParameterMetadata;
	}

	public void setWrapParameterMetadata(boolean wrapParameterMetadata) {
		this.wrapParameterMetadata = wrapParameterMetadata;
	}

	/**
	 * @return the sqlProcessor
	 */
	public ISQLProcessor getSqlProcessor() {
		return sqlProcessor;
	}

	/**
	 * @param sqlProcessor the sqlProcessor to set
	 */
	public void setSqlProcessor(ISQLProcessor sqlProcessor) {
		// Setting this instance here is tolerated, since the forwarding methods skip a processor
		// equal to this.
		this.sqlProcessor = sqlProcessor;
	}

	@Override
	public void onOpenConnection(Connection con) throws SQLException {
	  	// Forwards only to a distinct processor. In this class, getWrappedConnection reaches this
	  	// method only when sqlProcessor is null or is this instance itself, and in both cases it
	  	// does nothing unless a subclass overrides it.
	  	if(sqlProcessor != null && sqlProcessor != this){
			sqlProcessor.onOpenConnection(con);
		}
		
	}

	@Override
	public void onCloseConnection(Connection con) throws SQLException {
	  	// Same forwarding rule as the open hook; nothing in this class calls it, so balancing it
	  	// with the open hook is left to the caller.
	  	if(sqlProcessor != null && sqlProcessor != this){
			sqlProcessor.onCloseConnection(con);
		}
	}

}
