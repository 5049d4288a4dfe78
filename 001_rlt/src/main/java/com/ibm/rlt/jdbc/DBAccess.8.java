package com.ibm.rlt.jdbc;
import com.ibm.rlt.ResultSet.ResultSetToListObjectArray;
import com.ibm.rlt.binaryObject.BinaryToStringMethod;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.jdbc.typeMappings.BuildTypeMappingTemplateMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.sql.source.SplitSQL;
import com.ibm.rlt.sqlModel.SQLJDBCDatabaseTypeMappings;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.string.ReadFileMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.ui.IToText;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Database access class, mainly JDBC.
 */
public class DBAccess extends SerializableBase implements IFileSystemProvider.IFileSystemProviderFactory {
	private boolean readOnly;

	private boolean securelog = true;// protect data of logging

	private String sqlSrcId;// client id passed for tracing/logging

	public static final int[] DB2_SIMPLE_RETRIABLE_ERROR_CODES;

	/** 
	 * A SQLException wrapper, if thrown should not re-try.
	 * This wrapper denotes that the exception occurred during the 
	 * stat.setObject(idx,etc) preparation.i.e. the problem is not in data
	 * transport, but in data.
	 * 
	 */
	public static class BlockInsertPrepareException extends SQLException{
		private static final long serialVersionUID = -8881805144699159793L;

		public BlockInsertPrepareException(String reason, Throwable cause){
			super(reason,cause);
		}
		public BlockInsertPrepareException(Throwable cause){
			super(cause);
		}

	}

	/**
	 * @param x
	 * @return true if this exception allow re-trying.
	 */
	public boolean canRetry(SQLException x){
		if(isDB2()) {
			int errorCode=x.getErrorCode();
			for(int c:DB2_SIMPLE_RETRIABLE_ERROR_CODES) {
				if(c==errorCode) {
					return true;

				}				
			}
			return false;
		}
		return false;
	}

	/**
	 * The maximum number of retries of prepared and official update statements.
	 * This is NOT for ad-hoc queries.
	 * @param x
	 * @return maximum number of total re-tries,zero if cannot retry
	 */
	public int getMaxRetryCount(SQLException x){
		if(canRetry(x)) {
			return 3;
		}
		return 0;

	}
	/**
	 * Reads the JDBC column type codes of a table.
	 * @param table_name
	 * @return java.sql.Types codes of the table columns
	 * @throws SQLException
	 */
	public int[] getTableColumnTypesFromTable(String table_name) throws SQLException {
		java.sql.ResultSetMetaData rsm;
		java.sql.ResultSet prep_rsmd;
		int[] types = null;
		Statement st= getDatabaseConnection().createStatement();
		st.setMaxRows(1);
		String sql=new StringBuilder("select * from ").append(table_name).toString();
		writeStartSQLReport(sqlSrcId,false,null,sql);
		try {

			prep_rsmd =  st.executeQuery(sql);
			rsm =  prep_rsmd.getMetaData();
			types = new int[rsm.getColumnCount()];
			for (int i = 0; i < types.length; i++) {
				types[i] = rsm.getColumnType(i + 1);
			}
			prep_rsmd.close();

			st.close();
			writeEndSQLReport(sqlSrcId,null,false,false,null);
			return types;
		}catch (Exception e) {
			writeEndSQLReport(sqlSrcId,null,false,false,e);
			throw e;
			
		}

	}
	public String[][] getTableColumnsAndTypes(String tableName, boolean excludeGenerated) throws SQLException {
		return getTableColumnsAndTypes(new SQLName(tableName), excludeGenerated);
	}

	/**
	 * @param tableName
	 * @param excludeGenerated ignore auto generated columns
	 * @return string [0] is column names, string[1] is column SQL type names
	 * @throws SQLException
	 */
	public String[][] getTableColumnsAndTypes(SQLName tableName, boolean excludeGenerated) throws SQLException {
		String sql =  new StringBuilder("select * from ").append(tableName).toString();
		return getQueryColumnsAndTypes(sql,excludeGenerated);
	}

