/*
 * Collects connection records from a DB2 event monitor stream and writes them to a connection
 * header table (application id, auth id, connect time, application name, client name) and a
 * connection table (application id, disconnect time), as CSV files, DB2 tables, or both.
 * handleEvent treats type 1 events as group BEGIN/END markers and keeps the open groups on a
 * stack. Values inside group 110 fill the header map and values inside group 101 fill the
 * connection map. When such a group ends, addConHdrRec or addConRec turns the map into a row
 * ordered by the column arrays. Rows are buffered and written by storeConHdrRecs/storeConRecs when
 * a batch grows too large, on flushData and on close. init must run before any event, because it
 * builds the table names, writers and database segments.
 */
package com.ibm.rlt.db2.evmon;

import com.ibm.rlt.db2.admin.GetDB2SoftPartitionTableNameMethod;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.servicesImported.writers.csv.CSVWriter;
import com.ibm.rlt.sql.source.CSVEncodedFileName;
import com.ibm.rlt.sqlModel.ISQLEntity;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLTable;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.Worker;
import com.ibm.rlt.worker.WorkerContainer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

class DB2EvmonConExtractStoreHander extends DB2EvmonEventHandlerBase
{
   private static final long serialVersionUID = 642571739999680433L;

   private String dbAlias;

   private DBAccess dba;

   private File csvDBFolder;

   /**
    * Root used by init to build both table names, so a new value only takes effect if it is set
    * before init.
    */
   private String storageRootName = "SYSTOOLS.WORKLAOD";

   private CSVWriter conHeaderOut;

   private CSVWriter conStatsOut;

   /**
    * Buffered rows not yet written, each an Object[] in wlConHdrColumns order.
    */
   private List<Object[]> conHdrRows = new ArrayList<Object[]>();

   private List<Object[]> conRows = new ArrayList<Object[]>();

   /**
    * Values of the header group being read, keyed by stream element id; cleared after each row is
    * built.
    */
   private Map<Integer, Object> curConHdrRow = new HashMap<Integer, Object>();

   private Map<Integer, Object> curConRow = new HashMap<Integer, Object>();

   /**
    * Open group events; the top is the innermost enclosing group and decides which row map a value
    * goes to.
    */
   private Stack<IDB2MonitorEvent> evtstk = new Stack<IDB2MonitorEvent>();

   /**
    * Clone of the previous event, needed because a 301 element combines its value with the one
    * before it.
    */
   private IDB2MonitorEvent lastEvt;

   /**
    * A buffer is written once it holds more than this many rows, e.g. at the 1001st row with the
    * default.
    */
   private int maxBatchSize = 1000;

   private boolean compressCSV = true;

   /**
    * Passed to each CSVWriter that init creates as its row limit per segment.
    */
   private int maxRowsPerCsvSegment = 10000000;

   private List<IDB2ActivityHandler> conHandlers;

   /**
    * Truncation expression given to getCurrentDB2Time, so the soft partition segment name changes
    * whenever the truncated time changes.
    */
   private String truncExpr = "DD";

   /* *********  CONNECTION HEADER TABLE ************************************************* */
   private SQLName wlConHdrTableName;

   /**
    * Each name is looked up as "SQLM_ELM_" + name in SDS_ELEMENT_REV_MAPPINGS to find its element
    * id; the index here is the row index and must line up with wlConHdrTypes.
    */
   private String[] wlConHdrColumns = { "APPL_ID",//          SQLM_ELM_APPL_ID
         "AUTH_ID", //          SQLM_ELM_AUTH_ID
         "CONN_TIME", //          SQLM_ELM_CONN_TIME
         "APPL_NAME", //          SQLM_ELM_APPL_NAME
         "CLIENT_NNAME" //          SQLM_ELM_CLIENT_NNAME
         };

   private String[] wlConHdrPk = new String[] { "APPL_ID" };

   /**
    * Parallel to wlConHdrColumns; fixTypes and the generated DDL both read the type at the same
    * index.
    */
   private String[] wlConHdrTypes = { "varchar(64)", // APPL_ID
         "varchar(128)", // AUTH_ID
         "TIMESTAMP", // CONN_TIME
         "VARCHAR(256)", // APPL_NAME
         "VARCHAR(20)", // CLIENT_NNAME
         };

   /**
    * The name of this table model is replaced by blockInsertSegmentPrepare with the current
    * segment name.
    */
   private SQLTable wlConHdrTable = new SQLTable(wlConHdrTableName, wlConHdrColumns, wlConHdrTypes, wlConHdrPk);

   /* *********  CONNECTION TABLE ************************************************* */

