package com.ibm.rlt.db2.admin;

import com.ibm.rlt.cli.IAppHumanInterface.IProcessUserInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.db2.admin.DB2EventMonitorModel.DB2_EVMON_DESTINATION;
import com.ibm.rlt.db2.admin.DB2EventMonitorModel.DB2_EVMON_TYPE;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.ui.IToText.TransformerException;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Event monitor high level management.
 */
public class DB2EventMonitorMethods {

    /**
     * Switch from an event monitor to its backup: the backup event monitor is
     * enabled first, then the original one is disabled.
     * 
     * @param dba
     * @param evmon
     * @param evmbkp
     * @throws SQLException
     */
    public static void swapToBackupEvmon(DBAccess dba, String evmon, String evmbkp) throws SQLException {

        LogMethod.warning("UI: Swaping evmon: ", evmon, " to backup evmon:", evmbkp);
        // The backup is enabled and committed before the original is disabled, so there is no
        // moment when neither monitor collects events. Reversing the two steps would open such a
        // gap.
        enableEventMonitor(dba, evmbkp);
        dba.commit(true);
        // Turn-OFF the original event monitor.
        disableEventMonitor(dba, evmon);
        dba.commit(true);

    }

    /**
     * This reverses swapToBackupEvmon. The original monitor is enabled and committed first, and
     * only then is the backup disabled, again so that collection never stops.
     */
    public static void swapFromBackupEvmon(DBAccess dba, String evmon, String evmbkp) throws SQLException {

        LogMethod.warning("UI: Swaping from backup evmon: ", evmbkp, " to evmon:", evmon);
        enableEventMonitor(dba, evmon);
        dba.commit(true);
        // Turn-OFF the backup event monitor.
        disableEventMonitor(dba, evmbkp);
        dba.commit(true);

    }

    /** Set the state of a event monitor to the given value
     * @param dba
     * @param evmonName
     * @param enable
     * @throws SQLException
     */
    public static void setEventMonitor(DBAccess dba, String evmonName, boolean enable) throws SQLException {

        // Use the SP if avaible
        SQLName sp = getEvmonStateChangeSPName(evmonName);
        String stmt = null;
        // When a SYSTOOLS state-change procedure exists for this monitor, it is called instead of
        // the direct statement. This lets a user who holds only EXECUTE on that procedure change
        // the monitor state.
        if (dba.objectExists(sp, "procedure")) {
            stmt = new StringBuilder().append("CALL ").append(sp).append("(").append(enable?"1":"0").append(")").toString();
        } else {
            stmt = new StringBuilder().append("SET EVENT MONITOR ").append(evmonName).append(" STATE ").append(enable?"1":"0").toString();

        }

        dba.execSQLStmt(stmt);
        // The state change is committed here, before the caller continues.
        dba.commit();

    }


    /** Set the state of a event monitor to the state of the given model
     * @param dba
     * @param evm
     * @throws SQLException
     */
    public static void setEventMonitor(DBAccess dba, DB2EventMonitorModel evm) throws SQLException {

        // Use the SP if avaible
        SQLName sp = getEvmonStateChangeSPName(evm.getName());
        String stmt = null;
        if (dba.objectExists(sp, "procedure")) {
            stmt = new StringBuilder().append("CALL ").append(sp).append("(").append(evm.isActive()?"1":"0").append(")").toString();
        } else {
            stmt = new StringBuilder().append("SET EVENT MONITOR ").append(evm.getName()).append(" STATE ").append(evm.isActive()?"1":"0").toString();
        }

        dba.execSQLStmt(stmt);
        dba.commit();

    }



    /** Simple method to activate an evmon by name
     * @param dba
     * @param evmonName
     * @throws SQLException
     */
    public static void enableEventMonitor(DBAccess dba, String evmonName) throws SQLException {

        setEventMonitor(dba, evmonName, true);
    }

    /** Simple method to deactivate an evmon by name
     * @param dba
     * @param evmonName
     * @throws SQLException
     */
    public static void disableEventMonitor(DBAccess dba, String evmonName) throws SQLException {
        setEventMonitor(dba, evmonName, false);
    }

