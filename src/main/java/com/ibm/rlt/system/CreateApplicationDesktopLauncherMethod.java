package com.ibm.rlt.system;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.WriteStringMethod;

import java.io.File;
import java.io.IOException;

@ClassOfMethods
public class CreateApplicationDesktopLauncherMethod implements IClassOfMethods {

	/**
	 * Creates (or replaces) a desktop menu launcher for an application: on Linux a freedesktop .desktop file in the
	 * user applications folder; nothing elsewhere.
	 * @param exe program to launch
	 * @param workDir folder the program runs in
	 * @param name launcher name
	 * @param comment launcher tooltip
	 * @param icon icon file
	 * @param args arguments given to the program
	 */
	public static void createApplicationDesktopLauncher(File exe, File workDir, String name, String comment, File icon, String args) throws IOException {
		if (!GetOSTypeMethod.isLinux()) {
			LogMethod.info("Desktop launcher not supported on this OS, skipped:", name);
			return;
		}
		// Follows the XDG base directory rule: data home is $XDG_DATA_HOME, or ~/.local/share when
		// it is unset.
		String dataHome = System.getenv("XDG_DATA_HOME");
		File folder = new File(dataHome == null ? new File(GetHomeFolderMethod.getHomeFolder(), ".local/share") : new File(dataHome), "applications");
		// The mkdirs result is ignored; if the folder cannot be created, writeString throws
		// IOException.
		folder.mkdirs();
		// Runs of non-word characters become "_", e.g. "My App 2" gives My_App_2.desktop. A
		// launcher with the same name is overwritten.
		File launcher = new File(folder, name.replaceAll("\\W+", "_") + ".desktop");
		String nl = System.lineSeparator();
		// The program path is quoted so that spaces in it survive, while args are appended as
		// given.
		WriteStringMethod.writeString(new StringBuilder("[Desktop Entry]").append(nl)
				.append("Type=Application").append(nl)
				.append("Name=").append(name).append(nl)
				.append("Comment=").append(comment).append(nl)
				.append("Exec=\"").append(exe.getAbsolutePath()).append("\" ").append(args).append(nl)
				.append("Path=").append(workDir.getAbsolutePath()).append(nl)
				.append("Icon=").append(icon.getAbsolutePath()).append(nl)
				.append("Terminal=false").append(nl).toString(), launcher);
		// The boolean result is ignored, so the launcher can be left without the executable bit.
		launcher.setExecutable(true);
		LogMethod.info("Created desktop launcher:", launcher);
	}
}
