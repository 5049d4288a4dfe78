package com.ibm.rlt.db2.evmon;

import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parsers.RltSQLStreamTokenizer;
import com.ibm.rlt.streams.RandomInputStream;
import com.ibm.rlt.streams.RandomReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.math.BigInteger;

/* 
 * Represents DB2 JDBC prepared statement. 
 * */
public class DB2ActivityPreparedStmt extends SerializableBase {

	private static final long serialVersionUID = -4649968940917781156L;

	/* Hash key of the SQL statement: */
	private String sqlhashKey;
	
	/* Prepare query */
	private String sql;

	/* Actual values used for queries */
	private Object[] values;
	
	/* JDBC object types for values */
	private java.lang.String[] valueTypes;
	
	/* Is it a query (not DDL or DML): */
	private boolean query;

	/* Mark statement as DML statement: */
	private boolean dml;
	
	/* Mark statement as load statement: */
	private boolean load;

	/* SQL statement has LOBS: */
	private boolean hasLobs;

	/* true if LOBS automatic genrated: */
	private boolean generateLobs;
	
	/* Number of paremeter markers if any */
	private int paramMarkerCnt;

	/* Average lob size to use */
	private int avgLobSize = 5000;
	
	/* Load data source if it is an load statemnt: */
	private File loadSource;

	/* Number of named parameters */
	private int paramNamedMarkerCnt;
	
	/**
	 * Default constructor.
	 */
	public DB2ActivityPreparedStmt() {
	}// DB2ActivityPreparedStmt
	
	/**
	 * Constructor defines hash key.
	 * @param hashKey the statement hash key.
	 */
	public DB2ActivityPreparedStmt(String hashKey) {
		this.sqlhashKey = hashKey;
	}// DB2ActivityPreparedStmt
	
	/**
	 * Constructor with values. 
	 * @param sql the statement.
	 * @param values the statement values.
	 */
	public DB2ActivityPreparedStmt(String sql, Object... values) {
		this.sql = sql;
		this.values = values;
	}// DB2ActivityPreparedStmt

	/* (non-Javadoc)
	 * @see com.ibm.rlt.java.SerializableBase#init()
	 */
	public void  init() throws ISerializable.InitException {
		super.init();

		// init fails here on a null or empty statement, before any classification.
		if(IsEmptyMethod.isEmpty(sql))
			throw new ISerializable.InitException("Empty SQL statement");
		
		// dml is worked out only for non-queries, so a query is never also marked as DML.
		setQuery(!DBAccess.isDDLDMLSQLStatement(sql));
       if( ! this.isQuery())
			setDml(DBAccess.isDMLSQLStatement(sql));
		else
			this.setDml(false);	
		
		try {
			RltSQLStreamTokenizer sqlt = new RltSQLStreamTokenizer(sql);
			int[]markerCounts = sqlt.getParameterMakrkerCount();
			paramMarkerCnt = markerCounts[0];
			paramNamedMarkerCnt = markerCounts[1];
			// The sum of both marker counts decides whether values are checked, but the length is
			// compared with the positional count only. A statement with no markers at all skips
			// the check, whatever values holds.
			if( paramMarkerCnt + paramNamedMarkerCnt > 0 && ( IsEmptyMethod.isEmpty(values) || values.length != paramMarkerCnt))
				throw new ISerializable.InitException( new StringBuilder("Invalid parameter marker count, required:").append(paramMarkerCnt).append(" available:").append(IsEmptyMethod.isEmpty(values) ? 0 :values.length).toString());
		} catch(IOException iox) {
			throw new ISerializable.InitException(iox);
		 }

		/* check if BLOB/CLOB values are supplied: */
		if(this.hasLobs && this.generateLobs) {
			for (int i=0;i < valueTypes.length; i++) {
				if(valueTypes[i] == null)
					continue;
				
				if(valueTypes[i].equalsIgnoreCase("BLOB")) {
					// A null value becomes a random stream of avgLobSize bytes, 5000 unless
					// changed.
					if(values[i]== null) { // nothing is supplied
						values[i] = new RandomInputStream(avgLobSize,false);
						continue;
					}

					// A non-null BLOB value must be a String at this point, or the cast throws
					// ClassCastException.
					String v = (String) values[i];
					if(v.startsWith("rnd:")) {
						v = v.substring("rnd:".length());
						int size = avgLobSize;
						// values[i] is assigned only after the parse succeeds. On an unparsable
						// size the warning is logged and the original "rnd:..." string stays in
						// place.
						try {
							size = Integer.valueOf(v.trim());
							values[i]= new RandomInputStream(size,false);
						} catch(Throwable x) {
							LogMethod.warning("Lob size read error!", x);
						}
					} else if(v.startsWith("hex:")) {
						v = v.substring("hex:".length());
						// An odd digit count gets one leading zero, e.g. "hex:abc" becomes "0abc"
						// and yields bytes 0x0a, 0xbc. A non-hex pair makes parseInt throw
						// NumberFormatException out of init.
						if (v.length() % 2 != 0)
							v = "0" + v;
						byte[] bytes = new byte[v.length() / 2];
						for (int k = 0; k < bytes.length; k++)
							bytes[k] = (byte) Integer.parseInt(v.substring(2 * k, 2 * k + 2), 16);
						values[i] = new ByteArrayInputStream(bytes);
					} else
						values[i] = new RandomInputStream(avgLobSize,false);

				} else if(valueTypes[i].equalsIgnoreCase("CLOB")) {
					if(values[i]== null) { // nothing is supplied
						values[i] = new RandomReader(avgLobSize,false,0,0);
						continue;
					}

					String v = (String) values[i];
					if(v.startsWith("rnd:")) {
						v = v.substring("rnd:".length());
						int size = avgLobSize;
						try {
							size = Integer.valueOf(v.trim());
							values[i]= new RandomReader(size,false,0,0);
						} catch(Throwable x) {
							LogMethod.warning("Lob size read error!", x);
						}
					} else if(v.startsWith("str:")) {
						v = v.substring("str:".length());
						values[i]= new StringReader(v);
					} else {
						values[i]= new RandomReader(avgLobSize,false,0,0);
					}
				}
			}// for
		}// if lobs
	}// init
	
