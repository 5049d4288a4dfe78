package com.ibm.rlt.jdbc;

import com.ibm.rlt.ResultSet.ResultSetToListObjectArray;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.ui.IToText;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * JDBC class working with RLT sql model
 * 
 */
 
@SuppressWarnings({ "unchecked", "serial", "nls", "javadoc" })
public class DBAccess extends SerializableBase implements IFileSystemProvider.IFileSystemProviderFactory {
    /** Source identifier written into SQL reports */
    private String sqlSrcId;

	
	private Map<String, BlockInsertInfo> batchInsertInfoCache = new HashMap<String, BlockInsertInfo>();

	static {
		logAllKnownJDBCDriversFromDM("Init");
	}
	
	public static final int []DB2_SIMPLE_RETRIABLE_ERROR_CODES = new int [] {
		-901,
		-911,
		-954,
		-30108
	};

	protected volatile SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
	protected volatile SimpleDateFormat timeStampFormatter = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS");
	protected volatile SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

	private long lastExecPrepareTimeMS;
	private long lastExecExecTimeMS;
	private long lastExecFetchMS;

	public SimpleDateFormat getDefaultDatabaseTimestampFormat(){
		return timeStampFormatter;
	}
	public void detectDB2TSFormat(){
		final String tsf = System.getenv("RLT_DB2_DEFAULT_TS_FORMAT");
		if(tsf!=null){
			timeStampFormatter = new SimpleDateFormat(tsf);
		
			final String sql = "values (cast('"+
					timeStampFormatter.format(new Timestamp(System.currentTimeMillis()))+ "' as timestamp))";
			
			try {
				queryObject(sql);
				LogMethod.info("Using DB2 TS fmt:", tsf);
				return;
			} catch (SQLException x) {
				LogMethod.severe("Invalid TS format from RLT_DB2_DEFAULT_TS_FORMAT, err", x.getMessage());
			}
		}
		timeStampFormatter = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS");
		String sql = "values (cast('"+
				timeStampFormatter.format(new Timestamp(System.currentTimeMillis()))+ "' as timestamp))";
		try {
			queryObject(sql);
			LogMethod.info("Using DB2 TS fmt:", "yyyy-MM-dd-HH.mm.ss.SSS");
			return;
		} catch (SQLException x) { /*ignore*/ }
		
		timeStampFormatter = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS");
		sql = "values (cast('"+
				timeStampFormatter.format(new Timestamp(System.currentTimeMillis()))+ "' as timestamp))";
		try {
			queryObject(sql);
			LogMethod.info("Using DB2 TS fmt:", "yyyy-MM-dd HH.mm.ss.SSS");
		} catch (SQLException x) { 
			LogMethod.severe("None of default DB2 TS formats are valid for this database and no env (RLT_DB2_DEFAULT_TS_FORMAT) vas set");
		}
	}
	public SimpleDateFormat getDefaultDatabaseDateFormat(){
		return dateFormatter;
	}
	
	public SimpleDateFormat getDefaultDatabaseTimeFormat(){
		return timeFormatter;
	}
	
	public static class TimeStampToTextConvertor implements IToText {
		private DBAccess dba;
		public TimeStampToTextConvertor(DBAccess dba){
			this.dba=dba;
		}
		@Override
		public Object toText(Object obj) throws TransformerException {
			if (obj == null) {
				return "null";
			}
			return dba.getDefaultDatabaseTimestampFormat().format((Timestamp)obj);
		}
	}
	
	public static class TimeToTextConvertor implements IToText {
		private DBAccess dba;
		public TimeToTextConvertor(DBAccess dba){
			this.dba=dba;
		}
		@Override
		public Object toText(Object obj) throws TransformerException {
			if (obj == null) {
				return "null";
			}
			return dba.getDefaultDatabaseTimeFormat().format((Time)obj);
		}
	}
	
	public static class DateToTextConvertor implements IToText {
		private DBAccess dba;
		public DateToTextConvertor(DBAccess dba){
			this.dba=dba;
		}
		@Override
		public Object toText(Object obj) throws TransformerException {
			if (obj == null) {
				return "null";
			}
			return dba.getDefaultDatabaseDateFormat().format((Date)obj);
		}
	}
	
	public static class GenericSingleQuotedConvertor implements IToText {

		@Override
		public Object toText(Object obj) throws TransformerException {			
			if ( obj==null ) {
				return "null";
			}
			
			return new StringBuilder().append('\'').append(obj.toString().replace("'", "''")).append('\'').toString();
			
		}
		
	}
	
