/*
 * Primary key constraint, written as PRIMARY KEY followed by an optional column list in
 * parentheses. The shared TRUE and FALSE instances carry no columns, so they write the bare
 * keyword. SQLConstrainedEntityBase reads the column list when this constraint is added to a
 * table.
 */
package com.ibm.rlt.sqlModel;

import com.ibm.rlt.java.IsEmptyMethod;

import java.io.PrintStream;

public class SQLColumnConstraintPrimaryKey extends SQLColumnConstraintBoolean {
	
	public final static SQLColumnConstraintPrimaryKey TRUE = new SQLColumnConstraintPrimaryKey(true);
	public final static SQLColumnConstraintPrimaryKey FALSE = new SQLColumnConstraintPrimaryKey(false);
	
	private static final long serialVersionUID = 3657039807064782457L;
	
	private String[] columns;
	
	public SQLColumnConstraintPrimaryKey() { }
	public SQLColumnConstraintPrimaryKey(String ...columns) {
		this.columns = columns;
	}
	public SQLColumnConstraintPrimaryKey(boolean value) {
		super(value);
	}
	public void writeDDL(PrintStream out, SQLDialect sqd) {
		out.print("PRIMARY KEY");
		// Columns A and B give PRIMARY KEY(A,B); null or empty columns give just PRIMARY KEY.
		if (!IsEmptyMethod.isEmpty(columns)) {
			out.print('(');
			for (int i = 0; i < columns.length; i++) {
				if (i>0) { out.print(','); }
				out.print(columns[i]);
			}
			out.print(')');
		}

	}
	/**
	 * @return the columns
	 */
	public String[] getColumns() {
		return columns;
	}
	/**
	 * @param columns the columns to set
	 */
	public void setColumns(String ...columns) {
		this.columns = columns;
	}

}
