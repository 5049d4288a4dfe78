package com.ibm.rlt.db2.evmon.forActivities;

import com.ibm.rlt.RLTPerfTrc;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod;
import com.ibm.rlt.db2.admin.DB2EventMonitorMethods;
import com.ibm.rlt.db2.admin.DB2EventMonitorModel;
import com.ibm.rlt.db2.admin.DB2LoadMethods;
import com.ibm.rlt.db2.admin.GetDB2SoftPartitionTableNameMethod;
import com.ibm.rlt.db2.sqlModel.DB2SQLObjectModelAccess;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetLongMethod;
import com.ibm.rlt.sqlModel.SQLColumnDefinition;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.sqlModel.SQLTypeVarcharDefinition;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.ReplaceMacroStringMethod;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.worker.IContinueInquery;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.Worker;
import com.ibm.rlt.worker.WorkerContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.regex.Pattern;

public class ArchiveDB2WorkloadMethod {
	
	
	/**
	 * Kinds of queued work: STMT and VALUES archive a CLOB column, and SEG archives one time
	 * segment; only SEG requests are queued by the parallel path, and ArchWorker sends anything
	 * that is not STMT or VALUES to archiveSegment.
	 */
	enum ArchActType {STMT,VALUES,SEG}
	
	/**
	 * Runs the whole archive on one thread in a fixed order: statement texts are hashed and stored
	 * first, then values, then each segment. The segments come last because the default activity
	 * and values queries join the _LCLOB_TEMP and _LVCLOB_TEMP hash tables that archiveClobColumn
	 * has just truncated and refilled for this run.
	 */
	static void serialArchive(DBAccess srcDba,
							  DBAccess dstDba,
							  SQLName clobStmtDst,
							  SQLName clobStmtDstTmp,
							  SQLName clobValtDst,
							  SQLName clobValDstTmp,
							  SQLTable srcActTable,
							  SQLTable srcStmtTable,
							  SQLTable srcValTable,
							  String tsSegTruncate,
							  String clobSQLFiler ,
							  String clobValsFilterSQL,
							  Timestamp clobStart,
							  Timestamp clobEnd,
							  long  clobTimeDelta,
							  String tsName,
							  String actQueryTemplate,
							  String valQueryTemplate,
							  String q_ending,
							  ArchiveRowOrgToColumnOrgLocalMethod.ArchiveTablePartitioningScheme ainf,
							  long[] loadStats,
							  boolean forceReload,
							  boolean archiveValues,
							  boolean cleanup
							  ) throws SQLException {
		
		// 1.Archive statements to statements tables
		archiveClobColumn(srcDba,dstDba,srcStmtTable,clobStmtDst,clobStmtDstTmp,
						  "STMT_TEXT",tsName,q_ending,0,
						  clobSQLFiler,clobStart,clobEnd,clobTimeDelta,
						  cleanup,loadStats,null);
		
		// 2.Archive statements to values tables
		if(archiveValues) {
			  // Threshold 30000 hashes only values longer than 30000 characters; the default
			  // values query stores shorter ones inline with type 'C', so both sides must use the
			  // same limit.
			  archiveClobColumn(srcDba,dstDba,srcValTable,clobValtDst,clobValDstTmp,
					            "STMT_VALUE_DATA",tsName,q_ending,30000,
					            clobValsFilterSQL,clobStart,clobEnd,clobTimeDelta
					           ,cleanup,loadStats,null);
		}
		
		// srcSegs, rowcounts and segTS are parallel arrays indexed alike; a segment with zero
		// source rows is skipped, so no archive table is created for it.
		for(int i=0;i<ainf.srcSegs.length;i++) {
			if(ainf.rowcounts[i]>0) {
				archiveSegment(srcDba,dstDba,srcActTable,
						 	   ainf.srcSegs[i],
						 	   ainf.rowcounts[i],
						 	   ainf.segTS[i],
						 	   actQueryTemplate,
						 	   valQueryTemplate,
						 	   q_ending,tsSegTruncate,tsName,loadStats,
						 	   forceReload,archiveValues,null);
			}
		}
	}
	
	
	/**
	 * Archives one time segment: it creates the segment table from the shape of the filled-in
	 * activity query if it is missing, then loads it. When archiveValues is set it does the same
	 * for the matching values table. A non-null cq is polled between steps and a false answer
	 * returns at once, leaving later steps undone. Timing is always closed in the finally block.
	 */
	static void archiveSegment(DBAccess srcDba,DBAccess dstDba,
							   SQLTable atn,SQLName segName,long rowcount,
							   Timestamp segTS,String activitiesQuery,String actValuesquery,
						 	   String q_ending,String tsSegTruncate,String tsName,
						 	   long[] loadStats,
						 	   boolean forceReload,
						 	   boolean archiveValues,
						 	   IContinueInquery cq
						 	   ) throws SQLException {
		// Per-segment trace key; the finally block reads the elapsed time back under the same key.
		String q="archSeg."+segName;  
		
		RLTPerfTrc.traceBegin(q);
		try {
		boolean doLoad=false;
		List<Object[]> rs;
		SQLName n=new SQLName(segName);
		// Primary key for a newly created activity segment table. It has three columns, while the
		// source tables default to a four-column key that also includes ACTIVITY_SECONDARY_ID.
		String[]pk={"APPL_ID","UOW_ID","ACTIVITY_ID"};
		// Fills the ${TRUNC_EXPR} and ${TS} macros. With the default query, the filter becomes
		// trunc(a.time_completed,'<tsSegTruncate>') = '<segment timestamp>', which selects exactly
		// the activities whose truncated completion time equals this segment's timestamp.
		String db2ts=ArchiveRowOrgToColumnOrgLocalMethod.formatToDB2DefaultTS(segTS) ;
		String sql=ReplaceMacroStringMethod.replaceMacroStringMethod(activitiesQuery,"TRUNC_EXPR",
		                                                             tsSegTruncate,"TS",db2ts);
		// A table that is created here is always loaded; only an existing table goes through the
		// row-count check below.
		doLoad=true;
		
		if(!dstDba.objectExists(segName, "table")) {
			LogMethod.warning("UI:Create table:",n);
			// The table model is derived from the result metadata of the query itself, so its
			// columns always match what the load inserts; q_ending makes it a read-only,
			// uncommitted-read query.
			SQLTable tm=dstDba.getTableForQuery(sql+q_ending);
			tm.setName(n);
			tm.setPrimaryKeyColumns(pk);
			tm.setRowOrganization("row");
			tm.getExtendedAttrs().put("COMPRESS", "YES ADAPTIVE");
			tm.setTableSpaceName(tsName);
			try {
				// Model initialisation errors are rethrown as SQLException, so callers handle a
				// single exception type.
				tm.initOnce();
			}
			catch(ISerializable.InitException x) {
				throw new SQLException(x);
			}
			
			dstDba.createObject(tm);
			dstDba.commit();
		} else {
			// An existing table is reloaded only when forced or when it holds fewer rows than the
			// source segment. For example, with rowcount 1000, a table holding 1000 rows is
			// skipped and one holding 900 is loaded again.
			doLoad=(forceReload || dstDba.getTableRowCount(n, true)<rowcount);
		}
		// Cancellation checkpoint; cq is non-null only when called from an ArchWorker, which
		// passes itself.
		if(cq!=null && !cq.shouldContinue())return;
		if(doLoad) {
			LogMethod.warning("UI:Loading table:",n);
			// The load's result row at index 2 is added into the shared loadStats counters.
			rs=(DB2LoadMethods.db2AdminCmdLoadFromQuery(dstDba, sql+q_ending, n,false,false));
			 
			DB2LoadMethods.updateStats(loadStats,rs.get(2));
		} 
		
		if(!archiveValues) return;
		
		// archive values
		
		n=GetDB2SoftPartitionTableNameMethod.getDB2SoftPartitionTableName(new SQLName(n.getSchemaName(),n.getName().substring(0,n.getName().lastIndexOf("_ARCH"))+"_VALUES_ARCH"), segTS);
		
		 
		sql=ReplaceMacroStringMethod.replaceMacroStringMethod(actValuesquery,"TRUNC_EXPR",
                tsSegTruncate,"TS",db2ts); 
		
		if(cq!=null && !cq.shouldContinue())return;
		doLoad=true;
		if(!dstDba.objectExists(n, "table")) {
			LogMethod.warning("UI:Create table:",n);
			SQLTable tm=dstDba.getTableForQuery(sql+q_ending);
			tm.setName(n);
			// STMT_VALUE_INDEX joins the key because one activity can carry several parameter
			// values.
			tm.setPrimaryKeyColumns(new String[]{"APPL_ID","UOW_ID","ACTIVITY_ID","STMT_VALUE_INDEX"});
			tm.setTableSpaceName(tsName);
			tm.setRowOrganization("ROW");
			tm.getExtendedAttrs().put("COMPRESS", "YES ADAPTIVE");
			
			try {
				tm.initOnce();
			}
			catch(ISerializable.InitException x) {
				throw new SQLException(x);
			}
			
			dstDba.createObject(tm);
			dstDba.commit();
			doLoad=true;
		} else {
			// The activity row count of the segment is reused here as the threshold for the values
			// table.
			doLoad=(forceReload || dstDba.getTableRowCount(n, true)<rowcount);
		}
		
		if(cq!=null &&  !cq.shouldContinue())return;
		if(doLoad) {
			rs=DB2LoadMethods.db2AdminCmdLoadFromQuery(dstDba, sql+q_ending, n,false,false);
		 
			DB2LoadMethods.updateStats(loadStats,rs.get(2));
		}
		}
		
		finally {
			RLTPerfTrc.traceEnd(q);
			LogMethod.info("UI:Elapsed Time:", 
			 TimeDeltaToString.timeDeltaToStringMS(RLTPerfTrc.getLastTimeDeltaMS(q)));
		}
	}
	/**
	 * Stores each distinct value of a CLOB column once in clobDst, keyed by hash, in three loads.
	 * Hashing writes the source primary key and a hash of the column into clobDstTmp. Dedup keeps
	 * one row per hash not already in clobDst in the table clobDstTmp+"DD". Then the text of those
	 * rows is fetched by joining back to the source on the key and loaded into clobDst. clobDstTmp
	 * stays filled afterwards, which is what the segment queries join to turn rows into hash keys.
	 */
	static
	void archiveClobColumn(DBAccess srcDba,DBAccess dstDba,
							SQLTable srcTable,SQLName clobDst,SQLName clobDstTmp,
							String column,String tsName,String q_ending,int hashTreshold,
							String filterSQL,Timestamp clobFrom,Timestamp clobTo,long clobTimeDeltaMS,
							boolean cleanup,
							long[] loadStats,IContinueInquery cq) throws SQLException
	{
		List<Object[]> rs;
		String q="archClob."+srcTable.getName().toString()+"."+column;
		RLTPerfTrc.traceBegin(q);
		
		// pkWhereExpr is the key join predicate between alias T (the dedup table) and alias S (the
		// source table) used by the final load.
		String pkList=srcTable.getPKColumnList();
		String pkWhereExpr=srcTable.getPKWhereJoinExpr("T","S", "    ",true);
		
		try {
		// hash_key is the primary key of the master table, which is why the dedup step must drop
		// hashes already stored there; otherwise the final load would insert duplicate keys.
		if(!dstDba.objectExists(clobDst,"table")) {
			LogMethod.warning("UI:Create table:",clobDst);
			String sql =  "CREATE TABLE "+clobDst+" (\n"+
						  "  hash_key varchar(65) not null primary key,\n"+
						  "  data clob(2 G)\n"+
						  " )\n";
			
			// The tablespace and the row-organized, adaptively compressed storage clauses are
			// added only when the target is DB2.
			if(dstDba.isDB2()) {
				if(tsName!=null)sql+=" IN "+tsName;
				sql+=" ORGANIZE BY ROW COMPRESS YES ADAPTIVE";
			}
			
			dstDba.execSQL(sql);
			dstDba.commit();
		}
		if(cq!=null && !cq.shouldContinue())return;
		boolean useGTT=false;
		SQLName cdt=clobDstTmp;
		String sql;
		SQLTable clobDstTmpTbl=null;
		
		RLTPerfTrc.traceBegin(q+".hashing");
		// With useGTT false, the hash table is a regular table whose primary key is the source
		// key, so a source row can appear in it at most once.
		if(!dstDba.objectExists(clobDstTmp,useGTT?"gtt":"table")) {
			LogMethod.warning("UI:Create table:",cdt);
			clobDstTmpTbl=getClobTempTableModel(dstDba,cdt,srcTable,useGTT);
			dstDba.createObject(clobDstTmpTbl);
			if(useGTT) {
				sql="CREATE INDEX "+cdt+"_PK_IDX on "+cdt+"("+pkList+")";
				dstDba.execSQL(sql);	
			}
			sql="CREATE INDEX "+cdt+"_HASHKEY_IDX on "+cdt+"(hash_key)";
			dstDba.execSQL(sql);
			dstDba.commit();
		} 
		else {
			//pre-load-clean
			try {
			// Any pending load on an existing table is ended first, and a failure here is ignored
			// so that the truncate below still runs; the table then holds only this run's hashes.
			DB2LoadMethods.db2LoadTerminate(dstDba, clobDstTmp);
			}
			catch(SQLException x){
				// ignore
			}
			LogMethod.warning("UI:Truncate table:",cdt);
			
			sql="TRUNCATE TABLE "+cdt+" REUSE STORAGE IMMEDIATE";
			dstDba.execSQL(sql);
			dstDba.commit();
		}
		if(cq!=null && !cq.shouldContinue())return;
		LogMethod.warning("UI:Loading table:",cdt);
		// Single pass over all partition-0 rows when there is no filter or no start time. NULL
		// values are hashed as the literal '__NULL__', so all NULLs share one key. hex of a
		// 64-byte varchar gives 64 characters, which fits varchar(65).
		if(filterSQL==null || clobFrom==null) {
			sql= "SELECT "+pkList+",\n"+
				 "       CASE WHEN "+column+" IS NULL \n" +
				 "            THEN hex(varchar(HASH('__NULL__',2),64)) \n"+
				 "            ELSE hex(varchar(HASH("+column+",2),64)) \n"+
				 "       END as hash_key\n"+
				 " FROM "+srcTable.getName()+"\n WHERE PARTITION_NUMBER=0\n"+
				 
				 (hashTreshold>0?" and length("+column+") > "+hashTreshold:"")
				;
			rs=DB2LoadMethods.db2AdminCmdLoadFromQuery(dstDba, sql, cdt,false,false);
		} else {
			Timestamp nts;
			// Steps through the time range in windows of clobTimeDeltaMS, reassigning only the
			// local clobFrom. For example, a 10 h range with a 4 h delta gives windows starting at
			// 0 h, 4 h and 8 h, and the last window ends past clobTo. The caller supplies a filter
			// only when the delta is positive, and the loop depends on that to advance.
			for(int step=1;clobFrom.getTime()<clobTo.getTime();clobFrom=nts,step++) {
				nts=new Timestamp(clobFrom.getTime()+clobTimeDeltaMS);
				
				sql= "SELECT "+pkList+",\n"+
					 "       CASE WHEN "+column+" IS NULL \n" +
					 "            THEN hex(varchar(HASH('__NULL__',2),64)) \n"+
					 "            ELSE hex(varchar(HASH("+column+",2),64)) \n"+
					 "       END as hash_key\n" 
					 // filter on subquery using filter SQL
					+" FROM "+srcTable.getName()+"\n WHERE PARTITION_NUMBER=0\n"
					+" and ("+pkList+") in (\n"
					+ReplaceMacroStringMethod.replaceMacroStringMethod(filterSQL,
															"FROM_TS",dstDba.formatTimestampForDB(clobFrom),
															"TO_TS",dstDba.formatTimestampForDB(nts))
					+") "+(hashTreshold>0?" and length("+column+") > "+hashTreshold:"")
					 ;
				LogMethod.warning("UI:Load step#:",step," from TS:",clobFrom," to TS:",nts);
			rs=DB2LoadMethods.db2AdminCmdLoadFromQuery(dstDba, sql, cdt,false,false);
			}
		}
		
		// hrc stays 0 unless warnings are logged, so the duplicate count below is only computed
		// together with it.
		long hrc=0;
		// diagnostics 
		if(LogMethod.isWarningLoggable()) { 
			hrc=dstDba.getTableRowCount(cdt,true);
			LogMethod.warning("UI:Hashed "+cdt+" rowcount:",hrc);
		}
		RLTPerfTrc.traceEnd(q+".hashing"); 
		 
		RLTPerfTrc.traceBegin(q+".dedup");
		 
		// The dedup table has the same shape as the hash table, reusing its model under the name
		// with "DD" appended.
		SQLName cddt= new SQLName(cdt.getSchemaName(),cdt.getName()+"DD");
		if(!dstDba.objectExists(cddt,useGTT?"gtt":"table")) {
			LogMethod.warning("UI:Create table:",cddt);
			// If the hash table was created in this call, its model object is reused here and
			// renamed in place.
			if(clobDstTmpTbl==null)clobDstTmpTbl=getClobTempTableModel(dstDba,cdt,srcTable,useGTT);
			clobDstTmpTbl.setName(cddt);
			dstDba.createObject(clobDstTmpTbl);
			if(useGTT) {
				sql="CREATE INDEX "+cddt+"_PK_IDX on "+cddt+"("+pkList+")";
				dstDba.execSQL(sql);	
			}
			sql="CREATE INDEX "+cddt+"_HASHKEY_IDX on "+cddt+"(hash_key)";
			dstDba.execSQL(sql);
			dstDba.commit();
		} 
		else {
			//pre-load-clean
			try {
			DB2LoadMethods.db2LoadTerminate(dstDba, cddt);
			}
			catch(SQLException x){
				// ignore
			}
			LogMethod.warning("UI:Truncate table:",cddt);
			
			sql="TRUNCATE TABLE "+cddt+" REUSE STORAGE IMMEDIATE";
			dstDba.execSQL(sql);
			dstDba.commit();
		}
		if(cq!=null && !cq.shouldContinue())return;
		LogMethod.warning("UI:Loading table:",cddt);
		// rank() over each hash_key, ordered by the unique primary key, keeps exactly one
		// representative row per hash, and the outer filter drops hashes already in clobDst. For
		// example, three statements with the same text H give one row if H is new and none if H
		// was archived before.
		sql="select * from (\n select "+pkList+",hash_key\n"+  
			"   from (\n"+
			     "     select TI.*,rank() over(partition by hash_key \n"+
			     "                 order by "+pkList+") r \n"+
			     "       from "+cdt+" TI\n"+
			     "   ) where r=1) T\n"+
			"  where not hash_key in "+
			" (select hash_key from "+clobDst+")"
			;
		
		// dedup
		
		rs=DB2LoadMethods.db2AdminCmdLoadFromQuery(dstDba, sql, cddt,false,false);
		RLTPerfTrc.traceEnd(q+".dedup");
		
		long ddrc=0;
		// diagnostics 
		if(LogMethod.isWarningLoggable()) {
			
			 
			ddrc=dstDba.getTableRowCount(cddt,true);
			LogMethod.warning("UI:Unique ",cddt," rowcount:",ddrc);
			LogMethod.warning("UI:Duplicate rowcount:",(hrc-ddrc));
		}
		 
		if(cq!=null && !cq.shouldContinue())return;
		RLTPerfTrc.traceBegin(q+".stmtload");
		LogMethod.warning("UI:Loading new statements to table:",clobDst," from:",srcTable.getName());
		// stmt load
		sql="select T.hash_key,S."+column+" data\n"+
			"  from "+
			cddt+" T,\n"+
			srcTable.getName()+" S\n"+
			"where "+pkWhereExpr;
		
		rs=DB2LoadMethods.db2AdminCmdLoadFromQuery(dstDba, sql, clobDst,false,false);
		// Only this final load is counted in loadStats; the hashing and dedup loads are not.
		DB2LoadMethods.updateStats(loadStats,rs.get(2));
		
		RLTPerfTrc.traceEnd(q+".stmtload");
		}
		

		finally {
			// Runs on early returns from cancellation as well, so the outer trace is always closed
			// and timed.
			RLTPerfTrc.traceEnd(q);
			LogMethod.info("UI:Elapsed Time:", 
				 TimeDeltaToString.timeDeltaToStringMS(RLTPerfTrc.getLastTimeDeltaMS(q)));
		}
	}
	
	
	 
