package com.ibm.rlt.jdbc.driverWrapper;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Interface for factories for wrapped ResultSet and ResultSetMetadata
 */
public interface IWrappedJDBCResultSetFactory extends IJDBCWrappersAware {

	/**
	 * Return a wrapped ResultSet for the given ResultSet.
	 * @param st
	 * @param rs
	 * @return the wrapped ResultSet
	 * @throws SQLException
	 */
	public ResultSet getWrappedResultSet(Statement st, ResultSet rs) throws SQLException;
	
	/**
	 * Return a wrapped ResultSetMetadata for the given ResultSetMetadata
	 * @param st
	 * @param rsmd
	 * @return
	 * @throws SQLException
	 */
	public ResultSetMetaData getWrappedResultSetMetaData(Statement st, ResultSetMetaData  rsmd) throws SQLException;

}
