/*
 * Implements ResultSetMetaData by passing every column query, unwrap and isWrapperFor straight to
 * a held driver metadata object, with no changes to the answers. Each constructor records the
 * owner as either a ResultSet or a Statement and leaves the other null. The wrappers settings and
 * the driver can be replaced later through setters, and the driver is set only that way. None of
 * the forwarding methods read the owner, settings or driver fields.
 */
package com.ibm.rlt.jdbc.driverWrapper;

import com.ibm.rlt.java.SerializableBase;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class WrappedResultSetMetadata extends SerializableBase implements ResultSetMetaData, IJDBCWrappersAware {

	private static final long serialVersionUID = -7851097593865738386L;
	/**
	 * Settings shared with the statement or result set that created this wrapper; replaceable
	 * through setWrappers.
	 */
	private JDBCWrappers  						wrappers;
	/**
	 * Set only by the ResultSet constructor; stays null when the owner is a statement.
	 */
	private ResultSet							rs;
	/**
	 * Set only by the Statement constructor, such as when WrappedPreparedStatementBase.getMetaData
	 * passes itself; stays null when the owner is a result set.
	 */
	private Statement							st;
	/**
	 * The driver object that answers every metadata call below.
	 */
	private ResultSetMetaData					rsm;
	/**
	 * Stays null unless setDriver is called, since neither constructor sets it.
	 */
	private WrappedJDBCDriver					driver;	

	public WrappedResultSetMetadata(
			ResultSet rs,
		 	ResultSetMetaData rsm,
		 	JDBCWrappers wrappers ) {
		this.rs = rs;
		this.wrappers = wrappers;
		this.rsm = rsm;
	}
	
	public WrappedResultSetMetadata(
			Statement st,
		 	ResultSetMetaData rsm,
		 	JDBCWrappers wrappers ) {
		this.st = st;
		this.wrappers = wrappers;
		this.rsm = rsm;
	}
		
	/**
	 * The answer comes from the driver object, so checks against this wrapper's own type are
	 * decided by the driver, not by this class.
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return rsm.isWrapperFor(iface);
	}


	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return rsm.unwrap(iface);
	}


	@Override
	public String getCatalogName(int column) throws SQLException {
		return rsm.getCatalogName(column);
	}


	@Override
	public String getColumnClassName(int column) throws SQLException {
		return rsm.getColumnClassName(column);
	}


	/**
	 * Column numbers passed to the methods below are 1-based per JDBC, and range checks are left
	 * to the driver.
	 */
	@Override
	public int getColumnCount() throws SQLException {
		return rsm.getColumnCount();
	}


	@Override
	public int getColumnDisplaySize(int column) throws SQLException {
		return rsm.getColumnDisplaySize(column);
	}


	@Override
	public String getColumnLabel(int column) throws SQLException {
		return rsm.getColumnLabel(column);
	}


	@Override
	public String getColumnName(int column) throws SQLException {
		return rsm.getColumnName(column);
	}


	@Override
	public int getColumnType(int column) throws SQLException {
		return rsm.getColumnType(column);
	}


	@Override
	public String getColumnTypeName(int column) throws SQLException {
		return rsm.getColumnTypeName(column);
	}


	@Override
	public int getPrecision(int column) throws SQLException {
		return rsm.getPrecision(column);
	}


	@Override
	public int getScale(int column) throws SQLException {
		return rsm.getScale(column);
	}


	@Override
	public String getSchemaName(int column) throws SQLException {
		return rsm.getSchemaName(column);
	}


	@Override
	public String getTableName(int column) throws SQLException {
		return rsm.getTableName(column);
	}


	@Override
	public boolean isAutoIncrement(int column) throws SQLException {
		return rsm.isAutoIncrement(column);
	}


	@Override
	public boolean isCaseSensitive(int column) throws SQLException {
		return rsm.isCaseSensitive(column);
	}


	@Override
	public boolean isCurrency(int column) throws SQLException {
		return rsm.isCurrency(column);
	}


	@Override
	public boolean isDefinitelyWritable(int column) throws SQLException {
		return rsm.isDefinitelyWritable(column);
	}


	/**
	 * Returns one of the ResultSetMetaData constants columnNoNulls, columnNullable or
	 * columnNullableUnknown, as the driver reports it.
	 */
	@Override
	public int isNullable(int column) throws SQLException {
		return rsm.isNullable(column);
	}


	@Override
	public boolean isReadOnly(int column) throws SQLException {
		return rsm.isReadOnly(column);
	}


	@Override
	public boolean isSearchable(int column) throws SQLException {
		return rsm.isSearchable(column);
	}


	@Override
	public boolean isSigned(int column) throws SQLException {
		return rsm.isSigned(column);
	}


	@Override
	public boolean isWritable(int column) throws SQLException {
		return rsm.isWritable(column);
	}


	public JDBCWrappers getWrappers() {
		 return wrappers;
	}
	

	/**
	 * Replaces the settings object for this wrapper only; the creating statement keeps its own
	 * reference.
	 */
	public void setWrappers( JDBCWrappers w ) {
		 this.wrappers = w;		
	}

	public void setDriver(WrappedJDBCDriver driver) {
		this.driver = driver;
	}

	public WrappedJDBCDriver getDriver() {
		return driver;
	}

}
