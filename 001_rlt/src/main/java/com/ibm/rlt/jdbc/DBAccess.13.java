package com.ibm.rlt.jdbc;
import com.ibm.rlt.binaryObject.BinaryToStringMethod;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.fileMethods.CopyStreamMethod;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.model.DB2ExternalRoutineInfo;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.string.GetLinesMethod;
import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.string.ReadFileMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.system.GetStackTraceAsString;
import com.ibm.rlt.xml.XMLEscapeString;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class DBAccess extends SerializableBase 
implements  IFileSystemProvider.IFileSystemProviderFactory {
    static final Pattern SQL_CALL_PATTERN=Pattern.compile("^\\s*(call|begin).*$", Pattern.CASE_INSENSITIVE);

	private Connection con;
	private boolean traceSQLStatements;
	private  PrintStream sqlTraceOut;
	private String statementSeparator="@";
	private boolean useXMLForSQLOutput;

	private String sqlSrcId;
    private IAppHumanInterface.IProcessUserInterface uiSession;

	public DB2ExternalRoutineInfo getJavaExternalRoutineJarInfo(String schema, String name) throws SQLException {
		String query="select trim(p.class),trim(p.implementation),trim(j.jarschema),trim(j.jar_id),j.alteredts"+
		" from syscat.routines p,sysibm.sysjarobjects j "+
		" where p.jarschema=j.jarschema "+
		"  and p.jar_id=j.jar_id "+
		"and routineschema=? "+
		"and routinename=?";

		writeStartSQLReport(sqlSrcId, false,null, query);

		Connection con=getDatabaseConnection();
		DB2ExternalRoutineInfo routineInfo=new DB2ExternalRoutineInfo();
		routineInfo.setSchema(schema);
		routineInfo.setName(name);

		PreparedStatement st=null;
		ResultSet rs =null;
		try {
			st=con.prepareStatement(query);
			LogMethod.info("set[1](schema)=",schema);
			st.setString(1, schema);
			LogMethod.info("set[2](name)=",name);
			st.setString(2, name);
			rs=st.executeQuery();
			if (rs!=null && rs.next()) {
				routineInfo.setJavaClass(rs.getString(1));
				routineInfo.setRoutineSignature(rs.getString(2));
				routineInfo.getJarInfo().setSchema(rs.getString(3));
				routineInfo.getJarInfo().setName(rs.getString(4));
				routineInfo.getJarInfo().setLastUpdateTS(rs.getTimestamp(5));
			} 

			writeEndSQLReport( sqlSrcId, null, false, false,null);
			return routineInfo;
		}	catch (SQLException e) {
			writeEndSQLReport( sqlSrcId, null, false, false,e);
			rollback();
			throw new SQLException(e);
		} finally {
			safeClose(rs, st);
		}
	}


	static int getNextOutputParamIndex(int fromIdx, Object...params) {
		for (int i=fromIdx<0?0:fromIdx;i<params.length;i++) {
			if (params[i] instanceof File || params[i] instanceof OutputStream) {
				return i;
			}
		}
		return -1;
	}
	public boolean blobToFileChunked(String chunkedQuery,File dest,int offIdx,int lengthIdx,Object...params) throws SQLException {
		try {
			writeStartSQLReport( sqlSrcId, false,null, chunkedQuery);
			ResultSet rs=null;
			offIdx--;
			lengthIdx--;
			if (params[offIdx] instanceof Integer) {
				params[offIdx]=new Long((Integer)params[offIdx]);
			}
			long transferLength=0;
			PreparedStatement st=getDatabaseConnection().prepareStatement(chunkedQuery);
			prepareStatementParams(st, false, params);
			FileOutputStream out=new FileOutputStream(dest);
			while (true) {
				rs=st.executeQuery();
				if (rs!=null && rs.next()){
					Blob b=rs.getBlob(1);
					if (b==null||b.length()==0) {
						out.flush();
						out.close();
						if (LogMethod.isInfoLoggable()) {
							LogMethod.info("Downloaded #bytes",transferLength," to file:",dest);
						}
						writeEndSQLReport( sqlSrcId, null, false,false, null);
						return true;
					}
					byte[] buff=b.getBytes(1,(int) b.length());
					out.write(buff);
					transferLength+=buff.length;
					if (LogMethod.isInfoLoggable()) {
						LogMethod.info("Transferred #bytes",buff.length);
					}
				}
				params[offIdx]=(Long)params[offIdx]+(Integer)params[lengthIdx];
				st.setObject(offIdx+1, params[offIdx]);
				if (LogMethod.isInfoLoggable()) {
					LogMethod.info("set[",offIdx+1,"]=",params[offIdx]);
				}
			}
		} catch (IOException e) {
			writeEndSQLReport( sqlSrcId, null, false,false, e);
			throw new SQLException(e);
		}
		catch (SQLException e) {
			writeEndSQLReport( sqlSrcId, null, false,false, e);
			throw e;
		} 
	}
	public int blobToFile(String sql,Object...params) throws SQLException,IOException {
		writeStartSQLReport( sqlSrcId, false,null, sql);
		int fileCount=0;
		int outParamIdx=-1;
		int rn=1;
		Connection con=getDatabaseConnection();
		PreparedStatement st=null;
		ResultSet rs=null;
		File outFile=null;
		try {

			if (SQL_CALL_PATTERN.matcher(sql).matches()) {
				st=con.prepareCall(sql);
			} else {
				st=con.prepareStatement(sql);
			}
			prepareStatementParams(st, false, params);

			if (st instanceof CallableStatement) {
				CallableStatement cs=(CallableStatement)st;
				cs.execute();
				ParameterMetaData pm=cs.getParameterMetaData();
				int n=pm.getParameterCount();
				for (int i=1;i<=n;i++) {
					if ((pm.getParameterMode(i)==ParameterMetaData.parameterModeOut || 
							pm.getParameterMode(i)==ParameterMetaData.parameterModeInOut)
							&& pm.getParameterType(i)==Types.BLOB)  {
						outParamIdx=getNextOutputParamIndex(outParamIdx+1, params);
						if (outParamIdx<0) {
							LogMethod.warning("Exhaused output parameters at parameter index:",outParamIdx);
							return fileCount;
						}
						try {
							OutputStream out;
							if (params[outParamIdx] instanceof File) {
								outFile=(File)params[outParamIdx];
								if (outFile.exists()) {
									LogMethod.warning("Removing file:",outFile);
									outFile.delete();
								} else
									if (outFile.getParentFile()!=null && !outFile.getParentFile().exists()) {
										LogMethod.warning("Creating folder:",outFile.getParentFile());
										outFile.getParentFile().mkdirs();
									}
								LogMethod.warning("Creating file:",outFile);
								out=new FileOutputStream(outFile);
							} else {
								out=(OutputStream)params[outParamIdx];
							}
							if (LogMethod.isWarningLoggable()) {
								LogMethod.warning( "Downloading blob from row:",rn," column:",i,(outFile==null?"":" to:"+outFile));
							}
							CopyStreamMethod.copyStream(cs.getBlob(i).getBinaryStream(), out,true);	
							fileCount++;
							outFile=null;
						} catch (Exception x) {
							LogMethod.warning(x); 
						}
					}
				} 
			} else {
				rs=st.executeQuery();
				if (rs!=null) {
					ResultSetMetaData rsm=rs.getMetaData();
					int cc=rsm.getColumnCount();
					while (rs.next()) {
						for (int i=1;i<=cc;i++) {
							if (rsm.getColumnType(i)==Types.BLOB) {
								outParamIdx=getNextOutputParamIndex(outParamIdx+1, params);
								if (outParamIdx<0) {
									LogMethod.warning("Exhaused output parameters at parameter index:",outParamIdx);
									return fileCount;
								}
								try {
									OutputStream out;
									if (params[outParamIdx] instanceof File) {
										outFile=(File)params[outParamIdx];
										if (outFile.exists()) {
											LogMethod.warning("Removing file:",outFile);
											outFile.delete();
										} else
											if (outFile.getParentFile()!=null && !outFile.getParentFile().exists()) {
												LogMethod.warning("Creating folder:",outFile.getParentFile());
												outFile.getParentFile().mkdirs();
											}
										LogMethod.warning("Creating file:",outFile);
										out=new FileOutputStream(outFile);
									} else {
										out=(OutputStream)params[outParamIdx];
									}
									if (LogMethod.isWarningLoggable()) {
										LogMethod.warning( "Downloading blob from row:",rn," column:",i,(outFile==null?"":" to:"+outFile));
									}
									Blob blob=rs.getBlob(i);
									CopyStreamMethod.copyStream(blob.getBinaryStream(), out,true);	
									fileCount++;
									outFile=null;
								} catch (Exception x) {
									LogMethod.warning(x);
								}
							}
						}		
						rn++;
					}
				}
			} 
			writeEndSQLReport( sqlSrcId, null, false,false,null);
		} catch (SQLException e) {
			writeEndSQLReport( sqlSrcId, null, false,false, e);
			rollback();
			throw new SQLException(e);
		} finally {
			safeClose(rs, st);
		}
		return fileCount;		
	}
	public void blobFromFile(String dml,Object... params) throws SQLException,IOException {
		for (int i=0;i<params.length;i++) {
			if (params[i] instanceof File) {
				params[i]=new FileInputStream((File)params[i]);
			}
		}
		try {
			execSQL(dml, params);
		} finally {
			for (int i=0;i<params.length;i++) {
				if (params[i] instanceof InputStream ) {
					try {
						((InputStream)params[i]).close();
					} catch (IOException x){
					}
				} 
			}

		}
	}


	public InputStream getJarStream(String query, String schema, String name) throws SQLException {

		writeStartSQLReport( sqlSrcId, false,null, query);
		PreparedStatement st=null;
		ResultSet rs =null;
		Blob blob=null;
		try {
			st=con.prepareCall(query);
			LogMethod.info("set[1](jarSchema)=",schema);
			st.setString(1, schema);
			LogMethod.info("set[2](jar_id)=",name);
			st.setString(2, name);
			rs=st.executeQuery();
			if (rs!=null && rs.next()) {
				blob=rs.getBlob(1);
			} 
			writeEndSQLReport( sqlSrcId, null, false,false,null);
			if (blob==null) return null;
			LogMethod.info("Received jar blob data");
			return blob.getBinaryStream();
		}	catch (SQLException e) {
			writeEndSQLReport( sqlSrcId, null, false,false,e);
			rollback();
			throw new SQLException(e);
		} finally {
			safeClose(rs, st);
		}
	}

	public InputStream getJarStream(String schema, String name) throws SQLException {
		String query="select jar_data from sysibm.sysjarobjects j where j.jarschema=? and j.jar_id=?";
		return getJarStream(query, schema, name);
	}

	public static void safeClose(ResultSet rs,Statement st) {
		if (rs!=null) {
			try {
				rs.close();
			} catch (Exception x) {
			}
		}
		if (st !=null) {
			try {
				st.close();
			} catch (Exception x) {
			}
		}
	}
	public static void safeClose(Statement st) {
		if (st !=null) {
			try {
				st.close();
			} catch (Exception x) {
			}
		}
	}
	public static int getMinimalRowSetSize(int[] stmtRowSizes,int batchSize) {
		if (stmtRowSizes[0]<batchSize) { // see what's the highest sql number of rows statement
			return  stmtRowSizes[0];
		}
		for (int i=1;i<stmtRowSizes.length;i++) {
			if (stmtRowSizes[i-1]==batchSize) {
				return stmtRowSizes[i-1];
			} else if (stmtRowSizes[i-1]>batchSize && stmtRowSizes[i]<=batchSize) {
				return stmtRowSizes[i];
			}
		}
		return 1;
	}
 
	public static String formatResultSetWithNamesAndTypes(List<Object[]> rs, boolean vertical) {
		return InMemoryTable.formatResultSet(rs,true, true, vertical, false,true, -1, -1, null,null);
	}

	public void activateEvmon(String evmonName) throws SQLException {
		Boolean enabled=getEventMonitorState(evmonName);
		if (enabled==null) {
			throw new SQLException("Unknown event monitor:"+evmonName);
		}
		if (!enabled) {
			execSQLStmt("set event monitor "+evmonName+" state 1");
		}
	}

	public void deactivateEvmon(String evmonName) throws SQLException {
		Boolean enabled=getEventMonitorState(evmonName);
		if (enabled!=null && enabled) {
			execSQLStmt("set event monitor "+evmonName+" state 0");
		}
	}


	public int getDB2MaxBatchFromCurrentTransactionLog(double[][] maxBatchFromLogUtilization) throws SQLException {
		if (maxBatchFromLogUtilization==null) {
			LogMethod.warning(">>>> maxBatchFromLogUtilization==null");
			return 100;
		}
		double logUtil=queryDoubleObject("select log_utilization_percent from SYSIBMADM.MON_TRANSACTION_LOG_UTILIZATION fetch first 1 row only");		 
		for (int i=0;i<maxBatchFromLogUtilization.length;i++) {
			if (maxBatchFromLogUtilization[i]!=null) {
				if (logUtil <=maxBatchFromLogUtilization[i][0]) {
					return (int)maxBatchFromLogUtilization[i][1];
				}
			}
		}
		return 1;
	}
	public void truncateTable(SQLName tn,boolean reuseStorage) throws SQLException {
		String sql="TRUNCATE TABLE "+tn+(isDB2()?(reuseStorage?" REUSE STORAGE":"")+" IMMEDIATE":"");
		execSQLStmt(sql);
	}

	public int safeDeleteDB2(SQLName table,String condition,int maxBatch,Object...params) throws SQLException {
		if (maxBatch<=0) {
			maxBatch=100;
		} 
		String sql="DELETE FROM (select * from "+table+
		(IsEmptyMethod.isEmpty(condition)?"":" where "+condition)+
		" fetch first "+maxBatch+" rows only)";
		int rc=execSQL(sql,params);
		commit();
		return rc;
	}
	public static int getColumnSize(Object o,int maxColumnSize,int maxLinesPerColumn) {
		if (o==null) return maxColumnSize;
		if (o instanceof String && GetLinesMethod.containsLineEnds((String)o)) {
			o=GetLinesMethod.getLines((String)o, true);
		}
		if (o instanceof List) {
			int ln=0;
			int mcs=0;
			for (Object line:(List<?>)o){
				if (line==null) continue;
				mcs=Math.max(mcs,line.toString().length());
				ln++;
				if (maxLinesPerColumn>0 && ln >= maxLinesPerColumn) break;
			}
			return Math.min(mcs,maxColumnSize);
		} else
			return Math.min(maxColumnSize, o.toString().length());
	}

	public static Object loadObject(Object o,int maxColumnSize,int maxLinesPerColumn) {
		if (o == null) {
			return "__null__";
		}
		try {
			if (o instanceof Reader) {
				return ReadStreamToString.readStreamToStringList((Reader)o, maxLinesPerColumn);
			}
			if (o instanceof InputStream) {
				if (maxColumnSize>0) {
					byte[] buff=new byte[maxColumnSize];
					int len=((InputStream)o).read(buff);
					// an empty stream reports -1
					if (len<0) len=0;
					if (len<buff.length) {
						buff=Arrays.copyOfRange(buff, 0,len);
					}
					return "b64:"+BinaryToStringMethod.toBinaryText(64, buff);
				} else
				return "b64:"+BinaryToStringMethod.toBinaryText(64, ReadFileMethod.readFileBytes((InputStream)o));
			}
			else if (o instanceof byte[]) {
				return "b16:"+BinaryToStringMethod.toBinaryText(16, (byte[])o);				
			} 
			else if (o instanceof List) {
				return o;
			}
			else {
				return o.toString().trim();
			}
		} catch (Exception x) {
			return x.getMessage();
		}
	}
	static void print_row(Object[] data,String col_sep,int[] widths,String tab, PrintStream out) { 
		int maxLines=1;
		for (int i = 0; i < data.length; i++) {
			if (data[i]==null) continue;
			data[i]=data[i].toString();
			if (GetLinesMethod.containsLineEnds((String)data[i])) {
				List<String> lines=GetLinesMethod.getLines((String)data[i],true,widths[i]); 
				data[i]=lines;
				maxLines=Math.max(maxLines, lines.size());
			}
		}
		for (int j=0;j<maxLines;j++) {
			for (int i = 0; i < data.length; i++) {
				if (i > 0 && col_sep!=null) {
					out.print(col_sep);
				}
				if (data[i] instanceof List){
					if (j<((List<?>)data[i]).size()) {
						out.print(StringMethods.rfit((String) ((List<?>)data[i]).get(j), widths[i],tab));
					} else {
						out.print(StringMethods.rfit("", widths[i],tab));
					}
				} else 
					if (maxLines >1) {
						out.print(StringMethods.rfit(j==0?(String)data[i]:"", widths[i],tab));	
					} else {
						out.print(StringMethods.rfit((String)data[i], widths[i],tab));
					}
			}
			out.println();
		}
	}
	static void print_row(String sep, String col_sep, int[] widths,String tab, PrintStream out) {
		for (int i = 0; i < widths.length; i++) {
			out.print(StringMethods.rfit(StringMethods.repeat(sep, widths[i]), widths[i],tab));
			out.print(col_sep);
		}
		out.println();
	}

	String writeStartSQLReport( PrintStream _out,String sqlSrcId,String sql) {
 
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		PrintStream out =new PrintStream (bos);
		if (useXMLForSQLOutput) {
			out.println("<sql_exec ");
			if (sqlSrcId!=null) {
				out.print("  srcId=\"");
				out.print(sqlSrcId);
				out.println("\"");
			}
			out.print("  url=\"");
			out.print(getConnectionURL());
			out.println("\"");
			out.println(">");
			out.print("<sql>");
			out.print(sql);
			out.println("</sql>");
		} else {

			if (sqlSrcId!=null) {
				out.println("-- SRC_ID:"+(sqlSrcId==null?getConnectionURL():sqlSrcId));
			}
			out.println(sql);
			out.println(statementSeparator);
		}
		out.flush();
		LogMethod.warning("--SQL\n",bos.toString());
		if (_out!=null) _out.print(bos.toString());
		return bos.toString();
	}

	private long startExec;
	void writeStartSQLReport(String sqlSrcId,boolean ddl,String msg,String sql) {
		startExec=System.currentTimeMillis();
		if (LogMethod.isInfoLoggable()) {
			LogMethod.info("Exec SQL database:",getDatabase()," Statement:\n\n",sql,"\n");
		}
		if (traceSQLStatements) {
			if (sql.length()>256) {
				String x=sql.toLowerCase();
				if (x.trim().startsWith("insert")) {
					int idx=x.indexOf("values");
					if (idx >0) {
						sql=sql.substring(0,idx+100)+"...";
					}
				}
			}
			if (msg!=null) {
				sql=msg+sql;
			}
			PrintStream out=sqlTraceOut!=null?sqlTraceOut:
				uiSession!=null?uiSession.getUserOutputStream():null;
			writeStartSQLReport(out,sqlSrcId,sql);
		}
 
	}

	void writeEndSQLReport(PrintStream out,String sqlSrcId, long execTimeMS,String td,Exception x) {

		if (out!=null) {
			if (useXMLForSQLOutput) {
				out.print("<exec-outcome ");
				if (isReadOnly()){
					out.print("readonly=\"yes\" ");
				}
				out.print("outcome=\"");
				out.print(x==null?"success":"error");
				out.print("\"");
				out.print(" execTime=\"");
				out.print(td);
				out.print("\"");
				out.print(" execTimeMS=\"");
				out.print(execTimeMS);
				out.print("\"");
				out.print(" stmtID=\"");
				out.print(sqlSrcId);
				out.print("\"");
				if (x!=null) {
					out.println(">");
					out.println("<exception ");
					out.print(" msg=\"");
					out.print(x.getMessage());
					out.print("\"");
					out.println(">");
					out.println(XMLEscapeString.cdataWrap(GetStackTraceAsString.getStackTraceAsString(x)));
					out.println("</exception>");
					out.println("</exec-outcome>");
				} else {
					out.println("/>");
				}
				out.println("</sql_exec>");	 
			}
		else {
			out.println("-- "+(isReadOnly()?"Simulation ":"")+(x==null?"Success":"Error")+" exec time:"+td+
					(sqlSrcId==null?" url:"+getConnectionURL():" sqlId:"+sqlSrcId));
			if (x!=null){
				out.print("-- Error messge:");
				out.println(x.getMessage());
			}
		}
	}
 
			 
	}

} // end class DBAccess
