/*
 * Installs, removes, suspends, resumes, lists and starts RLT services, sharing state only through
 * files: svc.properties in the run folder, whose presence alone makes serviceExists true, the
 * "suspended" flag file, and a generated start script. installRLTSvc writes the config and the
 * script, then registers the script in the crontab or, for a service of a container, removes any
 * crontab line for it. The script tests the suspended flag and a live rlt.pid before running, so
 * suspend and resume only change what happens at the next start.
 */
package com.ibm.rlt;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.fileMethods.DeleteFileMethod;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.java.LoadProperties;
import com.ibm.rlt.java.SaveProperties;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.RegExpFromString;
import com.ibm.rlt.string.WriteStringMethod;
import com.ibm.rlt.system.VixieCronMethods;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * RLT services: a command profile (alias.profile) executed periodically by the user's crontab, or kept running
 * by an rlt_svcc service container. A service has its profile in ~/.rlt/RLT/[name].properties, its run folder
 * ~/.rlt/svc/[name]/ (svc.properties with its container and interval, the flag file "suspended", pid, logs and
 * control files) and its start script in the RLT home's bin folder, which the crontab line calls.
 */
@ClassOfMethods
public class RLTSvcMethods implements IRLTSvc {

	public static final String SVC_CONFIG = "svc.properties";

	public static final String SVC_SUSPENDED = "suspended";

	public static boolean serviceExists(String name) {
		// Existence means svc.properties is a regular file in the run folder, so a folder kept by
		// uninstall without svc.properties counts as no service.
		return new File(RLTInfoMethod.getRLTSVCDefaultPWD(name), SVC_CONFIG).isFile();
	}

	/**
	 * @return the service configuration (container, interval), empty if the service does not exist
	 */
	public static Properties getRLTServiceConfig(String name) throws IOException {
		return LoadProperties.loadProperties(new File(RLTInfoMethod.getRLTSVCDefaultPWD(name), SVC_CONFIG));
	}

	public static void installRLTSvc(String cmdProfile, String execInterval, String container, boolean overwrite,
			IAppHumanInterface.IProcessUserInterface _ui) throws IOException {
		// With overwrite true an installed service is rewritten in place: svc.properties is
		// replaced, so a container or interval passed as null is dropped rather than kept.
		if (serviceExists(cmdProfile) && !overwrite) {
			throw new IOException("RLT service already installed:" + cmdProfile);
		}
		// Checked before any folder or file is written, so this failure leaves nothing behind from
		// this call.
		if (!RLTInfoMethod.rltProfileExists(cmdProfile)) {
			throw new IOException("No command profile for the service:" + cmdProfile + " file:"
					+ RLTInfoMethod.getRLTProfileFile(cmdProfile));
		}
		File pwd = MakeDirsMethod.makeDirsForDir(RLTInfoMethod.getRLTSVCDefaultPWD(cmdProfile));
		Properties cfg = new Properties();
		// Only non-null settings are stored; a missing container key is what later makes
		// listRLTServices and startRLTService treat the service as cron scheduled.
		if (container != null) {
			cfg.setProperty("container", container);
		}
		if (execInterval != null) {
			cfg.setProperty("interval", execInterval);
		}
		SaveProperties.saveProperties(cfg, new File(pwd, SVC_CONFIG));

		File script = MakeDirsMethod.makeDirsForFile(RLTInfoMethod.getRLTSVCStartScriptPath(cmdProfile));
		StringBuilder sb = new StringBuilder("#!/bin/sh\n");
		sb.append("# RLT service ").append(cmdProfile).append(": runs the command profile in its service folder\n");
		// The installing JVM's user.home and RLT home are written into the script so that a later
		// run by cron or a container resolves the same folders.
		sb.append("export JAVA_OPTS=\"$JAVA_OPTS -Duser.home=").append(System.getProperty("user.home")).append(" -Drlt.home=")
				.append(RLTInfoMethod.getRLTHomeFolder().getAbsolutePath()).append("\"\n");
		sb.append("export RLT_ENV=\"").append(RLTInfoMethod.getRLTEnvFile().getAbsolutePath()).append("\"\n");
		// The cd makes the relative names below (suspended, rlt.pid, out.log, err.log) refer to
		// the run folder; if it fails, the script exits 1 without running the profile.
		sb.append("cd \"").append(pwd.getAbsolutePath()).append("\" || exit 1\n");
		sb.append("[ -f ").append(SVC_SUSPENDED).append(" ] && exit 0\n");
		// kill -0 only tests that the recorded pid is alive, so a run is skipped while the
		// previous one still runs, and a pid file left by a dead process does not block.
		sb.append("[ -f rlt.pid ] && kill -0 \"$(cat rlt.pid)\" 2>/dev/null && exit 0\n");
		// $$ is written before exec, and exec keeps the shell's pid, so rlt.pid names the command
		// process itself.
		sb.append("echo $$ >rlt.pid\n");
		sb.append("exec \"").append(RLTExecSubprocessCommandMethod.getRLTCommandFile().getAbsolutePath()).append("\" ")
				.append(cmdProfile).append(" >>out.log 2>>err.log\n");
		WriteStringMethod.writeString(sb.toString(), script);
		script.setExecutable(true);

		// services of a container are started by it, the others by cron
		if (container == null) {
			// The script's absolute path is what crontabAddorReplace receives here and what
			// crontabRemove receives below and in uninstallRLTService.
			VixieCronMethods.crontabAddorReplace(script.getAbsolutePath(), VixieCronMethods.getCronScheduleFromInterval(execInterval));
		} else {
			// Moving a service into a container drops any crontab line left from an earlier cron
			// install.
			VixieCronMethods.crontabRemove(script.getAbsolutePath());
		}
		LogMethod.info("UI:Installed RLT service:", cmdProfile, (container == null ? "" : " container:" + container));
	}