    /** Get Event monitor from DB
     * @param dba
     * @param name
     * @return the event monitor, or null if it does not exist
     * @throws SQLException
     */
    public static DB2EventMonitorModel getEventmonitor(DBAccess dba, String name) throws SQLException {
        DB2EventMonitorModel m = null;
        // Column positions used below: 0 is the state, 1 the type, 3 the owner, 5 the target type
        // code, 6 the target, and 7 to 9 are maxfiles, maxfilesize and buffersize. Reordering the
        // select list means updating every index that follows.
        Object[] row = dba.queryObjectRow("select event_mon_state(m.evmonname) as state," +
                "type,filter, "
                + "OWNER, OWNERTYPE,TARGET_TYPE, TARGET, \n"
                +
                "MAXFILES,MAXFILESIZE, BUFFERSIZE, \n" +
                "IO_MODE, WRITE_MODE, AUTOSTART, \n" +
                "DBPARTITIONNUM,MONSCOPE, EVMON_ACTIVATES, \n" +
                "NODENUM, DEFINER, REMARKS \n" +
                " from syscat.eventmonitors m,\n"
                + "syscat.events e \n"
                +
                "where e.evmonname=? and e.evmonname=m.evmonname", name);

        if (row == null) {
            return null;
        }
        m = new DB2EventMonitorModel();
        m.setName(name);
        // Any state above 0 counts as active.
        m.setActive(((Integer) row[0]).intValue() > 0);
        // A null catalog size is stored as -1, meaning not set. Any other value is taken as the
        // page or file count.
        m.setMaxFiles(row[7] == null ? -1 : ((Integer) row[7]).intValue());
        m.setMaxFileSizePages(row[8] == null ? -1 : ((Integer) row[8]).intValue());
        m.setMaBufferPages(row[9] == null ? -1 : ((Integer) row[9]).intValue());
        // The catalog reports unit-of-work monitors as "UOW", which does not match the enum
        // constant name. Every other type string must equal a DB2_EVMON_TYPE constant exactly, or
        // valueOf throws IllegalArgumentException.
        if (((String) row[1]).equalsIgnoreCase("UOW")) {
            m.setType(DB2_EVMON_TYPE.UNIT_OF_WORK);
        } else {
            m.setType(DB2_EVMON_TYPE.valueOf((String) row[1]));
        }
        m.setOwner((String) row[3]);

        // Only the codes T, F and P are mapped. Any other code leaves the destination type unset
        // on the model.
        if (((String) row[5]).equals("T")) {
            m.setDestinationType(DB2_EVMON_DESTINATION.TABLE);
        } else if (((String) row[5]).equals("F")) {
            m.setDestinationType(DB2_EVMON_DESTINATION.FILE);
        } else if (((String) row[5]).equals("P")) {
            m.setDestinationType(DB2_EVMON_DESTINATION.PIPE);
        }

        if (!IsEmptyMethod.isEmpty((String) row[6])) {
            m.setDestination(new File((String) row[6]));
        }

        if (m.getDestinationType().equals(DB2_EVMON_DESTINATION.TABLE)
                || m.getDestinationType().equals(DB2_EVMON_DESTINATION.UNFORMATED_TABLE)) {
            List<Object[]> rs = dba.queryObjectRows("select LOGICAL_GROUP, TABSCHEMA, TABNAME, PCTDEACTIVATE,TABOPTIONS  from syscat.eventtables where evmonname=?",
                    name);
            // Key columns for each logical group come from the model kept in EVMM for this monitor
            // type, not from the catalog.
            DB2EventMonitorModel emt = DB2EventMonitorModel.EVMM.get(m.getType());

            if (!IsEmptyMethod.isEmpty(rs)) {
                String[] lg = new String[rs.size()];
                SQLName[] lgt = new SQLName[rs.size()];
                String[][] pk = new String[rs.size()][];

                for (int i = 0; i < lgt.length; i++) {
                    // row is reused for each event-table result, and column 0 is the logical
                    // group.
                    row = rs.get(i);
                    lg[i] = (String) row[0];
                    lgt[i] = new SQLName((String) row[1], (String) row[2]);
                    pk[i] = emt.getKeyColumns(lg[i]);
                }
                m.setKeyColumns(pk);
                m.setLogicalGroups(lg);
                m.setLogicalGroupsTables(lgt);
                // The tablespace is taken from the first logical group's table. The backup monitor
                // built later places all of its tables there.
                m.setTableSpaceName(dba.getDB2TableTablespace(lgt[0]));
                return m;
            }

        }

        return m;
    }

    /**
     * Create a table based backup event monitor with the same type, tablespace and
     * logical groups as the source event monitor if it does not exist yet, and create
     * union views over the tables of both event monitors.
     * 
     * @param dba
     * @param evmon source evmon
     * @param evmbkp backup evmon name, null for none
     */
    public static DB2EventMonitorModel[] createDB2EventMonitorBackupIfNotExists(DBAccess dba, String evmon, String evmbkp) throws SQLException {

        DB2EventMonitorModel m = DB2EventMonitorMethods.getEventmonitor(dba, evmon);
        if (m == null) {
            throw new SQLException("No event monitor found:" + evmon);
        }
        if (!m.getDestinationType().equals(DB2_EVMON_DESTINATION.TABLE)) {
            throw new SQLException("Only event monoitors with output in tables can be backed out, evmon:" + evmon);
        }
        // When evmbkp is null, no backup is looked up or created. b stays null only when a name
        // was given and the monitor does not exist yet, which triggers the creation below.
        DB2EventMonitorModel b = evmbkp == null ? null : getEventmonitor(dba, evmbkp);

        if (b == null && evmbkp != null) {

            // The backup copies the source type, schema, tablespace, destination type and logical
            // groups. Sizes are -1 (unset), and the backup is not autostarted, not blocked,
            // appends, and is not local.
            b = createDB2EventMonitor(dba,
                    m.getType(), evmbkp,
                    m.getSchema(), m.getTableSpaceName(), m.getDestinationType(),
                    -1, -1, -1,
                    false,
                    false,
                    true,
                    false,
                    m.getLogicalGroups(), null, null);

        }
        DB2EventMonitorModel[] evmons = new DB2EventMonitorModel[] { m, b };
        // With no backup, the views cover the source monitor alone.
        createEventMonitorUnionViews(dba, b == null ? new DB2EventMonitorModel[] { m } : evmons, false);
        return evmons;
    }

