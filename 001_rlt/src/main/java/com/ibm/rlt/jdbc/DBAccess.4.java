package com.ibm.rlt.jdbc;

import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.db2.admin.DB2LoadMethods;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.sqlModel.ISQLJDBCTypeMapping;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTypeDefinition;
import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.string.RegExpFromString;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DBAccess extends SerializableBase implements IFileSystemProvider.IFileSystemProviderFactory {

	/*
	 * Source id passed to the SQL start/end reports.
	 */
	private String sqlSrcId;
	
	public boolean createUnionViewForTableSet(SQLName viewName,String firstQuery,String schema,String nameStart,String excludeRex) throws SQLException {
	    if(schema==null)schema=viewName.getSchemaName();
	    if(nameStart==null)nameStart=viewName.getName();
	    List<SQLName> names=getTableNames(schema, nameStart+"%", "TABLE", excludeRex);
	    if(IsEmptyMethod.isEmpty(firstQuery) && names.size()==0){
	        LogMethod.severe("UI:No view created;no components found for view:",viewName);
	        return false;
	    }
	    LogMethod.info("Segments found for schema:",schema," result:",names);
	    boolean changed=false;
	    //Try to detect view change
	    if(isDB2()){
	        if(objectExists(viewName,"VIEW")){
	            List<Object[]> rs = queryObjectRows("select bschema schema,bname name from syscat.viewdep where btype='T' and viewschema=? and viewname=?", viewName.getSchemaName(),viewName.getName());
	            //Check for deleted components 
	            List<SQLName> onames=new ArrayList<SQLName>();
	            for (Object[] row : rs) {
	               SQLName nn=new SQLName((String)row[0],(String)row[1]);
	               onames.add(nn);
	               if(!names.contains(nn)){
	                   LogMethod.info("Deleted component table:",nn," found for view:",viewName);
	                   changed=true;
	               }
                }
	            //check for new components
	            for(SQLName n:names){
	                if(!onames.contains(n)){
	                    LogMethod.info("New component table:",n," found for view:",viewName);
	                    changed=true;
	                }
	            }
	            
	        }else{
	            changed=true;
	        }
	        
	        
	    }
	    //TODO: DB detection of change....
	    if(!changed){
	        LogMethod.info("No view structure changes found, skipping view creation!");
	        return false;
	    }
	   
	    List<String[]> cols=buildCommonColumnList(names);
	    
        StringBuilder sb=new StringBuilder();
	    sb.append("CREATE OR REPLACE VIEW \n");
	    sb.append(viewName);
	    sb.append("\nAS\n");
	    if(firstQuery!=null){
	    	sb.append("select * from (");
	    	sb.append("\n");
	    	sb.append(firstQuery);
	    	sb.append("\n)");
	    	if(names.size()>0)sb.append("UNION ALL\n");
	    }
        for(int i=0;i<names.size();i++){
            if(i>0) sb.append("UNION ALL\n");
            //Terminate pending load
            try{
                DB2LoadMethods.db2LoadTerminateIfPending(this,names.get(i));
            }catch(SQLException e){
                LogMethod.severe("UI:Unable to terminate pending load for table:",names.get(i),e);
            }
            
            sb.append("select "+ JoinArrayToStringMethod.joinArrayToString(",", cols.get(i))+" from ");
            sb.append(names.get(i));
            sb.append("\n");
        }
        
        execSQLStmt(sb.toString());
        
        return true;
		
	}
	
	public void createUnionView(String firstQuery,SQLName...names) throws SQLException{
	    if(names.length+(firstQuery==null?1:0)<1)throw new SQLException("At least one SQLName or first query must be provided for an union view!");
	    StringBuilder sb=new StringBuilder();
	    sb.append("CREATE OR REPLACE VIEW \n"+names[0]+"\nAS\n");
	    if(firstQuery!=null){
	    	sb.append("select * from (");
	    	sb.append("\n");
	    	sb.append(firstQuery);
	    	sb.append("\n)");
	    	if(names.length>1)sb.append("\nUNION ALL\n");
	    }
	    for(int i=1;i<names.length;i++){
	        if(i>1) sb.append("UNION ALL\n");
	        sb.append("select * from "+names[i]+"\n");
	    }
	    execSQLStmt(sb.toString());
		
	}
	
	public String[] getTables(String schemaPattern, String tablePattern, String objectType, String filter) throws SQLException {
		Connection con=getDatabaseConnection();
		List<String> tbls=new ArrayList<String>();
		//Default filter matches specified tables and views
		if(filter!=null && !RegExpFromString.isRLTRegExp(filter))filter="re:^.*"+filter+".*$";
		Pattern p=RegExpFromString.regExpFromString(filter);
	    ResultSet rs = con.getMetaData().getTables(null,schemaPattern,tablePattern,objectType==null?new String[]{"TABLE","VIEW"}:objectType.toUpperCase().split(","));
	    String s,n;
	    if(rs!=null){
	    	while(rs.next()){
	    		s=rs.getString(2);
	    		n=(s==null?"":s+'.')+rs.getString(3);
	    		if(p!=null){
	    			if(!p.matcher(n).matches()){
	    				continue;
	    			}
	    		}
	    		tbls.add(n);
	    	}
	    }
	    
	    return tbls.toArray(new String[tbls.size()]);
	}
	
	public List<SQLName> getTableNames(SQLName rootName) throws SQLException{
	    return getTableNames(rootName.getSchemaName(),rootName.getName()+"%", "TABLE", (Pattern)null);
	}
	
	public List<SQLName> getViewNames(SQLName rootName) throws SQLException{
	    return getTableNames(rootName.getSchemaName(),rootName.getName()+"%", "VIEW", (Pattern)null);
	}
	
	
	public List<SQLName> getTableNames(String schemaPattern, String tablePattern, String objectType, String filter) throws SQLException {
		Pattern p=RegExpFromString.regExpFromString(filter);
		return getTableNames(schemaPattern, tablePattern, objectType, p);
	}
	
	public List<SQLName> getTableNames(String schemaPattern, String tablePattern, String objectType, Pattern filter) throws SQLException {
		
		Connection con=getDatabaseConnection();
		List<SQLName> tbls=new ArrayList<SQLName>();
		
	    ResultSet rs = con.getMetaData().getTables(null,schemaPattern,tablePattern,objectType==null?new String[]{"TABLE","VIEW"}:objectType.toUpperCase().split(","));
	    String s,n,fqn;
	    if(rs!=null){
	    	while(rs.next()){
	    		s=rs.getString(2);
	    		n=rs.getString(3);
	    		fqn=(s==null?"":s+'.')+n;
	    		if(filter!=null){
	    			if(!filter.matcher(fqn).matches()){
	    				continue;
	    			}
	    		}
	    		tbls.add(new SQLName(s, n));
	    	}
	    }
	    
	    return tbls;
	}

	public String[] getProcedures(String schemaPattern, String tablePattern, String objectType, String filter) throws SQLException {
		Connection con=getDatabaseConnection();
		List<String> tbls=new ArrayList<String>();
		Pattern p=RegExpFromString.regExpFromString(filter);
	    ResultSet rs = con.getMetaData().getProcedures(null,schemaPattern,tablePattern);
	    String s,n;
	    if(rs!=null){
	    	while(rs.next()){
	    		s=rs.getString(2);
	    		n=(s==null?"":s+'.')+rs.getString(3);
	    		if(p!=null){
	    			if(!p.matcher(n).matches()){
	    				continue;
	    			}
	    		}
	    		tbls.add(n);
	    	}
	    }
	    
	    return tbls.toArray(new String[tbls.size()]);
	}

	public String[] getTableColumns(String table_schema, String table_name,boolean excludeGenerated) throws SQLException {
		SQLName tn=new SQLName(table_schema,table_name);
		String sql="select * from "+tn+(isDB2()?" fetch first 1 row only":"");
		return getQueryColumns(sql,excludeGenerated);
	}

	public int[] createViewsForTablePattern(String schema, String tableNameEnd) throws SQLException {
		if(tableNameEnd==null)tableNameEnd="_TABLE";
		SQLName tname,vname;
		int[] tc=new int[2];
		String sql;
		String[] names=getTables(schema, "%"+tableNameEnd,"TABLE",null);
		for(String n:names){
			if(n.endsWith(tableNameEnd)){
				tname=new SQLName(n);
				vname=new SQLName(tname.getSchemaName(),tname.getName().substring(0,tname.getName().length()-tableNameEnd.length()));
				if(!objectExists(vname.getSchemaName(), vname.getName(), "VIEW")){
					sql="CREATE OR REPLACE VIEW "+vname+" as select * from "+tname;
					try{
						execSQLStmt(sql);
						tc[0]++;
					}catch(SQLException e){
						LogMethod.warning(e);
						tc[1]++;
					}
				}
			}
		}
		return tc;
	}

	public String[] getQueryColumns(String sql,boolean excludeGenerated) throws SQLException {
		Connection con=getDatabaseConnection();
		List<String> cols=new ArrayList<String>();
		Statement st = con.createStatement();
	    st.setMaxRows(1);
	    st.setFetchSize(1);
	    //Adjust for performance!
	    if(isDB2()){
	    	sql="select * from ("+sql+") fetch first 1 row only for read only with ur";
	    }
	    writeStartSQLReport(sqlSrcId,false,null, sql);
	    try{
		    ResultSet rs = st.executeQuery(sql);
		    if(rs==null)return null;
		    ResultSetMetaData rsm = rs.getMetaData();
		    int cc = rsm.getColumnCount();
		    for(int i=1;i<=cc;i++) cols.add(rsm.getColumnName(i));
		    if(LogMethod.isInfoLoggable())LogMethod.info("Columns:",cols);
		    writeEndSQLReport(sqlSrcId,null, false,false, null);
		    return cols.toArray(new String[cols.size()]);
	    }catch(Exception e){
	    	writeEndSQLReport(sqlSrcId,null, false,false, e);
	    	throw e;
	    }
	    
	}
	
	/**
	 * Use this method to evaluate if the table column can be accepted by the filter.
	 * The column map is filled with the column properties; if filter is specified and supports modifications,
	 * the modified values are updated in parameter column as long as return value is true.
	 * If mappings and a destination are given, TYPE_NAME holds the mapped target type.
	 * @param dbaDest destination database connection (can be null)
	 * @param colid table column id 
	 * @param rsm resultset meta data 
	 * @param schema schema loaded
	 * @param table table loaded
	 * @param column column loaded
	 * @param filter table/column filter (can be null)
	 * @param mappings type mappings to the destination database (can be null)
	 * @return true if filter accepts. 
	 * @throws SQLException
	 */
	boolean acceptAndChange(DBAccess dbaDest, int colid,ResultSetMetaData rsm, String schema,String table,Map<String,String> column,ITableColumnFilter filter,ISQLJDBCTypeMapping mappings) throws SQLException{
		String dst_db_id=null;
		if(dbaDest!=null) dst_db_id=dbaDest.getJDBCDatabaseId();
		SQLTypeDefinition ctype=null;
		String type_name=rsm.getColumnTypeName(colid);
		int col_type=rsm.getColumnType(colid);
		if(mappings!=null && dst_db_id!=null){
			try{
				ctype=mappings.getMappedType(dst_db_id, type_name, col_type);
			}catch(Exception e){
				if(e instanceof SQLException)throw (SQLException)e;
				throw new SQLException(e);
			}
		}
		column.clear();
		column.put("CATALOG_NAME",rsm.getCatalogName(colid));
		column.put("SCHEMA_NAME",rsm.getSchemaName(colid));
		column.put("TABLE_NAME", rsm.getTableName(colid));
		column.put("COLUMN_NAME", rsm.getColumnName(colid));
		column.put("SRC_TYPE_NAME",rsm.getColumnTypeName(colid));
		column.put("TYPE_NAME",ctype==null?rsm.getColumnTypeName(colid):ctype.getName());
		//The following numbers are only used for conversion de/serialization.
		column.put("COLUMN_SIZE", rsm.getPrecision(colid)+"");
		//Fix unlimited NUMBER issue
		if(dst_db_id!=null && dst_db_id.equals("db2luw") && type_name.equals("NUMBER") && rsm.getPrecision(colid)>31)column.put("COLUMN_SIZE", "31");
		column.put("DECIMAL_DIGITS", rsm.getScale(colid)+"");
		column.put("IS_NULLABLE", rsm.isNullable(colid)+"");
		column.put("IS_AUTOINCREMENT", rsm.isAutoIncrement(colid)+"");
		column.put("IS_CURENCY", rsm.isCurrency(colid)+"");
		column.put("IS_READONLY", rsm.isReadOnly(colid)+"");
		column.put("IS_WRITABLE", rsm.isWritable(colid)+"");
		column.put("IS_DEFINITELY_WRITABLE", rsm.isDefinitelyWritable(colid)+"");
		//Apply the filter last!
		if(filter!=null){
			return filter.acceptAndChange(this, dbaDest, schema, table, column);
		}
		
		return true;
	}
	
	
	public String getCurrentSchema() throws SQLException{
		try{
			return getDatabaseConnection().getSchema();
		}catch(Throwable x){
			String s=getDatabaseConnection().getMetaData().getDatabaseProductName().toLowerCase();
			if(s.startsWith("postgresql")){
				return queryObject("select current_schema()").toString().trim();
			}else if(s.startsWith("oracle")){
				return queryObject("select sys_context( 'userenv', 'current_schema' ) from dual").toString().trim();
			} else if (s.startsWith("microsoft sql server")) {
			    return queryObject("SELECT SCHEMA_NAME()").toString().trim();
			}else{
			    return null;
			}
		}
		
	}

	public Timestamp getCurrentDBTime() throws SQLException{
	    return toServerTimestamp(new Timestamp(System.currentTimeMillis()));
	}

	public Timestamp getCurrentTimeFromDB() throws SQLException {
		return (Timestamp)queryObject("select current timestamp from sysibm.dual for read only");
	}

	public Timestamp getCurrentDB2Time(String truncExpr) throws SQLException {
		return (Timestamp)queryObject("values trunc(current timestamp,?) for read only",truncExpr);
	}

	public void dropTableOrView(String fqn) throws SQLException {
		SQLName n=new SQLName(fqn);
		try{
			execSQLStmt("drop view "+n);
		}catch(SQLException e){
			LogMethod.info("Drop view attempt failed:",e.getMessage());
		}
		execSQLStmt("drop table "+n);
	}
	
	public void dropTable(SQLName name) throws SQLException{
	    execSQLStmt("drop table "+name);
	}
	
	public void  dropView(SQLName name ) throws SQLException {
	    execSQLStmt("drop view "+name);
	    
	}
	
	public void  dropTableAndView(SQLName name,String baseTableAppend ) throws SQLException {
        if(baseTableAppend==null)baseTableAppend="_TABLE";
        try{
            execSQLStmt("drop view "+name);
        }catch(SQLException e){
            LogMethod.info("Drop view attempt failed:",e.getMessage());
        }
        
        execSQLStmt("drop table "+name.getFQN().trim()+baseTableAppend);
        
	}

	public void clearAllRows(SQLName table,boolean truncate, int maxBatch) throws SQLException {
		if(truncate){
			execSQLStmt("TRUNCATE "+table+(isDB2()?" IMMEDIATE":""));
		}else{
			safeDeleteDB2(table,null, maxBatch);
		}
	}

	public void clearAllRows(SQLName table,int maxBatch,String condition,Object...params) throws SQLException {
		safeDeleteDB2(table,condition, maxBatch,params);
	}
	
	public boolean objectExists(SQLName name,String type) throws SQLException{
		return objectExists(name.getFQN(),type);
	}
	

	public boolean objectExists(String name,String type) throws SQLException{
		//TODO: concatenate table and schema in local DB!
		SQLName n=new SQLName(name);
		if(n.getSchemaName()==null)n.setSchemaName(getCurrentSchema());
		if(isDB2()){
			return objectExistsDB2(n.getSchemaName(),n.getName(),type);
		}
		String t=type.toLowerCase();
		if(t.indexOf("table")>=0 || t.indexOf("view")>=0){
			String[] a=getTables(n.getSchemaName(),n.getName(), type, null);
			return !com.ibm.rlt.java.IsEmptyMethod.isEmpty(a);
		}else{
			throw new SQLException("Not implemented!");
		}
		
	}
	

	public static String[] parseRoutineName(String name) {
		if(IsEmptyMethod.isEmpty(name))return null;
		String nameOnly=null;
		String sig=null;
		int idx=name.indexOf('(');
		if(idx>=0){
			nameOnly=name.substring(0,idx);
			sig=name.substring(idx+1);
			sig=sig.replace(")", "");
		}else{
			nameOnly=name;
		}
		
		String[] na=nameOnly==null?null:nameOnly.split("\\.");
		String[] sa=sig==null?null:sig.split(",");;
		String[] s=new String[3+(sa==null?0:sa.length)];
		if(!com.ibm.rlt.java.IsEmptyMethod.isEmpty(na)){
			if(na.length>2){
				s[0]=na[0];
				s[1]=na[1];
				s[2]=na[2];
			}else if(na.length==2){
				s[0]=na[0];
				s[1]=null;
				s[2]=na[1];
			}else{
				s[0]=null;
				s[1]=null;
				s[2]=na[0];
			}
		}
		if(!com.ibm.rlt.java.IsEmptyMethod.isEmpty(sa)){
			for(int i=0;i<sa.length;i++) s[i+3]=sa[i];
		}else{
			return s;
		}
		return s;
	}

}