	public static void uninstallRLTService(String name, boolean removeScript, boolean removeSvcFolder,
			IAppHumanInterface.IProcessUserInterface _ui) throws IOException {
		if (!serviceExists(name)) {
			throw new IOException("Unknown RLT service:" + name);
		}
		File script = RLTInfoMethod.getRLTSVCStartScriptPath(name);
		// The crontab line is removed whether or not the service has a container, before any file
		// is deleted.
		VixieCronMethods.crontabRemove(script.getAbsolutePath());
		if (removeScript) {
			script.delete();
		}
		File pwd = RLTInfoMethod.getRLTSVCDefaultPWD(name);
		if (removeSvcFolder) {
			DeleteFileMethod.deleteFile(pwd);
		} else {
			// Keeping the folder still deletes svc.properties, which alone ends serviceExists, and
			// the suspended flag, so a reinstall starts unsuspended; pid and log files stay.
			new File(pwd, SVC_CONFIG).delete();
			new File(pwd, SVC_SUSPENDED).delete();
		}
		LogMethod.info("UI:Removed RLT service:", name);
	}

	public static String[] getRLTServiceNames() {
		List<String> names = new ArrayList<String>();
		// Names from getRLTServices are kept only when their svc.properties exists.
		for (String name : RLTInfoMethod.getRLTServices()) {
			if (serviceExists(name)) {
				names.add(name);
			}
		}
		return names.toArray(new String[names.size()]);
	}

	public static List<File> getRLTServiceLocations() {
		List<File> locations = new ArrayList<File>();
		for (String name : getRLTServiceNames()) {
			locations.add(RLTInfoMethod.getRLTSVCDefaultPWD(name));
		}
		return locations;
	}

	public static boolean suspendRLTService(String name, IAppHumanInterface.IProcessUserInterface _ui) {
		if (!serviceExists(name)) {
			return false;
		}
		try {
			// Only the flag's existence is tested, by isSvcSuspended and by the start script; the
			// name written into it is not read back here.
			WriteStringMethod.writeString(name, new File(RLTInfoMethod.getRLTSVCDefaultPWD(name), SVC_SUSPENDED));
			return true;
		} catch (IOException e) {
			LogMethod.warning("Unable to suspend service:", name, " error:", e);
			return false;
		}
	}

	public static boolean resumeRLTService(String name, IAppHumanInterface.IProcessUserInterface _ui) {
		if (!serviceExists(name)) {
			return false;
		}
		File flag = new File(RLTInfoMethod.getRLTSVCDefaultPWD(name), SVC_SUSPENDED);
		// True when the flag is already absent or was deleted, false only when deletion fails; a
		// process already running is not signalled.
		return !flag.exists() || flag.delete();
	}

	public static boolean isSvcSuspended(File pwd) {
		return new File(pwd, SVC_SUSPENDED).exists();
	}

	/**
	 * @return true when the current folder is a service run folder
	 */
	public static boolean isSvcExecEnv() {
		// Path.startsWith compares whole name elements, so a folder named svc2 beside svc does not
		// count as inside svc.
		return GetCWDMethod.getCWD().getAbsoluteFile().toPath().startsWith(RLTInfoMethod.getRLTDatabaseSvcFolder().getAbsoluteFile().toPath());
	}

	/**
	 * List the services whose name matches regexp (all if null): name, state and schedule, plus the container,
	 * run folder and start script when info is given.
	 */
	public static void listRLTServices(String regexp, String info, IAppHumanInterface.IProcessUserInterface _ui) throws IOException {
		// Null lists every service; otherwise matches() must cover the whole name, so a pattern
		// that matches only part of a name skips that service.
		Pattern rex = regexp == null ? null : RegExpFromString.regExpFromString(regexp);
		// The crontab is read once and reused for every service in the loop.
		List<String[]> crontab = VixieCronMethods.getCrontab();
		PrintStream out = _ui.getUserOutputStream();
		for (String name : getRLTServiceNames()) {
			if (rex != null && !rex.matcher(name).matches()) {
				continue;
			}
			File pwd = RLTInfoMethod.getRLTSVCDefaultPWD(name);
			String container = getRLTServiceConfig(name).getProperty("container");
			out.print(name);
			out.print(" state:");
			out.print(RLTSysCommands.getRTLSVCRunningState(pwd));
			out.print(" schedule:");
			// Services with a container show it instead of a crontab lookup, since the crontab
			// holds no line for them.
			out.println(container == null ? VixieCronMethods.findCrontab(name, "none", crontab) : "container " + container);
			// Any non-null info, even an empty string, adds the folder and script lines.
			if (info != null) {
				out.println("  folder:" + pwd.getAbsolutePath());
				out.println("  script:" + RLTInfoMethod.getRLTSVCStartScriptPath(name).getAbsolutePath());
			}
		}
		out.flush();
	}

	/**
	 * Start a service now through its start script; a service of a container starts its container.
	 */
	public static void startRLTService(String name) throws IOException {
		String container = getRLTServiceConfig(name).getProperty("container");
		// The container's start script replaces the service's own: service a in container c runs
		// c's script.
		if (container != null) {
			name = container;
		}
		File script = RLTInfoMethod.getRLTSVCStartScriptPath(name);
		LogMethod.info("Starting RLT service:", name, " script:", script);
		// start() does not wait for the script; its console output is discarded because the
		// generated script appends the command output to out.log and err.log itself.
		new ProcessBuilder(script.getAbsolutePath()).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
	}
}