    /**
     * Create a union view for each logical group of the first event monitor over the
     * tables of all given event monitors.
     * @param dba
     * @param evmons 
     * @throws SQLException
     */
    public static void createEventMonitorUnionViews(DBAccess dba, DB2EventMonitorModel[] evmons, boolean force) throws SQLException {

        // Slot 0 holds the view name and slots 1 to n hold one table per monitor, hence length +
        // 1. With monitors m and b and group table S.ACTIVITY_X, the view S.ACTIVITY_X_ALL unions
        // m's and b's tables.
        SQLName[] names = new SQLName[evmons.length + 1];
        
        // Groups are taken from the first monitor only. A group that exists only on a later
        // monitor gets no view.
        String[] grps = evmons[0].getLogicalGroups();
        for (int i = 0; i < grps.length; i++) {
            try {

                names[0] = evmons[0].getTableForGroup(grps[i]);

                // A group for which the first monitor has no table is skipped.
                if (names[0] != null) {
                    names[0] = new SQLName(names[0].getSchemaName(), names[0].getName() + "_ALL");
                    // get the group union
                    for (int j = 0; j < evmons.length; j++) {
                        names[j + 1] = evmons[j].getTableForGroup(grps[i]);
                    }
                    LogMethod.info("UI:Creating view:", names[0]);
                    dba.createUnionView(names);
                }
            } catch (SQLException e) {
                // A failure for one group is logged, and the loop continues with the next group.
                LogMethod.warning("UI:Unable to create view:", names[0], e);
            }

        }
    }
    
    /** Create a view over evmons tables
   * @param dbalias
   * @param evmons, the first event monitor is the main event monitor and its tables names with the _ALL suffix are used as view names
   */
    @UIAttr(UUID= "6ddc395a-16ff-49fa-b599-541348d65dde", paramNames = "dbalias,evmons,force")
    public static void createEventMonitorUnionViews(String dbalias, String[] evmons, boolean force) throws SQLException {
        DBAccess dba = null;
         
        DB2EventMonitorModel m=null;
        // Monitors that fail to load or do not exist are left out. The order of the names is kept,
        // so the first one found becomes the main monitor whose table names give the view names.
        DB2EventMonitorModel[] evmona = new DB2EventMonitorModel[evmons.length];
        try{
            dba =new DBAccess(dbalias);
            dba.connect();
            List<DB2EventMonitorModel> l = new ArrayList<DB2EventMonitorModel>();
            for (int i = 0; i < evmona.length; i++) {
                try {
                    m = getEventmonitor(dba,evmons[i]);
                    if(m!=null)
                    l.add(m);
                } catch (SQLException e) {
                    LogMethod.warning("UI:Event monitor load error:",evmons[i],e);
                }
            }
            evmona = l.toArray(new DB2EventMonitorModel[l.size()]);
            createEventMonitorUnionViews(dba,evmona,force);
        } finally{
            CloseDBAccessMethod.close(dba);
        }
    }

    /**
     * Create an activities event monitor that writes to files.
     * 
     * @param dba
     * @param name
     * @param storageLocation
     * @param createStdFolder
     * @param maxFiles
     * @param maxFileSize
     * @param enabled
     * @param autostart
     * @return
     * @throws SQLException
     */
    public static DB2EventMonitorModel createActivitiesEvmonStoreInFiles(DBAccess dba, String name, File storageLocation, boolean createStdFolder,
            int maxFiles, int maxFileSize, boolean enabled, boolean autostart) throws SQLException {
        DB2EventMonitorModel m = getEventmonitor(dba, name);
        if (m != null) {
            throw new SQLException("Event monitor already exists:" + name);
        }
        m = new DB2EventMonitorModel();
        m.setName(name);
        m.setType(DB2_EVMON_TYPE.ACTIVITIES);
        m.setDestinationType(DB2_EVMON_DESTINATION.FILE);
        m.setDestination(storageLocation);
        m.setMaxFiles(maxFiles);
        m.setMaxFileSizePages(maxFileSize);
        m.setAppend(true);
        m.setAutostart(autostart);
        m.setLocal(true);
        // The major and minor version are passed on so the generated DDL matches the server.
        int db2v[] = DB2AdminInfoMethods.getDB2Version(dba);
        dba.execSQLStmt(m.getCreteEvmonDDL(null, db2v[0], db2v[1]));
        // Activation happens only after the DDL has run. Otherwise the monitor is left in its
        // initial state.
        if (enabled) {
            dba.activateEvmon(name);
        }

        return m;
    }

    @UIAttr(UUID = "8b803bc1-eb86-44c4-b998-c0e6d93816e9", name="db2_evmon_create_act_intables", paramNames = "alias,name,rootName,autostart,enabled,tsName,logicalGroups,simulate,_ui")
    public static void createActivitiesEvmonStoreInFormatedTables(String alias, String name, String rootName, boolean autostart, boolean enabled, String tsName,
            String[] logicalGroups,boolean simulate,IProcessUserInterface _ui) throws SQLException {
    	DBAccess dba=new DBAccess(alias);
    	 // In simulate mode the connection is read-only and every statement is traced.
    	 dba.setReadOnly(simulate);
         dba.setTraceSQLStatements(simulate);
         dba.setUiSession(_ui);
    	 dba.connect();
    	 
     try{
    	 createActivitiesEvmonStoreInFormatedTables(dba,name, rootName, 
    			 autostart, 
    			 enabled, 
    			 tsName,
    			 logicalGroups);
    	}finally {
			CloseDBAccessMethod.close(dba);
		}
    }
    /**
     * Create an activities event monitor that writes to formatted tables.
     * @param dba 
     * @param name
     * @param rootName
     * @param autostart
     * @param enabled
     * @param tsName
     * @param logicalGroups the logical groups to write, all when empty
     * @return
     * @throws SQLException
     */
    public static DB2EventMonitorModel createActivitiesEvmonStoreInFormatedTables(DBAccess dba, String name, String rootName, boolean autostart, boolean enabled,
            String tsName, String[] logicalGroups) throws SQLException {
        DB2EventMonitorModel m = getEventmonitor(dba, name);
        if (m != null) {
            throw new SQLException("Event monitor already exists:" + name);
        }
        m = new DB2EventMonitorModel();
        m.setName(name);
        m.setType(DB2_EVMON_TYPE.ACTIVITIES);
        m.setDestinationType(DB2_EVMON_DESTINATION.TABLE);
        // rootName is passed as a single unqualified name from which the group table names are
        // built.
        m.setLogicalGroupsTables(new SQLName(rootName));
        m.setAutostart(autostart);
        m.setLocal(false);
        m.setTableSpaceName(tsName);
        // An empty group list leaves the model's default groups in place.
        if (!IsEmptyMethod.isEmpty(logicalGroups)) {
            m.setLogicalGroups(logicalGroups);
        }
        int db2v[] = DB2AdminInfoMethods.getDB2Version(dba);
        dba.execSQLStmt(m.getCreteEvmonDDL(null, db2v[0], db2v[1]));
        if (enabled) {
            dba.activateEvmon(name);
        }
        return m;
    }


