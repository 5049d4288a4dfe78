/*
 * Adapts a JDBC CallableStatement so that callers can use it through the wrapper hierarchy rooted
 * at WrappedPreparedStatementBase. The class keeps no state of its own. Every method fetches the
 * underlying statement through getCallableStmt and forwards its arguments unchanged, returning the
 * driver's result or letting the driver's SQLException propagate. The usual callable-statement
 * order still applies: register OUT parameters, set inputs by name, execute through the inherited
 * methods, then read OUT values and use wasNull to tell SQL NULL apart from zero or false.
 */
package com.ibm.rlt.jdbc.driverWrapper;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Declares no fields besides the serial version, so all connection, statement and wrappers state
 * lives in the superclass. No result is wrapped here: Arrays, LOBs, streams and other objects
 * returned by the getters are passed back exactly as the driver produced them.
 */
public class WrappedCallableStatementBase extends WrappedPreparedStatementBase
		implements CallableStatement,IJDBCWrappersAware {

	/**
	 * Fixed serial version for the class; this subclass adds no instance fields that would change
	 * its serialized form.
	 */
	private static final long serialVersionUID = -6622216941339830400L;

	/**
	 * Accepts any Statement, so the compiler does not check the type. If the object later returned
	 * by getWrappedPreparedStatement is not a CallableStatement, the cast in getCallableStmt
	 * throws ClassCastException on the first delegated call, not during construction.
	 */
	public WrappedCallableStatementBase(Connection con, Statement st,
			JDBCWrappers wrappers) {
		super(con, st, wrappers);
	}

	/**
	 * Overload resolution sends this argument to the most specific super constructor that the
	 * superclass offers for a CallableStatement. The connection and wrappers are passed through
	 * untouched.
	 */
	public WrappedCallableStatementBase(Connection con, CallableStatement st,
			JDBCWrappers wrappers) {
		super(con, st, wrappers);
	}

	/**
	 * Takes no cached reference: each call casts whatever getWrappedPreparedStatement currently
	 * returns. A null from that method passes the cast, and the caller's chained call then throws
	 * NullPointerException instead of SQLException.
	 */
	public CallableStatement getCallableStmt() {
		return (CallableStatement) getWrappedPreparedStatement();
	}

	/**
	 * Parameter indexes follow JDBC numbering and start at 1. The name-based overload below must
	 * use the procedure's declared parameter name.
	 */
	@Override
	public Array getArray(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getArray(parameterIndex) ;
	}

	@Override
	public Array getArray(String parameterName) throws SQLException {
		
		return getCallableStmt().getArray(parameterName) ;
	}

	/**
	 * Returns null when the OUT value is SQL NULL, so no wasNull check is needed for this getter.
	 */
	@Override
	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getBigDecimal(parameterIndex) ;
	}

	@Override
	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		
		return getCallableStmt().getBigDecimal(parameterName) ;
	}

	/**
	 * Kept only to satisfy the interface. The scale argument is the number of digits to the right
	 * of the decimal point that the driver applies to the value, and newer code should use the
	 * single-argument form.
	 */
	@Deprecated
	@Override
	public BigDecimal getBigDecimal(int parameterIndex, int scale)
			throws SQLException {
		
		return getCallableStmt().getBigDecimal(parameterIndex, scale);
	}

	/**
	 * The returned Blob belongs to the driver and is not wrapped, so its lifetime is tied to the
	 * underlying statement and connection.
	 */
	@Override
	public Blob getBlob(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getBlob(parameterIndex);
	}

	@Override
	public Blob getBlob(String parameterName) throws SQLException {
		
		return getCallableStmt().getBlob(parameterName);
	}

	/**
	 * Primitive getters such as this one return false or 0 for SQL NULL. To tell a real false from
	 * a NULL, call wasNull immediately afterwards.
	 */
	@Override
	public boolean getBoolean(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getBoolean(parameterIndex) ;
	}

	@Override
	public boolean getBoolean(String parameterName) throws SQLException {
		
		return getCallableStmt().getBoolean(parameterName) ;
	}

	@Override
	public byte getByte(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getByte(parameterIndex) ;
	}

	@Override
	public byte getByte(String parameterName) throws SQLException {
		
		return getCallableStmt().getByte(parameterName) ;
	}

	/**
	 * Returns the raw bytes from the driver, or null for SQL NULL, without any copying in this
	 * class.
	 */
	@Override
	public byte[] getBytes(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getBytes(parameterIndex);
	}

	@Override
	public byte[] getBytes(String parameterName) throws SQLException {
		
		return getCallableStmt().getBytes(parameterName) ;
	}

	/**
	 * The Reader comes straight from the driver. It should be consumed before the next getter call
	 * on the same statement, as drivers may reuse the underlying stream.
	 */
	@Override
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getCharacterStream(parameterIndex);
	}

	@Override
	public Reader getCharacterStream(String parameterName) throws SQLException {
		
		return getCallableStmt().getCharacterStream(parameterName) ;
	}

	@Override
	public Clob getClob(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getClob(parameterIndex) ;
	}

	@Override
	public Clob getClob(String parameterName) throws SQLException {
		
		return getCallableStmt().getClob(parameterName) ;
	}

	/**
	 * Uses the JVM's default time zone when it converts the stored value to a Date.
	 */
	@Override
	public Date getDate(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getDate(parameterIndex);
	}

	@Override
	public Date getDate(String parameterName) throws SQLException {
		
		return getCallableStmt().getDate(parameterName) ;
	}

	/**
	 * The Calendar provides the time zone the driver uses to build the Date. For example, a
	 * calendar set to UTC makes a stored 2000-01-01 map to midnight UTC rather than to midnight
	 * local time.
	 */
	@Override
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		
		return getCallableStmt().getDate(parameterIndex, cal) ;
	}

	@Override
	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		
		return getCallableStmt().getDate(parameterName, cal) ;
	}

	@Override
	public double getDouble(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getDouble(parameterIndex) ;
	}

	@Override
	public double getDouble(String parameterName) throws SQLException {
		
		return getCallableStmt().getDouble(parameterName) ;
	}

	@Override
	public float getFloat(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getFloat(parameterIndex) ;
	}

	@Override
	public float getFloat(String parameterName) throws SQLException {
		
		return getCallableStmt().getFloat(parameterName) ;
	}

	/**
	 * As with every primitive getter, a NULL OUT parameter comes back as 0. For example, getInt(2)
	 * returns 0 and wasNull then returns true.
	 */
	@Override
	public int getInt(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getInt(parameterIndex) ;
	}

	@Override
	public int getInt(String parameterName) throws SQLException {
		
		return getCallableStmt().getInt(parameterName) ;
	}

	@Override
	public long getLong(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getLong(parameterIndex);
	}

	@Override
	public long getLong(String parameterName) throws SQLException {
		
		return getCallableStmt().getLong(parameterName) ;
	}

	/**
	 * The national-character variants forward to the matching driver methods, which handle NCHAR,
	 * NVARCHAR and NCLOB data.
	 */
	@Override
	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getNCharacterStream(parameterIndex)  ;
	}

	@Override
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		
		return getCallableStmt().getNCharacterStream(parameterName)  ;
	}

	@Override
	public NClob getNClob(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getNClob(parameterIndex)  ;
	}

	@Override
	public NClob getNClob(String parameterName) throws SQLException {
		
		return getCallableStmt().getNClob(parameterName) ;
	}

	@Override
	public String getNString(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getNString(parameterIndex) ;
	}

	@Override
	public String getNString(String parameterName) throws SQLException {
		
		return getCallableStmt().getNString(parameterName) ;
	}

	/**
	 * The driver chooses the Java type from the registered SQL type, so an INTEGER OUT parameter
	 * usually comes back as an Integer.
	 */
	@Override
	public Object getObject(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getObject(parameterIndex) ;
	}

	@Override
	public Object getObject(String parameterName) throws SQLException {
		
		return getCallableStmt().getObject(parameterName) ;
	}

	/**
	 * The map gives the Java classes used for SQL user-defined types. Those entries take
	 * precedence over the connection's own type map for this call only.
	 */
	@Override
	public Object getObject(int parameterIndex, Map<String, Class<?>> map)
			throws SQLException {
		
		return getCallableStmt().getObject(parameterIndex, map) ;
	}

	@Override
	public Object getObject(String parameterName, Map<String, Class<?>> map)
			throws SQLException {
		
		return getCallableStmt().getObject(parameterName, map) ;
	}

	/**
	 * The driver performs the conversion to the requested class. Nothing is cast here, so an
	 * unsupported target type shows up as the driver's SQLException.
	 */
	@Override
	public <T> T getObject(int parameterIndex, Class<T> type)
			throws SQLException {
		
		return getCallableStmt().getObject(parameterIndex, type) ;
	}

	@Override
	public <T> T getObject(String parameterName, Class<T> type)
			throws SQLException {
		
		return getCallableStmt().getObject(parameterName, type) ;
	}

	/**
	 * Ref, RowId and SQLXML values are returned as the driver's own objects. Support for each type
	 * depends on the database and the driver.
	 */
	@Override
	public Ref getRef(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getRef(parameterIndex)  ;
	}

	@Override
	public Ref getRef(String parameterName) throws SQLException {
		
		return getCallableStmt().getRef(parameterName) ;
	}

	@Override
	public RowId getRowId(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getRowId(parameterIndex) ;
	}

	@Override
	public RowId getRowId(String parameterName) throws SQLException {
		
		return getCallableStmt().getRowId(parameterName) ;
	}

	@Override
	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getSQLXML(parameterIndex) ;
	}

	@Override
	public SQLXML getSQLXML(String parameterName) throws SQLException {
		
		return getCallableStmt().getSQLXML(parameterName) ;
	}

	@Override
	public short getShort(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getShort(parameterIndex) ;
	}

	@Override
	public short getShort(String parameterName) throws SQLException {
		
		return getCallableStmt().getShort(parameterName) ;
	}

	/**
	 * Returns null for SQL NULL, and character OUT parameters are converted by the driver.
	 */
	@Override
	public String getString(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getString(parameterIndex) ;
	}

	@Override
	public String getString(String parameterName) throws SQLException {
		
		return getCallableStmt().getString(parameterName) ;
	}

	@Override
	public Time getTime(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getTime(parameterIndex) ;
	}

	@Override
	public Time getTime(String parameterName) throws SQLException {
		
		return getCallableStmt().getTime(parameterName) ;
	}

	@Override
	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		
		return getCallableStmt().getTime(parameterIndex, cal) ;
	}

	@Override
	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		
		return getCallableStmt().getTime(parameterName, cal) ;
	}

	/**
	 * The Calendar overloads below follow the same time-zone rule described for getDate.
	 */
	@Override
	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getTimestamp(parameterIndex) ;
	}

	@Override
	public Timestamp getTimestamp(String parameterName) throws SQLException {
		
		return getCallableStmt().getTimestamp(parameterName) ;
	}

	@Override
	public Timestamp getTimestamp(int parameterIndex, Calendar cal)
			throws SQLException {
		
		return getCallableStmt().getTimestamp(parameterIndex, cal) ;
	}

	@Override
	public Timestamp getTimestamp(String parameterName, Calendar cal)
			throws SQLException {
		
		return getCallableStmt().getTimestamp(parameterName, cal);
	}

	/**
	 * The driver builds the URL, and a malformed stored value is reported as SQLException.
	 */
	@Override
	public URL getURL(int parameterIndex) throws SQLException {
		
		return getCallableStmt().getURL(parameterIndex)  ;
	}

	@Override
	public URL getURL(String parameterName) throws SQLException {
		
		return getCallableStmt().getURL(parameterName) ;
	}

	/**
	 * Must be called before execution for every OUT or INOUT parameter that will be read. For
	 * example, registerOutParameter(2, Types.INTEGER), then execute, then getInt(2).
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType)
			throws SQLException {
		
		getCallableStmt().registerOutParameter(parameterIndex, sqlType);

	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType)
			throws SQLException {
		
		getCallableStmt().registerOutParameter(parameterName, sqlType);

	}

	/**
	 * The scale form is for DECIMAL and NUMERIC OUT parameters and gives the number of digits
	 * after the decimal point. For example, a scale of 2 keeps 12.345 as 12.35 or 12.34, depending
	 * on the driver's rounding.
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType, int scale)
			throws SQLException {
		
		getCallableStmt().registerOutParameter(parameterIndex, sqlType, scale);
	}

	/**
	 * The typeName form names a user-defined, REF or similar SQL type. It is needed when sqlType
	 * alone does not identify the database type.
	 */
	@Override
	public void registerOutParameter(int parameterIndex, int sqlType,
			String typeName) throws SQLException {
		
		getCallableStmt().registerOutParameter(parameterIndex, sqlType,
				typeName);

	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType,
			int scale) throws SQLException {
		
		getCallableStmt().registerOutParameter(parameterName, sqlType, scale);

	}

	@Override
	public void registerOutParameter(String parameterName, int sqlType,
			String typeName) throws SQLException {
		
		getCallableStmt().registerOutParameter(parameterName, sqlType, typeName);

	}

	/**
	 * Only by-name setters are declared in this class. Each name must match a parameter of the
	 * called procedure, or the driver raises SQLException.
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x)
			throws SQLException {
		
		getCallableStmt().setAsciiStream(parameterName, x);

	}

	/**
	 * The int and long length overloads both forward the length unchanged. The driver reads that
	 * many bytes from the stream when the statement executes, not at this call.
	 */
	@Override
	public void setAsciiStream(String parameterName, InputStream x, int length)
			throws SQLException {
		
		getCallableStmt().setAsciiStream(parameterName, x , length);

	}

	@Override
	public void setAsciiStream(String parameterName, InputStream x, long length)
			throws SQLException {
		
		getCallableStmt().setAsciiStream(parameterName, x , length);

	}

	@Override
	public void setBigDecimal(String parameterName, BigDecimal x)
			throws SQLException {
		
		getCallableStmt().setBigDecimal(parameterName, x);

	}

	/**
	 * The length-less stream overloads leave it to the driver to read until end of stream. Some
	 * drivers support only the forms that take a length.
	 */
	@Override
	public void setBinaryStream(String parameterName, InputStream x)
			throws SQLException {
		
		getCallableStmt().setBinaryStream(parameterName, x);

	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, int length)
			throws SQLException {
		
		getCallableStmt().setBinaryStream(parameterName, x, length);

	}

	@Override
	public void setBinaryStream(String parameterName, InputStream x, long length)
			throws SQLException {
		
		getCallableStmt().setBinaryStream(parameterName, x, length);

	}

	@Override
	public void setBlob(String parameterName, Blob x) throws SQLException {
		
		getCallableStmt().setBlob(parameterName, x);

	}

	/**
	 * Streams the blob content from inputStream. The stream must stay open until the statement
	 * executes, because only the reference is handed to the driver here.
	 */
	@Override
	public void setBlob(String parameterName, InputStream inputStream)
			throws SQLException {
		
		getCallableStmt().setBlob(parameterName, inputStream);

	}

	@Override
	public void setBlob(String parameterName, InputStream inputStream,
			long length) throws SQLException {
		
		getCallableStmt().setBlob(parameterName, inputStream, length);

	}

	/**
	 * The primitive setters pass the Java value through, and the driver converts it to the
	 * parameter's SQL type.
	 */
	@Override
	public void setBoolean(String parameterName, boolean x)
			throws SQLException {
		
		getCallableStmt().setBoolean(parameterName, x);

	}

	@Override
	public void setByte(String parameterName, byte x) throws SQLException {
		
		getCallableStmt().setByte(parameterName, x);

	}

	@Override
	public void setBytes(String parameterName, byte[] x) throws SQLException {
		
		getCallableStmt().setBytes(parameterName, x);

	}

	/**
	 * The Reader is consumed by the driver at execution, so the caller must not close it before
	 * then.
	 */
	@Override
	public void setCharacterStream(String parameterName, Reader reader)
			throws SQLException {
		
		getCallableStmt().setCharacterStream(parameterName, reader);
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader,
			int length) throws SQLException {
		
		getCallableStmt().setCharacterStream(parameterName, reader, length);
	}

	@Override
	public void setCharacterStream(String parameterName, Reader reader,
			long length) throws SQLException {
		
		getCallableStmt().setCharacterStream(parameterName, reader, length);
	}

	@Override
	public void setClob(String parameterName, Clob x) throws SQLException {
		
		getCallableStmt().setClob(parameterName, x);
	}

	@Override
	public void setClob(String parameterName, Reader reader)
			throws SQLException {
		
		getCallableStmt().setClob(parameterName, reader);
	}

	@Override
	public void setClob(String parameterName, Reader reader, long length)
			throws SQLException {
		
		getCallableStmt().setClob(parameterName, reader, length);
	}

	@Override
	public void setDate(String parameterName, Date x) throws SQLException {
		
		getCallableStmt().setDate(parameterName, x);
	}

	/**
	 * The Calendar supplies the time zone the driver uses to turn the Date into a database value,
	 * mirroring the getter's rule.
	 */
	@Override
	public void setDate(String parameterName, Date x, Calendar cal)
			throws SQLException {
		
		getCallableStmt().setDate(parameterName, x, cal);
	}

	@Override
	public void setDouble(String parameterName, double x) throws SQLException {
		
		getCallableStmt().setDouble(parameterName, x);
	}

	@Override
	public void setFloat(String parameterName, float x) throws SQLException {
		
		getCallableStmt().setFloat(parameterName, x);
	}

	@Override
	public void setInt(String parameterName, int x) throws SQLException {
		
		getCallableStmt().setInt(parameterName, x);
	}

	@Override
	public void setLong(String parameterName, long x) throws SQLException {
		
		getCallableStmt().setLong(parameterName, x);
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader value)
			throws SQLException {
		
		getCallableStmt().setNCharacterStream(parameterName, value);
	}

	@Override
	public void setNCharacterStream(String parameterName, Reader value,
			long length) throws SQLException {
		
		getCallableStmt().setNCharacterStream(parameterName, value, length);
	}

	@Override
	public void setNClob(String parameterName, NClob value) throws SQLException {
		
		getCallableStmt().setNClob(parameterName, value);
	}

	@Override
	public void setNClob(String parameterName, Reader reader)
			throws SQLException {
		
		getCallableStmt().setNClob(parameterName, reader);
	}

	@Override
	public void setNClob(String parameterName, Reader reader, long length)
			throws SQLException {
		
		getCallableStmt().setNClob(parameterName, reader, length);
	}

	@Override
	public void setNString(String parameterName, String value)
			throws SQLException {
		
		getCallableStmt().setNString(parameterName, value);
	}

	/**
	 * sqlType takes a java.sql.Types constant, such as Types.VARCHAR. The typeName overload is
	 * needed for user-defined and REF parameters.
	 */
	@Override
	public void setNull(String parameterName, int sqlType) throws SQLException {
		
		getCallableStmt().setNull(parameterName, sqlType);
	}

	@Override
	public void setNull(String parameterName, int sqlType, String typeName)
			throws SQLException {
		
		getCallableStmt().setNull(parameterName, sqlType, typeName);
	}

	/**
	 * Without a target type, the driver infers the SQL type from the object's Java class. A null
	 * value is then ambiguous, and setNull is the portable choice.
	 */
	@Override
	public void setObject(String parameterName, Object x) throws SQLException {
		
		getCallableStmt().setObject(parameterName, x);
	}

	@Override
	public void setObject(String parameterName, Object x, int targetSqlType)
			throws SQLException {
		
		getCallableStmt().setObject(parameterName, x, targetSqlType);
	}

	/**
	 * scale is used only for DECIMAL and NUMERIC targets and gives the digits after the decimal
	 * point. It is ignored for other types.
	 */
	@Override
	public void setObject(String parameterName, Object x, int targetSqlType,
			int scale) throws SQLException {
		
		getCallableStmt().setObject(parameterName, x, targetSqlType, scale);
	}

	@Override
	public void setRowId(String parameterName, RowId x) throws SQLException {
		
		getCallableStmt().setRowId(parameterName, x);
	}

	@Override
	public void setSQLXML(String parameterName, SQLXML xmlObject)
			throws SQLException {
		
		getCallableStmt().setSQLXML(parameterName, xmlObject);
	}

	@Override
	public void setShort(String parameterName, short x) throws SQLException {
		
		getCallableStmt().setShort(parameterName, x);
	}

	@Override
	public void setString(String parameterName, String x) throws SQLException {
		
		getCallableStmt().setString(parameterName, x);
	}

	@Override
	public void setTime(String parameterName, Time x) throws SQLException {
		
		getCallableStmt().setTime(parameterName, x);
	}

	@Override
	public void setTime(String parameterName, Time x, Calendar cal)
			throws SQLException {
		
		getCallableStmt().setTime(parameterName, x, cal);
	}

	/**
	 * Forwards the timestamp unchanged, and the driver keeps the fractional seconds only as far as
	 * the column type allows.
	 */
	@Override
	public void setTimestamp(String parameterName, Timestamp x)
			throws SQLException {
		
		getCallableStmt().setTimestamp(parameterName, x);
	}

	@Override
	public void setTimestamp(String parameterName, Timestamp x, Calendar cal)
			throws SQLException {
		
		getCallableStmt().setTimestamp(parameterName, x, cal);
	}

	/**
	 * The URL is sent to the database as a DATALINK-style value, where the driver supports it.
	 */
	@Override
	public void setURL(String parameterName, URL val) throws SQLException {
		
		getCallableStmt().setURL(parameterName, val);
	}

	/**
	 * Reports only on the most recent getter call on this statement. For example, getInt(1)
	 * returning 0 followed by wasNull() returning true means parameter 1 was SQL NULL. Calling it
	 * before any getter depends on the driver's handling.
	 */
	@Override
	public boolean wasNull() throws SQLException {
		
		return getCallableStmt().wasNull();
	}

}
