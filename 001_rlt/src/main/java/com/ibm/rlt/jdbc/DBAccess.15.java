package com.ibm.rlt.jdbc;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.WriteMapToStream;
import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.java.SerializableBase;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.parametric.getters.GetLongMethod;
import com.ibm.rlt.sqlModel.ISQLEntity;
import com.ibm.rlt.sqlModel.SQLColumnDefinition;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.string.IsEmptyMethod;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/**
 * Main JDBC connection wraper
 *
 *
 */
public class DBAccess extends SerializableBase   implements IFileSystemProvider.IFileSystemProviderFactory{

	private int db2RequiredMemberId=-1;
	private boolean skipDefaultConnectStmts=false;
	private boolean autocommit=true;
	private Connection con;

	/**
	 * Builds a text report about a table: columns, row count and, for DB2, storage, indexes and member distribution
	 */
	@UIAttr(UUID = "c90353dd-c843-4901-9b20-437d109a50e9", paramNames = "alias,tableFQN,level,objectType,details")
	public static String getTableInfo(String alias, String tableFQN, String level, String objectType, String details) throws SQLException{
		DBAccess dba = new DBAccess(alias);
		SQLName tn = new SQLName(tableFQN);
		if(tn.getSchemaName()==null)tn.setSchemaName(dba.getCurrentSchema());
		if(dba.isDB2())tn.normalize();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bout);
		out.print("Table:");
		out.println(tableFQN);
		if(!dba.objectExists(tableFQN, objectType) && objectType.equalsIgnoreCase("table")){
			objectType="view";
			if(!dba.objectExists(tableFQN, objectType)){
				out.println(" does not exists!");
				return bout.toString();
			}
		}
		out.println("Column structure:");
		List<Object[]> cl = new ArrayList<>();
		cl.add(new Object[]{"Cn", "Name", "Type", "NN", "PK"});
		List<SQLTable> tma = dba.getSQLTableModels(null, tn.getSchemaName(), tn.getName());
		SQLTable tm = tma.get(0);
		String[] cna = tm.getColumnNames();
		List<SQLColumnDefinition> cols = tm.getColumns();
		int n = cols.size();
		Set<String> pk = new HashSet<>();
		if(tm.getPrimaryKeyColumns()!=null)pk.addAll(Arrays.asList(tm.getPrimaryKeyColumns()));
		for(int i=0;i<n;i++){
			SQLColumnDefinition col = cols.get(i);
			cl.add(new Object[]{i+1, col.getName(),
					col.getTypeDefinition().getDDL(ISQLEntity.SQLDialect.SQL92), col.isNotNull()? "X":"",
					col.isPrimaryKey()? "X" : pk.contains(col.getName())? "X":""});
		}
		out.print(InMemoryTable.formatResultSet(cl, true, false, false, false, true, -1, -1, null, null));
		long rowcount = dba.getTableRowCount(tableFQN, true);
		out.print("Row count:");
		out.println(rowcount);
		if(dba.isDB2()){
			Object[] row = dba.queryObjectRow("SELECT TS.TBSPACE, TS.PAGESIZE, TS.EXTENTSIZE, TS.DBPGNAME, BP.BPNAME, \n (SELECT COUNT(1) FROM SYSCAT.DBPARTITIONGROUPDEF AS GD  WHERE GD.DBPGNAME = TS.DBPGNAME) AS PART_COUNT,\n T.TABLEORG, t.PCTPAGESSAVED, double(\n  case when t.NPAGES < 0 then 0 else t.NPAGES end +\n  case when t.FPAGES < 0 then 0 else t.FPAGES end +\n  case when t.MPAGES < 0 then 0 else t.MPAGES end\n )*ts.pagesize/1024.0/1024.0/1024.0 size_gb,t.colcount,t.card \n  FROM SYSCAT.TABLES AS T,  SYSCAT.TABLESPACES AS TS,  SYSCAT.BUFFERPOOLS AS BP\n  WHERE T.TBSPACEID = TS.TBSPACEID AND TS.BUFFERPOOLID = BP.BUFFERPOOLID AND T.TABSCHEMA = ? AND T.TABNAME = ?\n for read only with ur",
					tn.getSchemaName(), tn.getName());
			out.print("Table Organization  :");
			out.println(row[6]);
			out.print("Tablespace Name     :");
			out.println(row[0]);
			out.print("Column count        :");
			out.println(row[9]);
			out.print("Page size           :");
			out.println(row[1]);
			out.print("Extent size         :");
			out.println(row[2]);
			out.print("Row count(card)     :");
			out.println(row[10]);
			out.print("Storage size(Gb)    :");
			out.println(row[8]);
			out.print("Compression (%)     :");
			out.println(row[7]);
			out.print("DbPg name           :");
			out.println(row[3]);
			out.print("Bp name             :");
			out.println(row[4]);
			out.print("DbPg partition count:");
			out.println(row[5]);
			String[][] tableIndexes = dba.getDB2TableIndexes(tm.getName());
			if(tableIndexes!=null){
				out.println();
				out.println("Indexses:");
				for(String[] rec : tableIndexes){
					out.print(rec[0]);
					out.print('.');
					out.print(rec[1]);
					out.print('(');
					out.print(rec[2]);
					out.println(')');
				}
			}
			if(GetLongMethod.getLong(row[5], 0L)>1L){
				out.print("DbPg distribution:");
				List<Object[]> rows = dba.queryObjectRowsFull("select nodenumber(\""+cna[0]+"\") member, "
						+ "  count(*) row_counts "
						+ "  from "+tn+" \n"
						+ "group by nodenumber(\""+cna[0]+"\") "
						+ "order by 1 for read only with ur", true, false);
				out.print(InMemoryTable.formatResultSet(rows, true, false, false, false, true, -1, -1, null, null));
			}
		}
		return bout.toString();
	}

	public long getTablespacePartitionCount(String tsname) throws SQLException{
		
		return queryLongObject("SELECT (SELECT COUNT(1) FROM SYSCAT.DBPARTITIONGROUPDEF AS GD WHERE GD.DBPGNAME = TS.DBPGNAME) AS PART_COUNT FROM SYSCAT.TABLESPACES AS TS WHERE TS.TBSPACE=? for read only",tsname);
	}

	public void computeTableSetColumnTextSize(String tableExpr, int maxThreads, Map<String, BigInteger> data,PrintStream report) throws SQLException{
		Map<String, BigInteger> m =new HashMap<>();
		String ot="TABLE";
		
		String[] names;
		String sch=null, name=null;
		if(tableExpr==null || tableExpr.startsWith("re")){
		} else {
			SQLName n = new SQLName(tableExpr);
			sch=n.getSchemaName();
			name=n.getName();
			tableExpr=null;
		}
		names = getTables(sch, name, ot, tableExpr);
		
		for(int i=0;i<names.length;i++){
			try{
				m=computeActualTableColumnTextSize(new SQLName(names[i]), null, true, false);
				if(data!=null){
					data.putAll(m);
				}
				if(report!=null){
					WriteMapToStream.writeMapToStream(m, report);
				}
			} catch(SQLException x){
				LogMethod.warning("Uanble to calculate columns size for table:" , names[i] , x);
			}
		}
	}