    /**
     * Create a connections event monitor that stores data in files that have a max size and a max number of files
     * @param dba
     * @param name
     * @param storageLocation
     * @param createStdFolder
     * @param maxFiles
     * @param maxFileSize
     * @param enabled
     * @param autostart
     * @return
     * @throws SQLException
     */
    public static DB2EventMonitorModel createConnectionsEvmonStoreInFiles(DBAccess dba, String name, File storageLocation, boolean createStdFolder,
            int maxFiles, int maxFileSize, boolean enabled, boolean autostart) throws SQLException {
        DB2EventMonitorModel m = getEventmonitor(dba, name);
        if (m != null) {
            throw new SQLException("Event monitor already exists:" + name);
        }
        m = new DB2EventMonitorModel();
        m.setName(name);
        m.setType(DB2_EVMON_TYPE.CONNECTIONS);
        m.setDestinationType(DB2_EVMON_DESTINATION.FILE);
        m.setDestination(storageLocation);
        m.setMaxFiles(maxFiles);
        m.setMaxFileSizePages(maxFileSize);
        m.setAppend(true);
        m.setAutostart(autostart);
        m.setLocal(true);
        int db2v[] = DB2AdminInfoMethods.getDB2Version(dba);
        dba.execSQLStmt(m.getCreteEvmonDDL(null, db2v[0], db2v[1]));
        if (enabled) {
            dba.activateEvmon(name);
        }

        return m;
    }

    /**
     * Create a connections event monitor that stores data in files that have a max size and a max number of files
     * 
	 * @param alias
	 * @param evmon the event monitor name, WLCON when null
	 * @param storageLocation
	 * @param createStdFolder
	 * @param maxFiles
	 * @param maxFileSizePages
	 * @param enabled
	 * @param autostart
	 * @param simulate
	 * @throws SQLException
	 */
    @UIAttr(UUID = "7426b681-26b1-4ac8-b31d-1455de89792d", paramNames = "alias,evmon,storageLocation,createStdFolder,maxFiles,maxFileSizePages,enabled,autostart,simulate")
    public static void createConnectionsEvmonStoreInFilesCmd(String alias, String evmon, File storageLocation, 
    		boolean createStdFolder,
            int maxFiles, int maxFileSizePages, boolean enabled, boolean autostart, boolean simulate) throws SQLException {
    DBAccess dba=new DBAccess(alias);
    dba.setReadOnly(simulate);
    dba.setTraceSQLStatements(simulate);
    dba.connect();
    // A null name defaults to WLCON.
    if(evmon==null)
    	evmon="WLCON";
    	 
     try{
    	  createConnectionsEvmonStoreInFiles(dba, evmon, storageLocation, createStdFolder,
                 maxFiles, maxFileSizePages, enabled, autostart);
    	}finally {
			if(dba!=null)
				dba.close();
		}
    }
    

    @UIAttr(UUID = "2ce0bd39-b990-4d04-b561-9b2851405f38", name = "db2_evmon_create_act_files", paramNames = "alias,evmon,storageLocation,createStdFolder,maxFiles,maxFileSizePages,enabled,autostart,simulate") 
    public static void createActivitiesEvmonStoreInFilesCmd(String alias, String evmon, File storageLocation, 
    		boolean createStdFolder,
            int maxFiles, int maxFileSizePages, boolean enabled, boolean autostart, boolean simulate) throws SQLException {
        DBAccess dba=new DBAccess(alias);
        dba.setReadOnly(simulate);
        dba.setTraceSQLStatements(simulate);
        dba.connect();
        // A null name defaults to WLACT.
        if(evmon==null)
        	evmon="WLACT";
        	 
         try{
        	 createActivitiesEvmonStoreInFiles(dba, evmon, storageLocation, 
                        createStdFolder, maxFiles, maxFileSizePages, enabled, autostart);
        	}finally {
    			if(dba!=null)
    				dba.close();
    		}
        }