   private SQLName wlConTableName;

   /**
    * Column list for the connection table, resolved to element ids the same way as the header
    * columns.
    */
   private String[] wlConColumns = { "APPL_ID", "DISCONN_TIME" };

   private String[] wlConPK = { "APPL_ID" };

   private String[] wlConTypes = { "VARCHAR(64)", // APPL_ID
         "TIMESTAMP", // DISCONN_TIME
         };

   private SQLTable wlConTable = new SQLTable(wlConTableName, wlConColumns, wlConTypes, wlConPK);

   private long lastHandlerCall = 0;

   /**
    * Created by init only when multiThreaded is set; while it is set, both store methods return
    * without writing.
    */
   private StorageWorkers storageWorkers;

   private boolean multiThreaded = false;

   /**
    * CSV target in the given folder; init also opens a DBAccess on the alias when the alias is not
    * null, so both targets can be active.
    */
   public DB2EvmonConExtractStoreHander(final String dbAlias, File dbFolder)
   {
      this.dbAlias = dbAlias;

      csvDBFolder = dbFolder;
   }

   /**
    * Database target; init creates CSV writers too only if a folder is set before it runs.
    */
   public DB2EvmonConExtractStoreHander(DBAccess dba)
   {
      this.dba = dba;
   }

   /**
    * Uses writers supplied by the caller and sets their columns here; init keeps them unless a CSV
    * folder is also set.
    */
   public DB2EvmonConExtractStoreHander(CSVWriter conHdrOut, CSVWriter conStatsOut)
   {
      this.conHeaderOut = conHdrOut;

      this.conHeaderOut.setColumns(wlConHdrColumns);

      this.conStatsOut = conStatsOut;

      this.conStatsOut.setColumns(wlConColumns);
   }

   /**
    * Each lifecycle override only delegates to Worker.
    */
   static class StorageFlushWorker extends Worker
   {
      private static final long serialVersionUID = -8360902767037087853L;

      public StorageFlushWorker(final IWorkerContainer container, final SQLTable table, final String dbAlias,
            final CSVWriter csvWriter)
      {
         super(container, "WorkloadStorageWorker");
      }

      @Override
      public void beforeStart() throws Exception
      {
         super.beforeStart();
      }

      @Override
      public void onePassRun() throws Exception
      {
         super.onePassRun();
      }

      @Override
      public void beforeStop() throws Exception
      {
         super.beforeStop();
      }
   }

   /**
    * Holds a back-reference to the handler that created it in init.
    */
   static class StorageWorkers extends WorkerContainer
   {
      private static final long serialVersionUID = -3363620202846883668L;

      private DB2EvmonConExtractStoreHander handler;

      public StorageWorkers(final IWorkerContainer container, final DB2EvmonConExtractStoreHander handler)
      {
         super(container, "WorkloadStorageWorkerContainer");
         this.handler = handler;
      }
   }

   /**
    * Keeps the table, alias and writer it was built with; its lifecycle methods delegate to
    * Worker.
    */
   static class StorageWorker extends Worker
   {
      private static final long serialVersionUID = -7931325514812216570L;

      private String dbAlias;

      private CSVWriter csvWriter;

      private SQLTable table;

      public StorageWorker(final IWorkerContainer container, final SQLTable table, final String dbAlias,
            final CSVWriter csvWriter)
      {
         super(container, "WorkloadStorageWorker");
         this.dbAlias = dbAlias;
         this.table = table;
         this.csvWriter = csvWriter;

      }

      @Override
      public void beforeStart() throws Exception
      {
         super.beforeStart();
      }

      @Override
      public void onePassRun() throws Exception
      {
         super.onePassRun();

      }

      @Override
      public void beforeStop() throws Exception
      {
         super.beforeStop();
      }
   }

   public String getStorageRootName()
   {
      return storageRootName;
   }

   public void setStorageRootName(String storageSchema)
   {
      this.storageRootName = storageSchema;
   }

   public String getDbAlias()
   {
      return dbAlias;
   }

   public void setDbAlias(String dbAlias)
   {
      this.dbAlias = dbAlias;
   }

   public File getCsvDBFolder()
   {
      return csvDBFolder;
   }

   public void setCsvDBFolder(File csvDBFolder)
   {
      this.csvDBFolder = csvDBFolder;
   }

