/*
 * Implements java.sql.Connection by forwarding each call to a driver connection held in a field.
 * Every statement it creates, whether plain, prepared or callable, is handed with this connection
 * to the JDBCWrappers factory. The SQL of prepared and callable statements first passes the
 * wrappers' processSQL. Close notifies the wrappers before the driver connection is closed. All
 * other methods, including metadata, transactions, savepoints and unwrap, go straight to the
 * driver connection. The wrappers and the driver can be replaced through setters after
 * construction.
 */
package com.ibm.rlt.jdbc.driverWrapper;

import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.jdbc.driverWrapper.ISQLProcessor.SQL_TYPE;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * Connection delegating to a driver connection: statements are created through the JDBCWrappers factory
 * and the SQL passes JDBCWrappers.processSQL before it is prepared.
 */
public class WrappedConnectionBase extends SerializableBase implements Connection, IJDBCWrappersAware {

	private static final long serialVersionUID = -2934046913270215867L;
	private Connection con;
	private JDBCWrappers wrappers;
	private WrappedJDBCDriver driver;

	/**
	 * @param con the connection of the driver, opened with url and info
	 */
	public WrappedConnectionBase(Connection con, String url, Properties info, JDBCWrappers wrappers) {
		this.con = con;
		this.wrappers = wrappers;
		// Taken once from the wrappers, so the two fields can later be set apart from each other.
		this.driver = wrappers.getDriver();
	}

	/**
	 * @return the connection of the driver
	 */
	public Connection getCon() {
		// Returns the driver connection itself, letting callers bypass processSQL and the
		// statement wrappers.
		return con;
	}

	protected String processSQL(String sql) throws SQLException {
		// Each prepareStatement and prepareCall below tags its SQL as SQL_TYPE.OTHER, with this
		// connection as context. An SQLException thrown here stops the prepare before the driver
		// is called.
		return getWrappers().processSQL(sql, SQL_TYPE.OTHER, this);
	}

	@Override
	public void abort(Executor executor) throws SQLException {
		con.abort(executor);
	}

	@Override
	public void clearWarnings() throws SQLException {
		con.clearWarnings();
	}

	@Override
	public void close() throws SQLException {
		// The close hook runs only while the driver connection is still open, so a second close
		// does not notify the wrappers again. It runs before con.close, so the hook still sees an
		// open connection.
		if (!con.isClosed()) {
			getWrappers().onCloseConnection(con);
		}
		// Called even when the connection is already closed; the JDBC contract makes closing a
		// closed connection a no-op.
		con.close();
	}

	@Override
	public void commit() throws SQLException {
		con.commit();
	}