        /**
         * Create an event monitor with the given settings.
         * @param dba
         * @return
         * @throws SQLException
         */
        public static DB2EventMonitorModel createDB2EventMonitor(DBAccess dba, 
                DB2_EVMON_TYPE type,
                String name, 
                String schema,
                String tsName, 
                DB2_EVMON_DESTINATION destination,
                int maxFileSize,
                int maxFiles,
                int maxBuffSize,
                boolean autostart,
                boolean blocked,
                boolean append, boolean local,
                String[] evmGroups, String condition, String fileName) throws SQLException {
            // The monitor is created but never activated here. Note that the size arguments arrive
            // in the order maxFileSize, maxFiles, maxBuffSize.
            DB2EventMonitorModel m  = new DB2EventMonitorModel();
            m.setName(name);
            m.setType(type);
            m.setTableSpaceName(tsName);
            m.setDestinationType(destination);
            m.setMaxFileSizePages(maxFileSize);
            m.setMaxFiles(maxFiles);
            m.setMaBufferPages(maxBuffSize);
            m.setAutostart(autostart);
            m.setBlocked(blocked);
            m.setAppend(append);
            m.setLocal(local);
            m.setLogicalGroups(evmGroups);
            // A null fileName leaves the destination unset.
            m.setDestination(fileName==null?null:new File(fileName));
            int db2v[] = DB2AdminInfoMethods.getDB2Version(dba);
            dba.execSQLStmt(m.getCreteEvmonDDL(schema,db2v[0],db2v[1]));
            return m;
        }
        

        public static SQLName getActiveEvmonGroupTableName(DBAccess dba, String evmon, String evmonGroup) throws SQLException {
            // Only tables of a monitor currently in state 1 are returned. Null means the monitor
            // is inactive or has no table for the group.
            String sql = "select TABSCHEMA,TABNAME from syscat.eventtables  where event_mon_state(evmonname)=1  "
                    + "and LOGICAL_GROUP=? and evmonname=? fetch first 1 row only";
            Object row[] = dba.queryObjectRow(sql, evmonGroup, evmon);
            return row == null ? null : new SQLName((String) row[0], (String) row[1]);

        }


        public static SQLName getEvmonGroupTableName(DBAccess dba, String evmon, String evmonGroup) throws SQLException {
            String sql = "select TABSCHEMA,TABNAME from syscat.eventtables  where LOGICAL_GROUP=? and evmonname=? fetch first 1 row only";
            Object row[] = dba.queryObjectRow(sql, evmonGroup,evmon);
            return row == null ? null : new SQLName((String) row[0], (String) row[1]);

        }

        public static SQLName getOrCreateEvmonGroupTableName(DBAccess dba, String evmonType, String evmonGroup) throws SQLException {
            // The first active monitor of the type is used. An empty result is an error rather
            // than null.
            List<Object[]> rs =  dba.queryObjectRows("select evmonname from syscat.events where event_mon_state(evmonname)=1 and type=?", evmonType);
            if(IsEmptyMethod.isEmpty(rs))
                throw new SQLException("No active event monitor of type:"+evmonType+" found!");
            String evmon = (String) rs.get(0)[0];
            SQLName n = getActiveEvmonGroupTableName(dba, evmon, evmonGroup);
            if(n!=null)
                return n;
            n=getEvmonGroupTableName(dba, evmon, evmonGroup);
            throw new SQLException("No active event monitor found for event monitor group:"+evmonGroup);
        }



    @UIAttr(UUID = "ad29091d-18ef-4342-b7f5-4a7361ad3ebe", paramNames = "alias,evmon,dropStorage")
     public static void truncateEventMonitorData(String alias, String evmon, boolean dropStorage) throws SQLException{
        DBAccess dba = new DBAccess(alias);
        try{
        DB2EventMonitorModel m = DB2EventMonitorMethods.getEventmonitor(dba, evmon);
        if(m!=null){
            // The monitor is switched off before truncating, so it does not write rows into tables
            // that are being emptied.
            if(m.isActive())
              DB2EventMonitorMethods.disableEventMonitor(dba, evmon);
            // Each group table is truncated on its own. A failure is logged and the remaining
            // tables are still processed.
            for(SQLName n: m.getLogicalGroupsTables()){
                try{
                    dba.execSQLStmt("TRUNCATE "+ n+(dropStorage?" DROP STORAGE ":" REUSE STORAGE ") + " IMMEDIATE");
                }catch (SQLException x) {
                    LogMethod.warning("Unable to truncate table:",n);
                }
               }

            // m still holds the state read before the disable at the top, so only a monitor that
            // was active on entry is switched back on. This happens even if some truncates failed.
            if(m.isActive())
                DB2EventMonitorMethods.enableEventMonitor(dba, evmon);
            }
        }finally{ 
            if(dba!=null)
                dba.close();
        }
    }

    /**
     * Get the first activities event monitor writing to tables, ordered by state and name
     * @param dba
     */
    public static DB2EventMonitorModel getFirstActiveActivitiesEventMonitor(DBAccess dba) throws SQLException{
        // Rows are sorted by state ascending, then by name, and only the first is taken. A monitor
        // in state 0 sorts before one in state 1.
        Object []row = dba.queryObjectRow("select m.evmonname,event_mon_state(m.evmonname) as active \n" + 
                "  from syscat.eventmonitors m,\n" + 
                "       syscat.events e \n" + 
                " where e.evmonname=m.evmonname \n" + 
                "   and e.TYPE='ACTIVITIES' \n"+
                "   and target_type='T'\n"+
                " order by 2,1 \n"+
                " fetch first 1 row only\n"+
                " for read only \n");
        if(row==null)return null;
        return getEventmonitor(dba, (String)row[0]); 
    }
    
    /**
     * Name of the SYSTOOLS procedure used to change the state of the given event monitor
     * @param evmon
     * @return
     * @throws SQLException
     */
    public static SQLName getEvmonStateChangeSPName(String evmon) throws SQLException{
       // For example, monitor "WLACT" maps to the procedure SYSTOOLS.WLACT_STSET.
       return new SQLName("SYSTOOLS",evmon+"_STSET");
    }
    