	/**
	 * @param sql
	 * @param excludeGenerated
	 * @return string [0] is column names, string[1] is column SQL type names
	 * @throws SQLException
	 */
	public String[][] getQueryColumnsAndTypes(String sql, boolean excludeGenerated) throws SQLException {

		Statement st=getDatabaseConnection().createStatement();
		st.setMaxRows(1);//get one row only

		if(isDB2() && (sql.toLowerCase().indexOf("fetch")<0)) {//force DB2 to fetch the first row only
			sql=new StringBuilder(String.valueOf(sql)).append(" fetch first row only for read only with ur").toString();//for read only with UR
		}
		ResultSet rs = st.executeQuery(sql);
		try {
			if (rs == null)
				return null;
			writeStartSQLReport(sqlSrcId,false,null,sql);
			try {
				ResultSetMetaData rsm = rs.getMetaData();
				List<String> columns = new ArrayList<String>();
				List<String> types = new ArrayList<String>();
				int n = rsm.getColumnCount();

				if (excludeGenerated) {
					for (int i = 0; i < n; i++) {
						if (!rsm.isAutoIncrement(i + 1)) {
							columns.add(rsm.getColumnName(i + 1));
							types.add(getFullColumnType(i + 1, rsm));
						}
					}
				} else {
					for (int i = 0; i < n; i++) {
						columns.add(rsm.getColumnName(i + 1));
						types.add(getFullColumnType(i + 1, rsm));
					}
				}
				LogMethod.info("columns:", columns);
				LogMethod.info("types:", types);
				writeEndSQLReport(sqlSrcId,null,false,false,null);

				return new String[][] { 	
						columns.toArray(new String[columns.size()]), 
						types.toArray(new String[types.size()]) };
			}catch (Exception e) {
				writeEndSQLReport(sqlSrcId,null,false,false,e);
				throw e;
			}
		} finally {
			if (rs != null)
				rs.close();
			if (st != null)
				st.close();

		}
	}



	/**
	 * Set the value for a statements used position.
	 * The method takes into account value conversion for date time types.
	 * 
	 * @param st
	 * @param pos 1 based argument position
	 * @param value
	 * @param timeFormat of value parsing
	 * @param ctype java.sql.Types code, ignored if not positive
	 * 
	 * @throws SQLException
	 */
	public void setObject(PreparedStatement st,int pos,Object value,DateFormat timeFormat,int ctype) throws SQLException{
		if(value==null) {
			st.setObject(pos,null);
			return;
		}
		if(ctype>0) {//valid type code
			if(timeFormat!=null) {
				if (ctype == Types.TIME) {//if timeformatter is present was used to parse DATE/TIME values
					try {
						st.setTime(pos, new java.sql.Time(timeFormat.parse(value.toString()).getTime()));
						return;
					} catch (ParseException e) {
						throw new SQLException(e);
					}
				} else if (ctype == Types.TIMESTAMP) {
					try {
						st.setTimestamp(pos, new java.sql.Timestamp(timeFormat.parse(value.toString()).getTime()));
						return;
					} catch (ParseException e) {
						throw new SQLException(e);
					}
				} else if (ctype == Types.DATE) {
					try {
						st.setDate(pos, new java.sql.Date(timeFormat.parse(value.toString()).getTime()));
						return;
					} catch (ParseException e) {
						throw new SQLException(e);
					}
				}
			}
			if(ctype == Types.INTEGER || ctype == Types.SMALLINT || ctype ==Types.TINYINT) {//INT/short values
				st.setInt(pos, Integer.parseInt(value.toString()));
				return;
			}else if(ctype == Types.DOUBLE || ctype == Types.DECIMAL) {//float/double
				st.setDouble(pos, Double.parseDouble(value.toString()));
				return;
			} else if(ctype == Types.FLOAT  ) {//float
				st.setDouble(pos, Float.parseFloat(value.toString()));
				return;
			} 
		}
		st.setObject(pos,value);
	}


