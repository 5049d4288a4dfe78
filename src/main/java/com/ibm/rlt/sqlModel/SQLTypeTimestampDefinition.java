/*
 * Fixed TIMESTAMP type that sets its JDBC type to JDBCType.TIMESTAMP explicitly.
 */
package com.ibm.rlt.sqlModel;

import java.sql.JDBCType;

/**
 * TIMESTAMP JDBCType
 */

public class SQLTypeTimestampDefinition extends SQLTypeDefinition {

  private static final long serialVersionUID = 4821947676252458786L;

  public SQLTypeTimestampDefinition() {
		super("TIMESTAMP");
		setJdbcType(JDBCType.TIMESTAMP);
	}
	
}
