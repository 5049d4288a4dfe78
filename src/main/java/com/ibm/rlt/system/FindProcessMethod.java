/*
 * Lists running operating-system processes as ProcessInfo records by running an external tool and
 * parsing its text output: ps on any OS not detected as Windows, wmic (or tasklist) on Windows.
 * getProcessList(boolean) picks the tool and whether to keep only RLT-marked processes.
 * getProcessList(Pattern, boolean) then keeps the entries whose whole command matches a pattern.
 * listProcesses sorts that result by pid and prints it as a table. Every parser skips the first
 * output row as a header and skips blank rows, and results come back in a HashSet, so their order
 * is undefined until sorted.
 */
package com.ibm.rlt.system;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.RegExpFromString;

import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Find process using regular expression match on command name
 */
public class FindProcessMethod
{

    /**
     * Executables run by the list methods; they are public and not final, so callers can point
     * them at other paths before listing.
     */
    public static String WMIC_PATH = "wmic", TASKLIST_PATH = "tasklist", PS_PATH = "/bin/ps";

    @UIAttr(UUID = "ab8f5dd7-05a3-4046-9a2a-637a432d8acc", paramNames = "nameRegExp,rltOnly,_ui")
    public static void listProcesses(String nameRegExp, boolean rltOnly, IAppHumanInterface.IProcessUserInterface _ui) throws IOException
    {
        // The set is copied into a list because a set cannot be sorted; the pattern built from
        // nameRegExp goes to getProcessList, where a null pattern means no filtering.
        List<ProcessInfo> plist = new ArrayList<ProcessInfo>(getProcessList(RegExpFromString.regExpFromString(nameRegExp), rltOnly));
        // Ascending by pid, e.g. pids 812, 7, 45 print as 7, 45, 812; comparing boxed values
        // instead of subtracting avoids int overflow.
        Collections.sort(plist, new Comparator<ProcessInfo>()
        {

            @Override
            public int compare(ProcessInfo p1, ProcessInfo p2)
            {
                return new Integer(p1.getPid()).compareTo(new Integer(p2.getPid()));
            }
        });
        PrintStream out = _ui.getUserOutputStream();
        out.println("--------------------------- Running Process List ----------------------------");
        // Columns are tab-separated and each row prints pid, parent pid and command in that order.
        out.println(" PID\tPPID\tCommand");
        for (ProcessInfo pi : plist)
        {
            out.print(" ");
            out.print(pi.pid);
            out.print("\t");
            out.print(pi.parentPid);
            out.print("\t");
            out.println(pi.command);
        }

    }

    /**
     * 
     * @param rexp
     * @param flags
     *            like <code>CASE_INSENSITIVE</code>
     * @return the list of processes for which the command name is matched by
     *         the regular expression.
     * @throws IOException
     * @see Pattern
     */
    public static Set<ProcessInfo> getProcessList(String rexp, int flags) throws IOException
    {
        // Delegates with rltOnly false, so all processes are searched; a malformed rexp makes
        // Pattern.compile throw PatternSyntaxException before any tool runs.
        return getProcessList(Pattern.compile(rexp, flags), false);
    }

    /**
     * 
     * @param p
     *            pattern to match on process command line, if set to null all
     *            processes are returned
     * @param rltOnly
     *            flag to only get process started by rlt
     * @return the list of processes for which the command name is matched by
     *         the regular expression.
     * @throws IOException
     */
    public static Set<ProcessInfo> getProcessList(Pattern p, boolean rltOnly) throws IOException
    {
        Set<ProcessInfo> plist = getProcessList(rltOnly);
        if (p == null)
        {
            return plist;
        }
        Set<ProcessInfo> fplist = new HashSet<ProcessInfo>();
        for (ProcessInfo prin : plist)
        {
            // matches() needs the whole command to match, so the pattern "java" does not select
            // "/usr/bin/java -jar x.jar"; use ".*java.*" for a substring search.
            if (p.matcher(prin.getCommand()).matches())
            {
                fplist.add(prin);
            }
        }
        return fplist;

    }

    /**
     * Lists the running processes using the command suited to this OS.
     */
    public static Set<ProcessInfo> getProcessList(boolean rltOnly) throws IOException
    {
        // The OS is detected again on every call rather than read from THIS_OS_TYPE; anything not
        // detected as Windows, UNKNOWN included, takes the ps branch.
        GetOSTypeMethod.OS_TYPE type = GetOSTypeMethod.getOSType();
        if (type.equals(GetOSTypeMethod.OS_TYPE.WINDOWS))
        {
            return rltOnly ? getWindowsRLTProcessList() : getWindowsProcessList();
        }
        return rltOnly ? getPosixRLTProcessList() : getPosixProcessList();

    }

