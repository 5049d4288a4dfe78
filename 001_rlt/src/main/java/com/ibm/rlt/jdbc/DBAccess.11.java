package com.ibm.rlt.jdbc;
import com.ibm.rlt.ResultSet.ResultSetToListObjectArray;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.GetResourceAsStreamMethod;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.java.SleepMethod;
import com.ibm.rlt.java.getters.GetFullExceptionMessageMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.ReplaceMacroStringMethod;
import com.ibm.rlt.string.StringMacroProcess;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.transform.sax.SAXSource;
import org.xml.sax.ContentHandler;

public class DBAccess  extends SerializableBase  implements IFileSystemProvider.IFileSystemProviderFactory {
	
	public static boolean db2UDF=false;

	static final Pattern SQL_CALL_PATTERN = Pattern.compile("^\\s*(call|begin).*$", Pattern.CASE_INSENSITIVE);
	
	private boolean readOnly;

	private Connection con;

	private boolean securelog=true;


	private String sqlSrcId;
	
	/**
	 * Execute SQL from a list of DDL statements in the resource.
	 * Massages the statements properly to allow for comments
	 * 
	 * @param srcResourceName
	 * @param loader
	 * @param stripComments - strip SQL comments before splitting the statements
	 * @param params - params to be used for macro replacement in DDL stmt
	 * @return stats: 0:total attempted, 1:skipped (because an error ocurred)
	 * @throws Exception
	 */
	public int[] execDDLSQLFromResource(String srcResourceName, Object loader, 
			boolean stripComments, Map<String, String> params) throws Exception
		{
		int stats [] = new int [2];
		InputStream src=GetResourceAsStreamMethod.getResourceAsStream(srcResourceName, loader);
		if(src == null)
			throw new IOException("Unable to load resource:"+srcResourceName);
		try{
			execDDLSQL(src, srcResourceName, stripComments, params, stats);
			return stats;
		}finally{
			if(src!=null)src.close();
		}
	}
	
	

	/**
	 * Execute SQL from a list of DDL statements. Massages the statements properly
	 * to allow for comments
	 * @param src
	 * @param srcName
	 * @param stripComments - strip SQL comments before splitting the statements
	 * @param params - params to be used for macro replacement in DDL stmt
	 * @param stats - filled with 0:total attempted, 1:skipped (because an error ocurred)
	 * @throws Exception
	 */
	public void execDDLSQL(InputStream src, String srcName, 
			boolean stripComments, Map<String, String> params, int[] stats) throws Exception
		{
		sqlSrcId=srcName;
		try{
			String stmts [] = loadSQL(src, stripComments, params);
			if( stmts.length > 0 ) {
				for(String sql : stmts) 
					{
					if( IsEmptyMethod.isEmpty(sql) )continue;
					try{
						stats[0] ++ ;
						execSQL(sql);
						}catch(SQLException x) {
							stats [1] ++ ;
						}
				}
			}
		}finally {
			sqlSrcId=null;
		}
	}

	
	static final Pattern delimMarkerPattern;
	
	static final Pattern sqlLineCommentPattern;
	
	static final Pattern sqlCommentPattern;
	
	static final Pattern sqlDelim;

	private long lastExecPrepareTimeMS;
	private long lastExecExecTimeMS;

	public static  String stripSQLComments(String sql){
		Matcher m= sqlCommentPattern.matcher(sql);
		sql=m.replaceAll("");
		m= sqlLineCommentPattern.matcher(sql);
		sql=m.replaceAll("");
		return sql.trim();
	}

	
	public static String[] loadSQL(InputStream sis, boolean stripComments) throws IOException {
		return loadSQL( sis, stripComments, null);
	}
	
	public static String[] loadSQL(String resourceName, Object ref, boolean stripComments, Map<String, String> params) throws IOException {
		return loadSQL(resourceName, ref, stripComments, ";", params);
	}
	