	/**
	 * @param sql SQL text, URL or file name; null or "-" reads sqlStr
	 * @param delim
	 * @param outputFormat one of "html" "xml" "csv" "plain" "txt", if null txt
	 * @param vertical
	 * @param out
	 * @param sqlStr
	 * @param infOutx
	 * @param params statement parameters
	 * @throws SQLException
	 * @throws IOException
	 */
	public void executeSQLToFormatedText(String sql,String delim,String outputFormat,boolean vertical,File location,
			PrintStream out,
			PrintStream infOutx,InputStream sqlStr,Object... params) throws SQLException, IOException,IToText.TransformerException {
		String nsql = sql;
		if (sql == null || sql.equals("-")) {

			nsql = ReadStreamToString.readStreamToString(sqlStr);
		} else {
			URL url = ParseURLMethod.parseURL(sql);

			if (url != null) {
				nsql = ReadStreamToString.readStreamToString(url);

			} else {
				File f = new File(sql);
				if (f.exists()) {
					nsql = ReadFileMethod.readFile(f);

				}
			}
		}
		if (isEmptySQL(nsql)) {
			throw new SQLException("A SQL query statement is required!");
		}
		if (outputFormat==null) {
			outputFormat="txt";
		} 
		connect();
		
		if (out != null ) {
			if (outputFormat.equalsIgnoreCase("txt")) {
				out.println("----------------------------------------------------------------------------------");
				out.print("Database host:port:");
				out.println(new StringBuilder(String.valueOf(getHost())).append(":").append(getPort()));
				
				out.print(" alias:");
				out.println(getDatabase());
				

				out.print(" user:");
				out.println(getUser());
				out.println("----------------------------------------------------------------------------------");

			} 

		} 
		String[] sqls = SplitSQL.splitSQL(delim, nsql);
		long start = System.currentTimeMillis();
		List<List<Object[]>> results=new ArrayList<List<Object[]>>();//list of resultsets list<object[]>
		for (int i = 0; i < sqls.length; i++) {
			results.clear();//only the results of the current statement
			String sqlStripped=stripSQLComments(sqls[i]).trim();

			if(sqlStripped.toLowerCase().startsWith("call")) {//get resultsets,we may have also named e.g. p1,p2 params?
				List<Object> pr=new ArrayList<Object>();
				List<Object> nrs=execPreparedCallWithResultSetsSQL(sqls[i],true,true,isReadOnly(),false, params);

				for(Object o:nrs) {
					if (o instanceof List)
						results.add((List<Object[]>)o);
					else 
						pr.add(o);
				}
				if(pr.size()>0) {//add other parameters
					List<Object[]> xrs=new ArrayList<Object[]>();
					Object[]names=new String[pr.size()];
					Object[]types=new String[pr.size()];
					Object[]data=new String[pr.size()];
					for(int j=0;j<pr.size();j++) {
						names[j]=new StringBuilder("P").append(j+1).toString();
						types[j]="-";
						data[j]=(pr.get(j)==null)?"null":pr.get(j).toString();
					}

					xrs.add(names);
					xrs.add(types);
					xrs.add(data);
					results.add(0,xrs);
				}
			} else results.add(queryObjectRowsFull(sqls[i],true,true,params));


			for(List<Object[]> rs:results) {//print resultsets
				if (outputFormat.equalsIgnoreCase("csv")) {//print csv
					CSVWriter w = new CSVWriter(out);
					try{
						for (int j = 0; j < rs.size(); j++) {
							w.writeRow(rs.get(j));
						}
					}finally{
						if(w!=null){
							w.flush();
							w.close();
						}
					
					}
				} else if (outputFormat.equalsIgnoreCase("html") || outputFormat.equalsIgnoreCase("xml")) {
		
					out.println("<table>");
					for (Object[] row:rs) {
						out.print("<tr>");
						for(Object o:row) {
							out.print("<td>");
							if (o instanceof Reader) {
								out.print(ReadStreamToString.readStreamToString((Reader) o));
								
							}else if (o instanceof InputStream) {
								out.print("b64:");
								byte[] buff=ReadFileMethod.readFileBytes((InputStream) o);
								out.print(BinaryToStringMethod.toBinaryText(64,buff));
							}else out.print(o);
							out.print("</td>");
						
						}
						out.println("</tr>");
					
					}
					out.println("</table>");
				} else {

					if (!outputFormat.equalsIgnoreCase("plain") && out != null) {
						out.println("----------------------------------------------------------------------------------");
						out.println(sqls[i].trim());
						out.println("----------------------------------------------------------------------------------");
					} 
		
					out.print(InMemoryTable.formatResultSet(rs, true, true, vertical,outputFormat.equalsIgnoreCase("plain"),true,-1,-1,null, null));
					
					if (!outputFormat.equalsIgnoreCase("plain") && out != null) {
						out.println(new StringBuilder("Elapsed time:").append(TimeDeltaToString.timeDeltaToStringMS(start,System.currentTimeMillis())));
						out.println("----------------------------------------------------------------------------------");
					}
				}

			}

		}

	}
	@UIAttr(paramNames="tableName,srcdb,destdb,destTableName,filter,typeMappings",UUID="5443b868-5b26-40f2-ae04-0f2540481c84")
	public static String generateCreateTableDDL(String tableName,String srcdb,String destdb,String destTableName,String filter,java.net.URL typeMappings)throws SQLException, IOException, ISerializable.InitException, SQLName.InvalidName{
		if(destdb==null){
			destdb=srcdb;
		}
		DBAccess dbaSrc=new DBAccess(srcdb);
		DBAccess dbaDest=new DBAccess(destdb);
		if(destTableName==null){
			destTableName=tableName;
		}
		SQLJDBCDatabaseTypeMappings tm=null;

		String srcDBId=BuildTypeMappingTemplateMethod.getJDBCDatabaseId(dbaSrc);
		if(typeMappings==null){
			tm=SQLJDBCDatabaseTypeMappings.getDefaultJDBCTypeMappings(srcDBId);
		}else{
			tm= new SQLJDBCDatabaseTypeMappings(srcDBId);
			InputStream istr=typeMappings.openStream();
			try{
				tm.loadMappings(istr);
			}finally{
				istr.close();
			}
		}
		try{
			return dbaSrc.generateCreateTableDDL(tableName, destTableName, dbaDest, null, tm);
		}finally{
			dbaSrc.close();
			dbaDest.close();
		}
	}
	/** 
	 * lists JDBC procedure information
	 *  
	 * @param dbname
	 * @param schema
	 * @param name

	 * @return formatted result
	 */
	@UIAttr(paramNames = "dbname,schema,name",UUID = "6e81c6a6-06bf-43d2-8c07-943dafdde280")
	public static String listDatabaseProcedures(String dbname,String schema,String name) throws SQLException{

		DBAccess dba=new DBAccess(dbname);
		boolean vertical=false;

		try {
			ResultSet rs=dba.getDatabaseConnection().getMetaData().getProcedures(null,schema,name);

			return formatResultSetWithNamesAndTypes(ResultSetToListObjectArray.resultSetToListObjectArrayWithNamesAndTypes(rs),vertical);
		}finally {
			dba.close();
		}
	}