    public static Set<ProcessInfo> getPosixProcessList() throws IOException
    {
        Set<ProcessInfo> piset = new HashSet<ProcessInfo>();
        // ps prints a header row, then rows of pid, ppid and full command line; rows are read from
        // the first list returned, and row 0 is skipped as the header.
        List[] pout = ExecSubProcessMethod.getProcessOutputLines(PS_PATH, "-A", "-o", "pid,ppid,cmd");
        for (int i = 0; i < pout[0].size(); i++)
        {
            if (i != 0)
            {
                String line = ((String) pout[0].get(i)).trim();
                if (!IsEmptyMethod.isEmpty(line))
                {
                    ProcessInfo pri = new ProcessInfo();
                    int idx;
                    // Each step takes the text up to the first space and trims the rest, so
                    // padding of any width is tolerated: "123   1 /usr/bin/foo -x" gives pid 123,
                    // ppid 1 and command "/usr/bin/foo -x". A row with too few fields makes
                    // substring throw, and that exception leaves the method.
                    idx = line.indexOf(' ');
                    pri.setPid(Integer.parseInt(line.substring(0, idx).trim()));
                    line = line.substring(idx + 1).trim();
                    idx = line.indexOf(' ');
                    pri.setParentPid(Integer.parseInt(line.substring(0, idx).trim()));
                    line = line.substring(idx + 1).trim();
                    pri.setCommand(line);
                    piset.add(pri);
                }
            }
        }
        return piset;
    }

    public static Set<ProcessInfo> getPosixRLTProcessList() throws IOException
    {
        Set<ProcessInfo> piset = new HashSet<ProcessInfo>();
        // Same ps call and row parsing as getPosixProcessList; only the filter below differs.
        List[] pout = ExecSubProcessMethod.getProcessOutputLines(PS_PATH, "-A", "-o", "pid,ppid,cmd");
        for (int i = 0; i < pout[0].size(); i++)
        {
            if (i != 0)
            {
                String line = ((String) pout[0].get(i)).trim();
                if (!IsEmptyMethod.isEmpty(line))
                {
                    ProcessInfo pri = new ProcessInfo();
                    int idx;
                    idx = line.indexOf(' ');
                    pri.setPid(Integer.parseInt(line.substring(0, idx).trim()));
                    line = line.substring(idx + 1).trim();
                    idx = line.indexOf(' ');
                    pri.setParentPid(Integer.parseInt(line.substring(0, idx).trim()));
                    line = line.substring(idx + 1).trim();
                    pri.setCommand(line);
                    // keep only processes whose command line marks them as RLT processes
                    if (line.indexOf("RLT_PROCESS=YES")>0){
                        piset.add(pri);
                    }
                }
            }
        }
        return piset;
    }

    public static Set<ProcessInfo> getWindowsProcessList() throws IOException
    {
        // Reset to -1 for each row so the loop can tell which numeric column it has already
        // filled.
        int ppid = 0, pid = 0;
        Set<ProcessInfo> piset = new HashSet<ProcessInfo>();
        // The first number on a row is taken as the parent pid and the second as the pid,
        // following the requested order Name, ParentProcessId, ProcessId.
        List[] pout = ExecSubProcessMethod.getProcessOutputLines(WMIC_PATH, "process", "get", "Name,ParentProcessId,ProcessId");
        for (int i = 0; i < pout[0].size(); i++)
        {
            if (i != 0)
            {
                String line = ((String) pout[0].get(i)).trim();
                if (!IsEmptyMethod.isEmpty(line))
                {
                    try
                    {
                        ProcessInfo pri = new ProcessInfo();
                        // Splitting on single spaces yields empty tokens for padding; they become
                        // " " so charAt(0) has a character to test. "svchost.exe   612   1044"
                        // gives ppid 612, pid 1044 and, after trim, command "svchost.exe".
                        String[] parts = line.split(" ");
                        ppid = -1;
                        pid = -1;
                        StringBuilder sb = new StringBuilder();
                        for (String token : parts)
                        {
                            if (token.length() == 0)
                            {
                                token = " ";
                            }
                            if (Character.isDigit(token.charAt(0)))
                            {
                                if (ppid < 0)
                                {
                                    ppid = Integer.parseInt(token);
                                }
                                else
                                    if (pid < 0)
                                    {
                                        pid = Integer.parseInt(token);
                                    }
                            }
                            else
                            {
                                sb.append(token);
                            }
                        }
                        pri.setCommand(sb.toString().trim());
                        pri.setParentPid(ppid);
                        pri.setPid(pid);
                        piset.add(pri);
                    }
                    catch (Throwable x)
                    {
                        LogMethod.warning("Process line reading error for line:", line, " error:", x);
                    }
                }
            }
        }
        return piset;
    }

