/*
 * Collects periodic metric snapshots from a source database by running a configurable list of SQL
 * collector queries, turns each result column into rows of (snapshot time, entity, parameter,
 * value, max value), and writes them to time-segmented tables in a destination database or to
 * compressed CSV files. The constructor gathers built-in DB2 queries and query files, reads the
 * profile settings and opens connections. The worker lifecycle then calls beforeStart for a
 * seeding pass and onePassRun on each cycle, which runs getCurrentResults and then storeResults.
 * Results of the previous pass are kept so counters can be stored as deltas and a two-statement
 * query can feed its earlier rows into its next statement. In the destination database it also
 * maintains a union view over all segment tables and per-parameter graph views, and static entry
 * points expose collection, view rebuilding, removal, CSV loading and reporting.
 */
package com.ibm.rlt.db2.automation.snapshotCollector;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.RLTInfoMethod;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.SplitFileNameMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.jdbc.InMemoryTable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.parametric.getters.GetDoubleMethod;
import com.ibm.rlt.parametric.getters.GetFileMethod;
import com.ibm.rlt.parametric.getters.GetIntMethod;
import com.ibm.rlt.parametric.getters.GetLongMethod;
import com.ibm.rlt.parametric.getters.GetStringMethod;
import com.ibm.rlt.servicesImported.parsers.csv.CSVParser;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.sql.source.CSVEncodedFileName;
import com.ibm.rlt.sql.source.SplitSQL;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.string.ReadFileMethod;
import com.ibm.rlt.string.RegExpFromString;
import com.ibm.rlt.string.ReplaceMacroStringMethod;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.ui.IToText;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.Worker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SnapshotCollector extends Worker {
	/**
	 * Suffix for the per-parameter helper view that shows only the last hour; getReport reads the
	 * same view name when no entity is given.
	 */
	private static final String LAST60MIN_NAME_APPEND = "_LAST60MIN";

	private static final long serialVersionUID = -5591976906648053063L;

	/**
	 * Formats the truncated database timestamp into the segment table suffix, root name followed
	 * by _yyyy_MM_dd_HH_mm_ss. With tsTruncate at MONTH, every pass in one month lands in the same
	 * table.
	 */
	static final SimpleDateFormat SEG_TIME_FORMATTER = new SimpleDateFormat("_yyyy_MM_dd_HH_mm_ss");

	/**
	 * Column order of every persisted row and of the CSV header; storeResults builds its Object[]
	 * rows in this order and setupDestination creates the same columns.
	 */
	public static final String[] REPORT_COLUMNS = new String[] {
		"snaptime",
		"ent_id",
		"param_name",
		"value",
		"max_value",
	};
	/**
	 * SQL type of each REPORT_COLUMNS entry at the same index, written as the CSV type row.
	 */
	public static final String[] REPORT_TYPES = new String[] {
		"timestamp",
		"varchar(128)",
		"varchar(128)",
		"double",
		"double",
	};
	
	/**
	 * Result columns whose names match are stored as their current value; every other column is
	 * stored as the change since the previous pass. For example MEMORY_USAGE_PRC matches ^.*_PRC$
	 * and TOTAL_STORAGE_FREE_GB_VALUE matches ^.*_VALUE$.
	 */
	public static String ABS_PARAM_NAME_REX="re(IGNORE_CASE):^.*_PRC$|^PERCENT_.*$|^.*_PERCENT$|^AVG_.*$|^.*_AVG$|^.*_VALUE$";
	/**
	 * Names matching this get 100 as max_value through getParamMax. Its three alternatives also
	 * appear in ABS_PARAM_NAME_REX, so every percentage column is also stored as an absolute
	 * value.
	 */
	public static String PRC_PARAM_NAME_REX="re(IGNORE_CASE):^.*_PRC$|^PERCENT_.*$|^.*_PERCENT$";

	/**
	 * Finds a "query.frequencyMin = N" line inside a custom query file; loadCustomQueries takes
	 * the text after '=' as the minutes between captures.
	 */
	public static String SQL_FREQ_MIN_PARAM_REX="re:^\\s*query.frequencyMin\\s*\\=.*$";
	public static Pattern SQL_FREQ_MIN_PARAM_RE = RegExpFromString.regExpFromString(SQL_FREQ_MIN_PARAM_REX);

	/**
	 * When true, onePassRun stops the worker after its first pass. The constructor's default is
	 * true for a database destination and false for a file URL.
	 */
	private boolean singleCycleCollection=true;
	/**
	 * When false, the source connection is closed after each collection and the destination
	 * connection after each store; getCurrentResults reconnects at the start of every pass.
	 */
	private boolean keepConnectionsOpen=true;
	
	private String srcAlias;
	private String dstAlias;  // could be a db alias or URL for csv generated
	
	/**
	 * Prefix shared by the segment tables, the union view and the helper views; the profile key
	 * logTableRootName can replace it.
	 */
	private SQLName logTableRootName=new SQLName("SYSTOOLS.CAPACITY_DATA_SNAPSHOTS");
	/**
	 * Segment table of the current pass. When the truncated timestamp gives a new name,
	 * getCurrentResults closes the old table's block insert or the CSV writer before switching.
	 */
	private SQLName logTableName;
    /**
     * Optional tablespace for new segment tables and for the table-groups table; null leaves the
     * "in" clause out.
     */
    private String  logTableTsName;
	private int     maxBatch=1000;
	/**
	 * Row limit per CSV segment file, passed to CSVWriter.
	 */
	private int     maxRowsPerCsvSeg=100000;
	/**
	 * Unit passed to the database truncate function; it decides how long one segment table
	 * collects rows.
	 */
	private String  tsTruncate="MONTH";

	/**
	 * Maps a query name to its statements. It drives the simulate listing and the sorted loop that
	 * reads per-query frequency settings.
	 */
	private Map<String,String[]>  collectorQueriesMap = new HashMap<>();
	/**
	 * Each entry holds one or two statements. The first acts as a head whose rows are kept for the
	 * next pass, and only the result of the last one is stored. Index i in this list,
	 * collectorQueryNames, collectorRequireInit and currentResults refers to the same query.
	 */
	private List<String[]> collectorQueries=new ArrayList<String[]>();
	private List<String> collectorQueryNames=new ArrayList<String>();

	/**
	 * True when a query must also run in the first pass, so a previous result exists by the second
	 * pass; the other queries are skipped in pass one.
	 */
	private List<Boolean> collectorRequireInit=new ArrayList<Boolean>();
	/**
	 * Per query and per result column, whether the value is stored as-is rather than as a delta;
	 * filled from the header row the first time that query returns a result.
	 */
	private boolean [][] absParams;
	/**
	 * Per query and per result column, the max_value to store, or null, filled at the same time as
	 * absParams.
	 */
	private Double [][]  paramMaxValues;

	/**
	 * Results of the previous pass, one array per query with one rowset per statement. Row 0 of
	 * each rowset holds the column names and later rows hold data.
	 */
	private List<List<Object[]> []> lastResults=new ArrayList<>(); 
	/**
	 * Results of the current pass, in the same layout as lastResults; a failed query leaves a null
	 * entry so indexes stay aligned.
	 */
	private List<List<Object[]> []> currentResults=new ArrayList<>();  
	
	private DBAccess srcDba;
	private DBAccess.ObjectToSQLTextConvertorDB2 srcDBaFmt;
	private DBAccess dstDba;
	
	/**
	 * Folder for CSV output; set only when the destination is a file URL, in which case dstDba
	 * stays null.
	 */
	private File destFolder;
	/**
	 * Open CSV writer for the current segment; created lazily by storeResults and replaced when
	 * the segment changes.
	 */
	private CSVWriter dstWriter;
	
	/**
	 * Database current timestamp read at the start of the last pass, used as snaptime for every
	 * row stored from that pass.
	 */
	private Timestamp lastSnapshotDBTime;
	
	private Map<String,SQLName> parameterNames=new HashMap<String,SQLName>();
	
	/**
	 * Width in characters of the bar drawn in the helper views' graph column.
	 */
	private int graphSize=50;
	
	/**
	 * Runtime limit in minutes checked by onePassRun; zero or less means no limit.
	 */
	private int maxExecMinutes;
	
	private Pattern absParamNameRe;
	private Pattern prcParamNameRe;
	
	/**
	 * Table holding table-to-group assignments; when set it takes precedence over fileTableGroups.
	 */
	private SQLName tableTableGroups;
	private File fileTableGroups;
	
	/**
	 * Group, schema and table rows used to build the group-size query; stays null or empty when no
	 * groups are configured.
	 */
	private List<Object[]> tableGroupsRowset;
	/**
	 * Optional rows for the sg_host_map CTE of the storage query; when empty, that query derives
	 * the mapping from the database itself.
	 */
	private List<Object[]> sharedStoragePathsRowSet;
	
	/**
	 * Minutes between captures per query name. Values below -1 disable the query, -1 and 0 run it
	 * on every pass, and a positive N requires N minutes since its last capture.
	 */
	private Map<String,Long> captureFrequencies = new HashMap<String,Long>();
	/**
	 * Minute number (epoch milliseconds / 60000) of the last capture per name; seeded from the
	 * union view in the constructor and updated after each successful query.
	 */
	private Map<String,Long> lastCaptureMinutes = new HashMap<String,Long>();
	
	private int verboseLevel=0;

	private String []newObjectSelectGrantRoleList;	
	private String []newObjectSelectGrantUserList;	

	/**
	 * Pass counter starting at 1 for the first collection; pass 1 only gathers baselines.
	 */
	private long captureCycleIdx;

	/**
	 * CTE body that gives each table's total physical size in MB by summing its object sizes and
	 * dividing by 1024.0. It has no where clause or closing parenthesis, so callers append
	 * tab_info_clause, their own conditions and ")".
	 */
	static final String tab_info_head_a=
		"tabinfo (tabschema,tabname,TOTAL_SIZE_MB) as (\n" + 
		"select t.tabschema,t.tabname,\n" + 
		"       double(ti.data_object_p_size + ti.index_object_p_size + ti.long_object_p_size \n" + 
		"            + ti.lob_object_p_size + ti.xml_object_p_size + ti.col_object_p_size)/1024.0 \n" + 
		"       TOTAL_SIZE_MB\n" + 
		" from syscat.tables t,\n" + 
		"      table(SYSPROC.ADMIN_GET_TAB_INFO(t.tabschema,t.tabname)) ti\n"
		;
		
	/**
	 * Same CTE with reclaimable table and index space added; the left outer join keeps tables with
	 * no index rows, and coalesce turns their missing index space into 0.
	 */
	static final String tab_info_head=
		"tabinfo (tabschema,tabname,TOTAL_SIZE_MB,TABLE_RECLAIMABLE_SPACE_MB,INDEX_RECLAIMABLE_SPACE_MB) as (\n" + 
		"select t.tabschema,t.tabname,\n" + 
		"       double(ti.data_object_p_size + ti.index_object_p_size + ti.long_object_p_size \n" + 
		"            + ti.lob_object_p_size + ti.xml_object_p_size + ti.col_object_p_size)/1024.0 \n" + 
		"       TOTAL_SIZE_MB,\n" + 
		"       double(ti.RECLAIMABLE_SPACE)/1024.0 TABLE_RECLAIMABLE_SPACE_MB,\n" + 
		"       double(coalesce(ii.RECLAIMABLE_SPACE,0))/1024.0 INDEX_RECLAIMABLE_SPACE_MB\n" + 
		" from syscat.tables t,\n" + 
		"      table(SYSPROC.ADMIN_GET_TAB_INFO(t.tabschema,t.tabname)) ti\n" + 
		"      left outer join \n" + 
		"       table(SYSPROC.ADMIN_GET_INDEX_INFO(null,t.tabschema,t.tabname)) ii  \n" + 
		" on \n" + 
		"      ti.tabschema= ii.tabschema\n" + 
		"  and ti.tabname  = ii.tabname\n"
		;
	/**
	 * Joins each catalog table to its admin info row and keeps regular tables only; callers
	 * continue the condition with further "and" clauses.
	 */
	static final String tab_info_clause=		
		"     where t.type='T'\n" + 
		"       and t.tabschema = ti.tabschema\n" + 
		"       and t.tabname   = ti.tabname\n"
		;

	/**
	 * Reads every setting from profile keys prefixed by cfgProfileAlias, connects the source and
	 * destination, and builds the query lists. With simulate it also logs the assembled queries;
	 * the static entry points decide whether to run the worker.
	 */
	public SnapshotCollector(IWorkerContainer container, String srcAlias, String dstAlias, int maxExecMin, String cfgProfileAlias, int verbose, boolean simulate) throws SQLException, ISerializable.InitException, IOException {
		super(container,SnapshotCollector.class.getSimpleName());
		
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		
		this.maxExecMinutes = maxExecMin;
		
		this.srcAlias=srcAlias;
		this.dstAlias=dstAlias;
		this.verboseLevel=verbose;
		
		this.srcDba=new DBAccess(this.srcAlias);
		this.srcDba.setApplicationName("RLT_SNAP_COLLECTOR_SRC");
		this.srcDba.setAutocommit(true);
		this.srcDba.connect();
		// Renders Java values as SQL literals when earlier result rows are injected into VALUES
		// clauses.
		this.srcDBaFmt=new DBAccess.ObjectToSQLTextConvertorDB2(this.srcDba);
		if (verbose>0) LogMethod.warning("UI:--Source DB alias:",this.srcDba.getDatabase()," host:",this.srcDba.getHost()," port:",this.srcDba.getPort()," user:",this.srcDba.getUser());
		
		this.absParamNameRe = RegExpFromString.regExpFromString(ABS_PARAM_NAME_REX);
		this.prcParamNameRe = RegExpFromString.regExpFromString(PRC_PARAM_NAME_REX);

		// A non-null URL makes the destination a CSV folder; otherwise dstAlias is taken as a
		// database alias.
		URL url = ParseURLMethod.parseURL(this.dstAlias);
		
		// The third argument is the default when the profile has no value: the field default for a
		// database destination, and continuous collection for a file URL.
		this.singleCycleCollection=GetBooleanMethod.getBoolean(cfgProfileAlias+".singleCycleCollection", env,url==null?singleCycleCollection:false);
		this.keepConnectionsOpen=GetBooleanMethod.getBoolean(cfgProfileAlias+".keepConnectionsOpen", env,url==null?keepConnectionsOpen:true);
		
		// Continuous mode runs on a control file with a cycle time taken from
		// collectionIntervalSec, for example 120 seconds giving a 120000 ms cycle, or 300 seconds
		// when unset.
		if (!singleCycleCollection) {
			this.setUseCtlFile(true);
			this.setTimeDeltaBeforeCtlFileEnable(1000);
			long collectIntervalSec = GetLongMethod.getLong(cfgProfileAlias+".collectionIntervalSec", env, 300);
			this.setThreadWorkCycleTimeMS(collectIntervalSec*1000);
		}
		this.maxRowsPerCsvSeg=GetIntMethod.getInt(cfgProfileAlias+".maxRowsPerCsvSeg",env,maxRowsPerCsvSeg);
		
		
		if (url!=null) {
			if (!url.getProtocol().equalsIgnoreCase("file")) throw new ISerializable.InitException("Only file URL protocol is accepted! url:"+url);

			File f =new File(url.getPath());

			// The URL may name a folder or a file. For a file, only its parent folder (or the
			// working directory when there is none) is kept, because CSV file names come from the
			// segment table name.
			if (f.isDirectory()) {
				destFolder=f;
			}
			else {
				destFolder=f.getParentFile()==null?GetCWDMethod.getCWD():f.getParentFile();
			}
			if (verbose>0) LogMethod.warning("UI:--Dest folder:",f.getAbsolutePath());
		}
		else {

			// With no destination alias, or one equal to the source, the source connection object
			// is reused, so both roles share a single connection.
			if ((this.dstAlias==null) || (this.dstAlias.equals(this.srcAlias))) {
				this.dstDba=this.srcDba;
			}
			else {
				this.dstDba=new DBAccess(this.dstAlias==null?this.srcAlias:this.dstAlias);
				this.dstDba.setApplicationName("RLT_SNAP_COLLECTOR_DST");
			}
			this.dstDba.setAutocommit(true);
			this.dstDba.connect();
			if (verbose>0) LogMethod.warning("UI:--Dest. DB alias:",this.dstDba.getDatabase()," host:",this.dstDba.getHost()," port:",this.dstDba.getPort()," user:",this.dstDba.getUser());
		}
		
		// The profile key is spelled helpperViewGraphSize and has to be set with that spelling.
		this.graphSize=GetIntMethod.getInt(cfgProfileAlias+".helpperViewGraphSize", env,graphSize);
		
		this.logTableRootName=new SQLName(GetStringMethod.getString(cfgProfileAlias+".logTableRootName", env, this.logTableRootName.getFQN()));
		this.tableTableGroups=SQLName.getSQLName(cfgProfileAlias+".tableGroupsName", env, null);
		this.fileTableGroups=GetFileMethod.getFile(cfgProfileAlias+".tableGroupsFile", env, null);
		
		this.logTableTsName=GetStringMethod.getString(cfgProfileAlias+".logTableTSName", env,this.logTableTsName);
		
		// Comma-separated grantee lists read by execGrants for every view and segment it grants
		// on.
		this.newObjectSelectGrantUserList=GetStringMethod.getString(cfgProfileAlias+".newObjectSelectGrantUserList", env,"").split(",");
		this.newObjectSelectGrantRoleList=GetStringMethod.getString(cfgProfileAlias+".newObjectSelectGrantRoleList", env,"").split(",");
		
		// Creates the groups table when it is configured but missing. If creation fails the field
		// is reset to null, so loadTableGroupRowset falls back to the groups file.
		if ((this.tableTableGroups!=null) && (!srcDba.objectExists(this.tableTableGroups, "table"))) {
			try {
				srcDba.execSQLStmt(new StringBuilder()
					.append("CREATE TABLE ")
					.append(this.tableTableGroups)
					.append("(\n")
					.append("group_name     varchar(128) not null,\n")
					.append("tabschema      varchar(128) not null,\n")
					.append("tabname        varchar(128) not null,\n")
					.append("recl_space_sql varchar(32000),\n")
					.append("primary key    (group_name,tabschema,tabname)\n")
					.append(")\n ")
					.append(logTableTsName!=null?(" in "+logTableTsName):(""))
					.toString()
				);
			} catch (SQLException e) {
				LogMethod.warning("Unable to create table grops table:",this.tableTableGroups);
				this.tableTableGroups=null;
			}
		}
		
		// Built-in queries are added only when excludeDefaultQueries is false and the source is
		// DB2; custom queries are loaded either way.
		if(!GetBooleanMethod.getBoolean(cfgProfileAlias+".excludeDefaultQueries", env,false)) {
			if (srcDba.isDB2()) {
				
				// Has to run before buildQueryDB2StorageInfo, which reads tableGroupsRowset.
				loadTableGroupRowset();
				
				
				
				String []qa;
				// A classpath resource of this name overrides the built-in text; if it yields
				// nothing, the inline fallback below is used.
				qa = DBAccess.loadSQL("SnapshotCollector_db2dflt_sysenv.query.sql",SnapshotCollector.class, false, ";", null);
				if (IsEmptyMethod.isEmpty(qa)) {
					qa= new String [] {
						"select member as ent_id,\n" +
						" cpu_load_short as cpu_load_prc,\n" +
						"case when MEMORY_TOTAL=0 then 0.0 else (double(MEMORY_TOTAL-MEMORY_FREE)/double(MEMORY_TOTAL))*100.0 end memory_usage_prc, \n" +
						"case when VIRTUAL_MEM_TOTAL=0 then 0.0 else (double(VIRTUAL_MEM_TOTAL-VIRTUAL_MEM_FREE-coalesce(VIRTUAL_MEM_RESERVED,0))/\n" +
						"double(VIRTUAL_MEM_TOTAL))*100.0 end vm_memory_usage_prc,\n" +
						"case when MEMORY_SWAP_TOTAL=0 then 0.0 else  (double(MEMORY_SWAP_TOTAL-MEMORY_SWAP_FREE)/double(MEMORY_SWAP_TOTAL))*100.0 end swap_usage_prc \n"+
						" from table(SYSPROC.ENV_GET_SYSTEM_RESOURCES()) for read only"
					};
				}
				// The map and the three lists are updated together so one index names the same
				// query in every list.
				collectorQueriesMap.put("CPU_LOAD_PRC",qa); collectorQueryNames.add("CPU_LOAD_PRC");collectorQueries.add(qa);collectorRequireInit.add(Boolean.FALSE);
				
				
				
				// Two statements: the head reads cumulative CPU counters, and the main statement,
				// a macro, receives the previous head rows in ${PREV_RESULT_ROWS} and computes the
				// busy share between passes. For example, if system plus user rose by 30 and idle
				// plus iowait by 70, the result is 30/100*100 = 30.
				qa = DBAccess.loadSQL("SnapshotCollector_db2dflt_cpu_utilization.query.sql", SnapshotCollector.class, false, ";", null);

				if (IsEmptyMethod.isEmpty(qa)) {
					qa=new String[] {
						"select member as ent_id,\n" + 
						" CPU_SYSTEM,CPU_USER,CPU_IDLE,CPU_IOWAIT\n" + 
						" from table(SYSPROC.ENV_GET_SYSTEM_RESOURCES()) for read only",
						"WITH prev (ent_id,CPU_SYSTEM,CPU_USER,CPU_IDLE,CPU_IOWAIT) as (\n" + 
						"VALUES \n" + 
						"${PREV_RESULT_ROWS}\n" + 
						")\n" + 
						" select member as ent_id,\n" + 
						" double((cur.CPU_SYSTEM-prev.CPU_SYSTEM + cur.CPU_USER-prev.CPU_USER))\n" + 
						"/double((cur.CPU_SYSTEM-prev.CPU_SYSTEM + cur.CPU_USER-prev.CPU_USER \n" + 
						" + cur.CPU_IDLE-prev.CPU_IDLE+cur.CPU_IOWAIT-prev.CPU_IOWAIT))*100.0 CPU_UTILIZATION_PRC\n" + 
						" from table(SYSPROC.ENV_GET_SYSTEM_RESOURCES()) cur,prev\n" + 
						" where cur.member=prev.ent_id\n" + 
						" for read only with ur"
					};
				}
				// Requires init so the head runs in pass one and its rows exist when the main
				// statement first runs in pass two.
				collectorQueriesMap.put("CPU_UTILIZATION_PRC",qa); collectorQueryNames.add("CPU_UTILIZATION_PRC");collectorQueries.add(qa);collectorRequireInit.add(Boolean.TRUE);

				/**
				 * mon_db_summary
				 */
				qa = DBAccess.loadSQL("SnapshotCollector_db2dflt_mon_db_summary.query.sql", SnapshotCollector.class, false,";",null);

				if (IsEmptyMethod.isEmpty(qa)) {
					qa=new String[] {
						"select 'db_summary' as ent_id,s.* from SYSIBMADM.MON_DB_SUMMARY s\n" + 
						" for read only with ur",
					};
				}
				// A single statement whose counters are stored as deltas, apart from columns
				// matching the absolute pattern; requiring init makes pass one supply the
				// baseline.
				collectorQueriesMap.put("TOTAL_APP_COMMITS",qa); collectorQueryNames.add("TOTAL_APP_COMMITS");collectorQueries.add(qa);collectorRequireInit.add(Boolean.TRUE);
				
				if (!IsEmptyMethod.isEmpty(tableGroupsRowset)) {
					qa = buildQueryDB2StorageInfo();
					if (!IsEmptyMethod.isEmpty(qa)) {
						collectorQueriesMap.put("TOTAL_GROUP_TABLE_SIZE_GB_VALUE",qa); 
						collectorQueryNames.add("TOTAL_GROUP_TABLE_SIZE_GB_VALUE");
						// Table-size groups are captured at most every 360 minutes by default; the
						// frequency loop below can override this.
						captureFrequencies.put("TOTAL_GROUP_TABLE_SIZE_GB_VALUE",360L);
						
						collectorQueries.add(qa);
						collectorRequireInit.add(Boolean.FALSE);
					}
				}
				
				// Storage query per storage group, with the same 360-minute default frequency.
				qa = buildQueryDB2StorageInfo2(cfgProfileAlias,env);
				if (!IsEmptyMethod.isEmpty(qa)) {
					collectorQueriesMap.put("TOTAL_STORAGE_FREE_GB_VALUE",qa); 
					collectorQueryNames.add("TOTAL_STORAGE_FREE_GB_VALUE");
					captureFrequencies.put("TOTAL_STORAGE_FREE_GB_VALUE",360L);
					
					collectorQueries.add(qa);
					collectorRequireInit.add(Boolean.FALSE);
				}
			}
		}

		// Custom queries are appended after the built-in ones; a file with the same base name as a
		// built-in query replaces its map entry, while both stay in the lists.
		loadCustomQueries(cfgProfileAlias, env);

		// Outer arrays are sized once every query is known; getCurrentResults fills the inner
		// arrays.
		this.absParams=new boolean [this.collectorQueries.size()][];
		this.paramMaxValues=new Double [this.collectorQueries.size()][];

		List<String> keys = new ArrayList<String>();
		keys.addAll(collectorQueriesMap.keySet());
		Collections.sort(keys);
		// The key <profile>.query.frequencyMin.<name> overrides each frequency, defaulting to the
		// value already known or -1. For example, TOTAL_STORAGE_FREE_GB_VALUE keeps 360 unless the
		// profile sets it.
		for(String key:keys) {
			int v =GetIntMethod.getInt(cfgProfileAlias+".query.frequencyMin."+key, env, captureFrequencies.containsKey(key)?captureFrequencies.get(key).intValue():-1);
			captureFrequencies.put(key, Long.valueOf(v));
		}
		
		// Seeds lastCaptureMinutes from the newest row of each param_name, taking the
		// timestampdiff result as minutes since that row. With current minute M and a newest row
		// 45 minutes old, the entry is M-45, so a 360-minute query waits another 315 minutes.
		// Entries are keyed by param_name and read by query name, so they take effect where the
		// two match.
		if ((this.dstDba!=null) &&(this.dstDba.objectExists(this.logTableRootName, "RELATION"))) {
			List<Object[]>rs=this.dstDba.queryObjectRows(new StringBuilder()
					.append("select param_name,min(timestampdiff(4,current timestamp-snaptime)) timediff from ")
					.append(this.logTableRootName)
					.append(" group by param_name")
					.toString()
				);
			for(Object row[]:rs) {				
				this.lastCaptureMinutes.put((String)row[0],System.currentTimeMillis()/60000-GetLongMethod.getLong(row[1], -1));
			}
		}
		
		// Simulate only logs every query in sorted name order with its index and frequency label;
		// nothing runs.
		if (simulate) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintStream out = new PrintStream(bos);
			out.println("--==================================START====================================");
			for(int i=0;i<keys.size();i++) {
				String key=keys.get(i);
				String sql[]=this.collectorQueriesMap.get(key);
				if (sql.length==0) continue;
				
				long freq = captureFrequencies.containsKey(key)?captureFrequencies.get(key).longValue():-1;
				// Labels: a negative frequency is "none", 0 is "default", and a positive N is
				// "Nmin".
				String fq=freq<0?"none":(freq==0?"default":(freq+"min"));
				String hdr = "-- Query:"+StringMethods.format_integer(i, 3)+" name="+key+" freq="+fq;
				if (sql.length==1) {
					// Pads the header with dashes to 79 characters; a two-statement query prints
					// separate Head and Main sections.
					out.println(hdr+StringMethods.chars('-', 79-hdr.length()));
					out.println(sql[0]);
				}
				else {
					String l=hdr+":Head";
					out.println(l+StringMethods.chars('-', 79-l.length()));
					out.println(sql[0]);

					l=hdr+":Main";
					out.println(l+StringMethods.chars('-', 79-l.length()));
					out.println(sql[1]);
					
				}
				out.println(StringMethods.chars('-', 79));
			}
			out.println("--=====================================END===================================");
			LogMethod.warning("UI:",bos.toString());
		
			return;
		}
		
	}
	
	/**
	 * Loads every file in the configured folder (default: working directory) whose name matches
	 * querySelectorRex (default: names ending in .query.sql). Each accepted file becomes one query
	 * named after its base file name.
	 */
	void loadCustomQueries(final String cfgProfileAlias, final RLTEnv env) throws IOException {

		final String rexp = GetStringMethod.getString(cfgProfileAlias+".querySelectorRex", env,"re:^.*\\.query\\.sql$");
		final File queryFolder = GetFileMethod.getFile(cfgProfileAlias+".queriesFolder", env, GetCWDMethod.getCWD());
		if (queryFolder.isDirectory()) {
			final Pattern filter = RegExpFromString.regExpFromString(rexp);
			// File.listFiles gives no defined order, so the order of custom queries in the lists
			// follows the file system.
			for(File f:queryFolder.listFiles()) {
				if (f.isFile()) {
					if (filter.matcher(f.getName()).matches()) {
						LogMethod.info("UI:Loading query from:",f);
						String sql=ReadFileMethod.readFile(f);
						Matcher m = SQL_FREQ_MIN_PARAM_RE.matcher(sql);
						long freq=-1;
						// For a line "query.frequencyMin = 15", splitting on '=' gives " 15",
						// which trims and parses to 15; without such a line the frequency stays
						// -1.
						if (m.find()) {
							String p = m.group();
							if (!IsEmptyMethod.isEmpty(p)) {
								String parts[] = p.split("\\=");
								try {
									freq = Long.valueOf(parts[1].trim()).longValue();	
								}
								catch(Throwable x) {
									// A value that does not parse is logged and the frequency
									// stays -1, so the query still loads.
									LogMethod.warning("Query Frequency Parse Error:", x);
								}
							}
						}
						String name[] = SplitFileNameMethod.splitToPathAndExtenssion(new File(f.getName()), false);
						LogMethod.info("Loaded SQL:",sql);
						// Splits the file into statements and counts the non-empty ones after
						// trimming; empty entries stay in the array.
						String [] sa=SplitSQL.splitSQL((String)null, sql);
						int qc=0;
						for(int n=0;n<sa.length;n++) {
							sa[n]=sa[n]==null?null:sa[n].trim();
							if (!IsEmptyMethod.isEmpty(sa[n])) {
								qc++;
							}
						}
						// More than two statements rejects the whole file; exactly two marks the
						// query as needing the init pass.
						if (qc>2) {
							LogMethod.warning("Maximum 2 queries are accepted by the collector! got:",sa.length);
						}
						else {
							this.collectorQueries.add(sa);
							this.collectorQueryNames.add(name[0]);
							this.collectorQueriesMap.put(name[0], sa);

							this.captureFrequencies.put(name[0], freq);
							this.collectorRequireInit.add(Boolean.valueOf(qc>1));
						}
					}
				}
			}
		}
				
	}

	/**
	 * Builds one query reporting, per storage group, file-system size, reclaimable space and free
	 * space in GB; every output column ends in _VALUE so it is stored as an absolute value. Table
	 * size lookups are limited by storageQueryTableSelectorExpr, which defaults to the current
	 * schema.
	 */
	String[] buildQueryDB2StorageInfo2(final String cfgProfileAlias, final RLTEnv env) throws SQLException {
		String [] qa=null;
		final String table_name_selector=GetStringMethod.getString(cfgProfileAlias+".storageQueryTableSelectorExpr",env,"t.tabschema = current_schema");
		StringBuilder sb= new StringBuilder();
		
		
		sb.append("WITH \n");
		sb.append("sg_host_map (sg,path,host) as (\n");

		// The host map comes from the database when no rows are configured, and otherwise from the
		// configured rows as VALUES.
		if (IsEmptyMethod.isEmpty(this.sharedStoragePathsRowSet)) {
			sb.append("SELECT DISTINCT\n");
			sb.append("  s.storage_group_name,\n");
			sb.append("  s.db_storage_path,\n");
			sb.append("  p.host_name\n");
			sb.append(" FROM TABLE(ADMIN_GET_STORAGE_PATHS('',-2)) AS S, \n");
			sb.append("      TABLE(DB_PARTITIONS()) AS P \n");
			sb.append("WHERE s.dbpartitionnum      = p.partition_number\n");
			sb.append("  and p.partition_number=0\n");
			sb.append("  and s.db_storage_path = '/head'\n");
		}
		else {
			sb.append("VALUES \n");
			try {
				// Starts at index 1 to skip the header row of the rowset.
				appendSQLValuesRows(this.srcDBaFmt, sb, 1,this.sharedStoragePathsRowSet);
			}
			catch(IToText.TransformerException e) {
				// Conversion failures are rethrown as SQLException so the constructor reports one
				// exception type.
				throw new SQLException(e);
			}
		}
		sb.append(") \n");

		// The leading comma continues the WITH list after sg_host_map.
		sb.append(",");
		sb.append(tab_info_head);
		sb.append(tab_info_clause);
		// The selector is added as an extra "and" condition on tabinfo; an empty setting keeps all
		// regular tables.
		if (!IsEmptyMethod.isEmpty(table_name_selector)) {
			sb.append(" and ");
			sb.append(table_name_selector);
		}
		sb.append("\n)\n");

		// DISTINCT counts each storage path and file system once even when it appears for several
		// partitions; bytes are divided by 1024^3 to give GB.
		sb.append(",fs_fs as (\n")
		   .append("\t-- free space at sg level regardless of partitioning\n")
		   .append("\tselect storage_group_name as sgname,\n")
		   .append("\t       sum(fs_total_size_GB) fs_total_size_GB,\n")
		   .append("\t       sum(fs_free_size_GB) fs_free_size_GB\n")
		   .append("\tfrom(\n")
		   .append("\tSELECT DISTINCT \n")
		   .append("\t  s.storage_group_name,\n")
		   .append("\t  s.db_storage_path,\n")
		   .append("\t  s.fs_id,\n")
		   .append("\t  coalesce((select host from sg_host_map  where sg=s.storage_group_name  and path=s.db_storage_path),p.host_name,'$localhost') as host_name,\n")
		   .append("\t  double(s.fs_total_size)/(1024.0*1024*1024) as fs_total_size_GB,\n")
		   .append("\t  double(s.STO_PATH_FREE_SIZE)/(1024.0*1024*1024) as fs_free_size_GB\n")
		   .append("\t FROM TABLE(ADMIN_GET_STORAGE_PATHS('',-2)) AS S, \n")
		   .append("\t      TABLE(DB_PARTITIONS()) AS P \n")
		   .append("\tWHERE s.dbpartitionnum      = p.partition_number\n")
		   .append("\t) group by storage_group_name\n")
		   .append(")\n");
		
		// Free table space pages multiplied by page size, summed per storage group.
		sb.append(",ts_fs as (\n")
		   .append("\t-- free space from table space aggregated at storgage group level\n")
		   .append("\tselect storage_group_name as sgname,\n")
		   .append("\t  sum(double(T.TBSP_FREE_PAGES*TBSP_PAGE_SIZE)/(1024.0*1024*1024)) as ts_free_size_GB\n")
		   .append("\t  from TABLE(SYSPROC.MON_GET_TABLESPACE(null,-1)) AS T\n")
		   .append("\tgroup by storage_group_name\n")
			.append(")\n");
		
		// Pending-free pages, the space table spaces can still release, summed per storage group.
		sb.append(",ts_rec as (\n")
		   .append("\t-- reclamable space from TS\n")
		   .append("\tselect storage_group_name as sgname,\n")
		   .append("\t  sum(double(T.TBSP_PENDING_FREE_PAGES*TBSP_PAGE_SIZE)/(1024.0*1024*1024)) as ts_reclaimable_size_gb\n")
		   .append("\t  from TABLE(SYSPROC.MON_GET_TABLESPACE(null,-1)) AS T\n")
		   .append("\tgroup by storage_group_name\n")
		   .append(")\n");
		
		// Adds table and index reclaimable MB, converts to GB and sums per storage group through
		// each table's tablespace.
		sb.append(",tbl_rec as (\n")
		   .append("\t-- reclamable space from tables and indexes at SG level\n")
		   .append("\tselect ts.sgname,sum(TABLE_RECLAIMABLE_SPACE_MB+INDEX_RECLAIMABLE_SPACE_MB)/1024.0 as table_reclaimable_size_GB\n")
		   .append(" from tabinfo ti,\n")
		   .append("\tsyscat.tables t,\n")
		   .append("\tsyscat.tablespaces ts\n")
		   .append("\twhere ti.tabschema=t.tabschema\n")
		   .append("\t  and ti.tabname=t.tabname\n")
		   .append("\t  and t.tbspace=ts.tbspace\n")
		   .append("\tgroup by ts.sgname\n")
		   .append(")\n");

		// ent_id is "SG:" plus the group name. Free space adds file-system free space to
		// table-space free pages, and reclaimable space adds table-space pending space to table
		// reclaimable space, with 0 where a group has no tables.
		sb.append("select 'SG:'||fs_fs.sgname                                  as ent_id,\n")
		  .append("       fs_total_size_GB                                     as total_storage_fs_gb_VALUE,\n")
		  .append("       (coalesce(table_reclaimable_size_gb,0) \n")
		  .append("+ ts_reclaimable_size_gb) \n")
		  .append("as total_storage_reclaimable_gb_VALUE,\n")
		  .append("       (fs_free_size_GB           + ts_free_size_GB)        as TOTAL_STORAGE_FREE_GB_VALUE\n")
		  .append("  from \n")
		  .append("      fs_fs,ts_fs,\n")
		  .append(" ts_rec left outer join tbl_rec on ts_rec.sgname=tbl_rec.sgname\n")
		  .append("  where fs_fs.sgname =ts_fs.sgname\n")
		  .append("    and ts_fs.sgname =ts_rec.sgname\n");
			  
		sb.append(" for read only with ur\n");

		qa= new String[] {
			sb.toString()
		};
		return qa;
	}
	
	/**
	 * Builds the per-group total table size query from tableGroupsRowset, or returns null when
	 * there are no group rows.
	 */
	String[] buildQueryDB2StorageInfo() {
		String [] qa=null;

		if (!IsEmptyMethod.isEmpty(this.tableGroupsRowset)) {
			StringBuilder sb= new StringBuilder();
			sb.append("WITH\n");
			sb.append("grpinfo (group_name,tabschema,tabname) as (\n")
			  .append(" values \n");
			for(int i=0;i<this.tableGroupsRowset.size();i++) {
				Object row[] = this.tableGroupsRowset.get(i);
				// Rows with fewer than three columns are skipped; the first three values are
				// inlined as quoted literals.
				if (row.length>=3) {
					if (i>0) sb.append("\n,");
					sb.append('(');
					sb.append('\'');
					sb.append(row[0]);
					sb.append('\'');
					sb.append(',');
					sb.append('\'');					
					sb.append(row[1]);
					sb.append('\'');
					sb.append(',');
					sb.append('\'');					
					sb.append(row[2]);
					sb.append('\'');
					sb.append(')');
				}
			}
			sb.append(")\n");

			sb.append(",");
			sb.append(tab_info_head_a);
			// Joining grpinfo inside tabinfo limits the size lookups to tables listed in a group.
			sb.append(" ,grpinfo gi");
			sb.append(tab_info_clause);
				  

			sb.append("       and t.tabschema = gi.tabschema\n");
			sb.append("       and t.tabname   = gi.tabname\n");

			sb.append(")\n");

			// Sums each group's table MB and divides by 1024.0 for GB, with the group name as
			// ent_id.
			sb.append("select g.group_name as ent_id\n");
			sb.append(",sum(TOTAL_SIZE_MB)/1024.0 as TOTAL_GROUP_TABLE_SIZE_GB_VALUE \n");
			sb.append("from grpinfo g,tabinfo t\n");
			sb.append("where g.tabschema=t.tabschema\n");
			sb.append("  and g.tabname=t.tabname\n");

			sb.append("group by g.group_name\n");
			sb.append(" for read only with ur");

			
			qa= new String[] {
				sb.toString()
			};
		}
		return qa;
	}
	
	/**
	 * Loads group rows from the groups table when set, otherwise from the CSV file. A missing file
	 * leaves an empty list, a parse error leaves null, and a failed table query keeps the previous
	 * value.
	 */
	public void loadTableGroupRowset() {
		if (this.tableTableGroups!=null) {
			try {
				this.tableGroupsRowset=srcDba.queryObjectRowsFull(new StringBuilder().append("select * from ").append(this.tableTableGroups).toString(), true, false);
			} catch (SQLException e) {
				LogMethod.warning("Unable to load table group definitions from table:",this.tableTableGroups,e);
			}
		}
		else if (this.fileTableGroups!=null) {
			this.tableGroupsRowset = new ArrayList<Object[]>();
			if (this.fileTableGroups.exists())  {
				CSVParser p=null;
				try {
					p=new CSVParser(this.fileTableGroups);
					p.readNextLineObjectSet(this.tableGroupsRowset, -1);
				} catch (Exception e) {
					LogMethod.warning("Unable to load table group definitions from file:",this.fileTableGroups,e);
					this.tableGroupsRowset=null;
				}
				finally {
					if (p!=null) p.close();
				}
			}
		}
	}

	/**
	 * Closes any open writer, then opens a compressed CSV in destFolder named after the segment
	 * table, with column names as row 0, types as row 1, and segment files of at most
	 * maxRowsPerCsvSeg rows.
	 */
	public void setupCsvWriter(SQLName logTableName) throws IOException, ISerializable.InitException {
		if (dstWriter!=null) {
			dstWriter.flush();
			dstWriter.close();
			dstWriter=null;
		}
		
		CSVEncodedFileName csvName= new CSVEncodedFileName();
		csvName.setName(logTableName.getFQN());
		csvName.setBase(this.destFolder);
		csvName.setCompressed(true);
		csvName.setColumnNamesRowIndex(0);
		csvName.setTypeNamesRowIndex(1);
		this.dstWriter = new CSVWriter(csvName,REPORT_COLUMNS,REPORT_TYPES,maxRowsPerCsvSeg);
		if (verboseLevel>0) LogMethod.warning("UI:--Dest file:",dstWriter.getOutputFile());
	}
		
	/**
	 * For example, CPU_LOAD_PRC returns true and TOTAL_APP_COMMITS returns false, so only the
	 * second is stored as a delta.
	 */
	public boolean isAbsoluteParam(String name) {
		return absParamNameRe.matcher(name).matches();
	}
	
	/**
	 * For example, SWAP_USAGE_PRC returns 100, while AVG_WAIT is absolute but returns null, which
	 * storeResults writes as 0.
	 */
	public Double getParamMax(String name) {
		if (prcParamNameRe.matcher(name).matches()) return Double.valueOf(100);
		return null;
	}
	
	/**
	 * Appends the rows from fronIdx on as SQL VALUES tuples.
	 */
	public static void appendSQLValuesRows(DBAccess.ObjectToSQLTextConvertorDB2 fmt, StringBuilder sb, int fronIdx, List<Object[]> rows) throws SQLException, IToText.TransformerException {
		// For rows [header, (0,5,7), (1,3,4)] and fronIdx 1, the result is "(0,5,7)\n,(1,3,4)";
		// each value goes through fmt.toText.
		for(int z=fronIdx;z<rows.size();z++) {
			if (z>fronIdx) sb.append("\n,");
			sb.append('(');
			Object crow[]=rows.get(z);
			for(int j=0;j<crow.length;j++) {
				if (j>0) sb.append(',');
				sb.append(fmt.toText(crow[j]));
			}
			sb.append(')');
		}
	}
	
	/**
	 * Runs one collection pass: it moves the current results to lastResults, picks the segment
	 * table from the database time, then runs each query whose first-pass and frequency rules
	 * allow it. A failing query is logged and leaves a null slot, so the other queries still run.
	 */
	void getCurrentResults() throws SQLException {
		
		try {

			this.captureCycleIdx++;
			// Reconnects every pass because the finally block closes the source when
			// keepConnectionsOpen is false.
			this.srcDba.connect();
			// Shifts the previous pass into lastResults before currentResults is refilled; macro
			// statements and delta computation both read lastResults.
			this.lastResults.clear();
			this.lastResults.addAll(this.currentResults);
			currentResults.clear();


			// A single round trip returns the truncated timestamp, which names the segment, and
			// the current timestamp, which becomes snaptime.
			Object row[]=this.srcDba.queryObjectRow("values (truncate(current timestamp,?),current timestamp)",this.tsTruncate);
			if (verboseLevel>0) {
				LogMethod.warning(new StringBuilder().append("UI:--Starting aquisition cycle [").append(this.captureCycleIdx).append("]").toString());
				LogMethod.warning("UI:--DB TS:",row[0]);
			}
			SQLName logTabName =new SQLName(this.logTableRootName+SEG_TIME_FORMATTER.format((Timestamp)row[0])) ;
			
			// When the segment changes, the old table's block insert is closed, or the CSV writer
			// is closed so storeResults opens a new one under the new name.
			if (this.logTableName!=null && !this.logTableName.equals(logTabName)) {
				if (this.dstDba!=null) {
					this.dstDba.blockInsertClose(this.logTableName);
				}
				else {
					try {
						dstWriter.flush();
						dstWriter.close();
					} catch (IOException e) {
						throw new SQLException(e);						
					}
					dstWriter=null;
				}
			}
			this.logTableName=logTabName;

			this.lastSnapshotDBTime=(Timestamp)row[1];

			for(int i=0;i<this.collectorQueries.size();i++) {
				try {
					String sa[]=this.collectorQueries.get(i);
					String qn = this.collectorQueryNames.get(i);
					@SuppressWarnings("unchecked")
					List<Object[]> rsa[] = new ArrayList[sa.length];
					// The slot is added before any skip, so currentResults.get(i) stays aligned
					// with query i even when the query does not run.
					this.currentResults.add(rsa);

					// In pass one, only queries that require init run; the others leave all-null
					// result arrays.
					if ( (this.captureCycleIdx==1) && !this.collectorRequireInit.get(i)) continue;


					if (this.captureFrequencies.containsKey(qn)) {
						long cfq=this.captureFrequencies.get(qn);
						// Below -1 disables the query. For cfq 360 with the last capture 100
						// minutes ago, 360 > 100 and the query is skipped; once 360 or more
						// minutes have passed it runs. A cfq of -1 or 0 never skips.
						if (cfq<-1) {
							LogMethod.warning("UI:Skipping capture for param set:",qn," disabled by ! capFeqMin:",cfq);
							continue;
						}
						long minFromLast=this.lastCaptureMinutes.containsKey(qn)?System.currentTimeMillis()/60000-this.lastCaptureMinutes.get(qn):-1;
						if ((cfq>0) && this.lastCaptureMinutes.containsKey(qn) && (cfq>minFromLast)) {
							LogMethod.warning("UI:Skipping capture for param set:",qn," minFromLastCapture:",minFromLast," capFeqMin:",cfq);
							continue;
						}
					}

					for(int q=0;q<sa.length;q++) {
						String sql=sa[q];
						if (DBAccess.isMacroSQL(sql)) {
							// A macro statement needs earlier rows to inject, so a macro in the
							// head position fails the query when there is no previous pass.
							if ((q==0) && (this.lastResults.size()==0)) {
								throw new SQLException("First collector query can't be a macro SQL!");
							}
							
							// With no previous result for this query, as in pass one, the macro
							// statement is skipped and its result stays null.
							if (i>=this.lastResults.size()) continue;
							if (IsEmptyMethod.isEmpty(this.lastResults.get(i))) continue;

							Map<String,Object> params=new HashMap<String, Object>();
							// Macros always read the previous pass's head result, index 0, whose
							// row 0 holds the column names.
							List<Object[]>ors=this.lastResults.get(i)[0];
							if (IsEmptyMethod.isEmpty(ors) || (ors.size()<2)) continue;

							Object cols[]=ors.get(0);
							Object vals[]=ors.get(1);
							// With exactly one data row, each head column value is also offered as
							// a macro under its column name; ${PREV_RESULT_ROWS} is provided in
							// both branches.
							if (ors.size()==2) {

								for(int j=0;j<cols.length;j++) {
									params.put((String)cols[j], vals[j]);
								}
								StringBuilder sb = new StringBuilder();
								try {
									appendSQLValuesRows(this.srcDBaFmt, sb, 1, ors);
								}
								catch(IToText.TransformerException e) {
									throw new SQLException(e);
								}
								params.put("PREV_RESULT_ROWS", sb.toString());
								try {
									sql=ReplaceMacroStringMethod.replaceMacroStringMethod(sql, params);
								} catch (ReplaceMacroStringMethod.MissingMacroParameter e) {
									throw new SQLException(e);
								}
								if (verboseLevel>0) {
									LogMethod.warning("UI:-- Query:[",i,",",q,"](",this.collectorQueryNames.get(i),")\n",sql);
								}
								else {
									LogMethod.info("Query:[",i,",",q,"](",this.collectorQueryNames.get(i),")\n",sql);
								}
								rsa[q]=this.srcDba.queryObjectRowsFull(sql, true, false);
							}
							else {
								StringBuilder sb = new StringBuilder();
								try {
									appendSQLValuesRows(this.srcDBaFmt, sb, 1, ors);
								}
								catch(IToText.TransformerException e) {
									throw new SQLException(e);
								}
								params.put("PREV_RESULT_ROWS", sb.toString());
								try {
									sql=ReplaceMacroStringMethod.replaceMacroStringMethod(sql, params);
								} catch (ReplaceMacroStringMethod.MissingMacroParameter e) {
									throw new SQLException(e);
								}
								if (verboseLevel>0) {
									LogMethod.warning("UI:-- Query:[",i,",",q,"](",this.collectorQueryNames.get(i),")\n",sql);
								}
								else {
									LogMethod.info("Query:[",i,",",q,"](",this.collectorQueryNames.get(i),")\n",sql);
								}
								rsa[q]=this.srcDba.queryObjectRowsFull(sql, true, false);
							}
						}
						else {
							if (verboseLevel>0) {
								LogMethod.warning("UI:-- Query:[",i,",",q,"](",this.collectorQueryNames.get(i),")\n",sql);
							}
							else {
								LogMethod.info("Query:[",i,",",q,"](",this.collectorQueryNames.get(i),")\n",sql);
							}
							rsa[q]=this.srcDba.queryObjectRowsFull(sql, true, false);
						}
						if (verboseLevel>1) {
							LogMethod.warning("UI:-- Result for query:",qn,"[",q,"]:\n",InMemoryTable.formatResultSet(rsa[q], true, false, true, false, true, -1, -1, null, null));
						}
					}
					// The capture time is recorded only when the stored (last) statement returned
					// rows, so a skipped macro does not reset the frequency clock.
					if (rsa[rsa.length-1]!=null) this.lastCaptureMinutes.put(qn, System.currentTimeMillis()/60000);
					// Flags are derived once from the header row of the first result; for columns
					// (ENT_ID, CPU_LOAD_PRC) they give absolute flags (false, true) and max values
					// (null, 100).
					if (this.absParams[i]==null) {
						if (rsa[rsa.length-1]!=null) {
							row=(Object[])rsa[rsa.length-1].get(0);
							boolean absFlags[];
							Double maxValues[];
							absFlags=new boolean[row.length];
							maxValues=new Double[row.length];
							this.absParams[i]=absFlags;
							this.paramMaxValues[i]=maxValues;
							for(int k=0;k<row.length;k++) {
								absFlags[k]=isAbsoluteParam((String)row[k]);
								maxValues[k]=getParamMax((String)row[k]);
							}
						}
					}
				} catch (Exception e) {
					// keep one result slot per query so indexes stay aligned
					if (this.currentResults.size()>i) this.currentResults.set(i, null);
					else this.currentResults.add(null);
					LogMethod.warning("Query error:",e);
				}
			}
		}
		finally {
			// Runs even when the pass throws, so the source is closed whenever connections are not
			// kept open.
			if (!keepConnectionsOpen) {
				this.srcDba.close();
			}
		}
	}
	
	/**
	 * Turns the current results into report rows, one per data row and non-ent_id column, and
	 * writes them to the current segment table or CSV writer. It relies on getCurrentResults
	 * having set logTableName, lastResults and lastSnapshotDBTime for this pass.
	 */
	void storeResults() throws SQLException {
		String ent_id,name;
		double value,lastValue;
		
		
		try {
			// Creates the segment table if needed and prepares the block insert; in CSV mode this
			// returns at once.
			setupDestination();

			ent_id=null;
			name=null;
			value=lastValue=0;
			List<Object[]> rows = new ArrayList<Object[]>();

			if (this.dstDba==null) {
					try {
						if (dstWriter==null) {
							setupCsvWriter(this.logTableName);
						}
					} catch (IOException|ISerializable.InitException e) {
					throw new SQLException(e);
				}
			}
			
			for(int i=0;i<this.currentResults.size();i++) {
				List<Object[]> rsa[] = this.currentResults.get(i);
				if (rsa==null) {
					LogMethod.warning("No data available for query #",i," main parameter name:"+(i<this.collectorQueryNames.size()?this.collectorQueryNames.get(i):"?"));
				}
				else {
					// Only the last statement's result is stored; a head result only feeds macros.
					List<Object[]> rs = rsa[rsa.length-1];
					if (rs==null) continue;

					// lastResults is indexed like currentResults, so the previous rows of the same
					// query sit at the same index.
					List<Object[]> lastRsa[] = this.lastResults.get(i);
					List<Object[]> lastRs = lastRsa==null?null:lastRsa[lastRsa.length-1];

					boolean absColums[] = this.absParams[i];
					Double colMaxes[] = this.paramMaxValues[i];
					Object columns[]=rs.get(0);
					for(int j=1;j<rs.size();j++) {
						ent_id=null;
						Object row[]=rs.get(j);
						// The previous row is matched by position, not by ent_id, so deltas are
						// correct only while a query returns its entities in the same order on
						// every pass.
						Object lastRow[]=lastRs==null?null:(j<lastRs.size()?lastRs.get(j):null);
						for(int k=0;k<columns.length;k++) {
							// The ent_id column is found case-insensitively; without one, rows are
							// stored with a null ent_id.
							if (((String)columns[k]).equalsIgnoreCase("ent_id")) {
								ent_id=GetStringMethod.getString(row[k]);
								break;
							}
						}
						for(int k=0;k<columns.length;k++) {
							try {
								if (!((String)columns[k]).equalsIgnoreCase("ent_id")) {
									name=(String)columns[k];
									if (!this.parameterNames.containsKey(name)) this.parameterNames.put(name, null);
	
									// Null or unconvertible values count as 0 through the default
									// argument.
									value=GetDoubleMethod.getDouble(row[k], 0);
									// With a previous row, non-absolute columns store the
									// difference; for example commits of 1000 then 1250 store 250,
									// while CPU_LOAD_PRC 37 stores 37 with max 100. Without a
									// previous row the raw value is stored.
									if (lastRow!=null) {
										lastValue=GetDoubleMethod.getDouble(lastRow[k], 0);
										rows.add(new Object[] {
											this.lastSnapshotDBTime,
											ent_id,
											name,
											Double.valueOf(absColums[k]?value:value-lastValue),
											Double.valueOf((colMaxes==null) || (colMaxes[k]==null)?0:colMaxes[k].doubleValue()),
										});
									}
									else {
										rows.add(new Object[] {
											this.lastSnapshotDBTime,
											ent_id,
											name,
											Double.valueOf(value),
											Double.valueOf((colMaxes==null) || (colMaxes[k]==null)?0:colMaxes[k].doubleValue()),
										});
									}
								}
							}
							catch(Throwable e) {
								// A failing cell is logged with its context and the remaining
								// columns and rows continue.
								LogMethod.severe("Conversion error:",e,"params:1:",this.lastSnapshotDBTime," 2:",ent_id," 3:",name," 4:",value," 5:",colMaxes," 6:",k," 7:",absColums);
							}
						}
					}
				}
			}
			
			if (!IsEmptyMethod.isEmpty(rows)) {
				// Columns 0, 1 and 2 (snaptime, ent_id, param_name) form the segment table's
				// primary key, so duplicate keys are dropped before insert.
				checkRemovePKDuplicates(verboseLevel, rows, 0, 1, 2);
				
				if (verboseLevel>1) {
					LogMethod.warning("UI: Persisting data:\n",InMemoryTable.formatResultSet(rows, false, false, false, false, true, -1, -1, null, null));
				}
				if (this.dstDba!=null) {
					// Views are checked after the insert, so a newly created segment table is
					// already present when the union view is rebuilt.
					this.dstDba.blockInsert(this.logTableName, rows, 0, rows.size(), true, true, null);
					this.dstDba.commit();
					
					checkCreateHelperReportViews(false);
				}
				else {
					try {
						this.dstWriter.writeRows(rows, 0, rows.size());
						this.dstWriter.flush();
					} catch (Exception e) {
						LogMethod.severe("Unable to write to the .csv file:",this.dstWriter.getOutputFile(),e);
					}
				}
			}
		}
		finally {
			// The block insert on the segment is closed after every store, whether it succeeded or
			// not.
			if (this.dstDba!=null) {
				this.dstDba.blockInsertClose(this.logTableName);
				if (!keepConnectionsOpen) {
					this.dstDba.close();
				}
			}
		}
	}
	
	/**
	 * Removes from rs all but the first row of each group of rows sharing the same pkCols values.
	 */
	public static void checkRemovePKDuplicates(int verboseLevel, List<Object[]> rs,int ... pkCols) {
		List<Object[]>rm=new ArrayList<Object[]>();
		// For rows A, B, C sharing a key, every one of them yields the group [A, B, C], so B and C
		// are queued several times; the later removals find nothing and A is kept.
		for(int i=0;i<rs.size();i++) {
			List<Object[]> dr=getRowsSamePk(i, rs, pkCols);
			if (dr.size()>1) {
				for(int j=1;j<dr.size();j++) {
					rm.add(dr.get(j));
				}
			}
		}
		if (rm.size()>0) {
			if (verboseLevel>1) {
				LogMethod.warning("UI: WARNING! Duplicate PK found, removing the following rows:\n",InMemoryTable.formatResultSet(rm, false, false, false, false, true, -1, -1, null, null));
			}
			else {
				LogMethod.warning("WARNING! Duplicate PK found, removing the following rows:\n",InMemoryTable.formatResultSet(rm, true, false, false, false, true, -1, -1, null, null));
			}
			// List.remove compares arrays by identity, so only the queued row objects are removed.
			for(Object row[]:rm) rs.remove(row);
		}
	}
	
	/**
	 * Returns the rows of rs whose pkCols values equal those of the row at rowIdx.
	 */
	public static List<Object[]> getRowsSamePk(int rowIdx,List<Object[]> rs, int ... pkCols) {
		// The row at rowIdx matches itself, so a result of more than one row means duplicates
		// exist.
		List<Object[]> dr=new ArrayList<Object[]>();
		Object pk[]=rs.get(rowIdx);
		for(Object row[]:rs) {
			boolean matched=true;
			for(int i=0;i<pkCols.length;i++) {
				if (!row[pkCols[i]].equals(pk[pkCols[i]])) {
					matched=false;
				}
			}
			if (matched) dr.add(row);
		}
		return dr;
	}

	
	/**
	 * Rebuilds the union view when needed, then one pair of helper views per distinct param_name
	 * found in it. Returns at once for CSV output, and SQL errors are only logged.
	 */
	public void checkCreateHelperReportViews(boolean force) {
		if (this.dstDba==null) return;

		try {
			if (createOrReplaceUnionview(force)) {
				List<Object[]>rs;
				rs=this.dstDba.queryObjectRows(new StringBuilder().append("select distinct param_name from ").append(this.logTableRootName).toString());
				// Names come from the stored data rather than from the parameterNames field, so
				// parameters logged by earlier runs also get views.
				Map<String,SQLName> parameterNames=new HashMap<String, SQLName>();
				if (!IsEmptyMethod.isEmpty(rs)) {
					for(Object row[]:rs) {
						if (!parameterNames.containsKey(row[0])) parameterNames.put((String)row[0], null);
					}
				}
				for(String key:parameterNames.keySet()) {
					createOrReplaceHelperView(key, parameterNames,force);
				}
			}
		}
		catch(SQLException e) {
			LogMethod.warning("View creation exception:", e);
		}
	}
	
	/**
	 * Returns true without rebuilding when the union view already exists and force is false.
	 * Otherwise it builds a UNION ALL over every regular table whose name starts with the root
	 * name, granting on each, and returns false when there is none.
	 */
	public boolean createOrReplaceUnionview(boolean force) throws SQLException {
		if (this.dstDba.objectExists(this.logTableRootName, "VIEW") && !force) return true;

		List<Object[]>rs;
		// Matching is by prefix with LIKE, so every segment table from any period is included.
		rs=this.dstDba.queryObjectRows("select tabname from syscat.tables where type='T' and tabschema=? and tabname like ? order by 1",this.logTableRootName.getSchemaName(),this.logTableRootName.getName()+"%");
		if (rs.size()==0) return false;
		Object row[];		
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE OR REPLACE VIEW \n");
		sql.append(this.logTableRootName);
		sql.append("\n as \n");
		for(int i=0;i<rs.size();i++) {
			if (i>0) sql.append("UNION ALL\n");
			row=rs.get(i);
			execGrants(new SQLName(this.logTableRootName.getSchemaName(),(String)row[0]));
			sql.append("select * from ");
			sql.append(this.logTableRootName.getSchemaName());
			sql.append(".");
			sql.append(row[0]);
			sql.append("\n");
		}
		this.dstDba.execSQLStmt(sql.toString());
		execGrants(this.logTableRootName);
		return true;
	}
	
	/**
	 * Creates a view of one parameter's rows with a text bar graph, and a second view with its
	 * last hour. An existing view is kept unless force is true, and any failure is logged, not
	 * thrown.
	 */
	void createOrReplaceHelperView(String name,Map<String,SQLName> parameterNames,boolean force) {
		try {
			// Checks whether the parameter ever stored a non-null max_value; this picks how the
			// last-hour view scales its graph.
			boolean hasMax = this.dstDba.queryObject(new StringBuilder().append("select max_value from ").append(this.logTableRootName).append(" where param_name=? ").append("and max_value is not null ").append("fetch first 1 row only ").append("for read only with ur").toString(),name)!=null;
			
			SQLName n = new SQLName(this.logTableRootName.getFQN()+"_"+name);
			
			// The '*' sits at value*graphSize/max_value inside '>' and '<'. With graphSize 50,
			// value 25 and max 100 that is 12 spaces, '*', then 38 spaces; with a zero or missing
			// max the graph is a single space.
			String graph_col_value=("'>'||case when coalesce(max_value,0)>0 then space(int(value*"+graphSize+".0/max_value))||'*'||space("+graphSize+"-int(value*"+graphSize+".0/max_value)) else ' ' end||'<'");
			// Without a stored max, the last-hour view scales against the largest value of the
			// past hour in the parameter view.
			String max_value=hasMax?"max_value":("(select max(value) from "+n+" where snaptime > (current timestamp - 1 hour))");
			String graph_col_value_max=
				hasMax?
					"graph"
					:
					("'>'||case when coalesce("+max_value+",0)>0 then space(int(value*"+graphSize+".0/"+max_value+"))||'*'||space("+graphSize+"-int(value*"+graphSize+".0/"+max_value+")) else ' ' end||'<'")
			;

			// An existing view is recorded and kept as-is; the last-hour view is not checked
			// separately.
			if (!force && this.dstDba.objectExists(n, "VIEW")) {
				parameterNames.put(name, n);
				return;
			}


			StringBuilder sql = new StringBuilder();
			sql.append("CREATE OR REPLACE VIEW \n");
			sql.append(n);
			sql.append("\n AS \n");
			sql.append("select snaptime,ent_id,value,max_value,"+graph_col_value+" as graph\n from ");
			sql.append(this.logTableRootName);
			sql.append("\n where PARAM_NAME='");
			sql.append(name);
			sql.append("'");
			
			this.dstDba.execSQLStmt(sql.toString());
			execGrants(n);

			// The last-hour view shares the parameter view's schema and name, with the suffix
			// appended.
			SQLName n2 = new SQLName(n.getSchemaName(),n.getName()+LAST60MIN_NAME_APPEND);

			
			sql = new StringBuilder();
			sql.append("CREATE OR REPLACE VIEW \n");
			sql.append(n2);
			sql.append(" \n" 
				+ "as\n"
				+ " select snaptime,ent_id,value,max_value,"+graph_col_value_max+" as graph"
				+ " from (\n"
				+ "select * from "
			);

			sql.append(n);
			sql.append("\n where snaptime > (current timestamp - 1 hour)\n"
				+ "order by ent_id,snaptime)"
			);
			
			this.dstDba.execSQLStmt(sql.toString());
			execGrants(n2);
			
			
			parameterNames.put(name, n);
			
		} catch (Exception e) {
			LogMethod.warning("Unable to create helpper view:",name,e);
		}
	}
	
	/**
	 * Grants SELECT on a new object: to PUBLIC when both grantee lists are empty, otherwise to
	 * each listed role and user. Per-grantee failures are only logged, while a failing PUBLIC
	 * grant is thrown.
	 */
	void execGrants(SQLName name) throws SQLException {
		
		if (this.dstDba==null) return;

		if (IsEmptyMethod.isEmpty(newObjectSelectGrantRoleList) && IsEmptyMethod.isEmpty(newObjectSelectGrantUserList)) {
			this.dstDba.execSQLStmt(new StringBuilder()
				.append("GRANT SELECT ON ")
				.append(name)
				.append(" TO PUBLIC")
				.toString()
			);
		}
		else {
			
			if (!IsEmptyMethod.isEmpty(newObjectSelectGrantRoleList)) {
				for(String role:this.newObjectSelectGrantRoleList) {
					try {
						this.dstDba.execSQLStmt(new StringBuilder()
							.append("GRANT SELECT ON ")
							.append(name)
							.append(" TO ROLE "+role)
							.toString()
						);							
					}
					catch(SQLException e) {
						LogMethod.warning("Unable to grant select on ",name," to role ",role,e);
					}
				}
			}
			if (!IsEmptyMethod.isEmpty(newObjectSelectGrantUserList)) {
				for(String user:this.newObjectSelectGrantUserList) {
					try {
						this.dstDba.execSQLStmt(new StringBuilder()
							.append("GRANT SELECT ON ")
							.append(name)
							.append(" TO USER "+user)
							.toString()
						);							
					}
					catch(SQLException e) {
						LogMethod.warning("Unable to grant select on ",name," to user ",user,e);
					}
				}
			}
		}
	}
	
	/**
	 * Creates the current segment table when it is missing, refreshes the views and prepares
	 * batched inserts into the table. Does nothing for CSV output.
	 */
	void setupDestination() throws SQLException {
		if (this.dstDba==null) return;

		boolean createView = false;
		
		// The primary key matches the columns checkRemovePKDuplicates uses, so deduplicated rows
		// never collide within one pass.
		if (!this.dstDba.objectExists(this.logTableName, "TABLE")) {
			String sql=new StringBuilder()
					.append("CREATE TABLE ")
					.append(this.logTableName)
					.append(" (")
					.append("\n snaptime timestamp not null,")
					.append("\n ent_id varchar(128) not null,")
					.append("\n param_name varchar(128) not null,")
					.append("\n value double not null default 0.0,")
					.append("\n max_value double,")
					.append("\n PRIMARY KEY (snaptime,ent_id,param_name)")
					.append("\n)")
					.toString()
				;
			// DB2 tables get row organization with adaptive compression and the optional
			// tablespace.
			if (this.dstDba.isDB2()) {
				sql+=" ORGANIZE BY ROW COMPRESS YES ADAPTIVE ";
				if (this.logTableTsName!=null) sql+="\n in "+this.logTableTsName;
			}
			this.dstDba.execSQLStmt(sql);
			
			this.dstDba.execSQLStmt(new StringBuilder()
					.append("GRANT SELECT ON ")
					.append(this.logTableName)
					.append(" TO PUBLIC")
					.toString()
				);
			// A new segment forces the union view to be rebuilt so it includes the new table.
			createView=true;
		}
		
		checkCreateHelperReportViews(createView);
		this.dstDba.commit();
		// Prepares batched inserts of maxBatch rows; storeResults writes through blockInsert and
		// closes it in its finally block.
		this.dstDba.blockInsertPrepare(this.logTableName, null, null, this.maxBatch, 0, false,Boolean.FALSE,false,false);
	}

	

	/**
	 * Runs a seeding pass before the worker loop so the first onePassRun already has previous
	 * results for deltas and macros. Failures are only logged.
	 */
	@Override
	public void beforeStart() throws Exception {
		super.beforeStart();
		try {
			getCurrentResults();
			// After the seeding pass the next run is set one minute ahead, giving counter deltas
			// at least that interval.
			if (this.captureCycleIdx==1) {
				this.setNextRunTimeMS(System.currentTimeMillis()+60*1000);
			}
			// Forces view creation at start so existing data gets current views even before the
			// first store.
			checkCreateHelperReportViews(true);
		}
		catch(SQLException e) {
			LogMethod.warning(e);
		}
	}


	@Override
	public void onePassRun() {
		int execTimeMin;
		
		try {
			// Only collects when there are no current results yet, so there is a baseline before
			// anything is stored.
			if (this.currentResults.size()==0) {
				getCurrentResults();
				return;
			}
			getCurrentResults();
			storeResults();
		}
		catch(SQLException e) {
			
			LogMethod.warning(e);
		}
		// Single-cycle mode stops after this first stored pass, which follows beforeStart's
		// seeding pass.
		if (this.singleCycleCollection) {

			LogMethod.warning("UI:Total collection time:",TimeDeltaToString.timeDeltaToStringMS(getStartProcessingTime(),System.currentTimeMillis()));
			this.stopProcessing();
		}
		
		if (this.maxExecMinutes>0) {
			// Elapsed whole minutes; for example 61 minutes after start with maxExecMinutes 60
			// gives 61 >= 60, so processing stops.
			execTimeMin=(int)((System.currentTimeMillis()-getStartProcessingTime())/1000/60);
			if (execTimeMin>=this.maxExecMinutes) {
				LogMethod.warning("Stopping processing after elapsed max exec time(min):",this.maxExecMinutes);
				this.stopProcessing();
			}
		}		
	}
	
	@Override
	public void beforeStop() throws Exception {
		super.beforeStop();
		// When source and destination share one connection, this closes it for both roles.
		if (this.dstDba!=null) this.dstDba.close();
		if (this.dstWriter!=null) {
			try {
				this.dstWriter.flush();
				this.dstWriter.close();
			} catch (IOException e) {
				LogMethod.warning(e);
			}
		}
	}
	
	// cfgProfileAlias: RLT profile name where parameters are specified
	@UIAttr(
		UUID="43fe9a8d-86c4-4dad-81c1-ffab00cfc9f5",
		paramNames="srcAlias,dstAlias,maxExecMin,cfgProfileAlias,verbose,simulate"
		,name="db2_timesnapmon"
	)
	public static void snapshotCollector(String srcAlias,String dstAlias,int maxExecMin,String cfgProfileAlias,int verbose,boolean simulate) throws SQLException, ISerializable.InitException, IOException {
		
		// No container is passed; simulate only builds the collector, which logs the queries, and
		// never runs it.
		SnapshotCollector c = new SnapshotCollector(null, srcAlias, dstAlias, maxExecMin, cfgProfileAlias,verbose, simulate);
		if (!simulate) {
			
			c.run();
			if (c.getExitError()!=null) {
				LogMethod.warning("UI:Error:",c.getExitError().getMessage());
				LogMethod.warning(c.getExitError());
			}
		}
	}

	@UIAttr(
		UUID="e23dead4-1319-4d49-a3fc-97272771d675",
		paramNames="cfgDomain,verbose,simulate"
		,name="db2_timesnapmon_m"
	)
	public static void snapshotCollectorMulti(String cfgDomain,int verbose,boolean simulate) throws SQLException, ISerializable.InitException, IOException{
	}
	
	@UIAttr(
		UUID="df2d01a3-54ef-4aa0-8994-753aff462cae",
		paramNames="alias,cfgProfileAlias,graphSize,force,simulate,_ui"
		,name="db2_timesnapmon_createviews"
	)
	public static void snapshotCollectorCreateViews(String alias,String cfgProfileAlias,int graphSize,boolean force,boolean simulate,IAppHumanInterface.IProcessUserInterface _ui) throws SQLException, ISerializable.InitException, IOException{
		
		// This connection is read-only in simulate mode, traces its statements to the UI and
		// replaces the collector's own destination below.
		DBAccess dba=new DBAccess(alias);
		dba.setReadOnly(simulate);
		dba.setTraceSQLStatements(true);
		dba.setUiSession(_ui);
		
		
		// The collector is built only to read the profile; its own destination connection is
		// closed and swapped for the traced one.
		SnapshotCollector sc = new SnapshotCollector(null, alias, alias, -1, cfgProfileAlias, 0, simulate);
		if (graphSize>0) sc.graphSize=graphSize;
		if (sc.dstDba!=null) sc.dstDba.close();
		sc.dstDba=dba;
		try {
			sc.checkCreateHelperReportViews(force);
		}
		finally {
			if (dba!=null) dba.close();
		}
	}
	
	
	@UIAttr(
		UUID="74a4a39e-9d1b-4f4a-a016-c3dc5f61e33b",
		paramNames="dstAlias,cfgProfileAlias,svcName,simulate"
		,name="db2_timesnapmon_remove"
	)
	public static void removeSnapshotCollector(String dstAlias,String cfgProfileAlias,String svcName,boolean simulate) throws SQLException, IOException{
		
		// Drops every view and regular table whose name starts with the configured root name; in
		// simulate mode the statements are only logged.
		DBAccess dba=new DBAccess(dstAlias);
		dba.setReadOnly(simulate);
		try {
			RLTEnv env = RLTEnv.getRLTEnvInstance();
			Properties prof=svcName!=null?RLTInfoMethod.getRLTProfile(svcName):null;
			SQLName logTableRootName=new SQLName(GetStringMethod.getString(cfgProfileAlias+".logTableRootName", env, "SYSTOOLS.CAPACITY_DATA_SNAPSHOTS"));

			// Views are dropped before tables because they depend on the segment tables.
			List<Object[]> rs = dba.queryObjectRows("select viewname from syscat.views where viewschema=? and viewname like ?",logTableRootName.getSchemaName(),logTableRootName.getName()+"%");
			for(Object row[]:rs) {
				String sql=new StringBuilder("drop view ").append(logTableRootName.getSchemaName()).append(".").append(row[0]).toString();
				if (!simulate) {
					dba.execSQLStmt(sql);
				}
				LogMethod.warning("UI:>",sql);
			}
			rs = dba.queryObjectRows("select tabname from syscat.tables where type = 'T' and tabschema=? and tabname like ?",logTableRootName.getSchemaName(),logTableRootName.getName()+"%");
			for(Object row[]:rs) {
				String sql=new StringBuilder("drop table ").append(logTableRootName.getSchemaName()).append(".").append(row[0]).toString();
				if (!simulate) {
					dba.execSQLStmt(sql);
				}
				LogMethod.warning("UI:>",sql);
			}
		}
		finally {
			if (dba!=null) dba.close();
		}
	}
	
	@UIAttr(
		UUID="ebc584d0-55b9-4eec-a12b-b227beac907e",
		paramNames="alias,source,logTableRootName,segTrunc,_ui"
		,name="db2_timesnapmon_load"
	)
	public static void loadDataFromCsv(String alias,File source,String logTableRootName,String segTrunc,IAppHumanInterface.IProcessUserInterface _ui) throws Exception {

		// Reads every CSV row into memory; column 0 is taken as the snapshot time.
		if (!source.isFile()) throw new IOException("file or resource does not exists:"+source);
		List<Object[]> rows=new ArrayList<Object[]>();
		CSVParser p=new CSVParser(source);
		try {
			p.readNextLineObjectSet(rows, -1);
		}
		finally {
			p.close();
		}
		SnapshotCollector sc = new SnapshotCollector(null, alias, alias, -1, null, 0, false);
		try {
			sc.logTableRootName=new SQLName(logTableRootName);
			// rows by log table: the table of each row's time truncated as the collector's segments are
			Map<Object,String> names=new HashMap<Object,String>();
			// LinkedHashMap keeps segments in the order their first row appears in the file.
			Map<String,List<Object[]>> segs=new LinkedHashMap<String,List<Object[]>>();
			for(Object row[]:rows) {
				String n=names.get(row[0]);
				// Each distinct time value is truncated once by the database with segTrunc, and
				// the name is cached for rows with the same value.
				if (n==null) names.put(row[0], n=logTableRootName+SEG_TIME_FORMATTER.format(sc.dstDba.queryTimestampObject("values (truncate(cast(? as timestamp),?))",row[0],segTrunc)));
				if (!segs.containsKey(n)) segs.put(n, new ArrayList<Object[]>());
				segs.get(n).add(row);
			}
			// Each segment gets its table created if needed, its rows inserted and committed, and
			// the views refreshed, before its block insert is closed.
			for(Map.Entry<String,List<Object[]>> seg:segs.entrySet()) {
				sc.logTableName=new SQLName(seg.getKey());
				sc.setupDestination();
				sc.dstDba.blockInsert(sc.logTableName, seg.getValue(), 0, seg.getValue().size(), true, true, null);
				sc.dstDba.commit();
				sc.checkCreateHelperReportViews(false);
				sc.dstDba.blockInsertClose(sc.logTableName);
				LogMethod.warning("UI:Loaded rows:",seg.getValue().size()," into:",sc.logTableName);
			}
		}
		finally {
			sc.dstDba.close();
		}
	}
	
	
	@UIAttr(
		UUID="d9aea211-7c20-465a-bd16-b3c436c0bc9b",
		paramNames="alias,dimName,ent_id,startTime,endTime,logTableRootName,format,_ui"
		,name="db2_timesnapmon_report"
	)
	public static void getReport(String alias,String dimName,String ent_id,String startTime,String endTime,String logTableRootName,String format,IAppHumanInterface.IProcessUserInterface _ui) throws Exception {
		// Without dimName it lists the parameter names; otherwise it prints one parameter's helper
		// view, the last-hour view when no ent_id is given, or every row for that entity.
		DBAccess dba=new DBAccess(alias);

		if (logTableRootName==null) logTableRootName="SYSTOOLS.CAPACITY_DATA_SNAPSHOTS";
		try {
			
			if (dimName==null) {
				DBAccess.executeSQLToFormatedTextUI(dba, "select distinct param_name as dimension_name from "+logTableRootName+" order by 1 "+(dba.isDB2()?" for read only with UR":""), null,1, 0, format, null, false, _ui);
				return;
			}
			
			
			// When neither startTime nor endTime is given, the helper view for the parameter is
			// read.
			if (startTime!=null||endTime!=null) {
				
			}
			else {
				String n = logTableRootName+"_"+dimName;

				if (ent_id==null) {
					n+=LAST60MIN_NAME_APPEND;
					DBAccess.executeSQLToFormatedTextUI(dba, "select * from "+n+" order by 1 "+(dba.isDB2()?" for read only with UR":""), null,1, 0, format, null, false, _ui);
				}
				else {
					// Single quotes in ent_id are doubled before it is placed inside the SQL
					// string literal.
					DBAccess.executeSQLToFormatedTextUI(dba, "select * from "+n+" where ent_id='"+ent_id.trim().replace("'", "''")+"' order by 1 "+(dba.isDB2()?" for read only with UR":""), null,1, 0, format, null, false, _ui);
				}
			}
			
		}
		finally {
			if (dba!=null) dba.close();
		}
	}

}