	/** 
	 * lists JDBC function information
	 *  
	 * @param dbname
	 * @param schema
	 * @param name

	 * @return formatted result
	 */
	@UIAttr(paramNames = "dbname,schema,name",UUID = "a3473810-a355-48dd-93cc-3b0ad321606e")
	public static String listDatabaseFunctions(String dbname,String schema,String name) throws SQLException{

		DBAccess dba=new DBAccess(dbname);
		boolean vertical=false;

		try {
			ResultSet rs=dba.getDatabaseConnection().getMetaData().getFunctions(null,schema,name);

			return formatResultSetWithNamesAndTypes(ResultSetToListObjectArray.resultSetToListObjectArrayWithNamesAndTypes(rs),vertical);
		}finally {
			dba.close();
		}
	}


	/** 
	 * lists JDBC type information
	 *  
	 * @param dbname

	 * @return formatted result
	 */
	@UIAttr(paramNames = "dbname",UUID = "eb104cf9-e4de-4696-b93c-650bae02a640")
	public static String listDatabaseTypes(String dbname) throws SQLException{

		DBAccess dba=new DBAccess(dbname);
		boolean vertical=false;

		try {
			ResultSet rs=dba.getDatabaseConnection().getMetaData().getTypeInfo();

			return formatResultSetWithNamesAndTypes(ResultSetToListObjectArray.resultSetToListObjectArrayWithNamesAndTypes(rs),vertical);
		}finally {
			dba.close();
		}
	}