/**
 * 
 * 
 * Compute table columns text size
 * 
 * @param alias
 * @param tableFilterExpr
 * @param maxThreads
 * @param report
 * @throws SQLException
 * @throws FileNotFoundException
 */
@UIAttr(UUID = "7fc05f91-6556-41e5-b0b4-715ef6e04e8f", paramNames = "alias,tableFilterExpr,report,maxThreads,_ui")
public static void computeTableSetColumnTextSize(String alias, String tableFilterExpr,File report,int maxThreads,IAppHumanInterface.IProcessUserInterface _ui) throws SQLException, FileNotFoundException {
	
	DBAccess dba = new DBAccess(alias);
	dba.setUiSession(_ui);
	PrintStream out=null;

	try {
		out =report==null ? _ui.getUserOutputStream() : new PrintStream(report);

		dba.computeTableSetColumnTextSize(tableFilterExpr, maxThreads, null, out);
	} finally {

		if(dba!=null)
			dba.close();
		if(out!=null && report!=null)
			out.close();
	}
	
	
}


public Map<String, BigInteger>
computeActualTableColumnTextSize(SQLName tableName,
		                         String sqlFilterExpr,
		                         boolean exact,
		                         boolean excludeColumns)     throws SQLException{

	return computeExactTableColumnTextSize(tableName, sqlFilterExpr,  excludeColumns);
}	