	/**
	 * Replace the defaultDelim by magic pattern inside the DDL script 
	 * @param resourceName
	 * @param ref
	 * @param stripComments
	 * @param stmtDelimDefault
	 * @param params
	 * @return  lsit of SQL statements
	 * @throws IOException
	 */
	public static String[] loadSQL(String resourceName, Object ref, boolean stripComments, String stmtDelimDefault, Map<String, String> params) throws IOException {
		InputStream sis=GetResourceAsStreamMethod.getResourceAsStream(resourceName, ref);
		if(sis!=null){
			return loadSQL(sis, stripComments, stmtDelimDefault, params);
		}
		return null;
	}
	
	public static String[] loadSQL(InputStream sis, boolean stripComments, Map<String, String> params)  throws IOException {
		return loadSQL(sis, stripComments, ";", params);
	}
	
	/*
	 * DDL loading
	 * */
	public static String[] loadSQL(InputStream sis, boolean stripComments, String stmtDelimDefault, Map<String, String> params) throws IOException {
		if(sis==null){
			throw new IOException("No input stream!");
		}
		String data=ReadStreamToString.readStreamToString(sis);
		if (params!=null){
			try {
				data=StringMacroProcess.stringMacroProcess(data, params);
			} catch (Exception e) {
				throw new IOException(e);
			}
		}

		String delim[] = new String[]{stmtDelimDefault};
		Pattern p = getDelimPattern(data, delim);
		
		if(stripComments)
			data=stripSQLComments(data);
		data=data.trim();
		
		String [] stmts = p.split(data);
		
		for( int i = 0; i < stmts.length; i++ ){
			Matcher m = p.matcher(stmts[i]); 
			stmts[i] = m.replaceAll("");
			stmts[i] = stmts[i].trim();
			if(delim[0] != null && stmts[i].endsWith(delim[0]))
				stmts[i] = stmts[i].substring(0, stmts[i].length() - 1 );
			stmts[i] = stmts[i].trim();
		}
		return stmts;
	}
	
	/**
	 * Look for optimum delim pattern
	 * 
	 * @param data
	 * @param delim - in: default delim, out: the delim in use
	 * @return pattern built from the delim declared by the marker in the data,
	 * otherwise from delim[0] (which falls back to @)
	 */
	public static Pattern getDelimPattern( String data, String[] delim)  {
		Matcher m=delimMarkerPattern.matcher(data);
		if(m.find()){
			Matcher dm=sqlDelim.matcher(m.group());
			if(dm.find()){
				delim[0]=dm.group();
				Pattern p=Pattern.compile(delim[0]+"\\s+?");
				LogMethod.info("Detected SQL Stmt delim:"+delim[0]);
				return p;
			}
		}
		if( delim [0] == null ) {
			delim[0] = "@";
			LogMethod.info("No SQL delim detected, using default:@");
		}
		//The fallback delim 
		return  Pattern.compile(delim[0]+"\\s+?");
	}
	

	public  int execSQLStmt(String sql) throws SQLException {
		int uc=-1;
		Connection con=getDatabaseConnection();
		boolean execute=isReadOnly() ? ! isWriteableSQLStatement(sql):true;
		Statement st=null;
		int retryCount=0;
		long retryTimoutMS=1000;
		while(true)
		{
			
			try {
				writeStartSQLReport(sqlSrcId, true, null, sql);
				long start=System.currentTimeMillis();
				st=con.createStatement();
				LogMethod.info("#$#$ DBAccess using Statement impl:", st.getClass().getName());
				lastExecPrepareTimeMS=System.currentTimeMillis()-start;
				if(execute){
					start=System.currentTimeMillis();
					st.execute(sql); 
					lastExecExecTimeMS=System.currentTimeMillis()-start;
					uc=st.getUpdateCount();
					LogMethod.info("Rows modified count:", uc);
				}
				writeEndSQLReport(sqlSrcId, sql, true, false, null);
				return uc;
			} catch (SQLException e) {
				LogMethod.warning("Exec Error:", GetFullExceptionMessageMethod.getFullExceptionMessage(e));
				int maxRetries=getMaxRetryCount(e);
				if(retryCount < maxRetries){
					LogMethod.warning("UI:Retry:", retryCount, " out of ", maxRetries, " in ms:", retryTimoutMS);
					SleepMethod.sleep(retryTimoutMS);
					retryCount++;
				}else{
					writeEndSQLReport(sqlSrcId, sql, true, false, e);
					throw e;
				}
			} finally {
				if(!db2UDF)
					{
					if(st!=null)
						try{st.close();}catch(SQLException ignore){}
					}
			}
		}
	}