	/**
	 * @return Returns the sql.
	 */
	public String getSql() {
		return sql;
	}// getSql
	/**
	 * @param sql The sql to set.
	 */
	public void setSql(String sql) {
		this.sql = sql;
	}// setSql
	/**
	 * @return Returns the values.
	 */
	public Object[] getValues() {
		return values;
	}// getValues
	/**
	 * @param values The values to set.
	 */
	public void setValues(Object ... values) {
		this.values = values;
	}// setValues

	/**
	 * @return Returns the query.
	 */
	public boolean isQuery() {
		return query;
	}// isQuery
	/**
	 * @param query The query to set.
	 */
	public void setQuery(boolean query) {
		this.query = query;
	}// setQuery
	
	/**
	 * @return Returns the load.
	 */
	public synchronized boolean isLoad() {
		return load;
	}// isLoad
	/**
	 * @param load The load to set.
	 */
	public synchronized void setLoad(boolean load) {
		this.load = load;
	}// setLoad

	/**
	 * @return Returns the loadSource.
	 */
	public synchronized File getLoadSource() {
		return loadSource;
	}// getLoadSource
	/**
	 * @param loadSource The loadSource to set.
	 */
	public synchronized void setLoadSource(File loadSource) {
		this.loadSource = loadSource;
	}// setLoadSource

	
	/**
	 * @return Returns the sqlhashKey.
	 */
	public String getSqlhashKey() {
		return sqlhashKey;
	}// getSqlhashKey
	
	/**
	 * @param sqlhashKey The sqlhashKey to set.
	 */
	public void setSqlhashKey(String sqlhashKey) {
		this.sqlhashKey = sqlhashKey;
	}// setSqlhashKey

	/**
	 * @return Returns the valueTypes.
	 */
	public String[] getValueTypes() {
		return valueTypes;
	}// getValueTypes

	/**
	 * @param valueTypes The valueTypes to set.
	 */
	public void setValueTypes(java.lang.String ... valueTypes) {
		this.valueTypes = valueTypes;
		// Entries are trimmed in place in the caller's array, because the field refers to that
		// same array. A null entry throws NullPointerException.
		for(int i=0;i<valueTypes.length;i++)
			this.valueTypes[i] = this.valueTypes[i].trim();
		for(String t : valueTypes) {
			// Matches any type ending in LOB, not only BLOB and CLOB. hasLobs is only ever set to
			// true here and a later call never clears it.
			if(t.toUpperCase().endsWith("LOB")) {
				this.hasLobs = true;
				break;
			}
		}
	}// setValueTypes

	/**
	 * @return Returns the hasLobs.
	 */
	public boolean isHasLobs() {
		return hasLobs;
	}// isHasLobs

	/**
	 * @param hasLobs The hasLobs to set.
	 */
	public void setHasLobs(boolean hasLobs) {
		this.hasLobs = hasLobs;
	}// setHasLobs

	/**
	 * @return Returns the generateLobs.
	 */
	public boolean isGenerateLobs() {
		return generateLobs;
	}// isGenerateLobs

	/**
	 * @param generateLobs The generateLobs to set.
	 */
	public void setGenerateLobs(boolean generateLobs) {
		this.generateLobs = generateLobs;
	}// setGenerateLobs

	/**
	 * @return Returns the avgLobSize.
	 */
	public int getAvgLobSize() {
		return avgLobSize;
	}// getAvgLobSize

	/**
	 * @param avgLobSize The avgLobSize to set.
	 */
	public void setAvgLobSize(int avgLobSize) {
		this.avgLobSize = avgLobSize;
	}
	/**
	 * @return Returns the paramMarkerCnt.
	 */
	public int getParamMarkerCnt() {
		return paramMarkerCnt;
	}// getParamMarkerCnt

	/**
	 * @return true if is dml, else false;
	 */
	public synchronized boolean isDml() {
		return dml;
	}
	
	/**
	 * @param dml true if sql is DML else false
	 */
	public synchronized void setDml(boolean dml) {
		this.dml = dml;
	}//setDml

	/* Returns this statement as XML-like text */
	public String toString() {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// The PrintStream and bout.toString both use the platform default charset, so the text
		// comes back unchanged.
		PrintStream out = new PrintStream(bout);
		out.println(new StringBuilder(" <stmt query='").append(query ?"yes":"no").append("' load='").append(load ?"yes":"no").append("'>").toString());
		out.println(new StringBuilder("<sql hash='").append(sqlhashKey).append("' >").toString());
		out.println(sql);
		out.println("</sql>");
		if(loadSource != null) {
			out.print("  <loadSource>");
			out.print(loadSource);
			out.println("  </loadSource>");
		}
		
		if( ! IsEmptyMethod.isEmpty(values)) {
			out.println("  <values>");
			for (int i=0;i< values.length;i++) {
				out.print("   <v type=\"");
				// Types are indexed like values, so when set they must be at least as long as
				// values.
				out.print(valueTypes == null ? null : valueTypes[i]);
				out.print("\" >");
				out.print(values[i]);
				out.println("</v>");
			}
			out.println("  </values>");
		}
		out.println(" </stmt>");
		return bout.toString();
	}//toString
}// DB2ActivityPreparedStmt
