/*
 * Turns a stream of parsed DB2 activity event monitor records into workload archive rows and
 * stores them. It also provides static commands to report on, search, export and import that
 * archive, and to check that capture works. Activity (122), statement (123) and statement-value
 * (124) events come in through handleEvent and are merged by application, unit-of-work and
 * activity id in curActRow and curStmtValRow. They become rows in four buffers: activities,
 * values, statement text lines and statement hashes. Full buffers are either written straight to
 * CSV files and block inserts, or, when multiThreaded, passed through bounded queues to
 * StorageWorker threads; in DB2 load mode each segment's CSV files are closed and handed to
 * DB2LoadWorker threads that run LOAD through admin_cmd. init runs first, setProcessedSegment
 * opens the per-segment CSV files, and segmentClose and then close drain every queue before the
 * union views are built.
 */
package com.ibm.rlt.db2.evmon;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.RLTPerfTrc;
import com.ibm.rlt.binaryObject.BinaryToStringMethod;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.IndexOf;
import com.ibm.rlt.crypto.CryptoException;
import com.ibm.rlt.crypto.MessageDigestMethod;
import com.ibm.rlt.db2.admin.DB2EventMonitorMethods;
import com.ibm.rlt.db2.admin.DB2EventMonitorModel;
import com.ibm.rlt.db2.admin.DB2LoadMethods;
import com.ibm.rlt.db2.admin.GetDB2SoftPartitionTableNameMethod;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.scanners.FindFileMethod;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.SleepMethod;
import com.ibm.rlt.java.TruncateMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.jdbc.ExportTableToCSVMethod;
import com.ibm.rlt.jdbc.InMemoryTable;
import com.ibm.rlt.jdbc.LoadCsvToDBSimpleMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.parametric.getters.GetStringMethod;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.sql.source.CSVEncodedFileName;
import com.ibm.rlt.sql.source.GenerateSQLBucketQueryMethod;
import com.ibm.rlt.sqlModel.NamedSQLParametricStmt;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.string.GenerateRandomUUIDMethod;
import com.ibm.rlt.string.ParseTimestampMethod;
import com.ibm.rlt.string.ReadFileMethod;
import com.ibm.rlt.string.ReadLinesMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.RegExpFromString;
import com.ibm.rlt.string.ReplaceMacroStringMethod;
import com.ibm.rlt.string.WriteStringMethod;
import com.ibm.rlt.worker.IContinueInquery;
import com.ibm.rlt.worker.IWorker;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.Worker;
import com.ibm.rlt.worker.WorkerContainer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Holds the event-to-row state, the four target table definitions and the output writers. One
 * instance is shared by the event processor thread and by every storage, flush and load worker
 * built with it, which is why the buffer push methods and flushData are synchronized on it.
 */
public class DB2WorkloadExtractionHander extends DB2EvmonEventHandlerBase 
{

	private static final long serialVersionUID = -1318107963601348599L;
	
	
	/**
	 * Worker that drains one rowset queue for one of the four row kinds. It writes each rowset by
	 * block insert through its own connection, or to the handler's CSV writer for that kind. A
	 * rowset that fails to store is kept and tried again on the next pass.
	 */
	static class StorageWorker extends Worker
	{
		/**
		 * Selects which queue, CSV writer and store method a worker uses; DB2LoadWorker reuses it
		 * to pick the matching load method.
		 */
		public enum TYPE {ACTIVITY,VALUES,STMT,HASHES};
		
		private static final long serialVersionUID = -7931325514812216570L;
		private TYPE type;
		private BlockingDeque<List<Object[]>> queue;
		private boolean csv;
		private DB2WorkloadExtractionHander handler;
		private DBAccess dba;
		private CSVWriter csvWriter;
		/**
		 * Rowset taken from the queue but not yet stored. It stays set across passes until a store
		 * call reports success, so a failed write is repeated rather than dropped.
		 */
		private List<Object[]> currentRS;
		/**
		 * Wall-clock time when the last store began; reportProcessingStatus reports the idle total
		 * and the store total built from it.
		 */
		private long lastWorkStartTimeMS;
		private long totalIddleTimeMS;
		private long totalDataStoreTimeMS;
		private long totalRowsStored;
		/**
		 * True only while a rowset is being stored; isLoadFinished reads it from another thread
		 * through the synchronized accessors.
		 */
		private boolean loading;
		
		/**
		 * Builds a worker around a queue and writer supplied by the caller. Unlike the other
		 * constructor it creates no DBAccess, so dba stays null and only the CSV path can store
		 * rows.
		 */
		public StorageWorker(StorageWorkers container,String dbAlias, StorageWorker.TYPE type, boolean csv,
							 BlockingDeque<List<Object[]>> srcQueue,
							 CSVWriter csvWriter,
							 DB2WorkloadExtractionHander handler) 
		{
			super(container,"WorkloadStorageWorker:"+type.name()+(csv?":Csv":"Sql"));
			this.type=type;
			this.csv=csv;
			queue = srcQueue;
			this.csvWriter = csvWriter;
			this.handler = handler;
			// Both delays are zero here; the pace comes from the 100 ms bounded queue poll in
			// onePassRun.
			setThreadPoolingDellayMS(0);
			setThreadWorkCycleTimeMS(0);
		}

		//Common ctor with attached DB access 
		public StorageWorker(StorageWorkers container, TYPE type, boolean csv,DB2WorkloadExtractionHander handler) 
		{
			super(container,"WorkloadStorageWorker:"+type.name()+(csv?":Csv":"Sql"));
			this.type=type;
			this.csv=csv;
			this.handler = handler;
			setThreadPoolingDellayMS(0);
			setThreadWorkCycleTimeMS(0);
			switch(this.type)
			{
			case ACTIVITY:
				{
					if(csv)
					{
						queue = container.activityCsvQ;
						csvWriter = handler.statsOut;
					}
					else
					{
						queue = container.activityQ;
					}
				}
				break;
			case VALUES:
				{
					if(csv)
					{
						queue = container.actValuesCsvQ;
						csvWriter = handler.stmtValuesOut;
					}
					else
					{
						queue = container.actValuesQ;
					}
				}
				break;
			case STMT:
				{
					if(csv)
					{
						queue = container.stmtCsvQ;
						csvWriter = handler.stmtOut;
					}
					else
					{
						queue = container.stmtQ;
					}
				}
				break;
			case HASHES:
				{
					if(csv)
					{
						queue = container.stmtHashCsvQ;
						csvWriter = handler.stmtHashesOut;
					}
					else
					{
						queue = container.stmtHashQ;
					}
				}
				break;
				default:
					break;
			}
			csvSetup();
			if(this.handler.getDbAlias()!=null)
			{
				dba = new DBAccess(handler.getDbAlias());
			}
		}
		
		/**
		 * Reads the handler's current CSV writer for this worker's type again. setupCSVOutput
		 * calls it after replacing the writers for a new segment, because otherwise the worker
		 * would keep pointing at the previous, closed writer. It does nothing for SQL workers.
		 */
		void csvSetup()
		{
			if(!csv)
				return;
			switch(this.type)
			{
			case ACTIVITY:
				{
						csvWriter = handler.statsOut;
				}
				break;
			case VALUES:
				{
					csvWriter = handler.stmtValuesOut;
				}
				break;
			case STMT:
				{
					csvWriter = handler.stmtOut;
				}
				break;
			case HASHES:
				{
						csvWriter = handler.stmtHashesOut;
				}
				break;
				default:
					break;
			}
		}
				

		@Override
		public void beforeStart() throws Exception 
		{
			
			if(dba!=null)
			{
				// With a positive maxTranSize autocommit is turned off before connecting, leaving
				// commits to the block insert path that is prepared with that transaction size.
				if(handler.getMaxTranSize()>0)
				{
					dba.setAutocommit(false);
				}
				dba.connect();
			}
			super.beforeStart();
		}

		@Override
		public void onePassRun() throws Exception 
		{
			// No store target exists yet, so the worker backs off for 200 ms instead of taking
			// rowsets it cannot write.
			if((dba==null)&&(csvWriter==null))
			{
				setNextRunTimeMS(System.currentTimeMillis()+200);
				return;
			}
			
			if(currentRS==null)
			{
				try 
				{
					setCurrentActvityName("Get next rowset");
					// The bounded wait keeps each pass short; an empty poll leaves currentRS null
					// and the pass ends just below.
					currentRS = queue.pollFirst(100,TimeUnit.MILLISECONDS);
				} 
				catch (InterruptedException e) {
					setCurrentActvityName("Iddle");
					return;
				}
			}
			
			if(currentRS==null)
				return;
			boolean stored = false;
			
			totalIddleTimeMS+=(System.currentTimeMillis()-lastWorkStartTimeMS);
			lastWorkStartTimeMS=System.currentTimeMillis();
			// The loading flag brackets the whole store, so isLoadFinished never sees a rowset as
			// done while it is still being written.
			setLoading(true);
			
			if(dba!=null)
			{
				setCurrentActvityName("SQL insert rowset type"+type);
				switch(type)
				{
				case ACTIVITY:
					// getIndex() goes in as the worker index. For activity and value tables, which
					// have a root name, each worker therefore inserts into its own segment table
					// with _<index> appended, and parallel block inserts never share a table.
					stored = handler.storeActivityRecs(currentRS, dba,getIndex());
					break;
				case VALUES:
					stored = handler.storeActivityValRecs(currentRS, dba,getIndex());
					break;
				case STMT:
					stored = handler.storeStmtRecs(currentRS, dba,getIndex());
					break;
				case HASHES:
					stored = handler.storeStmtHashRecs(currentRS, dba,getIndex());
					break;
					default:
						break;
				}				
			}
			
			
			if(csvWriter!=null)
			{
				if(csvWriter==null)
					return;
				
				setCurrentActvityName("CSV insert rowset type"+type);

				switch(type)
				{
				case ACTIVITY:
					stored = handler.storeActivityRecs(currentRS, csvWriter);
					break;
				case VALUES:
					stored = handler.storeActivityValRecs(currentRS, csvWriter);
					break;
				case STMT:
					stored = handler.storeStmtRecs(currentRS, csvWriter);
					break;
				case HASHES:
					stored = handler.storeStmtHashRecs(currentRS, csvWriter);
					break;
					default:
						break;
				}				
			}
			
			
			setLoading(false);
			totalDataStoreTimeMS+=(System.currentTimeMillis()-lastWorkStartTimeMS);
			totalRowsStored+=currentRS.size();
			
			// Only a successful store releases the rowset; after a failure the same rows are
			// offered to the store methods again on the next pass.
			if(stored)
			{
				currentRS = null;
			}
			setCurrentActvityName("Iddle");
		}


		@Override
		public void beforeStop() throws Exception {
			super.beforeStop();
			CloseDBAccessMethod.close(dba);
			CloseMethod.closeObject(csvWriter);				
		}



		public long getTotalIddleTimeMS() {
			return totalIddleTimeMS;
		}



		public long getTotalDataStoreTimeMS() {
			return totalDataStoreTimeMS;
		}



		public long getTotalRowsStored() {
			return totalRowsStored;
		}



		public BlockingDeque<List<Object[]>> getQueue() {
			return queue;
		}



		public synchronized boolean isLoading() {
			return loading;
		}



		public synchronized void setLoading(boolean loading) {
			this.loading = loading;
		}
	}
	
	
	
	/**
	 * Its key set names the activity columns whose values come from the details XML rather than
	 * from a monitor element. addActivityRec tests a column name against these keys and then pulls
	 * the number by tag search in extractLongValue.
	 */
	private final static Map<String, Pattern> ACT_METRICS_EXTRACT_RE = 
			new HashMap<String, Pattern>()
	{
		private static final long serialVersionUID = 4359756010026416670L;
		{
			put("TOTAL_CPU_TIME",		RegExpFromString.regExpFromString("re(CI):<total_cpu_time>\\d+</total_cpu_time>"));
			put("TOTAL_ACT_TIME",		RegExpFromString.regExpFromString("re(CI):<total_act_time>\\d+</total_act_time>"));
			put("TOTAL_ACT_WAIT_TIME",	RegExpFromString.regExpFromString("re(CI):<total_act_wait_time>\\d+</total_act_wait_time>"));
			put("STMT_EXEC_TIME",		RegExpFromString.regExpFromString("re(CI):<stmt_exec_time>\\d+</stmt_exec_time>"));
			put("WLM_QUEUE_TIME_TOTAL",	RegExpFromString.regExpFromString("re(CI):<wlm_queue_time_total>\\d+</wlm_queue_time_total>"));
		}
	};
	
	
	
	
	/**
	 * Set in init from storageRootName and null until then, so the SQLTable built from it further
	 * down starts without a name.
	 */
	private SQLName wlActTableName;
	private String wlCSVActTableNameHead;
	/**
	 * This order is the activity row layout used everywhere. addActivityRec fills rows in this
	 * order, and wlActTypes must match it index by index. STMT_TXT_DATA_TYPE must come directly
	 * before STMT_TEXT, which init enforces, because the hashing code writes the type flag at
	 * index i-1.
	 */
	private String[] wlActColumns = 
		{
			"APPL_ID",
			"UOW_ID",
			"ACTIVITY_ID",
			"PARENT_ACTIVITY_ID",
			"TIME_CREATED",// TIMESTAMP
			"TIME_COMPLETED",// TIMESTAMP
			"SESSION_AUTH_ID",
			"CODEPAGE_ID",
			"ACTIVITY_TYPE",
			"ACT_EXEC_TIME",
			"PREP_TIME",
			"TOTAL_CPU_TIME",
			"TOTAL_ACT_TIME",
			"TOTAL_ACT_WAIT_TIME",
			"STMT_EXEC_TIME",
			"WLM_QUEUE_TIME_TOTAL",
			"SQLSTATE",
			"SQLCODE",
			"SQLWARN",
			"SQLERRP",
			"SQLERRMC",
			"STMT_TYPE",
			"STMT_ISOLATION",
			"STMT_TXT_DATA_TYPE",
			"STMT_TEXT"
		};
	/**
	 * Field initializers run in textual order, so these lookups see wlActColumns already filled;
	 * they must stay below the array.
	 */
	private int ACTIVITY_ID_IDX = IndexOf.indexOf(wlActColumns, "ACTIVITY_ID");
	private int PARENT_ACTIVITY_ID_IDX = IndexOf.indexOf(wlActColumns, "PARENT_ACTIVITY_ID");
	
	/**
	 * Block insert key: one activity per application id, unit-of-work id and activity id.
	 */
	private String[] wlActPk = {"APPL_ID","UOW_ID","ACTIVITY_ID"};
	
	private String[] wlActTypes =
		{
			"VARCHAR(64)",//APPL_ID
			"INTEGER",	//UOW_ID
			"BIGINT",		//ACTIVITY_ID
			"BIGINT",		//PARENT_ACTIVITY_ID
			"TIMESTAMP",	//TIME_CREATED
			"TIMESTAMP",	//TIME_COMPLETED
			"VARCHAR(128)",//SESSION_AUTH_ID
			"INTEGER",	//CODEPAGE_ID
			"VARCHAR(64)",//ACTIVITY_TYPE
			"BIGINT",		//ACT_EXEC_TIME
			"BIGINT",		//PREP_TIME
			"BIGINT",		//TOTAL_CPU_TIME
			"BIGINT",		//TOTAL_ACT_TIME
			"BIGINT",		//TOTAL_ACT_WAIT_TIME
			"BIGINT",		//STMT_EXEC_TIME
			"BIGINT",		//WLM_QUEUE_TIME_TOTAL
			"CHAR(5)",	//SQLSTATE
			"INTEGER",	//SQLCODE
			"CHAR(11)",	//SQLWARN
			"CHAR(8)",		//SQLERRP
			"VARCHAR(72)",//SQLERRMC
			"BIGINT",		//STMT_TYPE
			"BIGINT",		//STMT_ISOLATION
			"CHAR(1)",	//STMT_TXT_DATA_TYPE
			"VARCHAR(30000)"//STMT_TEXT
		};
	/**
	 * Built while wlActTableName is still null; checkCreateSegmentTable gives it the current
	 * segment name before each insert or load.
	 */
	private SQLTable wlActTable = new SQLTable(wlActTableName,wlActColumns,wlActTypes,wlActPk);
	/**
	 * DB2 LOAD command text. loadCSV replaces ${FILE} and ${TABLE}, and replaces ${DUMP_MOD} with
	 * a dumpfile modifier or with nothing according to useLoadDumpFile. init can replace the whole
	 * template from the environment.
	 */
	private String wlActTableLoadTemplate = "\n"+
											"LOAD FROM ${FILE}\n"+
											" OF DEL "+
											" MODIFIED BY anyorder fastparse timestampformat=\"YYYY-MM-DD HH.MM.SS.UUU\" ${DUMP_MOD}\n"+
											" INSERT INTO ${TABLE} \n"+
											" SET INTEGRITY PENDING CASCADE IMMEDIATE\n"
											;
	private SQLName wlActValuesTableName;
	private String wlCSVActValuesTableNameHead;
	/**
	 * STMT_VALUE_DATA_TYPE must come directly before STMT_VALUE_DATA, as init checks, because
	 * addActivityValuesRec sets the flag at index i-1 when it replaces a long value by its digest.
	 */
	private String[] wlActValuesColumns =
		{
			"APPL_ID",                  // VARCHAR(64)
			"UOW_ID",                   // INTEGER
			"ACTIVITY_ID",              // BIGINT
			"STMT_VALUE_INDEX",         // INTEGER
			"STMT_VALUE_ISNULL",        // INTEGER
			"STMT_VALUE_TYPE",          // CHAR(16)
			"STMT_VALUE_DATA_TYPE",     // CHAR(1)
			"STMT_VALUE_DATA",          // VARCHAR(30000)
		};
	/**
	 * One row per bound value of an activity, told apart by its value index.
	 */
	private String[] wlActValuesPK = 
		{
			"APPL_ID",                  // VARCHAR(64)
			"UOW_ID",                   // INTEGER
			"ACTIVITY_ID",              // BIGINT
			"STMT_VALUE_INDEX"         // INTEGER
		};
	
	private String[] wlActValuesTypes =
		{
			"VARCHAR(64)",// APPL_ID
			"INTEGER", // UOW_ID
			"BIGINT", // ACTIVITY_ID
			"INTEGER", // STMT_VALUE_INDEX
			"INTEGER", // STMT_VALUE_ISNULL
			"CHAR(16)", // STMT_VALUE_TYPE
			"CHAR(1)",// STMT_VALUE_DATA_TYPE
			"VARCHAR(30000)", // STMT_VALUE_DATA
			};
			private SQLTable wlActValuesTable = new SQLTable(wlActValuesTableName,
												wlActValuesColumns,
												wlActValuesTypes,
												wlActValuesPK);
	/**
	 * Same macros as the activity template; init can override it under the
	 * wlActValuesTableLoadTemplate key.
	 */
	private String wlActValuesTableLoadTemplate = "\n"+
							"LOAD FROM ${FILE}\n"+
							" OF DEL "+
							" MODIFIED BY anyorder fastparse timestampformat=\"YYYY-MM-DD HH.MM.SS.UUU\" ${DUMP_MOD} \n"+
							" INSERT INTO ${TABLE} \n"+
							" SET INTEGRITY PENDING CASCADE IMMEDIATE\n"
							;

	/**
	 * Statement text table. Each statement is stored as numbered lines under its digest, so one
	 * long text becomes several rows that share HASH_KEY.
	 */
	private SQLName wlStmtTableName;
	private String wlCSVStmtTableNameHead;
	private String[] wlStmtColumns =
		{
			"HASH_KEY",// varchar(65)
			"LINE_NRZ",// integer
			"LINE"     // varchar(31000)
		};
	/**
	 * One row per line of one digest.
	 */
	private String[] wlStmtPk = {"HASH_KEY","LINE_NRZ"};
	private String[] wlStmtTypes =
		{
			"varchar(65)",
			"integer",
			"varchar(31000)"
		};
	/**
	 * Named in init, not per segment: statement rows are always loaded and inserted with a null
	 * root name.
	 */
	private SQLTable wlStmtTable = new SQLTable(wlStmtTableName,wlStmtColumns,wlStmtTypes,wlStmtPk);
	/**
	 * Same macros as the activity template; init can override it under the wlStmtTableLoadTemplate
	 * key.
	 */
	private String wlStmtTableLoadTemplate = "\n"+
											"LOAD FROM ${FILE}\n"+
											" OF DEL "+
											" MODIFIED BY anyorder fastparse timestampformat=\"YYYY-MM-DD HH.MM.SS.UUU\" ${DUMP_MOD} \n"+
											" INSERT INTO ${TABLE} \n"+
											" SET INTEGRITY PENDING CASCADE IMMEDIATE\n"
											;