	/**
	 * The approach implemented will create a copy of the stmt clob table, while using as columns primary key. In addition, the hash code for the statement text will be created.
	 * The hash allows to deduplicate the data across workloads. During this stage only the hash keys for successive workload will be compared to the master hash table,
	 * while the data remain in the workload-specific copy table (let's call it temp) - hash-tables. 
	 * Then the deduplicated temp table is used to load the master clob table using hash as a connection criteria. 
	 * After the load, the temp tables may be cleared.
	 */
	
	@UIAttr(
			UUID="b15c104e-14f3-4e7a-a1e0-4bee6927689f",
			paramNames="srcAlias,actEvmon,activitiesTableName,metricsTableName,statementsTableName,valuesTableName,"+
					"dstAlias,tsName,tsSegTruncate,stmtTypes,wlArchRootName,wlArchQuery,wlValuesQuery,addColumns,"+
					"bkpEvmon,minRowsPerPartSegment,maxRowsClobProcStep,workerCount,forceReload,archiveValues"+
					",cleanup,purgeEvmonTables,execSecondPass,truncateReuseStorage,simulate,_ui"
			)
	public static void archiveDB2Workload(
			String srcAlias,
			String actEvmon, 
			String activitiesTableName, 
			String metricsTableName, 
			String statementsTableName, 
			String valuesTableName, 
			String dstAlias,
			String tsName,
			String tsSegTruncate,
			String stmtTypes,
			String wlArchRootName,
			String wlArchQuery,
			String wlValuesQuery,
			String[]addColumns,
			String bkpEvmon,
			
			int minRowsPerPartSegment, 
			int maxRowsClobProcStep,
			int workerCount,
			boolean forceReload,
			boolean archiveValues,
			boolean cleanup,
			boolean purgeEvmonTables,
			boolean execSecondPass,
			boolean truncateReuseStorage,
			boolean simulate,
			IAppHumanInterface.IProcessUserInterface _ui
			)
			throws SQLException,IOException {
		// Tracing is switched on by default when the environment does not configure it.
		if(!RLTPerfTrc.isTraceEnvDefined()) {
			RLTPerfTrc.setTrace(true);
		}
		RLTPerfTrc.traceBegin("archiveDB2Workload");
		RLTPerfTrc.traceBegin("archEvmon.connectionSetup");
		
		DBAccess srcDba=null;
		DBAccess dstDba=null;
		
		 
		try {
		// Source and destination must be the same database; a missing dstAlias takes srcAlias.
		// When srcAlias is null, dstAlias is not checked.
		if(srcAlias!=null) {
			if(dstAlias==null)dstAlias=srcAlias;
			if(!dstAlias.equals(srcAlias)) {
				throw new SQLException("In the current version of this tool only archiving in same database (src=dst) is allowed!");
			}
		}
		
		srcDba=new DBAccess(srcAlias);
		srcDba.connect();
		LogMethod.warning("UI:Connected to  URL:",srcDba.getConnectionURL());
		LogMethod.warning("UI:Connected as User:",srcDba.getUser());
		
		// Simulation makes the connection read-only and traces the SQL statements to the UI
		// session.
		if(simulate) {
			srcDba.setReadOnly(simulate);
			srcDba.setTraceSQLStatements(simulate);
			srcDba.setUiSession(_ui);
		}
		
		// wlArchQuery and wlValuesQuery arrive as file paths and are replaced by the file contents
		// before use.
		if(wlArchQuery!=null) wlArchQuery=ReadStreamToString.readFileToString(new File(wlArchQuery));
		if(wlValuesQuery!=null) wlValuesQuery=ReadStreamToString.readFileToString(new File(wlValuesQuery));
		
		RLTPerfTrc.traceEnd("archEvmon.connectionSetup");
		
		// Destination and source share one connection object, so the finally block closes that
		// same object twice.
		dstDba=srcDba;
		
		// execSecondPass runs the complete archive a second time with the same arguments on the
		// same connection.
		int n=execSecondPass ? 2 : 1;
		for(int i=0;i<n;i++) {
			archiveDB2Workload(srcDba,actEvmon,
					activitiesTableName == null? null : new SQLName(activitiesTableName),
					metricsTableName == null? null : new SQLName(metricsTableName),
					statementsTableName ==  null? null : new SQLName(statementsTableName),
					valuesTableName == null? null : new SQLName(valuesTableName),
					dstDba,
					tsName,tsSegTruncate,stmtTypes,
					wlArchRootName  == null? null : new SQLName(wlArchRootName),
					wlArchQuery,wlValuesQuery,
					addColumns,
					bkpEvmon,
					minRowsPerPartSegment,maxRowsClobProcStep,workerCount,forceReload,archiveValues,purgeEvmonTables,
					truncateReuseStorage,cleanup);
		}
		}
		finally {
			 
			if(srcDba!=null)srcDba.close();
			if(dstDba!=null)dstDba.close();
			
			RLTPerfTrc.traceEnd("archiveDB2Workload");
			RLTPerfTrc.logTraceData("WARNING", "UI:");
		}
		
	}
	
