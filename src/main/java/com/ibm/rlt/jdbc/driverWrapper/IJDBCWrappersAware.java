package com.ibm.rlt.jdbc.driverWrapper;

/**
 * Interface for Java classes, which are aware of the JDBC wrappers.
 */
public interface IJDBCWrappersAware {
	
	/**
	 * Set the wrappers.
	 * @param w the Wrappers to set
	 */
	public void setWrappers(JDBCWrappers w);
	
	/**
	 * Get the wrappers.
	 * @return the Wrappers
	 */
	public JDBCWrappers getWrappers();
	
	/**
	 * Set the wrapped JDBC driver, which the object belongs to.
	 * @param drv the JDBC driver
	 */
	public void setDriver(WrappedJDBCDriver drv);
	
	/**
	 * Gets the wrapped JDBC driver, which the object belongs to.
	 * @return the JDBC driver
	 */
	public WrappedJDBCDriver getDriver();

}