	public static class GenericUnquotedConvertor implements IToText {

		@Override
		public Object toText(Object obj) throws TransformerException {			
			if ( obj==null ) {
				return "null";
			}
			
			return new StringBuilder().append(obj).toString();
		}
	}
	
	static class ObjectToSQLTextConvertorDefault implements IToText {

        @Override
        public Object toText(Object obj) throws TransformerException {            
            if ( obj==null ) {
                return "null";
            }

            if(obj instanceof String) {
                return "'"+((String) obj).replaceAll("'", "''")+"'";
            }
            
            return obj+"";
        }
        
    }
	
	public static class BlockQueryInfo {
		private String sql;
		private String []cols;
		private String []types;
		private PreparedStatement st;
		private ResultSet rs;
		private int maxBatchSize=100;
		private DBAccess dba;
		private boolean firstBatch;
		
		BlockQueryInfo(DBAccess dba, int maxBatchSize, String sql, Object... params) throws SQLException{
			this.maxBatchSize=maxBatchSize;
			this.dba=dba;
			this.sql=sql;
			if(LogMethod.isWarningLoggable()){
				dba.writeStartSQLReport(null, dba.sqlSrcId, sql);
			}
			try {
				this.st = dba.prepareStatement(sql, params);
				rs=st.executeQuery();
				firstBatch=true;
			}catch(SQLException e){
				dba.writeEndSQLReport(dba.sqlSrcId, sql, false, false, e);
				throw e;
			}
		} 
		
		public List<Object []> getNextBatch() throws SQLException{
			if(rs!=null){
				List<Object []> brs = ResultSetToListObjectArray.resultSetToListObjectArray(rs, firstBatch , firstBatch, maxBatchSize);
				if(!com.ibm.rlt.java.IsEmptyMethod.isEmpty(brs)){
					if(firstBatch){
						cols=(String[]) brs.remove(0);
						types=(String[]) brs.remove(0);
						firstBatch=false;
					}
					return brs;
				}
				close();
			}
			return null;
		}
		public String []getColumns(){
			return cols;
		}
		public String []getTypes(){
			return types;
		}

		public void close(){
			if(LogMethod.isWarningLoggable()){
				dba.writeEndSQLReport(dba.sqlSrcId, sql, false, false, null);
			}
			if(rs!=null){
				try { rs.close();} catch(SQLException x){} rs=null;
			}
			if(st!=null){
				try { st.close();} catch(SQLException x){} st=null;
			}
		}

		protected void finalize() throws Throwable  {close();}
	}
	
   
	public BlockQueryInfo blockQuery(int maxBatchSize, String sql, Object... params) throws SQLException{
		return new BlockQueryInfo(this, maxBatchSize, sql, params);
	}