    /**
     * Manage the procedures that let users without authority change the state of event monitors.
     * 
     * There is a SP specific for each event monitor with this pattern : SYSTOOLS.*_STSET
     * 
     * op: 'c' creates the procedures, 'd' drops them, 'g' grants the user rights on them and on the
     * event monitor tables, anything else lists them. With 'g', no event monitors and a user, the basic
     * rights needed to manage event monitors are granted to the user.
     * 
     * @param dba
     * @param evmon
     * @param op
     * @param evmonUser
     * @throws SQLException
     */
    @UIAttr(UUID = "7fc79900-1ab0-475f-bda1-9122ba48e74b", paramNames = "alias,evmon,op,evmonUser,simulate,_ui")
    public static void evmonSPSupport(String alias, String[] evmon,  String op, String evmonUser, boolean simulate, IProcessUserInterface _ui) throws Exception{
        DBAccess dba = new DBAccess(alias);
        dba.setReadOnly(simulate);
        dba.setTraceSQLStatements(simulate);
        dba.setUiSession(_ui);
        dba.connect(); 
        try{
            evmonSPSupport( dba,  evmon, op,  evmonUser,  simulate, _ui);
        } finally {
            if (dba != null)
                dba.close();
        }
    }
        
    public static void evmonSPSupport(DBAccess dba, String []evmon,  String op, String evmonUser, boolean simulate, IProcessUserInterface _ui) throws SQLException{

        String sql;
        String tbspace = "";
        // The operation is chosen by its first letter, case-insensitively: "Create", "c" and "C"
        // all mean create.
        op=op.toLowerCase();
        // 'g' with no monitors and a user grants only the database-wide basic rights, commits, and
        // returns without touching any monitor.
        if(op.charAt(0)=='g' && IsEmptyMethod.isEmpty(evmon) && evmonUser!=null){
            
            LogMethod.warning("UI:Granting basic rights for user:",evmonUser," to enable the ability to manage event monitors, use this command for each event monitor you allow this user to manage");
            sql = "GRANT CONNECT,IMPLICIT_SCHEMA,LOAD,EXPLAIN ON DATABASE TO USER "+evmonUser;
            dba.execSQLStmt(sql);
            
           sql  = "GRANT CREATEIN,ALTERIN,DROPIN ON SCHEMA SYSTOOLS TO USER "+evmonUser;
            dba.execSQLStmt(sql);
            
            sql  ="GRANT SELECT ON SYSIBMADM.MON_CONNECTION_SUMMARY TO USER "+evmonUser;
            dba.execSQLStmt(sql);
            
             sql  ="GRANT SELECT,INSERT ON SYSTOOLS.TABLE_PURGE_LOG TO USER "+evmonUser;
             dba.execSQLStmt(sql);
             
             sql  ="GRANT SELECT ON SYSTOOLS.TABLE_PURGE_LIMITS TO USER "+evmonUser;
             dba.execSQLStmt(sql);
            
            sql ="GRANT EXECUTE ON SPECIFIC FUNCTION  SYSPROC.MON_GET_ACTIVITY TO USER "+evmonUser;
             dba.execSQLStmt(sql);

        dba.commit();
            return;
        }
        // An empty monitor list runs the loop once with null. In the listing branch, null selects
        // every _STSET procedure.
        for (String evm : IsEmptyMethod.isEmpty(evmon) ? new String[] { null } : evmon) {
        DB2EventMonitorModel m = getEventmonitor(dba, evm);
        
        SQLName spName = DB2EventMonitorMethods.getEvmonStateChangeSPName(evm);
        
        if (op.charAt(0) == 'c') {
            
            // An existing procedure is left unchanged, and so is its EXECUTE grant.
            if (!dba.objectExists(spName, "procedure")) { 
                // The procedure wraps SET EVENT MONITOR with its st argument, so callers pass 1 to
                // enable and 0 to disable, as setEventMonitor does.
                sql = "CREATE OR REPLACE PROCEDURE " + spName + "(st int) LANGUAGE SQL " +
                        "SPECIFIC " + spName + " EXTERNAL ACTION " +
                        "SET EVENT MONITOR " + evm + " STATE st";
                dba.execSQLStmt(sql);
                dba.commit();
                
                if(evmonUser!=null){ 
                  sql= "GRANT EXECUTE ON SPECIFIC PROCEDURE "+ spName+" TO USER "+evmonUser; 
                   dba.execSQLStmt(sql); 
                   dba.commit();
                 }
                
                }


              } else if (op.charAt(0) == 'd') {
                  
                 if (dba.objectExists(spName, "procedure")) {
                     
                         dba.execSQLStmt("DROP SPECIFIC PROCEDURE "+  spName);
                         dba.commit();
                     
                     }


              } else if (op.charAt(0) == 'g') {
                
                if(evmonUser != null){  
                    
                // Get the tables and grant all rights to them         
                    SQLName ta[] = m.getLogicalGroupsTables();
                    for (SQLName tn: ta) {
                        // Get archive tables and will grant rights too.
                        sql="select tabname,type,tbspace from syscat.tables where  tabschema=? and (tabname=? or tabname like ? escape '/')"; 
                        // The exact table and its archive copies are both matched. The '/' escape
                        // makes the underscore literal, so ACT_X matches ACT_X_ARCH1 but not
                        // ACT_XARCH1.
                        List<Object []>rs =     dba.queryObjectRows(sql,tn.getSchemaName(), tn.getName(),tn.getName()+"/_ARCH%");
                        for (Object []row : rs) {
                            // tbspace remembers the last tablespace granted. Consecutive tables in
                            // the same tablespace therefore cause one USE grant, not one per
                            // table.
                            if(row[2]!=null && !tbspace.equals(row[2])){
                                tbspace = (String) row[2];
                                sql = "GRANT USE OF TABLESPACE " + tbspace + " TO USER " + evmonUser;
                                dba.execSQLStmt(sql);
                            }
                            // The catalog name is trimmed before use, and the schema is taken from
                            // the group table, not from the catalog row.
                            sql = "GRANT ALL ON " + tn.getSchemaName()+'.'+((String)row[0]).trim() + " TO USER " + evmonUser;
                            dba.execSQLStmt(sql);
                        }
                    }
                
                   // Grant execute right
                   dba.execSQLStmt("GRANT EXECUTE ON SPECIFIC PROCEDURE "+  spName+" TO USER "+evmonUser);
                   dba.commit();
               }
              }else{
                  
                  try {
                      // The name is upper-cased and single quotes are doubled, because it is
                      // placed inside a SQL string literal. The '/' escape keeps the underscore of
                      // _STSET literal.
                      DBAccess.executeSQLToFormatedTextUI(dba,"SELECT PROCSCHEMA,PROCNAME FROM SYSCAT.PROCEDURES WHERE PROCSCHEMA='SYSTOOLS' and PROCNAME LIKE '"+  (evm!=null?evm.toUpperCase().replace("'", "''"):"%")+"/_STSET' ESCAPE '/'",null,1,0L,"txt",null,false,_ui);
                  } catch (Exception e) {
                     // Any listing failure is rethrown as SQLException to match the method
                     // signature.
                     throw new SQLException(e);
                  }
              }
        }
    
    }

