/*
 * A literal value whose DDL is its raw text, printed with no quoting. The type field is stored but
 * not used in the output, and a null value prints as null.
 */
package com.ibm.rlt.sqlModel;

import java.io.PrintStream;

public class SQLConstant extends SQLEntityBase implements ISQLValue {
	
	private static final long serialVersionUID = 1814822352750832002L;
	
	private SQLTypeDefinition type;
	private String value;
	
	public SQLConstant() { }
	public SQLConstant(String value) { this.value = value; }
	public SQLTypeDefinition getType() {
		return type;
	}
	public void setType(SQLTypeDefinition type) {
		this.type = type;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void writeDDL(PrintStream out, SQLDialect sqd) {
		out.print(value);
	}

}
