package com.ibm.rlt.sqlModel;

import java.sql.JDBCType;

/**
 * I am type compliant with SQL VARCHAR (or CHAR VARYING) 
 */

public class SQLTypeVarcharDefinition extends SQLTypeWithPrecisionDefinition {


  private static final long serialVersionUID = -5810783030706639327L;

  public SQLTypeVarcharDefinition() {
		super("VARCHAR");
		setJdbcType(JDBCType.VARCHAR);
	}
	
	public SQLTypeVarcharDefinition(long precision) throws InvalidName {
		super(precision,"VARCHAR");
		setJdbcType(JDBCType.VARCHAR);
	}

	/**
	 * 
	 * @param precision Maximum length
	 * @param binary Set to true for BINARY VARYING
	 * @throws InvalidName
	 */
	
	public SQLTypeVarcharDefinition(long precision, boolean binary) throws InvalidName {
		super(precision,binary,"VARCHAR");
		// The type name stays "VARCHAR" either way; only the binary flag and JDBC type change.
		setJdbcType(binary ? JDBCType.VARBINARY : JDBCType.VARCHAR);
	}

}
