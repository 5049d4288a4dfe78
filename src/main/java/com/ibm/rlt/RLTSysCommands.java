/*
 * Detects and manages RLT processes through pid files, /proc scans and marker files, and also
 * dumps the environment and archives the install. getRLTSysCommand picks a command out of the
 * arguments and checks it against SYS_COMMAND_NAMES. Process lookups go getPid, then getPidFile,
 * then readPid, while getActivePids and clearStalePidFiles scan every *.pid file in a folder. kill
 * turns *.running.txt and *.suspended.txt markers into *.stop_rq.txt requests, polls getActivePids
 * until the processes are gone, and force-stops whatever is left once the wait runs out.
 * archiveRLTEnv backs up the crontab and then zips the install, database and env paths through a
 * path selector.
 */
package com.ibm.rlt;

import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.cli.UISessionBase;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.GetUniqueTimestampFilenameMarker;
import com.ibm.rlt.fileMethods.scanners.FindFileMethod;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.java.SleepMethod;
import com.ibm.rlt.jdbc.InMemoryTable;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.net.GetHostNameMethod;
import com.ibm.rlt.string.ReadFileMethod;
import com.ibm.rlt.string.WriteStringMethod;
import com.ibm.rlt.system.GetMyPID;
import com.ibm.rlt.system.GetOSTypeMethod;
import com.ibm.rlt.system.IsProcessRunning;
import com.ibm.rlt.system.StopProcessMethod;
import com.ibm.rlt.system.VixieCronMethods;
import com.ibm.rlt.system.procfs.FindProcessMethod;
import com.ibm.rlt.zip.ZipCompressMethod;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RLTSysCommands {

    /**
     * Built as an anonymous HashSet subclass with an instance initializer, which is why it
     * declares a serialVersionUID. The empty entry lets a blank command name count as a system
     * command.
     */
    public static Set<String> SYS_COMMAND_NAMES = new HashSet<String>() {
        private static final long serialVersionUID = 5684539613541969924L;

        {
            add("rlt_setup");
            add("info");
            add("stop");
            add("suspend");
            add("resume");
            add("ps");
            add("ts");
            add("env");
            add("kill");
            add("status");
            add("tdmp");
            add("?");
            add("help");
            add("h");
            add("--help");
            add("");
        }
    };

    /**
     * Returns null for null or empty args, or when the chosen word's split name is not in
     * SYS_COMMAND_NAMES.
     */
    public static String getRLTSysCommand(String[] args) {
        if (IsEmptyMethod.isEmpty(args)) {
            return null;
        }

        String cmd = null;
        // The first argument without '=' is the command, so key=value options may come before it.
        for (String s : args) {
            if (s.indexOf('=') < 0) {
                cmd = s;
                break;
            }
        }

        // If every argument holds '=', cmd stays null and args[0] is returned as is, so {"a=b"}
        // gives "a=b". Any word starting with "rlt_" is accepted without checking the set.
        if (IsEmptyMethod.isEmpty(cmd) || cmd.startsWith("rlt_")) {
            return IsEmptyMethod.isEmpty(cmd) ? args[0] : cmd;
        }

        final String[] np = UISessionBase.splitCommandName(cmd);

        // Only the first part of the split name is looked up, but the whole word is returned.
        return SYS_COMMAND_NAMES.contains(np[0]) ? cmd : null;
    }

    /**
     * Display RLT Environment
     *
     * @return the environment table
     * @throws SQLException on error
     */
    @UIAttr(UUID = "4dfe1a7e-6e47-4e25-83b2-b100c91c5775", paramNames = "")
    public static InMemoryTable getRLTEnv() throws SQLException {

        // One row per environment variable, holding its name and its value.
        InMemoryTable t = new InMemoryTable("Name", "value");
        List<String> names = new ArrayList<>();
        names.addAll(System.getenv().keySet());
        List<Object[]> rows = t.getRows();
        for (String key : names) {
            rows.add(new String[]{key, System.getenv(key)});
        }
        return t;
    }


    /**
     * Read file, assuming it is RLTCTL file
     *
     * @param ctl - the .pid file or an rctl_{pid}_... file
     * @return the active pid or 0 if none is running
     */
    public static int getRunningPid(File ctl) {
        String name = ctl.getName();
        int pid = 0;
        // A .pid file counts only when its content parses as an integer and that process is
        // running. A parse or read error is logged and the code moves on to the name check.
        if (name.endsWith(".pid")) {
            try {
                pid = Integer.parseInt(ReadFileMethod.readFile(ctl).trim());
                if (IsProcessRunning.isProcessRunning(pid)) {
                    return pid;
                }
            } catch (NumberFormatException | IOException e) {
                LogMethod.warning(e);
            }
        }

        // The pid is read from the name: "rctl_1234_x" is cut to "1234_x", '_' is at index 4, so
        // 1234 is parsed. An index of 0 or less means there is no pid, and the method returns 0.
        if (name.startsWith("rctl_")) {
            name = name.substring("rctl_".length());
            pid = name.indexOf('_');
            if (pid > 0) {
                pid = Integer.parseInt(name.substring(0, pid));
                if (IsProcessRunning.isProcessRunning(pid)) {
                    return pid;
                }
            }
        }

        return 0;
    }

    /**
     * Create rlt.pid file
     */
    public static void createPidFile() {
        // Writes the current process id as text to rlt.pid in the working directory. A write
        // failure is only logged.
        String pids = GetMyPID.getMyPid() + "";
        try {
            WriteStringMethod.writeString(pids, new File(GetCWDMethod.getCWD(), "rlt.pid"));
        } catch (IOException e) {
            LogMethod.warning("Pid file create error:", e);
        }
    }

    /**
     * Search pid *.pid file to get the pid
     *
     * @param pwd - RLT root folder
     * @return - rlt.pid when it exists, otherwise the first other *.pid file, or null if there are none
     */
    public static File getPidFile(final File pwd) {
        // rlt.pid is preferred. Otherwise the first other *.pid file is returned, in
        // File.listFiles order, which is not specified. If pwd cannot be listed, the result is
        // null.
        File pidFile = new File(pwd, "rlt.pid");
        if (pidFile.exists()) {
            return pidFile;
        } else {
            File[] files = pwd.listFiles(new FileFilter() {

                @Override
                public boolean accept(File file) {
                    if (!file.getName().endsWith(".pid")) {
                        return false;
                    }
                    if (file.getName().equals("rlt.pid")) {
                        return false;
                    }

                    return true;
                }
            });
            if (files != null && files.length > 0) {
                return files[0];
            }
        }
        return null;
    }

    public static boolean isRLTLinuxProcess(int pid) {
        // Linux only: the process's /proc cmdline must contain the -DRLT_PROCESS=YES system
        // property for it to count as an RLT process. An unreadable or missing entry returns
        // false.
        File f = new File("/proc/" + pid + "/cmdline");
        if (!f.canRead()) {
            return false;
        }

        try {
            String s = ReadFileMethod.readFile(f);
            int off1 = s.indexOf("-DRLT_PROCESS=YES");
            if (off1 < 0) {
                return false;
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Tries to locate the process pid
     * on the pwd
     *
     * @param pwd - rlt root folder.
     * @return the pid or -1 when it is not found
     */
    public static int getPid(File pwd) {
        // On Linux, processes whose working directory is pwd are checked first, and the first one
        // carrying the RLT marker wins. If none matches, or the OS is not Linux, the pid file is
        // used instead.
        if (GetOSTypeMethod.isLinux()) {
            int[] pids = FindProcessMethod.findProcesPidFromCWD(pwd);
            if (pids != null) {
                for (int pid : pids) {
                    if (isRLTLinuxProcess(pid)) {
                        return pid;
                    }
                }
            }
        }
        File pidFile = getPidFile(pwd);
        return readPid(pidFile);
    }

    /**
     * Returns -1 for a null file, empty content, a read error or non-numeric content, so callers
     * test pid > 0.
     */
    public static int readPid(File pidFile) {
        if (pidFile == null) {
            return -1;
        }

        try {
            String spid = ReadFileMethod.readFile(pidFile).trim();
            if (IsEmptyMethod.isEmpty(spid)) {
                return -1;
            }
            return Integer.parseInt(spid);
        } catch (NumberFormatException | IOException e) {
            LogMethod.warning("pid read error:", e);
        }

        return -1;
    }

    /**
     * Returns null when the folder has no *.pid files or cannot be listed. Otherwise it returns a
     * list, possibly empty, of pids that are positive and running. The current process is left out
     * when excludeSelf is set, and a pid held in two files appears twice.
     */
    public static List<Integer> getActivePids(File dir, boolean excludeSelf) {
        List<Integer> pids = null;
        int pid;
        int selfPid = GetMyPID.getMyPid();
        File[] fl = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".pid");
            }
        });
        if (!IsEmptyMethod.isEmpty(fl)) {
            pids = new ArrayList<>();
            for (File file : fl) {
                pid = readPid(file);
                if (pid > 0 && IsProcessRunning.isProcessRunning(pid)) {
                    if (excludeSelf && pid == selfPid) {
                        continue;
                    }
                    pids.add(pid);
                }
            }

            return pids;
        }
        return pids;
    }

    /**
     * Keeps only the *.pid files whose content equals the current process id. Each file is read
     * while filtering.
     */
    public static File[] getMyPidFiles(File dir) {

        final int selfPid = GetMyPID.getMyPid();
        File[] fl = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.getName().endsWith(".pid") && readPid(file) == selfPid) {
                    return true;
                }
                return false;
            }
        });
        return fl;
    }

    /**
     * Delete pid files created by the current process
     */
    public static void deleteMyPidFiles() {
        File[] fa = getMyPidFiles(GetCWDMethod.getCWD());
        for (File file : fa) {
            file.delete();
        }
    }

    /**
     * Deletes a *.pid file only if its pid is positive and not running. Files that cannot be read
     * or parsed give -1 and are kept.
     */
    public static void clearStalePidFiles(File dir) {
        File[] fl = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".pid");
            }
        });
        int pid;
        if (!IsEmptyMethod.isEmpty(fl)) {
            for (File file : fl) {
                pid = readPid(file);
                if (pid > 0 && !IsProcessRunning.isProcessRunning(pid)) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Get RLT Process running state
     *
     * @param pwd - the RLT ROOT Folder
     * @return running|not-running
     */
    public static String getRLTPRocessRunningState(File pwd) {
        // A pid found in any way must still be running. A stale pid file therefore reads as
        // "not-running".
        int pid = getPid(pwd);
        if (pid > 0 && IsProcessRunning.isProcessRunning(pid)) {
            return "running";
        }
        return "not-running";
    }

    /**
     * This returns "not running" with a space, unlike the "not-running" from
     * getRLTPRocessRunningState, so callers comparing strings must match each form. The suspended
     * check runs only when no process is running.
     */
    public static String getRTLSVCRunningState(File pwd) {
        String state = getRLTPRocessRunningState(pwd);
        if (state.equals("running")) {
            return state;
        }
        if (RLTSvcMethods.isSvcSuspended(pwd)) {
            return "suspended";
        }
        return "not running";
    }


    /**
     * Stop active RLT processes running from the given folder by turning their
     * *.running.txt / *.suspended.txt files into stop requests
     *
     * @param pwd       - current RLT folder
     * @param maxWaitSec - maximum wait seconds
     * @throws IOException - on IO Error
     */
    @UIAttr(UUID = "10f8dbe4-00b3-4bd2-b9af-5470b194f70f", paramNames = "pwd,maxWaitSec")
    public static void kill(File pwd, int maxWaitSec) throws IOException {
        // A null folder defaults to the working directory, and a zero or negative wait defaults to
        // 60 seconds.
        if (pwd == null) {
            pwd = GetCWDMethod.getCWD();
        }

        if (maxWaitSec <= 0) {
            maxWaitSec = 60;
        }

        File[] files = pwd.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                String name = file.getName();
                if (!name.endsWith(".running.txt") && !name.endsWith(".suspended.txt")) {
                    return false;
                }

                return true;
            }
        });

        List<Integer> pids = null;

        // Each marker is renamed in place, for example "svc.running.txt" to "svc.stop_rq.txt". If
        // there are no markers, pids stays null, so nothing is force-stopped and only the pid file
        // cleanup at the end runs.
        if (files.length > 0) {
            File nf;

            for (File file : files) {
                if (file.getName().endsWith(".running.txt")) {
                    nf = new File(file.getAbsolutePath().replace(".running.txt", ".stop_rq.txt"));
                } else if (file.getName().endsWith(".suspended.txt")) {
                    nf = new File(file.getAbsolutePath().replace(".suspended.txt", ".stop_rq.txt"));
                } else {
                    nf = null;
                }

                if (nf != null) {
                    file.renameTo(nf);
                }
            }

            LogMethod.warning("UI:Attempt stopping running process via:", files);
            long start = System.currentTimeMillis();
            // Polls every 500 ms, leaving out the current process. As soon as no other pid file
            // points at a running process, all pid files are deleted and the method returns early,
            // so the cleanup at the end is skipped.
            while (((System.currentTimeMillis() - start) / 1000) < maxWaitSec) {
                pids = getActivePids(pwd, true);
                if (IsEmptyMethod.isEmpty(pids)) {
                    LogMethod.warning("UI:Process stopped:", pids);
                    cleanAfterShutdown(pwd);
                    return;
                }
                SleepMethod.sleep(500);
            }


        }

        // Reached after the wait runs out with processes still alive. Each one is stopped
        // directly, then the pid files are removed.
        if (!IsEmptyMethod.isEmpty(pids)) {
            for (Integer pid : pids) {
                StopProcessMethod.stopProcess(pid);
            }
            cleanAfterShutdown(pwd);
        }
        clearStalePidFiles(pwd);
        deleteMyPidFiles();
    }

    public static void cleanAfterShutdown(File dir) throws IOException {
        // The exists check skips files already deleted between the search and the delete.
        for (File file : FindFileMethod.findFile(dir, "re:^.*\\.pid$", 1)) {
            if (file.exists()/*prevent FNF*/) {
                file.delete();
            }
        }
    }

    /**
     * Start RLT UI services
     */
    public static void startRLTServices() {

        RLTInfoMethod.getRLTServices();
    }

    /**
     * Archive Schema Environment
     * @param excludecodebase - exclude codebase true
     * @param excludeLogAndPids - exclude logs and pids true
     * @param archive - the archive file or generate when null
     * @throws IOException - on IO Error
     */
    @UIAttr(UUID = "1ecfc386-628e-4ca8-9687-bf10356f0809", paramNames = "excludecodebase,excludeLogAndPids,archive")
    public static void archiveRLTEnv(final boolean excludecodebase, final boolean excludeLogAndPids,
                                     File archive) throws IOException {
        try {
            // A crontab backup failure is logged and does not stop the archive.
            VixieCronMethods.backupCrontab();
        } catch (Exception x) {
            LogMethod.warning("crontab backup failed!");
        }
        if (archive == null) {
            // The default name is "rltenvarch_" plus RLT_ENV_ID (or the host name if it is unset)
            // and "_". The install folder name and a dot follow only when the codebase is
            // included, then the timestamp marker and ".zip". The file is created relative to the
            // working directory.
            String envName = RLTEnv.getRLTEnvInstance().getProperty("RLT_ENV_ID", null);
            if (envName == null) {
                envName = GetHostNameMethod.getHostName();
            }
            archive = new File("rltenvarch_" + envName + "_"
                    + (excludecodebase ? "" : RLTInfoMethod.getInstallFolder().getName() + ".")
                    + GetUniqueTimestampFilenameMarker.getUniqueTimestampFilenameMarker() + ".zip");
        }

        ZipCompressMethod.zipCompress(archive, new ZipCompressMethod.IPathSelector() {
            Path installPath = RLTInfoMethod.getInstallFolder().toPath();
            Path dbPath = RLTInfoMethod.getRLTDatabaseFolder().toPath();
            Path env = RLTInfoMethod.getRLTDatabaseEnvFile().toPath();

            @Override
            public boolean accept(Path path) {

                // The install path is tested first. If the database folder lies inside the install
                // folder and the codebase is included, the log and pid exclusions below never
                // apply to it.
                if (!excludecodebase && path.startsWith(installPath)) {
                    return true;
                } else if (path.startsWith(dbPath)) {
                    // Under the database folder, logs, pid files, log locks, javacore dumps and
                    // *.running.txt markers are dropped when excludeLogAndPids is set.
                    if (excludeLogAndPids && (
                            path.toString().endsWith(".log") || path.toString().endsWith(".pid")
                                    || path.toString().endsWith(".log.lck")
                                    || path.getFileName().toString().startsWith("javacore")
                                    || path.toString().endsWith(".running.txt")
                    )
                            ) {
                        return false;
                    }
                    return true;
                } else if (env.equals(path)) {
                    return true;
                }
                return false;
            }
        }, true, RLTInfoMethod.getRLTDatabaseFolder(), RLTInfoMethod.getRLTDatabaseEnvFile(),
                RLTInfoMethod.getInstallFolder());


    }
}