   /**
    * Order matters: names first, then targets, then the check that a target exists, then table
    * preparation, then super.init.
    */
   @Override
   public void init() throws ISerializable.InitException
   {
      this.wlConHdrTableName = SQLName.getRootedDashedName(storageRootName, "CON_HDR_ARCH");
      this.wlConHdrTableName.normalize();

      this.wlConTableName = SQLName.getRootedDashedName(storageRootName, "CON_ARCH");
      this.wlConTableName.normalize();

      // A database connection is opened whenever an alias is set, in addition to any CSV target.
      if (this.dbAlias != null) dba = this.dbAlias == null ? null : new DBAccess(this.dbAlias);

      // With no database, folder or writer given, CSV files go to the current working directory.
      if (this.dba == null && this.csvDBFolder == null && this.conHeaderOut == null) this.csvDBFolder = GetCWDMethod.getCWD();

      if (this.csvDBFolder != null)
         try
         {
            // One encoded CSV file name per table, built from the folder, table name and
            // compression flag.
            CSVEncodedFileName n = new CSVEncodedFileName();
            n.setBase(this.csvDBFolder);
            n.setTableName(this.wlConHdrTableName);
            n.setCompressed(compressCSV);
            this.conHeaderOut = new CSVWriter(n, this.wlConHdrColumns, this.wlConHdrTypes, maxRowsPerCsvSegment);

            n = new CSVEncodedFileName();
            n.setBase(this.csvDBFolder);
            n.setTableName(this.wlConTableName);
            n.setCompressed(compressCSV);
            this.conStatsOut = new CSVWriter(n, this.wlConColumns, this.wlConTypes, maxRowsPerCsvSegment);
         } catch (IOException e)
         {
            // Both writers are closed and nulled so a half-built CSV target is not used; the check
            // below then fails unless a database is set.
            LogMethod.warning("Unable to setup the CSV database, exception:", e);
            if (this.conHeaderOut != null)
            {
               this.conHeaderOut.closeNoThrow();
               this.conHeaderOut = null;
            }
            if (this.conStatsOut != null)
            {
               this.conStatsOut.closeNoThrow();
               this.conStatsOut = null;
            }
         }

      if (this.dba == null && this.conHeaderOut == null)
         throw new ISerializable.InitError("Both the RDBMS database and CSV database are not set, terminating processing now!");

      // On DB2 the generated table DDL uses ROW organization.
      if (this.dba != null && this.dba.isDB2())
      {
         this.wlConHdrTable.setRowOrganization("ROW");
         this.wlConTable.setRowOrganization("ROW");
      }

      if (this.dba != null)
      {
         // prepare the connection header and connection tables
         this.storeConHdrRecs(true);
         this.storeConRecs(true);
      }

      if (multiThreaded)
      {
         storageWorkers = new StorageWorkers(null, this);
         storageWorkers.initOnce();
         storageWorkers.startProcessing();
      }

      super.init();
   }

   /**
    * With a null root, creates the table if missing and prepares a block insert on it once, keyed
    * by its primary key. With a root, it derives a segment name from the root and the truncated
    * DB2 time. If that name differs from the table's current name, it creates the segment table
    * and its union view when missing, moves the block insert to the new segment, and renames the
    * table model. While the truncated time is unchanged, the names match and the call does
    * nothing.
    */
   static void blockInsertSegmentPrepare(final DBAccess dba, final SQLTable table, final SQLName rootTableName,
         final String truncExpr, final boolean useMerge) throws SQLException
   {
      SQLName ctn = table.getName();
      if (rootTableName == null)
      {
         if (!dba.objectExists(ctn, "table")) dba.execSQLStmt(table.getDDL(ISQLEntity.SQLDialect.DB2));
         if (!dba.isBlockInsertPrepared(ctn)) dba.blockInsertPrepare(ctn, table.getColumnNames(),
               table.getPrimaryKeyColumns(), 500, 0, true, false,
               false, useMerge);

         return;
      }

      SQLName seg = GetDB2SoftPartitionTableNameMethod.getDB2SoftPartitionTableName(rootTableName,
            dba.getCurrentDB2Time(truncExpr));

      if (ctn == null || !seg.equals(ctn))
      {
         if (!dba.objectExists(seg, "table"))
         {
            table.setName(seg);
            dba.execSQLStmt(table.getDDL(ISQLEntity.SQLDialect.DB2));
            dba.createUnionViewForTableSet(rootTableName);
         }

         // The previous segment's block insert is closed before the new one is prepared.
         if (ctn != null && dba.isBlockInsertPrepared(ctn)) dba.blockInsertClose(ctn);

         // Segment inserts are prepared without primary key columns and without merge.
         dba.blockInsertPrepare(seg, table.getColumnNames(), null, 500, 0, true,
               false, false, false);

         table.setName(seg);
      }
   }