	/**
	 * Key-only table whose rows come from the stmtsHashes buffer; like the statement table it
	 * keeps one fixed name.
	 */
	private SQLName wlStmtHashesTableName;
	private String wlCSVStmtHashesTableNameHead;
	private String[] wlStmtHashesColumns =
		{
			"HASH_KEY",// varchar(65)
			"HASH_L1",// varchar(65)
			"HASH_L2"// varchar(65)
		};
	private String[] wlStmtHashesPk = {"HASH_KEY","HASH_L1","HASH_L2"};
	private String[] wlStmtHashesTypes =
		{
			"varchar(65)","varchar(65)","varchar(65)"
		};
	private SQLTable wlStmtHashesTable = new SQLTable(wlStmtHashesTableName,wlStmtHashesColumns,wlStmtHashesTypes,wlStmtHashesPk);
	/**
	 * Same macros as the activity template; init can override it under the
	 * wlStmtHashesTableLoadTemplate key.
	 */
	private String wlStmtHashesTableLoadTemplate = "\n"+
											"LOAD FROM ${FILE}\n"+
											" OF DEL"+
											" MODIFIED BY anyorder fastparse timestampformat=\"YYYY-MM-DD HH.MM.SS.UUU\" ${DUMP_MOD} \n"+
											" INSERT INTO ${TABLE} \n"+
											" SET INTEGRITY PENDING CASCADE IMMEDIATE\n"
											;
												
	/**
	 * Layout of each row reportLoadActivity writes to loadStatsOut. The first two columns come
	 * from cells 2 and 3 of the LOAD counters row, the next five are the timing, table and file
	 * set by this class, and the last ten are copied in position order from the same counters row.
	 * LOAD_REPORT_TYPES must stay parallel, with 17 entries in each array.
	 */
	static final String LOAD_REPORT_COLUMNS[] =
		{
			"ROWS_LOADED",// 0
			"ROWS_REJECTED",//1
			"LOAD_DELTA_TS_MS",
			"LOAD_START_TS",
			"LOAD_END_TS",
			"DEST_TABLE",
			"FILE_SRC",
			"ROWS_READ",
			"ROWS_SKIPPED",
			"ROWS_LOADED",
			"ROWS_REJECTED",
			"ROWS_DELETED",
			"ROWS_COMMITTED",
			"ROWS_PARTITIONED",
			"NUM_AGENTINFO_ENTRIES",
			"MSG_RETRIEVAL",
			"MSG_REMOVAL"
		};
	
	
	static final String[] LOAD_REPORT_TYPES =
	{
		"BIGINT","BIGINT","BIGINT","TIMESTAMP","TIMESTAMP","VARCHAR(128)","VARCHAR(4096)",
		"BIGINT","BIGINT","BIGINT","BIGINT","BIGINT","BIGINT","BIGINT","BIGINT","VARCHAR(512)","VARCHAR(512)"
	};	
	
	private String dbAlias;
	/**
	 * The handler's own connection. It is used by the single-threaded store path, by the
	 * single-threaded LOAD path when a file is closed, and for the union views built in close.
	 */
	private DBAccess dba;
	/**
	 * Folder for workload CSV files. init sets it to the working directory when unset and clears
	 * it again unless DB2 load is on. It restores it afterwards when there is no database.
	 */
	private File csvDBFolder;
	private boolean compressOutput;
	/**
	 * Root from which init derives the four table names (ARCH, VALUES_ARCH, LCLOB_ARCH,
	 * LCLOB_HASH_ARCH) and the CSV file name heads that go with them.
	 */
	private String storageRootName = "SYSTOOLS.WORKLOAD";
	
	
	//Separate output files for each segment!
	private String csvNameAppend;
	/**
	 * When true, rows go only to uncompressed CSV files that are then loaded with DB2 LOAD, and
	 * the SQL store methods return at once. init also switches it on when it finds leftover CSV
	 * files.
	 */
	private boolean useDB2Load;

	/**
	 * Per-kind CSV writers, replaced for each processed segment; CSV storage workers pick up the
	 * new ones through csvSetup.
	 */
	private CSVWriter statsOut;
	private CSVWriter stmtValuesOut;
	private CSVWriter stmtOut;
	private CSVWriter stmtHashesOut;
	/**
	 * Report of every LOAD run, opened only in DB2 load mode.
	 */
	private CSVWriter loadStatsOut;


	
	private Object[] lastActRow = null;
	/**
	 * Row buffers filled on the event thread and pushed by the store methods once they pass
	 * maxBatchSize, or on a flush. In multithreaded mode the list object itself is queued and a
	 * new list takes its place.
	 */
	private List<Object[]> actRows = new ArrayList<Object[]>();
	private List<Object[]> stmtVals = new ArrayList<Object[]>();
	private List<Object[]> stmts = new ArrayList<Object[]>();
	private List<Object[]> stmtsHashes = new ArrayList<Object[]>();
	
	/**
	 * Element id to value for the activity being assembled. Activity and statement events with the
	 * same key both merge into this map, and it becomes a row when the next activity arrives or
	 * the segment closes.
	 */
	private Map<Integer, Object> curActRow = new HashMap<Integer, Object>();
	/**
	 * Element id to value for the statement-value record being assembled; it is turned into a row
	 * as soon as its event is complete.
	 */
	private Map<Integer, Object> curStmtValRow = new HashMap<Integer, Object>();
	
	/**
	 * Open structure events in streaming mode. The element id at the top decides which row an
	 * incoming value belongs to.
	 */
	private Stack<IDB2MonitorEvent> evtstk = new Stack<IDB2MonitorEvent>();
	
	/**
	 * Created only when multiThreaded; handleEvent offers to it and EventProcessorWorker polls it.
	 */
	private BlockingDeque<Event> evtQueue;
	/**
	 * Keys of the form digest,lineIndex for statement lines already buffered. The event thread and
	 * the flush worker share it, so contains, add and clear lock the set. Clearing it lets lines
	 * of earlier statements be buffered again.
	 */
	private Set<String> stmtHashes = new HashSet<String>();
	private IDB2MonitorEvent lastEvt;
	/**
	 * Number of rows a buffer holds before being pushed. The test is strictly greater, so a batch
	 * holds maxBatchSize+1 rows, 1001 by default.
	 */
	private int maxBatchSize = 1000;
	
	
	private int maxRowsPerCsvSegment = 10000000;//Split the csv into maxRowsPerCsvSegment
	private boolean topActivitiesOnly = false;//The workload capture will ignore all activities which have a non zero PARENT_ACTIVITY_ID
	/**
	 * Truncation format passed to getCurrentDB2Time; the truncated time goes into the segment
	 * table name for activities and values.
	 */
	private String truncExpr = "DD";
	private int maxHashCount = 1000000;
	private int maxThreads=10;
	private boolean multiThreaded=false;
	private long lastHandlerCall=0;
	private long lastFlushTimeMS=0;
	/**
	 * StorageFlushWorker flushes only when more than this much time has passed since its last
	 * flush; the worker itself runs on a 3 s cycle.
	 */
	private long minFlushIntervalMS=10000;
	/**
	 * Upper bound for each wait in the flush*Queue methods; on timeout the wait simply ends.
	 */
	private long flushQueueMaxTimeWaitMS=10000;
	private long totalHandlerIdleTimeMS;
	private StorageWorkers storageWorkers;
	private IContinueInquery continueQuery;
	private EventProcessorWorker eventProcessor;
	private RLTPerfTrc.CumulativeTimeTraceRecord trec1;
	private RLTPerfTrc.CumulativeTimeTraceRecord trecStore;
	/**
	 * Size beyond which the flush worker empties stmtHashes.
	 */
	private int maxStmtHashes = 5000;
	/**
	 * Capacity of every bounded queue: the event queue, the rowset queues and the load file
	 * queues.
	 */
	private int maxQueueSize=1000;
	/**
	 * Passed to blockInsertPrepare along with maxTranSize. A positive maxTranSize also switches
	 * the connections of SQL storage workers to manual commit.
	 */
	private int maxBlockSize=500;
	private int maxTranSize=100000;
	private long closeEvtQueueCleanupWaitMS = 2*3600000;//Two hours maximum wait for queue flush
	private long closeStorageQueuesCleanupWaitMS = 2*3600000;//Two hours maximum wait to store all records
	/**
	 * DB2LoadWorkers per row kind in DB2 load mode, so the default of 5 gives 20 load threads.
	 */
	private int maxLoadWorkerCount = 5;
	private long totalActivityRecords;
	private long totalStmtRecords;
	private long totalActivityValuesRecords;
	private long totalStmtHashRecords;
	/**
	 * When false, init scans csvDBFolder for workload CSV files left from a previous run and
	 * queues them for loading.
	 */
	private boolean ignoreInitialLoadCsvFiles;
	private File[] initialLoadCSVFiles;
	/**
	 * Adds a dumpfile modifier to each LOAD, naming <csv>.dmp.csv next to the source file.
	 */
	private boolean useLoadDumpFile = true;

	//Per event: the event id, the element count and the monitored element ids
	public static final Map<Short, short[]> EVENT_SPECS = builEventSpecMap(
			(short)122,(short)18,
				DB2EvmonStreamParser.SQLM_ELM_APPL_ID,
				DB2EvmonStreamParser.SQLM_ELM_UOW_ID,
				DB2EvmonStreamParser.SQLM_ELM_ACTIVITY_ID,
				DB2EvmonStreamParser.SQLM_ELM_PARENT_ACTIVITY_ID,
				DB2EvmonStreamParser.SQLM_ELM_TIME_CREATED,
				DB2EvmonStreamParser.SQLM_ELM_TIME_COMPLETED,
				DB2EvmonStreamParser.SQLM_ELM_SESSION_AUTH_ID,
				DB2EvmonStreamParser.SQLM_ELM_CODEPAGE_ID,
				DB2EvmonStreamParser.SQLM_ELM_ACTIVITY_TYPE,
				DB2EvmonStreamParser.SQLM_ELM_ACT_EXEC_TIME,
				DB2EvmonStreamParser.SQLM_ELM_PREP_TIME,
				DB2EvmonStreamParser.SQLM_ELM_SQLSTATE,
				DB2EvmonStreamParser.SQLM_ELM_SQLCODE,
				DB2EvmonStreamParser.SQLM_ELM_SQLWARN,
				DB2EvmonStreamParser.SQLM_ELM_SQLERRP,
				DB2EvmonStreamParser.SQLM_ELM_SQLERRM,
				DB2EvmonStreamParser.SQLM_ELM_DETAILS_XML,
				DB2EvmonStreamParser.SQLM_ELM_PARTIAL_RECORD,
			(short)123,(short)6,
				DB2EvmonStreamParser.SQLM_ELM_APPL_ID,
				DB2EvmonStreamParser.SQLM_ELM_UOW_ID,
				DB2EvmonStreamParser.SQLM_ELM_ACTIVITY_ID,
				DB2EvmonStreamParser.SQLM_ELM_STMT_TYPE,
				DB2EvmonStreamParser.SQLM_ELM_STMT_ISOLATION,
				DB2EvmonStreamParser.SQLM_ELM_STMT_TEXT,
			(short)124,(short)7,
				DB2EvmonStreamParser.SQLM_ELM_APPL_ID,
				DB2EvmonStreamParser.SQLM_ELM_UOW_ID,
				DB2EvmonStreamParser.SQLM_ELM_ACTIVITY_ID,
				DB2EvmonStreamParser.SQLM_ELM_STMT_VALUE_INDEX,
				DB2EvmonStreamParser.SQLM_ELM_STMT_VALUE_ISNULL,
				DB2EvmonStreamParser.SQLM_ELM_STMT_VALUE_TYPE,
				DB2EvmonStreamParser.SQLM_ELM_STMT_VALUE_DATA);

	public DB2WorkloadExtractionHander()
	{
	}

	/**
	 * Sets the database alias and the CSV folder directly; init may still change the folder
	 * according to the mode.
	 */
	public DB2WorkloadExtractionHander(String dbAlias, File dbFolder)
	{
		this.dbAlias = dbAlias;
		csvDBFolder = dbFolder;
	}

	/**
	 * Prints the size and remaining capacity of one queue. Null queues belong to modes that are
	 * not in use and are skipped.
	 */
	void repQsizes(BlockingQueue<?> q,String name,PrintStream out)
	{
		if(q!=null)
		{
			out.print(name+" size:");
			out.println(q.size());
			out.print(name+" remc:");
			out.println(q.remainingCapacity());
		}
	}

