/*
 * Exposes a JDBC PreparedStatement that hands every call to a driver statement held by the parent
 * WrappedStatementBase, which getWrappedPreparedStatement casts back to PreparedStatement on each
 * use. Parameter setters, execute, executeUpdate, addBatch and clearParameters pass arguments and
 * results through unchanged. Only executeQuery, getMetaData and getParameterMetaData change what
 * the caller receives: the result set goes through the parent's wrapRS, and the two metadata
 * objects are wrapped or not according to flags and factories read from the shared JDBCWrappers
 * settings.
 */
package com.ibm.rlt.jdbc.driverWrapper;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Implements IJDBCWrappersAware so the metadata wrappers it creates can be given this statement,
 * and through getWrappers the same settings object.
 */
public class WrappedPreparedStatementBase extends WrappedStatementBase implements PreparedStatement, IJDBCWrappersAware {

	private static final long serialVersionUID = -859940614698405484L;

	/**
	 * Accepts a plain Statement, but every method here casts the held statement to
	 * PreparedStatement, so st must really be one or the first call throws ClassCastException.
	 */
	public	WrappedPreparedStatementBase(
			Connection			con,
			Statement st,
			JDBCWrappers wrappers
	) {
		super(con,st, wrappers);
	}
	
	/**
	 * Same as the Statement constructor, with the PreparedStatement type checked at compile time
	 * instead of at the first call.
	 */
	public	WrappedPreparedStatementBase(
			Connection			con,
			PreparedStatement st,
			JDBCWrappers wrappers
	) {
		super(con,st, wrappers);
	}
	
	/**
	 * Nothing is cached: the cast runs on every call against whatever getWrappedStatement returns
	 * at that moment.
	 */
	public PreparedStatement getWrappedPreparedStatement() {
		return (PreparedStatement) getWrappedStatement();
	}
	
	/**
	 * Adds the parameter values set so far to the driver statement's batch; the values are held
	 * only by the driver statement, not by this wrapper.
	 */
	public void addBatch() throws SQLException {
		getWrappedPreparedStatement().addBatch();
	}

	public void clearParameters() throws SQLException {
		getWrappedPreparedStatement().clearParameters();
	}

	/**
	 * Unlike executeQuery, the boolean and the update count from executeUpdate come straight from
	 * the driver with no wrapping.
	 */
	public boolean execute() throws SQLException {
		return getWrappedPreparedStatement().execute();
	}

	/**
	 * The driver's ResultSet is returned only after passing through the parent's wrapRS, so
	 * callers get whatever that method builds, not the raw driver object.
	 */
	public ResultSet executeQuery() throws SQLException {
		ResultSet rs = getWrappedPreparedStatement().executeQuery();
		return wrapRS(rs);
	}

	public int executeUpdate() throws SQLException {
		return getWrappedPreparedStatement().executeUpdate();
	}
	/**
	 * The driver is asked for metadata before the flag is checked, so its call and any
	 * SQLException it throws happen even when wrapping is off.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		ResultSetMetaData rsm = getWrappedPreparedStatement().getMetaData();
		// Wrapping off returns the driver object as is, even when a result-set factory is
		// configured.
		if (!getWrappers().isWrapResultSetMetadata()) {
			return rsm;
		}
		// Example: flag on and factory set gives the factory's object; flag on and no factory
		// gives the default WrappedResultSetMetadata, with this statement as its owner.
		if (getWrappers().getWrapperResultSetFactory() != null) {
			return getWrappers().getWrapperResultSetFactory().getWrappedResultSetMetaData(this,rsm);
		} else {
			return new WrappedResultSetMetadata(this, rsm, getWrappers());
		}
	}
	/**
	 * Follows the same three cases as getMetaData, but reads isWrapParameterMetadata and the
	 * statement factory, not the result-set ones.
	 */
	public ParameterMetaData getParameterMetaData() throws SQLException {
		ParameterMetaData pmd = getWrappedPreparedStatement().getParameterMetaData();
		if (!getWrappers().isWrapParameterMetadata()) {
			return pmd;
		}
		if (getWrappers().getWrapperStatementFactory() != null) {
			// Unlike the default wrapper below, the factory also gets the connection from getCon,
			// so it can link the metadata to the connection as well as to this statement.
			return getWrappers().getWrapperStatementFactory().getWrappedParameterMetadata(this,getCon(),pmd);
		} else {
			return new WrappedParameterMetadata(this, pmd, getWrappers());
		}
	}

	/**
	 * From here on each setter passes the 1-based parameter index and the value unchanged; range
	 * and type checks are left entirely to the driver.
	 */
	public void setArray(int parameterIndex, Array x) throws SQLException {
		getWrappedPreparedStatement().setArray(parameterIndex, x);
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		getWrappedPreparedStatement().setAsciiStream(parameterIndex, x);
	}

