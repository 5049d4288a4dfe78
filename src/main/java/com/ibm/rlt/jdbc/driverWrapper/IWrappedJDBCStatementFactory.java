package com.ibm.rlt.jdbc.driverWrapper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Interface for factories for wrapped Statements, PreparedStatements, CallableStatements and ParameterMetadata.
 *
 */
public interface IWrappedJDBCStatementFactory extends IJDBCWrappersAware {

	/**
	 * Return a wrapped Statement for the given Statement.
	 * @param con
	 * @param st
	 * @return
	 * @throws SQLException
	 */
	public Statement getWrappedStatement(Connection con, Statement st) throws SQLException;
	
	/**
	 * Return a wrapped PreparedStatement for the given PreparedStatement.
	 * @param con
	 * @param st
	 * @return
	 * @throws SQLException
	 */
	public PreparedStatement getWrappedPreparedStatement(Connection con, PreparedStatement st) throws SQLException;
	
	/**
	 * Return a wrapped CallableStatement for the given CallableStatement.
	 * @param con
	 * @param st
	 * @return
	 * @throws SQLException
	 */
	public CallableStatement getWrappedCallableStatement(Connection con, CallableStatement st) throws SQLException;
	
	/**
	 * Return a wrapped ParameterMetadata for the given ParameterMetadata (of the given PreparedStatement)
	 * @param st
	 * @param con
	 * @param pmd
	 * @return
	 * @throws SQLException
	 */
	public ParameterMetaData getWrappedParameterMetadata(PreparedStatement st, Connection con, ParameterMetaData pmd) throws SQLException;
	

}
