package com.ibm.rlt.test.jdbc.workloadReplay;

import com.ibm.rlt.RLTPerfTrc;
import com.ibm.rlt.db2.admin.DB2LoadMethods;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.logging.LogResultSetMethod;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.string.JoinItemsMethod;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorkloadTestProcessPrepareMethod {

  /**  Compute rpl_thread_id and rpl_process_id for the overlaping sessions created_time - time_completed df workload_session interval in the workload_session table
   * @param dba
   * @param wlArch
   * @param wlSession
   * @param wlStmt
   * @param wlGetStmtUDF
   * @param startTs
   * @param stopTs
   * @param userSplit
   * @param reloadData
   * @param maxThreadsPerProcess
   * @param maxBatch
   * @param maxTranSize
   * @param fast   -- use simple code to speedup the search for SET SCHEMA statements
   * @return the next available rpl_process id
   * @throws SQLException
   */
  public static int updateWorkloadThreadIds(DBAccess dba,SQLName wlArch, SQLName wlSession, SQLName wlStmt,SQLName wlGetStmtUDF, 
      Timestamp startTs, Timestamp stopTs, boolean userSplit,boolean reloadData,int maxThreadsPerProcess,int maxBatch,int maxTranSize,boolean fast) throws SQLException{
    try {
      RLTPerfTrc.traceBegin("updateWorkloadThreadIds");
      RLTPerfTrc.traceBegin("updateWorkloadThreadIds.init");
      String[] users;
      List <Object[]> cb=null;
      dba.connect();
      LogMethod.info("Start computing replay session process-thread distribution with parameters:","\n wlArch=",wlArch,"\n wlSession=",wlSession,"\n wlStmt=",wlStmt,"\n wlGetStmtUDF=",wlGetStmtUDF,"\n startTs=",startTs,"\n stopTs=",stopTs,"\n userSplit=",userSplit,"\n reloadData=",reloadData,"\n maxBatch=",maxBatch,"\n maxTranSize=",maxTranSize,"\n fast=",fast);
      String sql;

      // get all users in the workload session table
      users=userSplit?WorkloadTestCtlMethods.getWorkloadUsers(dba, wlArch, startTs, stopTs):null;
      // An empty or missing user list turns splitting off, so users is never indexed later.
      if (IsEmptyMethod.isEmpty(users)) {
        users=null;
        userSplit=false;
      }
      LogMethod.info("session_auth_id found in te workload=",users);
      // Load the table with the session data from the workload archive or just  initilize session table piuplated earler with intersting sessions
      long sessionRowcount;
      // A freshly created table has no rows, so the data must be loaded.
      if (!dba.objectExists(wlSession, "table")) {
        try {
          sql=WorkloadTestCtlMethods.getSQLMacroResource("ReplayWorkloadJDBCWorker_wl_session_cfg.ddl.sql", false,
              "TABLE_FQN",wlSession.getFQN());
        } catch (IOException e) {
          throw new SQLException(e);
        }
        dba.execSQLStmt(sql);
        dba.commit();
        reloadData = true;
        sessionRowcount=0;
      } else {
        sessionRowcount=dba.getTableRowCount(wlSession, true);
        // A reload starts from an empty table. Without a reload, an empty table also forces one.
        if (reloadData) {
          if (sessionRowcount>0) {
            dba.truncateTable(wlSession, true);
            dba.commit();
          }
        } else if (sessionRowcount==0){
          reloadData=true;
        }
      }
      RLTPerfTrc.traceEnd("updateWorkloadThreadIds.init");
      if (reloadData) {
        LogMethod.info("Reloading session data");
        try {
          RLTPerfTrc.traceBegin("updateWorkloadThreadIds.loadSessionInfo");
          StringBuilder sb = new StringBuilder();
          // Both bounds are inclusive and either may be absent. With neither, the filter is an
          // empty string and every archived session is loaded.
          if (startTs!=null||stopTs!=null) {
            sb.append(" WHERE ");
            if(startTs!=null) {
              sb.append("TIME_CREATED >= '");
              sb.append(dba.formatTimestampForDB(startTs));
              sb.append("' ");
              if (stopTs!=null) {
                sb.append(" and ");
              }
            }
            if(stopTs!=null) {
              sb.append("TIME_CREATED <= '");
              sb.append(dba.formatTimestampForDB(stopTs));
              sb.append("' ");
            }
          }
          try {
            sql=WorkloadTestCtlMethods.getSQLMacroResource("ReplayWorkloadJDBCWorker_get_wl_test_sessions_query.sql",true,
              "WL_ARCH",wlArch.getFQN(),
              "WHERE_EXPR",sb.toString());
          } catch (IOException e) {
            throw new SQLException(e);
          }
          DB2LoadMethods.db2AdminCmdLoadFromQuery(dba, sql, wlSession, true, true);
        } finally {
          RLTPerfTrc.traceEnd("updateWorkloadThreadIds.loadSessionInfo");
        }
      } else {
        // Ids must be cleared before the assignment below, or stale ids would show up as overlaps
        // and push sessions to higher slots.
        LogMethod.info("Reseting the rpl_process_id,rpl_thread_id in the session data");
        try {
          RLTPerfTrc.traceBegin("updateWorkloadThreadIds.resetSessionInfo");
          // An empty table needs neither the update nor the commit.
          if (sessionRowcount>0) {
            // use mass update if required
             if (sessionRowcount>maxTranSize) {
              dba.execSQL(new StringBuilder("update ").append(wlSession).append(" set rpl_process_id=null,rpl_thread_id=null").toString());
            } else {
              dba.execSQL(new StringBuilder("update ").append(wlSession).append(" set rpl_process_id=null,rpl_thread_id=null").toString());
            }
            dba.commit();
          }

        } finally {
          RLTPerfTrc.traceEnd("updateWorkloadThreadIds.resetSessionInfo");
        }
      }
      // we have session info loaded
      // Now update set default schema for sessions
      if (wlStmt!=null) {
        try {
          RLTPerfTrc.traceBegin("updateWorkloadThreadIds.updateSessionSetSchema");
          populateSessionDefaultSchema(dba, wlSession, wlArch, wlStmt, wlGetStmtUDF, fast);  
        } finally {
          RLTPerfTrc.traceEnd("updateWorkloadThreadIds.updateSessionSetSchema");
        }
      }
      // now compute concurrent sessions  and update session table with "rpl_*" values
      try {
        RLTPerfTrc.traceBegin("updateWorkloadThreadIds.computeConcurrentSessions");
        int minProcId=0;
        int updCnt=0;
        int lastProcId=0;
        int curUserId=0;
        // A stored session counts as overlapping only when the current session's created or
        // completed time falls inside its interval. Only the two endpoints of the current session
        // are tested.
        sql = new StringBuilder("--STMTUID:3596162d-9eba-4b6b-8734-45aea399ba49\n")
          .append("select rpl_process_id,rpl_thread_id\n")
          .append("  from ").append(wlSession).append("\n")
          .append(" where rpl_process_id is not null\n")
          .append(" and ((? between time_created and time_completed)\n")
          .append(" or (? between time_created and time_completed))\n")
          .append((userSplit)?" and session_auth_id=?":"")
          .append(" order by 1,2")
          .append(" for read only").toString();
        // Sessions are assigned in time_created order, one pass per user when userSplit is on.
        // Without userSplit the loop breaks after one pass, so users, which is null then, is never
        // read.
        do {
          DBAccess.BlockQueryInfo bq = dba.blockQuery(maxBatch,
              new StringBuilder("--STMTUID:46241a6c-4d36-4b46-afb5-c1e28751ec7e\n")
                .append("select appl_id,time_created,time_completed\n")
                .append(" from ").append(wlSession)
                .append((userSplit)?" where session_auth_id=?":"")
                .append(" order by time_created asc\n")
                .append(" for read only").toString(),(userSplit)?new Object[] {users[curUserId]}:new Object[0]);
          while ((cb=bq.getNextBatch())!=null) {
            for (Object[] rec:cb) {
              LogMethod.info("[c2ec2acb-3507-4c9c-bb02-a6291701b09c]Processing session data:",rec);
              List<Object[]> rs=(userSplit)?dba.queryObjectRows(sql,(Timestamp)rec[1],(Timestamp)rec[2],(Object) users[curUserId]):dba.queryObjectRows(sql,(Timestamp)rec[1],(Timestamp)rec[2]);
              LogResultSetMethod.logObjectResultSet("[fffd6b4a-7c8b-4124-994c-ebc3f36b84f9]Found overlapping sessions:\n",rs);
              // Only sessions already given ids in this run can be overlaps, because ids were
              // reset or freshly loaded and the overlap query skips null rpl_process_id. The pair
              // returned is the lowest slot at or above minProcId that no overlapping session
              // holds.
              Integer[] pt=findNextAvailProcThread(rs, maxThreadsPerProcess, minProcId);
              LogMethod.info("[e2320aa9-0207-4470-98bb-090c36f8a10e]Next found process,thread:",pt);
              // The highest process seen so far becomes the floor for the next user, so user
              // groups never share a process.
              lastProcId=Math.max(lastProcId,pt[0]);
              //update the session table using appl_id
              int rc = dba.execSQL(new StringBuilder(
                  "--STMTUID:22c29242-2934-4aaf-8a62-d68b06512f90\n")
                .append("update ").append(wlSession).append(" set rpl_process_id=?,")
                .append("rpl_thread_id=?\n")
                .append(" where appl_id=?").toString(),(Object)pt[0],(Object)pt[1],rec[0]);
              LogMethod.info("[29201475-0a90-4357-bb63-2f5e143d4f6f]Updated records for appl_id=",rec[0]," rpl_process_id=",pt[0]," rpl_thread_id=",pt[1]);              
              updCnt+=rc;
              // The commit is only counted in rows updated, so a transaction can hold up to
              // maxTranSize+1 rows before it commits.
              if (updCnt>maxTranSize) {
                dba.commit();
                updCnt=0;
              }
            }

          }

          // This commits what is left below the batch threshold before the next user's pass or the
          // exit.
          dba.commit();
          if (userSplit) {
            curUserId++;
            minProcId = lastProcId+1;
          } else {
            break;
          }
        } while (curUserId<users.length);
      } finally {
        RLTPerfTrc.traceEnd("updateWorkloadThreadIds.computeConcurrentSessions");
      }
      // nomalize to the lowest rpl_process_id if required 
      int mpd=dba.queryIntObject(new Integer(0), new StringBuilder(
          "--STMTUID:04c42648-546a-4ca4-ac2d-29bbf307d581\n")
        .append("select min(rpl_process_id) from ")
        .append(wlSession).toString());
      // Process ids are shifted so the lowest becomes 0. For example, ids 3..7 become 0..4, and
      // thread ids are left unchanged.
      if (mpd>0) {
        LogMethod.info("Normalizing base rpl_process_id to 0");
        dba.execSQL(new StringBuilder(
            "--STMTUID:35fbf1f3-6ed5-466b-baea-00036ae41fe2\n")
          .append("update ").append(wlSession).append(" set rpl_process_id=rpl_process_id-").append(mpd).toString());	
      }
      // The result is one past the highest process id, which is the count of processes when ids
      // start at 0.
      return dba.queryIntObject(new Integer(0), new StringBuilder("--STMTUID:5a79a8e6-a133-4285-b632-ff239e914fbc\n")
        .append("select max(rpl_process_id)+1 from ").append(wlSession).append(" for read only").toString());
    } finally {
      RLTPerfTrc.traceEnd("updateWorkloadThreadIds");
    }
  }


  /**
   * Find processor-thread combination in the list of overlaps starting from minimum values for processor, thread 
   * @param overlaps
   * @param maxThreads
   * @param minProcId
   * @return Integer[] pair of allocated processor and thread
   */
  static Integer[] findNextAvailProcThread(List<Object[]> overlaps,int maxThreads,int minProcId) {
    // The search starts at thread 0 of minProcId.
    Integer[] r=new Integer[] {minProcId,0};
    // This always ends, because each step yields a pair not tried before and the overlap list is
    // finite.
    while (itOverlaps(r[0],r[1],overlaps)) {
      nextProcThread(r,maxThreads);
    }
    return r;
  }

  /**
   * return true if the processor-thread pair is already allocated
   * @param proc
   * @param thrd
   * @param overlaps
   * @return true if found
   */
  static boolean itOverlaps(int proc,int thrd,List <Object[]> overlaps) {
    for (Object[] row:overlaps) {
      if (((Integer)row[0]).intValue()==proc&&((Integer)row[1]).intValue()==thrd) {
        return true;
      }
    }
    return false;
  }

  /**
   * get next processor-thread combination for the pair pt. Limit the available threads per proc
   * @param pt
   * @param maxThreads
   */
  static void nextProcThread(Integer[] pt,int maxThreads) {
    // Threads fill up within a process before the next process starts. With maxThreads=2 the order
    // is (0,0),(0,1),(1,0),(1,1). With maxThreads of 1 or less the thread stays 0 and only the
    // process grows.
    if (pt[1]>=maxThreads-1) {
      pt[0]++;
      pt[1]=0;
    } else {
      pt[1]++;;
    }
  }

  /** Find SET SCHEMA statements and set the default_schema of the sessions that executed them
   * @param dba
   * @param wlSession
   * @param wlActivities
   * @param wlStmt
   * @param wlGetStmtUDF
   * @param fast
   * @throws SQLException
   */
  public static void populateSessionDefaultSchema(DBAccess dba,SQLName wlSession, SQLName wlActivities,SQLName wlStmt,SQLName wlGetStmtUDF,boolean fast) throws SQLException {
    int rc=0;
    // TT1 is rebuilt on every call, so hash keys from an earlier run never join here.
    SQLName ttName=new SQLName("TT1");
    // Collect all "set schema statements into the temporary table "TT1"
    if (dba.objectExists(ttName,"GTT")) {
      dba.dropTable(ttName);
    }
    dba.execSQLStmt(new StringBuilder("CREATE GLOBAL TEMPORARY TABLE ").append(ttName)
      .append("\n(hash_key varchar(65),")
      .append("stmt_text varchar(3000)\n)\n")
      .append(" ON COMMIT PRESERVE ROWS NOT LOGGED").toString());
    List <String> sshl=findAllSetSchemaStatements(dba, wlStmt, ttName, wlGetStmtUDF, fast);
    // When ttName is given, findAllSetSchemaStatements inserts the rows itself and returns an
    // empty list, so this block runs only when keys come back.
    if (!IsEmptyMethod.isEmpty(sshl)) {
      for (int i=0;i<sshl.size();i++) {
        // Each key becomes one row of a VALUES list. For example, key abc becomes ('abc').
        sshl.set(i,new StringBuilder("('").append(sshl.get(i)).append("')").toString());
      }
      rc=dba.execSQLStmt(new StringBuilder("--STMTUID:e3987cc4-86a4-48e9-b424-294d9a8096ab\n")
        .append("INSERT INTO TT1 (hash_key) values ")
        .append(JoinItemsMethod.joinItems(",",sshl)).toString());
      rc=dba.execSQLStmt(new StringBuilder("--STMTUID:0b212c9c-ba7d-4982-b428-6d033d1bfab9\n")
        .append("update TT1 set stmt_text=").append(wlGetStmtUDF).append("(hash_key)").toString());
      LogMethod.warning("Detected SET SCHEMA statement count:",rc);
    }
    // Sessions that ran no matching statement keep their current default_schema.
    rc=dba.execSQLStmt(new StringBuilder("--STMTUID:7691e710-e323-41e3-8f3d-65b8afcb53c4\n")
      .append("update ").append(wlSession).append(" s\n")
      .append(" set default_schema=ws.stmt_text\n")
      .append("from (select distinct appl_id,tt1.stmt_text from ")
      .append(wlActivities).append(" W, tt1 where tt1.hash_key=W.stmt_text) WS\n")
      .append(" where s.appl_id=ws.appl_id").toString());
    LogMethod.warning("Updated SET SCHEMA statements updated in the ", wlSession, " count:",rc);
  }

  /** 
   * Return list of CLOB hash keys for statements that appear to be SET SCHEMA statements
   * @param dba
   * @param stmts - table with statements hash keys and the corresponding text CLOBs
   * @param ttName 	name of temporary table to or null to return list of CLOBS rather then put them to table 
   * @param wlGetStmtUDF - UDF that take hash key and returns CLOB
   * @param fast - use simple and fast search code rather then precise but slow 
   * @return List of matching hash keys, empty when the results are inserted into ttName
   */
  public static List<String> findAllSetSchemaStatements(DBAccess dba,SQLName stmts,SQLName ttName, SQLName wlGetStmtUDF, boolean fast) throws SQLException {
    List <String> l=new ArrayList<>();
    // Only the fast pattern search exists, so fast=false always fails.
    if (!fast) {
      throw new SQLException("Precise search for SET SCHEMA statemets is not yet implemented!");
    }
    // The pattern matches any text with "set" somewhere before "schema", so the result can include
    // statements other than SET SCHEMA.
    String query=new StringBuilder(" select hash_key,").append(wlGetStmtUDF).append("(hash_key) stmt_text from ")
      .append(stmts).append(" where lower(line) like '%set%schema%'").toString();
    // With no target table the hash keys are returned. Otherwise the rows go into the table and
    // the list stays empty.
    if (ttName==null) {
      List <Object[]> rs = dba.queryObjectRows(query);
      for (Object[] row:rs) {
        l.add((String) row[0]);
      }
      return l;
    }
    int rc=dba.execSQL(new StringBuilder("--STMTUID:db51184c-3cec-48a8-855b-fece2039fe58\n")
      .append(" insert into ").append(ttName).append(query).toString());
    LogMethod.info("Found SET SCHEMA statement count:",rc);
    return l;
  }

  public static int createOrUpdateLoadTestWorkerRecords(DBAccess dba,WorkloadTestCfg cfg, int maxThreadsPerProcess,int maxBatch,int maxTranSize,boolean overwrite, boolean userSplit,boolean reloadSessionData,boolean fast)throws SQLException {
    try {
      RLTPerfTrc.traceBegin("createOrUpdateLoadTestWorkerRecords");
      // The last element of each key is taken as the window bound. It must be a Timestamp, or the
      // cast fails.
      Timestamp startTs = (Timestamp)cfg.wlStartKey[cfg.wlStartKey.length-1];
      Timestamp stopTs  = (Timestamp)cfg.wlStopKey[cfg.wlStopKey.length-1];
      // Thread ids are recomputed only when overwrite is set or the session table is empty.
      if (overwrite||dba.getTableRowCount(cfg.wlSession,true)==0) {
        updateWorkloadThreadIds(dba, cfg.wlArch, cfg.wlSession, cfg.wlClobArch, cfg.wlGetStmtUDF, startTs,stopTs,userSplit,reloadSessionData,maxThreadsPerProcess,maxBatch,maxTranSize,fast);
      }
      // There is one worker row per distinct process, and under userSplit per process and user.
      // Sessions with no process id are counted as process 0.
      List <Object[]> rs=dba.queryObjectRows("--STMTUID:851f11de-4877-4b04-82da-aa6dd564e18a\n"+
          "select distinct '"+cfg.cfgName+"' as cfg_name, "+
          "coalesce(rpl_process_id,0) as process_id,\n"+
          (userSplit?" session_auth_id":"cast(null as varchar)")+" as auth_id"+
          " from "+cfg.wlSession+" w\n");
      for (Object[] row:rs) {
        dba.mergeRecord("-- stmtuuid:32ebcf5b-2210-4ff5-adee-3f3a1851d4a7\n",cfg.wlExecCfgWorker,new String[] {"cfg_name","process_id","auth_id"},overwrite,row);
      }
      dba.commit();
      // The count covers every worker row for this config, including rows that existed before this
      // call.
      int rcnt=dba.queryIntObject("--STMTUID:1963dcef-da7f-47c2-8cc1-00b195d3a114\n"+
          "select count(1) from "+cfg.wlExecCfgWorker+" where cfg_name=?",cfg.cfgName);

      return rcnt;
    }finally {
      RLTPerfTrc.traceEnd("createOrUpdateLoadTestWorkerRecords");
    }
  }

  public static int populateTestExecUsersTable(DBAccess dba, DBAccess tgtDba,WorkloadTestCfg cfg, boolean squashUsers,boolean overwrite) throws SQLException {
    try {
      RLTPerfTrc.traceBegin("populateTestExecUsersTable");
      String tgtUser = (tgtDba==null)?null:tgtDba.getUser();
      // A target login is used only when squashUsers is set and a target connection exists.
      // Otherwise exec_auth_id and password stay null.
      String exec_auth_id = (squashUsers)?((tgtDba==null)?null:(tgtUser==null)?null:tgtUser):null;
      String pwd = (squashUsers)?((tgtDba==null)?null:tgtDba.getPassword()):null;

      // Only sessions lying wholly inside the start–stop window are taken, and both bounds are
      // inclusive.
      int rcnt=dba.mergeFromQuery(cfg.wlExecUser,overwrite,"--STMTUID:94653c02-7689-4581-83a5-05a3aa80bc15\n"+
          "select distinct w.session_auth_id as auth_id,\n ? as exec_auth_id,? as password \n"+
          "from "+cfg.wlSession+" w \n"+
          "where "+"w.session_auth_id is not null\n"+
          " and (w.time_created >= ?) and (w.time_completed <= ?)",new String[] {"auth_id","exec_auth_id","password"},
          exec_auth_id,pwd,(Timestamp)cfg.wlStartKey[cfg.wlStartKey.length-1],(Timestamp)cfg.wlStopKey[cfg.wlStopKey.length-1]);
      return rcnt;
    } finally {
      RLTPerfTrc.traceEnd("populateTestExecUsersTable");
    }		
  }

}
