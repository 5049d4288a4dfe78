/*
 * Not-null column constraint with shared TRUE and FALSE instances. Only a true value writes NOT
 * NULL; a false one writes nothing, so a column holding FALSE emits no clause.
 */
package com.ibm.rlt.sqlModel;

import java.io.PrintStream;

public class SQLColumnConstraintNotNull extends SQLColumnConstraintBoolean {

	public final static SQLColumnConstraintNotNull TRUE = new SQLColumnConstraintNotNull(true);
	public final static SQLColumnConstraintNotNull FALSE = new SQLColumnConstraintNotNull(false);
	
	private static final long serialVersionUID = 3585832050042392087L;
	
	public SQLColumnConstraintNotNull() { }
	public SQLColumnConstraintNotNull(boolean value) {
		super(value);
	}
	public void writeDDL(PrintStream out, SQLDialect sqd) {
		if (isValue()) {
			out.print("NOT NULL");
		}
	}

}