public Map<String, BigInteger>
computeExactTableColumnTextSize(SQLName tableName,
		String sqlFilterExpr,
		boolean excludeColumns)     throws SQLException{
			Map<String, BigInteger> data=new HashMap<>();

			StringBuilder sql = new StringBuilder();
			String[][] ct=null;
			sql.append("select count(1) rowcount");
			if(!excludeColumns){
				ct =getTableColumnsAndTypes(tableName.getFQN(), false);
				for(int i=0;i<ct[0].length;i++){
					sql.append(',');sql.append(System.lineSeparator());
					sql.append("sum(cast(coalesce(length(");
					if(ct[1][i].indexOf("LOB")<0)sql.append("''||");
					sql.append('"');sql.append(ct[0][i]);sql.append('"');

					sql.append("),0) ");
					sql.append(" as bigint)) ");

					sql.append('"');
					sql.append(ct[0][i]);
					sql.append('"');
					sql.append(' ');
				}
			}
			sql.append(System.lineSeparator());
			sql.append(" from ");
			sql.append(tableName);
			if(sqlFilterExpr!=null){
				sql.append(" where ");sql.append(sqlFilterExpr);
			}
			
			if(isDB2()){
				sql.append(" for read only with ur ");
			}
			Object[] row = queryObjectRow(sql.toString());
			BigInteger ts=BigInteger.ZERO;
			BigInteger bi =new BigInteger(row[0].toString());
			data.put(tableName + ".rowcount" ,bi);
			if(!excludeColumns){
				data.put(tableName + ".avgrowsize" ,BigInteger.valueOf(getTableAvgRowSize(tableName.getFQN(), true)));
			}
			if(!excludeColumns){
				for(int i=1;i<row.length;i++){
					bi = row[i]==null? BigInteger.ZERO : new BigInteger(row[i].toString());
					ts = ts.add(bi);
					data.put(tableName + "." + ct[0][i-1] , bi);
				}
				data.put(tableName +".tablesize", ts);
			}
			return data;
		}

public Map<String, BigInteger>
computeStatsTableColumnTextSize(SQLName tableName,
		String sqlFilterExpr,
		boolean excludeColumns)     throws SQLException{
			Map<String, BigInteger> data=new HashMap<>();

			StringBuilder sql = new StringBuilder();
			String[][] ct =getTableColumnsAndTypes(tableName.getFQN(), false);

			sql.append("select count(1) rowcount");
			for(int i=0;i<ct[0].length;i++){
				sql.append(',');sql.append(System.lineSeparator());
				sql.append("sum(cast(coalesce(length(");
				boolean x = ct[1][i].indexOf("TIME")>=0 || ct[1][i].indexOf("DATE")>=0;
				if(x)sql.append("to_char(");
				sql.append(ct[0][i]);
				if(x)sql.append(')');
				sql.append("),0) as bigint)) ");
				sql.append(ct[0][i]);
				sql.append(' ');
			}
			sql.append(System.lineSeparator());
			sql.append(" from ");
			sql.append(tableName);
			if(sqlFilterExpr!=null){
				sql.append(" where ");sql.append(sqlFilterExpr);
			}
			
			if(isDB2()){
				sql.append(" for read only with ur ");
			}
			Object[] row = queryObjectRow(sql.toString());
			BigInteger ts=BigInteger.ZERO;
			BigInteger bi =new BigInteger(row[0].toString());
			data.put(tableName + ".rowcount" ,bi);
			data.put(tableName + ".avgrowsize" ,BigInteger.valueOf(getTableAvgRowSize(tableName.getFQN(), false)));
			for(int i=1;i<row.length;i++){
				bi = row[i]==null? BigInteger.ZERO : new BigInteger(row[i].toString());
				ts = ts.add(bi);
				data.put(tableName + "." + ct[0][i-1] , bi);
			}
			data.put(tableName.getFQN() , ts);
			return data;
		}

public static String getAliasConnectionString(String alias, Properties env) {
	return env.getProperty(alias+".connection.url",null);
}

@Override
public IFileSystemProvider getDefaultProvider() {
	return new DBFileSystemProvider(this,null);
}

@Override
public IFileSystemProvider getProvider(UUID uuid) {
	return new DBFileSystemProvider(this,uuid.toString());
}

private String applicationName;

public int getDb2RequiredMemberId() {
	return db2RequiredMemberId;
}

public int getDb2MemberId() throws SQLException {
	return (Integer) queryObject("select current member from sysibm.dual");
}

public void setDb2RequiredMemberId(int db2RequiredMemberId) {
	this.db2RequiredMemberId = db2RequiredMemberId;
}

public boolean isAutocommit() {
	return autocommit;
}