	/** 
	 * lists JDBC table information
	 *  
	 * @param dbname
	 * @param type table type, if null TABLE and VIEW
	 * @param schema
	 * @param table
	 * @param catalog
	 * @return formatted result
	 */
	@UIAttr(paramNames = "dbname,type,schema,table,catalog",UUID = "8b76c30d-d4f8-497d-a10d-b101fbbe58f2")
	public static String listJDBCTables(String dbname,String type,String schema,String table,String catalog) throws SQLException{

		DBAccess dba=new DBAccess(dbname);
		boolean vertical=false;

		ResultSet rs;
		try {
			rs = dba.getDatabaseConnection().getMetaData().getTables(catalog,schema,table,(type==null)?new String[]{"TABLE","VIEW"}:new String[]{type.toUpperCase()});
			return formatResultSetWithNamesAndTypes(ResultSetToListObjectArray.resultSetToListObjectArrayWithNamesAndTypes(rs),vertical);
		} finally {
			dba.close();
		}


	}
	/** 
	 * lists JDBC table foreign key information
	 *  
	 * @param dbname
	 * @param schema
	 * @param table
	 * @param catalog

	 * @return formatted result
	 */
	@UIAttr(paramNames = "dbname,schema,table,catalog",UUID = "4dfa76f9-198a-4b94-a226-842c74ed2153")
	public static String listJDBCTableFK(String dbname,String schema,String table,String catalog) throws SQLException{

		DBAccess dba=new DBAccess(dbname);
		boolean vertical=false;

		try {
			ResultSet rs=dba.getDatabaseConnection().getMetaData().getImportedKeys(catalog,schema,table);
			return formatResultSetWithNamesAndTypes(ResultSetToListObjectArray.resultSetToListObjectArrayWithNamesAndTypes(rs),vertical);
		}finally {
			dba.close();
		}
	}


