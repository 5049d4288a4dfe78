/*
 * Archives and purges rows of DB2 event monitor tables and of configured tables once they are
 * older than a time limit. The evmon entry points turn each monitor into PurgeDescriptor objects:
 * a root table, optional dependent tables joined through key columns, and archive settings. They
 * pass that list to purgeTables, which creates missing limit and log tables, queues the
 * descriptors in a PurgeTableWorkerContainer and runs its workers. Each worker takes descriptors
 * from the head of the queue and computes one time limit per descriptor from the limits table or
 * retention minutes. It archives, then truncates or deletes in batches, dependents before root,
 * and writes one log row per table. Config-driven descriptors come from a URL or environment keys,
 * parsed line by line by parseDescriptor.
 */
package com.ibm.rlt.jdbc.dbPurge;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.db2.admin.ArchiveRowOrgToColumnOrgLocalMethod;
import com.ibm.rlt.db2.admin.DB2EventMonitorMethods;
import com.ibm.rlt.db2.admin.DB2EventMonitorModel;
import com.ibm.rlt.db2.admin.DB2EventMonitorModel.DB2_EVMON_TYPE;
import com.ibm.rlt.db2.admin.DB2LoadMethods;
import com.ibm.rlt.db2.evmon.forActivities.ArchiveDB2WorkloadMethod;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.ParseURLMethod;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.sqlModel.SQLName.InvalidName;
import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.string.TimeDeltaToString;
import com.ibm.rlt.tools.ReadStreamToString;
import com.ibm.rlt.worker.IWorkerContainer;
import com.ibm.rlt.worker.Worker;
import com.ibm.rlt.worker.WorkerContainer;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Purge Table functionality set, it contains the following functionality:
 * <ul>
 * <li>install tables:
 * <ul>
 * <li>{@link #checkInstall(DBAccess,SQLName[])}
 * </ul>
 * <li>purge engine
 * <ul>
 * <li>{@link PurgeTableWorker}, the worker to purge one configured table/event set
 * <li>{@link #purgeTables(DBAccess, List, SQLName, SQLName, int, String, int, boolean, IProcessUserInterface)},
 * the parallel purge engine
 * </ul>
 * <li>purge configuration
 * <ul>
 * <li>{@link #loadPurgeConfig(String, String, int)}
 * <li>{@link #parseDescriptor(String, int, String)}
 * </ul>
 * <li>Main UI CLI methods:
 * <ul>
 * <li>{@link #purgeDB2EvmonTables},
 * <li>{@link #dbTablePurge(String, String, String, String, int, String, boolean, IProcessUserInterface)}
 * <li>{@link #tablePurgeConfig(String, String, String, String, int, boolean, IProcessUserInterface)}
 * <li>{@link #tablePurgeListConfig(String, String, String, String, boolean, IProcessUserInterface)}
 * <li>{@link #tablePurgeListLog(String, String, int, String, String, boolean, IProcessUserInterface)}
 * </ul>
 * <li>Parallel purge container:
 * <ul>
 * <li>{@link PurgeTableWorkerContainer}
 * </ul>
 * <li>object descriptors for purge
 * <ul>
 * <li>{@link PurgeDescriptor}
 * </ul>
 * </ul>
 */
public class DBContinousPurgeMethod {
    /** Purge descriptor, used internally in purge methods */
    static class PurgeDescriptor {
        /**
         * Label made of a type prefix plus the monitor name, for example uow: followed by the
         * monitor name, set for the main descriptor of an evmon type.
         */
        String logicalName;
        /** table to purge */
        SQLName tableFQN;
        /**
         * Root name of the archive segment tables, passed to the archive call as partTSName when
         * the root table is archived; the evmon code appends _ARCH to a table name, so S.T becomes
         * S.T_ARCH.
         */
        SQLName archSegRootName;
        /**
         * Timestamp column compared with highLimit; every generated condition has the form
         * column<?, either directly on the root table or inside a subselect on it.
         */
        String column;
        /**
         * Table the worker is archiving or deleting now: a dependent from depFQN or, at the last
         * stage, the very tableFQN object, which is how onePassRun detects that the descriptor is
         * finished.
         */
        SQLName purgedTable;
        /**
         * Archive segment root for purgedTable; null for a dependent when depArchSegRootName is
         * null.
         */
        SQLName purgedArchSegRootName;
        /**
         * Key columns of the root table, passed to the archive call as fkCol when a dependent
         * table is archived.
         */
        String[] pk;
        /**
         * Key column lists index-aligned with depFQN; depPk[i] names the columns of dependent i
         * and also the columns selected from the root table in the dependent's condition.
         */
        String[][] depPk;
        /**
         * Dependent tables purged in array order before the root table; null or empty means only
         * the root table is purged.
         */
        SQLName[] depFQN;
        /**
         * Archive segment roots index-aligned with depFQN, or null, in which case dependents are
         * archived with a null segment root.
         */
        SQLName[] depArchSegRootName;
        /**
         * Age in minutes beyond which rows are purged; getTablePurgeLimit may replace it with the
         * retentionMinutes stored in the limits table.
         */
        int retentionMin;
        /**
         * Index of the next dependent to process; it grows by one per dependent and is never
         * reset, so a descriptor walks its dependents once.
         */
        int currentDepIdx;
        /**
         * Printed in the delete progress message together with highLimit and maxBatch.
         */
        Timestamp lowLimit;
        /**
         * Exclusive upper bound bound to the single ? of condition; rows whose column is earlier
         * are deleted or archived. Computed once when a worker takes the descriptor.
         */
        Timestamp highLimit;
        /**
         * Optional archive range bounds handed unchanged to the archive call; the evmon
         * descriptors built here leave both null.
         */
        Timestamp archLowLimit;
        Timestamp archHighLimit;
        /**
         * Rows deleted for the current table; each batch result is added, and on truncate it is
         * set to the row count taken just before truncation.
         */
        int deletedRowCount;
        /**
         * Sum of deletions over the descriptor, read by purgeDB2EvmonTables for the final report.
         */
        int totalDeletedRowCount;
        Exception error;
        /**
         * WHERE clause with one ? placeholder for highLimit, rebuilt each time the worker moves on
         * to the next table of the descriptor.
         */
        String condition;
        /**
         * Columns left out of the archive copy; null keeps all columns.
         */
        String[] excludeColumns;
        /**
         * When true, each table of the descriptor is archived before it is deleted or truncated.
         */
        boolean archiveFirst;
        /**
         * When true, archiving may still run but no delete or truncate follows.
         */
        boolean archiveOnly;
        /**
         * Segment expression passed unchanged to the archive call as tsSegTruncate.
         */
        String tsTruncate;
        boolean addActiveTableRecentRows;
        String unionFirstQuery;
        boolean allowReadAccess;
        boolean   includeTsColumn;
        /**
         * Passed to the archive call; the worker clears it before archiving a descriptor that is
         * truncated.
         */
        boolean excludeMostRecentSegment;
        /**
         * Selects TRUNCATE of the whole table instead of batched deletes below highLimit.
         */
        boolean purgeTruncate;
        /**
         * Passed to the archive call together with lowRowcountThreshold and includeTsColumn.
         */
        int defaultArchRetentionDays;
        int lowRowcountThreshold;
        /**
         * Copied from the caller for every evmon descriptor and passed through to the archive
         * call.
         */
        public boolean forceUnionView;
        /**
         * Set to true for every descriptor of the backup-monitor phase in purgeDB2EvmonTables;
         * passed through to the archive call.
         */
        boolean noUnionView;
        /** archiving stats */
        long[] loadStats = new long[8];
    }

    /** @uiDescription=Move data from event monitor to archive tables, truncate the event monitor tables
     * @param alias db connection alias
     * @param evmonNames event monitor names to clean-up/archive
     */
    @UIAttr(UUID="85a8ac1a-bc08-4511-a565-b94cd81593d8",
            paramNames="alias,evmonNames,archiveRetentionDays,rowColumnOrgThreshold,tsSegExpr,"+
            "archiveData,purgeData,forceUnionView,archiveWorkload,archSchema,workerCount,simulate,_ui")
    public static void purgeTruncateDB2EvmonTables(String alias,String []evmonNames,
            int  archiveRetentionDays,int rowColumnOrgThreshold,
            String tsSegExpr,
            boolean archiveData,boolean purgeData,
            boolean forceUnionView,String archiveWorkload,String archSchema,
            int workerCount,
            boolean simulate,
            IProcessUserInterface _ui) throws Exception {
           // Delegates with truncate mode on: default limit and log tables through null, zero
           // retention, one purge thread, includeTsColumn and addActiveTableRecentRows on, read
           // access and most-recent-segment exclusion off, and truncateReuseStorage true for the
           // workload archive.
           purgeDB2EvmonTables(alias, evmonNames,
                   null, //String actualLimitsTableName,
                   null, //String purgeLogTableName,
                   0, //int defaultRetentionMin,
                   null, //String maxBatch,
                   archiveData, //boolean archiveData,
                   purgeData, //boolean purgeData,
                   true, //boolean purgeTruncate,
                   null, //String backupEvmonName,
                   tsSegExpr, //String tsSegTruncate,
                   null, // Timestamp archLowLimit,
                   null, //Timestamp archHighLimit,
                   1, //int purgeThreadCount,
                   archiveRetentionDays, //int defaultArchRetentionDays,
                   rowColumnOrgThreshold, //int lowRowcountThreshold,
                   true, //boolean includeTsColumn,
                   true, //boolean addActiveTableRecentRows,
                   false, //boolean allowReadAccess,
                   false, //boolean excludeArchMostRecentSegment,
                   forceUnionView,archiveWorkload, archSchema, workerCount,true,simulate,
                   _ui);
    }
    /** @uiDescription=Move data from event monitor to archive tables, then purge or truncate the event monitor tables
     * @param alias db connection alias
     * @param evmonNames event monitor names to clean-up/archive, "all" for every event monitor
     * @param actualLimitsTableName table to store purge limits for all tables, if null SYSTOOLS.TABLE_PURGE_LIMITS is used
     * @param purgeLogTableName table to store purge actions with purge rowTS limit for each table, if null SYSTOOLS.TABLE_PURGE_LOG is used
     * @param defaultRetentionMin apply for every table, unless table specific info in actualLimitsTableName
     * @param maxBatch allows to calculate maxBatch for deletion based on utilization of current transaction log,
     *  format: utiliz1, numberRowForUtiliz1, utiliz2, numberRowsForUtiliz2, ...
     * @param archiveData boolean if true, archive data from the purged tables before deletion
     * @param purgeData boolean if true, delete data  from the purged tables
     * @param purgeTruncate truncate the event monitor tables instead of deleting rows
     * @param backupEvmonName suffix (+n) or name of the backup event monitor, default +2
     */
    @UIAttr(UUID="6e64bd36-1009-4bd9-9f4b-8790427cb910",
            paramNames="alias,evmonNames,actualLimitsTableName,purgeLogTableName,defaultRetentionMin,maxBatch,"+
            "archiveData,purgeData,purgeTruncate,backupEvmonName,tsSegTruncate,"+
            "archLowLimit,archHighLimit,"+
            "purgeThreadCount,defaultArchRetentionDays,"+
            "lowRowcountThreshold,includeTsColumn,addActiveTableRecentRows,"+
            "allowReadAccess,excludeArchMostRecentSegment,"+
            "forceUnionView,archiveWorkload,"+
            "archSchema,workerCount,truncateReuseStorage,simulate,_ui")
    public static void purgeDB2EvmonTables(String alias,String []evmonNames,
            String actualLimitsTableName,
            String purgeLogTableName,
            int defaultRetentionMin,
            String maxBatch,
            boolean archiveData,boolean purgeData,
            boolean purgeTruncate,String backupEvmonName,String tsSegTruncate,
            Timestamp archLowLimit,Timestamp archHighLimit,
            int purgeThreadCount,int defaultArchRetentionDays,
            int lowRowcountThreshold,
            boolean includeTsColumn,boolean addActiveTableRecentRows,
            boolean allowReadAccess,boolean excludeArchMostRecentSegment,
            boolean forceUnionView,String archiveWorkload,
            String archSchema,int workerCount,
            boolean truncateReuseStorage,
            boolean simulate,
            IProcessUserInterface _ui) throws Exception  {
        // Start time for the total elapsed time printed in the finally block.
        long start=System.currentTimeMillis();
        DBAccess dba=new DBAccess(alias);
        // Autocommit makes each statement its own unit of work; in simulate mode the connection is
        // read-only and traces its SQL, so a worker sharing it logs delete forecasts instead of
        // deleting.
        dba.setAutocommit(true);
        dba.setReadOnly(simulate);
        dba.setTraceSQLStatements(simulate);
        dba.setUiSession(_ui);
        long totalDeleted=0;
        // Eight archive counters summed over every descriptor of every monitor, in the same layout
        // as PurgeDescriptor.loadStats.
        long[] loadStats=new long[8];
        if(actualLimitsTableName==null) {
            actualLimitsTableName="SYSTOOLS.TABLE_PURGE_LIMITS";
        }
        if(purgeLogTableName==null) {
            purgeLogTableName="SYSTOOLS.TABLE_PURGE_LOG";
        }
        // The stuck-load worker starts only for a writable run when no stuck-load manager is
        // already active, and the finally block stops it.
        DB2LoadMethods.CancelStuckLoadActivitiesWorker unstuck=null;
        if(!dba.isReadOnly() && !DB2LoadMethods.isDB2RLTStuckLoadMgrActive(dba)){
            unstuck=new DB2LoadMethods.CancelStuckLoadActivitiesWorker(null, dba.getDatabase(),false);
            unstuck.startProcessing();
        }
        if(purgeTruncate) {
            //truncate removes all rows, so the most recent segment is archived too
            excludeArchMostRecentSegment=false;
        }
        SQLName archRootName;
        // Archive root for workload archiving: SYSTOOLS.WORKLOAD unless archSchema names another.
        if(archSchema==null) {
            archRootName=new SQLName("SYSTOOLS","WORKLOAD");
        } else {
            archRootName=new SQLName(archSchema);
        }

        // Descriptors of one monitor at a time; the list is cleared and refilled for each monitor
        // before purgeTables runs on it.
        List<PurgeDescriptor> tableData=new ArrayList<PurgeDescriptor>();

        try {
            String evmbkp=null;
            // Scratch lists for dependent tables, their key columns and, in phase 1, the matching
            // tables of the original monitor; all three are cleared per monitor.
            List<SQLName> deps=new ArrayList<SQLName>();
            List<String[]> depPk=new ArrayList<String[]>();
            List<SQLName> segDeps=new ArrayList<SQLName>();
            // The word all in the first slot, in any letter case, replaces the whole list with the
            // first column of every row returned by getDB2EventMonitors.
            if(evmonNames[0].equalsIgnoreCase("all")) {
                String r[][]=dba.getDB2EventMonitors();
                evmonNames=new String[r.length];
                for(int i=0; i<r.length; i++) {
                    evmonNames[i]=r[i][0];
                }
            }
            // Models keyed by monitor name; phase 1 looks up both the backup model and the
            // original one here, so phase 0 must fill it first.
            Map<String, DB2EventMonitorModel> evmonInfo=new HashMap<String, DB2EventMonitorModel>();
            /* phase 0 purges the original event monitors, phase 1 (backup event monitors only) purges the backup ones */
            Map<String, String> evmonBkpNames=null;
            Map<String, String> evmonFromBkpNames=null;
            // Only truncate mode builds the two maps from monitor to backup name and back, which
            // in turn enable the second phase.
            if(purgeTruncate) {
               if(backupEvmonName==null) {
                   backupEvmonName="+2";
               }
               evmonBkpNames=new HashMap<String, String>();
               evmonFromBkpNames=new HashMap<String, String>();
               for(int i=0; i<evmonNames.length; i++) {
                   if(evmonNames[i].endsWith(backupEvmonName)) {
                       //filter out already created backup objects
                       evmonNames[i]=null;
                   } else {
                       // A backupEvmonName starting with + is a suffix: with the default +2,
                       // monitor ACTEVMON maps to ACTEVMON2; any other value is used as the backup
                       // name itself.
                       evmbkp=(backupEvmonName.charAt(0)=='+')?(evmonNames[i]+backupEvmonName.substring(1)):backupEvmonName;
                       evmonBkpNames.put(evmonNames[i],evmbkp);
                       evmonFromBkpNames.put(evmbkp,evmonNames[i]);
                   }
               }
            }
            // The loop runs twice only when isEmptyObject reports the backup map as non-empty;
            // otherwise a single pass handles the given monitors.
            for(int phase=0; phase<(IsEmptyMethod.isEmptyObject(evmonBkpNames)?1:2); phase++){
                if(phase==1) {
                    // In phase 1 the work list becomes the backup names, in the backup map's
                    // iteration order.
                    evmonNames=new String[evmonBkpNames.size()];
                    int ix=0;
                    for(String k: evmonBkpNames.keySet()) {
                        evmonNames[ix]=evmonBkpNames.get(k);
                        ix++;
                    }
                }
            for(int i=0; i<evmonNames.length; i++) {
                // Null entries are names removed by the backup-name filter above.
                if(evmonNames[i]==null) {
                    continue;
                }
                if(phase==0) {
                if(evmonBkpNames!=null) {
                    evmbkp=evmonBkpNames.get(evmonNames[i]);
                    // Slot 0 holds the original model and slot 1 the backup model; both are
                    // registered by name so phase 1 can find the backup and map it back.
                    DB2EventMonitorModel[] ma=DB2EventMonitorMethods.createDB2EventMonitorBackupIfNotExists(dba, evmonNames[i], evmbkp);
                    if(ma[0]==null) {
                        LogMethod.warning("Unknown event monitor:",evmonNames[i]);
                        continue;
                    }
                    evmonInfo.put(ma[0].getName(),ma[0]);
                    if(ma[1]!=null) {
                        evmonInfo.put(ma[1].getName(),ma[1]);
                    }
                    if(backupEvmonName!=null) {
                        DB2EventMonitorMethods.swapToBackupEvmon(dba, evmonNames[i], evmbkp);
                    }
                } else {
                    // Without backups the monitor is only looked up; an unknown name is warned
                    // about and skipped.
                    DB2EventMonitorModel m=DB2EventMonitorMethods.getEventmonitor(dba,evmonNames[i]);
                    if(m==null){
                        LogMethod.warning("Unknown event monitor:",evmonNames[i]);
                        continue;
                    }
                    evmonInfo.put(m.getName(),m);
                }
                } else {
                    // Phase 1 calls swapFromBackupEvmon with the original name, taken from the
                    // reverse map, and the backup name before the backup's tables are processed.
                    if(backupEvmonName!=null) {
                        DB2EventMonitorMethods.swapFromBackupEvmon(dba, evmonFromBkpNames.get(evmonNames[i]),evmonNames[i]);
                    }
                }
                // Workload archiving runs only for the monitor named by archiveWorkload, or in
                // phase 1 for its backup; any Throwable is logged so the table purge of that
                // monitor still runs.
                if(archiveWorkload!=null) {
                    String actEvmon=archiveWorkload;
                    if(phase==1) {
                        actEvmon=evmonBkpNames.get(actEvmon);
                    }
                    if(evmonNames[i].equals(actEvmon)) {
                        try {
                        ArchiveDB2WorkloadMethod.archiveDB2Workload(dba, actEvmon,
                                null, null, null, null,
                                dba, null,
                                tsSegTruncate, null,
                                archRootName,
                                null,null,null,null,
                                0,-1,0,
                                false,true,
                                false,
                                truncateReuseStorage,
                                false
                            );
                        } catch(Throwable t) {
                            LogMethod.warning("Unable to archive the worklaod info, error:", t);
                        }
                    }
                }
            // Resetting the lists keeps descriptors and dependents of the previous monitor from
            // being queued again.
            tableData.clear();
            deps.clear();
            depPk.clear();
            segDeps.clear();
            // m is the monitor whose tables are purged; in phase 1, b is the original monitor,
            // whose table names supply the _ARCH segment roots, so both phases archive into roots
            // named after the original monitor's tables.
            DB2EventMonitorModel m=evmonInfo.get(evmonNames[i]);
            m.checkIndexes(dba);
            DB2EventMonitorModel b=(phase==1)?evmonInfo.get(evmonFromBkpNames.get(evmonNames[i])):null;
            DB2_EVMON_TYPE evtype=m.getType();
            // Activities: ACTIVITY is the root, limited by the stop-time column; ACTIVITYMETRICS,
            // ACTIVITYSTMT and ACTIVITYVALS become dependents deleted through the root's key
            // columns, and a missing root table aborts the whole run.
            if(evtype.equals(DB2_EVMON_TYPE.ACTIVITIES)) {
                SQLName name=m.getTableForGroup("ACTIVITY");
                if(name==null){throw new Exception("Unable to find activities monitor root table!"); }
                PurgeDescriptor d=new PurgeDescriptor();
                tableData.add(d);
                d.logicalName="activities:"+m.getName();
                d.tableFQN=name;
                d.pk=m.getKeyColumns("ACTIVITY");
                d.archSegRootName=(b==null?name:b.getTableForGroup("ACTIVITY"));
                d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                d.retentionMin=defaultRetentionMin;
                d.archiveFirst=archiveData;
                d.archiveOnly=!purgeData;
                d.purgeTruncate=purgeTruncate;
                d.tsTruncate=tsSegTruncate;
                d.addActiveTableRecentRows=addActiveTableRecentRows;
                d.allowReadAccess=allowReadAccess;
                d.includeTsColumn=includeTsColumn;
                d.defaultArchRetentionDays=defaultArchRetentionDays;
                d.column=m.getTimeStopColumn();
                // Columns of the root table left out of its archive copy.
                d.excludeColumns=new String[]{"ARM_CORRELATOR","DETAILS_XML","SECTION_ACTUALS",
                        "COMP_ENV_DESC","SECTION_ENV",
                        "EFF_STMT_TEXT",
                         "STMT_VALUE_DATA"};
                name=m.getTableForGroup("ACTIVITYMETRICS");
                if(name!=null){
                    deps.add(name);
                    depPk.add(m.getKeyColumns("ACTIVITYMETRICS"));
                    if(b!=null) {
                        segDeps.add(b.getTableForGroup("ACTIVITYMETRICS"));
                    }
                }
                name=m.getTableForGroup("ACTIVITYSTMT");
                if(name!=null){
                    deps.add(name);
                    depPk.add(m.getKeyColumns("ACTIVITYSTMT"));
                    if(b!=null) {
                        segDeps.add(b.getTableForGroup("ACTIVITYSTMT"));
                    }
                }
                name=m.getTableForGroup("ACTIVITYVALS");
                if(name!=null){
                    deps.add(name);
                    depPk.add(m.getKeyColumns("ACTIVITYVALS"));
                    if(b!=null) {
                        segDeps.add(b.getTableForGroup("ACTIVITYVALS"));
                    }
                }
                // depFQN and depPk stay index-aligned because each group adds to both lists
                // together; segment roots exist only in phase 1, since segDeps is filled only when
                // b is set.
                d.depFQN=deps.toArray(new SQLName[deps.size()]);
                d.depPk=depPk.toArray(new String[deps.size()][]);
                d.depArchSegRootName=(segDeps.size()==0?null:segDeps.toArray(new SQLName[segDeps.size()]));
                if(d.depArchSegRootName!=null) {
                    // Each dependent segment root gets the _ARCH suffix, as the root table did.
                    for(int j=0; j<d.depArchSegRootName.length; j++) {
                        d.depArchSegRootName[j]=new SQLName(d.depArchSegRootName[j].getSchemaName(),d.depArchSegRootName[j].getName()+"_ARCH");
                    }
                }
                LogMethod.warning("UI:Purging Activities Event Monitor:",evmonNames[i]);
            } else
            if(evtype.equals(DB2_EVMON_TYPE.UNIT_OF_WORK)) {
                SQLName name=m.getTableForGroup("UOW");
                PurgeDescriptor d=new PurgeDescriptor();
                tableData.add(d);
                d.logicalName="uow:"+m.getName();
                d.tableFQN=name;
                d.pk=m.getKeyColumns("UOW");
                d.archSegRootName=(b==null?name:b.getTableForGroup("UOW"));
                d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                d.retentionMin=defaultRetentionMin;
                d.archiveFirst=archiveData;
                d.archiveOnly=!purgeData;
                d.purgeTruncate=purgeTruncate;
                d.tsTruncate=tsSegTruncate;
                d.addActiveTableRecentRows=addActiveTableRecentRows;
                d.allowReadAccess=allowReadAccess;
                d.includeTsColumn=includeTsColumn;
                d.defaultArchRetentionDays=defaultArchRetentionDays;
                d.column=m.getTimeStopColumn();
                d.excludeColumns=new String[]{"METRICS"};
                name=m.getTableForGroup("UOW_METRICS");
                if(name!=null){
                    depPk.add(m.getKeyColumns("UOW_METRICS"));
                    deps.add(name);
                    if(b!=null) {
                        segDeps.add(b.getTableForGroup("UOW_METRICS"));
                    }
                }
                name=m.getTableForGroup("UOW_PACKGE_LIST");
                if(name!=null){
                    depPk.add(m.getKeyColumns("UOW_PACKGE_LIST"));
                    deps.add(name);
                    if(b!=null) {
                        segDeps.add(b.getTableForGroup("UOW_PACKGE_LIST"));
                    }
                }
                name=m.getTableForGroup("UOW_EXECUTABLE_LIST");
                if(name!=null){
                    depPk.add(m.getKeyColumns("UOW_EXECUTABLE_LIST"));
                    deps.add(name);
                    if(b!=null) {
                        segDeps.add(b.getTableForGroup("UOW_EXECUTABLE_LIST"));
                    }
                }
                d.depFQN=deps.toArray(new SQLName[deps.size()]);
                d.depPk=depPk.toArray(new String[deps.size()][]);
                d.depArchSegRootName=(segDeps.size()==0?null:segDeps.toArray(new SQLName[segDeps.size()]));
                if(d.depArchSegRootName!=null) {
                    for(int j=0; j<d.depArchSegRootName.length; j++) {
                        d.depArchSegRootName[j]=new SQLName(d.depArchSegRootName[j].getSchemaName(),d.depArchSegRootName[j].getName()+"_ARCH");
                    }
                }
                LogMethod.warning("UI:Purging UOW Event Monitor:",evmonNames[i]);
            } else
            if(evtype.equals(DB2_EVMON_TYPE.LOCKING)) {
                SQLName name=m.getTableForGroup("LOCK");
                PurgeDescriptor d=new PurgeDescriptor();
                tableData.add(d);
                d.logicalName="loking:"+m.getName();
                d.tableFQN=name;
                d.pk=m.getKeyColumns("LOCK");
                d.archSegRootName=(b==null?name:b.getTableForGroup("LOCK"));
                d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                d.retentionMin=defaultRetentionMin;
                d.archiveFirst=archiveData;
                d.archiveOnly=!purgeData;
                d.purgeTruncate=purgeTruncate;
                d.tsTruncate=tsSegTruncate;
                d.addActiveTableRecentRows=addActiveTableRecentRows;
                d.allowReadAccess=allowReadAccess;
                d.includeTsColumn=includeTsColumn;
                d.defaultArchRetentionDays=defaultArchRetentionDays;
                d.column=m.getTimeStartColumn();
                name=m.getTableForGroup("LOCK_ACTIVITY_VALUES");
                if(name!=null){
                    // d now refers to a new descriptor; the LOCK descriptor is already in
                    // tableData and keeps its settings.
                    d=new PurgeDescriptor();
                    tableData.add(d);
                    d.tableFQN=name;
                    d.retentionMin=defaultRetentionMin;
                    d.column=m.getTimeStartColumn();
                    d.pk=m.getKeyColumns("LOCK_ACTIVITY_VALUES");
                    d.archSegRootName=(b==null?name:b.getTableForGroup("LOCK_ACTIVITY_VALUES"));
                    d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                    d.archiveFirst=archiveData;
                    d.archiveOnly=!purgeData;
                    d.purgeTruncate=purgeTruncate;
                    d.tsTruncate=tsSegTruncate;
                    d.addActiveTableRecentRows=addActiveTableRecentRows;
                    d.allowReadAccess=allowReadAccess;
                    d.includeTsColumn=includeTsColumn;
                    d.defaultArchRetentionDays=defaultArchRetentionDays;
                    // This later assignment replaces the start-time column set above, so these
                    // tables are limited by the stop-time column.
                    d.column=m.getTimeStopColumn();
                }
                name=m.getTableForGroup("LOCK_PARTICIPANTS");
                if(name!=null){
                    d=new PurgeDescriptor();
                    tableData.add(d);
                    d.tableFQN=name;
                    d.retentionMin=defaultRetentionMin;
                    d.column=m.getTimeStartColumn();
                    d.pk=m.getKeyColumns("LOCK_PARTICIPANTS");
                    d.archSegRootName=(b==null?name:b.getTableForGroup("LOCK_PARTICIPANTS"));
                    d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                    d.archiveFirst=archiveData;
                    d.archiveOnly=!purgeData;
                    d.purgeTruncate=purgeTruncate;
                    d.tsTruncate=tsSegTruncate;
                    d.addActiveTableRecentRows=addActiveTableRecentRows;
                    d.allowReadAccess=allowReadAccess;
                    d.includeTsColumn=includeTsColumn;
                    d.defaultArchRetentionDays=defaultArchRetentionDays;
                    d.column=m.getTimeStopColumn();
                }
                name=m.getTableForGroup("LOCK_PARTICIPANT_ACTIVITIES");
                if(name!=null){
                    d=new PurgeDescriptor();
                    tableData.add(d);
                    d.tableFQN=name;
                    d.retentionMin=defaultRetentionMin;
                    d.column=m.getTimeStartColumn();
                    d.pk=m.getKeyColumns("LOCK_PARTICIPANT_ACTIVITIES");
                    d.archSegRootName=(b==null?name:b.getTableForGroup("LOCK_PARTICIPANT_ACTIVITIES"));
                    d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                    d.archiveFirst=archiveData;
                    d.archiveOnly=!purgeData;
                    d.purgeTruncate=purgeTruncate;
                    d.tsTruncate=tsSegTruncate;
                    d.addActiveTableRecentRows=addActiveTableRecentRows;
                    d.allowReadAccess=allowReadAccess;
                    d.includeTsColumn=includeTsColumn;
                    d.defaultArchRetentionDays=defaultArchRetentionDays;
                    d.column=m.getTimeStopColumn();
                }
                LogMethod.warning("UI:Purging LOCKING Event Monitor:",evmonNames[i]);
            } else
            if(evtype.equals(DB2_EVMON_TYPE.CONNECTIONS)) {
                SQLName name=m.getTableForGroup("CONN");
                PurgeDescriptor d=new PurgeDescriptor();
                tableData.add(d);
                d.logicalName="connections:"+m.getName();
                d.tableFQN=name;
                d.pk=m.getKeyColumns("CONN");
                d.archSegRootName=(b==null?name:b.getTableForGroup("CONN"));
                d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                d.retentionMin=defaultRetentionMin;
                d.archiveFirst=archiveData;
                d.archiveOnly=!purgeData;
                d.purgeTruncate=purgeTruncate;
                d.tsTruncate=tsSegTruncate;
                d.addActiveTableRecentRows=addActiveTableRecentRows;
                d.allowReadAccess=allowReadAccess;
                d.includeTsColumn=includeTsColumn;
                d.defaultArchRetentionDays=defaultArchRetentionDays;
                d.column=m.getTimeStopColumn();
                name=m.getTableForGroup("CONNHEADER");
                if(name!=null){
                    deps.add(name);
                    depPk.add(m.getKeyColumns("CONNHEADER"));
                    if(b!=null) {
                        segDeps.add(b.getTableForGroup("CONNHEADER"));
                    }
                }
                name=m.getTableForGroup("CONNMEMUSE");
                if(name!=null){
                    deps.add(name);
                    depPk.add(m.getKeyColumns("CONNMEMUSE"));
                    if(b!=null) {
                        segDeps.add(b.getTableForGroup("CONNMEMUSE"));
                    }
                }
                d.depFQN=deps.toArray(new SQLName[deps.size()]);
                d.depPk=depPk.toArray(new String[deps.size()][]);
                d.depArchSegRootName=(segDeps.size()==0?null:segDeps.toArray(new SQLName[segDeps.size()]));
                if(d.depArchSegRootName!=null) {
                    for(int j=0; j<d.depArchSegRootName.length; j++) {
                        d.depArchSegRootName[j]=new SQLName(d.depArchSegRootName[j].getSchemaName(),d.depArchSegRootName[j].getName()+"_ARCH");
                    }
                }
                LogMethod.warning("UI:Purging CONNECTIONS Event Monitor:",evmonNames[i]);
            } else
            if(evtype.equals(DB2_EVMON_TYPE.CHANGEHISTORY)) {
                SQLName name=m.getTableForGroup("CHANGESUMMARY");
                if(name!=null) {
                PurgeDescriptor d=new PurgeDescriptor();
                d.pk=m.getKeyColumns("CHANGESUMMARY");
                tableData.add(d);
                d.logicalName="changehistory:"+m.getName();
                d.tableFQN=name;
                d.archSegRootName=(b==null?name:b.getTableForGroup("CHANGESUMMARY"));
                d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                d.retentionMin=defaultRetentionMin;
                d.archiveFirst=archiveData;
                d.archiveOnly=!purgeData;
                d.purgeTruncate=purgeTruncate;
                d.tsTruncate=tsSegTruncate;
                d.addActiveTableRecentRows=addActiveTableRecentRows;
                d.allowReadAccess=allowReadAccess;
                d.includeTsColumn=includeTsColumn;
                d.defaultArchRetentionDays=defaultArchRetentionDays;
                d.column="EVENT_TIMESTAMP";
               }
               name=m.getTableForGroup("EVMONSTART");
               if(name!=null) {
                   PurgeDescriptor d=new PurgeDescriptor();
                   d.pk=m.getKeyColumns("EVMONSTART");
                   tableData.add(d);
                   d.logicalName="changehistory:"+m.getName();
                   d.tableFQN=name;
                   d.archSegRootName=(b==null?name:b.getTableForGroup("EVMONSTART"));
                   d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                   d.retentionMin=defaultRetentionMin;
                   d.archiveFirst=archiveData;
                   d.archiveOnly=!purgeData;
                   d.purgeTruncate=purgeTruncate;
                   d.tsTruncate=tsSegTruncate;
                   d.addActiveTableRecentRows=addActiveTableRecentRows;
                   d.allowReadAccess=allowReadAccess;
                   d.includeTsColumn=includeTsColumn;
                   d.defaultArchRetentionDays=defaultArchRetentionDays;
                   d.column="EVENT_TIMESTAMP";
               }
               name=m.getTableForGroup("TXNCOMPLETION");
               if(name!=null) {
                   PurgeDescriptor d=new PurgeDescriptor();
                   d.pk=m.getKeyColumns("TXNCOMPLETION");
                   tableData.add(d);
                   d.logicalName="changehistory:"+m.getName();
                   d.tableFQN=name;
                   d.archSegRootName=(b==null?name:b.getTableForGroup("TXNCOMPLETION"));
                   d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                   d.retentionMin=defaultRetentionMin;
                   d.archiveFirst=archiveData;
                   d.archiveOnly=!purgeData;
                   d.purgeTruncate=purgeTruncate;
                   d.tsTruncate=tsSegTruncate;
                   d.addActiveTableRecentRows=addActiveTableRecentRows;
                   d.allowReadAccess=allowReadAccess;
                   d.includeTsColumn=includeTsColumn;
                   d.defaultArchRetentionDays=defaultArchRetentionDays;
                   d.column="EVENT_TIMESTAMP";
               }
               name=m.getTableForGroup("DDLSTMTEXEC");
               if(name!=null) {
                   PurgeDescriptor d=new PurgeDescriptor();
                   d.pk=m.getKeyColumns("DDLSTMTEXEC");
                   tableData.add(d);
                   d.logicalName="changehistory:"+m.getName();
                   d.tableFQN=name;
                   d.archSegRootName=(b==null?name:b.getTableForGroup("DDLSTMTEXEC"));
                   d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                   d.retentionMin=defaultRetentionMin;
                   d.archiveFirst=archiveData;
                   d.archiveOnly=!purgeData;
                   d.purgeTruncate=purgeTruncate;
                   d.tsTruncate=tsSegTruncate;
                   d.addActiveTableRecentRows=addActiveTableRecentRows;
                   d.allowReadAccess=allowReadAccess;
                   d.includeTsColumn=includeTsColumn;
                   d.defaultArchRetentionDays=defaultArchRetentionDays;
                   d.column="EVENT_TIMESTAMP";
               }
               name=m.getTableForGroup("DBDBMCFG");
               if(name!=null) {
                   PurgeDescriptor d=new PurgeDescriptor();
                   d.pk=m.getKeyColumns("DBDBMCFG");
                   tableData.add(d);
                   d.logicalName="changehistory:"+m.getName();
                   d.tableFQN=name;
                   d.archSegRootName=(b==null?name:b.getTableForGroup("DBDBMCFG"));
                   d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                   d.retentionMin=defaultRetentionMin;
                   d.archiveFirst=archiveData;
                   d.archiveOnly=!purgeData;
                   d.purgeTruncate=purgeTruncate;
                   d.tsTruncate=tsSegTruncate;
                   d.addActiveTableRecentRows=addActiveTableRecentRows;
                   d.allowReadAccess=allowReadAccess;
                   d.includeTsColumn=includeTsColumn;
                   d.defaultArchRetentionDays=defaultArchRetentionDays;
                   d.column="EVENT_TIMESTAMP";
               }
               name=m.getTableForGroup("REGVAR");
               if(name!=null) {
                   PurgeDescriptor d=new PurgeDescriptor();
                   d.pk=m.getKeyColumns("REGVAR");
                   tableData.add(d);
                   d.logicalName="changehistory:"+m.getName();
                   d.tableFQN=name;
                   d.archSegRootName=(b==null?name:b.getTableForGroup("REGVAR"));
                   d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                   d.retentionMin=defaultRetentionMin;
                   d.archiveFirst=archiveData;
                   d.archiveOnly=!purgeData;
                   d.purgeTruncate=purgeTruncate;
                   d.tsTruncate=tsSegTruncate;
                   d.addActiveTableRecentRows=addActiveTableRecentRows;
                   d.allowReadAccess=allowReadAccess;
                   d.includeTsColumn=includeTsColumn;
                   d.defaultArchRetentionDays=defaultArchRetentionDays;
                   d.column="EVENT_TIMESTAMP";
               }
               name=m.getTableForGroup("UTILSTART");
               if(name!=null) {
                   PurgeDescriptor d=new PurgeDescriptor();
                   d.pk=m.getKeyColumns("UTILSTART");
                   tableData.add(d);
                   d.logicalName="changehistory:"+m.getName();
                   d.tableFQN=name;
                   d.archSegRootName=(b==null?name:b.getTableForGroup("UTILSTART"));
                   d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                   d.retentionMin=defaultRetentionMin;
                   d.archiveFirst=archiveData;
                   d.archiveOnly=!purgeData;
                   d.purgeTruncate=purgeTruncate;
                   d.tsTruncate=tsSegTruncate;
                   d.addActiveTableRecentRows=addActiveTableRecentRows;
                   d.allowReadAccess=allowReadAccess;
                   d.includeTsColumn=includeTsColumn;
                   d.defaultArchRetentionDays=defaultArchRetentionDays;
                   d.column="EVENT_TIMESTAMP";
                   // UTILSTART, and UTILPHASE below, leave their detail columns out of the archive
                   // copy.
                   d.excludeColumns=new String[]{"UTILITY_DETAIL","TBSP_NAMES"};
               }
               name=m.getTableForGroup("UTILSTOP");
               if(name!=null) {
                   PurgeDescriptor d=new PurgeDescriptor();
                   d.pk=m.getKeyColumns("UTILSTOP");
                   tableData.add(d);
                   d.logicalName="changehistory:"+m.getName();
                   d.tableFQN=name;
                   d.archSegRootName=(b==null?name:b.getTableForGroup("UTILSTOP"));
                   d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                   d.retentionMin=defaultRetentionMin;
                   d.archiveFirst=archiveData;
                   d.archiveOnly=!purgeData;
                   d.purgeTruncate=purgeTruncate;
                   d.tsTruncate=tsSegTruncate;
                   d.addActiveTableRecentRows=addActiveTableRecentRows;
                   d.allowReadAccess=allowReadAccess;
                   d.includeTsColumn=includeTsColumn;
                   d.defaultArchRetentionDays=defaultArchRetentionDays;
                   d.column="EVENT_TIMESTAMP";
               }
               name=m.getTableForGroup("UTILPHASE");
               if(name!=null) {
                   PurgeDescriptor d=new PurgeDescriptor();
                   d.pk=m.getKeyColumns("UTILPHASE");
                   tableData.add(d);
                   d.logicalName="changehistory:"+m.getName();
                   d.tableFQN=name;
                   d.archSegRootName=(b==null?name:b.getTableForGroup("UTILPHASE"));
                   d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                   d.retentionMin=defaultRetentionMin;
                   d.archiveFirst=archiveData;
                   d.archiveOnly=!purgeData;
                   d.purgeTruncate=purgeTruncate;
                   d.tsTruncate=tsSegTruncate;
                   d.addActiveTableRecentRows=addActiveTableRecentRows;
                   d.allowReadAccess=allowReadAccess;
                   d.includeTsColumn=includeTsColumn;
                   d.defaultArchRetentionDays=defaultArchRetentionDays;
                   d.column="EVENT_TIMESTAMP";
                   d.excludeColumns=new String[]{"UTILITY_PHASE_DETAIL"};
               }
               name=m.getTableForGroup("UTILLOCATION");
               if(name!=null) {
                   PurgeDescriptor d=new PurgeDescriptor();
                   d.pk=m.getKeyColumns("UTILLOCATION");
                   tableData.add(d);
                   d.logicalName="changehistory:"+m.getName();
                   d.tableFQN=name;
                   d.archSegRootName=(b==null?name:b.getTableForGroup("UTILLOCATION"));
                   d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                   d.retentionMin=defaultRetentionMin;
                   d.archiveFirst=archiveData;
                   d.archiveOnly=!purgeData;
                   d.purgeTruncate=purgeTruncate;
                   d.tsTruncate=tsSegTruncate;
                   d.addActiveTableRecentRows=addActiveTableRecentRows;
                   d.allowReadAccess=allowReadAccess;
                   d.includeTsColumn=includeTsColumn;
                   d.defaultArchRetentionDays=defaultArchRetentionDays;
                   d.column="EVENT_TIMESTAMP";
               }
                LogMethod.warning("UI:Purging CHANGESUMMARY Event Monitor:",evmonNames[i]);
            } else
            if(evtype.equals(DB2_EVMON_TYPE.THRESHOLDVIOLATIONS)) {
                // Threshold violations: a single descriptor limited by TIME_OF_VIOLATION when the
                // table exists.
                SQLName name=m.getTableForGroup("THRESHOLDVIOLATIONS");
                if(name!=null) {
                    PurgeDescriptor d=new PurgeDescriptor();
                    d.pk=m.getKeyColumns("THRESHOLDVIOLATIONS");
                    tableData.add(d);
                    d.logicalName="thresholdviolations:"+m.getName();
                    d.tableFQN=name;
                    d.archSegRootName=(b==null?name:b.getTableForGroup("THRESHOLDVIOLATIONS"));
                    d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
                    d.retentionMin=defaultRetentionMin;
                    d.archiveFirst=archiveData;
                    d.archiveOnly=!purgeData;
                    d.purgeTruncate=purgeTruncate;
                    d.tsTruncate=tsSegTruncate;
                    d.addActiveTableRecentRows=addActiveTableRecentRows;
                    d.allowReadAccess=allowReadAccess;
                    d.includeTsColumn=includeTsColumn;
                    d.defaultArchRetentionDays=defaultArchRetentionDays;
                    d.column="TIME_OF_VIOLATION";
                }
                LogMethod.warning("UI:Purging THRESHOLDVIOLATIONS Event Monitor:",evmonNames[i]);
            } else {
                // Any other monitor type is only reported; continue skips its CONTROL table and
                // the purgeTables call for it.
                LogMethod.warning("UI:Purge event type:",evtype," Use manual purge command db_table_purge...");
                continue;
            }
            // Each handled type also purges its CONTROL table by MESSAGE_TIME when the monitor has
            // one; it is queued last, after the type's own tables.
            SQLName name=m.getTableForGroup("CONTROL");
            if(name!=null) {
            PurgeDescriptor d=new PurgeDescriptor();
            tableData.add(d);
            d.pk=m.getKeyColumns("CONTROL");
            d.tableFQN=name;
            d.archSegRootName=(b==null?name:b.getTableForGroup("CONTROL"));
            d.archSegRootName=new SQLName(d.archSegRootName.getSchemaName(),d.archSegRootName.getName()+"_ARCH");
            d.retentionMin=defaultRetentionMin;
            d.archiveFirst=archiveData;
            d.archiveOnly=!purgeData;
            d.purgeTruncate=purgeTruncate;
            d.tsTruncate=tsSegTruncate;
            d.addActiveTableRecentRows=addActiveTableRecentRows;
            d.allowReadAccess=allowReadAccess;
            d.includeTsColumn=includeTsColumn;
            d.defaultArchRetentionDays=defaultArchRetentionDays;
            d.column="MESSAGE_TIME";
             }
            // Settings applied to every descriptor of this monitor; only phase 1 also sets
            // noUnionView.
            if(phase==1) {
            for(PurgeDescriptor pd:tableData) {
                pd.noUnionView=true;
                pd.forceUnionView=forceUnionView;
                pd.excludeMostRecentSegment=excludeArchMostRecentSegment;
                pd.lowRowcountThreshold=lowRowcountThreshold;
            }
            } else {
                for(PurgeDescriptor pd:tableData) {
                    pd.forceUnionView=forceUnionView;
                    pd.excludeMostRecentSegment=excludeArchMostRecentSegment;
                    pd.lowRowcountThreshold=lowRowcountThreshold;
                }
            }
            // One purgeTables run per monitor, so monitors are processed one after another while
            // up to purgeThreadCount workers share the descriptors of the current monitor.
            purgeTables(dba, tableData,new SQLName(actualLimitsTableName),new SQLName(purgeLogTableName),
                    defaultRetentionMin, maxBatch,
                    purgeThreadCount,simulate,_ui);
            // Descriptors are read back after purgeTables returns, summing deleted rows and
            // archive counters into the run totals.
            for(PurgeDescriptor dd: tableData) {
                totalDeleted+=dd.totalDeletedRowCount;
                for(int j=0; j<loadStats.length; j++) {
                    loadStats[j]+=dd.loadStats[j];
                }
            }

            }
            }
        } finally {
            // The finally block closes the connection, reports totals even after a failure, and
            // stops the stuck-load worker.
            if(dba!=null) {
                dba.close();
            }
            LogMethod.warning("UI:Total deleted rows:",totalDeleted,
                    "\nArchiving stats:\n",DB2LoadMethods.getPrintableArchiveLoadStats(loadStats),
                    "\nTotal time:",TimeDeltaToString.timeDeltaToStringMS(start, System.currentTimeMillis()));
            if(unstuck!=null) {
                unstuck.stopProcessing();
            }
        }
    }
    /**
     * Returns names[i] for the first i whose groups entry equals name, or null when none does;
     * groups and names are parallel, so groups [A,B] with names [x,y] and name B gives y.
     */
    static SQLName findSQLName(String name,List<String> groups,SQLName ... names){
        for(int i=0; i<groups.size(); i++) {
            if(groups.get(i).equals(name)) {
                 return names[i];
            }
        }
        return null;
    }
    /** purge the tables listed in the purge config
     * @param alias
     * @param config URL or env:prefix of the purge config
     * @param actualLimitsTableName
     * @param purgeLogTableName table to log purge actions
     * @param defaultRetentionMin default retention minutes for tables without retention in the config
     */
    @UIAttr(UUID="8a405461-54f4-42a4-a854-b526d9b061d2",
            paramNames="alias,config,actualLimitsTableName,purgeLogTableName,defaultRetentionMin,maxBatch,simulate,_ui")
    public static void dbTablePurge(
            String alias,String config,
            String actualLimitsTableName,
            String purgeLogTableName,
            int defaultRetentionMin,
            String maxBatch,
            boolean simulate,IProcessUserInterface _ui) throws Exception {
        // Config-driven purge with one worker that shares this connection; in simulate mode the
        // connection is read-only and traces its SQL.
        DBAccess dba=new DBAccess(alias);
        dba.setReadOnly(simulate);
        dba.setTraceSQLStatements(simulate);
        dba.setUiSession(_ui);
        // With one worker, purgeTables hands it this connection instead of opening another.
        int maxThreads=1;
        try {
            // Table names without a schema in the config take the connection's current schema.
            List<PurgeDescriptor> tableData=loadPurgeConfig(dba.getCurrentSchema(),config, defaultRetentionMin);
            purgeTables(dba, tableData, new SQLName(actualLimitsTableName),new SQLName(purgeLogTableName),
                    defaultRetentionMin, maxBatch, maxThreads, simulate, _ui);
        } finally {
            if(dba!=null) {
                dba.close();
            }
        }
    }

    /** validate and create tables if required, then load the optional purge config
     * @param alias
     * @param actualLimitsTableName
     * @param purgeLogTableName
     * @param simulate
     */
    @UIAttr(UUID="c3237e60-882b-48d6-aace-66855a1a3583",
            paramNames="alias,config,actualLimitsTableName,purgeLogTableName,defaultRetentionMin,simulate,_ui")
    public static void tablePurgeConfig(
            String alias,String config,
            String actualLimitsTableName,
            String purgeLogTableName,
            int defaultRetentionMin,
            boolean simulate,IProcessUserInterface _ui) throws SQLException, IOException {
            // checkInstall creates whichever of the two tables is missing; when config is given,
            // loading it parses every line, so a malformed entry raises InvalidName or a number
            // error here.
            DBAccess dba=new DBAccess(alias);
            dba.setReadOnly(simulate);
            dba.setTraceSQLStatements(simulate);
            dba.setUiSession(_ui);
            try {
                dba.setReadOnly(simulate);
                dba.setTraceSQLStatements(simulate);
                dba.setUiSession(_ui);
                checkInstall(dba, new SQLName[] {new SQLName(actualLimitsTableName),new SQLName(purgeLogTableName)});
                if(config!=null) {
                    loadPurgeConfig(dba.getCurrentSchema(),config,defaultRetentionMin);
                }
            } finally {
                if(dba!=null) {
                    dba.close();
                }
            }
    }
    @UIAttr(UUID="d33189d5-89a6-4672-a30c-78e220fe5b0d",
            paramNames="alias,actualLimitsTableName,purgeLogTableName,outputFormat,vertical,_ui")
    public static void tablePurgeListConfig(String alias,
            String actualLimitsTableName,
            String purgeLogTableName,
            String outputFormat,
            boolean vertical, IProcessUserInterface _ui) throws Exception {
        if(actualLimitsTableName==null) {
            _ui.getUserOutputStream().println("No purge config table exits!");
        }
        DBAccess dba=new DBAccess(alias);
        try {
        // A missing limits table prints a message and returns; otherwise its rows are listed by
        // schema and table with uncommitted read.
        if(! dba.objectExists(actualLimitsTableName,"TABLE")) {
             _ui.getUserOutputStream().println("No purge log table exits!");
             return ;
        }
        DBAccess.executeSQLToFormatedTextUI(dba, "select * from "+actualLimitsTableName+
                " order by tabschema,tabname for read only with ur",null,1,0L,
                outputFormat,null,vertical,_ui);
        }finally {
            if(dba!=null) {
                dba.close();
            }
        }
    }
    @UIAttr(UUID="1fed716b-e491-493f-be79-a52e8bbcf2c1",
            paramNames="alias,tableFQN,maxRecords,purgeLogTableName,outputFormat,vertical,_ui")
    public static void tablePurgeListLog(String alias,
    String tableFQN,
    int maxRecords,
    String purgeLogTableName,
    String outputFormat,
    boolean vertical, IProcessUserInterface _ui) throws Exception {
        if(purgeLogTableName==null) {
            _ui.getUserOutputStream().println("No purge log table exits!");
        }
        // Zero or negative limits fall back to 100 rows.
        if(maxRecords<=0) {
            maxRecords=100;
        }
        DBAccess dba=new DBAccess(alias);
        try {
        if(! dba.objectExists(purgeLogTableName,"TABLE")) {
             _ui.getUserOutputStream().println("No purge log table exits!");
             return ;
        }
        String sql;
        // With a table name, the log is filtered to it; a name without schema takes the current
        // schema and is normalized before being embedded in the SQL text.
        if(tableFQN!=null) {
            SQLName n=new SQLName(tableFQN);
            if(n.getSchemaName()==null) {
                n.setSchemaName(dba.getCurrentSchema());
            }
            n.normalize();
            // quotes are doubled so the names stay inside the SQL string literals
            sql="select * from (select * from "+purgeLogTableName+
                " where tabschema='"+String.valueOf(n.getSchemaName()).replace("'","''")+
                "' and tabname='"+String.valueOf(n.getName()).replace("'","''")+
                "' order by ts desc fetch first "+maxRecords+ " rows only) order by ts asc "+
                " for read only with ur";
        } else {
                    // The inner query keeps the newest maxRecords rows by ts and the outer one
                    // puts them back in ascending order, so 100 yields the latest 100 entries,
                    // oldest first.
                    sql="select * from (select * from "+purgeLogTableName+
        " order by ts desc,tabschema,tabname fetch first "+maxRecords+ " rows only ) order by ts asc,tabschema,tabname "+
        " for read only with ur";
        }
        DBAccess.executeSQLToFormatedTextUI(dba, sql,null,1,0L,
                outputFormat,null,vertical,_ui);
        }finally {
            if(dba!=null) {
                dba.close();
            }
        }
    }
    /** container to handle purge worker pool */
    static class PurgeTableWorkerContainer extends WorkerContainer {
        private static final long serialVersionUID = -6163665816905751580L;

        /**
         * Shared work queue: addPurge appends at the tail and workers pop from the head, so
         * descriptors run in insertion order, and the concurrent deque accepts access from several
         * worker threads.
         */
        Deque<PurgeDescriptor> queue = new ConcurrentLinkedDeque<PurgeDescriptor>();
        String            dbAlias;
        /**
         * Stored from the constructor; purgeTables passes true.
         */
        boolean           stopWhenEmpty;
        /**
         * Caller's connection, handed to the single worker in the one-thread case.
         */
        private DBAccess  dba;

        public PurgeTableWorkerContainer(IWorkerContainer container,
                String dbAlias, DBAccess dba, SQLName actualLimitsTableName,
                SQLName purgeLogTableName, String maxBatch, int maxThreadCount,
                boolean stopWhenEmpty) throws SQLException {
            super(container, PurgeTableWorkerContainer.class.getSimpleName());
            setUseCtlFile(true);
            setTimeDeltaBeforeCtlFileEnable(10000L);
            this.dbAlias = dbAlias;
            this.dba = dba;
            this.stopWhenEmpty = stopWhenEmpty;
            // With more than one thread, each worker opens its own connection from dbAlias and
            // closes it on stop; with one, the lone worker reuses dba and leaves it open. Example:
            // 4 gives four workers and four connections, while 0 or 1 gives one worker.
            if (maxThreadCount > 1) {
                for (int i = 0; i < maxThreadCount; i++) {
                    add(new PurgeTableWorker(this, dbAlias, null,
                            actualLimitsTableName, purgeLogTableName, maxBatch));
                }
            } else {
                add(new PurgeTableWorker(this, dbAlias, dba,
                        actualLimitsTableName, purgeLogTableName, maxBatch));
            }
        }

        @Override
        public void onePassRun() {
            // Once no worker is active, the container stops itself before running its own pass.
            if (!hasActiveWorkers()) {
                stopProcessing();
            }
            super.onePassRun();
        }

        //method used by main thread to add one PurgeDescriptor for each table
        public void addPurge(PurgeDescriptor... da) {
            // Descriptors must be queued before the workers start, because a worker stops as soon
            // as it finds no descriptor.
            for (PurgeDescriptor p : da) {
                queue.add(p);
            }
        }
        /** method used only by WORKER to get next table to purge */
        public PurgeDescriptor getNextPurgeDescriptor() {
            // Returns null when no worker is active or the queue is empty; a null tells the
            // calling worker to stop.
            if (hasActiveWorkers()) {
                if (queue.isEmpty()) {
                    return null;
                } else {
                    return queue.pop();
                }
            }
            return null;
        }

        /**
         * Reports only the queue; a descriptor already popped and still being worked on does not
         * count.
         */
        public boolean isEmpty() {
            return queue.isEmpty();
        }
    }

    /** purge one table with column &lt; purge limit
     * Use PurgeDescriptor.condition & high limit, archiving & delete responsibility is pushed to this worker thread
     */
    static class PurgeTableWorker extends Worker {
        private static final long   serialVersionUID = 6978565970126623926L;
        /**
         * Default pairs of log utilization and batch size, for example 20 paired with 5000 rows;
         * getDB2MaxBatchFromCurrentTransactionLog picks the batch size from them.
         */
        private double[][] maxBatchFromLogUtilization={{1.0,10*1000},{20,5*1000},{50,1000},{70,100}};
        private PurgeDescriptor     d;
        private DBAccess            dba;
        /**
         * True only when this worker opened its own connection, so beforeStop never closes the
         * caller's connection.
         */
        private boolean             closeDBA;
        /**
         * True while batched deletes of purgedTable are still returning rows; it makes the next
         * pass skip table selection and archiving and delete another batch.
         */
        private boolean             deletePhase;
        private SQLName actualLimitsTableName;
        private SQLName purgeLogTableName;

        public PurgeTableWorker(IWorkerContainer container, String dbAlias,
                DBAccess dba, SQLName actualLimitsTableName,
                SQLName purgeLogTableName, String maxBatch) throws SQLException {
            super(container, PurgeTableWorker.class.getSimpleName());
            this.closeDBA = dba == null;
            this.dba      = (dba == null) ? new DBAccess(dbAlias) : dba;
            // Autocommit is switched on for a shared connection too, which is why later commits
            // are conditional on isAutocommit or forced.
            this.dba.setAutocommit(true);
            this.purgeLogTableName=purgeLogTableName;
            this.actualLimitsTableName=actualLimitsTableName;
            // maxBatch replaces the defaults. Example: 1,10000,50,1000 splits into four parts
            // giving the pairs 1 with 10000 and 50 with 1000; an odd trailing value is dropped by
            // the division by two, and a non-numeric part throws NumberFormatException.
            if(maxBatch!=null) {
            // pairs of log utilization and batch size
            String []a= maxBatch.split(",");
            this.maxBatchFromLogUtilization=new double[a.length/2][];
            for(int i=0; i<a.length/2;i++){
                maxBatchFromLogUtilization[i]=new double[]{Double.valueOf(a[2*i].trim()), Double.valueOf(a[2*i+1].trim())};
            }
            }
            setThreadWorkCycleTimeMS(100L);
        }

        /** get the next table to purge from the container and compute its purge limit */
        void getNextPurgeDescriptor() {
            // Resets the per-table state and computes highLimit once per descriptor, so every
            // table of a descriptor, dependents included, uses the same limit; an SQLException is
            // only logged and leaves highLimit unchanged.
            this.d = ((PurgeTableWorkerContainer) getParent()).getNextPurgeDescriptor();
            if (d != null) {
                try {
                    d.purgedTable      = null;
                    deletePhase = false;
                    d.highLimit = getTablePurgeLimit(dba, d,actualLimitsTableName);
                    if(d.purgeTruncate) {
                        LogMethod.warning("UI:Archive & truncate table:",d.tableFQN);
                    } else {
                        LogMethod.warning("UI:Archive & Purge table:",d.tableFQN," to limit:",d.highLimit,
                                " archiveFirst:",d.archiveFirst);
                    }
                } catch (SQLException e) {
                    LogMethod.warning(e);
                }
            }
        }

        @Override
        public void beforeStop() throws Exception {
            // Closes only a connection this worker opened; an exit error is logged together with
            // the table that was in work.
            if (closeDBA && this.dba != null) {
                this.dba.close();
            }
            if (getExitError() != null) {
                LogMethod.warning("Unable to purge table:", d.purgedTable,
                        getExitError());
            }
            super.beforeStop();
        }

        @Override
        public void onePassRun() throws Exception {
        	// Key columns of the dependent in work; they stay null while the root table is
        	// processed and are passed that way to the archive call.
        	String[] pk = null;
            // Table selection runs only between tables; during a delete phase the current table
            // and condition are kept.
            if (!deletePhase) {
                // the root table was processed last, so the descriptor is done
                if (d != null && d.purgedTable == d.tableFQN)
                {
                    d = null;
                }
                // No descriptor left means this worker stops; the container stops once all workers
                // have.
                if (d == null) {
                    getNextPurgeDescriptor();
                    if (d == null) {
                        super.stopProcessing();
                        return;
                    }
                }
                // dependent tables are purged before the root table
                if (com.ibm.rlt.java.IsEmptyMethod.isEmpty(d.depFQN)) {
                    d.purgedTable = d.tableFQN;
                    d.purgedArchSegRootName = d.archSegRootName;
                    d.condition   = d.column + "<?";
                } else {
                    // Dependent i is deleted where its key is among root rows older than the
                    // limit. Example: depPk APPL_ID,UOW_ID, root S.UOW and column STOP_TIME give
                    // (APPL_ID,UOW_ID) in (select APPL_ID,UOW_ID from S.UOW where STOP_TIME<?).
                    // Dependents go first because the subselect needs those root rows to be
                    // present.
                    if (d.currentDepIdx < d.depFQN.length) {
                        d.purgedTable      = d.depFQN[d.currentDepIdx];
                        d.purgedArchSegRootName = d.depArchSegRootName==null?null:d.depArchSegRootName[d.currentDepIdx];
                        pk                 = d.depPk[d.currentDepIdx];
                        String   pkcl      = JoinArrayToStringMethod.joinArrayToString(",", pk);
                        d.condition = "(" + pkcl + ") in (select " + pkcl + " from " + d.tableFQN + " where "
                                + d.column + "<?)"; // ? would be highLimit
                        d.currentDepIdx++;
                    } else {
                        // After the last dependent the root itself is selected; the next pass
                        // between tables then sees purgedTable is tableFQN and finishes the
                        // descriptor.
                        d.purgedTable = d.tableFQN;
                        d.purgedArchSegRootName = d.archSegRootName;
                        d.condition = d.column + "<?"; // ? would be highLimit
                    }
                }
            }
            // Archiving runs once per table, when the table is selected, before its first delete
            // batch or its truncate.
            if (!deletePhase && d.archiveFirst) {
                try {
                    if(d.purgeTruncate) {
                        d.excludeMostRecentSegment=false;
                    }
                // For a dependent, the root table and its key columns are passed as fkTab and
                // fkCol; for the root, fkTab and pk are null.
                long[]loadStats=(long[])ArchiveRowOrgToColumnOrgLocalMethod.archiveRowOrgToColumnOrgLocal(dba, d.purgedTable, d.column, //time column
                        pk,
                        d.tableFQN == d.purgedTable ? null : d.tableFQN, // fkTab,
                        d.pk, // fkCol
                        d.excludeColumns, // String[] excludeColumns,
                        null, // String prefix,
                        d.purgedArchSegRootName, //SQLName partTSName,
                        d.unionFirstQuery,
                        d.tsTruncate, //String tsSegTruncate,
                        d.archLowLimit, // Timestamp limitLow,
                        d.archHighLimit, // Timestamp limitHigh,
                        d.defaultArchRetentionDays,
                        d.lowRowcountThreshold,
                        d.includeTsColumn,
                        false,
                        d.allowReadAccess,  // boolean allowReadAccess,
                        d.excludeMostRecentSegment, // boolean excludeMostRecentSegment,
                        d.forceUnionView,
                        d.purgeTruncate,
                        d.noUnionView,
                        null,
                        null);
                // Commits the archive before any delete or truncate of the same table starts.
                dba.commit(true);
                // Archive counters add up per descriptor across all its tables and are later
                // summed by the caller.
                for(int i=0; i<loadStats.length; i++) {
                    d.loadStats[i]+=loadStats[i];
                }
                } catch (SQLException | ISerializable.InitException | IOException e) {
                    // An archive failure stops this worker before the delete step, so the table is
                    // not purged without its archive.
                    LogMethod.warning("UI:Archive error:",e.getMessage());
                    setExitError(e);
                    stopProcessing();
                    return;
                }
            }
            // archiveOnly skips both the truncate and the delete step.
            if (!d.archiveOnly) {
                try {
                    if(d.purgeTruncate) {  // Archive & Truncate, not SELECT+DELETE
                        LogMethod.warning("UI:Truncating table:",d.purgedTable);
                        String sql="truncate "+d.purgedTable+" reuse storage immediate";
                        // Rows are counted before truncation, since none remain afterwards, and
                        // the count is narrowed to int; the commit before TRUNCATE ends the open
                        // unit of work, because DB2 accepts TRUNCATE only as the first statement
                        // of one.
                        long rc=dba.getTableRowCount(d.purgedTable.getFQN(),true);
                        d.deletedRowCount=(int)rc;
                        d.totalDeletedRowCount+=rc;
                        dba.commit(true);
                        dba.execSQLStmt(sql);
                        dba.commit(true);
                        // A truncate is logged right away; no delete phase is entered, so the next
                        // pass moves to the next table.
                        logPurgeActivity(dba, purgeLogTableName, d);
                    } else {
                    // Stays true until a batch deletes nothing, so the following passes skip table
                    // selection and archiving.
                    deletePhase = true;
                    // The batch size is recomputed from the current log utilization before every
                    // batch.
                    int maxBatch = getMaxBatch();
                    if(dba.isReadOnly()) {
                    	// In simulate mode the rows matching condition are counted with highLimit
                    	// bound to the placeholder and reported as a forecast.
                    	String sql="select count(1) from "+d.purgedTable+(IsEmptyMethod.isEmpty(d.condition)?"":" where "+d.condition)+
                    			" for read only with ur";
                    	LogMethod.warning("UI:Delete forecast from table:",d.purgedTable," rowcount:",
                    			dba.queryLongObject(sql, d.highLimit));
                    } else {
                    LogMethod.warning("UI:Purging recods from table:",d.purgedTable,
                            " maxBatch:",maxBatch,
                            " minLimit:",d.lowLimit,
                            " highLimit:",d.highLimit);
                    }
                    // One batch per pass, with maxBatch as its size and highLimit bound to the
                    // single placeholder of condition.
                    int rc = dba.safeDeleteDB2(d.purgedTable, d.condition, maxBatch, d.highLimit);
                    if(! dba.isReadOnly()) {
                        LogMethod.warning("UI:Deleted rowcount:",rc);
                        if(!dba.isAutocommit()) {
                            dba.commit();
                        }
                    }
                   // A batch returning zero or less ends the table: the total is updated and the
                   // log row written. Example: batches of 1000, 1000, 300 and then 0 leave
                   // deletedRowCount at 2300, which is added to the total.
                   if (rc <= 0) {
                        deletePhase = false;
                        if (d.deletedRowCount>0) {
                            d.totalDeletedRowCount += d.deletedRowCount;
                        }
                        LogMethod.warning("UI:End Delete rows table:",d.purgedTable,
                                " total rowcount:",d.deletedRowCount);
                        logPurgeActivity(dba, purgeLogTableName, d);
                    }
                    d.deletedRowCount += rc;
                }
                } catch (Exception e) {
                    // Any delete or truncate error is logged and stops this worker; descriptors
                    // still queued remain for other workers, if any.
                    LogMethod.warning("UI:Delete error:",e.getMessage());
                    setExitError(e);
                    stopProcessing();
                }
            }
            super.onePassRun();
        }
        int getMaxBatch() throws SQLException {
            // Maps the current transaction log utilization to a batch size through the pair table.
            return dba.getDB2MaxBatchFromCurrentTransactionLog(maxBatchFromLogUtilization);
        }
    }
    /** parallel purge engine
     * @param dba
     * @param tableData
     * @param actualLimitsTableName
     * @param purgeLogTableName
     * @param maxBatch
     * @param maxWorkers
     * @param simulate
     */
    public static void purgeTables(
            DBAccess dba,List<PurgeDescriptor> tableData,
            SQLName actualLimitsTableName,SQLName purgeLogTableName, int defaultRetentionMin,String maxBatch,int maxWorkers,
            boolean simulate,IProcessUserInterface _ui) throws Exception {
        // checkInstall may set an entry of this array to null when its table cannot be created.
        SQLName[] lltn=new SQLName[]{actualLimitsTableName,purgeLogTableName};
        checkInstall(dba,lltn);
        // The caller's connection is shared only with a single worker; more workers each open
        // their own connection.
        PurgeTableWorkerContainer wcp = new PurgeTableWorkerContainer(null, dba.getDatabase(), maxWorkers<=1?dba:null,
                actualLimitsTableName, purgeLogTableName, maxBatch,
                maxWorkers, true);
        // purgeSelf starts true for a null log table name and becomes true when some descriptor's
        // getFQN() equals purgeLogTableName; in that case one more descriptor purges the log table
        // by its ts column with defaultRetentionMin.
        boolean purgeSelf=purgeLogTableName==null;
        for(PurgeDescriptor td: tableData) {
            if(!purgeSelf && td.tableFQN.getFQN().equals(purgeLogTableName)) {
                purgeSelf=true;
            }
            wcp.addPurge(td);
        }

        if(purgeSelf) {
            PurgeDescriptor d=new PurgeDescriptor();
            d.tableFQN=new SQLName(purgeLogTableName);
            d.tableFQN.normalize();
            d.column="ts";
             d.retentionMin=defaultRetentionMin;
             wcp.addPurge(d);
        }
        // The container starts only after every descriptor is queued, since workers stop when they
        // find the queue empty.
        wcp.run();
    }

    /** Get actual purge limit: the stored purge limit of the table, otherwise current DB time minus the retention minutes
     * @param dba
     * @param d
     * @param actualLimitsTableName
     */
    static Timestamp getTablePurgeLimit(DBAccess dba,PurgeDescriptor d,SQLName actualLimitsTableName) throws SQLException {
    	boolean addActiveTableRecentRows=d.archiveFirst?d.addActiveTableRecentRows:d.addActiveTableRecentRows;
        // Without a limits table the limit is DB time minus retention. Example: retentionMin 1440
        // gives 1440*60*1000 = 86,400,000 ms, one day back; the long literals keep 60000 minutes,
        // 3.6 billion ms, from overflowing int.
        if(actualLimitsTableName==null) {
            return new Timestamp(dba.getCurrentDBTime().getTime()-d.retentionMin*60L*1000L);
        }
        SQLName n=new SQLName(actualLimitsTableName);
        n.normalize();
        if(n.getSchemaName()==null) {
            n.setSchemaName(dba.getCurrentSchema());
        }
        // The limits row is keyed by the schema and name of the descriptor's root table, so
        // dependents share the root's limit.
        Object[] row=dba.queryObjectRow("select purgeLimit,retentionMinutes,purgeColumn,fkconstr from "+actualLimitsTableName+
                " where tabschema=? and tabname=?",
                d.tableFQN.getSchemaName(),
                d.tableFQN.getName());
        // The first time a table is seen, a row is inserted with its retention and purge column,
        // and the limit is then computed from the descriptor's retention.
        if(row==null) {
            dba.execSQL("insert into "+actualLimitsTableName+" (tabschema,tabname,retentionMinutes,purgeColumn) "+
                    "values (?,?,?,?)",
                    d.tableFQN.getSchemaName(),
                    d.tableFQN.getName(),d.retentionMin,d.column);
            if(!dba.isAutocommit()) {
                dba.commit();
            }
        } else {
            // A stored purgeLimit takes precedence over any retention; otherwise a stored
            // retentionMinutes replaces the descriptor's value before the limit is computed.
            if(row[0]!=null) {
                return (Timestamp)row[0];
            }
            if(row[1]!=null) {
                d.retentionMin=((Number)row[1]).intValue();
            }
        }
        // The limit is based on the database server clock, not the local JVM clock.
        Timestamp dbnow=dba.getCurrentDBTime();
        Timestamp t=new Timestamp(dbnow.getTime()-d.retentionMin*60L*1000L);
        return t;
    }
    /** the methods checks if tables limitsAndLogTableNames exists, if not they are created;
     * an entry is set to null when its table cannot be created
     * @param dba
     * @param limitsAndLogTableNames
     */
    public static void checkInstall(DBAccess dba,SQLName[] limitsAndLogTableNames) {
        // Parameters substituted into the DDL resources: DB2 gets row organization with adaptive
        // compression, other databases no table attributes.
        Map<String,String>params=new HashMap<String,String>();
        if(dba.isDB2()) {
            params.put("TABLE_ATTRS", "ORGANIZE BY ROW COMPRESS YES ADAPTIVE");
        } else {
            params.put("TABLE_ATTRS", "");
        }
        // Each table is created from its DDL resource only when missing, then checked again; a
        // failure is logged and its array entry set to null, so the caller's array shows which
        // tables are usable, and no exception leaves this method.
        if(limitsAndLogTableNames[0]!=null) {
            params.put("PURGE_ACTUAL_LIMITS",limitsAndLogTableNames[0].getFQN());
            try {
                if(!dba.objectExists(limitsAndLogTableNames[0], "TABLE")) {
                dba.execDDLSQLFromResource("DBContinousPurgeMethod.actualLimits.create.ddl.sql",
                        DBContinousPurgeMethod.class, false,params);
                if(!dba.objectExists(limitsAndLogTableNames[0], "TABLE")) {
                    throw new SQLException("Unable to create table:"+limitsAndLogTableNames[0]);
                }
                }
            } catch (Exception e) {
                LogMethod.warning("Unable to create table:",limitsAndLogTableNames[0],e);
                limitsAndLogTableNames[0]=null;
            }
        }
        if(limitsAndLogTableNames[1]!=null) {
            params.put("PURGE_TABLE_NAME",limitsAndLogTableNames[1].getFQN());
            try {
                if(! dba.objectExists(limitsAndLogTableNames[1], "TABLE")) {
                dba.execDDLSQLFromResource("DBContinousPurgeMethod.purgeLog.create.ddl.sql",DBContinousPurgeMethod.class, false,params);
                if(! dba.objectExists(limitsAndLogTableNames[1], "TABLE")) {
                    throw new SQLException("Unable to create table:"+limitsAndLogTableNames[1]);
                }
                }
            } catch (Exception e) {
                LogMethod.warning("Unable to create table:",limitsAndLogTableNames[1],e);
                limitsAndLogTableNames[1]=null;
            }
        }
    }

    /** Load purge table config from URL or env: config resource
     * @param currentSchema
     * @param cfg
     * @param defaultRetention
     * @throws IOException
     * @throws InvalidName
     */
    public static List<PurgeDescriptor> loadPurgeConfig(String currentSchema,String cfg,int defaultRetention) throws IOException, InvalidName {
        List<PurgeDescriptor> l=new ArrayList<PurgeDescriptor>();
        // An env: prefix reads every environment key starting with prefix.purge.; the key
        // remainder and the value are joined into one config line. Example: env:app with key
        // app.purge.S.T and value ;TS;1440 yields S.T;TS;1440.
        if(cfg.startsWith("env:")) {
            cfg=cfg.substring("env:".length());
            RLTEnv env=RLTEnv.getRLTEnvInstance();
            String kh=cfg+".purge.";
            // Descriptors are added in the order env.keys() returns the keys.
            for(Enumeration<Object> e=env.keys();e.hasMoreElements();){
                String key=(String)e.nextElement();
                if(key.startsWith(kh)) {
                String line=key.substring(kh.length())+env.getProperty(key);
                PurgeDescriptor d=parseDescriptor(line,defaultRetention,currentSchema);
                if(d!=null) {
                    l.add(d);
                }
                }
            }
            return l;
        }
        // Otherwise cfg is parsed as a URL and each line of its content is one descriptor; empty
        // or short lines are skipped.
        URL url=ParseURLMethod.parseURL(cfg);
        if(url==null){
            // A cfg that ParseURLMethod cannot turn into a URL raises an IOException without a
            // message.
            throw new IOException();
        }
        for(String line:ReadStreamToString.readStreamToStringList(url)){
            PurgeDescriptor d=parseDescriptor(line, defaultRetention,currentSchema);
            if(d!=null) {
                l.add(d);
            }
        }
        return l;
    }
    /** Parse purge table config lines from file
     * @param line
     * @param defaultRetention
     * @param currentSchema
     * @throws InvalidName
     */
    static PurgeDescriptor parseDescriptor(String line,int defaultRetention,String currentSchema) throws InvalidName{
        // Line format is table;column, then optionally retention minutes, then any number of
        // dependent entries written as table(col,col,...).
        PurgeDescriptor d=null;
        if(IsEmptyMethod.isEmpty(line)) {
            return d;
        }
        d=new PurgeDescriptor();
        String []a=line.split(";");
        // Lines with fewer than two fields yield null, and the caller skips them.
        if(a.length<2) {
            return null;
        }
        // Example with current schema APP: ORDERS;CREATED_TS;1440;ITEMS(ORDER_ID,LINE) gives
        // APP.ORDERS limited by CREATED_TS, 1440 minutes, and dependent APP.ITEMS keyed by
        // ORDER_ID and LINE.
        d.tableFQN=new SQLName(a[0].trim());
        if(d.tableFQN.getSchemaName()==null) {
            d.tableFQN.setSchemaName(currentSchema);
        }
        d.column=a[1].trim();
        if(a.length==2) {
            d.retentionMin=defaultRetention;
        } else {
            // A non-numeric retention field throws NumberFormatException.
            d.retentionMin=Integer.parseInt(a[2].trim());
        }
        if(a.length>3) {
            d.depFQN=new SQLName[a.length-3];
            d.depPk=new String[a.length-3][];
            for(int i=3; i<a.length; i++) {
                a[i]=a[i].trim();
                int idx=a[i].indexOf('('); //Rel_tabName1(col1,...)
                // An entry with no opening parenthesis, or with one at position 0, is rejected.
                if(idx<=0) {
                    throw new InvalidName("Invalid FK definition, expected TableFQN(col,col,...) got:"+a[i]);
                }
                d.depFQN[i-3]=new SQLName(a[i].substring(0,idx));
                if(d.depFQN[i-3].getSchemaName()==null) {
                    d.depFQN[i-3].setSchemaName(currentSchema);
                }
                // The key list is the text between the opening parenthesis and the last character
                // of the entry.
                String s=a[i].substring(idx+1,a[i].length()-1);
                String []aa=s.split(",");
                d.depPk[i-3]=new String[aa.length];
                for(int j=0; j<aa.length; j++){
                    d.depPk[i-3][j]=aa[j].trim();
                }
            }
        }
        return d;
    }
    static void logPurgeActivity(DBAccess dba, SQLName logTableName, PurgeDescriptor d){
        // Without a log table neither the log row nor the info message is written.
        if(logTableName==null) {
            return;
        }
        LogMethod.info("Purged table:",d.purgedTable," rowCount:",d.deletedRowCount," limit:",d.highLimit);
        String sql="insert into "+logTableName+" (tabschema,tabname,rowcount,purged_limit_ts) values (?,?,?,?)";
        try {
        // Insert failures are only logged, so a problem with the log table never stops a purge.
        dba.execSQL(sql, d.purgedTable.getSchemaName(),d.purgedTable.getName(),d.deletedRowCount,d.highLimit);
        if(!dba.isAutocommit()) {
            dba.commit();
        }
        } catch(SQLException e) {
            LogMethod.warning("Unable to insert purge record due to error:",e);
        }
    }


}