	/**
	 * The int and long length overloads go to the matching driver overloads, so a length above
	 * Integer.MAX_VALUE needs the long form.
	 */
	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		getWrappedPreparedStatement().setAsciiStream(parameterIndex, x, length);
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		getWrappedPreparedStatement().setAsciiStream(parameterIndex, x, length);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		getWrappedPreparedStatement().setBigDecimal(parameterIndex, x);
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		getWrappedPreparedStatement().setBinaryStream(parameterIndex, x);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		getWrappedPreparedStatement().setBinaryStream(parameterIndex, x, length);
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		getWrappedPreparedStatement().setBinaryStream(parameterIndex, x, length);
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		getWrappedPreparedStatement().setBlob(parameterIndex, x);
	}

	/**
	 * With an InputStream, JDBC asks the driver to send the data as a BLOB, whereas
	 * setBinaryStream lets the driver pick the binary type.
	 */
	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		getWrappedPreparedStatement().setBlob(parameterIndex, inputStream);
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		getWrappedPreparedStatement().setBlob(parameterIndex, inputStream, length);
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		getWrappedPreparedStatement().setBoolean(parameterIndex, x);
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		getWrappedPreparedStatement().setByte(parameterIndex, x);
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		getWrappedPreparedStatement().setBytes(parameterIndex, x);
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		getWrappedPreparedStatement().setCharacterStream(parameterIndex, reader);
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		getWrappedPreparedStatement().setCharacterStream(parameterIndex, reader, length);
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		getWrappedPreparedStatement().setCharacterStream(parameterIndex, reader, length);
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		getWrappedPreparedStatement().setClob(parameterIndex, x);
	}

	/**
	 * With a Reader, JDBC asks the driver to send the data as a CLOB, whereas setCharacterStream
	 * lets the driver pick the character type.
	 */
	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		getWrappedPreparedStatement().setClob(parameterIndex, reader);
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		getWrappedPreparedStatement().setClob(parameterIndex, reader, length);
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		getWrappedPreparedStatement().setDate(parameterIndex, x);
	}

	/**
	 * The Calendar is passed on so the driver can build the date in that calendar's time zone
	 * instead of the JVM default.
	 */
	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		getWrappedPreparedStatement().setDate(parameterIndex, x, cal);
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		getWrappedPreparedStatement().setDouble(parameterIndex, x);
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		getWrappedPreparedStatement().setFloat(parameterIndex, x);
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		getWrappedPreparedStatement().setInt(parameterIndex, x);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		getWrappedPreparedStatement().setLong(parameterIndex, x);
	}

	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		getWrappedPreparedStatement().setNCharacterStream(parameterIndex, value);
	}

	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		getWrappedPreparedStatement().setNCharacterStream(parameterIndex, value, length);
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		getWrappedPreparedStatement().setNClob(parameterIndex, value);
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		getWrappedPreparedStatement().setNClob(parameterIndex, reader);
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		getWrappedPreparedStatement().setNClob(parameterIndex, reader, length);
	}

	public void setNString(int parameterIndex, String value) throws SQLException {
		getWrappedPreparedStatement().setNString(parameterIndex, value);
	}

	/**
	 * sqlType is a java.sql.Types constant; the typeName overload adds the SQL type name that
	 * user-defined and REF types need.
	 */
	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		getWrappedPreparedStatement().setNull(parameterIndex, sqlType);
	}

	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		getWrappedPreparedStatement().setNull(parameterIndex, sqlType, typeName);
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		getWrappedPreparedStatement().setObject(parameterIndex, x);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		getWrappedPreparedStatement().setObject(parameterIndex, x, targetSqlType);
	}

	/**
	 * Per JDBC, scaleOrLength is the number of digits after the decimal point for DECIMAL and
	 * NUMERIC targets, and the data length for stream or reader values.
	 */
	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		getWrappedPreparedStatement().setObject(parameterIndex, x, targetSqlType, scaleOrLength);
	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		getWrappedPreparedStatement().setRef(parameterIndex, x);
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		getWrappedPreparedStatement().setRowId(parameterIndex, x);
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		getWrappedPreparedStatement().setSQLXML(parameterIndex, xmlObject);
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		getWrappedPreparedStatement().setShort(parameterIndex, x);
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		getWrappedPreparedStatement().setString(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		getWrappedPreparedStatement().setTime(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		getWrappedPreparedStatement().setTime(parameterIndex, x, cal);
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		getWrappedPreparedStatement().setTimestamp(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		getWrappedPreparedStatement().setTimestamp(parameterIndex, x, cal);
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		getWrappedPreparedStatement().setURL(parameterIndex, x);
	}

	/**
	 * JDBC deprecates this method; it is forwarded like the rest, so support depends on the
	 * driver.
	 */
	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		getWrappedPreparedStatement().setUnicodeStream(parameterIndex, x, length);
	}

}
