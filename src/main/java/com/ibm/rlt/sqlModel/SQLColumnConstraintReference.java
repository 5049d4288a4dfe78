/*
 * Models a column REFERENCES constraint and prints it as DDL in this order: the optional
 * constraint name, the referenced table's qualified name, an optional column list, then an
 * optional ON DELETE action.
 */
package com.ibm.rlt.sqlModel;

import java.io.PrintStream;
import java.util.List;

public class SQLColumnConstraintReference extends SQLColumnConstraint {

	private static final long serialVersionUID = 3009340846691450256L;
	private SQLName referedTable;
	private List<String> columns;
	private String onDelete;
	public SQLName getReferedTable() {
		return referedTable;
	}
	public void setReferedTable(SQLName referedTable) {
		this.referedTable = referedTable;
	}
	public List<String> getColumns() {
		return columns;
	}
	public void setColumns(List<String> columns) {
		this.columns = columns;
	}
	public String getOnDelete() {
		return onDelete;
	}
	public void setOnDelete(String onDelete) {
		this.onDelete = onDelete;
	}
	public void writeDDL(PrintStream out, SQLDialect sqd) {
		if (getName() != null) { out.print("CONSTRAINT "); out.print(getName()); out.print(' '); }
		// The referenced table must be set before writing, since its qualified name is read here
		// without a null check.
		out.print("REFERENCES "); out.print(referedTable.getFQN());
		// A null or empty list leaves out the parentheses entirely. For example, columns [a, b]
		// prints as (a,b) with no spaces.
		if (columns != null && !columns.isEmpty()) { out.print('('); out.print(String.join(",", columns)); out.print(')'); }
		// The onDelete text is printed verbatim after ON DELETE, so the caller supplies the action
		// keyword itself.
		if (onDelete != null) { out.print(" ON DELETE "); out.print(onDelete); }
	}

}
