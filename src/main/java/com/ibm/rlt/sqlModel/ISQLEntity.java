/*
 * Every SQL model entity writes its own DDL text to a PrintStream, for whichever dialect the
 * caller picks.
 */
package com.ibm.rlt.sqlModel;

import com.ibm.rlt.java.ISerializable;

import java.io.PrintStream;

public interface ISQLEntity extends ISerializable {
	void writeDDL(PrintStream out, SQLDialect sqd);
	public enum SQLDialect { SQL92, DB2, ORACLE, PGSQL, MYSQL, SQLSVR, INFORMIX, TERADATA };
}
