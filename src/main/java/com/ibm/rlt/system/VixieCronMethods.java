package com.ibm.rlt.system;

import com.ibm.rlt.RLTInfoMethod;
import com.ibm.rlt.RLTSvcMethods;
import com.ibm.rlt.RLTSysCommands;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.JoinArrayToStringMethod;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.ReadLinesMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Contains methods to manage VixieCron jobs.
 */

public class VixieCronMethods implements IClassOfMethods {

    @UIAttr(UUID = "79496898-6eac-4db3-8e7d-68c57ac5da60", paramNames = "cmdProfile,execInterval,container,overwrite,_ui", name = "rlt_svc_install")
    public static void installRLTCommandCronJob(String cmdProfile, String execInterval, String container, boolean overwrite, IAppHumanInterface.IProcessUserInterface _ui) throws Exception {
	RLTSvcMethods.installRLTSvc(cmdProfile, execInterval, container, overwrite, _ui);
    }

    @UIAttr(UUID = "710ee1a7-e4f0-4f24-95dd-5ab6e6c9a574", paramNames = "cmdProfile,removeScript,removeSvcFolder,_ui", name = "rlt_svc_remove")
    public static void removeRLTCommandCronJob(String cmdProfile, boolean removeScript, boolean removeSvcFolder, IAppHumanInterface.IProcessUserInterface _ui) throws Exception {
	RLTSvcMethods.uninstallRLTService(cmdProfile, removeScript, removeSvcFolder, _ui);
    }

    /**
     * 
     * @param names Name of services to suspend; use the word "all" for suspending all services
     * @param svcKillTimeoutSec
     *            If positive, remaining processes of the suspended services are
     *            killed with this timeout and the services are resumed
     * @param _ui
     * @throws IOException
     */
    @UIAttr(UUID = "9c5c2605-6e38-4615-8cca-8d1a47784106", paramNames = "names,svcKillTimeoutSec,_ui", name = "rlt_svc_suspend")
    public static void suspendRLTServices(String[] names, int svcKillTimeoutSec, IAppHumanInterface.IProcessUserInterface _ui) throws IOException {
	if (names == null)
	    return;
	if (names[0].equalsIgnoreCase("all"))
	    names = RLTSvcMethods.getRLTServiceNames();
	PrintStream out = _ui.getUserOutputStream();
	for (String name : names) {
	    out.print(name);
	    out.print(" -> ");
	    if (RLTSvcMethods.suspendRLTService(name, _ui)) {
		out.println("suspended");
	    } else
		out.println("?");
	}
	if (svcKillTimeoutSec > 0) {
	    /**
	     * Kill the remaining scheduled processes from the suspended
	     * services.
	     */
	    for (int i = 0; i < names.length; i++) {
		RLTSysCommands.kill(new File(RLTInfoMethod.getRLTDatabaseSvcFolder(), names[i]), svcKillTimeoutSec);
	    }
	    /** Resume services after removing any previous scheduled tasks */
	    resumeRLTServices(names, _ui);
	}
    }

    /**
     *
     * @param names
     *            Name of services to resume; use the word "all" for
     *            resuming all services
     * @param _ui
     */
    @UIAttr(UUID = "aa7774d2-e636-479b-91b0-14698f2a5d4f", paramNames = "names,_ui", name = "rlt_svc_resume")
    public static void resumeRLTServices(String[] names, IAppHumanInterface.IProcessUserInterface _ui) {
	if (names == null)
	    return;
	if (names[0].equalsIgnoreCase("all"))
	    names = RLTSvcMethods.getRLTServiceNames();
	PrintStream out = _ui.getUserOutputStream();
	for (String name : names) {
	    out.print(name);
	    out.print(" -> ");
	    if (RLTSvcMethods.resumeRLTService(name, _ui)) {
		out.println("resumed");
	    } else
		out.println("?");
	}
    }

    @UIAttr(UUID = "1287b26d-c881-47ed-a99c-d1778dcf92fd", paramNames = "regexp,info,_ui", name = "rlt_svc_list")
    public static void listRLTCommandCronJobs(String regexp, String info, IAppHumanInterface.IProcessUserInterface _ui) throws Exception {
	RLTSvcMethods.listRLTServices(regexp, info, _ui);
    }

    public static int getRandomMinute() {
	return new Random().nextInt(59);
    }

    public static String[] getCronScheduleFromInterval(String expr) {
	if (IsEmptyMethod.isEmptyTrimmed(expr)) {
	    return new String[0];
	}
	expr = expr.toLowerCase();
	if (expr.indexOf("cron") >= 0) {
	    String[] parts = expr.split("_");
	    String[] fields = new String[Math.min(5, parts.length - 1)];
	    for (int i = 0; i < fields.length; i++) {
		fields[i] = parts[i + 1];
	    }
	    return fields;
	} else if (expr.indexOf("hourly") >= 0) {
	    return new String[] { getRandomMinute() + "" };
	} else if (expr.indexOf("daily") >= 0) {
	    return new String[] { getRandomMinute() + "", "0" };
	} else if (expr.indexOf("weekly") >= 0) {
	    return new String[] { getRandomMinute() + "", "0", "*", "*", "0" };
	} else if (expr.indexOf("monthly") >= 0) {
	    return new String[] { getRandomMinute() + "", "0", "1" };
	} else {
	    /**
	     * Check for a number followed by letters. The Letters should
	     * represent a type of interval.
	     */
	    int idx = 0;
	    for (idx = 0; idx < expr.length(); idx++) {
		if (!Character.isDigit(expr.charAt(idx))) {
		    break;
		}
	    }
	    if (idx < expr.length() && !(expr.substring(idx).startsWith("min"))) {
		LogMethod.warning("Ignoring not implemented interval measure:", expr.substring(idx + 1));
		return new String[] {};
	    } else {
		return new String[] { "*/" + expr.substring(0, idx) };
	    }
	}
    }

