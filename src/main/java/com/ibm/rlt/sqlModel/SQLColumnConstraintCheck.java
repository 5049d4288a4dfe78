/*
 * Models a column CHECK constraint. It writes its condition expression as DDL, optionally preceded
 * by a named CONSTRAINT clause.
 */
package com.ibm.rlt.sqlModel;

import java.io.PrintStream;

public class SQLColumnConstraintCheck extends SQLColumnConstraint {
	
	private static final long serialVersionUID = -3871949852704767386L;
	
	private SQLCallBase condition;

	public SQLCallBase getCondition() {
		return condition;
	}

	public void setCondition(SQLCallBase condition) {
		this.condition = condition;
	}

	public void writeDDL(PrintStream out, SQLDialect sqd) {
		if (getName() != null) { out.print("CONSTRAINT "); out.print(getName()); out.print(' '); }
		// The condition must be set before this call. It renders itself inside the parentheses
		// using the same dialect.
		out.print("CHECK ("); condition.writeDDL(out, sqd); out.print(')');
	}

}