    /**
     * Create the indexes on the tables of an event monitor writing to tables
     * @param alias
     */
    @UIAttr(UUID = "8ca78ae5-31a8-4032-bcca-c94f16ed20fe", paramNames = "alias,evmon,simulate,_ui")
    public static void createEventMonitorIndexes(String alias, String evmon, final boolean simulate,IProcessUserInterface _ui) throws SQLException{
        
        DBAccess dba = new DBAccess(alias);
        dba.setReadOnly(simulate);
        dba.setTraceSQLStatements(simulate);
        dba.setUiSession(_ui);
          
        try{
        DB2EventMonitorModel m = getEventmonitor(dba, evmon);
        
        // Only table-based monitors get indexes. An unknown name does nothing.
        if(m!=null && m.getDestinationType().equals(DB2_EVMON_DESTINATION.TABLE)){
            m.createIndexes(dba);    
        }
      }finally{
          if(dba!=null)
              dba.close();
      }
    }
    @UIAttr(UUID = "4cf32337-8123-4cc7-be6e-490e60580555", paramNames = "alias,evmon,evmonBkp,archUser,createIndexes,createMainEvmon,rootName,autostart,enabled,tsName,logicalGroups,createFileEvmon,storageLocation,createStdFolder,maxFiles,maxFileSizePages,createArchiveService,useLoad,enableActivityCollection,simulate,_ui",
            name="db2_evmon_create_backup")
    public static void createBackupEventMonitor(String alias, String evmon, String evmonBkp, String archUser,
            boolean createIndexes,
            boolean createMainEvmon, String rootName, boolean autostart, boolean enabled, String tsName, String[] logicalGroups, boolean createFileEvmon,
            File storageLocation, boolean createStdFolder,
            int maxFiles, int maxFileSizePages, boolean createArchiveService, boolean useLoad, boolean enableActivityCollection, boolean simulate,IProcessUserInterface _ui)
            throws SQLException, IOException {
        DBAccess dba = new DBAccess(alias);
        dba.setReadOnly(simulate);
        dba.setTraceSQLStatements(simulate);
        dba.setUiSession(_ui);
        try{
            createBackupEventMonitor(dba, evmon, evmonBkp, archUser, createIndexes, createMainEvmon, rootName, autostart, enabled,
                    tsName, logicalGroups,
                    createFileEvmon, storageLocation, createStdFolder, maxFiles, maxFileSizePages, createArchiveService, useLoad, enableActivityCollection, simulate, _ui);
        }finally{
            if(dba!=null)
                dba.close();
        }
    }