	/**
	 * Drops archive objects under a root name, SYSTOOLS.WORKLOAD by default. With no olderThan, it
	 * drops every view and then every table whose name starts with the root. With olderThan, it
	 * keeps all views and drops only segment tables whose name timestamp is not later than the
	 * cutoff, then rebuilds the _ARCH and _VALUES_ARCH union views over what remains. Each drop
	 * failure is logged and the loop continues.
	 */
	@UIAttr(
			UUID="0bb3dc1f-7e01-4f24-8c43-bb4cf9a667db",
			paramNames="alias,rootName,olderThan,simulate,_ui"
			)
	public static void archiveDB2WorkloadDropObjects (
			String alias,
			String rootName,
			Timestamp olderThan,
			boolean simulate,
			IAppHumanInterface.IProcessUserInterface _ui
			) throws SQLException{
		DBAccess dba=new DBAccess(alias);
		dba.setReadOnly(simulate);
		dba.setTraceSQLStatements(simulate);
		dba.setUiSession(_ui);
		SQLName rn = rootName==null ? new SQLName("SYSTOOLS","WORKLOAD"): new SQLName(rootName);
		SQLName warn= SQLName.getRootedName(rn,"_ARCH");
		SQLName wvarn=  SQLName.getRootedName(rn,"_VALUES_ARCH");
		
		
		// Segment names are recognised by a run of six underscore-separated digit groups of 4, 2,
		// 2, 2, 2 and 2 digits.
		Pattern p = olderThan == null ? null : Pattern.compile("\\d\\d\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d") ;
		try {
			long tsl = olderThan == null ? -1 : olderThan.getTime();
			String[]tnl=null;
			// Views are dropped only in the drop-everything mode; in cutoff mode they are rebuilt
			// in the finally block instead.
			if(tsl < 0) {
				tnl = dba.getTables(rn.getSchemaName(),rn.getName()+"%","view",null);
				
				for(String tn:tnl) {
					try {
						
						if(!simulate)
						LogMethod.warning("UI:Dropping view:",tn);
						
						dba.dropView(new SQLName(tn));
						dba.commit();
					}
					catch(SQLException e) {
						LogMethod.warning("Unable to drop view:",tn," Error:",e);
					}
				}
			}
			
			tnl = dba.getTables(rn.getSchemaName(),rn.getName()+"%","table",null);
			
			for(String tn:tnl) {
				SQLName n=new SQLName(tn);
				// In cutoff mode, tables without the timestamp pattern, such as the CLOB and hash
				// tables, are kept.
				if(tsl > 0 && !p.matcher(n.getName()).find() ) continue;
				if(tsl > 0) {
					try {
						// Names starting with the _ARCH root are parsed against it and all others
						// against the _VALUES_ARCH root; "X_VALUES_ARCH" does not start with
						// "X_ARCH", so the two do not clash.
						SQLName wArchBase= n.getName().startsWith(warn.getName()) ?  warn : wvarn;
						Timestamp ts = GetDB2SoftPartitionTableNameMethod.getDB2SoftPartitionTimeStamp(wArchBase, n);
						// Segments later than the cutoff survive, while those at or before it are
						// dropped.
						if(ts.getTime() > tsl) {
							LogMethod.warning("UI:Preserving segment:",n);
							continue;
						}
					}
					catch(ParseException x) {
						// Ignore table if it does not match name format!
						// It is not a soft part. table
						LogMethod.info("UI:File TS parse error ", x.getMessage());
						LogMethod.info(x);
						continue;
					}
				}
				
				try {
					// The drop message is logged only for real runs; in simulation the read-only
					// connection traces the statement instead.
					if(!simulate)
					LogMethod.warning("UI:Dropping table:",tn);
					dba.dropTable(n);
					dba.commit();
				}
				catch(SQLException e) {
					LogMethod.warning("Unable to drop table:",tn," Error:",e);
					LogMethod.warning("UI:Unable to drop table:",tn," Error:",e.getMessage());
				}
			}
		}
		finally {
			// Union views are rebuilt only in cutoff mode, so they cover exactly the remaining
			// segments.
			if(olderThan!=null) {
				dba.createUnionViewForTableSet(warn);
				dba.createUnionViewForTableSet(wvarn);
			}
			CloseDBAccessMethod.close(dba);
		}
	}
	
