/*
 * Checks whether a process is running, either by process id or by a command pattern. For a pid on
 * systems other than Windows, it looks for a /proc entry when /proc exists. Otherwise it scans the
 * process list from FindProcessMethod.
 */
package com.ibm.rlt.system;

import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.regex.Pattern;

public class IsProcessRunning
{
    public static boolean isProcessRunning(final long pid) {
        final GetOSTypeMethod.OS_TYPE os_type = GetOSTypeMethod.getOSType();
        // On Windows the /proc probe is skipped and the process list is always scanned.
        if (!os_type.equals(GetOSTypeMethod.OS_TYPE.WINDOWS)) {
            // Where /proc exists, the process is running if /proc/<pid> exists
            final File procFs = new File("/proc");
            if (procFs.exists()) {
                LogMethod.info("Using /proc/pid to detect running process:", pid);
                final File f = new File(procFs, "" + pid);
                if (f.exists()) {
                    return true;
                }
                // When /proc exists, a missing entry is final and the process list is not
                // consulted.
                return false;
            }
        }
        try {
            final Set<FindProcessMethod.ProcessInfo> pl = FindProcessMethod.getProcessList(null, false);
            for (final FindProcessMethod.ProcessInfo pi : pl) {
                if (pi.getPid() == pid) {
                    return true;
                }
            }
        }
        catch (IOException e) {
            // A failed listing is logged, and the pid is then reported as not running.
            LogMethod.warning("Process list error:", e);
        }
        return false;
    }
    
    public static boolean isProcessRunning(final Pattern cmdPattern) throws IOException {
        final Set<FindProcessMethod.ProcessInfo> pl = FindProcessMethod.getProcessList(cmdPattern, false);
        // One match is enough to count as running. Listing errors reach the caller here, unlike in
        // the pid variant.
        if (pl.size() > 0) return true;
        return false;
    }
}
