/*
 * Holds a named SQL statement together with its positional parameter values, and renders all three
 * as an XML-like block for display. The accessors are synchronized on the instance. The parameter
 * array is kept by reference, so the array passed to the constructor or to setParams is the same
 * one that getParams returns.
 */
package com.ibm.rlt.sqlModel;

import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.xml.XMLEscapeString;

public class NamedSQLParametricStmt extends SerializableBase {
	
	private static final long serialVersionUID = 2084341522655613422L;
	
	private SQLName name;
	private String sql;
	private Object[] params;
	
	public NamedSQLParametricStmt() { }
	
	public NamedSQLParametricStmt(SQLName name, String sql, Object ...params) {
		this.name = name;
		this.sql = sql;
		// Stores the varargs array itself; a call with no parameters gives an empty array.
		this.params = params;
	}

	public synchronized SQLName getName() {
		return name;
	}

	public synchronized void setName(SQLName name) {
		this.name = name;
	}

	public synchronized String getSql() {
		return sql;
	}

	public synchronized void setSql(String sql) {
		this.sql = sql;
	}

	public synchronized Object[] getParams() {
		return params;
	}

	public synchronized void setParams(Object ...params) {
		this.params = params;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<named-sql-stmt name=\"");
		sb.append(name);
		sb.append("\" >\n");
		sb.append("  <sql>");
		sb.append(XMLEscapeString.escapeXMLChars(sql));
		sb.append("</sql>\n");
		// The params element is written only when the array has entries. A null entry prints as
		// __NULL__, so it can be told apart from a value whose text is null.
		if (!IsEmptyMethod.isEmpty(params)) {
			sb.append("  <params>\n");
			for (Object p : params) {
				sb.append("  <p>");
				if (p != null) { 
					sb.append(XMLEscapeString.escapeXMLChars(p.toString())); 
				} else { 
					sb.append("__NULL__");
				}
				sb.append("</p>\n");
			}
			sb.append("  </params>\n");
			
		}
		sb.append("</named-sql-stmt>");
		return sb.toString();
	}
}