	/** 
	 * lists JDBC table primary key information
	 *  
	 * @param dbname
	 * @param schema
	 * @param table
	 * @param catalog
	 * @return formatted result
	 */
	@UIAttr(paramNames = "dbname,schema,table,catalog",UUID = "e89bf5a7-ae39-4692-9218-8963c89a2b40")
	public static String listJDBCTablePK(String dbname,String schema,String table,String catalog) throws SQLException{

		DBAccess dba=new DBAccess(dbname);
		boolean vertical=false;

		try {
			if(schema==null)schema=dba.getCurrentSchema();//default to the current schema
			ResultSet rs=dba.getDatabaseConnection().getMetaData().getPrimaryKeys(catalog,schema,table);
			return formatResultSetWithNamesAndTypes(ResultSetToListObjectArray.resultSetToListObjectArrayWithNamesAndTypes(rs),vertical);
		}finally {
			dba.close();
		}
	}
	
	
	/**
	 * Submit a block (at maximum of size of prepared batch size) of rows.
	 * If stmtRowSizes is not specified, the batch sizes are built from sqlMap.
	 * @param columCount columns per row
	 * @param list
	 * @param startIndex
	 * @param nrows
	 * @param stmtRowSizes available batch sizes; built from sqlMap if null or empty
	 * @param sqlMap insert SQL per batch size
	 * @param stmtMap prepared statements per batch size
	 * @return number of rows inserted
	 * @throws SQLException
	 */
	private int insertBlock(int columCount,List<Object[]> list,int startIndex,int nrows,int[] stmtRowSizes,Map<Integer,String> sqlMap,Map<Integer,PreparedStatement> stmtMap) throws SQLException{
		boolean infoLoggable=LogMethod.isInfoLoggable();
		if(nrows<=0){//absolute zero
			nrows=list.size()-startIndex;
		}else{
			if(nrows>list.size()){
				nrows=list.size();
			}
		}
		if(infoLoggable)LogMethod.info("===>Start block insert, rowcount:",nrows," alias:",getDatabase());
		if(readOnly) return nrows;//let's say successful

		if(nrows<=0){
			return 0;
		}
		if(stmtRowSizes==null||stmtRowSizes.length==0){//make default prepared sizes
			stmtRowSizes=buildBatchInsertSizeMap(sqlMap);
		}       

		final long start=System.currentTimeMillis();
		int killsql=nrows;
		int insertedRows=0;
		PreparedStatement st=null;
		Connection con=getDatabaseConnection();
		int bsize=-1;//batch size
		while(killsql>0){
			try{
				bsize=getMinimalRowSetSize(stmtRowSizes,killsql);
				st=stmtMap.get(bsize);
				String sql=sqlMap.get(bsize);
				if(infoLoggable)writeStartSQLReport(sqlSrcId,false,new StringBuilder("Block Insert batch row count:").append(bsize).toString(),"insert ...");
				try{
					if(st==null){//create prepared only if not exists
						st=con.prepareStatement(sql);
						stmtMap.put(bsize,st);
					}
				}catch(SQLException e){
					throw new BlockInsertPrepareException(e);
				}
				StringBuilder sb=(!securelog && infoLoggable)?new StringBuilder():null;
				if(infoLoggable)LogMethod.info("Start preparing statement for batch size:",bsize);
				try{
					int k=1;
					for(int r=0;r<bsize;r++){
						Object[] row=list.get(r+startIndex);
						for(int c=0;c<columCount;c++,k++){
							if(sb!=null){
								sb.append("c[").append(r).append(",").append(c).append(",").append(k).append("]=");
							}
							if(c>=row.length){//force null
								if(sb!=null){
									sb.append("null").append(System.lineSeparator());
								}
								st.setString(k,null);//don't know the column type assume there was a mismatch
							}else{
								try{
									if(sb!=null){
										sb.append(row[c]).append(System.lineSeparator());
									}
									st.setObject(k,row[c]);//let jdbc do the type matching
								}catch(SQLException e){
									//log column names for that case;best efford
									String colName=null;
									String colType=null;
									try{
										ResultSetMetaData rsm=st.getMetaData();
										if(rsm!=null){
											colName=rsm.getColumnName(c+1);
											colType=rsm.getColumnTypeName(c+1);
										}
									}catch(Exception x){
										//just nothing happened we cannot find the column types or names
										LogMethod.warning(x);
									}
									throw new BlockInsertPrepareException(new StringBuilder("Prepare exception, Column Nr:").append(c+1)
											.append((colName==null)?"":new StringBuilder(" Column name:").append(colName).toString())
											.append((colType==null)?"":new StringBuilder(" Column type:").append(colType).toString())
											.append(" attempted value type:").append((row[c]==null)?"null":row[c].getClass().getName())
											.append(" value:").append((securelog)?"SECURED":row[c])
											.toString(),e);
								}
							}
						}
					}


				}finally{
					if(!securelog && sb!=null){
						LogMethod.info("Prepared data:",sb);
					}
				}
				startIndex+=bsize;
				killsql-=bsize;
				int cnt=0;
				if(infoLoggable)LogMethod.info("Executing update...");
				cnt=st.executeUpdate();
				insertedRows+=cnt;
				if(infoLoggable)LogMethod.info("Update succesful! row count:",cnt);
			}catch(SQLException x){
				if(isDB2PreparedBlockStmtRuntimeException(x)){
					throw new BlockInsertPrepareException(x);
				}
				if(LogMethod.isInfoLoggable())writeEndSQLReport(sqlSrcId,null,false,false,x);
				//kill this one really bad statement
				try{
					if(st!=null){
						stmtMap.remove(bsize);
						st.close();
					}
				}catch(Exception e2){
					//nop it's fatal
				}
				throw x;
			}
		}
		if(infoLoggable)LogMethod.info("===>End block insert, inserted:",insertedRows," alias:",getDatabase()," Elapsed time:",TimeDeltaToString.timeDeltaToStringMS(start,System.currentTimeMillis()));
		return insertedRows;
	}
	/**
	 * @param e
	 * @return true if it corresponds to a vendor limitation/bug to query the meta data of a prepared block insert statement
	 */
	boolean isDB2PreparedBlockStmtRuntimeException(SQLException e){
		//no such limitation is detected currently
		return false;
	}

	protected volatile SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
	protected volatile SimpleDateFormat timeStampFormatter = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS");
	protected volatile SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	static final Pattern DDL_SQL_REX;
	static final Pattern DDL_DML_SQL_REX;
	static final Pattern DML_SQL_REX;
	static final Pattern DB2_ADMIN_CMD_CALL_SQL_REX;
	static final Pattern delimMarkerPattern;

}