	public int sqlExec(String sql, Object... params) throws SQLException {
		return sqlExec(sql, false,params);
	}
	
	public int sqlExec(String sql, boolean useStrings, Object... params) throws SQLException {
		int uc=-1;
		Connection con=getDatabaseConnection();
		lastExecPrepareTimeMS=0;
		lastExecExecTimeMS=0;
		
		PreparedStatement sp= null;
		
		boolean execute=readOnly ? ! isWriteableSQLStatement(sql): true;

		try {
			writeStartSQLReport(sqlSrcId, true, null, sql);
			long start=System.currentTimeMillis();
			if(SQL_CALL_PATTERN.matcher(sql).matches()){
				sp=con.prepareCall(sql);
			}else{
				sp=con.prepareStatement(sql);
			}
			prepareStatementParams(sp, useStrings, params);			
			if(execute)sp.execute();
			lastExecExecTimeMS=System.currentTimeMillis()-start;
			uc=sp.getUpdateCount();
			LogMethod.info("Rows modified count:", uc);
			writeEndSQLReport(sqlSrcId, null, true, false, null);
			return uc;
		} catch (SQLException e) {
			writeEndSQLReport(sqlSrcId, null, true, false, e);
			CloseMethod.closeObject(sp);
			throw e;
		} finally {
			if(!db2UDF)
				{
				if(sp!=null)
					try{sp.close();}catch(SQLException ignore){}
				}
		}		
	}

	public void sendXML(String procName, String xmlData) throws SQLException {
		
		Connection con=getDatabaseConnection();

		String callString="call "+procName+"(?)";
		writeStartSQLReport(sqlSrcId, false, null, callString);

		CallableStatement cs=null;
		SQLXML xml=null;

		if(xmlData!=null){
			xml=con.createSQLXML();
			xml.setString(xmlData);
		}
		
		try {
			cs=con.prepareCall(callString);
			if(!securelog)LogMethod.info("Input XML:\n", xmlData);
			cs.setSQLXML(1, xml);
			if ( ! readOnly ) 
				cs.execute();
			writeEndSQLReport(sqlSrcId, null, false, false, null);
		} catch (SQLException e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw e;
		}catch (Exception e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw new SQLException(e);
		} finally {
			if(!db2UDF)
				{
				if(cs!=null)
					try{cs.close();}catch(SQLException ignore){}
				}
		}		
	}

	public void getExecXML(String procName,ContentHandler handler) throws SQLException {
		String callString="call "+procName+"(?)";
		writeStartSQLReport(sqlSrcId, false, null, callString);

		Connection con=getDatabaseConnection();

		CallableStatement cs=null;
		SQLXML xml=null;

		try {
			cs=con.prepareCall(callString);
			cs.registerOutParameter(1, Types.SQLXML);
			cs.execute();
			xml=cs.getSQLXML(1);
			if(xml!=null){
				if(LogMethod.isInfoLoggable())LogMethod.info("Received XML");
				parseXML(xml.getSource(SAXSource.class),handler);
			}
			writeEndSQLReport(sqlSrcId, null, false, false, null);
		} catch (SQLException e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw e;
		}catch (Exception e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw new SQLException(e);
		} finally {
			if(!db2UDF)
				{
				if(cs!=null)
					try{cs.close();}catch(SQLException ignore){}
				}
		}		
	}

