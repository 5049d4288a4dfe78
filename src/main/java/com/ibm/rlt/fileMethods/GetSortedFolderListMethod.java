package com.ibm.rlt.fileMethods;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

@ClassOfMethods
public class GetSortedFolderListMethod implements IClassOfMethods {

	/**
	 * List the folder content sorted by name, filtered by the include/exclude patterns (matched on the file path).
	 * 
	 * @param folder - the folder to list
	 * @param include - include pattern list (all when empty)
	 * @param exclude - exclude pattern list (none when empty)
	 * @param include_first - true if the include list has the priority
	 * @return the accepted files, empty when folder is not a readable folder
	 */
	public static List<File> getSortedFolderListMethod(File folder, Pattern[] include, Pattern[] exclude, boolean include_first) {
		List<File> files = new ArrayList<File>();
		// listFiles returns null when folder is not a readable folder, hence the empty list.
		File[] content = folder.listFiles();
		if (content == null) {
			return files;
		}
		// File ordering compares paths, case-sensitive on Unix and case-insensitive on Windows.
		Arrays.sort(content);
		for (File f : content) {
			if (FilterFileByIncludeExcludeRegexpMethod.accept(f, include, exclude, include_first)) {
				files.add(f);
			}
		}
		return files;
	}
}