public String getApplicationName() throws SQLException {
	return applicationName;
}

public void setApplicationName(String name) throws SQLException {
	applicationName=name;
}

public boolean isEnabledNamedParameterMarkers() {
	return GetBooleanMethod.getBoolean("enableNamedParameterMarkers", getConnectionProperties(), false);
}


public void setAutocommit(boolean autocommit) throws SQLException {
	this.autocommit = autocommit;
	if(con!=null)con.setAutoCommit(autocommit);
}

/**
 * Runs a statement with the DB2 explain mode switched on
 * 
 * @return statement result, at least 1
 * @throws SQLException
 */
public int explainDB2Statement(String stmt, String mode, boolean stmtActuals) throws SQLException{
	execSQLStmt("SET CURRENT EXPLAIN MODE "+(IsEmptyMethod.isEmpty(mode)? "EXPLAIN" : mode));
	if(stmtActuals){
		execSQLStmt("CALL WLM_SET_CONN_ENV(NULL,'<collectactdata>WITH DETAILS, SECTION</collectactdata><collectsectionactuals>BASE</collectsectionactuals>')");
	}
	int rc = execSQLStmt(stmt);
	execSQLStmt("SET CURRENT EXPLAIN MODE NO");
	return rc<=0? 1 : rc;
}


public static List<Object[]> insertRows(DBAccess dba, SQLName name,List<Object[]> rs,  boolean names,boolean types,boolean useMerge, boolean usePreparedStmt,int maxBatch, int ... pkid) throws SQLException{
	if(com.ibm.rlt.java.IsEmptyMethod.isEmpty(rs))return null;
	List<Object[]> errors =new ArrayList<>();
	
	
	int offset=0;
	
	String[] na=null, ta=null;
	if(!names){
		na=new String[ rs.get(0).length];
		for(int i=0;i<na.length;i++){
			na[i]="C"+i;
		}
	} else {
		na=names? (String[]) rs.get(offset):null;
		offset++;
	}
	

	if(types){
		ta=types? (String[]) rs.get(offset):null;
		offset++;
	}
	String[] pk = pkid.length==0? null: new String[pkid.length];
	if(pk!=null)for(int i=0;i<pk.length;i++){
		pk[i]=na[pkid[i]];
	}
	
	SQLTable t = new SQLTable(name, na, ta, pk);
	if(!dba.objectExists(name, "table")){
		dba.sqlExec(t.getDDL(dba.isDB2()? ISQLEntity.SQLDialect.DB2 : ISQLEntity.SQLDialect.SQL92));
	}
	
	
	dba.blockInsertPrepare(name, na,
			               pk,
			               maxBatch,
			               0,
			               usePreparedStmt,
			               Boolean.FALSE,
			               false,
			               useMerge);
	
	try {

	dba.blockInsert(name, rs,
			offset,
			rs.size()-offset,
			false,
			false,
			errors);
	//time for commit
	dba.commit();
	}catch(SQLException x){
		
		dba.rollback();
	} finally {
		dba.blockInsertClose(name);
	}
	return errors;		
}


public void flushDB2Eventmonitor(String evmonCon,boolean buffersOnly) throws SQLException{
	
	
	String sql="FLUSH EVENT MONITOR "+evmonCon + (buffersOnly? " BUFFER":"");

	execSQL(sql);
}

/**
 * Creates a default 32K bufferpool if not exists
 * 
 * @return name of the 32K bufferpool
 * @throws SQLException
 */
public String getCreateBP32IfNotExists() throws SQLException{

	String bp32Name = queryStringObject("SELECT BPNAME FROM SYSCAT.BUFFERPOOLS WHERE PAGESIZE>32000 order by NPAGES DESC fetch first row only");

	if(bp32Name==null){
		bp32Name="BP32K";
		execSQL(new StringBuilder().append("CREATE BUFFERPOOL ").append(bp32Name).append(" IMMEDIATE PAGESIZE 32 K").toString());
	}

	return bp32Name;
}

/**
 * Creates a 32K temporary tablespace of the requested kind if none exists
 * 
 * @return 32K tablespace name
 * @throws SQLException
 */