    public static Set<ProcessInfo> getWindowsProcessListTaskList() throws IOException
    {
        Set<ProcessInfo> piset = new HashSet<ProcessInfo>();
        // tasklist /FO CSV quotes every field; dropping the outer quotes and splitting on ","
        // turns "a.exe","1234","Console" into command a.exe and pid 1234, while the parent pid
        // stays 0.
        List[] pout = ExecSubProcessMethod.getProcessOutputLines(TASKLIST_PATH, "/FO", "CSV");
        for (int i = 0; i < pout[0].size(); i++)
        {
            if (i != 0)
            {
                String line = ((String) pout[0].get(i)).trim();
                if (!IsEmptyMethod.isEmpty(line))
                {
                    ProcessInfo pri = new ProcessInfo();
                    String[] cols = line.substring(1, line.length() - 1).split("\",\"");
                    pri.setCommand(cols[0].trim());
                    pri.setPid(Integer.parseInt(cols[1].trim()));
                    piset.add(pri);
                }
            }
        }
        return piset;
    }

    public static Set<ProcessInfo> getWindowsRLTProcessList() throws IOException
    {
        Set<ProcessInfo> piset = new HashSet<ProcessInfo>();
        // The where clause makes wmic itself keep only processes whose command line contains
        // RLT_PROCESS or rlt.cmd.
        List[] pout = ExecSubProcessMethod.getProcessOutputLines(WMIC_PATH, "process", "where", "(CommandLine like '%RLT_PROCESS%' or CommandLine like '%rlt.cmd%')", "get", "Name,ParentProcessId,ProcessId");
        for (int i = 0; i < pout[0].size(); i++)
        {
            if (i != 0)
            {
                String line = ((String) pout[0].get(i)).trim();
                if (!IsEmptyMethod.isEmpty(line))
                {
                    ProcessInfo pri = new ProcessInfo();
                    int idx;
                    // Name is the text before the first space, then ppid, then the rest as pid:
                    // "java.exe   4120   5332" gives java.exe, 4120, 5332; a row that does not
                    // parse throws out of the method.
                    idx = line.indexOf(' ');
                    pri.setCommand(line.substring(0, idx).trim());
                    line = line.substring(idx + 1).trim();
                    idx = line.indexOf(' ');
                    pri.setParentPid(Integer.parseInt(line.substring(0, idx).trim()));
                    line = line.substring(idx + 1).trim();
                    pri.setPid(Integer.parseInt(line.trim()));
                    piset.add(pri);
                }
            }
        }
        return piset;

    }

    /**
     * The Windows list methods fill command with the Name column only; this replaces it with the
     * full command line from wmic, taking row 1 because row 0 is the header, and leaves it
     * unchanged when no data row comes back.
     */
    public static void addCommandLine(ProcessInfo prinf) throws IOException
    {

        List[] po = ExecSubProcessMethod.getProcessOutputLines(WMIC_PATH, "process", "where", "(ProcessId=" + prinf.getPid() + ")", "get", "CommandLine");
        if (po[0].size() > 1)
        {
            prinf.setCommand((String) po[0].get(1));
        }
    }

    /**
     * Holder for one process row; hashCode is the pid but equals is inherited from Object, so a
     * HashSet keeps two instances with the same pid as separate entries.
     */
    public static class ProcessInfo
    {

        private int pid;
        private int parentPid;
        private String command;

        public ProcessInfo()
        {

        }

        public ProcessInfo(int pid, int ppid, String cmd)
        {
            super();
            this.pid = pid;
            this.parentPid = ppid;
            this.command = cmd;
        }

        public int getPid()
        {
            return pid;
        }

        public void setPid(int pid)
        {
            this.pid = pid;
        }

        public int getParentPid()
        {
            return parentPid;
        }

        public void setParentPid(int parentPid)
        {
            this.parentPid = parentPid;
        }

        public String getCommand()
        {
            return command;
        }

        public void setCommand(String command)
        {
            this.command = command;
        }

        @Override
        public int hashCode()
        {
            return pid;
        }
    }

}