	public void sendGetExecXML(String procName,String xmlData,ContentHandler handler) throws SQLException {
		Connection con=getDatabaseConnection();
		String callString="call "+procName+"(?)";
		writeStartSQLReport(sqlSrcId, false, null, callString);

		CallableStatement cs=null;
		SQLXML xml=null;

		if(xmlData!=null){
			xml=con.createSQLXML();
			xml.setString(xmlData);
		}
		
		try {
			cs=con.prepareCall(callString);
			if(LogMethod.isInfoLoggable())LogMethod.info("xml=",xmlData);
			cs.setSQLXML(1,xml);
			cs.registerOutParameter(1, Types.SQLXML);
			cs.execute();
			xml=cs.getSQLXML(1);
			if(xml!=null){
				if(LogMethod.isInfoLoggable())LogMethod.info("Received XML");
				parseXML(xml.getSource(SAXSource.class),handler);
			}
			writeEndSQLReport(sqlSrcId, null, false, false, null);
		} catch (SQLException e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw e;
		}catch (Exception e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw new SQLException(e);
		} finally {
			if(!db2UDF)
				{
				if(cs!=null)
					try{cs.close();}catch(SQLException ignore){}
				}
		}		
	}
	
	/**
	 * Self contained method which returns all the possible data
	 * in SQL statement: results and OUT parameters.
	 * Return list consists of an array where the 0 element contains out parameters
	 * and following array of objects contains returned result sets
	 * @param sql
	 * @param params
	 *  @return list of result set arrays  and 0th element is OUT parameters
	 */
	public List<List<Object[]>> queryByProcGeneric(String sql, Object... params) throws SQLException {
		
		writeStartSQLReport(sqlSrcId, false, null, sql);
		List<List<Object[]>> results= new ArrayList<List<Object[]>>();
		List<Object[]> result = null;
		Object[] outParams = null;
		Object obj = null;
		ResultSet rs=null;
		CallableStatement st=null;
		ParameterMetaData pm = null;
		Connection con= getDatabaseConnection();

		try{
			writeStartSQLReport(sqlSrcId, false, null, sql);
			st=con.prepareCall(sql);
			prepareStatementParams(st, false, params);
			pm=st.getParameterMetaData();
			st.execute();

			outParams = new Object[pm.getParameterCount()];
			result = new ArrayList<Object[]>();
			result.add(outParams);
			results.add(result);
		
			for(int i=0; i<pm.getParameterCount(); i++){
				int mode=pm.getParameterMode(i+1);
				if(mode==ParameterMetaData.parameterModeOut|| mode==ParameterMetaData.parameterModeInOut){
					obj=st.getObject(i+1);
					if(obj instanceof ResultSet){
						rs=(ResultSet) obj;
						if(rs!=null){
							result=ResultSetToListObjectArray.resultSetToListObjectArray(rs, false,false/*types*/);
							results.add(result);
							LogMethod.info("New result set:\n",listRSToString(result));
						}
					}else {
						outParams[i] = st.getObject(i+1);			
					}
				}
			}
			writeEndSQLReport(sqlSrcId, null, false, false, null);
			if(LogMethod.isInfoLoggable())LogMethod.info("Output params:\n",listRSToString(results.get(0)));
			return results;
		} catch (SQLException e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			throw e;
		}finally{
			if(rs!=null)
				try{rs.close();}catch(SQLException ignore){}
			if(!db2UDF) 
				if(st!=null)
					try{st.close();}catch(SQLException ignore){}
		}
	}
	
	public PreparedStatement prepareStatement(String sql, Object... params) throws SQLException{
		return prepareStatement(sql, false, params);
	}
	
	
	/**
	 * Return a a created Prepared Statement with set parameters
	 * @param sql
	 * @param params
	 * @return a SQL statement
	 * @throws SQLException
	 */
	public PreparedStatement prepareStatement(String sql, boolean useStrings, Object... params) throws SQLException{
		PreparedStatement st=getDatabaseConnection().prepareStatement(sql);
		prepareStatementParams(st, useStrings, params);
		return st;
	} 
	
