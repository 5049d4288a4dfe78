/*
 * Exposes workload capture, profile, load-registration and replay commands as @UIAttr-annotated
 * static entry points. Most of them build DBAccess handles from the given aliases, hand the real
 * work to WorkloadTestCtlMethods, WorkloadTestProcessPrepareMethod or a ReplayWorkloadJDBCWorker,
 * and close the handles in a finally block so they are released even when the delegate throws. The
 * methods share no state, and each call creates its own handles. Only wlTestCtl connects before
 * delegating and wraps its work in perf trace sections.
 */
package com.ibm.rlt.test;

import com.ibm.rlt.RLTPerfTrc;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.java.CloseDBAccessMethod;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.jdbc.DBAccess;
import com.ibm.rlt.sqlModel.SQLName;
import com.ibm.rlt.string.ParseTimestampMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.test.jdbc.workloadReplay.ReplayWorkloadJDBCWorker;
import com.ibm.rlt.test.jdbc.workloadReplay.WorkloadTestCtlMethods;
import com.ibm.rlt.test.jdbc.workloadReplay.WorkloadTestProcessPrepareMethod;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;

public class ReplayWorkloadJDBCMethod
{
   /**
    * The paramNames string lists the Java parameters in declaration order, and the command name is
    * the one this entry point is registered under.
    */
   @UIAttr(
           paramNames = "srcAlias,cfgFQNR,uuid",
   UUID = "e4dec83e-e9de-4ae6-bb46-c55d0792e33b",
   name = "db_wlt_replay"
           )
   public static void replayWorkloadJDBC(String srcAlias, String cfgFQNR, String uuid) throws Exception
   {
      // The first constructor argument is passed as null, and initOnce must run before run so the
      // worker is set up before the replay starts.
      ReplayWorkloadJDBCWorker w = new ReplayWorkloadJDBCWorker(null, srcAlias, cfgFQNR, uuid);
      w.initOnce();
      w.run();
      // The worker keeps a failure as its exit error instead of throwing it, so it is rethrown
      // here with its own type; without this the command would return normally after a failed
      // replay.
      if (w.getExitError() != null)
      {
         if (w.getExitError() instanceof Error)
         {
            throw (Error) w.getExitError();
         }
         else
         {
            throw (Exception) w.getExitError();
         }
      }
   }

   /**
    * The command names in paramNames follow the parameter order, including the trailing _ui
    * handle.
    */
   @UIAttr(
           paramNames = "srcAlias,tgtAlias,cfgName,startTime,wlThreadCfgStartTime,wlThreadCfgStopTime,wlStartUID,wlStopUID," +
                   "filterStmtExpr,setupThreadIdExpr,rootFQN,wlpRootFQN,wlpTgtRootFQN,tsName,useGMT,overwrite,hashResult,fast,_ui",
                   UUID = "274a177e-236f-4d72-8d0a-de4472acfda7",
                   name = "db_wlt_create"
           )
   public static void createNewWorkloadExecutionProfile(String srcAlias, String tgtAlias, String cfgName,
           Timestamp startTime, Timestamp wlThreadCfgStartTime,
           Timestamp wlThreadCfgStopTime, String wlStartUID,
           String wlStopUID, String filterStmtExpr,
           String setupThreadIdExpr, String rootFQN, String wlpRootFQN,
           String wlpTgtRootFQN, String tsName, boolean useGMT,
           boolean overwrite, boolean hashResult, boolean fast,
           IAppHumanInterface.IProcessUserInterface _ui) throws SQLException, IOException, ParseException
   {
      // Both handles are built before the try, and the finally closes them whatever
      // createOrUpdateWorkloadTestRecord does.
      DBAccess srcDba = new DBAccess(srcAlias);
      DBAccess tgtDba = new DBAccess(tgtAlias);
      try
      {
         // The literal 50, the leading and trailing nulls and the four false flags are fixed for
         // this command rather than exposed as parameters, so they can only be changed here.
         WorkloadTestCtlMethods.createOrUpdateWorkloadTestRecord(null, srcDba, tgtDba, cfgName, null,
                 startTime, rootFQN, wlpRootFQN, wlpTgtRootFQN, wlThreadCfgStartTime, wlThreadCfgStopTime,
                 wlStartUID, wlStopUID, filterStmtExpr, setupThreadIdExpr, tsName, 50, useGMT, overwrite,
                 false, false, false, false, fast, hashResult,
                 null, _ui);
      }
      finally
      {
         CloseDBAccessMethod.close(srcDba);
         CloseDBAccessMethod.close(tgtDba);
      }
   }

