package com.ibm.rlt.sqlModel;

import java.sql.JDBCType;

/**
 * I am type compliant with SQL INTEGER
 */
public class SQLTypeIntegerDefinition extends SQLTypeDefinition {

  private static final long serialVersionUID = -1353547116146280260L;

  public SQLTypeIntegerDefinition() {
		super("INTEGER");
		// Set after the super call so the JDBC type is always INTEGER.
		setJdbcType(JDBCType.INTEGER);
	}
	
}