	/**
	 * One unit of queued work. STMT and VALUES requests use the CLOB fields and column, and SEG
	 * requests use the segment fields and the two query templates; the fields for the other kind
	 * are left unset.
	 */
	static class ArchiveRequest {
		ArchActType type;
		SQLName clobDst;
		SQLName clobDstTmp;
		SQLTable srcTable;
		SQLName  segName;
		String tsSegTruncate;
		String tsName;
		String actQueryTemplate;
		String valQueryTemplate;
		String q_ending;
		
		long segRowcount;
		Timestamp segTS;

		String column;

		 
	}
	/**
	 * Worker that drains the shared request deque one item per onePassRun call through its own
	 * DBAccess. It passes itself to the archive methods as the cancellation check, and it stops
	 * when it finds the deque empty.
	 */
	static class ArchWorker extends Worker{
		private static final long serialVersionUID = 7706810095117821959L;
		DBAccess dba;
		Deque<ArchiveRequest> queue;
		boolean forceReload;
		boolean archiveValues;
		boolean cleanup;
		long[] loadStats;
		
		// Constructor for worker object
		public ArchWorker(IWorkerContainer container,
						  String alias,
						  Deque<ArchiveRequest> queue,
						  long[] loadStats,
						  boolean forceReload,
						  boolean archiveValues,
						  boolean cleanup,
						  boolean readOnly) {
			super(container,ArchWorker.class.getSimpleName());
			// Each worker opens its own connection from the alias and inherits the caller's
			// read-only setting, so workers never share a JDBC session.
			this.dba=new DBAccess(alias);
			this.dba.setReadOnly(readOnly);
			this.queue=queue;
			this.loadStats=loadStats;
			this.cleanup=cleanup;
			this.forceReload=forceReload;
			this.archiveValues = archiveValues;
		}
		 