   @UIAttr(
           paramNames = "op,testName,startTs,startTsDelta,newStartTs,states,alias,tgtAlias,rootFQN,wlRootFQN,wlTgtRootFQN,tsName," +
                   "outputType,wlStartTime,wlStopTime,wlStartUID,wlStopUID,filterStmtExpr,setupThreadIdExpr,maxThreadsPerProcess," +
                   "vertical,useGMT,overwrite,useDefaultBoundaries,splitSessionOnUsers,squashUSers,refreshSessionData," +
                   "hashResult,simulate,timeoutSec,destination,fast,secure,vararg,_ui",
                   UUID = "16431a3a-6201-4dbc-b5e7-dcb3e4e625c5",
                   name = "db_wlt"
           )
   public static void wlTestCtl(String op, String testName, Timestamp startTs,
           String startTsDelta, Timestamp newStartTs, String[] states,
           String alias, String tgtAlias, String rootFQN, String wlRootFQN,
           String wlTgtRootFQN, String tsName, String outputType,
           Timestamp wlStartTime, Timestamp wlStopTime, String wlStartUID,
           String wlStopUID, String filterStmtExpr, String setupThreadIdExpr,
           int maxThreadsPerProcess, boolean vertical, boolean useGMT,
           boolean overwrite, boolean useDefaultBoundaries,
           boolean splitSessionOnUsers, boolean squashUSers,
           boolean refreshSessionData, boolean hashResult, boolean simulate,
           int timeoutSec, File destination, boolean fast, boolean secure,
           String vararg, IAppHumanInterface.IProcessUserInterface _ui) throws Exception
   {
      // Tracing is enabled first so that the begin and end calls below are recorded.
      RLTPerfTrc.enableTraceSafe();
      RLTPerfTrc.traceBegin("wlTestCtl");
      // The DB.Connect section covers building both handles and connecting, and is ended before
      // the delegated work starts.
      RLTPerfTrc.traceBegin("DB.Connect");
      DBAccess dba = new DBAccess(alias);
      // The target database is optional; with no tgtAlias the delegate receives a null tgtDba.
      DBAccess tgtDba = (tgtAlias == null) ? null : new DBAccess(tgtAlias);

      // Only the source handle is connected eagerly, while the target only has its connection
      // properties ensured here.
      dba.connect();
      if (tgtDba != null)
      {
         tgtDba.ensureConnectionProperties();
      }

      RLTPerfTrc.traceEnd("DB.Connect");

      try
      {
         // Several arguments are passed in a different order from this method's signature
         // (startTsDelta before startTs, and simulate, fast and secure before timeoutSec), so
         // edits to either signature must keep the positions aligned.
         WorkloadTestCtlMethods.wlTestCtlMethod(dba, tgtDba, op, testName, startTsDelta, startTs, newStartTs, states, rootFQN,
                 wlRootFQN, wlTgtRootFQN, tsName, outputType, wlStartTime, wlStopTime, wlStartUID, wlStopUID,
                 filterStmtExpr, setupThreadIdExpr, maxThreadsPerProcess, vertical, useGMT, overwrite,
                 useDefaultBoundaries, splitSessionOnUsers, squashUSers, refreshSessionData, hashResult,
                 simulate, fast, secure, timeoutSec, destination, vararg, _ui);
      }
      finally
      {
         // tgtDba is passed to close even when it is null because no target alias was given.
         CloseDBAccessMethod.close(dba);
         CloseDBAccessMethod.close(tgtDba);
         // Ending the outer trace section in finally keeps it balanced on failure, and the
         // collected trace data is then logged at WARNING level.
         RLTPerfTrc.traceEnd("wlTestCtl");
         RLTPerfTrc.logRawTraceData("WARNING", "Perf trace data");
      }
   }