    /**
     * Create a disabled backup event monitor for an event monitor writing to tables.
     * @param dba
     * @param evmon
     * @param evmonBkp the backup event monitor name, evmon + "2" when null
     * @param archUser optional user for managing the event monitor
     * @param createMainEvmon create evmon as activities event monitor if it does not exist
     * @param rootName
     * @param autostart
     * @param enabled
     * @param tsName
     * @throws SQLException
     * @throws IOException     
     */
    public static void createBackupEventMonitor(DBAccess dba, String evmon, String evmonBkp, String archUser,
            boolean createIndexes,
            boolean createMainEvmon, String rootName, boolean autostart, boolean enabled, String tsName, String[] logicalGroups, boolean createFileEvmon,
            File storageLocation, boolean createStdFolder,
            int maxFiles, int maxFileSizePages, boolean createArchiveService, boolean useLoad, boolean enableActivityCollection, boolean simulate,IProcessUserInterface _ui)
            throws SQLException, IOException {

        if (evmonBkp == null) {
            // This is string concatenation, not arithmetic: a monitor "WLACT" gets the backup name
            // "WLACT2".
            evmonBkp = evmon + 2;
        }
        // Get the source event monitor
        DB2EventMonitorModel m = getEventmonitor(dba, evmon);

        if (m == null) {
            if (!createMainEvmon) {
                throw new SQLException("No event monitor found:" + evmon);
            } else {
                // The main monitor is created and committed first, because the backup is derived
                // from its type, tablespace and groups.
                m = createActivitiesEvmonStoreInFormatedTables(dba, evmon, rootName, autostart, enabled, tsName, logicalGroups);
                dba.commit();
            }
        }

        // Only table-based sources are accepted, since the backup copies their logical group
        // tables.
        if (!m.getDestinationType().equals(DB2_EVMON_DESTINATION.TABLE) &&
                !m.getDestinationType().equals(DB2_EVMON_DESTINATION.UNFORMATED_TABLE)) {
            throw new SQLException("Creating backup event monitor is only works for source evmon with output in formated tables! evmon" + evmon);
        }

        // Create the backup event monitor if it does not exist

        DB2EventMonitorModel b = getEventmonitor(dba, evmonBkp);

        if (b == null) {

            b = createDB2EventMonitor(dba,
                    m.getType(), evmonBkp,
                    m.getSchema(), m.getTableSpaceName(), m.getDestinationType(),
                    -1, -1, -1,
                    // not autostarted
                    false,
                    // not blocked
                    false,
                    // Append
                    true,
                    // not local
                    false, m.getLogicalGroups(), null, null);

            // Deactivate it until it is needed
            disableEventMonitor(dba, evmonBkp);
            dba.commit();

        }

       
       // grant the archive user rights on the event monitor
        if (archUser != null) {
            // The grant covers the main monitor's group tables, their archive tables and its
            // state-change procedure.
            evmonSPSupport(dba, new String[]{evmon}, "g", archUser,simulate,_ui); 
          }
        
        if (createIndexes) {
        	 // Indexes are built only for a table-based backup. The state-change procedure created
        	 // right after is for the main monitor, not the backup.
        	 if(b.getDestinationType().equals(DB2_EVMON_DESTINATION.TABLE)){
                 b.createIndexes(dba);
             	 
             	evmonSPSupport(dba, new String[]{evmon}, "c", archUser, simulate, _ui); 
             	dba.commit();
             }
        }

        // Create a file event monitor if it doesnt exist and if requested

        if (createFileEvmon) {
            // The file-based monitor name is built the same way: "WLACT" gives "WLACT3". The
            // variable b is reused here, so after this block it no longer refers to the backup
            // monitor.
            final String bkpfEvmon = evmon + "3";
            b = getEventmonitor(dba, bkpfEvmon);
            if (b == null) {
                // The file monitor uses the same enabled and autostart flags as the main monitor.
                createActivitiesEvmonStoreInFiles(dba, bkpfEvmon, storageLocation, createStdFolder, maxFiles, maxFileSizePages, enabled, autostart);
                dba.commit();
            }

        }

        if (enableActivityCollection) {
            DB2AdminInfoMethods.enableWorkloadCaptureActivityData(dba, true, true, true, false, null, true, null,simulate, _ui);
        }

    }
    /**
     * List all event monitors, or the given event monitor and its tables
     * @param dba
     * @param evmon
     * @param runstats run basic statistics on the event monitor tables before listing them
     * @param _ui
     * @throws IOException 
     * @throws TransformerException 
     */
    public static void listEventMonitors(DBAccess dba, String evmon, boolean runstats,IProcessUserInterface _ui) throws SQLException, IOException, TransformerException {
        String sql  = null;
        if(evmon==null){
            sql = "select m.evmonname,e.type,\n"+
                    "case when event_mon_state(m.evmonname)=1\n"+ 
                    " then 'true'\n"+
                    " else 'false'\n"+
                    " end as enabled,owner,autostart,target_type,target,e.filter from syscat.eventmonitors m,\n"+
                    "syscat.events e \n"+
                    "where e.evmonname=m.evmonname \n"+
                    "order by 1";
            // Output goes to the user session stream, or to System.out when no session is given.
            dba.executeSQLToFormatedText(sql, null, "txt", false, null,_ui==null?System.out:_ui.getUserOutputStream(),_ui==null?System.out:_ui.getUserOutputStream(),null);
        }else{
            sql = "select m.evmonname,e.type,\n"+
                    "case when event_mon_state(m.evmonname)=1 \n"+
                    "then 'true' \n"+
                    "else 'false' end as enabled,owner,autostart,target_type,target,e.filter from syscat.eventmonitors m,\n"+
                    "syscat.events e \n"+
                    "where e.evmonname=m.evmonname and e.evmonname=?";
            dba.executeSQLToFormatedText(sql, null, "txt", true, null,_ui==null?System.out:_ui.getUserOutputStream(),_ui==null?System.out:_ui.getUserOutputStream(),null,evmon);
            if(runstats){
                // Statistics are refreshed before the table listing, so card and stats_time in the
                // next query reflect current data.
                SQLName tns[] = dba.getDB2EventMonitorTables(evmon,null); 
                for (SQLName sqlName : tns) {
                    dba.db2RunstatsBasic(sqlName);
                }
            }    
            sql = "select LOGICAL_GROUP,e.TABSCHEMA,e.TABNAME,\n"+
                    "PCTDEACTIVATE,t.card,t.stats_time \n"+
                    "from syscat.eventtables e,syscat.tables t where evmonname=?\n"+
                    " and e.tabschema=t.tabschema\n"+
                    " and e.tabname=t.tabname \n"+
                    "order by 1";
            
            dba.executeSQLToFormatedText(sql, null, "txt", false, null,_ui==null?System.out:_ui.getUserOutputStream(),_ui==null?System.out:_ui.getUserOutputStream(),null,evmon);
        }
    }

	}
