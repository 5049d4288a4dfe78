/*
 * A named column constraint that carries a list of state entries. Its DDL is only the name; the
 * state list is never written.
 */
package com.ibm.rlt.sqlModel;

import java.io.PrintStream;
import java.util.List;

public class SQLColumnConstraint extends SQLEntityBase implements ISQLColumnConstraint {

	private static final long serialVersionUID = 1020134575543533766L;
	
	private String name;
	private List<ISQLColumnConstraintState> state;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<ISQLColumnConstraintState> getState() {
		return state;
	}
	
	public void setState(List<ISQLColumnConstraintState> state) {
		this.state = state;
	}

	public void writeDDL(PrintStream out, SQLDialect sqd) {
		// Writes nothing when no name is set.
		if (name != null) { out.print(name); }
	}

}
