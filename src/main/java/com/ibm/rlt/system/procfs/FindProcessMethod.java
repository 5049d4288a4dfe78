/*
 * Finds Linux processes by scanning the numeric entries under /proc. One method matches processes
 * by working directory and returns their PIDs. The other two match a regular expression against
 * the executable link or the command line, and return the matching /proc/<pid> directories.
 * Entries that cannot be read are skipped instead of failing the whole scan.
 */
package com.ibm.rlt.system.procfs;

import com.ibm.rlt.string.ReadFileMethod;
import com.ibm.rlt.string.RegExpFromString;
import com.ibm.rlt.system.GetMyPID;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FindProcessMethod {

	public static class ProcessEntry {

		int pid;
		File exe;

	}

	/**
	 * Canonicalizes both paths and compares them with Files.isSameFile. The calling process is
	 * excluded. Null, not an empty array, is returned when nothing matches or when the target
	 * directory cannot be resolved.
	 */
	public static int[] findProcesPidFromCWD(File cwd) {
		List<Integer> pids = new ArrayList<>();
		try {
			int mypid = GetMyPID.getMyPid();

			Path cwdp = cwd.getCanonicalFile().toPath();
			for (File f : new File("/proc/").listFiles()) {
				if (!Character.isDigit(f.getName().charAt(0)))
					continue;
				try {
					int pid = Integer.parseInt(f.getName());
					if (pid == mypid)
						continue;
					File scwd = new File(f, "cwd").getCanonicalFile();
					Path cp = scwd.toPath();
					if (Files.isSameFile(cp, cwdp))
						pids.add(pid);
				} catch (IOException x) {
					continue;
				}
			}

		} catch (IOException x) {

		}
		if (pids.size() == 0)
			return null;
		int[] pa = new int[pids.size()];
		for (int i = 0; i < pa.length; i++)
			pa[i] = pids.get(i);
		return pa;
	}

	public static File[] findProcProcesses(final String rexp) {
		final Pattern p = RegExpFromString.regExpFromString(rexp);
		File proc = new File("/proc/");

		File[] files = proc.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				if (!pathname.isDirectory())
					return false;
				if (!Character.isDigit(pathname.getName().charAt(0)))
					return false;
				File f = new File(pathname, "exe");
				try {
					Path exe = Files.readSymbolicLink(f.toPath());
					// matches() requires the whole link target to fit the pattern, not just a
					// substring of it.
					return p.matcher(exe.toString()).matches();
				} catch (IOException e) {
					return false;
				}
			}

		});

		return files;
	}

	public static File[] findProcProcessesFromByline(final String rexp) {
		final Pattern p = RegExpFromString.regExpFromString(rexp);
		File proc = new File("/proc/");

		File[] files = proc.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				if (!pathname.isDirectory())
					return false;
				if (!Character.isDigit(pathname.getName().charAt(0)))
					return false;
				File f = new File(pathname, "cmdline");
				try {
					String cmdline = ReadFileMethod.readFile(f);
					// The pattern must match the entire file content, in which /proc separates the
					// arguments with NUL characters.
					return p.matcher(cmdline).matches();
				} catch (IOException e) {
					return false;
				}
			}

		});

		return files;
	}

}
