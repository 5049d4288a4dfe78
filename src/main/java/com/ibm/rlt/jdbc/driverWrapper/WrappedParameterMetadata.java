/*
 * Exposes a driver's prepared-statement parameter metadata behind the IJDBCWrappersAware contract.
 * Each metadata query is forwarded unchanged to the held ParameterMetaData, and the object also
 * carries the JDBCWrappers factory and driver it was created with.
 */
package com.ibm.rlt.jdbc.driverWrapper;

import com.ibm.rlt.java.SerializableBase;

import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * ParameterMetaData delegating to the metadata of a driver prepared statement.
 */
public class WrappedParameterMetadata extends SerializableBase implements ParameterMetaData, IJDBCWrappersAware {

	/**
	 * Fixed version id for the serialized form; changing it makes instances serialized earlier
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -5187270441396553826L;
	private ParameterMetaData pmd;
	private JDBCWrappers wrappers;
	private WrappedJDBCDriver driver;

	/**
	 * @param st the (wrapped) statement the metadata belongs to
	 * @param pmd the metadata of the driver
	 */
	public WrappedParameterMetadata(PreparedStatement st, ParameterMetaData pmd, JDBCWrappers wrappers) {
		this.pmd = pmd;
		this.wrappers = wrappers;
		// The driver is read from the factory once, here; a later setWrappers leaves it unchanged,
		// and a null wrappers argument fails at this call with a NullPointerException.
		this.driver = wrappers.getDriver();
	}

	@Override
	public String getParameterClassName(int param) throws SQLException {
		return pmd.getParameterClassName(param);
	}

	@Override
	public int getParameterCount() throws SQLException {
		return pmd.getParameterCount();
	}

	@Override
	public int getParameterMode(int param) throws SQLException {
		return pmd.getParameterMode(param);
	}

	@Override
	public int getParameterType(int param) throws SQLException {
		return pmd.getParameterType(param);
	}

	@Override
	public String getParameterTypeName(int param) throws SQLException {
		return pmd.getParameterTypeName(param);
	}

	@Override
	public int getPrecision(int param) throws SQLException {
		return pmd.getPrecision(param);
	}

	@Override
	public int getScale(int param) throws SQLException {
		return pmd.getScale(param);
	}

	@Override
	public int isNullable(int param) throws SQLException {
		return pmd.isNullable(param);
	}

	@Override
	public boolean isSigned(int param) throws SQLException {
		return pmd.isSigned(param);
	}

	/**
	 * This check and unwrap below are answered by the driver metadata, so they concern the driver
	 * object rather than this wrapper.
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return pmd.isWrapperFor(iface);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return pmd.unwrap(iface);
	}

	@Override
	public JDBCWrappers getWrappers() {
		return wrappers;
	}

	@Override
	public void setWrappers(JDBCWrappers w) {
		this.wrappers = w;
	}

	@Override
	public WrappedJDBCDriver getDriver() {
		return driver;
	}

	@Override
	public void setDriver(WrappedJDBCDriver drv) {
		this.driver = drv;
	}
}
