package com.ibm.rlt.jdbc;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.jdbc.typeMappings.BuildTypeMappingTemplateMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.sqlModel.ISQLJDBCTypeMapping;
import com.ibm.rlt.sqlModel.SQLColumnConstraintAutoIncrement;
import com.ibm.rlt.sqlModel.SQLColumnConstraintPrimaryKey;
import com.ibm.rlt.sqlModel.SQLColumnDefinition;
import com.ibm.rlt.sqlModel.SQLConstant;
import com.ibm.rlt.sqlModel.SQLJDBCDatabaseTypeMappings;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.sqlModel.SQLTypeDefinition;
import com.ibm.rlt.sqlModel.SQLTypeWithPrecisionAndScaleDefinition;
import com.ibm.rlt.sqlModel.SQLTypeWithPrecisionDefinition;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBAccess  extends SerializableBase
implements IFileSystemProvider.IFileSystemProviderFactory
{
	
	static final Set<String> NO_SIZE_SQL_TYPES = new HashSet<String>() {
		private static final long serialVersionUID = -1303594509875076848L;
		{
			add("smallint");
			add("integer");
			add("bigint");
			add("real");
			add("double");
			add("boolean");
			add("date");
			add("time");
			add("timestamp");
		}
	};

    private String jdbcDatabaseId;
    private String sqlSrcId;
    
    /**
	 * Returns true if the schema, name and type specified exist in the catalogue.
	 * If the type is Function or Procedure, the name should be an actual name,
	 * not a signature.
	 * @param schema
	 * @param name
	 * @param type
	 * @return true if the schema, name and type specified exist in the catalogue.
	 * @throws SQLException
	 */
	public boolean objectExistsDB2 (String schema, String name, String type)
	throws SQLException
	{
		type = type.toLowerCase(); //$NON-NLS-1$
		if (type.equalsIgnoreCase("view,table") || type.equalsIgnoreCase("table,view")) { //$NON-NLS-1$ //$NON-NLS-2$
			type = "relation"; //$NON-NLS-1$
		}
		if (type.equalsIgnoreCase("function")) { //$NON-NLS-1$
			String[] n = parseRoutineName(schema==null?name:schema + "." + name);  //$NON-NLS-1$
			boolean specificName = false;
			if (n[2].startsWith("S:")) { //$NON-NLS-1$
				 specificName = true;
				 n[2] = n[2].substring("S:".length()); //$NON-NLS-1$
			}
			if (n.length==3) {
				if (n[0]==null) {
					if (n[1]==null) {
						if (queryLongObject("select count(1) from syscat.routines where routinetype='F' and " //$NON-NLS-1$
								+ (specificName?"specificname=?":"routinename=?") //$NON-NLS-1$ //$NON-NLS-2$
								+ " for read only with ur",n[2])>0 //$NON-NLS-1$
						)  {
							return true;
						} else {
							return false;
						}
					} else {
						if (queryLongObject("select count(1) from syscat.routines where routinetype='F' and routinemodulename=? and "  //$NON-NLS-1$
								+ (specificName?"specificname=?":"routinename=?") //$NON-NLS-1$ //$NON-NLS-2$
								+ "for read only with ur", n[1], n[2])>0  //$NON-NLS-1$
						)  {
							return true;
						} else {
							return false;
						}
					}
				} else {
					if (n[1]==null) {
						if (queryLongObject("select count(1) from syscat.routines where routinetype='F' and routineschema=? and " //$NON-NLS-1$
								+ (specificName?"specificname=?":"routinename=?") //$NON-NLS-1$ //$NON-NLS-2$
								+ " for read only with ur", n[0], n[2])>0 //$NON-NLS-1$
						)  {
							return true;
						} else {
							return false;
						}
					} else {
						if (queryLongObject("select count(1) from syscat.routines where routinetype='F' and routineschema=? and routinemodulename=? and "  //$NON-NLS-1$
								+ (specificName?"specificname=?":"routinename=?") //$NON-NLS-1$ //$NON-NLS-2$
								+ "for read only with ur", n[0], n[1], n[2])>0  //$NON-NLS-1$
						)  {
							return true;
						} else {
							return false;
						}
					}
				}
			} else {
				//TODO: how can we find whether a function exists based on its signature?
				throw new SQLException("Not Implemented (routine with params)");  //$NON-NLS-1$
			}
		} else if (type.equalsIgnoreCase("procedure")) { //$NON-NLS-1$
			String[] n = parseRoutineName(schema==null?name:schema + "." + name); //$NON-NLS-1$
			boolean specificName = false;
			if (n[2].startsWith("S:")) { //$NON-NLS-1$
				 specificName = true;
				 n[2] = n[2].substring("S:".length()); //$NON-NLS-1$
			}
			if (n.length==3) {
				if (n[0]==null) {
					if (n[1]==null) {
						if (queryLongObject("select count(1) from syscat.routines where routinetype='P' and " //$NON-NLS-1$
								+ (specificName?"specificname=?":"routinename=?")  //$NON-NLS-1$//$NON-NLS-2$
								+ " for read only with ur",n[2])>0 ) {  //$NON-NLS-1$
							return true;
						} else {
							return false;
						}
					} else {
						if (queryLongObject("select count(1) from syscat.routines where routinetype='P' and routinemodulename=? and "  //$NON-NLS-1$
								+ (specificName?"specificname=?":"routinename=?")  //$NON-NLS-1$//$NON-NLS-2$
								+ " for read only with ur", n[1], n[2])>0   //$NON-NLS-1$
						) {
							return true;
						} else {
							return false;
						}
					}
				} else {
					if (n[1]==null) {
						if (queryLongObject("select count(1) from syscat.routines where routinetype='P' and routineschema=? and " //$NON-NLS-1$
								+ (specificName?"specificname=?":"routinename=?") //$NON-NLS-1$ //$NON-NLS-2$
								+ " for read only with ur", n[0], n[2])>0 //$NON-NLS-1$
						)  {
							return true;
						} else {
							return false;
						}
					} else {
						if (queryLongObject("select count(1) from syscat.routines where routinetype='P' and routineschema=? and routinemodulename=? and "  //$NON-NLS-1$
								+ (specificName?"specificname=?":"routinename=?") //$NON-NLS-1$ //$NON-NLS-2$
								+ "for read only with ur", n[0], n[1], n[2])>0  //$NON-NLS-1$
						)  {
							return true;
						} else {
							return false;
						}
					}
				}
			} else {
				//TODO: how can we find whether a stored procedure exists based on its signature?
				throw new SQLException("Not Implemented (routine with params)");  //$NON-NLS-1$
			}
			
		} else if (type.equalsIgnoreCase("table")  //$NON-NLS-1$
			|| type.equalsIgnoreCase("view") //$NON-NLS-1$
			|| type.equalsIgnoreCase("gtt")  //$NON-NLS-1$
			|| type.equalsIgnoreCase("relation")) { //$NON-NLS-1$
			if (type.equalsIgnoreCase("relation")) { //$NON-NLS-1$
				if (queryLongObject("select count(1) from syscat.tables where tabschema=? and tabname=? and type in ('T','V','G')", schema, name)>0) { //$NON-NLS-1$
					return true;
				} else {
					return false;
				}
			} else {
				if (queryLongObject("select count(1) from syscat.tables where tabschema=? and tabname=? and type=?", schema, name, type.equalsIgnoreCase("view")?"V":type.equalsIgnoreCase("gtt")?"G":"T")>0) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					return true;
				} else {
					return false;
				}
			}
		} else if (type.startsWith("event")) {  //$NON-NLS-1$
			if (queryLongObject("select count(1) from syscat.eventmonitors where evmonname=? for read only with ur", name.toUpperCase())>0) {  //$NON-NLS-1$
				return true;
			} else {
				return false;
			}
		} else if (type.startsWith("index")) { //$NON-NLS-1$
			if (queryLongObject("select count(1) from syscat.indexes where  indschema=? and indname=?  for read only with ur", schema, name)>0) { //$NON-NLS-1$
				return true;
			} else {
				return false;
			}
		} else if (type.startsWith("tablespace")) { //$NON-NLS-1$
			if (queryLongObject("select count(1) from syscat.tablespaces where tbspace=? for read only with ur", name.toUpperCase())>0) { //$NON-NLS-1$
				return true;
			} else {
				return false;
			}
		} else if (type.startsWith("work")) { //$NON-NLS-1$
			if (queryLongObject("select count(1) from syscat.eventmonitors where evmonname=? for read only", name.toUpperCase())>0) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
			} else {
				return false;
			}
		} else {
			if (queryLongObject("select count(1) from sysibmadm.all_objects where object_schema=? and object_name=? and object_type=? for read only", schema.toUpperCase(), name.toUpperCase(), type.toUpperCase())>0) { //$NON-NLS-1$
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Returns the full SQL type from obtaining the column type name and the precision and scale parameters from the result set meta-data.
	 * @param idx
	 * @param rsm
	 * @return the full SQL type from obtaining the column type name and the precision and scale parameters from the result set meta-data.
	 * @throws SQLException
	 */
    public static String getFullColumnType(int idx, ResultSetMetaData rsm) throws SQLException {
    	StringBuilder sb = new StringBuilder();
    	String typeName = rsm.getColumnTypeName(idx);
		sb.append(typeName);
		if (rsm.getPrecision(idx)>0 && !NO_SIZE_SQL_TYPES.contains(typeName.toLowerCase())) {
			StringBuilder sb1 = new StringBuilder();
			sb1.append('(');
			sb1.append(rsm.getPrecision(idx));
			if (rsm.getScale(idx)>0) {
				sb1.append(',');
			    sb1.append(rsm.getScale(idx));
			}
			sb1.append(')');
			int ix = sb.indexOf("()"); //$NON-NLS-1$
			if (ix>0) {
			    sb.replace(ix,ix+2,sb1.toString());
			} else {
			    sb.append(sb1);
			}
		}
    	return sb.toString();
    }

    /**
     * Returns the name and full type of a column as a short string.
     * <p>
     * The full column type includes extra information such as:
     * varying length varchars, precision and scale parameters.
     * <br>
     * See also: {@link #getFullColumnType}
     * @param idx
     * @param cols
     * @return the column name followed by its full type
     * @throws SQLException
     */
 	public static String getColumnDefinition(int idx, List<Object[]> cols) 
    throws SQLException
    {
    	StringBuilder sb = new StringBuilder();
    	Object[] row = cols.get(idx);
    	sb.append(row[3]);
    	sb.append(" "); //$NON-NLS-1$
    	String typeName = (String)row[5];
		sb.append(typeName);
		int prec = (Integer)row[6];
		int scale = row[8]==null?0:(Integer)row[8];
		if (prec>0 && !NO_SIZE_SQL_TYPES.contains(typeName.toLowerCase())) {
			StringBuilder sb1 = new StringBuilder();
			sb1.append('(');
			sb1.append(prec);
			if (scale>0) {
				sb1.append(',');
			    sb1.append(scale);
			}
			sb1.append(')');
			int ix = sb.indexOf("()"); //$NON-NLS-1$
			if (ix>0) {
			    sb.replace(ix, ix+2, sb1.toString());
			} else {
			    sb.append(sb1);
			}
		}
    	return sb.toString();
    }

    public List<SQLTable> getSQLTableModels(String catalogue, String schemaPattern, String namePattern, String... objectTypes)
	throws SQLException
    {
		int idx = 0;
		List<SQLTable> tl = new ArrayList<SQLTable>();
    	List<Object[]> tables = getTablesStatic(catalogue, schemaPattern, namePattern, objectTypes);
    	for (Object[] trow : tables) {
    		if (idx==0) {
    			idx++;
    			continue;
    		}
    		SQLTable t = new SQLTable();
    		tl.add(t);
    		SQLName name = new SQLName((String)trow[1],(String)trow[2]);
    		String type = (String) trow[3];
    		if ("ALIASYNONYM".indexOf(type)>=0) { //$NON-NLS-1$
    			continue;
    		}
    		t.setName(name);
    		if (type.indexOf("TEMPORARY")>=0) { //$NON-NLS-1$
    			t.setTemporary(true);
    			if (type.indexOf("GLOBAL")>=0) { //$NON-NLS-1$
    				t.setGlobal(true);
    			}
    		}
    		if (type.equals("VIEW")) { //$NON-NLS-1$
    			t.setView(true);
    		}
    		
      		List<Object[]> cols = getColumnsStatic(catalogue, name.getSchemaName(), name.getName(), null);
    		idx = 0;
    		for (Object[] crow : cols) {
    			if (idx==0) {
    				idx++;
    				continue;
    			}
    			SQLColumnDefinition col = new SQLColumnDefinition();
    			t.addColumns(col);
    			String s = (String)crow[5];
    			SQLTypeDefinition colType;
    			if (DBAccess.NO_SIZE_SQL_TYPES.contains(s.toLowerCase())) { //$NON-NLS-1$
    				colType = new SQLTypeDefinition(new String[]{s});
    			} else {
    				boolean binary = false;
    				if (s.equalsIgnoreCase("VARCHAR () FOR BIT DATA")) { //$NON-NLS-1$
    					binary = true;
    					s = "VARCHAR"; //$NON-NLS-1$
    				}
    				if (crow[6]!=null) {
    					if (crow[8]!=null) {
    						colType = new SQLTypeWithPrecisionAndScaleDefinition((Integer)crow[6],(Integer)crow[8],
    							new String[]{s});
    					} else {
    				    	colType = new SQLTypeWithPrecisionDefinition((Integer)crow[6],binary,
    				    		new String[]{s});
    					}
    		    	} else {
    		    		colType = new SQLTypeDefinition(new String[]{s});
    		    	}
    			}
    			col.setName((String)crow[3]);
    			col.setTypeDefinition(colType);
    			col.setOrdinal((Integer)crow[16]);
    			if (crow[17].equals("NO")) { //$NON-NLS-1$
    				col.setNotNull(true);
    			}
    			if (crow[22].equals("YES")) { //$NON-NLS-1$
    				col.addConstraints(SQLColumnConstraintAutoIncrement.TRUE);
    			}
    			if (crow[12]!=null) {
    				col.setDefaultValue(new SQLConstant((String)crow[12]));
    			}
    		}
    		
      		List<Object[]> pk = getPKStatic(catalogue, name.getSchemaName(), name.getName());
    		
    		if (pk.size()>1) {
    			String[] pkcols = new String[pk.size()-1];
    			
    			// IMPROVE: It is assumed that all PK columns belong to a single table
    			
    			SQLColumnConstraintPrimaryKey pkc = new SQLColumnConstraintPrimaryKey();
    			Object[] pkr = pk.get(0);
				pkc.setName((String)pkr[5]);
    			for (int i = 0; i<pkcols.length; i++) {
    				pkr = pk.get(i+1);
    				pkcols[i] = (String)pkr[3];
    			}
    			pkc.setColumns(pkcols);
    			t.addConstraints(pkc);
    		}
    		
    		// DB2 Table space
    		if (isDB2()) {
   		        t.setTableSpaceName((String)queryObject(
    			    "select tbspace from syscat.tables where tabschema=? and tabname=?", t.getName().getSchemaName(), t.getName().getName())); //$NON-NLS-1$
    		}
    	}
    	return tl;
    }

    public List<Integer> getTableColumns(String schema, String name, List<Object[]> rows) {
    	List<Integer> l = new ArrayList<Integer>();
    	for (int i = 0; i<rows.size(); i++) {
    		Object[] row = rows.get(i);
    		if (row[1].equals(schema) && row[2].equals(name)) {
    			l.add(i);
    		}
    	}
    	return l;
    }

	public SQLTable getTableModel(SQLName table) throws SQLException {
		return getTableForQuery(        
		"select * from "+table +            //$NON-NLS-1$
		(isDB2()?" fetch first 1 row only for read only with ur":"")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public SQLTable getTableForQuery(String sql) throws SQLException {
        SQLTable t = new SQLTable();
        t.setName(new SQLName(getCurrentSchema(),"query")); //$NON-NLS-1$
        Statement st = null;
        ResultSet rs = null;
        try {
        st = getDatabaseConnection().createStatement();
        st.setMaxRows(1);
        rs = st.executeQuery(sql);
        if (rs==null)
        	return null;
        ResultSetMetaData rsm = rs.getMetaData();
        SQLColumnDefinition[] cols = new SQLColumnDefinition[rsm.getColumnCount()];
        SQLTypeDefinition td;
        for (int i = 0; i<cols.length; i++) {
        	if (DBAccess.NO_SIZE_SQL_TYPES.contains(rsm.getColumnTypeName(i+1).toLowerCase())
        	   || rsm.getPrecision(i+1)<=0) {
        		td = new SQLTypeDefinition(rsm.getColumnType(i+1),
        			new String[] {rsm.getColumnTypeName(i+1)});
        	} else {
				if (rsm.getScale(i+1)>0) {
					td = new SQLTypeWithPrecisionAndScaleDefinition(rsm.getPrecision(i+1),rsm.getScale(i+1),new String[] {rsm.getColumnTypeName(i+1)});
				} else {
			    	td = new SQLTypeWithPrecisionDefinition(rsm.getPrecision(i+1),new String[] {rsm.getColumnTypeName(i+1)});
				}
				td.setJdbcId(rsm.getColumnType(i+1));
        	}
        	cols[i] = new SQLColumnDefinition();
        	cols[i].setName(rsm.getColumnName(i+1));
        	cols[i].setTypeDefinition(td);
        }
        t.addColumns(cols);
        return t;
        } finally {
        close(st,rs);
        }
	}
	
	public void close(Statement st, ResultSet rs) {
		if (st!=null) {
			try {
				st.close();
			} catch (SQLException x) {
			}
		}
		if (rs!=null) {
			try {
				rs.close();
			} catch (SQLException x) {
			}
		}
	}
	
	public String generateCreateTableDDL(String tableFQN, String newTableFQN, DBAccess dbaDest, ITableColumnFilter colFilter, SQLJDBCDatabaseTypeMappings mappings)
    throws SQLException, ISerializable.InitException, SQLName.InvalidName, IOException
	{
		Connection con = getDatabaseConnection();
		boolean first = true;
		if (newTableFQN==null) {
			newTableFQN = tableFQN;
		}
		Map<String,String> column = new HashMap<String,String>();
		SQLName tn = new SQLName(tableFQN);
		if (tn.getSchemaName()==null) {
			tn.setSchemaName(getCurrentSchema());
		}
		Statement st = con.createStatement();
		st.setMaxRows(1);
		String sql = "select * from "+tn; //$NON-NLS-1$
		writeStartSQLReport(sqlSrcId, false, null, sql);
		try {
		ResultSet rs = st.executeQuery(sql);
		if (rs==null)
		    return null;
		ResultSetMetaData rsm = rs.getMetaData();
		int cc = rsm.getColumnCount();
		writeEndSQLReport(sqlSrcId, null, false, false, null);
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE "); //$NON-NLS-1$
		sb.append(new SQLName(newTableFQN));
		sb.append("("); //$NON-NLS-1$
		sb.append(System.lineSeparator());
		for (int i = 1; i<=cc; i++) {
			if (acceptAndChange(dbaDest, i, rsm, tn.getSchemaName(), tn.getName(), column, colFilter, mappings)) {
				if (first) {
				    first = false;
				} else {
				    sb.append(","); //$NON-NLS-1$
				}
				sb.append("  "); //$NON-NLS-1$
				sb.append(column.get("COLUMN_NAME")); //$NON-NLS-1$
				sb.append(" "); //$NON-NLS-1$
				String typeName = column.get("TYPE_NAME");//$NON-NLS-1$
				sb.append(typeName);
				if (column.get("COLUMN_SIZE")!=null && !DBAccess.NO_SIZE_SQL_TYPES.contains(typeName.toLowerCase())) { //$NON-NLS-1$
					int colSize = Integer.parseInt(column.get("COLUMN_SIZE")); //$NON-NLS-1$
					if (colSize>0) {
					    String s = "("; //$NON-NLS-1$
					    s+=column.get("COLUMN_SIZE"); //$NON-NLS-1$
					    if (column.get("DECIMAL_DIGITS")!=null && Integer.parseInt(column.get("DECIMAL_DIGITS"))>0) { //$NON-NLS-1$ //$NON-NLS-2$
						    s+=","; //$NON-NLS-1$
				    		s+=column.get("DECIMAL_DIGITS"); //$NON-NLS-1$
					    }
					    s+=")"; //$NON-NLS-1$
					    int idx = sb.indexOf("()"); //$NON-NLS-1$
					    if (idx>0) {
						    sb.replace(idx,idx+2,s);
					    } else {
					        sb.append(s);
					    }
					}
				}
				if (column.containsKey("IS_NULLABLE") && column.get("IS_NULLABLE").equalsIgnoreCase("no")) {//$NON-NLS-1$ //$NON-NLS-2$
					sb.append(" not null "); //$NON-NLS-1$
				}
				if (column.containsKey("COLUMN_DEF") && column.get("COLUMN_DEF")!=null) {//$NON-NLS-1$ //$NON-NLS-2$
					sb.append(" default "); //$NON-NLS-1$
					sb.append(column.get("COLUMN_DEF"));//$NON-NLS-1$
				}
				sb.append(" "); //$NON-NLS-1$
				sb.append(System.lineSeparator());
			}
		}
		sb.append(System.lineSeparator());
		sb.append(")"); //$NON-NLS-1$
		if (first) {
			throw new SQLException("Missing table:"+tableFQN); //$NON-NLS-1$
		}
		sql = sb.toString();
		LogMethod.info("Source table:", tableFQN, "DDL:", sql);
		return sql;
		} catch (Exception e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw e;
		}
	}

	public String[][] generateTableColumnDefs(String sql, String tableFQN, String newTableFQN, DBAccess dbaDest, ITableColumnFilter colFilter, ISQLJDBCTypeMapping mappings)
    throws SQLException
	{
		Connection con = getDatabaseConnection();
		List<String[]> cols = new ArrayList<String[]>();
		Map<String,String> column = new HashMap<String,String>();
		SQLName sn = new SQLName(tableFQN);
		if (sn.getSchemaName()==null) {
			sn.setSchemaName(getCurrentSchema());
		}
		Statement st = con.createStatement();
		st.setMaxRows(1);
		if (sql==null) {
		    sql = "select * from "+sn; //$NON-NLS-1$
		}
		if (isDB2()) {
		    sql = "select * from ("+sql+") fetch first 1 row only for read only with ur"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		writeStartSQLReport(sqlSrcId, false, null, sql);
		try {
		List<String> col = new ArrayList<String>();
		ResultSet rs = st.executeQuery(sql);
		if (rs==null)
		    return null;
		ResultSetMetaData rsm = rs.getMetaData();
		int cc = rsm.getColumnCount();
		writeEndSQLReport(sqlSrcId, null, false, false, null);
		for (int i = 1; i<=cc; i++) {
			col.clear();
			if (acceptAndChange(dbaDest, i, rsm, sn.getSchemaName(), sn.getName(), column, colFilter, mappings)) {
				col.add(column.get("COLUMN_NAME")); //$NON-NLS-1$
				String typeName = column.get("TYPE_NAME"); //$NON-NLS-1$
				if (column.get("COLUMN_SIZE")!=null && !DBAccess.NO_SIZE_SQL_TYPES.contains(typeName.toLowerCase())) { //$NON-NLS-1$
					int colSize = Integer.parseInt(column.get("COLUMN_SIZE")); //$NON-NLS-1$
					if (colSize>0) {
					    String s = "("; //$NON-NLS-1$
					    s+=column.get("COLUMN_SIZE"); //$NON-NLS-1$
					    if (column.get("DECIMAL_DIGITS")!=null && Integer.parseInt(column.get("DECIMAL_DIGITS"))>0) { //$NON-NLS-1$ //$NON-NLS-2$
						    s+=","; //$NON-NLS-1$
				    		s+=column.get("DECIMAL_DIGITS"); //$NON-NLS-1$
					    }
					    s+=")"; //$NON-NLS-1$
					    int idx = typeName.indexOf("()"); //$NON-NLS-1$
					    if (idx>0) {
					    	typeName =typeName.replace("()",s); //$NON-NLS-1$
					    } else {
					    	typeName+=s;
					    }
					}
				}
				col.add(typeName);
				if (column.containsKey("IS_NULLABLE") && column.get("IS_NULLABLE").equalsIgnoreCase("no")) {//$NON-NLS-1$ //$NON-NLS-2$
					col.add(" not null "); //$NON-NLS-1$
				}
				if (column.containsKey("COLUMN_DEF") && column.get("COLUMN_DEF")!=null) {//$NON-NLS-1$ //$NON-NLS-2$
					col.add(" default "); //$NON-NLS-1$
					col.add(column.get("COLUMN_DEF"));//$NON-NLS-1$
				}
				cols.add(col.toArray(new String[col.size()]));				
			}
		}
		return cols.toArray(new String[cols.size()][]);
		} catch (Exception e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw e;
		}
	}

    public String getJDBCDatabaseId() throws SQLException {
    	if (jdbcDatabaseId==null) {
    		try {
				jdbcDatabaseId = BuildTypeMappingTemplateMethod.getJDBCDatabaseId(this);
			} catch (IOException e) {
				LogMethod.warning("RetrievingJDBC Database ID error:", e);
			}
    	}
		return jdbcDatabaseId;
	}

}