	/**
	 * Replace the ${ref} patterns in the sql statement with the "?" and then output
	 * parameters will be collected in the order of appearance in the named hashmap
	 * @param sql
	 * @param params
	 * @return [String sql, Object[]paramas
	 * @throws SQLException
	 */
	public Object[] convertMacroSQLToPositionalPreparedSQL(String sql, Map<String,Object> params) throws SQLException{
	  Object[]r = new Object[2];
	  
	  if(ReplaceMacroStringMethod.containPattern(sql)) {
		
		List<String> keys = ReplaceMacroStringMethod.getMacroKeysList(sql);
		Map<String, String> prm=new HashMap<String,String>();
		for(String key : params.keySet()) {
			prm.put(key,"?");
		}
		try{
			LogMethod.info("SQL before macro repalce:",sql);
			sql=ReplaceMacroStringMethod.replaceMacroStringMethod(sql,prm);
			}catch(ReplaceMacroStringMethod.MissingMacroParameter e) {
				throw new SQLException(e);
			}
		Object[] pa=new Object[keys.size()];
		for(int i=0; i < pa.length; i++){
			pa[i]=params.get(keys.get(i));
		}
		r[0] = sql ; r[1] = pa;
	 }else{
		 throw new SQLException("No macro parameters found in the SQL statement:"+sql);
	 }
	 return r;
	}
	
	public PreparedStatement prepareStatement(String sql, Map<String,Object> params) throws SQLException{
		Object [] a = convertMacroSQLToPositionalPreparedSQL(sql, params);
		return prepareStatement((String)a[0],(Object[])a[1]);
	}

	/**
	 * Populate prepared statement. Register all the out parameters for the stored proc if the statement is callable
	 * @see CallableStatement#execute()
	 * @param st
	 * @param params
	 * @throws SQLException
	 */
	public void prepareStatementParams(PreparedStatement st, boolean useStrings, Object... params) throws SQLException {
		CallableStatement cs=(st instanceof CallableStatement ? (CallableStatement) st: null);
		ParameterMetaData pm=null;
		
		pm=cs != null ? cs.getParameterMetaData():st.getParameterMetaData();
		int pmCount=pm.getParameterCount();
		Object pv=null;
		try {	
			if(LogMethod.isInfoLoggable())LogMethod.info("Setting the input up parameters for the call");
			int i,j;
			for(i=0,j=1; i<pmCount; i++, j++){
				int mode = pm.getParameterMode(j);
				if(mode==ParameterMetaData.parameterModeIn || mode==ParameterMetaData.parameterModeInOut){
					if(params!=null && i<params.length){
						pv=params[i];
						LogMethod.info("Set param["+j+"]="+pv);
						if(pm.getParameterType(j)==Types.ARRAY){
							st.setArray(j, con.createArrayOf(pm.getParameterTypeName(j), (Object[]) pv));
						}
						else if (pm.getParameterType(j)==Types.BLOB){
							if(pv instanceof File){
								long lobLength=((File) pv).length();
								st.setBlob(i + 1, new FileInputStream((File)pv), lobLength);
							}
							else if(pv instanceof byte[]) {
								st.setObject(i + 1, pv );
							}
							else if(pv instanceof Blob) {
								st.setObject(i + 1, pv );
 							}else{
								st.setObject(i + 1, pv);
							}
						}else if (pm.getParameterType(j)==Types.CLOB){
							if(pv instanceof File){
								long lobLength=((File) pv).length();
								st.setClob(i + 1, new FileReader((File)pv), lobLength);
							}else{
								st.setObject(i + 1, pv);
							}
						} else if( pm.getParameterType(j)==Types.BINARY || pm.getParameterType(j) == Types.VARBINARY ){
							if( pv instanceof byte[] )
								st.setBytes(i + 1, (byte[])pv );
							else st.setBytes(i + 1, pv.toString().getBytes() );
						} else{
							if(useStrings && pv instanceof String )st.setString(i+1,(String) pv);
							else st.setObject(i + 1, pv);
						}
					}else{
						st.setObject(i + 1, null);
					}
				}
			}
			
			//set the out params
			if(cs!=null){
				for(int i1=0; i1<pmCount; i1++){
					int mode = pm.getParameterMode(i1+1);
					if(mode==ParameterMetaData.parameterModeOut || mode==ParameterMetaData.parameterModeInOut){
						int CURSOR_TYPE_ID=-100008; // driver specific cursor type id
						if(pm.getParameterType(i1+1) == Types.OTHER){
							if(LogMethod.isInfoLoggable())LogMethod.info("Register out param[",i1+1,"] as ", pm.getParameterTypeName(i1+1), " param type id:",CURSOR_TYPE_ID);
							cs.registerOutParameter(i1+1,CURSOR_TYPE_ID);
						}else{
							if(LogMethod.isInfoLoggable())LogMethod.info("Register out param[",i1+1,"] as ", pm.getParameterTypeName(i1+1), " param type id:",pm.getParameterType(i1+1));
							cs.registerOutParameter(i1+1, pm.getParameterType(i1+1));
						}
					}
				}
			}
		}catch (IOException x) {
			throw new SQLException(x);
		}
	}
	