public String getCreateTS32KIfNotExists(String bp32Name,boolean system) throws SQLException{
	if(bp32Name==null)bp32Name=getCreateBP32IfNotExists();
	String tsName = queryStringObject("SELECT TBSPACE FROM SYSCAT.TABLESPACES WHERE DATATYPE=? and PAGESIZE>32000 fetch first row only",system?"T":"U");

	if(tsName==null){
		tsName="TMP"+(system? "SYS" : "USR")+"32K";
		sqlExec( new StringBuilder().append("CREATE ").append(system?"SYSTEM":"USER").append(" TEMPORARY TABLESPACE ").append(tsName).append(" PAGESIZE 32 K BUFFERPOOL ").append(bp32Name).toString());
	}

	return tsName;
}

public void createTemp32ObjectsIfNotExists() throws SQLException{
	String bp32kName = getCreateBP32IfNotExists();
	getCreateTS32KIfNotExists(bp32kName, false);
	getCreateTS32KIfNotExists(bp32kName, true);

}

public void createTemp32ObjectsIfNotExistsNoThrow(){
	try {
		createTemp32ObjectsIfNotExists();
	} catch (SQLException e) {
		LogMethod.severe("Unable to finish creation of the 32K temp objects error:", e);
	}
}

public String formatTimestampForDB(Timestamp ts){
	return getDefaultDatabaseTimestampFormat().format(ts);
}

public boolean isDB2LoadCancelException(SQLException e){
	if(e.getErrorCode()==-4725 || e.getErrorCode()==-3005)
		return true;
	return false;
}

public static boolean isKerberosURL(String jdbcURL){
	if(jdbcURL.indexOf("KerberosServerPrincipal=")>0)return true;
	return false;
}

public boolean isSkipDefaultConnectStmts() {
	return skipDefaultConnectStmts;
}

public void setSkipDefaultConnectStmts(boolean skipDefaultConnectStmts) {
	this.skipDefaultConnectStmts = skipDefaultConnectStmts;
}

public void dropUDFs(SQLName udfName)throws SQLException{
	if(isDB2()){
		List<Object[]> rs = queryObjectRows("SELECT SPECIFICNAME FROM SYSCAT.FUNCTIONS WHERE FUNCSCHEMA=? AND FUNCNAME=?", 
				udfName.getSchemaName(),udfName.getName());
		
		for(Object[] row : rs){
			execSQLStmt("DROP SPECIFIC FUNCTION "+udfName.getSchemaName()+"."+row[0]);
		}
	} else throw  new SQLException("Drop UDF not implemented for this DB type!");
}

public List<SQLName> searchDB2TablesByStructure(boolean includeViews,boolean includeTables,String... cols) throws SQLException{
	List<SQLName> nl=new ArrayList<>();
	StringBuilder sql = new StringBuilder();
	sql.append("with rows (colno,colname) as (values\n");
	for(int i=0;i<cols.length;i++){
		if(i>0)sql.append(',');
		// quotes doubled so the column name stays a plain SQL literal
		sql.append("(");sql.append(i);sql.append(",'");sql.append(String.valueOf(cols[i]).replace("'", "''"));sql.append("')\n");
	}
	sql.append(")\n");
	sql.append(",trows (tabschema,tabname,colno,colname) as (\n"
			 + "\tselect distinct c.tabschema,c.tabname,c.colno,c.colname\n"
			 + "\t  from syscat.columns c,rows\n"
			 + "\t where c.colno=rows.colno\n"
			 + "\t   and c.colname=rows.colname\n"
			 + ")\n"
			 + ",tbls (tabschema,tabname) as (\n"
			 + "   select distinct tabschema,tabname from trows where colno=1\n"
			 + ")\n"
			 + ",tcnts (tabschema,tabname,colcnt) as (\n"
			 + "   select t.tabschema,t.tabname,count(1) colcnt \n"
			 + "     from trows t,tbls s \n"
			 + "    where t.tabschema=s.tabschema \n"
			 + "      and t.tabname=s.tabname\n"
			 + "    group by t.tabschema,t.tabname\n"
			 + ")\n"
			 + "select distinct tc.tabschema,tc.tabname,t.type \n"
			 + "  from tcnts tc,syscat.tables t\n"
			 + " where tc.colcnt>=?\n"
			 + " and tc.tabschema=t.tabschema\n"
			 + " and tc.tabname=t.tabname");
	sql.append("\n order by 1,2\n for read only with ur");
	
	for(Object[] row : queryObjectRows(sql.toString(),cols.length)){
		if(!includeViews && ((String)row[2]).charAt(0) =='V'  ||  !includeTables && ((String)row[2]).charAt(0) !='V')continue;
		nl.add(new SQLName((String)row[0],(String)row[1]));
	}
	return nl;
	
}

}