   @UIAttr(
           paramNames = "alias,archAlias,targetTable,fromTS,dataSrc,loadParams,rootName,tsName,_ui",
                   UUID = "fd1f4c57-5e11-4ba6-9272-6a03da7bce55",
                   name = "db_wlt_loadreg"
           )
   public static void registerLoadCommandCmd(String alias, String archAlias,
           String targetTable, String fromTS, File dataSrc,
           String loadParams, String rootName, String tsName,
           IAppHumanInterface.IProcessUserInterface _ui) throws SQLException, IOException, SQLName.InvalidName, ParseException
   {
      DBAccess dba = new DBAccess(alias);
      DBAccess archDba = new DBAccess(archAlias);
      try
      {
         // fromTS may name a file holding the timestamp text
         File tsf = new File(fromTS);
         // If fromTS names an existing file, its contents replace the argument. For example,
         // passing a path to a file that holds a timestamp uses that text, while a value that is
         // no existing path is parsed directly as a timestamp.
         if (tsf.exists())
         {
            fromTS = ReadStreamToString.readFileToString(tsf);
         }
         // targetTable is wrapped in an SQLName, which can throw SQLName.InvalidName, and rootName
         // is turned into its rooted dashed form before the delegate is called.
         WorkloadTestCtlMethods.registerLoadCommand(dba, archDba, new SQLName(targetTable),
                 ParseTimestampMethod.parseToTimestamp(fromTS), dataSrc, loadParams,
                 SQLName.getRootedDashedName(rootName), tsName);
      }
      finally
      {
         // These handles are released through CloseMethod.closeObject, unlike the other commands,
         // which use CloseDBAccessMethod.
         CloseMethod.closeObject(dba);
         CloseMethod.closeObject(archDba);
      }
   }

   @UIAttr(
           paramNames = "test_name,srcdbAlias,wldbAlias,evmonAct,rootFQN,wlpRootFQN,useGMT,maxRetries,retryIntervalSec,tsName,overwrite,skipCheck,fast,_ui",
                   UUID = "bae7270a-4697-4890-a6d2-c9b151a1969f",
                   name = "db_wlt_begin_capture"
           )
   public static void beginWLCapture(String test_name, String srcdbAlias,
           String wldbAlias, String evmonAct, String rootFQN,
           String wlpRootFQN, boolean useGMT,
           int maxRetries, int retryIntervalSec, String tsName, boolean overwrite,
           boolean skipCheck, final boolean fast, IAppHumanInterface.IProcessUserInterface _ui) throws SQLException, IOException, ParseException
   {
      // The handles are built without connecting here, and the finally releases both whatever the
      // capture call does.
      DBAccess srcDba = new DBAccess(srcdbAlias);
      DBAccess wlDba = new DBAccess(wldbAlias);
      try
      {
         // All capture settings, including the retry count and interval, are passed through
         // unchanged.
         WorkloadTestCtlMethods.beginWLCapture(srcDba, wlDba, test_name, evmonAct, rootFQN, wlpRootFQN,
                 useGMT, maxRetries, retryIntervalSec, tsName, overwrite, skipCheck, fast, _ui);
      }
      finally
      {
         CloseDBAccessMethod.close(srcDba);
         CloseDBAccessMethod.close(wlDba);
      }
   }

