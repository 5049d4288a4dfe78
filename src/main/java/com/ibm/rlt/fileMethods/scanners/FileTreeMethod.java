package com.ibm.rlt.fileMethods.scanners;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.GetCWDMethod;
import com.ibm.rlt.fileMethods.GetSortedFolderListMethod;
import com.ibm.rlt.string.RegExpFromString;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.regex.Pattern;

@ClassOfMethods
public class FileTreeMethod implements IClassOfMethods {

	/**
	 * Print the file tree below start, one line per file or folder (folders end with '/'), indented by level.
	 * 
	 * @param start - the root folder, the current folder when null
	 * @param exclude - RLT regexp ("re:...") or exact name of the files and folders left out (folders with their content)
	 * @param include - RLT regexp or exact name the listed files must match (folders are always listed)
	 * @param maxDepth - folder levels to list (1: only the start folder content), no limit when &lt;= 0
	 * @param format - java.util.Formatter line pattern with the arguments 1: indented name, 2: path, 3: size,
	 *            4: last modification date; "%1$s" when null
	 * @param _ui - the user interface
	 * @throws IOException - when start does not exist
	 */
	@UIAttr(UUID = "5146db75-880d-4122-9f48-943514fc480c", paramNames = "start,exclude,include,maxDepth,format,_ui")
	public static void fileTree(File start, String exclude, String include, int maxDepth, String format,
			IAppHumanInterface.IProcessUserInterface _ui) throws IOException {
		if (start == null) {
			start = GetCWDMethod.getCWD();
		}
		if (!start.exists()) {
			throw new FileNotFoundException(start.getPath());
		}
		PrintStream out = _ui == null ? System.out : _ui.getUserOutputStream();
		printTree(out, start, 0, toPattern(exclude), toPattern(include), maxDepth, format == null ? "%1$s" : format);
		out.flush();
	}

	private static void printTree(PrintStream out, File f, int level, Pattern exclude, Pattern include, int maxDepth,
			String format) {
		// The root is printed with its full path and deeper entries by name, indented two spaces
		// per level. Level 2 gives "    b.txt".
		String name = (level == 0 ? f.getPath() : f.getName()) + (f.isDirectory() ? "/" : "");
		out.println(String.format(format, "  ".repeat(level) + name, f.getPath(), f.length(), new Date(f.lastModified())));
		// start is level 0, so maxDepth 1 prints start's children at level 1 but does not enter
		// them.
		if (!f.isDirectory() || (maxDepth > 0 && level >= maxDepth)) {
			return;
		}
		// The listing is sorted by path so the output order is stable. Filtering is done below by
		// name.
		for (File c : GetSortedFolderListMethod.getSortedFolderListMethod(f, null, null, true)) {
			// Exclude drops files and whole folders. Include applies to files only, so folders
			// stay traversable.
			if ((exclude != null && exclude.matcher(c.getName()).matches())
					|| (include != null && c.isFile() && !include.matcher(c.getName()).matches())) {
				continue;
			}
			printTree(out, c, level + 1, exclude, include, maxDepth, format);
		}
	}

	private static Pattern toPattern(String nameOrRegExp) {
		if (nameOrRegExp == null) {
			return null;
		}
		Pattern p = RegExpFromString.regExpFromString(nameOrRegExp);
		// A string not recognized as an RLT regexp is matched literally, so "a.txt" does not match
		// "abtxt".
		return p != null ? p : Pattern.compile(Pattern.quote(nameOrRegExp));
	}
}
