/*
 * Unique column constraint with shared TRUE and FALSE instances. writeDDL emits UNIQUE without
 * looking at the boolean value, so both instances write the same keyword.
 */
package com.ibm.rlt.sqlModel;

import java.io.PrintStream;

public class SQLColumnConstraintUnique extends SQLColumnConstraintBoolean {

	public final static SQLColumnConstraintUnique TRUE = new SQLColumnConstraintUnique(true);
	public final static SQLColumnConstraintUnique FALSE = new SQLColumnConstraintUnique(false);
	
	private static final long serialVersionUID = -7738139406053110938L;

	public SQLColumnConstraintUnique() { }
	public SQLColumnConstraintUnique(boolean value) {
		super(value);
	}
	public void writeDDL(PrintStream out, SQLDialect sqd) {
		out.print("UNIQUE");
	}

}
