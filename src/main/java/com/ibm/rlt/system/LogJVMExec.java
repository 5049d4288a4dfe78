/*
 * Records each run of this JVM as XML start and stop log files in an exec-history folder, plus a
 * rotated CSV log of command records. logJVMExec is called at startup: it appends the CSV record,
 * writes JVMExec_start_<pid>_<marker>.log and stores it in jvmExecStartLogFile. logJVMStop is
 * called at the end: it appends the CSV record, writes a matching stop file (with the perf trace
 * and the closing XML appended in its finally block), then purges old history. The two static file
 * fields and the readonly flag are shared state, and the file names are later parsed back by
 * getPid and parseJVMExecName.
 */
package com.ibm.rlt.system;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.RLTInfoMethod;
import com.ibm.rlt.RLTPerfTrc;
import com.ibm.rlt.RLTSvcMethods;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.CopyStreamMethod;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.GetUniqueTimestampFilenameMarker;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.getters.GetFullExceptionMessageMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetIntMethod;
import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.string.WriteStringMethod;
import com.ibm.rlt.zip.ZipCompressMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LogJVMExec
{
    public static final String JVM_EXEC_STOP = "JVMExec_stop__";
    public static final String JVM_EXEC_START = "JVMExec_start_";
    public static File jvmExecStartLogFile = null;
    public static File jvmExecStopLogFile = null;
    /**
     * True only when RLT_EXEC_RO is set to "yes" in any case; when the variable is unset or holds
     * another value, the start and stop logs are written.
     */
    public static final boolean readonly = (System.getenv("RLT_EXEC_RO") != null) ? (System.getenv("RLT_EXEC_RO").equalsIgnoreCase("yes")) : false;
    
    /**
     * Appends rec to cmdexeclog.csv in commonDir, rotating the CSV files first, and also to
     * cmdexeclog.csv in the working directory when running in the service exec environment; a null
     * commonDir skips only the first part.
     */
    public static void logProcessExecCsvRecord(final String rec, final File commonDir) {
        if (commonDir != null) {
            if (! commonDir.exists()) {
                MakeDirsMethod.makeDirsForDir(commonDir);
            }
            final File log = new File(commonDir, "cmdexeclog.csv");
            try {
                final File[] files = commonDir.listFiles(new FileFilter() {

                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().startsWith("cmdexeclog.csv.");
                    }
                });
                // Shifting backups happens only once more than five cmdexeclog.csv.N files exist;
                // entries past the fifth in listFiles order are deleted, then .4 to .0 move up one
                // number each, working from .4 downwards so no rename overwrites a file not yet
                // moved.
                if (files.length > 5) {
                    for (int i = 5; i < files.length; i++) {
                        files[i].delete();
                        files[i] = null;
                    }
                    for (int i = 4; i >= 0; i--) {
                        final File fileI = new File(commonDir, "cmdexeclog.csv." + i);
                        final File fileNext = new File(commonDir, "cmdexeclog.csv." + (i + 1));
                        if (fileNext.exists())
                            fileNext.delete();
                        fileI.renameTo(fileNext);
                    }
                }
                // The limit is 1024 * 1024 * 100 = 104,857,600 bytes; a larger log becomes .0 and
                // the write below starts a new file.
                if (log.exists() && log.length() > (1024 * 1024 * 100)) {
                    final File first = new File(commonDir, "cmdexeclog.csv.0");
                    log.renameTo(first);
                }
                WriteStringMethod.writeString(rec, log, true);
                
            }
            catch (final IOException e) {
                LogMethod.warning(e);
            }
        }
        final boolean isSvcEnv = RLTSvcMethods.isSvcExecEnv();
        if (isSvcEnv) {
            final File log = new File(GetCWDMethod.getCWD(), "cmdexeclog.csv");
            try {
                WriteStringMethod.writeString(rec, log, true);
                
            }
            catch (final IOException e) {
                LogMethod.warning(e);
            }        }
    }
    
    public static File logJVMExec(final String csvLogRecord, final String[] args)  {
        try {
            // In read-only mode neither the CSV record nor the start file is written.
            if (readonly) return null; 
            
            final File dir = getlogJVMExecFolder();
            // Called before the null check, because logProcessExecCsvRecord accepts a null folder
            // and can still write the working-directory copy.
            logProcessExecCsvRecord(csvLogRecord, dir);
            if (dir == null) return null;
            if (! dir.exists())
                dir.mkdirs();
            
            final String start_ts = GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker();
            // The pid sits right after the 14-character prefix, which is where getPid reads it
            // back.
            final File fout = new File(dir, JVM_EXEC_START + GetMyPID.getMyPid() + "_" + start_ts + ".log");

            synchronized (LogJVMExec.class) {
                jvmExecStartLogFile = fout;
            }

            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
            final PrintStream out = new PrintStream(bos);
            LogJVMParameters.logJVMParametersXML(start_ts, args, out, true, true, false, null, true);

            out.flush();
            WriteStringMethod.writeString(bos.toString(), fout);
            LogMethod.severe(bos.toString());

            // Stores the start time in epoch milliseconds as a system property for other code in
            // the process to read.
            System.setProperty("rlt.main.start_time", "" + (System.currentTimeMillis()));

            return fout;
        }
        catch (final IOException e) {
            LogMethod.severe(e);
        }
        return null;
    }
    
    /**
     * Example: "JVMExec_stop__42_abc.log" loses its prefix and suffix to become "42_abc", which
     * splits into ["42", "abc"].
     */
    public static String[] parseJVMExecName(String name){
        if (name.startsWith(JVM_EXEC_START))
            name = name.substring(JVM_EXEC_START.length());
        else if (name.startsWith(JVM_EXEC_STOP))
            name = name.substring(JVM_EXEC_STOP.length());
        if (name.endsWith(".log"))
            name = name.substring(0, name.length() - ".log".length());
        return name.split("_");
    }

    /**
     * A stop file is always written when an exception is given; without one it is skipped in
     * read-only mode or when a stop file was already recorded, so a normal stop is logged only
     * once per process.
     */
    public static File logJVMStop(final String csvLogRecord, final Throwable exception, final String... args) {
        PrintStream out = null;
        ByteArrayOutputStream stopLog = null;
        File stopFile = null;
        RLTPerfTrc.traceBegin("RLT_STOP");
        try {
            final File dir = getlogJVMExecFolder();
            
            if (! readonly)
                logProcessExecCsvRecord(csvLogRecord, dir);

            if (exception != null) {
                final String msg = GetFullExceptionMessageMethod.getFullExceptionMessage(exception);
                // The short message goes to stderr so the user sees it even when severe logging is
                // off.
                System.err.println(
                        "Exception (check rlt.0.0.log for class):" + exception.getClass().getName() 
                        + (IsEmptyMethod.isEmpty(msg) ? "" : " message:" + msg));
                if (LogMethod.isSevereLoggable()) {
                    LogMethod.severe("UI:The command ended with an exception:\n", exception);
                }
            }
            if (exception == null) {
                if (readonly)
                    return null; 
                if (jvmExecStopLogFile != null)
                    return null;
            }
            if (dir == null) return null;
            final String start_ts = GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker();
            final File fout = new File(dir, JVM_EXEC_STOP + GetMyPID.getMyPid() + "_" + start_ts + ".log");

            synchronized (LogJVMExec.class) {
                jvmExecStopLogFile = fout;
            }
            try {
                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                out = new PrintStream(bos);
                stopLog = bos;
                stopFile = fout;
                LogJVMParameters.logJVMParametersXML(start_ts, args, out, false, false, true, exception, false);

                out.flush();
                // The first write holds the document without the perf trace and closing XML; the
                // finally block rewrites the same file from the whole buffer once those are added.
                WriteStringMethod.writeString(bos.toString(), fout);
                LogMethod.severe(bos.toString());
            }
            catch (final IOException e) {
                LogMethod.severe(e);
            }
            try {
                RLTPerfTrc.traceBegin("RLT_INFO_PURGE");
                purge(dir);
                RLTPerfTrc.traceEnd("RLT_INFO_PURGE");
            }
            catch (final Exception x) {
                LogMethod.warning("Unable to purge RLT exec site error:", x);
            }
            return fout;
        }
        finally {
            // RLT_PROCESS is ended here as well, so the trace report below covers the whole run.
            RLTPerfTrc.traceEnd("RLT_STOP");
            RLTPerfTrc.traceEnd("RLT_PROCESS");
            if (RLTPerfTrc.isTraceEnabled()) {
                RLTPerfTrc.logRawTraceData("INFO", "Tace Raw Data");
                final ByteArrayOutputStream bos = RLTPerfTrc.logTraceData("WARNING", "Application Perf Trace Report");
                if (out != null) {
                    out.println("<perf_trace>");
                    try {
                        CopyStreamMethod.copyStream(new ByteArrayInputStream(bos.toByteArray()), out, false);
                    }
                    catch (final IOException e) {
                        LogMethod.info(e);
                    }
                    out.println("</perf_trace>");
                }
            }
            // out is only non-null when a stop file was started, so an early return above leaves
            // nothing to close or rewrite.
            if (out != null) LogJVMParameters.logJVMParametersXMLCloseDoc(out);
            if (stopLog != null && stopFile != null) {
                out.flush();
                try {
                    WriteStringMethod.writeString(stopLog.toString(), stopFile);
                }
                catch (final IOException e) {
                    LogMethod.severe(e);
                }
            }
            CloseMethod.close(out);
        }
    }
    
    @UIAttr(UUID = "4d6e01e5-1065-44f2-a997-f09cfabe330d", paramNames="dir")
    public static void createRltLastExecArchive(final File dir) {
        // Archives only when a folder named jvmExecInfo exists beside dir, producing dir's
        // absolute path plus ".zip".
        if (dir != null && new File(dir.getParentFile(), "jvmExecInfo").exists()){
            final File zip = new File(dir.getAbsolutePath() + ".zip");
            LogMethod.info("Creating exec archive:", zip);
            try {
                ZipCompressMethod.zipCompress(zip, new File[] { dir } );
            }
            catch (final IOException e) {
                LogMethod.warning("Zip exception:", e);
            }
        }
    }
    
    /**
     * Deletes the oldest purge candidates until at most folderSize() of them remain.
     */
    public static void purge(final File dir) {
        final int maxDepth = folderSize();
        File[] files = dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                if (name.startsWith("JVMExec_")) 
                    return true;
                return false;
            }
        });
        final List<File> fl = new ArrayList<File>();
        for (final File file : files) {
            // getPid reads the pid at a fixed offset of 14 characters, valid for both prefixes,
            // which are 14 characters long.
            final int pid = getPid(file.getName());
            final int[] idxs = findStartStopIdx(pid, files);
            // An index of 0 in idxs means either "not found" or "the first file", so a file at
            // position 0 is treated like a missing one. A complete start and stop pair is added
            // once per file of the pair, so the list can hold each of its files twice.
            if (idxs[0] > 0 && idxs[1] > 0) {
                fl.add(files[idxs[0]]);
                fl.add(files[idxs[1]]);
            }
            else if (idxs[0] == 0) {
                // No start found: only the stop file is a candidate.
                fl.add(files[idxs[1]]);
            }
            else if (!IsProcessRunning.isProcessRunning(pid)) {
                fl.add(files[idxs[0]]);
            }
        }
        files = fl.toArray(new File[fl.size()]);
        // Sorts oldest first by modification time, so the loop below removes the oldest entries.
        Arrays.sort(files, new Comparator<File>() {

            @Override
            public int compare(final File o1, final File o2) {
                final long lm1 = o1.lastModified();
                final long lm2 = o2.lastModified();
                if (lm1 == lm2) return 0;
                return(lm1 > lm2 ? 1 : -1);
            }
        });
        // Example: with the default 100 and 130 entries, the first 30 entries are deleted; with
        // 100 or fewer entries the loop does not run.
        for (int i=0; i<(files.length-maxDepth); i++) {
            LogMethod.info("Delete file:", files[i]);
            files[i].delete();
        }
    }
    
    /**
     * Returns -1 when no file is a stop of start.
     */
    public static int getStopIdx(final String start, final File... files) {
        for (int i=0;i<files.length;i++) {
            if (isStopOf(files[i].getName(), start))
                return i;
        }
        return -1;
    }
    
    /**
     * A process counts as running when no stop file matches it and its pid is positive and still
     * alive.
     */
    public static boolean isRunning(final String start, final File... files) {
        for (final File f : files) {
            if (isStopOf(f.getName(), start)) {
                return false;
            }
        }
        final int pid = getPid(start);
        if (pid >0 && IsProcessRunning.isProcessRunning(pid)) {
            return true;
        }
        return false;
    }
    
    /**
     * Slot 0 holds the start index and slot 1 the stop index; a later match replaces an earlier
     * one, and a slot with no match stays 0.
     */
    public static int[] findStartStopIdx(final int pid, final File... files) {
        final int[] idxs = new int[2];
        final String start = JVM_EXEC_START + pid;
        final String stop = JVM_EXEC_STOP + pid;
        for (int i=0;i<files.length;i++) {
            if(files[i].getName().startsWith(start)) {
                idxs[0] = i;
            }
            else if(files[i].getName().startsWith(stop)) {
                idxs[1] = i;
            }
        }
        return idxs;
    }
    
    public static boolean isStart(final String name) {
        return name.startsWith(JVM_EXEC_START);
    }
    
    public static boolean isStopOf(final String name, final String start) {
        return name.endsWith(JVM_EXEC_STOP + getPid(start));
    }
    
    /**
     * Example: "JVMExec_start_4321_x.log" becomes "4321_x.log", the first underscore is at 4, and
     * the result is 4321; with no underscore, or one at position 0, the result is 0.
     */
    public static int getPid(String name) {
        name = name.substring("JVMExec_".length() + "start_".length());
        final int pid = name.indexOf('_');
        if (pid > 0) {
            return Integer.parseInt(name.substring(0, pid));
        }
        return 0;
    }
    
    /**
     * The system property overrides the environment variable, and a blank value returns null,
     * which turns off the start and stop files. When neither is set and the working directory lies
     * inside the service database folder, that directory itself is used. Otherwise the result is
     * jvmExecInfo under the working directory.
     */
    public static File getlogJVMExecFolder() {
        String s = System.getProperty("JVM_EXEC_LOG_FOLDER_NAME", System.getenv("JVM_EXEC_LOG_FOLDER_NAME"));
        if (s == null) {
            final String svcd = RLTInfoMethod.getRLTDatabaseSvcFolder().getAbsolutePath();
            final File cwd = GetCWDMethod.getCWD();
            if (cwd.getAbsolutePath().startsWith(svcd)) {
                return(cwd);
            }
        }
        if (s != null) {
            if (s.trim().length() == 0) return(null);
            return new File(s);
        }
        return(new File(GetCWDMethod.getCWD(), "jvmExecInfo"));
    }

    /**
     * Maximum number of purge candidates kept, read from RLT.execHistory.max_files with a default
     * of 100.
     */
    public static int folderSize() {
        return GetIntMethod.getInt("RLT.execHistory.max_files", RLTEnv.getRLTEnvInstance(), 100);
    }

}