		@Override
		public	void onePassRun() throws Exception{
			if(queue.isEmpty()) {
				this.stopProcessing();
				return;
			}
			// pop takes from the head of the deque, where push inserted, so requests are handled
			// last-in first-out.
			ArchiveRequest ar = queue.pop();
			if(ar.type.equals(ArchActType.STMT)) {
				archiveClobColumn(this.dba,this.dba,ar.srcTable,ar.clobDst,ar.clobDstTmp,ar.column
						,ar.tsName,ar.q_ending,0,
						null,null,null,-1,cleanup,loadStats,this);
			} else
			if(ar.type.equals(ArchActType.VALUES)) {
				archiveClobColumn(this.dba,this.dba,ar.srcTable,ar.clobDst,ar.clobDstTmp,ar.column
						,ar.tsName,ar.q_ending,30000,
						null,null,null,-1,cleanup,loadStats,this);
			} else {
				archiveSegment(this.dba,this.dba,ar.srcTable,ar.segName,ar.segRowcount,ar.segTS,
							   ar.actQueryTemplate,ar.valQueryTemplate,ar.q_ending,ar.tsSegTruncate,ar.tsName,
							   loadStats,this.forceReload,
							   this.archiveValues,this
							   );
			}
		}
		
		@Override
		public	void beforeStop() throws Exception{
			// The worker's connection is closed before the container's own stop handling runs.
			CloseDBAccessMethod.close(dba);
			super.beforeStop();
		}
	}
	 
	/**
	 * Builds the model for a hash table: clones of the source primary key columns plus a non-null
	 * HASH_KEY varchar(65). In the non-temporary form it copies the source tablespace and primary
	 * key, and on DB2 it uses row organization with adaptive compression.
	 */
	static SQLTable getClobTempTableModel(DBAccess dstDba,
			                              SQLName clobDstTmp,
			                              SQLTable srcTable,
			                              boolean useGTT) throws SQLException {
		
		String[]pkcols=srcTable.getPrimaryKeyColumns();
		
		SQLTable tbl=new SQLTable();
		tbl.setName(clobDstTmp);
		
		for(String cn :pkcols) {
			tbl.addColumns(srcTable.getColumn(cn).clone());
		}
		
		SQLColumnDefinition c=new SQLColumnDefinition("HASH_KEY",new SQLTypeVarcharDefinition(65));
		c.setNotNull(true);
		tbl.addColumns(c);
		
		if(!useGTT) {
			// Clone storage preferences
			tbl.setTableSpaceName(srcTable.getTableSpaceName());
			
			tbl.setPrimaryKeyColumns(pkcols);
			if(dstDba.isDB2()) {
				// Use row organization
				tbl.setRowOrganization("ROW");
				tbl.getExtendedAttrs().put("COMPRESS","YES ADAPTIVE");
			}
		} else {
			tbl.setTemporary(true);
			tbl.setGlobal(true);
		}
		
		try {
			tbl.initOnce();
			return tbl;
		}
		catch(ISerializable.InitException x) {
			// Initialisation failure is reported as an SQLException without the original cause
			// attached.
			throw new SQLException();
		}
	}
	 