   /**
    * Writes the buffered header rows to CSV first and then to the database, each in its own try,
    * so a CSV failure still lets the database insert run with the same rows.
    */
   void storeConHdrRecs(boolean prepareOnly)
   {
      if (!prepareOnly && IsEmptyMethod.isEmpty(conHdrRows)) return;

      if (multiThreaded) return;

      boolean clear = false;

      if (this.conHeaderOut != null) try
      {
         if (!prepareOnly)
         {
            conHeaderOut.writeRows(this.conHdrRows, 0, this.conHdrRows.size());
            clear = true;
         }
      } catch (IOException e)
      {
         LogMethod.warning("Unable to store WL activity rows", e);
      }

      if (this.dba != null) try
      {
         // Run before every insert so rows always go to the segment for the current time.
         blockInsertSegmentPrepare(this.dba, this.wlConHdrTable, this.wlConHdrTableName, this.truncExpr, false);
         if (!prepareOnly)
         {
            this.dba.blockInsert(this.wlConHdrTable.getName(), this.conHdrRows, 0, this.conHdrRows.size(), true, true, null);
            clear = true;
         }
      } catch (SQLException e)
      {
         LogMethod.warning("Unable to store WL activity rows", e);
      }

      // The buffer is cleared if either target accepted the rows; if both fail, the rows stay for
      // the next flush.
      if (clear) this.conHdrRows.clear();
   }

   /**
    * Same flow as storeConHdrRecs, for the connection rows and connection writer.
    */
   void storeConRecs(boolean prepareOnly)
   {
      if (!prepareOnly && IsEmptyMethod.isEmpty(conRows)) return;

      if (multiThreaded) return;

      boolean clear = false;

      if (this.conStatsOut != null) try
      {
         if (!prepareOnly)
         {
            this.conStatsOut.writeRows(this.conRows, 0, this.conRows.size());
            clear = true;
         }
      } catch (IOException e)
      {
         LogMethod.warning("Unable to store WL activity values rows", e);
      }

      if (this.dba != null) try
      {
         blockInsertSegmentPrepare(this.dba, this.wlConTable, this.wlConTableName, this.truncExpr, false);
         if (!prepareOnly)
         {
            this.dba.blockInsert(this.wlConTable.getName(), this.conRows, 0, this.conRows.size(), true, true, null);
            clear = true;
         }
      } catch (SQLException e)
      {
         LogMethod.warning("Unable to store WL activity rows", e);
      }

      if (clear) this.conRows.clear();
   }

   /**
    * Builds one header row in column order: a column with no element mapping gets null silently; a
    * mapped element that was not seen gets null and an info log.
    */
   void addConHdrRec()
   {
      if (curConHdrRow.size() == 0) return;

      Object[] row = new Object[wlConHdrColumns.length];

      for (int i = 0; i < row.length; i++)
      {
         String name = wlConHdrColumns[i];
         Integer k = DB2EvmonStreamParser.SDS_ELEMENT_REV_MAPPINGS.get("SQLM_ELM_" + name);
         if (k == null)
            row[i] = null;
         else
            if (this.curConHdrRow.containsKey(k))
               row[i] = this.curConHdrRow.get(k);
            else
            {
               LogMethod.info("No data from Conn Hdr column:", name);
               row[i] = null;
            }
      }
      fixTypes(row, this.wlConHdrColumns, this.wlConHdrTypes);
      conHdrRows.add(row);

      // Written once the buffer exceeds maxBatchSize.
      if (conHdrRows.size() > maxBatchSize)
      {
         storeConHdrRecs(false);
         conHdrRows.clear();
      }

      // Cleared so the next header group starts from an empty map.
      curConHdrRow.clear();
   }

   /**
    * Converts a Timestamp to epoch milliseconds for BIGINT columns and a byte[] to a stream for
    * CLOB columns; other values are left as they are. The type lists declared here contain neither
    * type, so their rows pass through unchanged.
    */
   void fixTypes(final Object[] row, final String[] names, final String[] types)
   {
      for (int i = 0; i < row.length; i++)
         if (row[i] instanceof Timestamp)
         {
            if (types[i].equals("BIGINT")) row[i] = ((Timestamp) row[i]).getTime();
         } else
            if (row[i] instanceof byte[] && types[i].equals("CLOB")) row[i] = new ByteArrayInputStream((byte[]) row[i]);
   }

