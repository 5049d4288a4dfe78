/*
 * Archives the rows of a table into separate archive tables, one per truncated time bucket, and
 * then rebuilds a union view over those tables. getArchivableSegmentNamesTimestampsAndLimit groups
 * the time-source table by trunc(tsColumn, unit) to get the bucket starts and the segment table
 * names. The main archiving method drops buckets whose segment table already holds rows and builds
 * the select column list. LOB columns are replaced by hashes, and their data goes into CLOB and
 * BLOB side tables. Each remaining bucket is loaded with DB2 LOAD FROM CURSOR.
 * createorRefresUnionView drops and recreates the view and can first drop segments past a
 * retention period. Helpers fill a session hash-key table to purge side-table rows that are no
 * longer referenced.
 */
package com.ibm.rlt.db2.admin;

import com.ibm.rlt.RLTPerfTrc;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.db2.sqlModel.DB2SQLObjectModelAccess;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.jdbc.InMemoryTable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.parametric.getters.GetLongMethod;
import com.ibm.rlt.sqlModel.ISQLEntity;
import com.ibm.rlt.sqlModel.SQLColumnDefinition;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.sqlModel.SQLTypeWithPrecisionDefinition;
import com.ibm.rlt.string.JoinItemsMethod;
import com.ibm.rlt.string.ReplaceMacroStringMethod;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.tools.ReadStreamToString;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ArchiveRowOrgToColumnOrgLocalMethod {

	/**
	 * Builds and parses the time suffix of segment table names: an underscore, then year, month,
	 * day, hour, minute and second, each zero-padded and separated by underscores. Because every
	 * field is zero-padded, sorting the names as strings also sorts them by time, and
	 * dropOldArchiveSegments depends on that.
	 */
	static final SimpleDateFormat SEG_TIME_FORMATTER = new SimpleDateFormat("_yyyy_MM_dd_HH_mm_ss");
	/**
	 * Renders timestamps as quoted literals inside generated SQL text and as readable values in UI
	 * output; formatToDB2DefaultTS locks this shared instance while it formats.
	 */
	static final SimpleDateFormat DB2_TS_DEFAULT_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


	@UIAttr(UUID = "d04da795-5122-4cc5-931b-f7a78334d017"
			, paramNames = "alias,tableName,tsColumn,keyColumns,mainTable,excludeColumns,unionViewName,archSegRootName,tsSegTruncate,firstUnionViewQuery,lowLimit,highLimit,defaultArchRetentionDays,lowRowcountThreshold,includeTsColumn,clobStoreLines,allowReadAccess,excludeMostRecentSegment,noUnionView,forceUnionView,forceLoad,simulate,_ui"
			)
	public static Object archiveRowOrgToColumnOrgLocal(
			String alias
			,String tableName
			,String tsColumn
			,String[] keyColumns
			,String mainTable
			,String [] excludeColumns
			,String unionViewName
			,String archSegRootName
			,String tsSegTruncate
			,String firstUnionViewQuery
			,Timestamp lowLimit
			,Timestamp highLimit
			,int defaultArchRetentionDays
			,int lowRowcountThreshold
			,boolean includeTsColumn
			,boolean clobStoreLines
			,boolean allowReadAccess
			,boolean excludeMostRecentSegment
			,boolean noUnionView
			,boolean forceUnionView
			,boolean forceLoad
			,boolean simulate
			,IAppHumanInterface.IProcessUserInterface _ui
			) throws SQLException, ISerializable.InitException, IOException {
		// A UI entry point that opens its own connection for the alias and passes everything on to
		// the DBAccess overload.
		RLTPerfTrc.traceBegin("archiveRowOrgToColumnOrgLocal");
		DBAccess dba = new DBAccess(alias);
		// In simulate mode the connection is read-only and traces its SQL. Later isReadOnly checks
		// then skip starting the stuck-load worker and skip the totals log.
		dba.setReadOnly(simulate);
		dba.setTraceSQLStatements(simulate);
		dba.setUiSession(_ui);
		Object msg=null;
		try {
			// Passes null for mainKeyColumns, so the key columns are also used for the main-table
			// join. It also passes null for the CLOB and BLOB table names, so their names are
			// derived from the archive root.
			msg = archiveRowOrgToColumnOrgLocal(dba,new SQLName(tableName),tsColumn,keyColumns
					,mainTable==null?null:new SQLName(mainTable),null,excludeColumns
					,unionViewName==null?null:new SQLName(unionViewName)
					,archSegRootName==null?null:new SQLName(archSegRootName)
					,firstUnionViewQuery
					,tsSegTruncate,lowLimit, highLimit, defaultArchRetentionDays, lowRowcountThreshold
					,includeTsColumn, clobStoreLines, allowReadAccess
					,excludeMostRecentSegment, forceUnionView, forceLoad
					, noUnionView, null, null
					);
		} finally {
			// The connection is closed whether archiving returns or throws.
			if (dba != null)
				dba.close();
			RLTPerfTrc.traceEnd("archiveRowOrgToColumnOrgLocal");
		}
		return msg;
	}

	/**
	 * Returns loadStats, an 8-slot counter array filled by DB2LoadMethods.updateStats. It is
	 * returned untouched (all zeros) when there is nothing to load. All name parameters may be
	 * null except tableName; unionViewName and archSegRootName derive from each other or from the
	 * table name.
	 */
	public static Object archiveRowOrgToColumnOrgLocal(
			DBAccess dba
			,SQLName tableName
			,String tsColumn
			,String[] keyColumns
			, SQLName mainTable
			, String[] mainKeyColumns
			,String [] excludeColumns
			, SQLName unionViewName
			, SQLName archSegRootName
			,String firstUnionViewQuery
			,String tsSegTruncate
			,Timestamp lowLimit
			,Timestamp highLimit
			,int defaultArchRetentionDays
			,int lowRowcountThreshold
			,boolean includeTsColumn
			,boolean clobStoreLines
			,boolean allowReadAccess
			,boolean excludeMostRecentSegment
			,boolean forceUnionView
			,boolean forceLoad
			, boolean noUnionView
			, SQLName clobTable
			, SQLName blobTable
			) throws SQLException, ISerializable.InitException, IOException {

		long start = System.currentTimeMillis();
		SQLName srcSegs[] = null;
		// The dialect only controls the DDL text generated for the side tables and the segment
		// tables.
		ISQLEntity.SQLDialect dialect = dba.isDB2()?ISQLEntity.SQLDialect.DB2:ISQLEntity.SQLDialect.SQL92;
		long[] loadStats = new long[8];

		// Registers load control for this connection. The two early returns and the normal end
		// deregister it again.
		DB2LoadMethods.registerLoadCtl(dba, null);


		//an explicit high limit means the most recent segment is included
		if (highLimit!= null)
			excludeMostRecentSegment = false;

		// An unqualified table name is resolved against the connection's current schema before any
		// lookup.
		if (tableName.getSchemaName()==null)
			tableName.setSchemaName(dba.getCurrentSchema());
		if (dba.isDB2())
			tableName.normalize();

		// MONTH is the default bucket unit, so each segment table then holds one calendar month of
		// rows.
		if (tsSegTruncate==null)
			tsSegTruncate = "MONTH";

		// The join between the table and the main table uses mainKeyColumns. Without them it falls
		// back to the segment primary key columns.
		if (mainKeyColumns==null)
			mainKeyColumns = keyColumns;

		
		// firstUnionViewQuery may be a URL. When it parses as one, the text read from that URL
		// becomes the first query of the union view.
		URL url = ParseURLMethod.parseURL(firstUnionViewQuery);
		if (url != null) {
			firstUnionViewQuery =ReadStreamToString.readStreamToString(url);
		}

		SQLName clobs = clobTable;
		SQLName blobs = blobTable;
		// Default view name: a copy of the archive root name, or else the table name plus _ARCH.
		// For example, APP.EVENTS gives APP.EVENTS_ARCH.
		if (unionViewName ==null) {
			unionViewName = archSegRootName !=null?
					new SQLName(archSegRootName.getSchemaName(),archSegRootName.getName())
			:	new SQLName(tableName.getSchemaName(),tableName.getName()+"_ARCH");
			unionViewName.normalize();
		}	

		// Segment tables are named from archSegRootName, so by default they share the view's name
		// as their prefix.
		if (archSegRootName==null)
			archSegRootName = unionViewName;

		LogMethod.warning("UI:Archiving\n table    :",tableName
				,mainTable==null?"":"\n mainTable:"+mainTable
				,"\n archRoot :",archSegRootName
				,"\n unionView:",unionViewName
				);

		// The table model supplies the column list, which is later turned into select expressions
		// and into the segment table layout.
		SQLTable tm = DB2SQLObjectModelAccess.getTableModel(dba,tableName);
		if (tm == null) 
			throw new SQLException("Table or view does not exists:"+tableName);

		//we need this in case there exists 
		//no new segments to load in the archive to recreate the segment if needed
		StringBuilder pk_expr  = new StringBuilder();
		// For key columns ID and TENANT this yields "s.ID=src.ID\n and s.TENANT=src.TENANT\n",
		// with s as the main table and src as the archived table.
		if (mainKeyColumns !=null)
			for (int j=0;j<mainKeyColumns.length;j++) {
				if (j>0){
					pk_expr.append(" and ");
				}
				pk_expr.append("s.");
				pk_expr.append(mainKeyColumns[j]);
				pk_expr.append("=");
				pk_expr.append("src.");
				pk_expr.append(mainKeyColumns[j]);
				pk_expr.append("\n");
			}

		// Buckets come from the main table when it differs from tableName, otherwise from
		// tableName. tsSegTruncate is non-null here, so no search for a bucket unit runs.
		ArchiveTablePartitioningScheme oa = getArchivableSegmentNamesTimestampsAndLimit(
				dba,archSegRootName,getTimeSourceTableName(tableName, mainTable),tsColumn
				, tsSegTruncate, lowLimit,highLimit,excludeMostRecentSegment,false,0);

		// No bucket at all in the time range: the method returns zero stats without touching the
		// view.
		if (IsEmptyMethod.isEmpty(oa.srcSegs)) {
			LogMethod.warning("UI:No segments found for table:"
					, mainTable !=null?mainTable:tableName," tuncate:",tsSegTruncate
					," lowLimit:", lowLimit==null?"none":lowLimit, " highLimit:", highLimit==null?"none":highLimit
					," excludeMostRecentSeg:",excludeMostRecentSegment
					);
			DB2LoadMethods.deregisterLoadCtl(dba, null);
			return loadStats;
		} else {
			LogMethod.info("Existing segents in the table",tableName," for limit:"
					," lowLimit:", lowLimit==null?"none":lowLimit, " highLimit:", highLimit==null?"none":highLimit
					,  oa.srcSegs
					);
		}

		// Lists existing tables whose names start with the archive root name and whose catalog
		// cardinality is positive. These names serve two uses: the first one supplies a template
		// table, and all of them mark buckets that are already archived.
		List<Object []> rs = dba.queryObjectRows("select tabname from syscat.tables "
				+ " where tabschema=? and tabname like ? ESCAPE '/'" //ESCAPE is used because of name conatains "_" 
				+ " and card>0" //just a hint - cheap to get the cardinality 
				+ " order by 1"
				,archSegRootName.getSchemaName()
				,archSegRootName.getName().replaceAll("_","/_")+"%"
				);

		LogMethod.info("Existing table partitions",rs);
		SQLTable tmpSeg = null;
		SQLTable tmpBlob= null;
		SQLTable tmpClob = null;

		// With forceLoad, existing tables are ignored and every bucket is loaded again.
		if (!forceLoad  && !IsEmptyMethod.isEmpty(rs)) {
			String ntag = archSegRootName.getName()+"_";


			// Only the first matching name becomes the template; once tmpSeg is set, the loop
			// skips the remaining rows.
			for (Object[] row :rs){
				if (tmpSeg!=null)
					continue;
				String n = (String) row[0];
				if(!n.endsWith("LOB") && ((String) row[0]).startsWith(ntag)){
					tmpSeg =DB2SQLObjectModelAccess.getTableModel(dba,new SQLName(archSegRootName.getSchemaName(),n));
				}
			}

			// Fully qualified names let these entries be compared directly with the computed
			// segment names.
			Set<String> existingPopulatedSegments = new HashSet<String>();
			for (Object[] row :rs){
				existingPopulatedSegments.add(new SQLName(archSegRootName.getSchemaName(),(String)row[0]).getFQN());
			}
			//recreate srcSegs and timestamps

			List<SQLName>   l = new ArrayList<SQLName>();
			List<Timestamp>lt = new ArrayList<Timestamp>();
			// Keeps only the buckets whose segment table is not yet populated, adding to srcSegs
			// and segTS together so that index i still refers to the same bucket in both.
			for (int i=0;i<oa.srcSegs.length;i++) {
				if (!existingPopulatedSegments.contains(oa.srcSegs[i].getFQN())){
					l.add(oa.srcSegs[i]);
					lt.add(oa.segTS[i]);
				}
			}
			srcSegs = l.toArray(new SQLName[l.size()]);
			// segTS is rewritten in place, because the load loop reads oa.segTS[i] alongside
			// srcSegs[i].
			oa.segTS = lt.toArray(new Timestamp[lt.size()]) ;
		} else {
			srcSegs = oa.srcSegs;
		}

		LogMethod.info("Target table partitions",srcSegs);

		List<String> columnExprs = new ArrayList<String>();
		List<SQLColumnDefinition> clobColumns = new ArrayList<SQLColumnDefinition>();
		List<SQLColumnDefinition> blobColumns = new ArrayList<SQLColumnDefinition>();
		List<SQLColumnDefinition> cols = new ArrayList<SQLColumnDefinition>();	
		boolean hasTsColumn = false;
		// Excluded columns are matched case-insensitively, while tsColumn is matched
		// case-sensitively below.
		for (SQLColumnDefinition c : tm.getColumns()) {
			if (excludeColumns!=null){
				boolean found = false;
				for (int i = 0;i<excludeColumns.length;i++) {
					if (excludeColumns[i].equalsIgnoreCase(c.getName())) {
						found = true;
						break;					
					}
				}
				if (found)
					continue;
			}
			if (c.getName().equals(tsColumn))
				hasTsColumn = true;
			// A clone keeps the original LOB name and type for the side-table load. The model
			// column itself is then changed in place into a VARCHAR(128) column named <col>_HASH
			// in the segment layout.
			if (c.isLob()){
				if (c.isClob())
					clobColumns.add( c.clone());
				else
					blobColumns.add(c.clone());

				//TODO what if the hash is too long?add a method to the modelAccess to support the "shoortHash" - in DB2 hash usually returns a short string

				//TODO is the largest length of clob/blob type always the same?how do we know?
				c.setTypeDefinition(new SQLTypeWithPrecisionDefinition(128,true,"VARCHAR"));

				// The segment stores HASH(col,2), and a NULL LOB hashes a fixed marker literal
				// instead. The quotes are doubled because this text is embedded in a quoted
				// admin_cmd string; countSQL and createUnionViewQuery undo the doubling.
				columnExprs.add(new StringBuilder("CASE WHEN src.").append(c.getName()).append(" IS NULL THEN HASH(''__NULL__'',2) ELSE ").append("HASH(src.").append(c.getName()).append(",2) END ").append(c.getName()).append("_HASH").toString());
				c.setName(new StringBuilder(c.getName()).append("_HASH").toString());
				cols.add(c);
			} else if (c.isTimestamp()) {
				cols.add(c);
				//timestamps with year 0 are replaced by the current time
				columnExprs.add(new StringBuilder("case when year(src.").append(c.getName())
						.append(") = 0 then now() else src.").append(c.getName())	
						.append(" end as ").append(c.getName())
						.toString());		
			} else {
				cols.add(c);
				columnExprs.add(new StringBuilder("src.").append(c.getName()).toString());		
			}
		}
		// The timestamp column taken from the main table is inserted at position 0 in both
		// columnExprs and cols, so each expression stays aligned with its column definition.
		if (includeTsColumn && (mainTable!=null || !tableName.equals(mainTable))  && !hasTsColumn) {
			columnExprs.add(0,new StringBuilder("s.").append(tsColumn).toString());
			cols.add(0,SQLColumnDefinition.makeTimestamp(tsColumn, 128, true, false));
		}

		// Every bucket is already archived. The view is rebuilt only if forceUnionView is set, and
		// zero stats are returned.
		if (IsEmptyMethod.isEmpty(srcSegs)) {
			LogMethod.warning("UI:No new segments found for table:"
					, getTimeSourceTableName(tableName, mainTable) ," tuncate:",tsSegTruncate
					, " lowLimit:", lowLimit==null?"none":lowLimit, " highLimit:", highLimit==null?"none":highLimit
					," excludeMostRecentSeg:",excludeMostRecentSegment
					);
			if (forceUnionView)
				createorRefresUnionView(dba, unionViewName, archSegRootName, tableName, mainTable, tsColumn, pk_expr.toString(), columnExprs, oa.firstQueryLimit, highLimit, tsSegTruncate, firstUnionViewQuery, defaultArchRetentionDays, excludeMostRecentSegment);
			DB2LoadMethods.deregisterLoadCtl(dba, null);
			return loadStats;
		}




		// Without an existing segment to copy, the layout is built from the columns collected
		// above.
		if (tmpSeg ==null) {
			tmpSeg = new  SQLTable();

			tmpSeg.setColumns(cols);
			tmpSeg.setColumnCounts();
		}
		// On BLU the segments are column-organized. This also applies to a template taken from an
		// existing table.
		if (dba.isDB2BLU())
			tmpSeg.setRowOrganization("COLUMN");

		//Create them on demand - if needed
		if (clobColumns.size()>0) {
			tmpClob  = new  SQLTable();
			if (clobs!=null){
				tmpClob.setName(clobs);
			}
			else{
				tmpClob.setName(new SQLName(archSegRootName.getSchemaName(),archSegRootName.getName()+"_CLOBS"));
			}
			tmpClob.addColumns(
					SQLColumnDefinition.makeVarchar("HASH_KEY",128,true,true)
					,SQLColumnDefinition.makeVarchar("HASH_KEY_L1",128,true,false)
					,SQLColumnDefinition.makeVarchar("HASH_KEY_L2",128,true,false)
					,SQLColumnDefinition.makeClob("DATA", 2, "G",true)
					);
			tmpClob.setColumnCounts();
			tmpClob.setRowOrganization("ROW");
			tmpClob.initOnce();
			// An existing side table has any pending load terminated before new loads go into it.
			if (!dba.objectExists(tmpClob.getName(), "TABLE")) {
				dba.execSQLStmt(tmpClob.getDDL(dialect));

			} else {
				//ensure not in SIP
				DB2LoadMethods.db2LoadTerminateIfPending(dba, tmpClob.getName());
			}
		}

		if (blobColumns.size()>0) {

			// Same layout as the CLOB table, with a 2G BLOB data column. The default name is the
			// archive root plus _BLOBS.
			tmpBlob  = new  SQLTable();
			if (blobs!=null){
				tmpBlob.setName(blobs);
			}
			else{
				tmpBlob.setName(new SQLName(archSegRootName.getSchemaName(),archSegRootName.getName()+"_BLOBS"));
			}

			//TODO what max hash size
			tmpBlob.addColumns(
					SQLColumnDefinition.makeVarchar("HASH_KEY",128,true,true)
					,SQLColumnDefinition.makeVarchar("HASH_KEY_L1",128,true,false)
					,SQLColumnDefinition.makeVarchar("HASH_KEY_L2",128,true,false)
					, SQLColumnDefinition.makeBlob("DATA", 2, "G",true)
					);
			tmpBlob.setColumnCounts();
			tmpBlob.setRowOrganization("ROW");
			tmpBlob.initOnce();
			if (!dba.objectExists(tmpBlob.getName(), "TABLE")) { 
				dba.execSQLStmt(tmpBlob.getDDL(dialect));
			} else {
				//ensure not in SIP
				DB2LoadMethods.db2LoadTerminateIfPending(dba, tmpBlob.getName());
			}
		}

		// When a separate main table is used, the LOB loads pick rows through an IN subquery on
		// mainKeyColumns. LOB columns therefore require those keys.
		if (mainTable!=null && !mainTable.equals(tableName) && (clobColumns.size()>0 || blobColumns.size()>0)&& IsEmptyMethod.isEmpty(mainKeyColumns)) {
			throw new SQLException(new StringBuilder("The table:").append(tableName).append(" contains blob or clob columns, ").append("a PK columnset must be provided.").toString());
		} 

		// keyColumns become the primary key of every segment table created from tmpSeg.
		if (keyColumns!=null) {
			tmpSeg.setPrimaryKeyColumns(keyColumns);
		}

		//cancel stuck load activities while loading
		DB2LoadMethods.CancelStuckLoadActivitiesWorker unstuckWorker = null;
		// A background worker cancels stuck load activities during the loads. It starts only when
		// writing and when no stuck-load manager is already active, and it is stopped in the
		// finally block.
		if (!dba.isReadOnly() && !DB2LoadMethods.isDB2RLTStuckLoadMgrActive(dba)) {
			unstuckWorker = new DB2LoadMethods.CancelStuckLoadActivitiesWorker(null,dba.getDatabase(), false);
			unstuckWorker.startProcessing();
		} 
		// Appended to every LOAD statement, including the side-table loads.
		String loadAttrs = "SET INTEGRITY PENDING CASCADE IMMEDIATE";
		try {
			for (int i=0;i<srcSegs.length;i++){
				// Renaming tmpSeg for each bucket lets a single model produce the DDL for every
				// segment table.
				tmpSeg.setName(srcSegs[i]);
				// The bucket start formatted as a DB2 literal. The filters compare it with
				// trunc(tsColumn, unit), so only rows of that bucket are selected.
				String ts = DB2_TS_DEFAULT_FORMATTER.format(oa.segTS[i]);
				String srcSQL;
				String countSQL;
				// Two-table case: rows of tableName are joined to the main table on pk_expr and
				// filtered by the main table's bucket.
				if (mainTable!=null && !mainTable.equals(tableName)) {
					srcSQL = new StringBuilder("select ").append(JoinItemsMethod.joinItems("\n,", columnExprs)).append(" \nfrom ")
							.append(tableName).append(" src,\n ")
							.append(mainTable).append(" s").append("\n where ").append(pk_expr)
							.append("\n and ").append(createTSFilterExpr(lowLimit, highLimit,ts, tsColumn, tsSegTruncate, true))						
							.toString();
					// Same filter as srcSQL with the quotes undoubled, because the count runs
					// directly rather than inside admin_cmd.
					countSQL = new StringBuilder("select count(1) from ")
							.append(tableName).append(" src,\n ")
							.append(mainTable).append(" s").append("\n where ").append(pk_expr)
							.append("\n and ").append(createTSFilterExpr(lowLimit, highLimit,ts, tsColumn, tsSegTruncate, true).replaceAll("''","'"))
							.toString();;
						} else {
							srcSQL = new StringBuilder("select ").append(JoinItemsMethod.joinItems("\n,", columnExprs)).append(" \nfrom ")
									.append(tableName).append(" src \nwhere ").append(createTSFilterExpr(lowLimit, highLimit,ts, tsColumn, tsSegTruncate, true))
									.toString();
							countSQL = new StringBuilder("select count(1) from ")
									.append(tableName).append(" src \nwhere ").append(createTSFilterExpr(lowLimit, highLimit,ts, tsColumn, tsSegTruncate, true).replaceAll("''","'"))
									.toString();
								}

								// Uncommitted read. A zero count skips the bucket entirely, so no
								// empty segment table is created.
								long rowcount  = dba.queryLongObject(countSQL+" for read only with ur");
								LogMethod.info("UI:Segment source rowcount:",rowcount);

								String sql;
								List<Object> lrs;
								if (rowcount!=0){

									if (!dba.objectExists(tmpSeg.getName(), "TABLE")) {
										LogMethod.info("UI:Creating archive partition:",tmpSeg.getName())
										;
										// Example: with threshold 1000 and 200 source rows, the
										// new segment is created row-organized with adaptive
										// compression instead of column-organized.
										if (lowRowcountThreshold >0 && rowcount<lowRowcountThreshold){
											LogMethod.warning("UI:Low row count forcing compressed row organized table for:",tmpSeg.getName());
											tmpSeg.setRowOrganization("ROW");
											tmpSeg.getExtendedAttrs().put("COMPRESS", "YES ADAPTIVE");
										}
										dba.execSQLStmt(tmpSeg.getDDL(dialect));
									} else {
										//ensure not in SIP
										DB2LoadMethods.db2LoadTerminateIfPending(dba, tmpSeg.getName());
									}

									// LOAD FROM (select ...) OF CURSOR INSERT INTO segment, with
									// the integrity options from loadAttrs appended.
									sql = new StringBuilder("load from (\n").append(srcSQL).append(" ) OF CURSOR INSERT INTO \n")
											.append(srcSegs[i]).append(" ").append(loadAttrs).toString();

									LogMethod.info("UI:Loading archive partition:",tmpSeg.getName()
											);

									lrs = DB2LoadMethods.execLoadwithAdminCmd(dba,sql,srcSegs[i],false,true,true);
									if (!IsEmptyMethod.isEmpty(lrs)) {
										List<Object[]> ldrs = null;
										for (Object o:lrs) {
											LogMethod.info("Load result object:",o);
											if (o instanceof List)
												ldrs = (List) lrs.get(0);
										}
										// A failure while reading the load statistics is only
										// logged, so it cannot abort the archive run.
										try {
											if (ldrs!=null)
												DB2LoadMethods.updateStats(loadStats,ldrs.get(2));
										} catch (Throwable x) {
											LogMethod.warning(x);
										}
										lrs= null;
									}

									// Each CLOB column is loaded on its own as (hash_key, data)
									// pairs. hash(col,2) produces the same key the segment stores
									// in <col>_HASH, which lets segment rows be linked to their
									// data.
									for(SQLColumnDefinition c :clobColumns) {
										LogMethod.info("UI:Loading archive clob partition data of column:",c.getName());
										if (mainTable == null || mainTable.equals(tableName)) {
											sql = new StringBuilder("call admin_cmd('load from (\n")
													.append("select hash(").append(c.getName()).append(",2) hash_key,")
													.append(c.getName()).append(" \nfrom ").append(tableName).append(" \nwhere trunc(")
													.append(tsColumn).append(",''").append(tsSegTruncate).append("'')=''").append(ts).append("''\n")
													.append(") OF CURSOR INSERT INTO \n").append(tmpClob.getName()).append(" (hash_key,data) ").append(" ")
													.append(loadAttrs)
													.append("')").toString();
											} else {
												sql = new StringBuilder("call admin_cmd('load from (\n")
														.append("select hash(").append(c.getName()).append(",2) hash_key,")
														.append(c.getName()).append(" \nfrom ").append(tableName).append(" \nwhere (")
														.append(JoinItemsMethod.joinItems(",",mainKeyColumns)).append(") in (\n")
														.append("select ")
														.append(JoinItemsMethod.joinItems(",",mainKeyColumns)).append(" \nfrom ").append(mainTable).append(" \nwhere trunc(")
														.append(tsColumn).append(",''").append(tsSegTruncate).append("'')=''").append(ts).append("'')\n")
														.append(") OF CURSOR INSERT INTO \n").append(tmpClob.getName()).append(" (hash_key,data) ").append(" ")
														.append(loadAttrs)
														.append("')").toString();
													}
											lrs = DB2LoadMethods.execLoadwithAdminCmd(dba,sql,tmpClob.getName(),false,true,true);
											if (!IsEmptyMethod.isEmpty(lrs)) {
												DB2LoadMethods.updateStats(loadStats,(Object[])((List) lrs.get(0)).get(2));
												lrs= null;
											}
									}

									// Mirrors the CLOB loop with the two branches in the opposite
									// order. The key-based IN subquery is used only when a
									// distinct main table is given.
									for(SQLColumnDefinition c :blobColumns) {
										LogMethod.info("UI:Loading archive blob partition data of column:",c.getName());
										if (mainTable!=null && !mainTable.equals(tableName)) {
											sql = new StringBuilder("call admin_cmd('load from (\n")
													.append("select hash(").append(c.getName()).append(",2) hash_key,")
													.append(c.getName()).append(" \nfrom ").append(tableName).append(" \nwhere (")
													.append(JoinItemsMethod.joinItems(",",mainKeyColumns)).append(") in (\n")
													.append("select ")
													.append(JoinItemsMethod.joinItems(",",mainKeyColumns)).append(" \nfrom ").append(mainTable).append(" \nwhere trunc(")
													.append(tsColumn).append(",''").append(tsSegTruncate).append("'')=''").append(ts).append("'')\n")
													.append(") OF CURSOR INSERT INTO \n").append(tmpBlob.getName()).append(" (hash_key,data) ").append(" ")
													.append(loadAttrs)
													.append("')").toString();
												} else {
													sql = new StringBuilder("call admin_cmd('load from (\n")
															.append("select hash(").append(c.getName()).append(",2) hash_key,")
															.append(c.getName()).append(" \nfrom ").append(tableName).append(" \nwhere trunc(")
															.append(tsColumn).append(",''").append(tsSegTruncate).append("'')=''").append(ts).append("''\n")
															.append(") OF CURSOR INSERT INTO \n").append(tmpBlob.getName()).append(" (hash_key,data) ").append(" ")
															.append(loadAttrs)
															.append("')").toString();
														}
												lrs = DB2LoadMethods.execLoadwithAdminCmd(dba,sql,tmpBlob.getName(),false,true,true);
												if (!IsEmptyMethod.isEmpty(lrs)) {
													DB2LoadMethods.updateStats(loadStats,(Object[])((List) lrs.get(0)).get(2));
													lrs= null;
												}
									}
								} else {
									// A bucket with no rows is skipped and does not count toward
									// the stats.
									LogMethod.warning("UI:Skipping empty segment:",tmpSeg.getName());
								}
			}
		} finally {
			// The worker is stopped even when a load throws.
			if (unstuckWorker!=null)
				unstuckWorker.stopProcessing();
		}

		SQLName[] names;
		if (highLimit!=null) {
			names = new SQLName[srcSegs.length];
			names[0] = unionViewName;
			for (int i=1;i<srcSegs.length;i++){
				names[i] = srcSegs[i];
			} 
		}else {
			names = new SQLName[srcSegs.length+1]; 
			names[0] = unionViewName;
			for (int i=0;i<srcSegs.length;i++){
				names[i+1] = srcSegs[i];
			} 
		}
		// The view is rebuilt after the loads so that it covers the new segments. Old segments may
		// be dropped during the rebuild when a retention period is set.
		createorRefresUnionView(dba, unionViewName, archSegRootName, tableName, mainTable, tsColumn, pk_expr.toString(), columnExprs, oa.firstQueryLimit, highLimit, tsSegTruncate, firstUnionViewQuery, defaultArchRetentionDays, excludeMostRecentSegment);

		// Read-only (simulate) runs load nothing, so the totals and the elapsed time are logged
		// only when writing.
		if (!dba.isReadOnly()) {
			
			StringBuilder sb = new StringBuilder();
			sb.append("UI:Row treansfered Totals"+System.lineSeparator());
			sb.append(DB2LoadMethods.getPrintableArchiveLoadStats(loadStats));
			LogMethod.warning(sb.toString());
			LogMethod.warning("UI:",TimeDeltaToString.timeDeltaToStringMS(start,System.currentTimeMillis()));
		}
		DB2LoadMethods.deregisterLoadCtl(dba, null);

		return loadStats;
	}


	/**
	 * Drops segment tables older than the retention boundary. It computes the truncated bucket
	 * that started defaultArchRetentionDays ago, turns it into a segment name, and drops every
	 * table under the root whose name sorts below that name.
	 */
	public static void dropOldArchiveSegments(DBAccess dba, SQLName archSegRootName, int defaultArchRetentionDays, String tsSegTruncate) throws SQLException {


		// For example, with 90 days and MONTH this gives the start of the month that contained the
		// moment 90 days ago.
		Timestamp retentionSegTS= dba.queryTimestampObject("values truncate(now() - ? days,?)",defaultArchRetentionDays,tsSegTruncate);
		String lastSegName = archSegRootName.getName()+SEG_TIME_FORMATTER.format(retentionSegTS);

		// The pattern is the root plus "_2", so only names whose suffix year begins with 2 are
		// considered. The underscores are escaped because _ is a LIKE wildcard.
		List<Object[]> rs = dba.queryObjectRows("select tabname from syscat.tables "
				+ " where type='T'"
				+ " and tabschema=?"
				+ " and tabname like ? ESCAPE '/'" //ESCAPE is used because of name will contain _
				+ " and tabname < ?"
				+ " order by 1 for read only"
				, archSegRootName.getSchemaName()
				, (archSegRootName.getName()+"_2%").replaceAll("_", "/_")
				, lastSegName
				);

		boolean hasDropppedSegs = false;
		if (!IsEmptyMethod.isEmpty(rs)){
			LogMethod.info("UI:Dropping obsolete archive partitions, last segment table name:",lastSegName);
			for (int i = 0;i<rs.size();i++) {
				Object[] row  = rs.get(i);
				SQLName n = new SQLName(archSegRootName.getSchemaName(),(String)row[0]);
				LogMethod.warning("UI:Dropping table:",n);
				// Each drop is committed on its own. A failed drop is logged and the remaining
				// tables are still tried.
				try {
					dba.dropTable(n);
					dba.commit();
					hasDropppedSegs  = true;
				}catch (SQLException e) {
					LogMethod.warning("Unable to drop segment:",n,e);
				}
			}
		}
	}	

	/**
	 * Deletes CLOB and BLOB side-table rows whose hash no longer appears in any of the listed hash
	 * columns of tableName. The default side-table names follow the same root plus _CLOBS or
	 * _BLOBS rule used during archiving.
	 */
	public static void purgeLobTables(DBAccess dba,SQLName tableName,SQLName clobTable,SQLName blobTable, String... lobColumnNames) throws SQLException{
		int trc = 0;
		// The temp table is dropped in the finally block whatever happens.
		SQLName ttn = createIfNotExistsTempHashKeyTable(dba);
		if(clobTable==null)
			clobTable  =new SQLName(tableName.getSchemaName(),tableName.getName()+"_CLOBS");
		if(blobTable==null)
			blobTable  =new SQLName(tableName.getSchemaName(),tableName.getName()+"_BLOBS");

		try {
			// Each name is a column of tableName holding hash keys, for example DOC_HASH. Keys
			// from all columns are merged into one set.
			for (String col: lobColumnNames)
				populateTempHashKeyTable( dba,tableName,ttn, col,false);
			// Collects basic statistics on the filled temp table before the NOT EXISTS deletes
			// probe it.
			dba.db2RunstatsBasic(ttn);

			if (dba.objectExists(clobTable,"TABLE")) {
				int rc;
				// Deletes in batches of 100 until a batch removes nothing; trc accumulates the
				// total for the log.
				do {
					rc = dba.safeDeleteDB2(clobTable
							,"not exists(select HASH_KEY from "+ttn+" ttn where ttn.hash_key="+clobTable+".HASH_KEY)"
							, 100);
					trc += rc;
				} while (rc>0);
				LogMethod.info("Deleted rows from table:",clobTable," rowcount:",trc);
			}
			// The counter is reset so that the BLOB log line shows only BLOB deletions.
			trc = 0;
			if (dba.objectExists(blobTable,"TABLE")) {
				int rc;
				do {
					rc = dba.safeDeleteDB2(blobTable
							,"not exists(select HASH_KEY from "+ttn+" ttn where ttn.hash_key="+blobTable+".HASH_KEY)"
							, 100);
					trc += rc;
				} while (rc>0);
				LogMethod.info("Deleted rows from table:",blobTable," rowcount:",trc);
			}

		} finally {
			dba.dropTable(ttn);
			dba.commit();
		}
	}
	/**
	 * Creates a global temporary table SESSION.RLT_HASH_KEY_TMP with a primary-key HASH_KEY. Its
	 * rows survive both commit and rollback.
	 */
	public static SQLName createIfNotExistsTempHashKeyTable(DBAccess dba) throws SQLException {


		SQLName ttn = new SQLName("SESSION", "RLT_HASH_KEY_TMP");
		String sql = new StringBuilder().append("CREATE GLOBAL TEMPORARY TABLE ").append(ttn)
				.append("(HASH_KEY VARCHAR(128) NOT NULL PRIMARY KEY) ")
				.append("ON COMMIT PRESERVE ROWS ") 
				.append("NOT LOGGED ON ROLLBACK PRESERVE ROWS")
				.toString();
		dba.execSQLStmt(sql);
		// The extra index is created only on DB2 without BLU.
		if (dba.isDB2() && ! dba.isDB2BLU()  ) {
			sql = new StringBuilder().append("CREATE INDEX ").append(ttn).append("_IDX ON ").append(ttn)
					.append(" (HASH_KEY)").toString();
			dba.execSQLStmt(sql);
		}
		return ttn;
	}

	/**
	 * MERGE inserts only the values of column not already present. Duplicates across several
	 * columns therefore collapse into a single key. Returns the statement's row count.
	 */
	public static int populateTempHashKeyTable(DBAccess dba, SQLName src, SQLName ttn, String column, boolean runstats) throws SQLException {
		int rc = 0;

		String sql = new StringBuilder()
				.append("MERGE INTO ").append(ttn).append(" TTN USING (select ").append(column)
				.append(" HASH_KEY from ").append(src)
				.append(") SRC on TTN.HASH_KEY=SRC.HASH_KEY")
				.append(" WHEN NOT MATCHED ")
				.append(" THEN INSERT (HASH_KEY) VALUES (SRC.HASH_KEY)")
				.toString();
		rc = dba.execSQLStmt(sql);
		if (runstats) {
			dba.db2RunstatsBasic(ttn);
		}
		return rc;		
	}

	/**
	 * Empties the hash-key table and commits, so it can be refilled for another purge.
	 */
	public static  void clearTempHashKeyTable(DBAccess dba,SQLName ttn) throws SQLException{
		dba.clearAllRows(ttn,true,0);
		dba.commit();
	}

	public static void createorRefresUnionView(
			DBAccess dba
			, SQLName unionViewName
			, SQLName archSegRootName
			, SQLName tableName
			, SQLName mainTable
			, String tsColumn
			, String pk_expr
			, List<String> columnExprs
			, Timestamp firstQueryLimit
			, Timestamp highLimit
			, String tsSegTruncate
			, String firstUnionViewQuery
			, int defaultArchRetentionDays
			, boolean excludeMostRecentSegment
			) throws SQLException {		        

		// Order: the view is dropped first, then the expired segments, and then the view is
		// recreated from the segments that remain.
		if (dba.objectExists(unionViewName, "VIEW")) {
			LogMethod.info("UI:Droping view:",unionViewName);
			dba.execSQLStmt(new StringBuilder("drop view ").append(unionViewName).toString());
		}
		if (defaultArchRetentionDays > 0) {
			dropOldArchiveSegments(dba, archSegRootName, defaultArchRetentionDays, tsSegTruncate);

		}

		//TODO support the recreate view after drop arch segments using 
		//     the live base table
		LogMethod.info("UI:Create/refresh archive view:",unionViewName);
		// With no explicit first query, the first part of the view reads the live table from
		// firstQueryLimit on, which covers rows not yet in a segment.
		if (firstQueryLimit != null && firstUnionViewQuery ==null)
			firstUnionViewQuery = createUnionViewQuery(tableName
					,tsColumn
					,firstQueryLimit!=null?firstQueryLimit:highLimit
							,null
							,mainTable
							,columnExprs
							,pk_expr
							,excludeMostRecentSegment
							);
		LogMethod.info("UI:Create/refresh archive view:",unionViewName);
		try {
			// Passes the view's schema and its name plus "_2" as the table prefix to union. This
			// matches the segment names when the archive root equals the view name.
			dba.createUnionViewForTableSet(unionViewName
					,firstUnionViewQuery		
					,unionViewName.getSchemaName()
					,unionViewName.getName()+"_2"
					,null
					);
			LogMethod.warning("UI:View rowcount:",dba.getTableRowCount(unionViewName.getFQN(),true));
		} catch (SQLException e) {
			LogMethod.severe("UI:Unable to create the union view:"
					,unionViewName+ " due to exception:",e
					);
		}

	}


	/**
	 * Builds the WHERE fragment that selects one bucket, ending in
	 * trunc(tsColumn,'unit')='bucket'. With doubleQuote, every quote is doubled for embedding in
	 * admin_cmd text. When limits are given, a clause for each is prepended, each followed by
	 * "and".
	 */
	public static String createTSFilterExpr(Timestamp lowLimit
			,Timestamp highLimit,String tseg, String tsColumn, String tsSegTruncate, boolean doubleQuote) {
		StringBuilder sb = new StringBuilder();

		//TODO handle low and high
		if (lowLimit!=null) {
			sb.append(" (");
			sb.append(tseg);
			sb.append (" <= ");
			sb.append(doubleQuote?"''":"'");
			sb.append(DB2_TS_DEFAULT_FORMATTER.format(lowLimit));
			sb.append(doubleQuote?"''":"'");
			sb.append(")\n and ");
		}

		if (highLimit!=null) {
			sb.append(" (");
			sb.append(tseg);
			sb.append (" >= ");
			sb.append(doubleQuote?"''":"'");
			sb.append(DB2_TS_DEFAULT_FORMATTER.format(highLimit));
			sb.append(doubleQuote?"''":"'");
			sb.append(")\n and ");
		}
		sb.append(new StringBuilder(" trunc(")
				.append(tsColumn)
				.append(",")
				.append(doubleQuote?"''":"'")
				.append(tsSegTruncate)
				.append(doubleQuote?"''":"'")
				.append(")=")
				.append(doubleQuote?"''":"'")
				.append(tseg)
				.append(doubleQuote?"''":"'")
				.append("\n")
				.toString());
		return sb.toString();		
	}

	/**
	 * Builds the live-table query that forms the first part of the union view. The tsColumn >=
	 * firstQueryLimit filter is added only when excludeMostRecentSegment is true; otherwise
	 * tsColumn is cleared and the whole table is selected.
	 */
	public static String createUnionViewQuery(SQLName tableName, String tsColumn,
			Timestamp firstQueryLimit, SQLName firstSegName,
			SQLName mainTable, List<String> columnExprs, 
			String pk_expr, boolean excludeMostRecentSegment) {

		StringBuilder sb = new StringBuilder();
		if(!excludeMostRecentSegment) {
			tsColumn=null;    
		}
		if (mainTable!=null && !mainTable.equals(tableName)) {
			sb.append(" select ");
			// columnExprs carry doubled quotes for admin_cmd, so they are undoubled for a plain
			// view definition.
			sb.append(JoinItemsMethod.joinItems("\n,", columnExprs).replaceAll("''","'"));
			sb.append(" \nfrom \n");
			sb.append(tableName);
			sb.append(" src");
			sb.append("\n");
			sb.append(", ");
			sb.append(mainTable);
			sb.append(" s");
			sb.append("\n where ").append(pk_expr).append(System.lineSeparator());
			if (tsColumn!=null){
				sb.append(" and ");
				sb.append(tsColumn);
				sb.append(" >= '");
				sb.append(DB2_TS_DEFAULT_FORMATTER.format(firstQueryLimit));
				sb.append("'");
			}

		} else {
			sb.append(" select ");
			// Single-table case: the prefixed timestamp expression "s." is rewritten to "src.",
			// since no main-table alias exists here.
			sb.append(JoinItemsMethod.joinItems("\n,", columnExprs).replaceAll("''","'").replaceAll("s\\.","src."));
			sb.append("\n from ");
			sb.append(tableName);
			sb.append(" src\n");
			if (tsColumn!=null){
				sb.append(" where ");
				sb.append(tsColumn);
				sb.append(" >= '");
				sb.append(DB2_TS_DEFAULT_FORMATTER.format(firstQueryLimit));
				sb.append("'");
			}
		}
		return sb.toString();
	}

	/**
	 * Returns one row per bucket: the truncated timestamp and its row count, ordered by time.
	 */
	public static List<Object[]> getEstimatedTablePartitionsByTruncTime(DBAccess dba, SQLName tableName,String tsColumn,String truncateParam) throws SQLException {

		String truncSQL = new StringBuilder("trunc(").append(tsColumn).append(",'").append(truncateParam).append("')").toString();
		String sql = new StringBuilder("select ")
				.append(truncSQL)					
				.append(" TS,count(1) count ")
				.append("from ")
				.append(tableName)
				.append(" group by ")
				.append(truncSQL)
				.append(" order by 1")
				.toString();
		return dba.queryObjectRows(sql);
	}

	@UIAttr(
			UUID = "2395bae4-451c-47c8-8f79-bc94f9c1b797"	
			, paramNames = "alias,tableName,tsColumn,truncateParam,outputFormat,vertical,_ui"
			)
	public static  void listEstimatedTablePartitionsByTrunTime(String alias, String tableName,String tsColumn,String truncateParam
			, String outputFormat,boolean vertical,IAppHumanInterface.IProcessUserInterface _ui) throws Exception  {

		// Same grouping query as getEstimatedTablePartitionsByTruncTime, printed to the UI in the
		// requested output format.
		String truncSQL = new StringBuilder("trunc(").append(tsColumn).append(",'").append(truncateParam).append("')").toString();
		String sql = new StringBuilder("select ")
				.append(truncSQL)					
				.append(" TS,count(1) count ")
				.append("from ")
				.append(tableName)
				.append(" group by ")
				.append(truncSQL)
				.append(" order by 1")
				.toString();
		DBAccess.executeSQLToFormatedTextUI(alias, sql,null, 1, 0L, outputFormat,null, vertical, _ui);
	}


	/**
	 * Result of the bucket computation. srcSegs, segTS and rowcounts are parallel arrays of equal
	 * length, where index i describes a single bucket. firstQueryLimit is where the live-table
	 * part of the view begins.
	 */
	public static class ArchiveTablePartitioningScheme {
		public String tsSegTRuncate ;
		public SQLName srcSegs[];
		public Timestamp segTS[];
		public long rowcounts[] ;
		public Timestamp firstQueryLimit;
	}


	public static String getCurrentArchiveTsTruncate(DBAccess dba,SQLName tableName, String archSchemaName) throws SQLException, ParseException {
		//check the spacing between archive segments 
		String x = null;
		// atn is the schema-qualified table name used as a prefix. Cutting atn plus "_ARCH" from
		// each name leaves the suffix in the form SEG_TIME_FORMATTER parses.
		String atn = new StringBuilder(String.valueOf(archSchemaName)).append(".").append(tableName.getName()).toString();
		String [] names = dba.getTables(archSchemaName, null, "table"
				, new StringBuilder("re:^").append(archSchemaName).append("\\.").
				append(tableName.getName()).append("_ARCH_[\\d_]+$").toString());
		long t0;
		long t1;

		long dt = Long.MAX_VALUE;
		// Fewer than two archive tables means there is no spacing to measure.
		if (IsEmptyMethod.isEmpty(names) || names.length <=1) { 
			return x;
		} else {
			Arrays.sort(names);
			// The names are sorted, so consecutive pairs are neighbors in time, and dt keeps the
			// smallest gap seen.
			for (int i=1 ;i<names.length;i++) {
				t0 = SEG_TIME_FORMATTER.parse(names[i-1].substring(atn.length()+"_ARCH".length())).getTime();
				t1 = SEG_TIME_FORMATTER.parse(names[i].substring(atn.length()+"_ARCH".length())).getTime();
				dt = Math.min(dt, t1-t0);
			}
			return x;
		}
	}

	public static String findOptimalTableSegmentTruncateExpresion(DBAccess dba, SQLName name, String tsColumn, int minRowsPerPartSeg,
			String defaultTruncateExpr){
		List<Object[]> rowDists  = DB2AdminInfoMethods.getTableRowsDistOnPartitionsOnly(dba,name,null);

		int partCount = rowDists.size();
		if (partCount>1) {
			long avgRowCount = 0;
			for (Object[] row:rowDists){
				avgRowCount += GetLongMethod.getLong(row[1],-1);
			}
			avgRowCount = avgRowCount / partCount;

			return defaultTruncateExpr;

		} else {
			long avgRowCount  = GetLongMethod.getLong(rowDists.get(0)[1],-1);
			return defaultTruncateExpr;
		}
	}

	public static ArchiveTablePartitioningScheme getArchivableSegmentNamesTimestampsAndLimit(
			DBAccess dba, 
			SQLName archRootName,
			SQLName tableName,
			String tsColumn,
			String tsSegTruncate,
			Timestamp lowLimit,
			Timestamp highLimit,
			boolean excludeMostRecentSegment,
			boolean excludeEmpty,
			int minRowsPerPartSeg
			) throws SQLException {

		// One of the two must be given: a fixed unit, or a minimum row count to search for a unit.
		if (tsSegTruncate == null && minRowsPerPartSeg <= 0){
			throw new SQLException("You must provide at least one of parmeters tsSegTruncate,minRowsPerPartSeg values!");
		};

		ArchiveTablePartitioningScheme sch = new ArchiveTablePartitioningScheme();

		List<Object[]> rs1 = null;	  

		//TODO - impl retention by number of days or weeks of partitions			 
		boolean isDB2 =  dba.isDB2();
		String qhead = null;
		String qfilter = "";
		// ${TRUC_EXPR} is a macro replaced with the chosen unit before each query runs; on DB2 the
		// query uses uncommitted read.
		String qend = 	new StringBuilder()
				.append(" group by trunc(").append(tsColumn).append(",'${TRUC_EXPR}')\n")
				.append(" order by 1")
				.append( isDB2?" for read only with ur":"")
				.toString();
		Object[] params = null;

		// No limits: rows before now. Both limits: between low and high. Low only: from low up to
		// now. High only: up to and including high.
		if (lowLimit==null && highLimit==null) {
			params = new Object[]{};	
			qfilter = new StringBuilder(" where ").append(tsColumn).append(" < now()").toString();

		} else if (lowLimit!=null && highLimit!=null) {
			params = new Object[]{lowLimit,highLimit};
			qfilter = new StringBuilder(" where ").append(tsColumn).append(" between ? and ?").toString();

		} else if (lowLimit!=null) {
			params = new Object[]{lowLimit};
			qfilter = new StringBuilder(" where ").append(tsColumn).append(" between ? and now()").toString();

		} else {
			params = new Object[]{highLimit};
			qfilter = new StringBuilder(" where ").append(tsColumn).append(" <= ?").toString();
		}
		qhead = new StringBuilder("select distinct trunc(")
				.append(tsColumn)
				.append(",'${TRUC_EXPR}')")
				.append(" ts,count(1)\n from ")
				.append(tableName)
				.toString();

		String mquery = new StringBuilder(qhead)
		.append("\n ")
		.append(qfilter)
		.append("\n ")
		.append(qend)
		.toString();


		// Tries units from finest (SS) to coarsest (YEAR) and stops at the first whose average
		// rows per bucket, divided by the DPF partition count, exceeds minRowsPerPartSeg. If none
		// qualifies, the result stays at YEAR.
		if (tsSegTruncate==null) {
			LogMethod.info("Start searching for the minimal truncate rule");

			int partCount = 1;
			if (isDB2 && dba.isDB2DPF()) {
				partCount = DB2AdminInfoMethods.getTableRowsDistOnPartitionsOnly(dba, tableName,null).size();
			}
			for (String tst :new String [] {"SS","MI","HH","DDD","Q","W","MONTH","YEAR"}) {

				tsSegTruncate = tst;
				rs1 = 	dba.queryObjectRows(ReplaceMacroStringMethod.replaceMacroStringMethod(mquery,"TRUC_EXPR",tsSegTruncate), params);
				long avgRowCount = 0;
				for (Object[] row:rs1){
					avgRowCount += GetLongMethod.getLong(row[1],-1);
				}
				// Example: 12 buckets holding 240000 rows on 3 partitions gives (240000/12)/3 =
				// 6666. With a minimum of 10000 the search moves on to the next coarser unit.
				avgRowCount = rs1.isEmpty() ? 0 : (avgRowCount /rs1.size())/partCount;
				LogMethod.info("UI:Truncate rule:tsSegTruncate=",tsSegTruncate," avgRowCount=",avgRowCount," paritionCount=",partCount);
				if (avgRowCount>minRowsPerPartSeg) {
					break;
				}
			}
			LogMethod.info("End searching for the minimal truncate rule");
		}  
		else {
			rs1 = 	dba.queryObjectRows(ReplaceMacroStringMethod.replaceMacroStringMethod(mquery,"TRUC_EXPR",tsSegTruncate), params);
		}


		sch.tsSegTRuncate = tsSegTruncate;
		// With no rows, the live part of the view starts at the database's current time. Otherwise
		// it starts at the latest bucket start, since the rows are ordered by time.
		if (IsEmptyMethod.isEmpty(rs1)) {
			sch.firstQueryLimit = dba.getCurrentDBTime();
		} else {
			sch.firstQueryLimit = (Timestamp) rs1.get(rs1.size()-1)[0];
		}

		// Example: three buckets B1<B2<B3 with exclusion give two segments. B3, which equals
		// firstQueryLimit, stays in the live table. n is kept at zero or above for an empty
		// result.
		int n = excludeMostRecentSegment?rs1.size()-1:rs1.size();
		if (n < 0)
			n = 0;

		sch.srcSegs = new SQLName[n ];
		sch.segTS   = new Timestamp[n ];;
		sch.rowcounts = new long[n ];;

		if (archRootName ==null)
			archRootName = tableName;

		for (int i = 0; i < n ; i++) {
			Object [] row = rs1.get(i);
			sch.segTS[i] = (Timestamp) row[0];
			sch.rowcounts[i] = GetLongMethod.getLong(row[1],0);
			// Each segment name is derived from the archive root and the bucket timestamp.
			sch.srcSegs[i] = GetDB2SoftPartitionTableNameMethod.getDB2SoftPartitionTableName(archRootName, sch.segTS[i]);
		}

		return sch;
	}


	/**
	 * Buckets are taken from the main table whenever it is given and differs from tableName,
	 * otherwise from tableName.
	 */
	static SQLName getTimeSourceTableName(SQLName tableName, SQLName mainTable) {
		if (mainTable==null)
			return tableName;
		else if (!mainTable.equals(tableName))
			return mainTable;
		else
			return  tableName;
	}

	public static String formatToDB2DefaultTS(Timestamp ts) {
		// SimpleDateFormat is not thread-safe, so calls through this method lock the shared
		// instance.
		synchronized (DB2_TS_DEFAULT_FORMATTER) {
			return DB2_TS_DEFAULT_FORMATTER.format(ts);
		}

	}

	@UIAttr(
			UUID = "d870dc81-d9ff-4f6c-91fb-8fa6cfb5af66"
			,	paramNames = "alias,archRootName,tableName,tsColumn,tsSegTruncate,lowLimit,highLimit,excludeMostRecentSegment,excludeEmpty,minRowsPerPartSeg,_ui"
			)
	public static  void getArchivableSegmentNamesTimestampsAndLimit( 
			String alias
			, String archRootName
			,String tableName
			,String tsColumn
			,String tsSegTruncate
			,Timestamp lowLimit
			,Timestamp highLimit
			,boolean excludeMostRecentSegment
			,boolean excludeEmpty
			,int minRowsPerPartSeg
			,IAppHumanInterface.IProcessUserInterface _ui
			) throws SQLException {
		// A UI entry point that prints the segments a run would target, with their row counts,
		// followed by the first query limit and the bucket unit chosen.
		DBAccess dba = new DBAccess(alias);
		try {

			ArchiveTablePartitioningScheme as = getArchivableSegmentNamesTimestampsAndLimit( dba
					, SQLName.valueOf(archRootName)
					, SQLName.valueOf(tableName)
					,tsColumn
					,tsSegTruncate
					,lowLimit
					,highLimit
					,excludeMostRecentSegment
					,excludeEmpty
					,minRowsPerPartSeg
					);
			List<Object[]> rs = new ArrayList<Object[]>();
			InMemoryTable.addRow(rs,"Segment","Rowcount");
			for (int i = 0; i < as.srcSegs.length; i++) {
				InMemoryTable.addRow(rs,as.srcSegs[i],as.rowcounts[i]);	    		  
			}
			_ui.getUserOutputStream().println(InMemoryTable.formatResultSet(rs, true, false, false, false, -1, -1, "   "));
			_ui.getUserOutputStream().println("FirstQueryLimit="+DB2_TS_DEFAULT_FORMATTER.format(as.firstQueryLimit));
			_ui.getUserOutputStream().println("tsSegTruncate="+as.tsSegTRuncate);
		}finally {
			CloseDBAccessMethod.close(dba);
		}
	}

}