	/**
	 * Collects queue fill levels and per-storage-worker timings into one text block. It logs the
	 * block and writes it to StorageHandlerPerfInfo.log in the working directory.
	 * StorageFlushWorker calls it on every pass, so it relies on evtQueue and storageWorkers,
	 * which exist only in multithreaded mode.
	 */
	public void reportProcessingStatus()
	{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bout);
		out.print("Handler input queue size:");
		out.println(evtQueue.size());
		out.print("Handler input queue remcap:");
		out.println(evtQueue.remainingCapacity());
		repQsizes(storageWorkers.activityQ, "Activity SQL-Q", out);
		repQsizes(storageWorkers.activityCsvQ, "Activity CSV-Q", out);
		repQsizes(storageWorkers.activityCsvLoadQ, "Activity CSV-LoadQ", out);
		repQsizes(storageWorkers.actValuesQ, "Values SQL-Q", out);
		repQsizes(storageWorkers.actValuesCsvQ, "Values CSV-Q", out);
		repQsizes(storageWorkers.actValuesCsvLoadQ, "Values CSV-LoadQ", out);
		repQsizes(storageWorkers.stmtQ, "Stmt SQL-Q", out);
		repQsizes(storageWorkers.stmtCsvQ, "Stmt CSV-Q", out);
		repQsizes(storageWorkers.stmtCsvLoadQ, "Stmt CSV-LoadQ", out);
		repQsizes(storageWorkers.stmtHashQ, "StmtHash SQL-Q", out);
		repQsizes(storageWorkers.stmtHashCsvQ, "StmtHash CSV-Q", out);
		repQsizes(storageWorkers.stmtHashCsvLoadQ, "StmtHash CSV-LoadQ", out);
		int idx = 0;
		for(IWorker w:storageWorkers.getWorkers())
		{
			if(w instanceof StorageWorker)
			{
				StorageWorker sw = (StorageWorker)w;
				out.print(idx+":WkName:");
				out.println(w.getWorkerName());
				out.print(idx+":Current activity:");
				out.println(sw.getCurrentActvityName());
				out.print(idx+":Store Time MS:");
				out.println(sw.getTotalDataStoreTimeMS());
				out.print(idx+":Iddle Time MS:");
				out.println(sw.getTotalIddleTimeMS());
				long rc0 = sw.getTotalRowsStored();
				long t0 = sw.getTotalDataStoreTimeMS();
				out.print(idx+":Total Rows Stored:");
				out.println(rc0);
				out.print(idx+":Avg Rows/sec Stored:");
				// The rate is rows divided by store seconds, cut to two decimals: 5000 rows in
				// 2500 ms gives 2000.0. A worker that has not stored anything yet prints --.
				if(t0>0)
				{
					out.println(TruncateMethod.truncate(rc0/(t0/1000.0), 2));
				}
				else
				{
					out.println("--");
				}
			}
		}
		if(LogMethod.isInfoLoggable())
		{
			LogMethod.info("Data storage Worker timeing:\n\n",bout);
		}
		try {
			WriteStringMethod.writeString(bout, new File("StorageHandlerPerfInfo.log"));
		} catch (IOException e) 
		{
			LogMethod.warning(e);
		}
	}

	/**
	 * Housekeeping thread in multithreaded mode. Every 3 s it flushes the handler's buffers once
	 * minFlushIntervalMS has passed, reports status and trims the statement hash cache.
	 */
	static class StorageFlushWorker extends Worker
	{
		private static final long serialVersionUID = -985196091810075718L;
		private DB2WorkloadExtractionHander handler;
		private long lasFlushTime = System.currentTimeMillis();

		public StorageFlushWorker(StorageWorkers container)
		{
			super(container,"WorkloadFlushWorker");
			handler = container.handler;
			setThreadWorkCycleTimeMS(3000);
		}

		@Override
		public void onePassRun() throws Exception 
		{
			long delta = System.currentTimeMillis()-lasFlushTime;
			if(delta>handler.minFlushIntervalMS)
			{
				handler.flushData();
				lasFlushTime = System.currentTimeMillis();
			}
			handler.reportProcessingStatus();
			// The whole cache is dropped at once to bound memory; afterwards, lines of statements
			// seen before are buffered and stored again.
			if(handler.stmtHashes.size()>handler.maxStmtHashes)
			{
				LogMethod.info("Reducing the hash cache size");
				synchronized (handler.stmtHashes) 
				{
					handler.stmtHashes.clear();
				}
			}
		}
	}

	/**
	 * Owns every queue and worker of the multithreaded pipeline: a rowset queue per kind for SQL
	 * and for CSV, a file queue per kind for DB2 LOAD, and the workers that drain them. The
	 * constructor fixes which of these sets exist from the handler's mode; the container's own
	 * pass does nothing.
	 */
	static class StorageWorkers extends WorkerContainer
	{
		private static final long serialVersionUID = 2110954397374904040L;
		private DB2WorkloadExtractionHander handler;
		private BlockingDeque<List<Object[]>> activityQ;
		private BlockingDeque<List<Object[]>> actValuesQ;
		private BlockingDeque<List<Object[]>> stmtQ;
		private BlockingDeque<List<Object[]>> stmtHashQ;
		private BlockingDeque<List<Object[]>> activityCsvQ;
		private BlockingDeque<List<Object[]>> actValuesCsvQ;
		private BlockingDeque<List<Object[]>> stmtCsvQ;
		private BlockingDeque<List<Object[]>> stmtHashCsvQ;
		private BlockingDeque<File> activityCsvLoadQ;
		private BlockingDeque<File> actValuesCsvLoadQ;
		private BlockingDeque<File> stmtCsvLoadQ;
		private BlockingDeque<File> stmtHashCsvLoadQ;
		private int maxThreads = 5;
		private int maxDB2LoadWorkerCount = 1;
		private int maxRows = 100000;
		private int thresholdRows = 1000;
		private boolean useDBQueue;
		private boolean useCsvQueue;
		private boolean useDB2Load;

		/**
		 * True once all four load file queues are empty and no StorageWorker is in the middle of a
		 * store. close polls it before stopping the workers.
		 */
		public boolean isLoadFinished()
		{
			if(!isAllLoadqueuesEmpty())
				return false;
			for(IWorker w:getWorkers())
			{
				if((w instanceof StorageWorker)&&((StorageWorker)w).isLoading())
				{
					return false;
				}
			}
			return true;
		}

		/**
		 * Checks only the eight rowset queues, not the load file queues; waitForEmptyStorageQueues
		 * uses it.
		 */
		public boolean isAllqueuesEmpty()
		{
			if(IsEmptyMethod.isEmpty(activityQ)&&IsEmptyMethod.isEmpty(activityCsvQ)
					&&IsEmptyMethod.isEmpty(actValuesQ)&&IsEmptyMethod.isEmpty(actValuesCsvQ)
					&&IsEmptyMethod.isEmpty(stmtQ)&&IsEmptyMethod.isEmpty(stmtCsvQ)
					&&IsEmptyMethod.isEmpty(stmtHashQ)&&IsEmptyMethod.isEmpty(stmtHashCsvQ))
			{
				return true;
			}
			return false;
		}

		public boolean isAllLoadqueuesEmpty()
		{
			if(IsEmptyMethod.isEmpty(activityCsvLoadQ)&&IsEmptyMethod.isEmpty(actValuesCsvLoadQ)
					&&IsEmptyMethod.isEmpty(stmtCsvLoadQ)&&IsEmptyMethod.isEmpty(stmtHashCsvLoadQ))
			{
				return true;
			}
			return false;
		}

		/**
		 * Sum of the four load file queue sizes, or 0 when DB2 load is off and they were never
		 * created. All four are created together, so checking one of them is enough.
		 */
		public int getLoadQueuesSize()
		{
			if(activityCsvLoadQ==null)
				return 0;
			return activityCsvLoadQ.size()+actValuesCsvLoadQ.size()+stmtCsvLoadQ.size()+stmtHashCsvLoadQ.size();
		}

		public StorageWorkers(IWorkerContainer container,DB2WorkloadExtractionHander handler,int maxThreads,int maxLoadWorkerCount)
		{
			super(container,"WorkloadStorageWorkerContainer");
			setThreadWorkCycleTimeMS(5000);
			this.maxThreads = maxThreads;
			maxDB2LoadWorkerCount = maxLoadWorkerCount;
			this.handler = handler;
			useDB2Load = this.handler.isUseDB2Load();
			// useDB2Load forces the CSV path on and the SQL path off. Otherwise SQL queues exist
			// only with a database alias, and CSV queues only with a CSV folder.
			useDBQueue = useDB2Load?false:(handler.getDbAlias()!=null);
			useCsvQueue = useDB2Load?true:(handler.getCsvDBFolder()!=null);
		}

		@Override
		public void init() throws ISerializable.InitException 
		{
			// Workers added: one flush worker, maxDB2LoadWorkerCount per kind for LOAD, maxThreads
			// per kind for SQL, and exactly one per kind for CSV, since each kind writes through a
			// single shared CSV writer.
			super.init();
			add(new StorageFlushWorker(this));
			if(useDB2Load)
			{
				activityCsvLoadQ = new LinkedBlockingDeque<File>(handler.getMaxQueueSize());
				actValuesCsvLoadQ = new LinkedBlockingDeque<File>(handler.getMaxQueueSize());
				stmtCsvLoadQ = new LinkedBlockingDeque<File>(handler.getMaxQueueSize());
				stmtHashCsvLoadQ = new LinkedBlockingDeque<File>(handler.getMaxQueueSize());
				for (int i = 0; i < maxDB2LoadWorkerCount; i++) 
				{
					add(new DB2LoadWorker(this, handler.dbAlias, StorageWorker.TYPE.ACTIVITY, activityCsvLoadQ, handler));
					add(new DB2LoadWorker(this, handler.dbAlias, StorageWorker.TYPE.VALUES, actValuesCsvLoadQ, handler));
					add(new DB2LoadWorker(this, handler.dbAlias, StorageWorker.TYPE.STMT, stmtCsvLoadQ, handler));
					add(new DB2LoadWorker(this, handler.dbAlias, StorageWorker.TYPE.HASHES, stmtHashCsvLoadQ, handler));
				}
			}
			if(useDBQueue)
			{
				activityQ = new LinkedBlockingDeque<List<Object[]>>(handler.getMaxQueueSize());
				actValuesQ = new LinkedBlockingDeque<List<Object[]>>(handler.getMaxQueueSize());
				stmtQ = new LinkedBlockingDeque<List<Object[]>>(handler.getMaxQueueSize());
				stmtHashQ = new LinkedBlockingDeque<List<Object[]>>(handler.getMaxQueueSize());
				for (int i = 0; i < maxThreads; i++) 
				{
					for(StorageWorker.TYPE type:StorageWorker.TYPE.values())
					{
						add(new StorageWorker(this, type, false, handler));
					}
				}
			}
			if(useCsvQueue)
			{
				activityCsvQ = new LinkedBlockingDeque<List<Object[]>>(handler.getMaxQueueSize());
				actValuesCsvQ = new LinkedBlockingDeque<List<Object[]>>(handler.getMaxQueueSize());
				stmtCsvQ = new LinkedBlockingDeque<List<Object[]>>(handler.getMaxQueueSize());
				stmtHashCsvQ = new LinkedBlockingDeque<List<Object[]>>(handler.getMaxQueueSize());
				// Leftover files exist only when handler init has switched DB2 load on, so the
				// load queues used here already exist. Each file goes to the first kind whose name
				// head it starts with, and it is queued before any segment file of this run.
				if(!IsEmptyMethod.isEmpty(handler.initialLoadCSVFiles))
				{
					//Load the csv files left over from the previous run
					for(File f:handler.initialLoadCSVFiles)
					{
						LogMethod.warning("[e6d007e1-a71d-443a-97dd-c51e433d69a9]Enqueueing csv file:",f);
						if(handler.isActTableCsvFile(f))
						{
							enqueueActLoad(f);
						}
						else if(handler.isActValuesCsvFile(f))
						{
							enqueueActValLoad(f);
						}
						else if(handler.isStmtCsvFile(f))
						{
							enqueueStmtLoad(f);
						}
						else if(handler.isStmtHashesCsvFile(f))
						{
							enqueueStmtHashLoad(f);
						}
					}
				}
				for(StorageWorker.TYPE type:StorageWorker.TYPE.values())
				{
					add(new StorageWorker(this, type, true, handler));
				}
			}
		}

		@Override
		public void onePassRun() 
		{
		}

		int getQueueRowCount(Deque<List<Object[]>> q)
		{
			int rc = 0;
			for(List<Object[]> l:q)
			{
				for(Object[] rs:l)
				{
					rc+=rs.length;
				}
			}
			return rc;
		}

		/**
		 * Offers in 500 ms slices and keeps retrying while the queue is full, so a slow storage
		 * side holds up the producer until a worker makes room. An interrupt ends the wait only
		 * when continueQuery is unset or says to stop. It returns false for a missing queue.
		 */
		public boolean putNotify(List<Object[]> rs,BlockingDeque<List<Object[]>> queue)
		{
			if(queue==null)
				return false;
			while(true)
			{
				try {
					if(queue.offer(rs, 500, TimeUnit.MILLISECONDS))
						return true;
				} catch (InterruptedException e) 
				{
					if(handler.continueQuery!=null)
					{
						if(!handler.continueQuery.shouldContinue())
						{
							return false;
						}
						continue;
					}
					return false;
				}
			}
		}

		/**
		 * When both modes are on, the same list object goes to both the SQL and the CSV queue. It
		 * returns false only for an empty list; the caller replaces its buffer only on true.
		 */
		public synchronized boolean addActivities(List<Object[]> rs)
		{
			if(IsEmptyMethod.isEmpty(rs))
				return false;
			if(useDBQueue)
			{
				putNotify(rs, activityQ);
			}
			if(useCsvQueue)
			{
				putNotify(rs, activityCsvQ);
			}
			return true;
		}

		public synchronized boolean addValues(List<Object[]> rs)
		{
			if(IsEmptyMethod.isEmpty(rs))
				return false;
			if(useDBQueue)
			{
				putNotify(rs, actValuesQ);
			}
			if(useCsvQueue)
			{
				putNotify(rs, actValuesCsvQ);
			}
			return true;
		}

		public synchronized boolean addStmt(List<Object[]> rs)
		{
			if(IsEmptyMethod.isEmpty(rs))
				return false;
			if(useDBQueue)
			{
				putNotify(rs, stmtQ);
			}
			if(useCsvQueue)
			{
				putNotify(rs, stmtCsvQ);
			}
			return true;
		}

		public synchronized boolean addHashes(List<Object[]> rs)
		{
			if(IsEmptyMethod.isEmpty(rs))
				return false;
			if(useDBQueue)
			{
				putNotify(rs, stmtHashQ);
			}
			if(useCsvQueue)
			{
				putNotify(rs, stmtHashCsvQ);
			}
			return true;
		}

		/**
		 * Waits up to 60 s for room in the load queue; an interrupt is logged with the file that
		 * could not be queued.
		 */
		public void enqueueActLoad(File csv)
		{
			try {
				activityCsvLoadQ.offer(csv, 60, TimeUnit.SECONDS);
			} catch (InterruptedException e) 
			{
				LogMethod.severe("Unable to enqueue file for load:",csv);
			}
		}

		public void enqueueActValLoad(File csv)
		{
			try {
				actValuesCsvLoadQ.offer(csv, 60, TimeUnit.SECONDS);
			} catch (InterruptedException e) 
			{
				LogMethod.severe("Unable to enqueue file for load:",csv);
			}
		}

		public void enqueueStmtLoad(File csv)
		{
			try {
				stmtCsvLoadQ.offer(csv, 60, TimeUnit.SECONDS);
			} catch (InterruptedException e) 
			{
				LogMethod.severe("Unable to enqueue file for load:",csv);
			}
		}

		public void enqueueStmtHashLoad(File csv)
		{
			try {
				stmtHashCsvLoadQ.offer(csv, 60, TimeUnit.SECONDS);
			} catch (InterruptedException e) 
			{
				LogMethod.severe("Unable to enqueue file for load:",csv);
			}
		}

		/**
		 * Polls every 100 ms and returns either when the queue is empty or after maxWaitTimeMS,
		 * without telling the caller which of the two happened.
		 */
		public void waitForEmptyQueue(BlockingQueue<List<Object[]>> queue,long maxWaitTimeMS)
		{
			long start = System.currentTimeMillis();
			while(System.currentTimeMillis()-start<maxWaitTimeMS)
			{
				if(queue.isEmpty())
					return;
				SleepMethod.sleep(100);
			}
		}

		/**
		 * Waits only for the CSV activity queue. It is called before the activity writer is
		 * closed, so rowsets already queued reach the file first.
		 */
		public void flushActQueue()
		{
			if(IsEmptyMethod.isEmpty(activityCsvQ))
				return;
			LogMethod.warning("Wait for empty activity csv queue");
			waitForEmptyQueue(activityCsvQ, handler.flushQueueMaxTimeWaitMS);
		}

		/**
		 * Same wait as flushActQueue for the CSV values queue.
		 */
		public void flushActValQueue()
		{
			if(IsEmptyMethod.isEmpty(actValuesCsvQ))
				return;
			LogMethod.warning("Wait for empty activityVals csv queue");
			waitForEmptyQueue(actValuesCsvQ, handler.flushQueueMaxTimeWaitMS);
		}

		/**
		 * Same wait as flushActQueue for the CSV statement queue.
		 */
		public void flushStmtQueue()
		{
			if(IsEmptyMethod.isEmpty(stmtCsvQ))
				return;
			LogMethod.warning("Wait for empty stmts csv queue");
			waitForEmptyQueue(stmtCsvQ, handler.flushQueueMaxTimeWaitMS);
		}

		/**
		 * Same wait as flushActQueue for the CSV statement hash queue.
		 */
		public void flushStmtHashQueue()
		{
			if(IsEmptyMethod.isEmpty(stmtHashCsvQ))
				return;
			LogMethod.warning("Wait for empty stntHashes csv queue");
			waitForEmptyQueue(stmtHashCsvQ, handler.flushQueueMaxTimeWaitMS);
		}

		public int getMaxDB2LoadWorkerCount() {
			return maxDB2LoadWorkerCount;
		}

		public void setMaxDB2LoadWorkerCount(int maxDB2LoadWorkerCount) {
			this.maxDB2LoadWorkerCount = maxDB2LoadWorkerCount;
		}
	}

	/**
	 * Single consumer of the handler's event queue in multithreaded mode. Running handleNextEvent
	 * on one thread keeps events in arrival order, which the row assembly depends on.
	 */
	static class EventProcessorWorker extends Worker
	{
		private static final long serialVersionUID = 1L;
		DB2WorkloadExtractionHander handler;

		public EventProcessorWorker(IWorkerContainer container,DB2WorkloadExtractionHander handler)
		{
			super(container,EventProcessorWorker.class.getName());
			this.handler = handler;
			setThreadPoolingDellayMS(0);
		}

		@Override
		public void onePassRun() throws Exception 
		{
			try
			{
				setCurrentActvityName("Get next event");
				// The 500 ms bound keeps a pass short when no events arrive.
				Event e = handler.evtQueue.pollFirst(500, TimeUnit.MILLISECONDS);
				if(e!=null)
				{
					setCurrentActvityName("Handle event");
					handler.handleNextEvent(e);
					setCurrentActvityName("Handle event");
				}
			}
			catch(InterruptedException x)
			{
				//Interrupted while waiting, go idle
			}
			setCurrentActvityName("Iddle");
		}
	}

	/**
	 * Takes finished CSV files from one load queue and runs the matching LOAD. Because of its own
	 * connection and worker index, activity and value loads go to per-worker segment tables. SQL
	 * errors are logged and the file is not put back in the queue.
	 */
	static class DB2LoadWorker extends Worker
	{
		private static final long serialVersionUID = 1L;
		private StorageWorker.TYPE type;
		private BlockingQueue<File> queue;
		private DB2WorkloadExtractionHander handler;
		private String dbAlias;
		private DBAccess dba;

		public DB2LoadWorker(StorageWorkers container,String dbAlias,StorageWorker.TYPE type,
				BlockingDeque<File> queue,DB2WorkloadExtractionHander handler)
		{
			super(container,"DB2LoadWorker("+type.name()+")");
			this.type = type;
			this.queue = queue;
			this.dbAlias = dbAlias;
			this.handler = handler;
			dba = new DBAccess(this.dbAlias);
			// The index is appended to the name so that parallel workers of one kind can be told
			// apart in status output.
			setWorkerName(getWorkerName()+"["+getIndex()+"]");
			setThreadWorkCycleTimeMS(250);
		}

		@Override
		public void onePassRun() 
		{
			try 
			{
				File csv = queue.poll(500, TimeUnit.MILLISECONDS);
				if(csv==null)
					return;
				switch(type)
				{
				case ACTIVITY:
					handler.loadActivityRecs(csv, dba, getIndex());
					break;
				case VALUES:
					handler.loadActivityValRecs(csv, dba, getIndex());
					break;
				case STMT:
					handler.loadStmtsRecs(csv, dba, getIndex());
					break;
				case HASHES:
					handler.loadStmtHashRecs(csv, dba, getIndex());
					break;
					default:
						break;
				}
			} catch (InterruptedException | SQLException e) 
			{
				LogMethod.severe("925e1c37-e824-4036-81f5-9d3b7ad2f766","Unable to load csv",e);
			}
		}
	}
	
	
	/**
	 * Finds the lower-cased start tag, takes the text up to the next "</" and parses it as a long
	 * into row[colId]. For example, name TOTAL_CPU_TIME with xml containing <total_cpu_time> 42
	 * </total_cpu_time> sets row[colId] to 42. It returns false when either tag is missing; a
	 * parse error is logged and the call still returns true, leaving the cell unchanged.
	 */
	public static boolean extractLongValue(String xml,String name,int colId,Object[] row)
	{
		String startTag = new StringBuilder().append('<').append(name.toLowerCase()).append('>').toString();
		
		int sidx = xml.indexOf(startTag);
		if(sidx<0)
		{
			LogMethod.info("No metrics event monitor element found, name:",name);
			return false;
		}
	
		sidx+=startTag.length();
		int eidx = xml.indexOf("</",sidx);
		if(eidx<0)
		{
			LogMethod.info("Unable to find end element tag '</', name:",name);
			return false;
		}
		String s = xml.substring(sidx, eidx);
		try {
			row[colId] = Long.valueOf(s.trim());
		} catch (Throwable e) {
			LogMethod.warning("Metric long number parse error:",e.getMessage());
		}	
		return true;
	}
	
	
	

	public String getStorageRootName() {
		return storageRootName;
	}




	public void setStorageRootName(String storageSchema) {
		this.storageRootName = storageSchema;
	}




	public String getDbAlias() {
		return dbAlias;
	}




	public void setDbAlias(String dbAlias) {
		this.dbAlias = dbAlias;
	}




	public File getCsvDBFolder() {
		return csvDBFolder;
	}




	public void setCsvDBFolder(File csvDBFolder) {
		this.csvDBFolder = csvDBFolder;
	}




	@Override
	public void init() throws ISerializable.InitException 
	{
		// The order in init matters. Table names and CSV heads must exist before leftover files
		// are classified, leftovers decide useDB2Load, and useDB2Load must be final before
		// StorageWorkers chooses its queues and setupCSVOutput opens files.
		RLTEnv env = RLTEnv.getRLTEnvInstance();
		
		//Load templates from the environment override the defaults:
		//key = <SimpleClassName>.<param>
		String key = DB2WorkloadExtractionHander.class.getSimpleName()+".wlActTableLoadTemplate";
		if(env.containsKey(key))
		wlActTableLoadTemplate = GetStringMethod.getString(key, env, wlActTableLoadTemplate);

		key = DB2WorkloadExtractionHander.class.getSimpleName()+".wlActValuesTableLoadTemplate";
		if(env.containsKey(key))
			wlActValuesTableLoadTemplate = GetStringMethod.getString(key, env, wlActValuesTableLoadTemplate);

		key = DB2WorkloadExtractionHander.class.getSimpleName()+".wlStmtTableLoadTemplate";
		if(env.containsKey(key))
			wlStmtTableLoadTemplate = GetStringMethod.getString(key, env, wlStmtTableLoadTemplate);

		key = DB2WorkloadExtractionHander.class.getSimpleName()+".wlStmtHashesTableLoadTemplate";
		if(env.containsKey(key))
			wlStmtHashesTableLoadTemplate = GetStringMethod.getString(key, env, wlStmtHashesTableLoadTemplate);
		
		// Record totals start from zero on each init and are printed by close.
		totalActivityRecords=0;
		totalStmtRecords=0;
		totalActivityValuesRecords=0;
		totalStmtHashRecords=0;
		setEventSpecs(new Map[]{EVENT_SPECS});
		if(multiThreaded)
		{
			// The event queue exists only in multithreaded mode; handleEvent otherwise processes
			// events on the caller's thread.
			evtQueue = new LinkedBlockingDeque<Event>(getMaxQueueSize());
		}
		// Each table name is the root plus a suffix. The CSV heads are file name prefixes that
		// identify files of this run and of earlier runs.
		wlActTableName = SQLName.getRootedDashedName(storageRootName, "ARCH");
		wlActTableName.normalize();
		wlCSVActTableNameHead = CSVEncodedFileName.getCsvFileHead(wlActTableName);
		
		wlActValuesTableName = SQLName.getRootedDashedName(storageRootName, "VALUES_ARCH");
		wlActValuesTableName.normalize();
		wlCSVActValuesTableNameHead = CSVEncodedFileName.getCsvFileHead(wlActValuesTableName);
		
		
		wlStmtTableName = SQLName.getRootedDashedName(storageRootName, "LCLOB_ARCH");
		wlStmtTableName.normalize();
		wlCSVStmtTableNameHead = CSVEncodedFileName.getCsvFileHead(wlStmtTableName);
		wlStmtTable.setName(wlStmtTableName);
		
		
		wlStmtHashesTableName = SQLName.getRootedDashedName(storageRootName, "LCLOB_HASH_ARCH");
		wlStmtHashesTableName.normalize();
		wlStmtHashesTable.setName(wlStmtHashesTableName);
		wlCSVStmtHashesTableNameHead = CSVEncodedFileName.getCsvFileHead(wlStmtHashesTableName);
		
		
		if(csvDBFolder==null)
		{
			csvDBFolder =GetCWDMethod.getCWD();
		}
		
		// The scan uses the folder before it may be cleared below, so leftovers are found in the
		// configured folder or in the working directory.
		if(!ignoreInitialLoadCsvFiles)
		{
			//Have all CSV files from the previous run
			initialLoadCSVFiles = getAllCSVFilesForload();
			LogMethod.severe("[e524cb5d-5122-4308-b68c-da836b4c3f38]Detected the folowing previews csv files:",initialLoadCSVFiles);
		}
		
		// Leftover files can only be loaded, so finding any forces DB2 load mode.
		if(!IsEmptyMethod.isEmpty(initialLoadCSVFiles))
		{
			useDB2Load = true;
		}
	
		// LOAD is given the files directly, so they are written uncompressed. Without DB2 load the
		// CSV folder is dropped, so rows go to the database, unless there is no database; that
		// case is handled just below.
		if(useDB2Load)
		{
			compressOutput = false;
		}
		else
		{
			csvDBFolder = null;
		}
		
		// STMT_TEXT must not be the first column and must follow STMT_TXT_DATA_TYPE, because
		// addActivityRec writes the "H" flag at the index just before the text column.
		int stmt_text_idx = -1;
		for (int i = 0; i < wlActColumns.length; i++) 
		{
			if(wlActColumns[i].equalsIgnoreCase("STMT_TEXT"))
			{
				stmt_text_idx=i;
				break;
			}
		}
		
		if(stmt_text_idx>=0)
		{
			if(stmt_text_idx==0)
			{
				throw new ISerializable.InitException("STMT_TEXT can't be the first column of the WL activities table!");
			}
			if(!wlActColumns[stmt_text_idx-1].equalsIgnoreCase("STMT_TXT_DATA_TYPE"))
			{
				throw new ISerializable.InitException("STMT_TEXT requires the STMT_TXT_DATA_TYPE column to precede it!");
			}
		}
		
		// The same placement rule for STMT_VALUE_DATA, which addActivityValuesRec flags at the
		// index before it.
		stmt_text_idx = -1;
		for (int i = 0; i < wlActValuesColumns.length; i++) 
		{
			if(wlActValuesColumns[i].equalsIgnoreCase("STMT_VALUE_DATA"))
			{
				stmt_text_idx=i;
				break;
			}
		}
		
		if(stmt_text_idx>=0)
		{
			if(stmt_text_idx==0)
			{
				throw new ISerializable.InitException("STMT_VALUE_DATA can't be the first column of the WL activities table!");
			}
			if(!wlActValuesColumns[stmt_text_idx-1].equalsIgnoreCase("STMT_VALUE_DATA_TYPE"))
			{
				throw new ISerializable.InitException("STMT_TEXT requires the STMT_VALUE_DATA_TYPE column to precede it!");
			}
		}
		
		if(dbAlias!=null)
		{
			this.dba = 
				(dbAlias==null?
					null:
					new DBAccess(dbAlias));
		}
		
		// Without a database the CSV folder is the only target, so the working directory is used
		// again.
		if((dba==null)&&(csvDBFolder==null))
		{
			csvDBFolder =GetCWDMethod.getCWD();
		}
		
		if((dba==null)&&(csvDBFolder==null))
		{
			throw new ISerializable.InitError("Both the RDBMS database and CSV database are not set, terminating processing now!");
		}
		
		// On DB2 all four tables are created row-organized, and the helper objects are ensured
		// with the variant that does not throw.
		if((dba!=null)&&dba.isDB2())
		{
			dba.createTemp32ObjectsIfNotExistsNoThrow();
			wlActTable.setRowOrganization("ROW");
			wlActValuesTable.setRowOrganization("ROW");
			wlStmtTable.setRowOrganization("ROW");
			wlStmtHashesTable.setRowOrganization("ROW");
		}
		
		// The storage container is its own root (null parent). The event processor is added to it,
		// so a single startProcessing call starts every thread.
		if(multiThreaded)
		{
			storageWorkers = new StorageWorkers(null,this,maxThreads,maxLoadWorkerCount);
			storageWorkers.initOnce();
			eventProcessor = new EventProcessorWorker(storageWorkers,this);
			eventProcessor.initOnce();
			storageWorkers.add(eventProcessor);
			storageWorkers.startProcessing();
		}
		
		// At this point only the load stats file opens; the per-kind writers wait for
		// csvNameAppend from setProcessedSegment.
		setupCSVOutput();
		
		// A test LOAD from the CSV folder must succeed before any data is accepted; both a false
		// result and an exception end init with an InitException.
		if(useDB2Load)
		{
			try {
				if(!DB2LoadMethods.testLoadFromCsv(dba, csvDBFolder, csvDBFolder, null, null, true,false,useLoadDumpFile))
				{
					throw new ISerializable.InitException("Unable to execute loads with admin_cmd! from folder:"+csvDBFolder);
				}
				LogMethod.warning("UI:DB2 load via admin_cmd check successful!");
			} catch (Exception e) 
			{
				throw new ISerializable.InitException("Unable to execute loads with admin_cmd! from folder:"+csvDBFolder,e);
			}
		}

		super.init();
	}

	/**
	 * Opens, or reopens for a new segment, every CSV writer. Each setup method first closes the
	 * previous writer, which in DB2 load mode hands that file to LOAD. The CSV storage workers are
	 * then pointed at the new writers.
	 */
	void setupCSVOutput() throws ISerializable.InitException
	{
		if(useDB2Load)
		{
			if(loadStatsOut==null)
			{
				// Load stats always go to the working directory, whatever csvDBFolder is, and the
				// writer opens only once per handler.
				CSVEncodedFileName n = new CSVEncodedFileName();
				n.setBase(GetCWDMethod.getCWD());
				n.setTableName(new SQLName("DB2WLP","WLP_LOAD_STATS"));
				n.setCompressed(compressOutput);
				n.initOnce();
				try {
					
					loadStatsOut = new CSVWriter(n, LOAD_REPORT_COLUMNS, 
																	LOAD_REPORT_TYPES
																	,maxRowsPerCsvSegment);
				} catch (IOException e) 
				{
					LogMethod.severe("Unable to create DB2 Load stats report file",e);
				}
			}
		}
		setupActCSVOutput();
		setupActValCSVOutput();
		setupStmtCSVOutput();
		setupStmtHashCSVOutput();
		
		if(storageWorkers!=null)
		{
			for(IWorker w:storageWorkers.getWorkers())
			{
				if(w instanceof StorageWorker)
				{
					((StorageWorker)w).csvSetup();
				}
			}
		}
	}
	
	/**
	 * Lists csvDBFolder for files named like this handler's workload CSVs; File.listFiles returns
	 * null when the folder cannot be listed.
	 */
	File[] getAllCSVFilesForload()
	{
		return csvDBFolder.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				return isWorkloadCsvFile(pathname);
			}
		});
	}
	
	/**
	 * Prefix test against the file name head of the activity table; the three methods below do the
	 * same for their own tables.
	 */
	boolean isActTableCsvFile(File f)
	{
		if(f.getName().startsWith(wlCSVActTableNameHead))
		{
			return true;
		}
		return false;
	}
	boolean isActValuesCsvFile(File f)
	{
		if(f.getName().startsWith(wlCSVActValuesTableNameHead))
		{
			return true;
		}
		return false;
	}
	boolean isStmtCsvFile(File f)
	{
		if(f.getName().startsWith(wlCSVStmtTableNameHead))
		{
			return true;
		}
		return false;
	}
	boolean isStmtHashesCsvFile(File f)
	{
		if(f.getName().startsWith(wlCSVStmtHashesTableNameHead))
		{
			return true;
		}
		return false;
	}
	
	
	/**
	 * A workload CSV ends in .csv and starts with one of the four name heads.
	 */
	boolean isWorkloadCsvFile(File f)
	{
		if(!f.getName().endsWith(".csv"))
			return false;
		
		if(isActTableCsvFile(f)){return true;}
		
		if(isActValuesCsvFile(f)){return true;}

		if(isStmtCsvFile(f)){return true;}

		if(isStmtHashesCsvFile(f)){return true;}

		return false;
	}
	
	/**
	 * Builds the segment file name from the activity table name rooted with csvNameAppend. In DB2
	 * load mode the writer gets no column names or types, writes nulls as empty strings and is
	 * never compressed, so the file can go straight to LOAD. Otherwise it carries columns and
	 * types and follows compressOutput. An IOException is logged and leaves statsOut null, and the
	 * CSV store method then skips writing.
	 */
	void setupActCSVOutput() throws ISerializable.InitException
	{
		if((csvDBFolder==null)||(csvNameAppend==null))
			return;
		closeActCSVOutput();
		try {
			CSVEncodedFileName n = new CSVEncodedFileName();
			n.setBase(csvDBFolder);
			n.setTableName(SQLName.getRootedName(wlActTableName, csvNameAppend));
			if(useDB2Load)
			{
				n.setCompressed(false);
			}
			else
			{
				n.setCompressed(compressOutput);
			}
			n.initOnce();
			if(useDB2Load)
			{
				statsOut = new CSVWriter(n, null,null, 
											maxRowsPerCsvSegment);
				statsOut.setNullString("");
			}
			else
			{
				statsOut = new CSVWriter(n, wlActColumns, 
															wlActTypes
															,maxRowsPerCsvSegment);
			}
		} catch (IOException e) 
		{
			LogMethod.warning("Unable to setup the CSV database, exception:",e);
		}

	}

	/**
	 * Same setup as setupActCSVOutput for the values table and stmtValuesOut.
	 */
	void setupActValCSVOutput() throws ISerializable.InitException
	{
		if((csvDBFolder==null)||(csvNameAppend==null))
			return;
		closeActValCSVOutput();

		try {
			CSVEncodedFileName n = new CSVEncodedFileName();
			n = new CSVEncodedFileName();
			n.setBase(csvDBFolder);
			n.setTableName(SQLName.getRootedName(wlActValuesTableName, csvNameAppend));
			if(useDB2Load)
			{
				n.setCompressed(false);
			}
			else
			{
				n.setCompressed(compressOutput);
			}
			
			n.initOnce();
			if(useDB2Load)
			{
				stmtValuesOut = new CSVWriter(n, null,null, 
						maxRowsPerCsvSegment);
				stmtValuesOut.setNullString("");
			}
			else
			{
				stmtValuesOut = new CSVWriter(n, wlActValuesColumns, 
															wlActValuesTypes
															,maxRowsPerCsvSegment);
			}
		} catch (IOException e) 
		{
			LogMethod.warning("Unable to setup the CSV database, exception:",e);
		}

	}

	/**
	 * Same setup as setupActCSVOutput for the statement table and stmtOut.
	 */
	void setupStmtCSVOutput() throws ISerializable.InitException
	{
		if((csvDBFolder==null)||(csvNameAppend==null))
			return;
		closeStmtCSVOutput();
		
		try {
			CSVEncodedFileName n = new CSVEncodedFileName();
			n = new CSVEncodedFileName();
			n.setBase(csvDBFolder);
			n.setTableName(wlStmtTableName);
			n.setTableName(SQLName.getRootedName(wlStmtTableName, csvNameAppend));
			if(useDB2Load)
			{
				n.setCompressed(false);
			}
			else
			{
				n.setCompressed(compressOutput);
			}
			n.initOnce();
			if(useDB2Load)
			{
				stmtOut = new CSVWriter(n, null,null, 
						maxRowsPerCsvSegment);
				stmtOut.setNullString("");
			}
			else
			{
				stmtOut = new CSVWriter(n, wlStmtColumns, 
															wlStmtTypes
															,maxRowsPerCsvSegment);
			}
		} catch (IOException e) 
		{
			LogMethod.warning("Unable to setup the CSV database, exception:",e);
		}

	}

	
	/**
	 * Same setup as setupActCSVOutput for the statement hash table and stmtHashesOut.
	 */
	void setupStmtHashCSVOutput() throws ISerializable.InitException
	{
		if((csvDBFolder==null)||(csvNameAppend==null))
			return;
		closeStmtHashCSVOutput();

		try {
			
			CSVEncodedFileName n = new CSVEncodedFileName();
			n = new CSVEncodedFileName();
			n.setBase(csvDBFolder);
			n.setTableName(wlStmtHashesTableName);
			n.setTableName(SQLName.getRootedName(wlStmtHashesTableName, csvNameAppend));
			if(useDB2Load)
			{
				n.setCompressed(false);
			}
			else
			{
				n.setCompressed(compressOutput);
			}
			
			n.initOnce();
			if(useDB2Load)
			{
				stmtHashesOut = new CSVWriter(n, null,null, 
						maxRowsPerCsvSegment);
				stmtHashesOut.setNullString("");
			}
			else
			{
				stmtHashesOut = new CSVWriter(n, wlStmtHashesColumns, 
															wlStmtHashesTypes
															,maxRowsPerCsvSegment);
			}
		} catch (IOException e) 
		{
			LogMethod.warning("Unable to setup the CSV database, exception:",e);
		}

	}

	
	/**
	 * Waits for queued CSV activity rowsets, closes the writer, then loads the finished file:
	 * through a load worker when multithreaded, or here over the handler's connection otherwise.
	 * The file reference is read before closing because statsOut is cleared afterwards.
	 */
	void closeActCSVOutput()
	{
		if(statsOut!=null)
		{
			File csv = statsOut.getOutputFile();
			if(multiThreaded)
			{
				storageWorkers.flushActQueue();
			}
			LogMethod.warning(">>> Flush+Close:",statsOut.getOutputFile());
			CloseMethod.closeObject(statsOut);
			statsOut = null;
			if(useDB2Load)
			{
				if(multiThreaded)
				{
					storageWorkers.enqueueActLoad(csv);						
				}
				else
				{
					try {
						// Worker id -1 means no index suffix on the segment table.
						loadActivityRecs(csv, dba,-1);
					} catch (SQLException e) 
					{
						LogMethod.warning("Activities load exception:",e);
					}			
				}
			}
		}
		
	}
	
	/**
	 * Same close-then-load sequence as closeActCSVOutput for the values file.
	 */
	void closeActValCSVOutput()
	{
		if(stmtValuesOut!=null)
		{
			File csv = stmtValuesOut.getOutputFile();
			if(multiThreaded)
			{
				storageWorkers.flushActValQueue();
			}
			LogMethod.warning(">>> Flush+Close:",stmtValuesOut.getOutputFile());
			CloseMethod.closeObject(stmtValuesOut);
			stmtValuesOut = null;
			if(useDB2Load)
			{
				if(multiThreaded)
				{
					storageWorkers.enqueueActValLoad(csv);						
				}
				else
				{
					try {
						loadActivityValRecs(csv, dba,-1);
					} catch (SQLException e) 
					{
						LogMethod.warning("Activity values load exception:",e);
					}			
				}
			}
		}
	}
	
	/**
	 * Same close-then-load sequence as closeActCSVOutput for the statement file.
	 */
	void closeStmtCSVOutput()
	{
		if(stmtOut!=null)
		{
			File csv = stmtOut.getOutputFile();
			if(multiThreaded)
			{
				storageWorkers.flushStmtQueue();
			}
			LogMethod.warning(">>> Flush+Close:",stmtOut.getOutputFile());
			CloseMethod.closeObject(stmtOut);
			stmtOut = null;
			if(useDB2Load)
			{
				if(multiThreaded)
				{
					storageWorkers.enqueueStmtLoad(csv);						
				}
				else
				{
					try {
						loadStmtsRecs(csv, dba,-1);
					} catch (SQLException e) 
					{
						LogMethod.warning("Activity statements load exception:",e);
					}			
				}
			}
		}
	}

	/**
	 * Same close-then-load sequence as closeActCSVOutput for the statement hash file.
	 */
	void closeStmtHashCSVOutput()
	{
		if(stmtHashesOut!=null)
		{
			File csv = stmtHashesOut.getOutputFile();
			if(multiThreaded)
			{
				storageWorkers.flushStmtHashQueue();
			}
			LogMethod.warning(">>> Flush+Close:",stmtHashesOut.getOutputFile());
			CloseMethod.closeObject(stmtHashesOut);
			stmtHashesOut = null;
			if(useDB2Load)
			{
				if(multiThreaded)
				{
					storageWorkers.enqueueStmtHashLoad(csv);						
				}
				else
				{
					try {
						loadStmtHashRecs(csv, dba,-1);
					} catch (SQLException e) 
					{
						LogMethod.warning("Activity statement hashes load exception:",e);
					}			
				}
			}
		}
	}

	
	/**
	 * Settles the table name, creates the table if it is missing, and reports whether block insert
	 * still has to be prepared for that name. With a root name, the name is the soft-partition
	 * name for the current truncated DB2 time, plus _workerId when workerId is 0 or more; worker
	 * 3, for example, gets the segment name followed by _3. Without a root name the table's own
	 * name is used, and a table already created skips the existence check. A new table is
	 * committed right after it is created.
	 */
	public static boolean checkCreateSegmentTable(DBAccess dba,SQLTable table,SQLName rootTableName,String truncExpr,int workerId) throws SQLException
	{		
		SQLName ctn = table.getName();
		if(rootTableName==null)
		{
			if(ctn==null)
			{
				throw new SQLException("No RootName of table name provided, a table name must be provided!");
			}
			if(table.isCreated())
			{
				return !dba.isBlockInsertPrepared(table.getName());
			}
		}
		else
		{
			//Compute the segment name 
			SQLName seg=GetDB2SoftPartitionTableNameMethod.getDB2SoftPartitionTableName(rootTableName,dba.getCurrentDB2Time(truncExpr));
			if(workerId>=0)
			{
				seg.setName(seg.getName()+"_"+workerId);
			}
			// A different segment name replaces the current one, so rows go to the new segment
			// table from then on.
			if((ctn==null)||!seg.equals(ctn))
			{
				ctn=seg;
			}
		}
		table.setName(ctn);

		if(!dba.objectExists(ctn, "TABLE"))
		{
			dba.createObject(table);
			dba.commit();
			table.setCreated(true);
		}
		return !dba.isBlockInsertPrepared(table.getName());
	}
	/**
	 * Prepares block insert once per table name; a new segment name makes the check return true
	 * and triggers a new prepare. useMerge is passed through: the statement tables set it,
	 * activities and values do not.
	 */
	static void blockInsertSegmentPrepare(DBAccess dba,SQLTable table,SQLName rootTableName,String truncExpr,boolean useMerge,boolean usePrepared,int maxBlockSize,int maxTranSize,int workerIdx) throws SQLException 
	{
		
		if(checkCreateSegmentTable(dba, table, rootTableName, truncExpr,workerIdx))
		{
			dba.blockInsertPrepare(table.getName(), table.getColumnNames(), table.getPrimaryKeyColumns(), maxBlockSize, maxTranSize, usePrepared, false,false,useMerge);
			dba.commit();
		}
	}




	/**
	 * Counts the rows, then either queues the whole list to the storage workers and starts a new
	 * one, or writes it to CSV and to the database here and clears it. In multithreaded mode the
	 * list is replaced rather than cleared because the workers still read the queued object.
	 */
	synchronized void storeActivityRecs()
	{
		totalActivityRecords+=actRows.size();
		if(multiThreaded)
		{
			if(storageWorkers.addActivities(actRows))
			{
				actRows = new ArrayList<Object[]>();
			}
		}
		else
		{
			storeActivityRecs(actRows,statsOut);
			storeActivityRecs(actRows, dba,-1);
			actRows.clear();			
		}
	}
	

	/**
	 * Appends every row to the given writer. It returns true when there is nothing to do and false
	 * only on an IOException, which StorageWorker treats as a reason to try the rowset again.
	 */
	boolean storeActivityRecs(List<Object[]> actRows,CSVWriter statsOut) 
	{
		if((statsOut==null)||IsEmptyMethod.isEmpty(actRows))
			return true;
		try {
			LogMethod.info(">>> CSV write Rowcount:",actRows.size()," to file:",statsOut.getOutputFile());
			statsOut.writeRows(actRows, 0, actRows.size());
			return true;
		} catch (IOException e) {
			LogMethod.warning("Unable to store WL activity rows",e);
		}
		return false;
	}
	
	/**
	 * Searches the LOAD response for the first List that has more than two rows and whose first
	 * row starts with ROWS_READ, and uses its row 2 as the counters row. A counters row r fills
	 * ROWS_LOADED and ROWS_REJECTED from r[2] and r[3], and copies r[0] to r[9] into columns 7 to
	 * 16. Without such a list only the timing, table and file are written. The method is
	 * synchronized because several load workers report into one writer.
	 */
	synchronized void reportLoadActivity(File src,SQLName dst,long start,long end,List<Object> loadResponse)
	{
		if(loadStatsOut==null)
			return;
		
		List<Object[]> rs = null;
		for(Object o:loadResponse)
		{
			try
			{
				if(!(o instanceof List))
					continue;
				rs = (List<Object[]>) o;
				if((rs.size()<=2)||!((String)rs.get(0)[0]).equalsIgnoreCase("ROWS_READ"))
				{
					rs = null;
					continue;
				}
			}
			catch(Throwable x)
			{
				LogMethod.warning(x);
				rs = null;
				continue;
			}
			break;
		}
		
		Object[] strow = (rs!=null)?rs.get(2):null;
		Object[] row = new Object[LOAD_REPORT_COLUMNS.length];
		row[0] = (strow!=null)?strow[2]:null;
		row[1] = (strow!=null)?strow[3]:null;
		// Elapsed time in milliseconds; start and end also go in as timestamps.
		row[2] = Long.valueOf(end-start);
		row[3] = new Timestamp(start);
		row[4] = new Timestamp(end);
		row[5] = dst;
		row[6] = src.getAbsolutePath();
		if(rs!=null)
		{
			//Read sizes result set
			Object[] r = rs.get(2);
			for (int i = 0; (i < r.length)&&(i+7<row.length); i++) 
			{
				row[i+7] = r[i];
			}
		}
		try {
			loadStatsOut.writeRow(row);
			loadStatsOut.flush();
		} catch (IOException e) 
		{
			LogMethod.warning(e);
		}
	}
	
	
	/**
	 * An empty file is deleted and not loaded. Otherwise the target table is ensured, the template
	 * is filled and LOAD runs through admin_cmd; the result is logged and added to the load
	 * report. The file is deleted only when rows were loaded and none were rejected. A file with
	 * rejected rows, or one that loaded nothing, stays on disk where a later init can pick it up
	 * as a leftover.
	 */
	boolean loadCSV(File csv,DBAccess dba,int workerId,SQLTable tgtTable,SQLName tableRootName,String truncExpr,String tableLoadTemplate) throws SQLException
	{
		if(csv.length()==0)
		{
			if(LogMethod.isSevereLoggable())
			{
				LogMethod.severe("[73e78188-9506-4e99-94ea-1c78baa6f267]","Empty LOAD file:",csv);
			}
			csv.delete();
			return false;
		}
		
		boolean ret = false;
		//We need to ensure the presence of the target table
		checkCreateSegmentTable(dba, 
				tgtTable,
				tableRootName,
				truncExpr,
				workerId);
		// With useLoadDumpFile on and the file /w/a.csv, DUMP_MOD becomes " dumpfile =
		// /w/a.csv.dmp.csv"; with it off, DUMP_MOD is removed.
		String sql = ReplaceMacroStringMethod.replaceMacroStringMethod(
				tableLoadTemplate, 
				"TABLE", tgtTable.getName().getFQN(),
				"FILE", csv.getAbsolutePath(),
				"DUMP_MOD", (useLoadDumpFile?" dumpfile = "+csv.getAbsolutePath()+".dmp.csv":""));
		if(LogMethod.isSevereLoggable())
		{
			LogMethod.severe("Load SQL Begin:[c447dfee-0993-49e6-8cbb-69512e513a53]\n",sql,"\nLoad SQL end:[c447dfee-0993-49e6-8cbb-69512e513a53]");
		}
		long startTs = System.currentTimeMillis();
		List<Object> rs = DB2LoadMethods.execLoadwithAdminCmd(dba, sql,tgtTable.getName(), false,false,true);
		long endTs = System.currentTimeMillis();
		reportLoadActivity(csv, tgtTable.getName(),startTs,endTs,rs);
		if(LogMethod.isSevereLoggable())
		{
			LogMethod.severe("Load results Begin:[80c85a56-9eb4-4363-aa25-4909acb46537]\n",
					DB2LoadMethods.formatLoadResults(rs),"\nLoad results End:[80c85a56-9eb4-4363-aa25-4909acb46537]");
		}
		long rejectedClount = DB2LoadMethods.getRejectedRowCountFromLoadResult(rs);
		long loadedCount = DB2LoadMethods.getLongFieldFromLoadResult("ROWS_LOADED", rs);
		if(rejectedClount>0)
		{
			if(LogMethod.isSevereLoggable())
			{
				LogMethod.severe("[79ea4758-8eb6-4d78-b4e6-aa1c9e1f9d41][",rejectedClount,"] keeping the csv file:",csv);				
			}
		}
		else if((rejectedClount==0)&&(loadedCount==0))
		{
			if(LogMethod.isSevereLoggable())
			{
				LogMethod.severe("No Load op:[c85c00b1-efc2-451c-9072-5ceb4fb906e9]",csv);				
			}
			ret=false;
		}
		else
		{
			if(LogMethod.isSevereLoggable())
			{
				LogMethod.severe("Load successful:[a94bb3ef-60e1-47d8-aec4-7a4382c4ad60]",csv,"\ndeleting source csv file");
			}
			csv.delete();
		}
		return ret;
	}
	
	
	/**
	 * Activities and values pass a root name and truncExpr, so they load into segment tables;
	 * statements and hashes pass null and use the fixed table name.
	 */
	void loadActivityRecs(File csv,DBAccess dba,int workerId) throws SQLException 
	{
		loadCSV(csv,dba, workerId,wlActTable, wlActTableName,truncExpr,wlActTableLoadTemplate);
	}	
	
	
	
	/**
	 * In DB2 load mode the database is reached only through LOAD, so this reports success without
	 * inserting. Otherwise the segment table is ensured and prepared and every row is block
	 * inserted; an SQLException returns false so the caller can try again.
	 */
	boolean storeActivityRecs(List<Object[]> actRows,DBAccess dba,int workerIdx) 
	{
		if(useDB2Load)
		{
			return true;
		}
		
		if((dba==null)||IsEmptyMethod.isEmpty(actRows))
			return true;
		
		
		try 
		{
			blockInsertSegmentPrepare(dba, wlActTable, wlActTableName, truncExpr, false, true, maxBlockSize, maxTranSize,workerIdx);				
			dba.blockInsert(wlActTable.getName(), actRows, 0, actRows.size(), true, true, null);
			return true;
		} catch (SQLException e) {
			LogMethod.warning("Unable to store WL activity rows",e);
		}		
		return false;
	}



	/**
	 * Same hand-off as the activity push, for the values buffer.
	 */
	synchronized void storeActivityValRecs() 
	{
		totalActivityValuesRecords+=stmtVals.size();
		if(multiThreaded)
		{
			if(storageWorkers.addValues(stmtVals))
			{
				stmtVals = new ArrayList<Object[]>();
			}
		}
		else
		{
			storeActivityValRecs(stmtVals,stmtValuesOut);
			storeActivityValRecs(stmtVals,dba,-1);
			stmtVals.clear();
		}
	}


	void loadActivityValRecs(File csv,DBAccess dba,int workerId) throws SQLException 
	{
		loadCSV(csv,dba, workerId,wlActValuesTable, wlActValuesTableName,truncExpr,wlActValuesTableLoadTemplate);				
	}	
	/**
	 * Same as the activity insert, aimed at the values segment table.
	 */
	boolean storeActivityValRecs(List<Object[]> stmtVals,DBAccess dba,int workerIdx) 
	{
		if(useDB2Load)
		{
			return true;
		}


		if((dba==null)||IsEmptyMethod.isEmpty(stmtVals))
			return true;
		
		try 
		{
			LogMethod.info(">>> Block Insert Table:",wlActValuesTable.getName()," RowCount:",stmtVals.size());
			blockInsertSegmentPrepare(dba, wlActValuesTable, wlActValuesTableName, truncExpr, false, true, maxBlockSize, maxTranSize,workerIdx);				
			dba.blockInsert(wlActValuesTable.getName(), stmtVals, 0, stmtVals.size(), true, true, null);
			return true;
		} catch (SQLException e) {
				LogMethod.warning("Unable to store WL activity rows",e);
		}		
		return false;
	}

	/**
	 * Same as the activity CSV write, for the values writer.
	 */
	boolean storeActivityValRecs(List<Object[]> stmtVals,CSVWriter stmtValuesOut) 
	{
		if((stmtValuesOut==null)||IsEmptyMethod.isEmpty(stmtVals))
			return true;
		
		try 
		{
			LogMethod.info(">>> CSV write Rowcount:",stmtVals.size()," to file:",stmtValuesOut.getOutputFile());
			stmtValuesOut.writeRows(stmtVals, 0, stmtVals.size());
			return true;
		} catch (IOException e) 
		{
			LogMethod.warning("Unable to store WL activity values rows",e);
		}

		return false;
	}

	
	/**
	 * Same hand-off as the activity push, for the statement line buffer.
	 */
	synchronized void storeStmtRecs() 
	{
		totalStmtRecords+=stmts.size();
		if(multiThreaded)
		{
			if(storageWorkers.addStmt(stmts))
			{
				stmts = new ArrayList<Object[]>();
			}
		}
		else
		{
			storeStmtRecs(stmts,dba,-1);
			storeStmtRecs(stmts,stmtOut);
			stmts.clear();
		}
	}


	void loadStmtsRecs(File csv,DBAccess dba,int workerId) throws SQLException 
	{
		loadCSV(csv,dba, workerId,wlStmtTable, null,null,wlStmtTableLoadTemplate);		
	}
	/**
	 * Prepared with useMerge set and no root name, so every statement line goes to one fixed table
	 * rather than a dated segment.
	 */
	boolean storeStmtRecs(List<Object[]> stmts,DBAccess dba,int workerIdx) 
	{
		if(useDB2Load)
		{
			return true;
		}


		if((dba==null)||IsEmptyMethod.isEmpty(stmts))
			return true;

		try 
		{
			LogMethod.info(">>> Block Insert Table:",wlStmtTable.getName()," RowCount:",stmts.size());
			blockInsertSegmentPrepare(dba, wlStmtTable, null, null, true, true, maxBlockSize, maxTranSize,workerIdx);				
			dba.blockInsert(wlStmtTable.getName(), stmts, 0, stmts.size(), true, true, null);
			return true;
		} catch (SQLException e) {
			LogMethod.warning("Unable to store WL stmt rows",e);
		}		
		return false;
	}

	/**
	 * Same as the activity CSV write, for the statement writer.
	 */
	boolean storeStmtRecs(List<Object[]> stmts,CSVWriter stmtOut) 
	{
		if((stmtOut==null)||IsEmptyMethod.isEmpty(stmts))
			return true;

		try 
		{
			LogMethod.info(">>> CSV write Rowcount:",stmts.size()," to file:",stmtOut.getOutputFile());
			stmtOut.writeRows(stmts, 0, stmts.size());
			return true;
		} catch (IOException e) 
		{
				LogMethod.warning("Unable to store WL stmt rows",e);
		}		
		return false;
	}
	
	/**
	 * Same hand-off as the activity push, for the statement hash buffer.
	 */
	synchronized void storeStmtHashRecs()
	{
		
		totalStmtHashRecords+=stmtsHashes.size();
		if(multiThreaded)
		{
			if(storageWorkers.addHashes(stmtsHashes))
			{
				stmtsHashes = new ArrayList<Object[]>();
			}
		}
		else
		{
			storeStmtHashRecs(stmtsHashes,stmtHashesOut);
			storeStmtHashRecs(stmtsHashes, dba,-1);
			stmtsHashes.clear();
		}
	}

	
	void loadStmtHashRecs(File csv,DBAccess dba,int workerId) throws SQLException 
	{
		loadCSV(csv, dba, workerId, wlStmtHashesTable, 
				null,null,wlStmtHashesTableLoadTemplate);				
	}	
	

	/**
	 * Same as the statement insert, aimed at the fixed hash table with useMerge set.
	 */
	boolean storeStmtHashRecs(List<Object[]> stmtsHashes,DBAccess dba,int workerIdx) 
	{
		if(useDB2Load)
		{
			return true;
		}


		if((dba==null)||IsEmptyMethod.isEmpty(stmtsHashes))
			return true;

		try 
		{
			LogMethod.info(">>> Block Insert Table:",wlStmtHashesTable.getName()," RowCount:",stmtsHashes.size());
			blockInsertSegmentPrepare(dba, wlStmtHashesTable, null, null, true, true, maxBlockSize, maxTranSize,workerIdx);				
			dba.blockInsert(wlStmtHashesTable.getName(), stmtsHashes, 0, stmtsHashes.size(), true, true, null);
			return true;
		} catch (SQLException e) {
				LogMethod.warning("Unable to store WL statement hashes rows",e);
		}		
		return false;
	}

	/**
	 * Same as the activity CSV write, for the hash writer.
	 */
	boolean storeStmtHashRecs(List<Object[]> stmtsHashes,CSVWriter stmtHashesOut) 
	{
		if((stmtHashesOut==null)||IsEmptyMethod.isEmpty(stmtsHashes))
			return true;

		try 
		{
			LogMethod.info(">>> CSV write Rowcount:",stmtsHashes.size()," to file:",this.stmtHashesOut.getOutputFile());
			stmtHashesOut.writeRows(stmtsHashes, 0, stmtsHashes.size());
			return true;
		} catch (IOException e) 
		{
				LogMethod.warning("Unable to store WL activity stmt hash rows",e);
		}		
		return false;
	}
	
	/**
	 * Turns curActRow into one activity row in wlActColumns order. STMT_TXT_DATA_TYPE starts as
	 * "T", metric columns come from the details XML when it exists, and every other column is
	 * looked up as the monitor element SQLM_ELM_<column>. STMT_TEXT is replaced by its digest and
	 * split into stmts rows. The row is then typed, filtered by topActivitiesOnly and buffered.
	 * curActRow is not cleared here; callers clear it.
	 */
	void addActivityRec()
	{
		if(curActRow.size()==0)
			return;
		
		String detailsXML = null;
		// Details XML arrives either as a String or as UTF-8 bytes; both are turned into text for
		// the metric search.
		Integer k = DB2EvmonStreamParser.SDS_ELEMENT_REV_MAPPINGS.get("SQLM_ELM_DETAILS_XML");
		if(k!=null)
		{
			Object o = curActRow.get(k);
			if(o!=null)
			{
				try {
					detailsXML = (o instanceof String)
									?(String)o
									:new String((byte[])o,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					LogMethod.warning(e);
				}
			}
			
		}

		lastActRow = new Object[wlActColumns.length];
		for (int i = 0; i < lastActRow.length; i++) 
		{
			String name = wlActColumns[i];
			
			if(name.equals("STMT_TXT_DATA_TYPE"))
			{
				lastActRow[i]="T";
				continue;
			}
			
			// A metric column falls through to the element lookup when there is no XML or its tag
			// is missing.
			if((ACT_METRICS_EXTRACT_RE.containsKey(name))
					&&( ! IsEmptyMethod.isEmpty(detailsXML) )
					&&(extractLongValue(detailsXML, name, i, lastActRow)))
			{
				continue;
			}

			String ename = "SQLM_ELM_"+name;
			k = DB2EvmonStreamParser.SDS_ELEMENT_REV_MAPPINGS.get(ename);
			
			if(k == null)
			{
				if(LogMethod.isWarningLoggable())
				{
					LogMethod.warning("No monitor column found by name:",ename);
				}
				lastActRow[i]=null;
			}
			else if(curActRow.containsKey(k))
			{
				lastActRow[i] = curActRow.get(k);
				
				if(name.equals("STMT_TEXT"))
				{
					//Hash the statement and store it
					try
					{
						// The digest (256-bit) and the line split read the same value, String or
						// bytes. For example, a three-line text with base64 digest h adds
						// (h,0,line1), (h,1,line2) and (h,2,line3), skipping any h,index already
						// in stmtHashes. The activity row then holds "H" and h.
						int len = 0;
						byte[] d = null;
						List<String> lines = null;										
						if(lastActRow[i] instanceof String)
						{
							String s  =(String)lastActRow[i];
							len = s.length();										
							d = MessageDigestMethod.getStringDigest(s, 256);
							lines = ReadLinesMethod.readLines(s
																,false);
						}
						else
						{
							byte[] b =  (byte[]) lastActRow[i];
							len = b.length;										
							d = MessageDigestMethod.messageDigest(b, 256);
							lines = ReadLinesMethod.readLines(b
																,false);
						}
						
						if(len==0)
						{
							LogMethod.warning("a629a40b-1933-4dc8-973e-26ba79ec4767","Empty statement body for row:",curActRow);
						}
						String h = BinaryToStringMethod.base64Encode(d);
						for (int j = 0; j < lines.size(); j++) 
						{
							Object[] stmtRow = new Object[3];
							stmtRow[0] = h;
							stmtRow[1] =j;
							stmtRow[2] = lines.get(j);
							String hk = h+','+j;
							synchronized (stmtHashes) 
							{
								if(!stmtHashes.contains(hk))
								{
									stmts.add(stmtRow);										
									stmtHashes.add(hk);
								}
								else
								{
									LogMethod.info("Skipping duplicate stmt hash+row:",k);
								}
							}
						}
						// Set only after hashing succeeds; if hashing or line reading fails, the
						// row keeps the raw text with type "T".
						lastActRow[i-1]="H";
						lastActRow[i]=h;
					}
					catch(CryptoException e)
					{
						LogMethod.warning("Unable to hash statement:",e);
					}
					catch(IOException x)
					{
						LogMethod.warning("Unable to read lines for statement:",x);
					}
				}
			}
			else
			{
				LogMethod.info("No data from Activity column:",name);
				lastActRow[i]=null;
			}
		}

		fixTypes(lastActRow,wlActColumns,wlActTypes);
		
		// PARENT_ACTIVITY_ID must be a BigInteger here; rows with a non-zero parent are dropped.
		if(isTopActivitiesOnly())
	    {
		   //Keep only the activities with parent id==0
			BigInteger pactId = (BigInteger) lastActRow[PARENT_ACTIVITY_ID_IDX];
			if(pactId.equals(BigInteger.ZERO))
			{
				// The add locks the handler because storeActivityRecs, which is synchronized on
				// it, may swap the list from another thread.
				synchronized(this){actRows.add(lastActRow);}
			}
	    }
		else
		{
			synchronized(this){actRows.add(lastActRow);}
		}
		// Strictly greater: with maxBatchSize 1000 the push happens at the 1001st row.
		if(actRows.size()>maxBatchSize)
		{
			storeActivityRecs();
		}
		if(stmts.size()>maxBatchSize)
		{
			storeStmtRecs();
		}
		if(stmtsHashes.size()>maxBatchSize)
		{
			storeStmtHashRecs();
		}
	}
	
	
	/**
	 * Adapts values to the declared column types: a Timestamp in a BIGINT column becomes epoch
	 * milliseconds, and bytes in a CLOB column become a stream. Every other value is left as it
	 * is; names is not read.
	 */
	void fixTypes(Object[] row,String[] names,String[] types)
	{
		for (int i = 0; i < row.length; i++) 
		{
			if(row[i] instanceof Timestamp)
			{
				if(types[i].equals("BIGINT"))
				{
					row[i] = Long.valueOf(((Timestamp)row[i]).getTime());
				}
			}
			else if(row[i] instanceof byte[])
			{
				if(types[i].equals("CLOB"))
				{
					row[i] = new ByteArrayInputStream((byte[])row[i]);
				}
				
			}
		}
	}
	
	void addActivityValuesRec()
	{
		if(curStmtValRow.size()==0)
			return;

		Object[] row = new Object[wlActValuesColumns.length];
		for (int i = 0; i < row.length; i++) 
		{
			String name = wlActValuesColumns[i];
			if(name.equals("STMT_VALUE_DATA_TYPE"))
			{
				row[i]="T";
			}
			else
			{
				// A column without a matching monitor element is logged and left null.
				Integer k = DB2EvmonStreamParser.SDS_ELEMENT_REV_MAPPINGS.get("SQLM_ELM_"+name);
				if(k==null)
				{
					LogMethod.warning("Unknown column name:",name);
				}
				else if(curStmtValRow.containsKey(k))
				{
					row[i] = curStmtValRow.get(k);
					//Check/hash/store blob data
					if(name.equals("STMT_VALUE_DATA")&&(row[i]!=null))
					{
						//Hash the value and store it
						try
						{
							byte[] d = null;										
							if(row[i] instanceof String)
							{
								if(((String)row[i]).length()>30000)
								{
									d = MessageDigestMethod.getStringDigest((String)row[i], 256);
								}
								
							}
							else
							{
								if(((byte[])row[i]).length>30000)
								{
									d = MessageDigestMethod.messageDigest((byte[]) row[i], 256);
								}
							}
							if(d!=null)
							{										
								String h = BinaryToStringMethod.base64Encode(d);
								{
									Object[] stmtRow = new Object[3];
									stmtRow[0] = h;
									stmtRow[1] = 0;
									stmtRow[2] = row[i];
									stmts.add(stmtRow);										
								}
								row[i-1]="H";
								row[i]=h;
							}
						}
						catch(CryptoException e)
						{
							LogMethod.warning("Unable to hash statement:",e);
						}
					}
				}
				else
				{
					row[i] = null;
				}
			}
		}
		
		fixTypes(row,wlActValuesColumns,wlActValuesTypes);

		// Values are pushed on the same strictly-greater threshold as activities.
		stmtVals.add(row);
		if(stmtVals.size()>maxBatchSize)
		{
			storeActivityValRecs();
			stmtVals.clear();
		}
		curStmtValRow.clear();		
	}
	
	
	/**
	 * Entry point for each parsed event from the monitor stream. Activity events flagged as
	 * partial records, where the last parsed element is PARTIAL_RECORD with a value above 0, are
	 * dropped. Every other event is wrapped with its phase. It is then either queued for the event
	 * processor, waiting up to ten minutes for room, or handled at once.
	 */
	@Override
	public void handleEvent(IDB2MonitorEvent evt, IDB2MonitorEventHandler.WHEN when) 
	{
		if(trec1==null)
		{
			trec1 = RLTPerfTrc.newTimeTraceRecord("handle");
		}
		
		trec1.begin();

		if(evt.getElementId()== 122)
		{
			//Skip partial events 
			short st[] = evt.getParsedStructure();
			if(st==null)
				return;
			if(DB2EvmonStreamParser.SQLM_ELM_PARTIAL_RECORD== st[st.length-1])
			{
				Object pd[] = evt.getParsedData();
				if(pd==null)
					return;
				if(((Integer)pd[pd.length-1])>0)
					return;
			}
		}
		// A clone, not the caller's object, is wrapped and possibly queued.
		Event e = new Event(evt.clone(),when);
		if(multiThreaded)
		{
			try {
				evtQueue.offer(e,10,TimeUnit.MINUTES);
			} catch (InterruptedException e1) {
				LogMethod.severe("[d1e10789-3f8b-4140-88d7-657bee80d7ea]\n","Unable to queue an event, discarding it:",evt);
			}
		}
		else
		{
			handleNextEvent(e);
		}
		trec1.end();
	}
	
	
	/**
	 * Queue element that pairs an event with the phase it arrived in.
	 */
	public static class Event
	{
		IDB2MonitorEvent evt;
		IDB2MonitorEventHandler.WHEN when;
		public Event(IDB2MonitorEvent evt, IDB2MonitorEventHandler.WHEN when) {
			this.evt = evt;
			this.when = when;
		}
	}

	/**
	 * Accepts only events of a type listed in EVENT_SPECS whose application, unit-of-work and
	 * activity ids are all non-null. Arrays.binarySearch requires the parsed structure to be
	 * sorted by element id and to contain each of the three ids.
	 */
	public boolean checkKeyValid(IDB2MonitorEvent evt)
	{
		if(evt.getParsedData()==null)
			return false;
		
		if(!EVENT_SPECS.containsKey((short)evt.getElementId()))
		{
			return false;
		}
		
		int idx = Arrays.binarySearch(evt.getParsedStructure(), DB2EvmonStreamParser.SQLM_ELM_APPL_ID);
		if(evt.getParsedData()[idx]==null)
		{
			return false;
		}
		idx = Arrays.binarySearch(evt.getParsedStructure(), DB2EvmonStreamParser.SQLM_ELM_UOW_ID);
		if(evt.getParsedData()[idx]==null)
		{
			return false;
		}
		idx = Arrays.binarySearch(evt.getParsedStructure(), DB2EvmonStreamParser.SQLM_ELM_ACTIVITY_ID);
		if(evt.getParsedData()[idx]==null)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Creation and completion times arrive as a long in units 1000 times finer than milliseconds;
	 * dividing gives the Timestamp milliseconds, so 1700000000123456 becomes 1700000000123. Other
	 * elements pass through unchanged.
	 */
	public Object convertValue(short eId,Object obj)
	{
		if((eId==DB2EvmonStreamParser.SQLM_ELM_TIME_CREATED)||
				(eId==DB2EvmonStreamParser.SQLM_ELM_TIME_COMPLETED))
		{
			return new Timestamp(((Long)obj)/1000);
		}
		return obj;
	}

	/**
	 * Applies one event to the row assembly state. WHEN.NONE means a complete parsed record; any
	 * other phase is part of a streamed structure tracked on evtstk. Any exception is logged and
	 * that event dropped, so one bad event does not stop processing. The method is not
	 * synchronized and relies on a single calling thread: the caller of handleEvent or the one
	 * EventProcessorWorker.
	 */
	public void handleNextEvent(Event e)
	{
		IDB2MonitorEvent evt = e.evt;
		
		try
		{
			IDB2MonitorEventHandler.WHEN when = e.when;
			
			// The gap between calls counts as handler idle time; the first call only sets the
			// start.
			if(lastHandlerCall>0)
			{
				totalHandlerIdleTimeMS+=(System.currentTimeMillis()-lastHandlerCall);
			}
			lastHandlerCall=System.currentTimeMillis();
	
			if(when.equals(IDB2MonitorEventHandler.WHEN.NONE))
			{
				if(!checkKeyValid(evt))
				{
					LogMethod.warning("EvtERR:[b2e1fffd-7edf-4cfd-9301-7641b6067185]\n","Invalid key event received:",evt);
					return;
				}
			    Object[] row = evt.getParsedData();
			    short[] types = evt.getParsedStructure();
	
			    if(IsEmptyMethod.isEmpty(row))
			    	return;
			    
			    Object appl_id=null;
			    Object uow_id=null;
			    Object act_id=null;
			    Object value=null;
			    Object oappl_id=null;// Old value of the event key
			    Object ouow_id=null;// Old value of the event key
			    Object oact_id=null;// Old value of the event key
			    switch((short)evt.getElementId()) 
			    {
			    	case 122:// Activity
			    		// A new activity completes the previous one: that one is emitted first,
			    		// then the map is refilled. Missing unit-of-work or activity ids become -1
			    		// so that keys still compare, and times go through convertValue.
			    		if(!curActRow.isEmpty())
			    		{
			    			addActivityRec();
			    		}
			    		curActRow.clear();
			    		for (int i = 0; i < row.length; i++)
			    		{
			    			if(types[i] == DB2EvmonStreamParser.SQLM_ELM_APPL_ID)
			    			{			    				
			    				value = row[i];
			    				if((value==null)&&LogMethod.isWarningLoggable())
			    				{			    					
			    					LogMethod.warning("EvtERR:[b2e1fffd-7edf-4cfd-9301-7641b6067185]","Invalid event key (appl_id==null) event:",evt);
			    					curActRow.clear();
			    					break;
			    				}
			    			}
			    			else
			    				if(types[i] == DB2EvmonStreamParser.SQLM_ELM_UOW_ID)
			    			{
			    				value = row[i];			
			    				if(value==null)
			    				{
			    					value=Integer.valueOf(-1);
			    				}
			    			}
			    			else if(types[i] == DB2EvmonStreamParser.SQLM_ELM_ACTIVITY_ID)
			    			{			    				
			    				value = row[i];
			    				if(value==null)
			    				{
			    					value=Integer.valueOf(-1);
			    				}
			    			}
			    			else
			    			{
			    				value = row[i];
							}
			    			curActRow.put(Integer.valueOf(types[i]), convertValue(types[i],value));
			    		}
			    		break;
			    	case 123:// Statement
			    		// A statement event belongs to the activity already in curActRow. Its ids
			    		// get the same -1 substitution, so a null id compares equal to the one
			    		// stored from the activity event.
			    		for (int i = 0; i < row.length; i++)
			    		{
			    			if(types[i] == DB2EvmonStreamParser.SQLM_ELM_APPL_ID)
			    			{
			    				appl_id = row[i];
			    				if((appl_id==null)&&LogMethod.isWarningLoggable())
			    				{
			    					LogMethod.warning("EvtERR:[b2e1fffd-7edf-4cfd-9301-7641b6067185]\n","Invalid event key (appl_id==null) event:",evt);
			    					curActRow.clear();
			    					break;
			    				}
			    			}
			    			else
			    				if(types[i] == DB2EvmonStreamParser.SQLM_ELM_UOW_ID)
							{
								uow_id = row[i];
								if(uow_id==null)
								{
									uow_id=Integer.valueOf(-1);
								}
							}
							else if(types[i] == DB2EvmonStreamParser.SQLM_ELM_ACTIVITY_ID)
							{
					    		act_id = row[i];
					    		if(act_id==null)
					    		{
					    			act_id=Integer.valueOf(-1);
					    		}
							}
			    		}
			    		if(appl_id==null)
			    			break;
			    		
			    		oappl_id = curActRow.get((int)DB2EvmonStreamParser.SQLM_ELM_APPL_ID);
			    		ouow_id = curActRow.get((int)DB2EvmonStreamParser.SQLM_ELM_UOW_ID);
			    		oact_id = curActRow.get((int)DB2EvmonStreamParser.SQLM_ELM_ACTIVITY_ID);
			    		
			    		// On a key mismatch the old activity is emitted and the statement starts a
			    		// row of its own.
			    		if((!appl_id.equals(oappl_id)
			    				||!uow_id.equals(ouow_id)
			    				||!act_id.equals(oact_id)))
			    		{
			    			if(LogMethod.isWarningLoggable())
			    			{			    				
			    				LogMethod.warning("EvtERR:[b2e1fffd-7edf-4cfd-9301-7641b6067185]\n","Invalid order stmt event received! event:",evt);
			    			}
			    			if(!curActRow.isEmpty())
				    		{
				    			addActivityRec();
				    		}
			    			curActRow.clear();
			    		}
			    		
			    		// Every statement element is merged into curActRow, adding the statement
			    		// text, type and isolation to the activity.
			    		for (int i = 0; i < row.length; i++)
			    		{
			    			curActRow.put(Integer.valueOf(types[i]), row[i]);
			    		}
			    		break;
			    	case 124:// Statement values
			    		// Value events are complete in themselves: the map is rebuilt and, once an
			    		// application id is seen, the row is emitted at once.
			    		curStmtValRow.clear();
			    		for (int i = 0; i < row.length; i++)
			    		{
			    			if(types[i] == DB2EvmonStreamParser.SQLM_ELM_APPL_ID)
			    			{
			    				value = appl_id = row[i];
			    				if((appl_id==null)&&LogMethod.isWarningLoggable())
			    				{
			    					LogMethod.warning("EvtERR:[b2e1fffd-7edf-4cfd-9301-7641b6067185]\n","Invalid event key (appl_id==null) event:",evt);
			    					break;
			    				}
			    			}
			    			else
			    				if(types[i] == DB2EvmonStreamParser.SQLM_ELM_UOW_ID)
							{
								value = row[i];
								if(value==null)
								{
									value=Integer.valueOf(-1);
								}
							}
							else if(types[i] == DB2EvmonStreamParser.SQLM_ELM_ACTIVITY_ID)
							{
								value = row[i];
								if(value==null)
								{
									value=Integer.valueOf(-1);
								}
							}
			    			else
			    				{
			    				value = row[i];
			    				}
							curStmtValRow.put(Integer.valueOf(types[i]), value);
			    		}
			    		if(appl_id!=null)
			    			addActivityValuesRec();
			    		break;
			    	default:
			    		break;
			    }
			    lastEvt = evt;
			}
			else
			{
				// Streaming mode: events with type id 1 open or close a structure. BEGIN pushes
				// it; otherwise the closing of a statement or value structure emits the row built
				// so far, and then the structure is popped.
				if((evt.getTypeId()==1))
				{
					int eid = evt.getElementId();
					if(when.equals(IDB2MonitorEventHandler.WHEN.BEGIN))
					{
						evtstk.add(evt);
					}
					else
					{
						if(eid==123)
						{//Statement
							addActivityRec();
						}						
						else if(eid==124)
						{//STMTVALUES
							addActivityValuesRec();
						}						
						evtstk.pop();
					}
				}
				else if(evt.getElementId()!=DB2EvmonStreamParser.SQLM_ELM_SECONDS)
				{
					int eid = evt.getElementId();
					int peid = evtstk.size()==0
							?0
							:evtstk.peek().getElementId();
					Object cval = evt.getValue();
					// SECONDS and MICROSEC together give 1000*seconds + microseconds/1000
					// milliseconds, so 100 and 250000 give 100250. The value is stored under the
					// id of the enclosing time structure and routed by the element beneath it,
					// which is read by popping the top and pushing it back.
					if(eid==DB2EvmonStreamParser.SQLM_ELM_MICROSEC)
					{
						//Usual seq is SECONDS:n MICROSECONDS:m
						//The parent is ACTIVITY/STATEMENT
						//The value is Timestamp(n*1000+m/1000)
						Long l0 = (Long)lastEvt.getValue();
						Long l1 = (Long)evt.getValue();
						Timestamp ts = new Timestamp(
								1000*(l0==null?0:l0)+
								(l1==null?0:l1)/1000
								);
						IDB2MonitorEvent x = evtstk.pop();
						eid=peid;
						cval=ts;
						peid = evtstk.peek().getElementId();
						evtstk.push(x);
					}
					
					if(peid==122)
					{
						curActRow.put(eid, cval);
					}
					else if(peid ==123)
					{
						curActRow.put(eid, cval);
					}
					else if(peid ==124)
					{
						curStmtValRow.put(eid, cval);
					}					
				}
				// A clone is kept so the SECONDS value is still there when the next element
				// arrives.
				lastEvt = evt.clone();
			}
		}
		catch(Throwable x)
		{
			LogMethod.severe("Unexpected event handle exception, event is ignored:",evt,x);
		}
	}
	
	
	/**
	 * In multithreaded mode, polls every 2 s until the event queue is empty, continueQuery asks to
	 * stop, or closeEvtQueueCleanupWaitMS has passed.
	 */
	void waitForEmptyEvtQueue()
	{
		long start = System.currentTimeMillis();
		if(multiThreaded&&(evtQueue!=null)&&!evtQueue.isEmpty())
		{
			LogMethod.severe("[40899ee3-4498-420c-a3c8-c9f456cd6069]\nWaiting for the event queue to empty! max time MS",this.closeEvtQueueCleanupWaitMS);
			while(!evtQueue.isEmpty())
			{
				if((continueQuery!=null)&&!continueQuery.shouldContinue())
				{
					return;
				}
				SleepMethod.sleep(2000);
				if(System.currentTimeMillis()-start>this.closeEvtQueueCleanupWaitMS)
				{
					LogMethod.severe("Unable clear the event queue in 10 minutes. Some data will be lost!");
					return;
				}
				if((continueQuery!=null)&&continueQuery.shouldContinue())
				{
					LogMethod.severe("Unable to clear event queue data, termination signal was received. Some data will be lost!");
					return;
				}
			}
		}
	}
	
	/**
	 * In multithreaded mode, polls every 2 s until all rowset queues are empty, continueQuery asks
	 * to stop, or closeStorageQueuesCleanupWaitMS has passed.
	 */
	void waitForEmptyStorageQueues()
	{
		if(multiThreaded)
		{
			long start = System.currentTimeMillis();
			while(!storageWorkers.isAllqueuesEmpty())
			{
				if((continueQuery!=null)&&!continueQuery.shouldContinue())
				{
					return;
				}
				SleepMethod.sleep(2000);
				if(System.currentTimeMillis()-start>this.closeStorageQueuesCleanupWaitMS)
				{
					LogMethod.severe("[85d3033a-c412-47e0-95d9-896d742f3563]\nUnable to store all data in secs: ",closeStorageQueuesCleanupWaitMS/1000,"Some data will be lost!");
					return;
				}
				if((continueQuery!=null)&&continueQuery.shouldContinue())
				{
					LogMethod.severe("[5cec6574-1472-4fb2-bdc5-51faab579725]\nUnable to store all data, termination signal was received. Some data will be lost!");
					return;
				}
			}
		}
	}
	
	/**
	 * Emits the pending activity and value rows, lets the event thread drain its queue, pushes
	 * every buffer and waits for the rowset queues. Only then does it close the four writers,
	 * which in DB2 load mode hands the files to LOAD. Closing earlier would leave rows still in
	 * transit out of this segment's files.
	 */
	@Override
	public void segmentClose() 
	{
		if(!curActRow.isEmpty())
		{
			addActivityRec();
		}
	
		if(!curStmtValRow.isEmpty())
		{
			addActivityValuesRec();
		}
		waitForEmptyEvtQueue();
		flushData();
		waitForEmptyStorageQueues();
		closeActCSVOutput();
		closeActValCSVOutput();
		closeStmtCSVOutput();
		closeStmtHashCSVOutput();
	}
	
	
	/**
	 * Runs once, guarded by isClosed. After segmentClose it waits in 10 s steps for the load
	 * queues, stops every worker and closes the load report. It then builds union views over the
	 * activity and value segment tables so each set can be queried as one, and prints the record
	 * totals.
	 */
	@Override
	public void close() 
	{
		if(isClosed())
			return;
		
		LogMethod.warning("UI:\nDB2 event monitor ETL plugin close report:");
		LogMethod.severe("Workload processing and storage close process start");
		segmentClose();
		if(multiThreaded)
		{			
			if(useDB2Load)
			{
				while(!storageWorkers.isLoadFinished())
				{
					LogMethod.info("[a531605d-e2ad-439b-af4c-472627f7a912]Waiting for all Load workers to finish");
					SleepMethod.sleep(10000);
					LogMethod.warning("[5723642e-b64c-448b-bae0-601a3135e657]Total csv queue size:",storageWorkers.getLoadQueuesSize());
					if((continueQuery!=null)&&continueQuery.shouldContinue())
					{
						LogMethod.severe("[d58610ee-6008-46b9-90ea-d791170eb0fc]Unable to store all data, termination signal was received. Some data will be lost!");
						break;
					}
				}
			}
			storageWorkers.stopProcessing();
			storageWorkers.waitForAllWorkersToStop();
		}
		
		// Flushed before closing; the reference is still read for the log message before it is
		// cleared.
		if(loadStatsOut!=null)
		{
			CloseMethod.flushObject(loadStatsOut);
			CloseMethod.closeObject(loadStatsOut);
			if(LogMethod.isWarningLoggable())
			{
				LogMethod.warning("[1538bcfb-1bc0-4a87-9821-aec020c087c1]\n","Closed Load report file:",loadStatsOut.getOutputFile());
			}
			loadStatsOut = null;
		}
		
		if(dba!=null)
		try {
			dba.createUnionViewForTableSet(wlActTableName);
			dba.commit();
			LogMethod.warning("UI:Creating/Refreshing union view:",this.wlActTableName);

		} catch (SQLException e) {
			LogMethod.severe("UI:Unable to create union view:",this.wlActTableName,e);
		}

		if(dba!=null)
		try 
		{
			dba.createUnionViewForTableSet(wlActValuesTableName);
			dba.commit();
			LogMethod.warning("UI:Creating/Refreshing union view:",this.wlActValuesTableName);

		} catch (SQLException e) 
		{
			LogMethod.severe("UI:Unable to create union view:",this.wlActValuesTableName,e);
		}

		if(dba!=null)
			dba.close();
		LogMethod.severe("[d2451549-1602-4347-8387-0ececb2db1cd]Workload processing and storage close process END");
		LogMethod.warning("UI:\n[8a72f2d5-86e9-4c36-ad9f-5680a2f36ac5]\nDB2 ETL Workload stats:\n Total Activity                   Records:",	totalActivityRecords,
				"\n Total Activity Values            Records:",totalActivityValuesRecords,
				"\n Total Statement Lines            Records:",totalStmtRecords,
				"\n Total Statement Aditional Hashes Records:",totalStmtHashRecords);
		setClosed(true);
	}


	public int getMaxBatchSize() {
		return maxBatchSize;
	}




	public void setMaxBatchSize(int maxBatchSize) {
		this.maxBatchSize = maxBatchSize;
	}


	public boolean isTopActivitiesOnly() {
		return topActivitiesOnly;
	}




	public void setTopActivitiesOnly(boolean topActivitiesOnly) {
		this.topActivitiesOnly = topActivitiesOnly;
	}


	public int getMaxRowsPerCsvSegment() {
		return maxRowsPerCsvSegment;
	}


	public void setMaxRowsPerCsvSegment(int maxRowsPerCVSSegment) {
		this.maxRowsPerCsvSegment = maxRowsPerCVSSegment;
	}




	/**
	 * Pushes every buffer and, when multithreaded, waits for the matching CSV queue before moving
	 * to the next. It is synchronized with the push methods, so a flush from StorageFlushWorker
	 * cannot interleave with a push from the event thread.
	 */
	@Override
	public synchronized void flushData() 
	{
		if(LogMethod.isInfoLoggable())
		{
			LogMethod.info("Flusing internal buffers, activity rec:",actRows.size(),
					" values rec:",stmtVals.size(),
					" stmts recs:",stmts.size());
		}
		storeActivityRecs();
		if(multiThreaded)
		{
			storageWorkers.flushActQueue();
		}
		
		storeActivityValRecs();
		if(multiThreaded)
		{
			storageWorkers.flushActValQueue();
		}

		storeStmtRecs();
		if(multiThreaded)
		{
			storageWorkers.flushStmtQueue();
		}

		storeStmtHashRecs();
		if(multiThreaded)
		{
			storageWorkers.flushStmtHashQueue();
		}
		lastFlushTimeMS = System.currentTimeMillis();
	}


	/**
	 * Turns a condition into a timestamp. "uuid:<text>" finds TIME_CREATED of an activity whose
	 * hashed statement has a line containing the text, and "sql:<url>" reads a query from the URL
	 * and runs it. "ts:<time>", or a bare time, is parsed directly. An empty condition returns
	 * null.
	 */
	public static Timestamp findStmtTimestampFromCondition(DBAccess dba,String cond,SQLName wlTable,SQLName stmtTable) throws SQLException
	{
		Timestamp ts = null;
		String sql = null;
		if(!IsEmptyMethod.isEmpty(cond))
		{
			// The uuid: prefix is matched ignoring case; sql: and ts: are case-sensitive.
			if(cond.toLowerCase().startsWith("uuid:"))
			{				
				String startUUID = cond.substring("uuid:".length());
				sql = "select TIME_CREATED\n"+
						" from "+wlTable+" A,\n"+
						stmtTable+" S\n"+
						" where A.STMT_TXT_DATA_TYPE='H'\n "+
						"and A.STMT_TEXT=S.HASH_KEY\n "+
						"and S.LINE like '%"+startUUID.replace("'", "''")+"%'"
						;
			}
			else if(cond.startsWith("sql:"))
			{				
				cond = cond.substring("sql:".length());
				URL url = ParseURLMethod.parseURL(cond);
				if(url==null)
				{
					throw new SQLException("Unable to parse URL:",cond);
				}
				try {
					sql = ReadStreamToString.readStreamToString(url);
				} catch (IOException e) {
					throw new SQLException(e);
				}
			}
			else 
			{
				if(cond.startsWith("ts:"))
				{
					cond = cond.substring("ts:".length());
				}
				try {
					ts = ParseTimestampMethod.parseToTimestamp(cond);
				} catch (ParseException e) 
				{
					throw new SQLException(e);
				}
			}
			
			if((ts==null)&&(sql!=null))
			{
				ts = dba.queryTimestampObject(sql);
			}
		}
		return ts;
	}
	
	
	/**
	 * Runs one report against the archive named by rootName. INFO, the default, prints counts and
	 * time range, split by interval when truncTimeInterval is given; if the archive table is
	 * missing it lists tables with the archive column set instead. Other types resolve the from
	 * and to conditions, run queryWorkloadStatistics and print the result. WLP_BASIC buckets can
	 * also be stored in ddba under the WL_STATS name. It returns the bucket sequence actually
	 * used, filled in when it was derived.
	 */
	public static double[] getWorkloadStatistics(
			DBAccess dba,
			DBAccess ddba,
			String reportType,
			String fromCond,
			String toCond,
			Double[] bucketSeq,
			String reportName,
			URL outputURL,
			String outputFormat,
			String rootName,
			String dstRootName,
			String truncTimeInterval,
			boolean compress,
			IAppHumanInterface.IProcessUserInterface _ui
			) throws Exception
	{
		PrintStream out = _ui.getUserOutputStream();
		int maxBatch = 100;
		if(IsEmptyMethod.isEmpty(reportType))
		{
			reportType="INFO";
		}
		
		reportType = reportType.toUpperCase();
		
		SQLName dstReportTableName	= SQLName.getRootedDashedName(dstRootName, "WL_STATS");
		SQLName tableName 											= SQLName.getRootedDashedName(rootName,"ARCH");
		SQLName stmtTableName 										= SQLName.getRootedDashedName(rootName,"LCLOB_ARCH");
		if(reportType.equalsIgnoreCase("info"))
		{
			boolean wlTableOK = tableName==null
								?false
								:dba.objectExists(tableName,"table,view");			
			
			if(tableName!=null&&!wlTableOK)
			{
				out.println("Missing workload tavle/view:"+tableName);
				LogMethod.warning("Missing workload tavle/view:",tableName);
			}

			boolean wlStmtTableOK = stmtTableName==null
								?false
								:dba.objectExists(stmtTableName,"table,view");			
			
			if(tableName!=null&&!wlStmtTableOK)
			{
				out.println("Missing workload tavle/view:"+stmtTableName);
				LogMethod.warning("Missing workload table/view:",stmtTableName);
			}

			
			if((tableName!=null)&&(wlTableOK))
			{
				out.println("General workload archive statistics!");
				if(truncTimeInterval!=null)
				{
					// day, hour and minute map to DDD, HH and MI; any other text is used as the
					// truncation format itself, with single quotes doubled.
					String tt = null;
					if(truncTimeInterval.equalsIgnoreCase("day"))
					{
						tt="DDD";
					}
					else
						if(truncTimeInterval.equalsIgnoreCase("hour"))
					{
						tt="HH";									
					}
					else if(truncTimeInterval.equalsIgnoreCase("minute"))
					{
						tt="MI";									
					}
					else
					{
						tt=truncTimeInterval.replace("'", "''");
					}
					
					DBAccess.executeSQLToFormatedTextUI(dba
							, 
							"--STMTUUID:af2bc09b-7395-4a37-af48-dac25e9e0df0\n"
							+ "select min(trunc(time_created,'"+tt+"')) fromTime,"
								+ "max(trunc(time_created,'"+tt+"')) toTime,"
								+ "count(1) eventCount from "+tableName+"\n"
								+" where time_created is not null "
								+"\n group by trunc(time_created,'"+tt+"') \n"
								+" order by 1 for read only with ur"
							, null, 1, 0
							, "txt", null, false, _ui);
					out.println("By statement type!");
					DBAccess.executeSQLToFormatedTextUI(dba
							, 
							"--STMTUUID:4c9b1ee5-5eef-4da9-ab79-8ca0ff8dc49b\n"
							+ "select trunc(time_created,'"+tt+"') tinterval,"
								+ "ACTIVITY_TYPE,"
								+ "count(1) activityCount from "+tableName+""
								+ " where ACTIVITY_TYPE is not null \n"
								+" group by trunc(time_created,'"+tt+"'),"
								+"ACTIVITY_TYPE \n"
								+" order by 1,2 for read only with ur"
							, null, 1, 0
							, "txt", null, false, _ui);
				}
				else
				{
					
					DBAccess.executeSQLToFormatedTextUI(dba, 
							"--STMTUUID:d6c5176f-1c25-49e1-8570-0bffa2aa85aa\n"
							+ "select min(time_created) fromTime,max(time_created) toTime,count(1) eventCount from "+tableName+" for read only with ur"
							, null, 1, 0
							, "txt", null, false, _ui);
					out.println("By statement type!");
					DBAccess.executeSQLToFormatedTextUI(dba
							, 
							"--STMTUUID:d774a0c0-b29a-47d6-85b2-16df79219e75\n"
							+ "select ACTIVITY_TYPE,count(1) activityCount from "
							+ tableName+" where ACTIVITY_TYPE is not null\n"
							+ " group by ACTIVITY_TYPE "
							+ "for read only with ur"
							, null, 1, 0
							, "txt", null, false, _ui);
				}
				return null;
			}
			else
			{
				out.println("Looking for all tables matching required structure for workload archive!");
				List<SQLName> names = 
						dba.searchDB2TablesByStructure(true,true,
								"APPL_ID",
								"UOW_ID",
								"ACTIVITY_ID",
								"PARENT_ACTIVITY_ID",
								"TIME_CREATED",
								"TIME_COMPLETED",
								"SESSION_AUTH_ID",
								"CODEPAGE_ID",
								"ACTIVITY_TYPE",
								"ACT_EXEC_TIME",
								"PREP_TIME",
								"TOTAL_CPU_TIME",
								"TOTAL_ACT_TIME",
								"TOTAL_ACT_WAIT_TIME",
								"STMT_EXEC_TIME",
								"WLM_QUEUE_TIME_TOTAL",
								"SQLSTATE",
								"SQLCODE",
								"SQLWARN",
								"SQLERRP",
								"SQLERRMC",
								"STMT_TYPE",
								"STMT_ISOLATION",
								"STMT_TXT_DATA_TYPE",
								"STMT_TEXT"
								);
				if(names.size()!=0)
				{
					List<String> rootNames = new ArrayList<String>();
					for (SQLName n : names) 
					{
						n.normalize();
						String s = n.getFQN();
						// A table named X_ARCH is reported as the archive root X; when no name
						// ends that way, every table with the column set is listed.
						if(s.endsWith("_ARCH"))
						{
							rootNames.add(s.substring(0,s.length()-"_ARCH".length()));
						}
					}
					if(rootNames.size()>0)
					{
						out.println("Workload archive root names:");
						for (String n : rootNames) 
						{
							out.println(n);
						}
						return null;
					}
					out.println("Tables with minimal workload collumn set:");
					for (SQLName n : names) 
					{
						out.println(n);
					}
					return null;
				}
				else
				{
					out.println("No relations found with workload archive structure!");
					return null;
				}
			}
		}
		
		
		double[] bksq = null;
		
		// Without a bucket sequence, 15 zeros are passed: room for five start, end and step
		// triples. The leading zero makes queryWorkloadBasicStatistics derive the scale and write
		// it back here.
		if(!IsEmptyMethod.isEmpty(bucketSeq))
		{
			bksq = new double[bucketSeq.length];
			for (int i = 0; i < bksq.length; i++) 
			{
				bksq[i] = bucketSeq[i];
			}
		}
		else
		{
			bksq = new double[15];
		}
		Timestamp startTs = findStmtTimestampFromCondition(dba, fromCond, tableName, stmtTableName);
		Timestamp endTs = findStmtTimestampFromCondition(dba, toCond, tableName, stmtTableName);


		// A condition that was given but matched nothing is an error rather than an open range.
		if((fromCond!=null)&&(startTs==null))
		{
			throw new SQLException("No workload begin timestamp detected by:"+fromCond);
		}
		if((toCond!=null)&&(endTs==null))
		{
			throw new SQLException("No workload end timestamp detected by:"+toCond);
		}
		
		List<Object[]> rs = queryWorkloadStatistics(dba, reportType, 
				startTs, endTs, bksq, tableName);	
		if(rs==null)
		{
			LogMethod.warning("UI:No results found!");
			return bksq;
		}
		
		// The stored rows begin with a names row and a types row; result rows from index 2 on are
		// copied with the report name as stats_key.
		if(reportType.equalsIgnoreCase("wlp_basic") && ddba!=null)
		{
			List<Object[]> rsd = new ArrayList<Object[]>();
			rsd.add(new String[] {"stats_key","bucket_idx","bucket_name","dim_value"});
			rsd.add(new String[] {"varchar(65)","integer","varchar(128)","double"});
			
			for (int i = 2; i < rs.size(); i++) 
			{
				Object[] row = rs.get(i);
				rsd.add(new Object[] {reportName,row[1],row[2],row[3]});
			}
			if(rsd.size()>2)
			{				
				DBAccess.insertRows(ddba, dstReportTableName, rsd, 
						true, true, false, true, maxBatch, 0, 1);
			}
		}
		
		// A given output URL replaces the user stream, and the connection is closed after writing.
		URLConnection con = null;
		if(outputURL!=null)
		{			
			con = outputURL.openConnection();
			out = new PrintStream(con.getOutputStream());
		}
		InMemoryTable.writeResultSet(
				rs, true, true, 
				outputFormat, false,false, true, 40, 100,"   ",out);
		out.flush();
		CloseMethod.closeObject(con);

		return bksq;
	}

	/**
	 * WLP_BASIC, the default, gives time buckets and WLP_STMTS gives totals per user and statement
	 * outcome. Any other type returns null, which getWorkloadStatistics reports as no results.
	 */
	public static List<Object[]> queryWorkloadStatistics(DBAccess dba,String reportType,
			Timestamp startTs,Timestamp endTs,double[] bucketSeq,SQLName tableName) throws SQLException
	{
		if(IsEmptyMethod.isEmpty(reportType))
		{
			reportType="WLP_BASIC";
		}
			
		if(reportType.equalsIgnoreCase("WLP_BASIC"))
		{
			return queryWorkloadBasicStatistics(dba, startTs, endTs, bucketSeq, tableName);
		}
		else
			if(reportType.equalsIgnoreCase("WLP_STMTS"))
		{
			return queryWorkloadByStmtType(dba, startTs, endTs, tableName);
		}
		return null;
	}
	
	/**
	 * Groups by user, activity type, SQLCODE and SQLSTATE with the count and min, avg, max and sum
	 * of STMT_EXEC_TIME; only rows with a non-null SESSION_AUTH_ID are counted.
	 */
	public static List<Object[]> queryWorkloadByStmtType(DBAccess dba,
			Timestamp startTs,Timestamp endTs,SQLName inputTableName) throws SQLException
	{
		StringBuilder sql = new StringBuilder();
		String whereCaluse = buildWhereCaluse(dba, startTs, endTs, "SESSION_AUTH_ID");
		sql.append("--STMTUUID:fa7074c9-dfc6-4863-9a60-73dedd338778\n");
		sql.append("select session_auth_id,activity_type,sqlcode,sqlstate,\n"+
					"       count(1) cnt,\n"+
					"       min(stmt_exec_time) min_time,\n"+
					"       avg(stmt_exec_time) avg_time,\n"+
					"       max(stmt_exec_time) max_time,\n"+
					"       sum(stmt_exec_time) total_time\n"+
					"from "+inputTableName+"\n"+
					(whereCaluse==null?"":whereCaluse)+								
					" group by session_auth_id,activity_type,sqlcode,sqlstate\n"+
					" order by session_auth_id,activity_type,sqlcode,sqlstate");
		return dba.queryObjectRowsFull(sql.toString(), true, true);	
	}

	/**
	 * Builds an optional WHERE clause. With both times and one not-null column the result is "
	 * where  TIME_CREATED >= '<start>' and TIME_COMPLETED <= '<end>' and (SESSION_AUTH_ID is not
	 * null) \n". With nothing given it returns null, which callers replace with an empty string.
	 */
	public static String buildWhereCaluse(DBAccess dba, Timestamp startTs,
			Timestamp endTs,String ...notNulls) {
		String whereCaluse = null;
		if((startTs!=null)||(endTs!=null))
		{
			whereCaluse = " where ";
			if(startTs!=null)
			{
				whereCaluse+=" TIME_CREATED >= '"+dba.getDefaultDatabaseTimestampFormat().format(startTs)+"'";
			}
			if(endTs!=null)
			{
				if(startTs!=null)
				{
					whereCaluse+=" and ";
				}
				whereCaluse+="TIME_COMPLETED <= '"+dba.getDefaultDatabaseTimestampFormat().format(endTs)+"'";				
			}
		}
		
		if(notNulls.length>0)
		{
			if(whereCaluse==null)
			{
				whereCaluse = " where ";
			}
			else
			{
				whereCaluse+=" and ";
			}
				
			for (int i = 0; i < notNulls.length; i++)
			{
				if(i>0)
				{
					whereCaluse+=" and ";
				}
				whereCaluse+="("+notNulls[i]+" is not null) \n";				
			}
			return whereCaluse;
		}
		return whereCaluse;
	}


	/**
	 * The bucket sequence is read as start, end and step triples passed to generateSQLBucketQuery
	 * over TOTAL_ACT_TIME; {0.5,5,0.5,10,100,10} gives two groups, and a length not divisible by 3
	 * drops the tail. A null array, or one whose first value is 0 or less, switches to scales
	 * chosen from the largest TOTAL_ACT_TIME in range.
	 */
	public static List<Object[]> queryWorkloadBasicStatistics(DBAccess dba, Timestamp startTs,
			Timestamp endTs, double[] bucketSeq,SQLName inputTableName) throws SQLException
	{
		String buketColName="TOTAL_ACT_TIME";
		String colLabel=null;
		String cntLabel=null;
		String lbLabel=null;
		String hbLabel=null;
		boolean computePercents=false;
		String outputFormat=null;
		String isolationLevel=null;
		
		String whereCaluse = buildWhereCaluse(dba, startTs, endTs);
		
		List<Object[]> rs = new ArrayList<Object[]>();
		Double[] startValue;
		Double[] endValue;
		Double[] step;
		
		if((bucketSeq!=null)&&!(bucketSeq[0]<=0))
		{
			startValue = new Double[bucketSeq.length/3];
			endValue = new Double[bucketSeq.length/3];
			step = new Double[bucketSeq.length/3];
			for (int i = 0; i < startValue.length; i++) 
			{
				startValue[i] = bucketSeq[i*3];
				endValue[i] = bucketSeq[i*3+1];
				step[i] =bucketSeq[i*3+2];
			}
		}
		else
		{
			//Find the maximal time value and compute
			//the scales of bucket sequences
			double maxTime = dba.queryDoubleObject("select max("+buketColName+") from "+inputTableName+
					(whereCaluse!=null?whereCaluse:""));
			
			// For example, a maximum of 45000 falls in the middle case: 10 to 90 by 10, 100 to 900
			// by 100, 1000 to 9000 by 1000, and 10000 to 60000 by 5000.
			if(maxTime<10000)
			{
				startValue= new Double[]{10.0,100.0,1000.0};
				endValue = new Double[]{90.0,900.0,10000.0};
				step = new Double[]{10.0,100.0,1000.0};
			}
			else if(maxTime <=60000.0)
			{
				startValue= new Double[]{10.0,100.0,1000.0,10000.0};
				endValue = new Double[]{90.0,900.0,9000.0,60000.0};
				step = new Double[]{10.0,100.0,1000.0,5000.0};

			}
			else
			{
				startValue= new Double[]{10.0,100.0,1000.0,10000.0,60000.0};
				endValue = new Double[]{90.0,900.0,9000.0,55000.0,1800000.0};
				step = new Double[]{10.0,100.0,1000.0,5000.0,300000.0};
			}
			// The chosen scale is written back triple by triple, as far as the caller's array
			// reaches, so the caller can see the buckets used.
			if(bucketSeq!=null)
			{
				for (int i = 0; (i < step.length)&&(i*3<bucketSeq.length); i++) 
				{
					bucketSeq[i*3] = startValue[i];
					if(i*3+1>=bucketSeq.length)
						break;
					bucketSeq[i*3+1] = endValue[i];
					if(i*3+2>=bucketSeq.length)
						break;
					bucketSeq[i*3+2] = step[i];
				}
			}
		}
		
		GenerateSQLBucketQueryMethod.generateSQLBucketQuery(dba, inputTableName, buketColName, 0, startValue, endValue, step, colLabel, cntLabel, lbLabel, hbLabel, true, true, true, computePercents, outputFormat, isolationLevel, true, whereCaluse, rs,null);
		
		return rs;
	}


	
	/**
	 * Searches the statement line table and prints matching statements line by line, or, for
	 * last:, lists recent activities. The query forms are: re:<pattern> as a regexp_like,
	 * key:<digest> for one statement, last:<n>[min|hours|days], time:, which adds no filter, and
	 * plain text as a LIKE substring. A leading file:<path> replaces the query with the file's
	 * content before the forms are checked.
	 */
	public static void searchWLSQLStmt(DBAccess dba,String query,
		SQLName rootName,
		String stmtDelim,
		boolean vertical,			
		IAppHumanInterface.IProcessUserInterface _ui) throws Exception
	{
		SQLName statsTable = SQLName.getRootedName(rootName,"_ARCH");
		SQLName stmtTable = SQLName.getRootedName(rootName,"_LCLOB_ARCH");
		String sql = 
				"select hash_key,line_nrz,line from "+stmtTable+" where "; 

		if(query.startsWith("file:"))
		{
			query = ReadFileMethod.readFile(new File(query.substring("file:".length())));
		}

		if(query.startsWith("re:"))
		{
			Pattern p = RegExpFromString.regExpFromString(query); 
			// Pattern flags become regexp_like options: i for case-insensitive or c otherwise,
			// plus n for DOTALL and m for MULTILINE.
			sql+="regexp_like(line,'"+p.pattern().replace("'", "''")+
					"','"+((p.flags()&Pattern.CASE_INSENSITIVE)!=0?"i":"c")+
					((p.flags()&Pattern.DOTALL)!=0?"n":"")+
					((p.flags()&Pattern.MULTILINE)!=0?"m":"")+
					"')";
		}
		else if(query.startsWith("key:"))
		{
			sql+=" hash_key='"+query.substring("key:".length()).replace("'", "''")+"' ";
		}
		else if(query.startsWith("last:"))
		{
			String timeUnit=null;
			// "30min" lists activities created in the last 30 MINUTES; a bare "5" lists the latest
			// 5 activities in time order; an empty value means 10.
			query = query.substring("last:".length()).trim();
			if(IsEmptyMethod.isEmpty(query))
			{
				query="10";
			}
			else			
				if(query.endsWith("min"))
			{
				timeUnit="MINUTES";
				query=query.replace("min", "");
			}
			else
			{
				if(query.endsWith("hours"))
				{
					timeUnit="HOURS";
					query=query.replace("hours", "");
				}
				else if(query.endsWith("days"))
				{
					timeUnit="DAYS";
					query=query.replace("days", "");
				}
			}
			if(timeUnit!=null)
			{
				sql = 
						"SELECT TIME_CREATED,TIME_COMPLETED,"
						+ "SESSION_AUTH_ID AUTH_ID,ACTIVITY_TYPE,"
						+ "decode(STMT_TYPE,1,'static',2,'dynamic',3,'monitor','unknown') STMT_TYPE,"
						+ "STMT_TEXT as STMT_HASH FROM "
						+ statsTable+" WHERE TIME_CREATED > (now() - "+new BigDecimal(query.trim()).toPlainString()+" "+timeUnit+") ORDER BY TIME_CREATED "+
						(dba.isDB2()?" FOR READ ONLY WITH UR":"");				
			}
			else
			{
				sql = 
						"SELECT * FROM (SELECT TIME_CREATED,TIME_COMPLETED,"
						+ "SESSION_AUTH_ID AUTH_ID,ACTIVITY_TYPE,"
						+ "decode(STMT_TYPE,1,'static',2,'dynamic',3,'monitor','unknown') STMT_TYPE,"
						+ "STMT_TEXT as STMT_HASH FROM "
						+ statsTable+
						" ORDER BY TIME_CREATED DESC FETCH FIRST "+Long.parseLong(query.trim())+" ROWS ONLY"
								+ ") ORDER BY TIME_CREATED"
						+ (dba.isDB2()?" FOR READ ONLY WITH UR":"");
			}
			DBAccess.executeSQLToFormatedTextUI(dba, sql, null, 1, 0
					, "txt", null, vertical, _ui);
			return;		
		}
		else if(!query.startsWith("time:"))
		{
			sql+=" line like '%"+query.replace("'", "''")+"%' ";
		}
		
		
		sql+=" order by 1,2 for read only";
		
		boolean first = true;
		List<Object[]> rs = dba.queryObjectRows(sql);
		if(!IsEmptyMethod.isEmpty(rs))
		{
			PrintStream out = _ui.getUserOutputStream();
			for(Object[] row:rs)
			{
				int ln = ((Integer)row[1]);				
				if(ln==0)
				{
					if(first)
					{
						first = false;
					}
					else
					{
						out.println(stmtDelim);
					}
				}

				if(ln == 0)
				{
					out.print("-- sha256sum(hex):");
					out.println(row[0]);
				}
				out.println(row[2]);
			}
		}
		else
		{
			LogMethod.warning("No records found in table:",stmtTable);
		}
		
	}
	
	/**
	 * Returns the latest creation time, not before startTs, of an activity whose statement
	 * contains uid, either inline (type T) or in one of its hashed lines joined by digest.
	 */
	public static Timestamp findStmtCreatedTimestampFromUniqueString(DBAccess dba,String uid,Timestamp startTs,SQLName rootName) throws SQLException
	{
		SQLName actTn = SQLName.getRootedName(rootName, "ARCH");
		SQLName lineTn = SQLName.getRootedName(rootName, "LCLOB_ARCH");
		String checkValue = new StringBuilder().append('%').append(uid).append('%').toString();
		Timestamp ts = 
				dba
				.queryTimestampObject("select max(TIME_CREATED) from (\n"
						+ "\tselect TIME_CREATED \n"
						+ "\t  from "+actTn+" A\n"
						+ "\t where STMT_TXT_DATA_TYPE='T'\n"
						+ "\t   and STMT_TEXT like ?\n"
						+ "\tunion\n"
						+ "\tselect TIME_CREATED \n"
						+ "\t  from "+actTn+" A, \n"
						+ "\t       "+lineTn+" C\n"
						+ "\twhere STMT_TXT_DATA_TYPE<>'T' \n"
						+ "\t  and A.STMT_TEXT=C.HASH_KEY \n"
						+ "\t  and C.LINE like ?\n"
						+ ") where TIME_CREATED>=?"
						,checkValue
						,checkValue
						,startTs);
		return ts;
	}
	

	
	/**
	 * Checks that the workload capture works: a statement containing a random UUID
	 * is executed on the source database and the captured statement table on the
	 * destination database is polled until that UUID shows up.
	 * @return the UUID and the creation timestamp of the captured statement
	 */
	public static Object[] checkWLPCaptureConfigurationMethod(DBAccess srcDba,DBAccess dstDba,
			String evmonAct,int maxRetries,int retryIntervalSec,
			String rootNameAct,String checkQuery,boolean skipCheck,IAppHumanInterface.IProcessUserInterface _ui) throws SQLException
	{
		Object[] ret = new Object[2];
		SQLName arn = SQLName.getRootedDashedName(rootNameAct);
		SQLName tn = SQLName.getRootedDashedName(rootNameAct,"LCLOB_ARCH");
		// Builds a union view across every table whose name starts with the archive root, so the
		// check query sees all segment tables.
		dstDba.createUnionViewForTableSet(
					Pattern.compile("^"+arn.getFQN().replaceAll("\\.", "\\\\.")+".*$"));
		
		if(checkQuery==null)
		{
			checkQuery = new StringBuilder("select count(1) from ")				
				.append(tn)
				.append(" where line like ?")
				.toString();
		}
		
		// The newest segment file and its size are recorded first, so a file written after the
		// test statement can be noticed.
		long segIndex = 0;
		long fileSize=0;
		File dest = null;
		File seg = null;
		DB2EventMonitorModel m = null;
		dstDba.createTemp32ObjectsIfNotExists();

		
		//First attempt to find the event monitor
		if(evmonAct!=null)
		{
			m = DB2EventMonitorMethods.getEventmonitor(srcDba, evmonAct);
			if(m==null)
			{
				LogMethod.warning("UI:No event monitor found:",evmonAct);
			}
			else
			{
				if(!m.isActive())
				{
					throw new SQLException("The event monitor "+evmonAct+" is not activated!");
				}
				if(!m.getDestinationType().equals(DB2EventMonitorModel.DB2_EVMON_DESTINATION.FILE))
				{
					LogMethod.warning("UI:The event monitor ",evmonAct," must have the destination in files!");
				}
				dest = m.getDestination();
				if(dest.exists())
				{
					List<File> fl = DB2EvmonStreamParser.getSegmentFiles(dest,null);
					if(!IsEmptyMethod.isEmpty(fl))
					{
						seg = fl.get(fl.size()-1);
						segIndex = DB2EvmonStreamParser.getDB2EventMonitorfileIndex(seg);
						fileSize = seg.length();
					}
				}
			}
		}
		
		// The start time limits the timestamp search to rows created during this check.
		Timestamp startTs = srcDba.getCurrentDBTime();
		String uuid = GenerateRandomUUIDMethod.generateRandomUUIDToDB(srcDba);
		ret[0] = uuid;
		
		try
		{
			// A flush failure is only logged; the check goes on.
			srcDba.flushDB2Eventmonitor(evmonAct,true);
		}
		catch(SQLException x)
		{
			LogMethod.warning("Unable to flush the event monitor:",evmonAct," Error:",x.getMessage());
		}
		
		String checkValue = new StringBuilder().append('%').append(uuid).append('%').toString();
		LogMethod.warning("UI:SQL Query including the random value UUID:",uuid,System.lineSeparator(),
					"was executed to DB alias:",srcDba.getDatabase()," Wating for ",retryIntervalSec," sec");
		// With skipCheck the method returns after running the statement, and ret[1] stays unset.
		if(!skipCheck)
		{
			SleepMethod.sleep(retryIntervalSec*1000);
			LogMethod.warning("UI:Searching for captured data using ",System.lineSeparator(),
					" Activity query:",checkQuery,System.lineSeparator(),
						" parameter:",checkValue);

			boolean fileChange=false;
			int cnt = 0;
			int retries = 0;
			// Polls until the check query finds the UUID or the retries pass maxRetries, sleeping
			// retryIntervalSec between tries; a detected segment file change is only logged.
			do
			{
				//First check for event monitor file change
				//a file change mean the data was flushed, thus was captured
				if(!fileChange)
				{
					// A file change counts only when the old segment has stopped growing and the
					// next-numbered file exists.
					if((seg!=null)&&(fileSize==seg.length()))
					{
						File ne = DB2EvmonStreamParser.getDB2EventMonitorFile(dest, segIndex+1);
						if(ne.exists())
						{
							seg = ne;
							fileChange = true;
						}
					}
				}
				if(fileChange)
				{
					LogMethod.warning("UI:Event monitor for activities file change detected!");
				}
				if(cnt<=0)
				{
					cnt = dstDba.queryIntObject(checkQuery
												,checkValue);
					if(cnt>0)
					{
						//Find the statement creation timestamp
						ret[1] = findStmtCreatedTimestampFromUniqueString(dstDba, uuid, startTs, arn);
						LogMethod.warning("UI:Detected UUID count:",cnt," Tstmp:",ret[1]);
					}						
				}
				if(cnt==0)
				{
					if(cnt>0)
					{
						//Possible DB2 Cache related behavior
						srcDba.refreshDatabaseConnection();
					}
					if(retries>maxRetries)
					{
						String msg = new StringBuilder()
						.append("No SQL containing UUID")
						.append(uuid)
						.append(" found after rety count:")
						.append(retries).toString();
						LogMethod.warning("UI:",msg);
						throw new SQLException(msg);
					}
					LogMethod.warning(new StringBuilder()
							.append("UI:No ")
							.append(cnt==0?"UUID,":"")
							.append(" found, retry count:")
							.toString(),retries,System.lineSeparator(),
							" Waiting ",retryIntervalSec," sec for next query, max retries:",
							maxRetries);
					retries++;
					SleepMethod.sleep(retryIntervalSec*1000);
				}
			}
			while(cnt == 0);
		}

		LogMethod.warning("UI:Capture succesful!");
		return ret; 
	}

	public SQLTable getWlStmtTable() {
		return wlStmtTable;
	}




	public void setWlStmtTable(SQLTable wlStmtTable) {
		this.wlStmtTable = wlStmtTable;
	}




	public SQLTable getWlActTable() {
		return wlActTable;
	}




	public SQLTable getWlActValuesTable() {
		return wlActValuesTable;
	}




	public SQLTable getWlStmtHashesTable() {
		return wlStmtHashesTable;
	}




	public long getMinFlushIntervalMS() {
		return minFlushIntervalMS;
	}




	public void setMinFlushIntervalMS(long minFlushIntervalMS) {
		this.minFlushIntervalMS = minFlushIntervalMS;
	}




	public boolean isMultiThreaded() {
		return multiThreaded;
	}




	public void setMultiThreaded(boolean multiThreaded) {
		this.multiThreaded = multiThreaded;
	}




	public int getMaxThreads() {
		return maxThreads;
	}




	public void setMaxThreads(int maxThreads) {
		this.maxThreads = maxThreads;
	}




	public int getMaxQueueSize() {
		return maxQueueSize;
	}




	public void setMaxQueueSize(int maxQueueSize) {
		this.maxQueueSize = maxQueueSize;
	}





	public boolean isCompressOutput() {
		return compressOutput;
	}




	public void setCompressOutput(boolean compressOutput) {
		this.compressOutput = compressOutput;
	}




	public int getMaxBlockSize() {
		return maxBlockSize;
	}




	public void setMaxBlockSize(int maxBlockSize) {
		this.maxBlockSize = maxBlockSize;
	}




	public int getMaxTranSize() {
		return maxTranSize;
	}




	public void setMaxTranSize(int maxTranSize) {
		this.maxTranSize = maxTranSize;
	}




	public boolean isUseDB2Load() {
		return useDB2Load;
	}




	public void setUseDB2Load(boolean useDB2Load) {
		this.useDB2Load = useDB2Load;
	}

	/**
	 * Derives the CSV name suffix from the segment file name with .evt removed, so seg7.evt gives
	 * _seg7. It reopens the CSV writers only when the suffix changes, which closes the previous
	 * segment's files and, in DB2 load mode, loads them. Until the first call no workload CSV is
	 * written.
	 */
	@Override
	public void setProcessedSegment(File processedSegment) throws ISerializable.InitException {
		
		String nm = "_"+processedSegment.getName().replaceAll("\\.evt","");
		if((csvNameAppend==null)||!csvNameAppend.equals(nm))
		{
			csvNameAppend=nm;
			setupCSVOutput();
		}
		super.setProcessedSegment(processedSegment);
	}




	public int getMaxLoadWorkerCount() {
		return maxLoadWorkerCount;
	}




	public void setMaxLoadWorkerCount(int maxLoadWorkerCount) {
		this.maxLoadWorkerCount = maxLoadWorkerCount;
	}




	@Override
	public void updateStats(String rootName, Map<String, Object> info) {
		
	}




	public boolean isIgnoreInitialLoadCsvFiles() {
		return ignoreInitialLoadCsvFiles;
	}




	public void setIgnoreInitialLoadCsvFiles(boolean ignoreInitialLoadCsvFiles) {
		this.ignoreInitialLoadCsvFiles = ignoreInitialLoadCsvFiles;
	}




	public File[] getInitialLoadCSVFiles() {
		return initialLoadCSVFiles;
	}


	/**
	 * Runs the workload capture configuration check:
	 * connects to the source and the workload database and checks that
	 * a statement executed on the source is captured on the workload database.
	 */
	@UIAttr(UUID = "7a8b1370-c0d2-4579-aef4-a0802de994ed"
			,paramNames = "wldAlias,srcAlias,evmonAct,maxRetries,retryIntervalSec,rootNameAct,checkQuery,skipCheck,simulate,_ui",
			name = "db2_wlp_check_capture"
			)
	public static void checkWLPCaptureConfiguration(String wldAlias,String srcAlias,
				String evmonAct,int maxRetries,int retryIntervalSec,
				String rootNameAct, String checkQuery,boolean skipCheck,
				boolean simulate,IAppHumanInterface.IProcessUserInterface _ui) throws SQLException
	{
		// simulate makes both connections read-only with statement tracing, and both are closed
		// whatever the outcome.
		DBAccess srcDba = new DBAccess(srcAlias);
		DBAccess dstDba = new DBAccess(wldAlias);
		srcDba.setReadOnly(simulate);
		srcDba.setTraceSQLStatements(simulate);
		srcDba.setUiSession(_ui);
		
		dstDba.setReadOnly(simulate);
		dstDba.setTraceSQLStatements(simulate);
		dstDba.setUiSession(_ui);
		try
		{
			srcDba.connect();
			dstDba.connect();
			checkWLPCaptureConfigurationMethod(srcDba,dstDba, 
					evmonAct, maxRetries, retryIntervalSec, rootNameAct, checkQuery, skipCheck, _ui);
		}
		finally
		{
			CloseDBAccessMethod.close(srcDba);
			CloseDBAccessMethod.close(dstDba);
		}
		
	}

	@UIAttr(UUID = "cec0c4ed-7be6-4fb6-854d-fe807e95e331"
			,paramNames = "wldbAlias,reportType,sessionMapRootName,srcWlStartKey,srcWlEndKey,reportDestLocation,srcRootName,dstRootName,_ui",
			name = "db_wlp_stats_cmp"
			)	
	public static void compareWorkloadStatisctics(String wldbAlias, String reportType,
			String sessionMapRootName, String srcWlStartKey,
			String srcWlEndKey, String reportDestLocation, String srcRootName, String dstRootName,
			IAppHumanInterface.IProcessUserInterface _ui) throws SQLException
	{
		throw new SQLException("Not implemented!");
	}
	@UIAttr(UUID = "7fcbe00e-91dd-4025-8860-1f6df6f34a6a"
			,paramNames = "query,alias,rootName,stmtDelim,vertical,_ui",
			name = "db_wlp_get_sql"
			)	
	public static void searchWLSQLStmtCmd(String query,String alias, String rootName,String stmtDelim,boolean vertical,			
			IAppHumanInterface.IProcessUserInterface _ui) throws Exception
	{
		// Opens a connection for the search and closes it whatever the outcome.
		DBAccess dba = new DBAccess(alias);
		SQLName nm = new SQLName(rootName);
		try
		{
			searchWLSQLStmt(dba, query, nm, stmtDelim, vertical, _ui);
		}
		finally
		{
			CloseDBAccessMethod.close(dba);
		}
	}


	@UIAttr(UUID = "bdff132c-a1c1-42b8-83dd-b90f20c455a7"
			,paramNames = "alias,query,rootName,dest,overwrite,ignoreErrors,_ui",
			name = "db_wlp_export"
			)	
	public static void exportWorkload(String alias,String query,String rootName,
			File dest,boolean overwrite,boolean ignoreErrors,
			IAppHumanInterface.IProcessUserInterface _ui) throws SQLException, IOException, ISerializable.InitException
	{
		// Only the wl_session_by_key:<appl_id> form builds queries; for any other form
		// buildExportQueries returns null.
		DBAccess dba = new DBAccess(alias);
		NamedSQLParametricStmt[] stmts = buildExportQueries(dba, query, new SQLName(rootName));
		try
		{
			ExportTableToCSVMethod.exportTargetsToCSV(dba, dest, overwrite, ignoreErrors, stmts);
		}
		finally
		{
			CloseDBAccessMethod.close(dba);
		}
	}

	@UIAttr(UUID = "ce3820d2-4757-4125-af79-d67dffdd5245"
			,paramNames = "src,dstAlias,rootName,_ui",
			name = "db_wlp_import"
			)	
	public static void importWorkload(String src,String dstAlias,String rootName
			,IAppHumanInterface.IProcessUserInterface _ui) throws Exception
	{
		// Loads one CSV per archive kind from a folder into tables and then adds the key indexes.
		// With a root name the tables are root_ARCH, root_LCLOB_ARCH and root_VALUES_ARCH; without
		// one the loader chooses the name and returns it as table_name.
		DBAccess dba = new DBAccess(dstAlias);
		File srcFolder = new File(src);
		File actCsv=null;
		File valCsv=null;
		File stmtCsv=null;
		try
		{
			if(!srcFolder.isDirectory())
			{
				throw new IOException("The workload source is required to be a folder!");
			}
			String rexp = "re:^.*(_LCLOB|_VALUES)?_ARCH\\.h..\\.csv$";
			List<File> fl = FindFileMethod.findFile(srcFolder,rexp , 100);
			if(IsEmptyMethod.isEmpty(fl))
			{
				throw new IOException("Unable to find any files matching RegExp "+rexp);
			}
			// Names are checked from most to least specific, because "_ARCH." is contained in the
			// other two suffixes; only the first file of each kind is used.
			for(File f:fl)
			{
				String name = f.getName();
				if(name.indexOf("_LCLOB_ARCH.")>0)
				{
					if(stmtCsv==null)
					{
						stmtCsv = f;
						LogMethod.info("Detected Stmt input file:",f);
					}
				}
				else if(name.indexOf("_VALUES_ARCH.")>0)
				{
					if(valCsv==null)
					{
						valCsv = f;
						LogMethod.info("Detected activity values input file:",f);
					}						
				}
				else if(name.indexOf("_ARCH.")>0)
				{
					if(actCsv==null)
					{
						actCsv = f;
						LogMethod.info("Detected activities input file:",f);
					}						
				}
				else
				{
					LogMethod.info("Discaring unknown file content type from name:",f);
				}
			}
			if((actCsv==null)&&(valCsv==null)&&(stmtCsv==null))
			{
				throw new IOException("No RLT workload input files found in folder:"+srcFolder);
			}
			SQLName rName = !IsEmptyMethod.isEmpty(rootName)?
					SQLName.valueOf(rootName)
					:null;
			
			if(actCsv!=null)
			{
				SQLName tn = 
						(!IsEmptyMethod.isEmpty(rootName))
						?SQLName.getRootedName(rName,"_ARCH")
						:null;
				Map<String, Object> rs  = LoadCsvToDBSimpleMethod.
						loadCsvToDB(actCsv.getAbsolutePath(), dba,tn, 
								-1, -1, -1, -1, -1, -1, null, null, null, null, "UTF-8", null, _ui);
				if(tn==null)
				{
					tn = (SQLName) rs.get("table_name");
				}
				
				// The unique indexes mirror the primary keys of the capture tables.
				dba.execSQL("CREATE UNIQUE INDEX "+tn.getName()+"_UNKEY ON "+tn+" (APPL_ID,UOW_ID,ACTIVITY_ID)");
				dba.commit();
				dba.execSQL("CREATE INDEX "+tn.getName()+"_TIME_CREATED ON "+tn+" (TIME_CREATED)");
				dba.commit();
			}

			if(stmtCsv!=null)
			{
				SQLName tn = 
						(!IsEmptyMethod.isEmpty(rootName))
						?SQLName.getRootedName(rName,"_LCLOB_ARCH")
						:null;
				Map<String, Object> rs = LoadCsvToDBSimpleMethod.loadCsvToDB(
						stmtCsv.getAbsolutePath(), dba,
						tn, -1, -1, -1, -1, -1, -1,
						null, null, null, null,
						"UTF-8", null, _ui);
				if(tn==null)
				{
					tn = (SQLName) rs.get("table_name");
				}
				dba.execSQL("CREATE UNIQUE INDEX "+tn.getName()+"_UNKEY ON "+tn+" (HASH_KEY,LINE_NRZ)");
				dba.commit();					

			}
			if(valCsv!=null)
			{
				SQLName tn = 
						(!IsEmptyMethod.isEmpty(rootName))
						?SQLName.getRootedName(rName,"_VALUES_ARCH")
						:null;
				Map<String, Object> rs = LoadCsvToDBSimpleMethod.
						loadCsvToDB(valCsv.getAbsolutePath(), 
								dba,tn, 
								-1, -1, -1, -1, -1, -1,
								null, null, null, null, 
								"UTF-8", null, _ui);
				if(tn==null)
				{
					tn = (SQLName) rs.get("table_name");
				}
				dba.execSQL("CREATE UNIQUE INDEX "+tn.getName()+"_UNKEY ON "+tn+" (APPL_ID,UOW_ID,ACTIVITY_ID,STMT_VALUE_INDEX)");
				dba.commit();					
			}
		}
		finally
		{
			CloseDBAccessMethod.close(dba);
		}
	}



	/**
	 * For wl_session_by_key:<appl_id>, builds three parameterized queries for one application: its
	 * activities, its values, and the statement lines whose digest is referenced by its hashed
	 * activities. Any other query yields null.
	 */
	static NamedSQLParametricStmt[] buildExportQueries(DBAccess dba,
												String query, SQLName rootName) 
	{
		NamedSQLParametricStmt[] stmts = null;
		if(query.startsWith("wl_session_by_key:"))
		{
			String appl_id = query.substring("wl_session_by_key:".length());
			SQLName actt = SQLName.getRootedName(rootName, "_ARCH");
			SQLName stmt = SQLName.getRootedName(rootName,"_LCLOB_ARCH");
			SQLName valt = SQLName.getRootedName(rootName,"_VALUES_ARCH");
			stmts = new NamedSQLParametricStmt[3];
			stmts[0] = new NamedSQLParametricStmt(actt,"SELECT * from "+actt+" where appl_id=?",appl_id);
			stmts[1] = new NamedSQLParametricStmt(valt,"SELECT * from "+valt+" where appl_id=? ",appl_id);
			stmts[2] = new NamedSQLParametricStmt(stmt,"SELECT * from "+stmt
					+" S where hash_key in "
					+ "(select STMT_TEXT from "+actt+" A where A.STMT_TXT_DATA_TYPE='H'"
					+ " and A.appl_id=?"
					+ ")"
					,appl_id);
			LogMethod.info("Exporting stmts:",stmts);
		}
		return stmts;
	}

	@UIAttr(UUID = "da0640e2-eeea-49df-b792-b66eebb55916"
			,paramNames = "alias,reportType,fromCond,toCond,bucketSeq,reportName,outputLocation,outputFormat,rootName,dstRootName,saveQueryParamsSQL,truncTimeInterval,compress,_ui",
			name = "db_wlp_stats"
			)	
	public static void getWorkloadStatistics(String alias,
										String reportType,
										String fromCond,
										String toCond,
										Double[] bucketSeq,
										String reportName,
										String outputLocation,
										String outputFormat,
										String rootName,
										String dstRootName,
										String saveQueryParamsSQL,
										String truncTimeInterval,
										boolean compress,
										IAppHumanInterface.IProcessUserInterface _ui) throws Exception
	{
		DBAccess dba = new DBAccess(alias);
		dba.connect();
		DBAccess ddba = null;
		// A location with a protocol other than file is also taken as a database alias for storing
		// bucket rows; the URL itself is still passed on as the output target.
		URL outputURL = ParseURLMethod.parseURL(outputLocation);
		try
		{
			if((outputURL!=null) && !outputURL.getProtocol().equals("file"))
			{
				ddba= new DBAccess(outputLocation);
			}
			getWorkloadStatistics(dba,ddba,reportType, fromCond, toCond, 
					bucketSeq, reportName, outputURL, 
					outputFormat, rootName, dstRootName, truncTimeInterval
					,compress,_ui);
		}
		finally
		{
			CloseMethod.closeObject(dba);
			CloseMethod.closeObject(ddba);
		}
	}


}
