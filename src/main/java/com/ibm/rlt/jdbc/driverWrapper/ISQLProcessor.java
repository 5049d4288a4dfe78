package com.ibm.rlt.jdbc.driverWrapper;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Callback interface for the driver wrapper; onOpenConnection and onCloseConnection must stay
 * balanced for every connection.
 */
public interface ISQLProcessor {
	
	/**
	 * Category passed to processSQL, so one processor can tell queries, updates and other
	 * statements apart.
	 */
	public static enum SQL_TYPE {
		QUERY, UPDATE, OTHER
	};
	
	/**
	 * Called from driver when a connection is opened/established.
	 * 
	 * onOpenConnection/onCloseConnection have to be balanced. It must be ensured 
	 * that every connection will be closed properly, otherwise the use of those methods is not recomended.
	 * 
	 * @param con
	 * @throws SQLException
	 */
	public void onOpenConnection(Connection con) throws  SQLException;
	
	
	/**
	 *  Called from driver when a connection is closed.
	 * @param con
	 * @throws SQLException
	 */
	public void onCloseConnection(Connection con) throws SQLException ;
	
	/**
	 * Called from driver when a SQL is prepared, before it is actually sent to the database server.
	 *  
	 *
	 * @param s
	 * @param category
	 * @param con
	 * @return
	 * @throws SQLException
	 */
	public String processSQL(String s, ISQLProcessor.SQL_TYPE category, Connection con) throws SQLException ;

}
