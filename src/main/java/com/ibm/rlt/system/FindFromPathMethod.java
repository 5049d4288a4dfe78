package com.ibm.rlt.system;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.io.File;

@ClassOfMethods
public class FindFromPathMethod implements IClassOfMethods {

	/**
	 * Looks for an executable in the folders of the PATH environment variable (trying the PATHEXT extensions on Windows).
	 * @return the first executable file found, null if none
	 */
	public static File findFromPath(String exe) {
		String path = System.getenv("PATH"), pathExt = System.getenv("PATHEXT");
		if (path == null) return null;
		// The leading ";" makes the first extension empty, so the bare name is tried before each
		// PATHEXT extension. Example: ".EXE;.BAT" gives "", ".EXE", ".BAT". Without PATHEXT only
		// the bare name is tried.
		String[] exts = pathExt == null ? new String[] { "" } : (";" + pathExt).split(";");
		// Folders are searched in PATH order and the first executable file wins.
		for (String dir : path.split(File.pathSeparator)) {
			for (String ext : exts) {
				File f = new File(dir, exe + ext);
				if (f.isFile() && f.canExecute()) return f;
			}
		}
		return null;
	}
}