    /**
     * Gets the start time of a command if any.
     * 
     * @param pwd
     *            Command folder
     * @return the last modification time of the command's pid file
     */

    public static Date getCmdStartTime(File pwd) {
	return new Date(new File(pwd, "rlt.pid").lastModified());
    }

    /**
     * Find an entry in crontab representing a command to execute in a given
     * folder. It uses the file name of a command as search pattern.
     *
     * @param cmd
     *            Command to search for
     * @param defValue
     *            Default value to return if the command could not be found
     * @param ct
     *            Crontab list
     * @return the crontab entry as a space delimited value of all cron fields
     *         and values
     */
    public static String findCrontab(String cmd, String defValue, List<String[]> ct) {
	cmd = File.separator + cmd;
	for (String[] line : ct) {
	    if (line[line.length - 1].endsWith(cmd)) {
		return JoinArrayToStringMethod.joinArrayToString(" ", line);
	    }
	}
	return defValue;
    }

    public static void crontabAddorReplace(String cmd, String... schedule) throws IOException {
	int idx = 0;
	int vidx = -1;
	List<String[]> ctab = getCrontab();
	loop: for (String[] line : ctab) {
	    if (line.length > 5 && !line[0].startsWith("#") && line[5].equals(cmd)) {
		vidx = idx;
		break loop;
	    } else
		idx++;
	}
	if (vidx >= 0) {
	    ctab.remove(vidx);
	}
	/** Finally add the entry */
	String[] entry = new String[6];
	for (int i = 0; i < 5; i++) {
	    if (i < schedule.length)
		entry[i] = schedule[i];
	    else
		entry[i] = "*";
	}
	entry[5] = cmd;

	ctab.add(entry);
	writeCrontab(ctab);
    }

    public static void crontabRemove(String cmd) throws IOException {
	int idx = 0;
	int vidx = -1;
	List<String[]> ctab = getCrontab();
	loop: for (String[] line : ctab) {
	    if (line.length > 5 && line[5].equals(cmd)) {
		vidx = idx;
		break loop;
	    } else
		idx++;
	}
	if (vidx >= 0) {
	    ctab.remove(vidx);
	}
	writeCrontab(ctab);
    }

    /**
     * Saves the current user crontab into crontab.txt in the RLT database
     * folder.
     *
     * @throws IOException
     */
    public static void backupCrontab() throws IOException {
	File conBackup = new File(RLTInfoMethod.getRLTDatabaseFolder(), "crontab.txt");
	FileOutputStream out = new FileOutputStream(conBackup);
	int rc;
	try {
	    LogMethod.info("Attempting to backup user crontab info into file:", conBackup);
	    rc = ExecSubProcessMethod.execSubprocess(out, null, "crontab", "-l");
	} finally {
	    CloseMethod.close(out);
	}
	if (rc != 0) {
	    if (conBackup.exists()) {
		conBackup.delete();
	    }
	    throw new IOException("Unable to backup crontab!");
	}
    }

    public static void writeCrontab(List<String[]> lines) throws IOException {
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	PrintStream out = new PrintStream(bos);
	for (String[] line : lines) {
	    out.println(JoinArrayToStringMethod.joinArrayToString(" ", line));
	}
	LogMethod.info("Crontab:--------->", System.lineSeparator(), bos.toString());
	int rc = ExecSubProcessMethod.execSubprocess("crontab", new ByteArrayInputStream(bos.toByteArray()));
	if (rc > 0)
	    throw new IOException("Crontab process returned:" + rc);
    }

    public static List<String[]> getCrontab() throws IOException {
	List<String[]> ctl = new ArrayList<String[]>();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	ByteArrayOutputStream err = new ByteArrayOutputStream();
	int rc = ExecSubProcessMethod.execSubprocess(out, err, "crontab", "-l");
	if (rc == 0) {
	    for (String l : ReadLinesMethod.readLines(out, true)) {
		LogMethod.info("Read crontab line:", l);
		ctl.add(parseCronLine(l));
	    }
	} else {
	    return ctl;
	}
	return ctl;
    }

    static String[] parseCronLine(String s) {
	List<String> items = new ArrayList<String>();
	s = s.trim();
	while (items.size() != 5) {
	    int idx = s.indexOf(' ');
	    if (idx <= 0)
		break;
	    items.add(s.substring(0, idx));
	    s = s.substring(idx + 1);
	}
	items.add(s);
	return items.toArray(new String[items.size()]);
    }

    public static boolean isRoot(File f) {
	for (File rootFile : File.listRoots()) {
	    if (rootFile.getAbsolutePath().equals(f.getAbsolutePath()))
		return true;
	}
	return false;
    }
}