	/**
	 * This method can severely underperform as it increases complexity
	 * of interpreting the LOB data.
	 * 
	 * Returns the raw object values, or for BLOB/CLOB values the byte[]/String
	 * content when the matching param is a byte[]/String; a File param receives
	 * the LOB content instead
	 * @param names
	 * 
	 * @param types
	 * @param params
	 * @return the output parameter values
	 * @throws SQLException
	 */
	public static Object[] getOutputParameters(CallableStatement st, boolean names, boolean types, Object... params) throws SQLException {
		Object obj=null;
		ParameterMetaData pm=st.getParameterMetaData();
		String[] paramNames = new String[getOutputParamCount(pm)];
		Object[] outParams = new Object[getOutputParamCount(pm)];
		for(int i=0, j=0; i<pm.getParameterCount(); i++){
			int mode = pm.getParameterMode(i+1);
			if(mode==ParameterMetaData.parameterModeOut || mode==ParameterMetaData.parameterModeInOut){
				paramNames[j]="P"+(i+1);
				
				try{
					obj=st.getObject(i+1);
					
					if(obj instanceof Blob){
						if(params.length>i){
							if( params[i] instanceof File ){
								if(LogMethod.isInfoLoggable())LogMethod.info("Saving parameter[",i, "] to file:",params[i]);
								Files.copy(((Blob) obj).getBinaryStream(), ((File)params[i]).toPath(),StandardCopyOption.REPLACE_EXISTING);
							}else if( params[i] instanceof byte[] ) {
								outParams[j]=((Blob) obj).getBytes(1, (int) ((Blob) obj).length() /* load the whole thing*/);
							}else{
								outParams[j]=obj;
							}
						}else{
							outParams[j]=obj;
						}
						
					}else if (obj instanceof Clob) {
						if(params.length>i){
							if( params[i] instanceof File ){
								if(LogMethod.isInfoLoggable())LogMethod.info("Saving parameter[",i, "] to file:",params[i]);
								Files.copy(((Clob) obj).getAsciiStream(), ((File)params[i]).toPath(),StandardCopyOption.REPLACE_EXISTING);
							}else if( params[i] instanceof String ) {
								outParams[j]=((Clob) obj).getSubString(1, (int) ((Clob) obj).length() /* load the whole thing*/);
							}else{
								outParams[j]=obj;
							}
						}else{
							outParams[j]=obj;
						}
					}else	if(obj instanceof ResultSet){
						outParams[j] = ResultSetToListObjectArray.resultSetToListObjectArray((ResultSet)obj, names, types);
					}else{
						outParams[j]=obj;
					}
				}catch (Exception x) {
					if(LogMethod.isWarningLoggable())LogMethod.warning("Unable to retrieve parameter[",i,"] value", x);
				}
				j++;
			}
		}
		return outParams;
	}

	static int getOutputParamCount(ParameterMetaData pm) throws SQLException{
		int cnt = 0;
		for(int i=0; i<pm.getParameterCount(); i++){
			int mode = pm.getParameterMode(i+1);
			if(mode==ParameterMetaData.parameterModeOut || mode==ParameterMetaData.parameterModeInOut)cnt++;
		}
		return cnt;
	}
	
}