   @UIAttr(
           paramNames = "test_name,testStartTs,srcdbAlias,wldbAlias,evmonAct,maxRetries,retryIntervalSec,rootFQN,wlpRootFQN,wlpTgtRootFQN,skipCheck,fast,_ui",
                   UUID = "e4d8bd7e-e3d5-4abe-8c62-5438838415a6",
                   name = "db_wlt_end_capture"
           )
   public static void endWLCapture(String test_name, Timestamp testStartTs, String srcdbAlias, String wldbAlias,
           String evmonAct, int maxRetries, int retryIntervalSec, String rootFQN,
           String wlpRootFQN, String wlpTgtRootFQN, final boolean skipCheck, final boolean fast,
           final IAppHumanInterface.IProcessUserInterface _ui) throws Exception
   {
      DBAccess srcDba = new DBAccess(srcdbAlias);
      DBAccess wlDba = new DBAccess(wldbAlias);
      try
      {
         // The literal true in the position after wlpTgtRootFQN is fixed for this command and is
         // not a parameter.
         WorkloadTestCtlMethods.endWLCapture(srcDba, wlDba, test_name, testStartTs, evmonAct, maxRetries,
                 retryIntervalSec, rootFQN, wlpRootFQN, wlpTgtRootFQN, true, skipCheck, fast, _ui);
      }
      finally
      {
         CloseDBAccessMethod.close(srcDba);
         CloseDBAccessMethod.close(wlDba);
      }
   }

   @UIAttr(
           paramNames = "config",
           UUID="dfacd22f-d875-4b8b-8554-f0468281244c",
           name = "db2_wlpt_setup"
           )
   public static void installOrUpgradeWLPTSystem(String config)
   {}

   @UIAttr(
           paramNames = "alias,wlArch,wlSession,startTs,stopTs,userSplit,reloadData,maxThreadsPerProcess,maxBatch,maxTranSize,fast,_ui",
                   UUID = "0919e65e-9d47-4570-8b50-f9fca6362c37",
                   name = "db2_wlt_process_dist"
           )
   public static void createOrUpdateWorkloadProcessDist(String alias, String wlArch, String wlSession, Timestamp startTs,
           Timestamp stopTs, boolean userSplit, boolean reloadData,
           int maxThreadsPerProcess, int maxBatch, int maxTranSize, boolean fast,
           IAppHumanInterface.IProcessUserInterface _ui) throws SQLName.InvalidName, Exception
   {
      DBAccess dba = new DBAccess(alias);
      try
      {
         // wlArch and wlSession are parsed as SQL names before use, and the two nulls and the
         // remaining limits are passed straight through to the thread-id assignment.
         WorkloadTestProcessPrepareMethod.updateWorkloadThreadIds(dba, new SQLName(wlArch), new SQLName(wlSession),
                 null, null, startTs, stopTs,
                 userSplit, reloadData, maxThreadsPerProcess, maxBatch, maxTranSize, fast);
         // After the ids are assigned, a one-row summary of the session table is printed as text.
         // PROCESS_COUNT is the highest process id plus one, so ids 0 to 3 give 4. thread_count
         // adds each process's highest thread id plus one, so a process with threads 0 to 2 and
         // another with 0 to 4 give 3 + 5 = 8. The elapsed column uses DB2 timestampdiff with
         // interval code 4, which is minutes.
         DBAccess.executeSQLToFormatedTextUI(dba,
                 new StringBuilder("SELECT \n")
                 .append("   MIN(TIME_CREATED) AS STARTTS, \n")
                 .append("   MAX(TIME_COMPLETED) AS STOPTS,\n")
                 .append("   timestampdiff(4, MAX(TIME_COMPLETED)-MIN(TIME_CREATED)) elapsed_exec_minutes,\n")
                 .append("   MAX(RPL_PROCESS_ID) + 1 AS PROCESS_COUNT,\n")
                 .append("   (select sum(thmax) from (\n")
                 .append("      select max(rpl_thread_id)+1 thmax \n")
                 .append("        from ").append(wlSession).append(" \n")
                 .append("       group by rpl_process_id\n")
                 .append("     )  \n")
                 .append("   ) thread_count \n")
                 .append("  FROM ").append(wlSession).toString(), null, 1, 0L, "txt", null, false, _ui);
      }
      finally
      {
         // The single handle is closed in finally, so it is released even if the id update or the
         // summary query fails.
         CloseDBAccessMethod.close(dba);
      }
   }
}