	final static Pattern DDL_SQL_REX = Pattern.compile("^\\s*(create|alter|declare|drop)\\s.*", Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
	final static Pattern DDL_DML_SQL_REX = Pattern.compile("^\\s*(allocate|associate|audit|alter|begin|comment|create|commit"
			+"|delete"
			+"|declare|describe|drop|declare"
			+"|insert"
			+"|flush"
			+"|grant"
			+"|lock"
			+"|merge"
			+"|rename|refresh|resignal|rollback|revoke"
			+"|set|savepoint"
			+"|transfer"
			+"|truncate"
			+"|update)\\s.*", Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
	final static Pattern DML_SQL_REX = Pattern.compile("^\\s*(commit|rollback|delete|insert|merge|savepoint|truncate|update)\\s.*", Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
	final static Pattern DB2_ADMIN_CMD_CALL_SQL_REX = Pattern.compile("^\\s*call\\s+(sysproc\\.)?admin_cmd\\s*\\(\\s.*", Pattern.DOTALL|Pattern.CASE_INSENSITIVE);
	final static Pattern delimMarkerPattern = Pattern.compile("^--\\s*?<ScriptOptions\\s+?statementTerminator\\s*?\\=\".\"\\s*?/>\\s*?$", Pattern.DOTALL|Pattern.MULTILINE);
	final static Pattern sqlLineCommentPattern = Pattern.compile("^\\s*?--.*?$", Pattern.DOTALL|Pattern.MULTILINE);
	final static Pattern sqlCommentPattern = Pattern.compile("/\\*.*?\\*/", Pattern.DOTALL|Pattern.MULTILINE);
	final static Pattern sqlDelim = Pattern.compile("(?<=\\=\\\").(?=\\\")");
	final static Pattern sqlDelimPattern = Pattern.compile("@\\s+?");
	
	static class BlockInsertInfo {
		int maxBatchSize;
		int currentTranInsertedRowCount;
		int totalTranInsertedRowCount;
		int maxTransactionSize;
		int maxTransactionSizeBytes;
		boolean usePreparedStmt;
		boolean useLoadStmt;
		boolean compressSQL;
		boolean useMerge;
		SQLName tableName;
		String []columns;
		String []keyColumns;
		IToText []columnConvertors;
		int []batchSizes;
		String insertSQLHeader;
		String insertSQLFooter;
		Map<Integer, String> stmts;
		Map<Integer, PreparedStatement> pstmts;
		
		{
            maxTransactionSize=0;
            maxTransactionSizeBytes=0;
            stmts=new HashMap<Integer, String>();
            pstmts=new HashMap<Integer, PreparedStatement>();
        }
		
		public void writeRow(PrintStream out, Object ...row) throws IToText.TransformerException{
			if(row.length>this.columnConvertors.length){
				throw new IToText.TransformerException("Insufficient collumnConvertors size! expected:"+row.length+" got:"+this.columnConvertors.length);
			}
			out.print('(');
			for(int i=0;i<row.length;++i){
				if(i>0){
					out.print(',');
				}
				Object value=columnConvertors[i].toText(row[i]);
				if(useLoadStmt && value instanceof String ){
				    // load values are embedded in the quoted admin_cmd argument
					value=((String) value).replaceAll("'", "''");
				}
				out.print(value);
			}
			out.print(')');
		}
	}

   
	
	public StringBuilder generateMergeRecordSQL(SQLName tableName, boolean overwrite, Object... row) throws SQLException {
		return generateMergeRecordSQL( tableName,  null, overwrite, row);
	}
	
	public StringBuilder generateMergeRecordSQL(SQLName tableName, String []columns, boolean overwrite, Object... row) throws SQLException {
		
		if(columns==null){
		    columns = getTableColumns(tableName.getSchemaName(), tableName.getName(), true );		    
		}
		String []pk=getPrimaryKey(tableName);
		String cols=JoinArrayToStringMethod.joinArrayToString(",", columns);
		String dcols=JoinArrayToStringMethod.joinArrayToStringPrepend(",", "D.", columns);
		StringBuilder sb = new StringBuilder();
		
		sb.append("MERGE INTO ");
		sb.append(tableName);
		sb.append(" AS T USING TABLE(VALUES (\n");
		sb.append(StringMethods.repeat("?", ",", columns.length)); 
		sb.append(")) D(");
		sb.append(cols);
		sb.append(")\n ON ");
		for (int i = 0; i < pk.length; i++) {
			if(i>0){
				sb.append(" and ");
			}
			sb.append("T.");
	 
			sb.append(pk[i]);
			sb.append("=");
			sb.append("D.");
			sb.append(pk[i]);
			sb.append("\n");			 
		}
		if (overwrite) {
			sb.append("WHEN MATCHED THEN UPDATE SET\n");
			sb.append("(");
			sb.append(cols);
			sb.append(")=\n(");
			sb.append(dcols);
			sb.append(")\n");
		}
		sb.append("WHEN NOT MATCHED THEN INSERT\n(");
		sb.append(cols);
		sb.append(") VALUES \n(");
		sb.append(dcols);
		sb.append(")");
		return sb;
	}
	
	/**
	 * Merge table row using key(s)
	 * @param tableName
	 * @param overwrite - if true will overwrite the row if exists,
	 *                    otherwise the existing row is kept
	 * @param row
	 * @throws SQLException 
	 */
	public int mergeRecord(SQLName tableName, boolean overwrite,Object ...row) throws SQLException{
		StringBuilder sb=generateMergeRecordSQL(tableName, overwrite , row);
		return sqlExec(sb.toString(),  row);
	}
	
    public int mergeRecord(String headComment, SQLName tableName, String []colNames, boolean overwrite,Object ...row) throws SQLException{
        StringBuilder sb=generateMergeRecordSQL(tableName, colNames, overwrite , row);
        return sqlExec(headComment + sb.toString(),  row);
    }

    
    public StringBuilder generateMergeFromQuerySQL(SQLName tableName, boolean overwrite , String sql, 
            String []columns, Object... params) throws SQLException {
        
        if(columns==null){
            columns = getTableColumns(tableName.getSchemaName(), tableName.getName(), true );           
        }
        String []pk=getPrimaryKey(tableName);
        String cols=JoinArrayToStringMethod.joinArrayToString(",", columns);
        String dcols=JoinArrayToStringMethod.joinArrayToStringPrepend(",", "D.", columns);
        StringBuilder sb = new StringBuilder();
        
        sb.append("MERGE INTO ");
        sb.append(tableName);
        sb.append(" AS T USING (\n");
        sb.append(sql);
        sb.append(") D(");
        sb.append(cols);
        sb.append(")\n ON ");
        for (int i = 0; i < pk.length; i++) {
            if(i>0){
                sb.append(" and ");
            }
            sb.append("T.");
     
            sb.append(pk[i]);
            sb.append("=");
            sb.append("D.");
            sb.append(pk[i]);
            sb.append("\n");            
        }
        if (overwrite) {
            sb.append("WHEN MATCHED THEN UPDATE SET\n");
            sb.append("(");
            sb.append(cols);
            sb.append(")=\n(");
            sb.append(dcols);
            sb.append(")\n");
        }
        sb.append("WHEN NOT MATCHED THEN INSERT\n(");
        sb.append(cols);
        sb.append(") VALUES \n(");
        sb.append(dcols);
        sb.append(")");
        return sb;
    }

    
	public int mergeFromQuery(SQLName tableName, boolean overwrite , 
	        String querySQL, String [] columns,
	        Object... params) throws SQLException {

	    StringBuilder sb=generateMergeFromQuerySQL(tableName, overwrite , querySQL, columns);
        return sqlExec(sb.toString(),  params);
	}
	
	/**
	 * Merge table rows using the primary key
	 * @param tableName
	 * @param rows
	 * @param maxBatch number of rows inserted in single block 
	 * @throws SQLException 
	 */
	public void blockMerge(SQLName tableName, List<Object []> rows, int maxBatch) throws SQLException{
		String []columns = getTableColumns(tableName.getSchemaName(), tableName.getName(),true);
		String []pk=getPrimaryKey(tableName);
		blockInsertPrepare(tableName, columns, pk, maxBatch,0, true, false, false /*no comp*/, true /*use merge*/);
		try{
			blockInsert(tableName, rows, 0,rows.size(), false/*fail on error*/, false  /*fail on unique constraint errors*/, null);
			commit();
		}finally {
			blockInsertClose( tableName);
		}
	}	

		
	/**
	 * Call before blocking insert operations into specific table
	 * @param tableName  - table to insert to 
	 * @param columns - columns to populate (if null, the table's non-generated columns)
	 * @param maxBatch number of rows inserted in single block (use 0 to not specify)
	 * @param maxTranSize  transaction size (bytes for DB2, rows otherwise)
	 * @throws SQLException
	 */
	public void blockInsertPrepare( SQLName tableName, String []columns , 
			int maxBatch, int maxTranSize ) 
					throws SQLException {
		blockInsertPrepare( tableName, columns, null, maxBatch, maxTranSize, true, false, false, false);
	}
	/**
	 * @param name
	 * @return true if target table is column organized
	 * @throws SQLException
	 */
	public boolean isDB2ColumnOrganized(SQLName name) throws SQLException{		
		Object o=queryObject("select tableorg "
				+ "from syscat.tables where tabschema=? and tabname=?", 
				name.getSchemaName(), name.getName());
		if(o==null)return false;
		return ((String)o).equalsIgnoreCase("C");
	}
	
	/**
	 * Call before blocking insert operations: blockInsert() and blockInsertClose() into specific table
	 * @param tableName  - table to insert to 
	 * @param columns - columns to populate (if null, the table's non-generated columns)
	 * @param keyCols - key columns used to match rows on merge (if null, the primary key)
	 * @param maxBatch number of rows inserted in single block (use 0 to not specify)
	 * @param maxTranSize  transaction size (bytes for DB2, rows otherwise)
	 * @param usePreparedStmt - use prepared statements else generated SQL
	 * @param useLoad - use admin_cmd load (null: decided by table organization on DB2 BLU; never used outside DB2)
	 * @param useMerge - merge rows instead of inserting them
	 * @throws SQLException
	 */
	public void blockInsertPrepare( SQLName tableName, String []columns, String []keyCols,
			int maxBatch, int maxTranSize, 
			boolean usePreparedStmt, Boolean useLoad, 
			boolean compressSQL, boolean useMerge
			) 
			throws SQLException {

		if(batchInsertInfoCache.containsKey(tableName.toString())){
			blockInsertClose( tableName );
		}
		BlockInsertInfo bi=new BlockInsertInfo();
		bi.tableName=tableName;
		bi.usePreparedStmt=usePreparedStmt;
		bi.useMerge=useMerge;
		bi.compressSQL=compressSQL;
		bi.columns = columns!=null?columns:getTableColumns(tableName.getSchemaName(), tableName.getName(), true);
		bi.keyColumns= keyCols!=null? keyCols:getPrimaryKey(tableName);
		
		if(isDB2()){		
			bi.maxTransactionSizeBytes = maxTranSize;
		}else {
			bi.maxTransactionSize = maxTranSize;
		}
		/* Need to determine Insert type*/
		if(useLoad==null && isDB2BLU() && isDB2ColumnOrganized(tableName) ){
			useLoad=true;			
		}
		if(!isDB2()){
			useLoad=false;	
		}
		bi.useLoadStmt=useLoad;
		if(usePreparedStmt) {
			try {
			    if(bi.useMerge){
			        buildMapMergeSQL(tableName.getFQN(), bi.columns, bi.keyColumns, maxBatch, bi.stmts);
			    }else{
			        buildMapInsertPreparedStmts(tableName.getFQN(), bi.columns, maxBatch, bi.stmts);
			    }
			} catch (IOException e) {
				throw new SQLException(e);
			}
			bi.batchSizes=buildBatchInsertSizeMap(bi.stmts);
		}else{
			{
				if(useLoad){
					bi.insertSQLHeader="call admin_cmd('load from (values " ;					
				}else if(bi.useMerge){					
					bi.insertSQLHeader="MERGE INTO ";
					
					bi.insertSQLHeader += bi.tableName;
					bi.insertSQLHeader += " as T ";
					bi.insertSQLHeader += System.lineSeparator();
					bi.insertSQLHeader += " USING TABLE(VALUES ";
					bi.insertSQLHeader += System.lineSeparator();
				}else{					
					bi.insertSQLHeader="INSERT INTO "+tableName+" ("+JoinArrayToStringMethod.joinArrayToString(",", bi.columns)+") values "; 					
				}
				bi.columnConvertors=new IToText[bi.columns.length];
				if(isDB2()) {
				    for (int i = 0; i < bi.columns.length ; ++i) {
				        bi.columnConvertors[i]=new ObjectToSQLTextConvertorDB2(this);
				    }
				}else{
				    for (int i = 0; i < bi.columns.length ; ++i) {
	                    bi.columnConvertors[i]=new ObjectToSQLTextConvertorDefault();
	                }
				}
			}
			if(useLoad){
				bi.insertSQLFooter=" ) OF CURSOR INSERT INTO "+bi.tableName+" SET INTEGRITY PENDING CASCADE IMMEDIATE ')";
			}else if(bi.useMerge){
				StringBuilder sb=new StringBuilder();
				sb.append(") D ");
				sb.append(System.lineSeparator());
				sb.append(" (");
				for (int i = 0; i < bi.columns.length; i++) {
			        if(i>0){
			            if (i % 5 == 0) {// wrap every 5 columns
	                        sb.append(System.lineSeparator());									
					    }
	                    sb.append(',');
			        }
			        sb.append(bi.columns[i]);
			    }
				sb.append(") ON ");
				if (!com.ibm.rlt.java.IsEmptyMethod.isEmpty(bi.keyColumns)) {
					for (int i = 0; i < bi.keyColumns.length; i++) {
						sb.append(System.lineSeparator());
						if (i > 0) {
							sb.append(" and ");
						}
						sb.append("T.");
						sb.append(bi.keyColumns[i]);
						sb.append("=");
						sb.append("D.");
						sb.append(bi.keyColumns[i]);
					}
				}
				sb.append(System.lineSeparator());
				sb.append(" WHEN NOT MATCHED THEN INSERT ");
				sb.append(System.lineSeparator());
				sb.append("VALUES (");
				for (int i = 0; i < bi.columns.length; i++) {
					if(i>0){
						sb.append(",");
					}
				    sb.append("D.");
				    sb.append(bi.columns[i]);
				}
				sb.append(")");
				bi.insertSQLFooter=sb.toString();		
			}
		}

		batchInsertInfoCache.put(tableName.toString(),bi);
	}

}
