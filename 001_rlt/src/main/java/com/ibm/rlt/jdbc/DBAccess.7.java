package com.ibm.rlt.jdbc;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.fileMethods.GetUniqueTimestampFilenameMarker;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.java.SleepMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.sql.source.CSVEncodedFileName;
import com.ibm.rlt.sql.source.SplitSQL;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.string.JoinItemsMethod;
import com.ibm.rlt.string.ReadFileMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.TimeDeltaToString;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DBAccess extends SerializableBase  implements IFileSystemProvider.IFileSystemProviderFactory
{
	
	/**
	* Generate a partition where clause for each detected page length data partition
	* The column to use for ORDER BY should be provided. The cols parameter may
	* limit the projection to include only a subset of the columns in the source/target
	* table.
	*/
	public List<String> generateTablePartitionQueriesByRowsAndPKs(final String table_name,
			       long tableRowCount,
			       String[] cols,
			       String[] pkey,
			       String[][] partitionDefinitions,
			       final int maxRowsInBatch,
			       int maxSourceCount,
				   final long maxRowsPerSource,
			       final boolean excludeGenerated,
			       final boolean order,String sqlAppend
			       ) throws SQLException
	{
		SQLName tn = new SQLName(table_name);
		if(getJDBCDatabaseId().equals("access")) maxSourceCount=1;
		if (LogMethod.isInfoLoggable())
		{
			LogMethod.info("Start generating partition SQL for table:",
				tn,
				" from database:",getDatabase(),
				" considering max sources:",maxSourceCount, 
				" max rows in a bach:", maxRowsInBatch,
				" and exclude genrated columns:",excludeGenerated);
		}
		
		String jdbc_id = getJDBCDatabaseId();
		List<String> sqls = new ArrayList<String>();
		int sqln = 0;
		if (tableRowCount<0)
		{
			tableRowCount = getTableRowCount(tn.toString(),true);
		}
		if (LogMethod.isInfoLoggable())
		{
			LogMethod.info("Detected source table:",tn,
				" rowcount:",tableRowCount);
		}
		
		int nsrc = maxSourceCount;
		long mrc = (tableRowCount / nsrc);
		while ((nsrc > 1) && mrc < maxRowsInBatch)
		{
			nsrc--;
			mrc = (tableRowCount / nsrc);
		}

		if (pkey == null) pkey = getPrimaryKey(tn.toString());
		
		if (pkey != null && pkey.length > 1)
		{
			LogMethod.warning("Composed primary key not supported yet for dynamic partitioning!");
			pkey = null;
		}

		// Used to accumulate information about the computations
		StringBuilder sb = null;
		if (LogMethod.isInfoLoggable())
		{
			LogMethod.info("Computed number of sources:", nsrc);
			sb = new StringBuilder();
			sb.append(System.lineSeparator());
			sb.append("-------------------------------------------------");
			sb.append(System.lineSeparator());
			sb.append("End generating partition SQL for table:");
			sb.append(tn);
			sb.append(" from database:");
			sb.append(getDatabase());
			sb.append(System.lineSeparator());
		}
		
		// Multiple sources: one query per partition
		if (nsrc > 1)
		{
			// if there is no column list then we need to generate it based on meta data
			if (cols == null) cols = getTableColumns(null,tn.toString(),excludeGenerated);
			
			// No custom user partitions defined?	
			if (partitionDefinitions == null) 
			{
				partitionDefinitions = 
					generateTablePartitions(table_name,tableRowCount,pkey,maxRowsInBatch,
								maxSourceCount,
								maxRowsPerSource);
			}

			String sql_head = "select " + ((cols != null) ? JoinItemsMethod.joinItems(",",cols) : "*");
			if (partitionDefinitions == null)
			{
				if (jdbc_id.equals("oracle"))
				{
					sql_head += " from (select row_number() over (order by "+
					((pkey!=null && pkey.length > 0) ? JoinItemsMethod.joinItems(",",pkey) : cols[0]) +") rn,T.* from "+tn+" T) where rn ";
				}
				else
				{
					sql_head += " from table(select row_number() over (" + 
					((pkey!=null && pkey.length > 0) ? ("order by "+JoinItemsMethod.joinItems(",",pkey)) : "")+
						") rn,T.* from "+tn+" T) where rn ";
				}
				
				String sql;
				long b_from = 1;
				long b_to = 1;
				while (b_to <= tableRowCount)
				{
					b_to = b_from + mrc;
					sql = sql_head + "between "+b_from+" and "+(b_to-1);
					b_from = b_to;
					if (isDB2()) sql +=  " for read only ";
					if (sqlAppend!=null) sql += sqlAppend;
					sqls.add(sql);
				}
			}
			else
			{
				sql_head += " from "+tn+" where ";
				
				String sql = sql_head + pkey[0] + " <= '"+partitionDefinitions[0][0]+"'";
                if (isDB2()) sql += " for read only ";
                if (sqlAppend!=null) sql += sqlAppend;
				sqls.add(sql);
				for(int i = 0; i < partitionDefinitions.length - 1; i++)
				{
					sql = sql_head + pkey[0] + " > '"+partitionDefinitions[i][0]+"' and "+
						pkey[0]+" <= '"+partitionDefinitions[i+1][0]+"' ";
					if (isDB2()) sql += " for read only ";
					if (sqlAppend!=null) sql += sqlAppend;
					sqls.add(sql);
				}
				sql = sql_head + pkey[0] + " > '"+partitionDefinitions[partitionDefinitions.length - 1][0]+"'";
                if (isDB2()) sql += " for read only ";
                if (sqlAppend!=null) sql += sqlAppend;
				sqls.add(sql);
			}
		}
		else
		{
			String sql = "select * from "+tn+' ';
			if (order && pkey != null && !IsEmptyMethod.isEmptyObject(pkey))
			{
				sql += " order by "+JoinArrayToStringMethod.joinArrayToString(",", pkey);
			}
            if (isDB2()) sql += " for read only ";
            if (sqlAppend!=null) sql += sqlAppend;
			sqls.add(sql);
			if (LogMethod.isInfoLoggable())
			{
				LogMethod.info("Table rowCount=",tableRowCount,
					" < sourceMaxRows=",mrc," Considering a single source for table:",tn);
			}
		}

		if (LogMethod.isInfoLoggable())
		{
			
			sqln = 1;
			for(String s:sqls)
			{
				sb.append("SQL[");sb.append(sqln);sb.append("]=");
				sb.append(s);sb.append(System.lineSeparator());
				sqln++;
			}
			
			sb.append("-------------------------------------------------");sb.append(System.lineSeparator());
			LogMethod.info(sb.toString());
		}
		return sqls;
	}

	@UIAttr(UUID="74000f8f-9c54-4077-9063-1b564f9e7015",
		paramNames="name,secure,nameOnly,active,_ui")
	public static void printAllKnownDatabaseAliases(final String name,final boolean secure,
		boolean nameOnly,
		boolean active,
		IAppHumanInterface.IProcessUserInterface _ui
		) throws IOException,SQLException
	{
		if (name != null)
		{
			printDatabaseAlias(name,secure,_ui);
		}
		else
		{
			printAllKnownDatabaseAliases(_ui.getUserOutputStream(),secure,nameOnly,active,_ui);
		}
	}
	
	@UIAttr(UUID="99f70e46-aaf5-476d-8297-8d073bbe8cf2",
		paramNames="name")
	public static String setDefaultDatabaseAlias(final String name) throws IOException
	{
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		
		if (name==null)
		{
			return env.getProperty("database");
		}
		else
		{
			env.setProperty("database", name);
			env.saveProperties();
			return name;
		}
	}
	
	@UIAttr(
		UUID="0d681eef-0c43-4205-848f-b55211f27ac5",
		paramNames="alias,host,dbType,user,password,port,force,encrypt,attrs,_ui")
	public static void createDatabaseAlias(final String alias,
		final String host,
		final String dbType,
		String user,
		String password,
		int port,
		boolean force,
		boolean encrypt,
		String attrs,
		IAppHumanInterface.IProcessUserInterface _ui
		)
		throws IOException,SQLException,IAppHumanInterface.UserQueryException
	{
		PrintStream out = (_ui == null) ? null : _ui.getUserOutputStream();
		
		RLTEnv env = RLTEnv.getRLTEnvInstance();	
		String key = alias+".connection.url";
		if (env.containsKey(key) && (!force))
		{
			out.println("The alias exists (use force=true to overwrite)");
			return;
		}
		
		if (user == null) user = System.getProperty("user.name");
		
		if (password == null)
		{
			password = _ui.queryUserPassword("Password for ssh account on host:"+host,user);
		}
		
		String url = "jdbc:"+dbType+"://"+host;		
		if (port != 22) url += ":"+port;
		if (attrs != null) url += ("?"+attrs);
		
		env.setProperty(alias+".connection.url", url);		
		env.setProperty(alias+".connection.user", user);
		if (encrypt)
		{
			env.setEncryptedProperty(alias+".connection.password", password);
		}
		else
		{
			env.setProperty(alias+".connection.password", password);
		}
		env.saveProperties();		
	}
	
	
	@UIAttr(UUID="c3794886-a4d3-4098-b817-ce11e75d5b9f",
		paramNames="name,password,_ui")
	public static void printDatabaseAlias(String name,
		boolean secure,
		IAppHumanInterface.IProcessUserInterface _ui) throws IOException,SQLException
	{
		PrintStream out = _ui.getUserOutputStream();
		List<String> keys = new ArrayList<String>();
		String prep = name+".connection.";
		
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		
		Iterator it = env.keySet().iterator();
		while (it.hasNext())
		{
			String key = (String) it.next();
			if (key.startsWith(prep)) keys.add(key);
		}
		
		Collections.sort(keys);
		for (String key:keys)
		{
			out.print(key);
			out.print('=');
			if (secure) 
			{
				
				if (env.isEncryptedProperty(key)) 
				{
					out.println(env.getRawProperty(key));
				}
				else
				{
					if (key.endsWith(".password"))
					{
						out.println("<masked-password-value>");
					}
					else
					{
						out.println(env.getProperty(key));	
					}
				}
			}
			else
			{
				out.println(env.getProperty(key));
			}
		}
	}
	
	
	@UIAttr(UUID="85b558bf-f183-4793-a2ec-42cafff6d810",
		paramNames="dbname")
	public static String[] getAllSchemas(String dbname) throws SQLException
	{
		DBAccess dba = new DBAccess(dbname);
		try
		{
			String[] names = dba.getSchemas();
			Arrays.sort(names);
			return names;
		}
		finally
		{
			dba.close();
		}
		
	}
	
	@UIAttr(UUID="4fe05a20-2be7-4c6f-8ea5-c5ab6d46b346",
		paramNames="dbname,filter,objectType",
		name="db_list_tables")
	public static String[] getAllTables(String dbname,String filter,String objectType) throws SQLException
	{
		DBAccess dba = new DBAccess(dbname);
		try
		{
			String[] names = dba.getTables(null,null, objectType, filter);
			Arrays.sort(names);
			return names;
		}
		finally
		{
			dba.close();
		}
	}
	
	
	@UIAttr(UUID="8c422f29-0f06-48d5-b997-d771a7826553",
		paramNames="dbname,sql,delim,repeat,execTimeIntervalMS,outputFormat,outputLocation,vertical,_ui",
		name="db_query")
	public static void executeSQLToFormatedTextUI(String dbname,
		String sql,String delim,
		int repeat,
		long execTimeIntervalMS,
		String outputFormat,
		File outputLocation,
		boolean vertical,
		IAppHumanInterface.IProcessUserInterface _ui)
		throws Exception
	{
		if (dbname != null && dbname.equalsIgnoreCase("-")) dbname = null;
		
		DBAccess dba = new DBAccess(dbname);
		try
		{
			executeSQLToFormatedTextUI(dba,sql,delim,
				repeat,
				execTimeIntervalMS,
				outputFormat,
				outputLocation,
				vertical,
				_ui);
		}
		finally
		{
			dba.close();
		}	
	}

	public static void executeSQLToFormatedTextUI(final DBAccess dba,
		final String sql,
		final String delim,
		int repeat,
		final long execTimeIntervalMS, // Minimum time per execution; shorter runs are padded by sleeping
		final String outputFormat,
		final File outputLocation,
		final boolean vertical,
		final IAppHumanInterface.IProcessUserInterface _ui,
		final Object... params
		)
		throws Exception
	{
		if (repeat <= 0) repeat = Integer.MAX_VALUE;

		Exception exception = null;
		PrintStream err = (_ui==null) ? System.err : _ui.getUserErrorStream();
		PrintStream out = (_ui==null) ? System.out: _ui.getUserOutputStream();
		long start;
		for (int i = 0; i < repeat; i++)
		{
			start = System.currentTimeMillis();
			try
			{				
				dba.executeSQLToFormatedText(sql,delim,outputFormat,vertical,
					outputLocation,
					out,err,(_ui==null) ? System.in : _ui.getUserInputStream(),params);
			}
			catch (SQLException e)
			{
				LogMethod.warning("SQLExcaption:",e);
				if (e.getMessage().indexOf("communication error") > 0)
				{
					LogMethod.warning("Reseting database connection");
					dba.close();
				}
				exception = e;
			}
			if (repeat > 1)
			{	
				long delta = (System.currentTimeMillis() - start);
				if (delta < execTimeIntervalMS) SleepMethod.sleep(execTimeIntervalMS - delta);
			}
		}
		if (exception != null) throw exception;
	}
	
	@UIAttr(UUID="d1a07f1e-1529-4566-89e3-a3a046157cf6",
		paramNames="dbname,sql,delimiter,outputFormat,outputLocation,execReport,autocommit,continueAfterErrors,simulate,_ui",		
		name="db_sql_exec")
	public static void executeSQLStmtUI(String dbname,
		String sql,
		String delimiter,
		String outputFormat,
		File outputLocation,
		File outputReport,
		boolean autocommit,		
		boolean continueAfterErrors,
		boolean simulate,
		IAppHumanInterface.IProcessUserInterface _ui)		
		throws Exception
	{		
		DBAccess dba = new DBAccess(dbname);
		dba.setReadOnly(simulate);
		dba.setAutocommit(autocommit);
		try
		{
			executeSQLStmtUI(dba,sql,
				delimiter,
				outputFormat,
				outputLocation,
				outputReport,
				continueAfterErrors,
				_ui);
		}
		finally
		{
			dba.close();
		}	
	}
	
	
	
	public static void executeSQLStmtUI(final DBAccess dba,
		String sql,String delimiter,
		String outputFormat,
		File outputLocation,
		File outputReport,
		boolean continueAfterErrors,
		IAppHumanInterface.IProcessUserInterface _ui)		
		throws Exception
	{
		CSVWriter csvReport = null;		
		int count = 0;
		int errcount = 0;
		long total_sql_exec_time = 0;
		
		PrintStream sqltraceOut = null;		
		String sqlIdRoot = "SQL";
		File sqlfile = null;
		sql = ((sql!=null) ? sql.trim() : null);
		
		if (sql==null || sql.equals("-"))
		{
			sql = ReadStreamToString.readStreamToString(_ui.getUserInputStream());
		}
		else
		{
			sqlfile = new File(sql);
			if (sqlfile.exists())
			{
				sql = ReadFileMethod.readFile(sqlfile);
			}
			else
			{
				sqlfile = null;
			}
		}
		
		if (IsEmptyMethod.isEmpty(sql)) throw new SQLException("An SQL statement must be provided!");
		
		if (outputFormat==null && outputReport != null) outputFormat = "csv";
		if (outputReport != null)
		{
			if (outputReport.getName().equalsIgnoreCase("-"))
			{
				if (sqlfile != null)
				{
					outputReport =
						new File(sqlfile.getParentFile(),
						sqlfile.getName().replace(".sql", ".xml"));
				}
				else
				{
					outputReport = new File("rlt_sql_exec.xml");
				}
			}
			
			String ts = GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker();
			String nameParts[] = outputReport.getName().split("\\.");
			if (nameParts.length > 1)
			{
				sqlIdRoot = JoinArrayToStringMethod.joinArrayToString(".",
					Arrays.copyOf(nameParts,nameParts.length-1));
			}
			else
			{
				sqlIdRoot = outputReport.getName();
			}
			sqlIdRoot += ("."+ts);
			outputReport = new File(outputReport.getParentFile(),
				sqlIdRoot+	(nameParts.length > 1 ? ("."+nameParts[nameParts.length-1]) : ""));
		}
				
		dba.setTraceSQLStatements(true);
		
		if (outputReport != null)
		{
			CSVEncodedFileName csvName = new CSVEncodedFileName();
			csvName.setName(outputReport.getName().replace(".xml", ""));

			csvReport = new CSVWriter(csvName,
				new String[]{"StatementId","ExecStatus","ExecTimeMS","SQLExecTimeMS"},null);
				
			sqltraceOut = new PrintStream(outputReport);
			dba.setUseXMLForSQLOutput(outputReport.getName().endsWith(".xml"));
			if (dba.isUseXMLForSQLOutput()) sqltraceOut.println("<sql-trace>");
			dba.setSqlTraceOut(sqltraceOut);
		}
		
		try
		{
			long start = System.currentTimeMillis();
			
			String stmts[] = SplitSQL.splitSQL(delimiter,sql);
		
			LogMethod.warning("UI:Start executing max:"+stmts.length+" SQL statements");
			for(String stmt:stmts)
			{
				if (isEmptySQL(stmt)) continue;
				int retry_cnt = 0;
				long exectime;
				while(true)
				{
					long stmtExecStart = System.currentTimeMillis();
					try
					{						
						dba.setSqlSrcId(sqlIdRoot+"."+count);
						if (isDDLDMLSQLStatement(stmt))
						{
							dba.execSQLStmt(stmt);
						}
						else
						{
							dba.executeSQLToFormatedText(stmt,delimiter,outputFormat,false,
							outputLocation,
							(_ui==null) ? System.out : _ui.getUserOutputStream(),
							(_ui==null) ? System.err : _ui.getUserErrorStream(),
							(_ui==null) ? System.in : _ui.getUserInputStream());
						}
						exectime = System.currentTimeMillis() - stmtExecStart;
						total_sql_exec_time += exectime;
						count++;
						if (csvReport!= null)
						{
							csvReport.writeRow(dba.getSqlSrcId(),"success",exectime+"",dba.getLastExecTotalTimeMS()+"");
						}
						break;
					}
					catch (SQLException e)
					{
						if (!continueAfterErrors) 
						{
							if (csvReport!= null)
							{
								exectime = System.currentTimeMillis() - stmtExecStart;
								csvReport.writeRow(dba.getSqlSrcId(),"error",exectime+"",dba.getLastExecTotalTimeMS()+"");
							}
							throw e;
						}
						// stop once the retry limit for this error is reached
						if (retry_cnt >= dba.getMaxRetryCount(e))
						{
							errcount++;
							if (csvReport!= null)
							{
								exectime = System.currentTimeMillis() - stmtExecStart;
								if (csvReport!= null)
								{
									csvReport.writeRow(dba.getSqlSrcId(),"error",exectime+"",dba.getLastExecTotalTimeMS()+"");
								}
							}
							break; // no more retries
						}
						LogMethod.warning("Retrying SQL:",stmt," due to error:",e.getMessage()," retry count:",retry_cnt);
						retry_cnt++;
					}
				}
			}
			long end = System.currentTimeMillis();
			if (_ui!=null)
			{
				_ui.getUserOutputStream().println("Successfully Executed Total of "+
					count+" statements in "+TimeDeltaToString.timeDeltaToStringMS(start,end)+
					" Error Count:"+errcount);
			
				if (outputReport != null) _ui.getUserOutputStream().println("Results are in:"+outputReport);
			}
		}
		finally
		{
			if (sqltraceOut != null)
			{
				if (dba.isUseXMLForSQLOutput())
				{
					sqltraceOut.print("<exec-totals stmtCount=\"");
					sqltraceOut.print(count);
					sqltraceOut.print("\" errCount=\"");
					sqltraceOut.print(errcount);
					sqltraceOut.print("\" execTimeMS=\"");
					sqltraceOut.print(total_sql_exec_time);
					sqltraceOut.print("\" execTime=\"");
					sqltraceOut.print(TimeDeltaToString.timeDeltaToStringMS(total_sql_exec_time));
					sqltraceOut.println("\" />");
					sqltraceOut.println("</sql-trace>");
				}
				sqltraceOut.close();
			}
			if (csvReport != null)
			{
				csvReport.flush();				
				csvReport.close();
			}
		}
	}
	
}