	@Override
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return con.createArrayOf(typeName, elements);
	}

	@Override
	public Blob createBlob() throws SQLException {
		return con.createBlob();
	}

	@Override
	public Clob createClob() throws SQLException {
		return con.createClob();
	}

	@Override
	public NClob createNClob() throws SQLException {
		return con.createNClob();
	}

	@Override
	public SQLXML createSQLXML() throws SQLException {
		return con.createSQLXML();
	}

	@Override
	public Statement createStatement() throws SQLException {
		// No SQL is known yet, so nothing is processed here. The driver statement is created first
		// and then handed to the factory together with this connection.
		return getWrappers().getWrappedStatement(this, con.createStatement());
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return getWrappers().getWrappedStatement(this, con.createStatement(resultSetType, resultSetConcurrency));
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return getWrappers().getWrappedStatement(this, con.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
	}

	@Override
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return con.createStruct(typeName, attributes);
	}

	@Override
	public boolean getAutoCommit() throws SQLException {
		return con.getAutoCommit();
	}

	@Override
	public String getCatalog() throws SQLException {
		return con.getCatalog();
	}

	@Override
	public Properties getClientInfo() throws SQLException {
		return con.getClientInfo();
	}

	@Override
	public String getClientInfo(String name) throws SQLException {
		return con.getClientInfo(name);
	}

	@Override
	public int getHoldability() throws SQLException {
		return con.getHoldability();
	}

	@Override
	public DatabaseMetaData getMetaData() throws SQLException {
		// Returns the driver's metadata as is, so its getConnection() gives the driver connection
		// rather than this wrapper.
		return con.getMetaData();
	}

	@Override
	public int getNetworkTimeout() throws SQLException {
		return con.getNetworkTimeout();
	}

	@Override
	public String getSchema() throws SQLException {
		return con.getSchema();
	}

	@Override
	public int getTransactionIsolation() throws SQLException {
		return con.getTransactionIsolation();
	}

	@Override
	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return con.getTypeMap();
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		return con.getWarnings();
	}

	@Override
	public boolean isClosed() throws SQLException {
		return con.isClosed();
	}

	@Override
	public boolean isReadOnly() throws SQLException {
		return con.isReadOnly();
	}

	@Override
	public boolean isValid(int timeout) throws SQLException {
		return con.isValid(timeout);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// Answered by the driver connection alone, which knows nothing of this wrapper's own
		// types.
		return con.isWrapperFor(iface);
	}

	@Override
	public String nativeSQL(String sql) throws SQLException {
		// Passes the raw SQL to the driver without processSQL, so the result can differ from the
		// text that prepareStatement would send.
		return con.nativeSQL(sql);
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		// The SQL is processed first, then prepared by the driver, and the driver's callable
		// statement is wrapped by the factory. The same order holds for every prepareCall and
		// prepareStatement overload.
		return getWrappers().getWrappedCallableStatement(this, con.prepareCall(processSQL(sql)));
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return getWrappers().getWrappedCallableStatement(this, con.prepareCall(processSQL(sql), resultSetType, resultSetConcurrency));
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return getWrappers().getWrappedCallableStatement(this, con.prepareCall(processSQL(sql), resultSetType, resultSetConcurrency, resultSetHoldability));
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		// In the overloads below, result set type, concurrency, holdability, column and generated
		// key arguments reach the driver unchanged; only the SQL text is replaced.
		return getWrappers().getWrappedPreparedStatement(this, con.prepareStatement(processSQL(sql)));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return getWrappers().getWrappedPreparedStatement(this, con.prepareStatement(processSQL(sql), columnIndexes));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return getWrappers().getWrappedPreparedStatement(this, con.prepareStatement(processSQL(sql), columnNames));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return getWrappers().getWrappedPreparedStatement(this, con.prepareStatement(processSQL(sql), autoGeneratedKeys));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return getWrappers().getWrappedPreparedStatement(this, con.prepareStatement(processSQL(sql), resultSetType, resultSetConcurrency));
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return getWrappers().getWrappedPreparedStatement(this, con.prepareStatement(processSQL(sql), resultSetType, resultSetConcurrency, resultSetHoldability));
	}

	@Override
	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		con.releaseSavepoint(savepoint);
	}

	@Override
	public void rollback() throws SQLException {
		con.rollback();
	}

	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		con.rollback(savepoint);
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		con.setAutoCommit(autoCommit);
	}

	@Override
	public void setCatalog(String catalog) throws SQLException {
		con.setCatalog(catalog);
	}

	@Override
	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		// The driver's SQLClientInfoException passes through unchanged, since the Connection
		// interface declares only that exception here.
		con.setClientInfo(properties);
	}

	@Override
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		con.setClientInfo(name, value);
	}

	@Override
	public void setHoldability(int holdability) throws SQLException {
		con.setHoldability(holdability);
	}

	@Override
	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		con.setNetworkTimeout(executor, milliseconds);
	}

	@Override
	public void setReadOnly(boolean readOnly) throws SQLException {
		con.setReadOnly(readOnly);
	}

	@Override
	public Savepoint setSavepoint() throws SQLException {
		return con.setSavepoint();
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		return con.setSavepoint(name);
	}

	@Override
	public void setSchema(String schema) throws SQLException {
		con.setSchema(schema);
	}

	@Override
	public void setTransactionIsolation(int level) throws SQLException {
		con.setTransactionIsolation(level);
	}

	@Override
	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		con.setTypeMap(map);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Delegated as is, so the result comes from the driver connection, not from this object.
		return con.unwrap(iface);
	}

	@Override
	public JDBCWrappers getWrappers() {
		// Read on each statement creation and on close, so a replacement made through setWrappers
		// affects only later calls.
		return wrappers;
	}

	@Override
	public void setWrappers(JDBCWrappers w) {
		// Replaces the factory without touching driver, which keeps the value taken at
		// construction until setDriver is called.
		this.wrappers = w;
	}

	@Override
	public WrappedJDBCDriver getDriver() {
		return driver;
	}

	@Override
	public void setDriver(WrappedJDBCDriver drv) {
		// Only the stored reference changes; the driver connection already held is kept.
		this.driver = drv;
	}
}
