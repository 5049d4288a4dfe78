package com.ibm.rlt.jdbc;
import com.ibm.rlt.binaryObject.BinaryToStringMethod;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.crypto.CryptoException;
import com.ibm.rlt.crypto.MessageDigestMethod;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.sqlModel.SQLJDBCDatabaseTypeMappings;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.string.ReadFileMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.ui.IToText;
import com.ibm.rlt.worker.IWorker;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DBAccess extends SerializableBase
		implements IFileSystemProvider.IFileSystemProviderFactory {
	private int fetchSize;

	private boolean readOnly;

	private boolean traceSQLStatements;
	private PrintStream sqlTraceOut;
	private PrintStream sqlDDLOut;
	private boolean useXMLForSQLOutput;
	
	private String statementSeparator = "@";
	
	private long startExec;
	
	private String sqlSrcId;


	private IAppHumanInterface.IProcessUserInterface uiSession;

	
	private SQLJDBCDatabaseTypeMappings jdbcTypeMappings=null;

	private IWorker currentWorker;
	void writeEndSQLReport(String sqlSrcId, String sql,
			boolean ddl, boolean ignoreException, Exception x) {
		long endExec = System.currentTimeMillis();
		long execTimeMS = endExec - startExec;
		String td = TimeDeltaToString.timeDeltaToStringMS(startExec, endExec);
		Object xx=x;
		if(ignoreException)
		 xx=x.getMessage();
		if (LogMethod.isInfoLoggable()) {
			if (x != null)
				LogMethod.info("Error Exec SQL time:", td, sql == null ? "" : "SQL:" + sql, xx);
			else
				LogMethod.info("Success Exec SQL time:", td);
		}
		if (traceSQLStatements) {
			PrintStream out = sqlTraceOut != null ? sqlTraceOut : (uiSession!=null?uiSession.getUserOutputStream():null);
			if (out != null)
				writeEndSQLReport(out, sqlSrcId, execTimeMS, td, ignoreException?null:x);
			else {
				PrintStream dout = sqlDDLOut != null ? sqlDDLOut : (uiSession!=null?uiSession.getUserOutputStream():null);
				if (dout != null && out != dout)
					writeEndSQLReport(dout, sqlSrcId, execTimeMS, td, ignoreException?null:x);
			}
		}
	}

	@Override
	public void init() throws ISerializable.InitException {
		try {
			ensureConnectionProperties();
		} catch (SQLException e) {
			throw new ISerializable.InitException(e);
		}
	}


	@UIAttr(UUID = "26752968-b549-40b9-b621-853843f19e94", paramNames = "alias,sql,out,maxBatchRows,hashAlgorithm,hashProvider,_ui")
	public static void computeQueryHashSet(String alias,
			String sql,
			File out, int maxBatchRows,
			String hashAlgorithm,
			String hashProvider,
			IAppHumanInterface.IProcessUserInterface _ui)
			throws SQLException, IOException, IToText.TransformerException, ISerializable.InitException {
		long start = System.currentTimeMillis();
		CSVWriter csv = null;
		DBAccess dba = new DBAccess(alias);
		dba.setUiSession(_ui);
		
		File f=new File(sql);
		if(f.exists())
			 sql=ReadStreamToString.readFileToString(f);
		else if(sql.equals("-"))
			sql=ReadStreamToString.readStreamToString(System.in);
		
		List<Object[]> rows = dba.getComputeDataHashSet(dba.getDatabaseConnection(), sql,hashAlgorithm,hashProvider,maxBatchRows);

		OutputStream dout =_ui.getUserOutputStream();
		if (out != null) {
			MakeDirsMethod.makeDirsForFile(out);
			csv = new CSVWriter(out, (String[]) rows.get(0), (String[]) rows.get(1));
		} else {
			csv = new CSVWriter(dout, (String[]) rows.get(0), (String[]) rows.get(1), false);
		}
		for (int i = 2; i < rows.size(); i++)
			csv.writeRow(rows.get(i));
		csv.close();
		_ui.getUserOutputStream().println("Total exec time:"+TimeDeltaToString.timeDeltaToStringMS(start, System.currentTimeMillis()));
	}


	public List<Object[]> getComputeDataHashSet( Connection con,
			String sql,
			String hashAlgorithm,
			String provider,
			int maxBatchRows,
			Object... params) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		writeStartSQLReport(sqlSrcId, false, "Compute data rowset digest", sql);
		long rowCount = 0;
		long lastChecktime = System.currentTimeMillis();
		long checkInterval = 10000;

		try {
			PreparedStatement st = con.prepareStatement(sql);
			ResultSet rs = null;

			if (params.length > 0)
				prepareStatementParams(st, false, params);

			rs = st.executeQuery();

			if (rs == null)
				return null;
			ResultSetMetaData rm = rs.getMetaData();
			int cc = rm.getColumnCount();
			int cri=0;
			MessageDigest []drow=null;
			String []row=new String[cc];
			String sa[]= new String[cc];
			for (int i = 0; i < row.length; i++)
				sa[i] =  rm.getColumnName(i + 1);
			rows.add(sa);
			sa = new String[cc];
			for (int i = 0; i < row.length; i++)
				sa[i] = getFullColumnType(i + 1, rm);
			rows.add(sa);
			
			
			while (rs.next()) {
				row=new String[cc];
				rowCount++;
				if (System.currentTimeMillis() - lastChecktime > checkInterval) {
					lastChecktime = System.currentTimeMillis();
					LogMethod.info("Rows processed:", rowCount);
					if (this.getUiSession() != null)
						this.getUiSession().getUserOutputStream().println("Rows processed:" + rowCount);

				}

				// a new batch starts: fresh per-column digests, first row of the batch kept as sample
				if(cri==0) {
					drow=new MessageDigest[cc];
					for(int i=0;i<drow.length;i++)
						drow[i] = MessageDigestMethod.getBestAvailableMeaasgeDigestInstance(provider);
					rows.add(row);
				}
				
				for (int i = 0; i < cc; i++) {
					Object o=rs.getObject(i + 1);
					if (o instanceof Clob || o instanceof Blob || o instanceof InputStream)
						row[i] = "__LOB__";
					else
						row[i] = rs.getString(i + 1);
					try {
						MessageDigestMethod.updateDigests(  o,32768, drow[i]);
					} catch (IToText.TransformerException e) {
						throw new SQLException(e);
					}	
				}
				
				
				if(cri>maxBatchRows) {
					cri=0;
					sa=new String[cc];
					for(int i=0;i<row.length;i++)
						 sa[i]=BinaryToStringMethod.base64Encode(drow[i].digest());
					rows.add(sa);
					rows.add(row);
				}	else
					cri++;
			}
			if(row!=null && cri>0) {
				sa=new String[cc];
				for(int i=0;i<row.length;i++)
					 sa[i]=BinaryToStringMethod.base64Encode(drow[i].digest());
				rows.add(sa);
				rows.add(row);
			}
				
		} catch (Exception e) {
			writeEndSQLReport(sqlSrcId, null, false, false, e);
			if (e instanceof SQLException)
				throw (SQLException) e;
			throw new SQLException(e);
		}
		for(int i=0;i<rows.size();i++) {
			Object[] row=rows.get(i);
			if(row instanceof MessageDigest[])	{
				String sr[]=new String[row.length];
				for(int j=0;j<row.length;j++)
					sr[j]=BinaryToStringMethod.base64Encode(((MessageDigest)(row[j])).digest());
				rows.set(i, sr);
			}
		}
		writeEndSQLReport(sqlSrcId, null, false, false, null);
		return rows;

	}

	public long exportQueryToCSV(OutputStream destination, String query, boolean columns, boolean types)
			throws SQLException, IOException {

		return ExportTableToCSVMethod.exportQueryToCSV(this.getDatabaseConnection(), query,
				new PrintStream(destination), columns, types, null);

	}

	public int getFetchSize() {
		return fetchSize;
	}
	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}
	public PrintStream getSqlTraceOut() {
		return sqlTraceOut;
	}
	public void setSqlTraceOut(PrintStream sqlTraceOut) {
		this.sqlTraceOut = sqlTraceOut;
	}
	public boolean isUseXMLForSQLOutput() {
		return useXMLForSQLOutput;
	}
	public void setUseXMLForSQLOutput(boolean useXMLForSQLOutput) {
		this.useXMLForSQLOutput = useXMLForSQLOutput;
	}
	public String getStatementSeparator() {
		return statementSeparator;
	}
	public void setStatementSeparator(String statementSeparator) {
		this.statementSeparator = statementSeparator;
	}
	public Boolean getReadOnly() {
		return readOnly;
	}
	public void setReadOnly(Boolean readOnly) {
		this.readOnly = readOnly;
	}
	public PrintStream getSqlDDLOut() {
		return sqlDDLOut;
	}
	public void setSqlDDLOut(PrintStream sqlDDLOut) {
		this.sqlDDLOut = sqlDDLOut;
	}



	public boolean isTraceSQLStatements() {
		return traceSQLStatements;
	}

	public void setTraceSQLStatements(boolean traceSQLStatements) {
		this.traceSQLStatements = traceSQLStatements;
	}

	public String getSqlSrcId() {
		return sqlSrcId;
	}

	public void setSqlSrcId(String sqlSrcId) {
		this.sqlSrcId = sqlSrcId;
	}

	@Override
	public String toString() {
		return "DBAccess(\"" + getDatabase() + "\")" + "[conStr=" + getConnectionURL() + "]";
	}


	public SQLJDBCDatabaseTypeMappings getJdbcTypeMappings() {
		return jdbcTypeMappings;
	}

	public void setJdbcTypeMappings(SQLJDBCDatabaseTypeMappings jdbcTypeMappings) {
		this.jdbcTypeMappings = jdbcTypeMappings;
	}

	public long getStartExec() {
		return startExec;
	}


	public IWorker getCurrentWorker() {
		return currentWorker;
	}

	public void setCurrentWorker(IWorker currentWorker) {
		this.currentWorker = currentWorker;
	}


	/**
	 * Try to decide is this server/client have common filesystem access
	 */
	public boolean isCommonAccessiblePath(File localPath, File serverPath) {
		if(serverPath==null)
			serverPath=localPath;
		String msg = UUID.randomUUID().toString();
		try {
			writeServerSideTextFile(serverPath, msg);
			if (localPath.exists() && ReadFileMethod.readFile(localPath).trim().equals(msg))
				return true;
		} catch (Exception x) {
			LogMethod.warning(x);
		}

		return false;
	}

	public void writeServerSideTextFile(File path, String message) throws SQLException {
		File dir = path.getAbsoluteFile().getParentFile();
		String dirName;
		try {
			dirName = StringMethods.getHexString(MessageDigestMethod.md5MessageDigest(dir.getAbsolutePath().getBytes()));
		} catch (CryptoException e) {
			throw new SQLException(e);
		}
		String name = path.getName();
		execSQL("begin  " + System.lineSeparator() + "declare fd sysibmadm.file_type;  " + System.lineSeparator()
				+ " declare dir_name varchar(128);  " + System.lineSeparator() + " declare dir_path varchar(1024);"
				+ System.lineSeparator() + " declare file_name varchar(128);" + System.lineSeparator()
				+ " declare file_data varchar(1024);" + System.lineSeparator() + " set dir_name=?;"
				+ System.lineSeparator() + " set dir_path=?;" + System.lineSeparator() + " set file_name=?;"
				+ System.lineSeparator() + " set file_data=?;" + System.lineSeparator()
				+ " call SYSIBMADM.CREATE_OR_REPLACE_DIRECTORY(dir_name,dir_path);" + System.lineSeparator()
				+ " set fd=sysibmadm.fopen(dir_name,'','',1024);" + System.lineSeparator()
				+ " call sysibmadm.put(fd,file_data);" + System.lineSeparator() + " call sysibmadm.fflush(fd);"
				+ " call sysibmadm.fclose(fd);" + System.lineSeparator()
				+ " call sysibmadm.drop_directory(dir_name);" + System.lineSeparator() + "end", dirName,
				path.getAbsolutePath(), name, "test text");
	}

	public String readServerSideTextFile(File path) throws SQLException {
		return null;
		
	}

	public void copyStreamToServerSideFile( File dest,
			InputStream ins) throws SQLException, IOException {

	}

	public void copyStreamFromServerSideFile(File dest,
			OutputStream out) throws SQLException, IOException {

	}


	@UIAttr(UUID = "0aee6332-6546-44df-a625-86bd2dfb64dd", paramNames = "alias,srcTable,dstTable,replace,simulate,_ui")
	public static void tableLoadFromTable(
			String alias, String srcTable, String dstTable,
			boolean replace,
			boolean simulate,
			IAppHumanInterface.IProcessUserInterface _ui) throws SQLException {
		DBAccess dba = new DBAccess(alias);
		dba.setReadOnly(simulate);
		dba.setUiSession(_ui);
		dba.setTraceSQLStatements(true);
		SQLName src = new SQLName(srcTable);
		SQLName dst = new SQLName(dstTable);
		if(dba.isDB2()) {
				src.normalize();
				dst.normalize();
		}

		try {
			String sql = ("call admin_cmd('load from (select * from " + src + ") OF CURSOR "
					+ (replace ? "REPLACE" : "INSERT") + " INTO " + dst + "')");
			if (simulate) {
				_ui.getUserOutputStream().println(sql);
				_ui.getUserOutputStream().println("Simulate mode, no exec...");
			} else {
				long start = System.currentTimeMillis();
				dba.execSQLStmt(sql);
				_ui.getUserOutputStream()
						.println("Total exec time:" + TimeDeltaToString.timeDeltaToStringMS(start, System.currentTimeMillis()));
			}
		} finally {
			if (dba != null)
				dba.close();
		}

	}

	public Double getDB2TableSizeInfo(SQLName table) throws SQLException {
		String sql= "SELECT double(\n"+
				"  case when t.NPAGES < 0 then 0 else t.NPAGES end +\n"+
				"  case when t.FPAGES < 0 then 0 else t.FPAGES end +\n"+
				"  case when t.MPAGES < 0 then 0 else t.MPAGES end\n"+
				" )*ts.pagesize/1024.0/1024.0/1024.0 size_gb \n"+
				" FROM SYSCAT.TABLES t,syscat.tablespaces ts \n"+
				" WHERE t.tbspaceid=ts.tbspaceid\n"+
				" and TABSCHEMA = ?\n"+
				"  and tabname= ?\n"+
				"  with ur";
		
		
		return (Double) queryObject(sql,table.getSchemaName(),table.getName());
	}
	
	public Double getDB2SchemaSizeInfo(String schema) throws SQLException {
		String sql= "SELECT sum(double(\n"+
				"  case when t.NPAGES < 0 then 0 else t.NPAGES end +\n"+
				"  case when t.FPAGES < 0 then 0 else t.FPAGES end +\n"+
				"  case when t.MPAGES < 0 then 0 else t.MPAGES end\n"+
				" )*ts.pagesize/1024.0/1024.0/1024.0) size_gb \n"+
				" FROM SYSCAT.TABLES t,syscat.tablespaces ts \n"+
				" WHERE t.tbspaceid=ts.tbspaceid\n"+
				" and TABSCHEMA = ?\n"+
				" with ur";
		
		return (Double) queryObject(sql,schema);
	}

	
	public Double getDB2TableSetSizeInfo(SQLName table) throws SQLException {
		String sql= "SELECT sum(double(\n"+
				"  case when t.NPAGES < 0 then 0 else t.NPAGES end +\n"+
				"  case when t.FPAGES < 0 then 0 else t.FPAGES end +\n"+
				"  case when t.MPAGES < 0 then 0 else t.MPAGES end\n"+
				" )*ts.pagesize/1024.0/1024.0/1024.0) size_gb \n"+
				" FROM SYSCAT.TABLES t,syscat.tablespaces ts \n"+
				" WHERE t.tbspaceid=ts.tbspaceid\n"+
				"  and TABSCHEMA like ?\n and tabname like ?\n"+
				"  with ur";
		
		
		return (Double) queryObject(sql,table.getSchemaName(),table.getName());
	}

	
	
	@UIAttr(UUID = "396d4436-67e9-4a43-9e75-ada62fdd37c7", paramNames = "dbAlias,name,maxrows,outputFormat,vertical,_ui")
	public static void  getTableSampleData(String dbAlias,
			String name,	int maxrows,String outputFormat,boolean vertical,
			IAppHumanInterface.IProcessUserInterface _ui) throws Exception {
		DBAccess dba=new DBAccess(dbAlias);
		try {
			executeSQLToFormatedTextUI(dba,
					"select * from "+name+" fetch first "+maxrows+" rows only for read only with ur",
					null,
					1,
					0l, 
					outputFormat,null,
					vertical,
					_ui);
		} finally {
			CloseDBAccessMethod.close(dba);
		}
	}
	
	@UIAttr(UUID = "4e598306-410e-4118-9c8a-a48874aafd5d", paramNames = "dbAlias,name,exact")
	public static  long getTableRowCount(String dbAlias,
			String name,
			boolean exact)  throws SQLException{
		DBAccess dba=new DBAccess(dbAlias);
		try {
			return dba.getTableRowCount(new SQLName(name), exact);
		} finally {
			CloseDBAccessMethod.close(dba);
		}
	}
	

}