	/**
	 * Drives the archive for resolved names. It picks and, when needed, switches the event
	 * monitor, resolves tables and key defaults and plans CLOB time steps. It then builds default
	 * queries, lists segments and runs serial or worker-based loading. It always rebuilds the
	 * union views, optionally truncates the hash tables and, after a successful run, can purge the
	 * monitor tables.
	 */
	public static
	void archiveDB2Workload(
			DBAccess srcDba,
			
			String actEvmon, 
			SQLName activitesTableName,
			SQLName metricsTableName,
			SQLName stmtsTableName,
			SQLName valuesTableName,
			
			DBAccess dstDba,
			String tsName,
			String tsSegTruncate,
			String stmtTypes,
			
			// archive parameters
			SQLName archRootName, // top root name
			String stmtArchQuery,
			String stmtValuesQuery,
			String[]addColumns,
			
			String bkpEvmon, // used for swap.
			int minRowsPerPartSegment,
			int maxRowsClobProcStep,
								   
			int workerCount,
			boolean forceReload,
			boolean archiveValues,
			boolean purgeEvmonTables,
			boolean truncateReuseStorage,
			boolean cleanup
			
	) throws SQLException {
		RLTPerfTrc.traceBegin("archEvmon.init");
		final 
		long[]loadStats=new long[8];	
		// Default keys for source tables whose model has none; the values key adds
		// STMT_VALUE_INDEX. pkaDefault also builds the CLOB filter queries.
		String[]pkaDefault={"APPL_ID","ACTIVITY_ID","ACTIVITY_SECONDARY_ID","UOW_ID"};
		String[]pkvDefault={"APPL_ID","ACTIVITY_ID","ACTIVITY_SECONDARY_ID","UOW_ID","STMT_VALUE_INDEX"};
		 
		
		DB2EventMonitorModel e=null;
		DB2EventMonitorModel be=null;
		DB2EventMonitorModel ne=null;
		
		if(actEvmon!=null) {
			e=DB2EventMonitorMethods.getEventmonitor(srcDba, actEvmon);
			
			if(e==null) {
				throw new SQLException("No event monitor found for name:"+actEvmon);
			}
		}
		if(bkpEvmon!=null) {
			
			be=DB2EventMonitorMethods.getEventmonitor(srcDba, bkpEvmon);

			if(be==null) {
				throw new SQLException("No event monitor found for name:"+bkpEvmon);
			}
		}
		
		
		
		// Without a monitor, explicit activities and statements tables are the minimum input
		// needed.
		if(e==null && (activitesTableName==null || stmtsTableName==null))
			throw new SQLException("No activitesTableName and stmtsTableName (minimal table set) provided when actEvmon==null");
		
		long eEvtCnt=-1;
		long beEvtCnt=-1;
		Timestamp evtMinTs=null,evtMaxTs=null;
		
		// Picks the monitor to drain while the other keeps collecting. If e is active, a backup
		// that is inactive and empty is activated and e is drained. A backup that is inactive with
		// data is drained instead without state changes. A backup that is also active is
		// deactivated and drained. With no backup, e is deactivated and drained. If e is inactive
		// and empty, a backup with data is drained and e reactivated, and with no data anywhere
		// the method returns.
		if(e!=null) {
		 
			if(e.isActive()) {
				
				if(be!=null) {
					Object[]rc=be.getEventDataStats(srcDba);
					beEvtCnt=GetLongMethod.getLong(rc[0], 0);
					
					if(!be.isActive()) {
						if(beEvtCnt<=0) {
							LogMethod.warning("UI:Swapping event monitors:active=",be.getName()," inactive=",e.getName());
							be.setActive(true);
							e.setActive(false);
							DB2EventMonitorMethods.setEventMonitor(srcDba, be);
							DB2EventMonitorMethods.setEventMonitor(srcDba, e);
						} else {
							ne=e;
							e=be;
							be=ne;
							eEvtCnt=beEvtCnt;
							evtMinTs=(Timestamp)  rc[1];
							evtMaxTs=(Timestamp)  rc[2];
						}
					} else {
						LogMethod.warning("UI: Both actEvmon:",actEvmon," bkpEvmon=",bkpEvmon," are active! The bkpEvmon will be disabled!");
						// if it is currently active then disable it
						be.setActive(false);
						DB2EventMonitorMethods.setEventMonitor(srcDba, be);
						ne=e;
						e=be;
						be=ne;
						eEvtCnt=beEvtCnt;
						evtMinTs=(Timestamp)  rc[1];
						evtMaxTs=(Timestamp)  rc[2];
					}
				} else {
					LogMethod.warning("UI:No backup event monitor provided deacttivating event monitor:",e.getName()); 
						e.setActive(false);
						DB2EventMonitorMethods.setEventMonitor(srcDba, e);
				}
				
			} else {
				// else eventmonitor is not active
				
				Object[]rc=e.getEventDataStats(srcDba);
				eEvtCnt=GetLongMethod.getLong(rc[0], 0);
				evtMinTs=(Timestamp)  rc[1];
				evtMaxTs=(Timestamp)  rc[2];
				if(eEvtCnt<=0 && be!=null) {
					rc=be.getEventDataStats(srcDba);
					beEvtCnt=GetLongMethod.getLong(rc[0], 0);
					if(beEvtCnt<=0) {
						LogMethod.warning("UI:No records to archive for event monitor:",actEvmon);
						RLTPerfTrc.traceEnd("archEvmon.init");
						return;
					} else {
						//swap
						LogMethod.warning("UI:Swapping event monitors:active=",e.getName()," inactive=",be.getName());
						e.setActive(true);
						be.setActive(false);
						DB2EventMonitorMethods.setEventMonitor(srcDba, be);
						DB2EventMonitorMethods.setEventMonitor(srcDba, e);
						ne=e;
						e=be;
						be=ne;
						eEvtCnt=beEvtCnt;
						evtMinTs=(Timestamp)  rc[1];
						evtMaxTs=(Timestamp)  rc[2];
					}
					
				}
			}
		}
		
		// If activitesTableName is null, e is non-null here because of the earlier check, so the
		// group lookup is safe from a null monitor.
		SQLName atn = activitesTableName!=null ? activitesTableName : e.getTableForGroup("ACTIVITY");
		
		if(atn==null)
			throw new SQLException("No table found for activities event monitor:",e.getName());
		
		SQLName mtn = metricsTableName!= null ? metricsTableName : (e==null ? null : e.getTableForGroup("ACTIVITYMETRICS"));
		SQLName stn = stmtsTableName != null ? stmtsTableName : e.getTableForGroup("ACTIVITYSTMT");
		SQLName svn = valuesTableName != null ? valuesTableName : (e==null ? null : e.getTableForGroup("ACTIVITYVALS"));
		
		// Values archiving is turned off when no values table can be found.
		if(svn==null)
			archiveValues=false;
		
		// The default archive root is WORKLOAD in the activities table's schema, from which all
		// archive, CLOB and temp table names are derived.
		if(archRootName==null) {
			archRootName=new SQLName(atn.getSchemaName(),"WORKLOAD");
		}
		SQLName warn= SQLName.getRootedName(archRootName,"_ARCH");
		SQLName wvarn=  SQLName.getRootedName(archRootName,"_VALUES_ARCH");
		
		SQLName hcln= SQLName.getRootedName(archRootName,"_LCLOB_ARCH"); // statements long clob
		SQLName hclntmp=SQLName.getRootedName(archRootName,"_LCLOB_TEMP") ;
		
		SQLName vcln= SQLName.getRootedName(archRootName,"_LVCLOB_ARCH"); // values long clob
		SQLName vclntmp=SQLName.getRootedName(archRootName,"_LVCLOB_TEMP") ;
		
		SQLTable atnTbl= DB2SQLObjectModelAccess.getTableModel(dstDba,atn);
		SQLTable mtnTbl= mtn == null ? null : DB2SQLObjectModelAccess.getTableModel(dstDba, mtn);
		SQLTable stnTbl= DB2SQLObjectModelAccess.getTableModel(dstDba, stn);
		SQLTable svnTbl= svn == null ? null : DB2SQLObjectModelAccess.getTableModel(dstDba, svn);
		
		if(IsEmptyMethod.isEmpty(atnTbl.getPrimaryKeyColumns())) atnTbl.setPrimaryKeyColumns(pkaDefault);
		if(mtnTbl!= null && IsEmptyMethod.isEmpty(mtnTbl.getPrimaryKeyColumns())) mtnTbl.setPrimaryKeyColumns(pkaDefault);
		if(IsEmptyMethod.isEmpty(stnTbl.getPrimaryKeyColumns())) stnTbl.setPrimaryKeyColumns(pkaDefault);
		if(svnTbl!=null && IsEmptyMethod.isEmpty(svnTbl.getPrimaryKeyColumns())) svnTbl.setPrimaryKeyColumns(pkvDefault);
		
		// The tablespace defaults to that of the activities table.
		if(tsName==null)tsName=atnTbl.getTableSpaceName();
		
		String clobFilterSQL=null;
		String clobValsFilterSQL=null;
		
		// A delta of -1 with no filter means the CLOB hashing runs as one pass.
		long clobTimeDelta=-1;  // ms by default will process in single pass
		
		if(e!=null) {
			if(eEvtCnt<0) {
				Object[]rc=e.getEventDataStats(srcDba);
				eEvtCnt=GetLongMethod.getLong(rc[0], 0);
				evtMinTs=(Timestamp)  rc[1];
				evtMaxTs=(Timestamp)  rc[2];
			}
			
			long diff=evtMaxTs.getTime()-evtMinTs.getTime();
			int clobProcSteps=1;
			// Splits the CLOB hashing into time windows of about maxRowsClobProcStep events. For
			// example, a 10 h span (36,000,000 ms) with 1,000,000 events and a limit of 250,000
			// gives a delta of 9,000,000 ms and 4 steps. A delta that rounds down to 0 keeps the
			// single pass.
			if(maxRowsClobProcStep>0 && eEvtCnt>maxRowsClobProcStep) {
				clobTimeDelta=(diff*maxRowsClobProcStep)/eEvtCnt;
				if(clobTimeDelta>0) { // allow sub range
					// ${FROM_TS} and ${TO_TS} are filled per step in archiveClobColumn; the values
					// filter nests the activity filter to pick the values of the activities in the
					// window.
					clobFilterSQL="select "+JoinArrayToStringMethod.joinArrayToString(",", pkaDefault)+"\n from "+atn+
							"\n where PARTITION_NUMBER = 0"+
							"\n and TIME_STARTED between '${FROM_TS}' and '${TO_TS}'";
					clobValsFilterSQL="select "+JoinArrayToStringMethod.joinArrayToString(",", pkvDefault)+"\n from "+svn+
							"\n where PARTITION_NUMBER = 0"+
							"\n and ("+JoinArrayToStringMethod.joinArrayToString(",", pkaDefault)+") in ("+clobFilterSQL+")";
					// Rounds the step count up, so a remainder adds one extra partial step.
					clobProcSteps=(int)(diff/clobTimeDelta)+(diff%clobTimeDelta==0?0:1);
				}
			}
			// Indexes are created on the monitor tables before the heavy joins and hashing loads
			// run.
			e.createIndexes(srcDba);
			srcDba.commit();
			
			if(LogMethod.isWarningLoggable())
			LogMethod.warning("UI:Archiving event monitor data:",
							e.getName(),
							"\n eventCount=",eEvtCnt,
							"\n Min TS=",evtMinTs,
							"\n Max TS=",evtMaxTs,
							"\n deltaHours=",diff/3600000,
							"\n clobArchCycles=",clobProcSteps
							);
		}
		
		// Appended to every extraction query so that it runs read-only with uncommitted-read
		// isolation.
		String q_ending=" for read only with ur\n"; 
		// Default activity query: one row per top-level, partition-0 activity in the segment.
		// Metrics columns are included only when a metrics table exists, and the statement text is
		// replaced by its hash from the _LCLOB_TEMP table, with type flag 'H'. If stmtTypes is
		// given, it is inserted verbatim into an IN list.
		if(stmtArchQuery==null) {
			stmtArchQuery=
"select \n"+
"  a.APPL_ID,\n"+
"  a.UOW_ID,\n"+
"  a.ACTIVITY_ID,\n"+
"  a.PARENT_ACTIVITY_ID,\n"+
"  a.time_created,\n"+
"  a.time_completed,\n"+
"  a.SESSION_AUTH_ID as auth_id,\n"+
"  null as RPL_THREAD_ID,\n"+
"  a.ACTIVITY_TYPE,\n"+
"  a.ACT_EXEC_TIME,\n"+
"  a.prep_time,\n"+
(mtn == null ? "" :  
"  m.total_cpu_time,\n"+
"  m.total_act_time,\n"+
"  m.total_act_wait_time,\n"+
"  m.stmt_exec_time,\n"+
"  m.WLM_QUEUE_TIME_TOTAL,\n"
)+"  a.sqlstate,\n"+
"  a.sqlcode,\n"+
"  a.sqlwarn,\n"+
"  a.sqlerrp,\n"+
"  a.sqlerrm,\n"+
"  s.stmt_type,\n"+
"  s.stmt_isolation,\n"+
"  'H' as stmt_txt_data_type,\n"+
"  h.hash_key as stmt_text\n"+
" from "+atn+" a \n"+
(mtn == null ? "" : 
"  left outer join "+mtn+" m ON\n"+
"      a.APPL_ID=m.APPL_ID\n"+
"  and a.ACTIVITY_ID=m.ACTIVITY_ID\n"+
"  and a.ACTIVITY_SECONDARY_ID=m.ACTIVITY_SECONDARY_ID\n"+
"  and a.UOW_ID=m.UOW_ID\n"+
"  and a.PARTITION_NUMBER=m.PARTITION_NUMBER\n"+
"  \n"
)+
"      left outer join "+stn+" s ON\n"+
"      a.APPL_ID=s.APPL_ID\n"+
"  and a.ACTIVITY_ID=s.ACTIVITY_ID\n"+
"  and a.ACTIVITY_SECONDARY_ID=s.ACTIVITY_SECONDARY_ID\n"+
"  and a.UOW_ID=s.UOW_ID\n"+
"  and a.PARTITION_NUMBER=s.PARTITION_NUMBER\n"+
"      left outer join "+hclntmp+" h ON\n"+
"      a.APPL_ID=h.APPL_ID\n"+
"  and a.ACTIVITY_ID=h.ACTIVITY_ID\n"+
"  and a.ACTIVITY_SECONDARY_ID=h.ACTIVITY_SECONDARY_ID\n"+
"  and a.UOW_ID=h.UOW_ID\n"+
" WHERE \n"+
"  -- workload specific\n"+
"      trunc(a.time_completed,'${TRUNC_EXPR}') = '${TS}' \n"+
"  and a.PARTITION_NUMBER = 0\n"+
"  and a.PARENT_ACTIVITY_ID = 0\n"+
(stmtTypes != null ? "  and a.ACTIVITY_TYPE in ("+stmtTypes+")\n":"")
; 
		}
		LogMethod.info("Workload activities archive query:\n\n",stmtArchQuery,"\n");
		
		// Default values query: values of up to 30000 characters are kept inline as VARCHAR with
		// type 'C', and longer ones are replaced by their hash from the _LVCLOB_TEMP table with
		// type 'H'. This matches the 30000 hashing threshold.
		if(archiveValues && stmtValuesQuery == null) {
stmtValuesQuery=
"select \n"+
"  a.APPL_ID,\n"+
"  a.UOW_ID,\n"+
"  a.ACTIVITY_ID,\n"+
"  v.stmt_value_index,\n"+
"  v.stmt_value_isnull,\n"+
"  v.stmt_value_type,\n"+
"  case when length(v.stmt_value_data)<=30000\n"+
"       then 'C'\n"+
"       else 'H'\n"+
"   end stmt_value_data_type,\n"+
"  case when length(v.stmt_value_data)<=30000\n"+
"       then VARCHAR(stmt_value_data)\n"+
"       else h.hash_key\n"+
"   end stmt_value_dat\n"+
" from "+atn+" a join \n"+
"      "+svn+" v on\n"+
"      a.APPL_ID=v.APPL_ID\n"+
"  and a.ACTIVITY_ID=v.ACTIVITY_ID\n"+
"  and a.ACTIVITY_SECONDARY_ID=v.ACTIVITY_SECONDARY_ID\n"+
"  and a.UOW_ID=v.UOW_ID\n"+
"  and a.PARTITION_NUMBER=v.PARTITION_NUMBER\n"+
"      left outer join "+vclntmp+" h ON\n"+
"      a.APPL_ID=h.APPL_ID\n"+
"  and a.ACTIVITY_ID=h.ACTIVITY_ID\n"+
"  and a.ACTIVITY_SECONDARY_ID=h.ACTIVITY_SECONDARY_ID\n"+
"  and a.UOW_ID=h.UOW_ID\n"+
" where \n"+
"      trunc(a.time_completed,'${TRUNC_EXPR}') = '${TS}'\n"+
"  and a.PARTITION_NUMBER = 0\n"+
"  and a.PARENT_ACTIVITY_ID = 0\n"+
(stmtTypes != null ? "  and a.ACTIVITY_TYPE in ("+stmtTypes+")\n":"") 
;
		}
		LogMethod.info("Workload activity values archive query:\n\n",stmtValuesQuery,"\n");
		
		
		// Segments are derived from the activities table's TIME_COMPLETED truncated by
		// tsSegTruncate, named under the _ARCH root, and returned as parallel arrays of names, row
		// counts and timestamps.
		ArchiveRowOrgToColumnOrgLocalMethod.ArchiveTablePartitioningScheme ainf=
				
				ArchiveRowOrgToColumnOrgLocalMethod.getArchivableSegmentNamesTimestampsAndLimit(srcDba,
												warn,  // partition scheme base
												atn, 
												 "TIME_COMPLETED", //it always uses activities
												tsSegTruncate,
												null,
												null,
												false,
												true,
												0);
		 
		
		// The summary is assembled in memory so that it is logged as a single message.
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		PrintStream out=new PrintStream(bos);
		out.println("Archiving workload information from event monitors");
		out.println(" activities ="+(e==null ? null : e.getName()));
		out.println(" tables (activities):");
		out.println("  "+atn);
		out.println("  "+mtn);
		out.println("  "+stn);
		out.println("  "+svn);
		out.println(" Archive to:");
		out.println("  clob archive:");
		out.println("  "+hcln);
		out.println("  clob archive:");
		out.println("  "+vcln);
		out.println("  workload archive segments,rowcounts:");
		for(int i=0;i<ainf.segTS.length;i++) {
			out.println("  "+ainf.srcSegs[i]+","+ainf.rowcounts[i]);
		}
		out.println();
		
		LogMethod.warning("UI:",bos.toString());
		RLTPerfTrc.traceEnd("archEvmon.init");
		
		srcDba.db2RunstatsBasicNoThrow(atn);
		srcDba.db2RunstatsBasicNoThrow(mtn);
		srcDba.db2RunstatsBasicNoThrow(stn);
		srcDba.db2RunstatsBasicNoThrow(svn);
		try {
			
		// Exactly one worker runs the serial path. Otherwise, both CLOB phases still run on this
		// thread before any segment is queued, because the segment queries read the hash tables
		// those phases fill. A count of 0 or less becomes 2 workers.
		if(workerCount==1)  {
			
			serialArchive(srcDba,dstDba,hcln,hclntmp,vcln,vclntmp,
					   atnTbl,stnTbl,svnTbl,tsSegTruncate,clobFilterSQL,clobValsFilterSQL,
					   evtMinTs,evtMaxTs,clobTimeDelta,tsName,
					   stmtArchQuery,stmtValuesQuery,q_ending,
					   ainf,loadStats,forceReload,archiveValues,cleanup);
		}
		else {
			if(workerCount<=0)workerCount=2; // change default
			 
			// A concurrent deque is used because every worker pops from it at the same time.
			Deque<ArchiveRequest> queue=new ConcurrentLinkedDeque<ArchiveRequest>();
			// 1.Archive statements to statements tables
			
			archiveClobColumn(srcDba,dstDba,stnTbl,hcln,hclntmp,
						  "STMT_TEXT",tsName,q_ending,0,
						  clobFilterSQL,evtMinTs,evtMaxTs,clobTimeDelta,
						  cleanup,loadStats,null);
		
			// 2.Archive statements to values tables
			if(archiveValues) {
				archiveClobColumn(srcDba,dstDba,svnTbl,vcln,vclntmp,
							  "STMT_VALUE_DATA",tsName,q_ending,30000,
							  clobValsFilterSQL,evtMinTs,evtMaxTs,clobTimeDelta
							  ,cleanup,loadStats,null);
			}
			


			for(int i=0;i<ainf.srcSegs.length;i++) {
				if(ainf.rowcounts[i]>0) {
					ArchiveRequest ar=new ArchiveRequest();
					ar.type=ArchActType.SEG;
					
					ar.srcTable=atnTbl;
					ar.tsSegTruncate=tsSegTruncate;
					ar.tsName=tsName;
					ar.actQueryTemplate=stmtArchQuery;
					ar.valQueryTemplate=stmtValuesQuery;
					ar.q_ending=q_ending;
					
					ar.segName=ainf.srcSegs[i];
					ar.segRowcount=ainf.rowcounts[i];
					ar.segTS=ainf.segTS[i];
					
					queue.push(ar);
				}
			}
			// setup workers
		
			WorkerContainer ct=new WorkerContainer(null,"DB2_Workload_Archiver_Worker_Container");
			for(int i=0;i<workerCount;i++) {
				// Each worker connects to the same database by name and inherits the read-only
				// setting used for simulation.
				ct.add(new ArchWorker(ct,srcDba.getDatabase(),queue,loadStats,forceReload,archiveValues,cleanup,srcDba.isReadOnly()));
			}
			// Blocks until the workers have emptied the queue, then shuts the container down.
			ct.startProcessing();
			ct.waitForAllWorkersToComplete();
			ct.stopProcessing();
		}
			
		}
		finally {
			// Union views are rebuilt even when archiving failed; their errors are only logged, so
			// they do not hide the original exception.
			try {
				dstDba.createUnionViewForTableSet(warn);				
			}
			catch(SQLException x) {
				LogMethod.severe("Unable to create view:",warn,x);
			}
			
			try {
				dstDba.createUnionViewForTableSet(wvarn);				
			}
			catch(SQLException x) {
				LogMethod.severe("Unable to create view:",wvarn,x);
			}

			// The hash tables are truncated only after all segment loads, since those loads read
			// them; this includes both the temp tables and their DD dedup companions.
			if(cleanup) {
				RLTPerfTrc.traceBegin("archEvmon.cleanup");
				LogMethod.warning("UI:Truncate table:",hclntmp);
				srcDba.truncateTable(hclntmp,truncateReuseStorage);
				LogMethod.warning("UI:Truncate table:",hclntmp+"DD");
				srcDba.truncateTable(SQLName.getRootedName(hclntmp,"DD"),truncateReuseStorage);
				
				LogMethod.warning("UI:Truncate table:",vclntmp);
				srcDba.truncateTable(vclntmp,truncateReuseStorage);
				LogMethod.warning("UI:Truncate table:",vclntmp+"DD");
				srcDba.truncateTable(SQLName.getRootedName(vclntmp,"DD"),truncateReuseStorage);
				dstDba.commit();
				RLTPerfTrc.traceEnd("archEvmon.cleanup");
			}
		}
		
		// Load stats and the purge below are reached only if archiving did not throw.
		LogMethod.warning("UI:Load stats:\n", 
			DB2LoadMethods.getPrintableArchiveLoadStats(loadStats));
		
		// Empties the monitor tables once their data is archived: values, metrics and statements
		// first, then activities, and the monitor's CONTROL table when a monitor is known.
		if(purgeEvmonTables){
			RLTPerfTrc.traceBegin("archEvmon.purge");
			SQLName ctln;
			
			if(svn!=null){
				LogMethod.warning("UI:Truncating table:",svn);
				srcDba.truncateTable(svn,truncateReuseStorage);	
			}
			if(mtn!=null){
				LogMethod.warning("UI:Truncating table:",mtn);
				srcDba.truncateTable(mtn,truncateReuseStorage);
			}
			if(stn!=null){
				LogMethod.warning("UI:Truncating table:",stn);
				srcDba.truncateTable(stn,truncateReuseStorage);	
			}
			if(atn!=null){
				LogMethod.warning("UI:Truncating table:",atn);
				srcDba.truncateTable(atn,truncateReuseStorage);	
			}
			
			if((ctln=(e==null ? null : e.getTableForGroup("CONTROL")))!=null){
				LogMethod.warning("UI:Truncating table:",ctln);
				srcDba.truncateTable(ctln,truncateReuseStorage);	
			}
			RLTPerfTrc.traceEnd("archEvmon.purge");
		}
	}

}
