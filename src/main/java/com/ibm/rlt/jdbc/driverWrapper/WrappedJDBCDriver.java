package com.ibm.rlt.jdbc.driverWrapper;

import java.sql.Driver;

/**
 * Base of the JDBC drivers whose connections, statements and result sets are wrapped through JDBCWrappers
 * (the wrapper objects keep a reference to their driver, see IJDBCWrappersAware).
 */
public abstract class WrappedJDBCDriver implements Driver {
}