   /**
    * Builds one connection row like addConHdrRec, but does not log columns whose element was not
    * seen.
    */
   void addConRec()
   {
      if (curConRow.size() == 0) return;

      Object[] row = new Object[wlConColumns.length];
      for (int i = 0; i < row.length; i++)
      {
         String name = wlConColumns[i];
         int k = DB2EvmonStreamParser.SDS_ELEMENT_REV_MAPPINGS.get("SQLM_ELM_" + name);
         if (this.curConRow.containsKey(k))
            row[i] = this.curConRow.get(k);
         else
            row[i] = null;
      }

      fixTypes(row, this.wlConColumns, this.wlConTypes);

      conRows.add(row);

      if (conRows.size() > maxBatchSize)
      {
         storeConRecs(false);
         this.conRows.clear();
      }

      curConRow.clear();
   }

   /**
    * Type 1 events push the group on BEGIN; on END, group 110 emits a header row and 101 a
    * connection row before the pop. Any other event except element 300 is a value routed by its
    * enclosing group.
    */
   @Override
   public void handleEvent(final IDB2MonitorEvent evt, final IDB2MonitorEventHandler.WHEN when)
   {
      lastHandlerCall = System.currentTimeMillis();

      if (evt.getTypeId() == 1)
      {
         int eid = evt.getElementId();
         if (when.equals(IDB2MonitorEventHandler.WHEN.BEGIN))
         {
            evtstk.add(evt);
         } else
         {
            if (eid == 110)
               addConHdrRec();
            else if (eid == 101) addConRec();

            evtstk.pop();
         }
      } else
         if (evt.getElementId() != 300)
         {
            int eid = evt.getElementId();
            // With no open group, peid is 0 and the value matches neither row map, so it is
            // dropped.
            int peid = evtstk.size() == 0 ? 0 : evtstk.peek().getElementId();
            Object cval = evt.getValue();

            // combine the seconds of the previous event with the microseconds of this one
            // into a timestamp stored under the enclosing element

            if (eid == 301)
            {
               // Seconds times 1000 plus microseconds divided by 1000 gives milliseconds, e.g.
               // seconds 1,000,000,000 and microseconds 250,000 give 1,000,000,000,250 ms.
               Timestamp ts = new Timestamp(((Long) lastEvt.getValue()) * 1000 + ((Long) evt.getValue()) / 1000);
               // Pops the top group briefly so the group below it routes the value, which is
               // stored under the top group's element id; pushing it back leaves the stack
               // unchanged.
               IDB2MonitorEvent x = evtstk.pop();
               eid = peid;
               cval = ts;
               peid = evtstk.peek().getElementId();
               evtstk.push(x);
            }

            if (peid == 110)
               curConHdrRow.put(eid, cval);
            else if (peid == 101) curConRow.put(eid, cval);
         }

      // Kept as a clone so the next 301 element can read this value.
      lastEvt = evt.clone();
   }

   /**
    * Buffered rows are written before the database and writers are closed; a writer failure is
    * only logged, and the other writer is still closed.
    */
   @Override
   public void close()
   {
      flushData();

      if (this.dba != null) this.dba.close();

      if (this.conHeaderOut != null) try
      {
         this.conHeaderOut.flush();
         this.conHeaderOut.close();
      } catch (IOException e)
      {
         LogMethod.warning(e);
      }

      if (this.conStatsOut != null) try
      {
         this.conStatsOut.flush();
         this.conStatsOut.close();
      } catch (IOException e)
      {
         LogMethod.warning(e);
      }
   }

   public List<IDB2ActivityHandler> getActivityHandlers()
   {
      return conHandlers;
   }

   /**
    * Appends to the list, creating it on the first call, so repeated calls add up.
    */
   public void setActivityHandlers(IDB2ActivityHandler... ha)
   {
      if (conHandlers == null) conHandlers = new ArrayList<IDB2ActivityHandler>();

      for (IDB2ActivityHandler h : ha)
         conHandlers.add(h);
   }

   public int getMaxBatchSize()
   {
      return maxBatchSize;
   }

   public void setMaxBatchSize(int maxBatchSize)
   {
      this.maxBatchSize = maxBatchSize;
   }

   public boolean isCompressCSV()
   {
      return compressCSV;
   }

   public void setCompressCSV(boolean compressCSV)
   {
      this.compressCSV = compressCSV;
   }

   public int getMaxRowsPerCsvSegment()
   {
      return maxRowsPerCsvSegment;
   }

   /**
    * Only affects writers created by init after this is set.
    */
   public void setMaxRowsPerCsvSegment(int maxRowsPerCsvSegment)
   {
      this.maxRowsPerCsvSegment = maxRowsPerCsvSegment;
   }

   /**
    * Writes both buffers; an empty buffer is skipped by its store method.
    */
   @Override
   public void flushData()
   {
      storeConHdrRecs(false);
      storeConRecs(false);
   }
}
