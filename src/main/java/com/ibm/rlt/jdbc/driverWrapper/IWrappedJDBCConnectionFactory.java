package com.ibm.rlt.jdbc.driverWrapper;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Interface for factories for wrapped Connections.
 *
 */
public interface IWrappedJDBCConnectionFactory extends IJDBCWrappersAware{

	/**
	 * Return a wrapped Connection for the given JDBC-Connection.
	 * 
	 * @param con an already existing JDBC connection
	 * @param url
	 * @param info
	 * 
	 * @return a wrapped Connection
	 * 
	 * @throws SQLException
	 */
	public Connection getWrappedConnection(Connection con, String url, Properties info) throws SQLException ;
	
}
