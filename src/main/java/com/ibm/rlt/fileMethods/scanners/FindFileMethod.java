package com.ibm.rlt.fileMethods.scanners;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.fileMethods.FileIterator;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.string.RegExpFromString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@ClassOfMethods
public class FindFileMethod implements IClassOfMethods {

	/**
	 * Find the files below root whose name matches.
	 * 
	 * @param root - the folder to search
	 * @param name - an RLT regexp ("re:...") the file name must match, or the exact file name
	 * @param depth - folder levels to search (1: only the root folder content), no limit when &lt;= 0
	 * @return the matching files
	 * @throws IOException - on invalid root
	 */
	public static List<File> findFile(File root, String name, int depth) throws IOException {
		Pattern re = RegExpFromString.regExpFromString(name);
		// Plain names are quoted, so dots and other regexp characters match only themselves.
		final Pattern p = re != null ? re : Pattern.compile(Pattern.quote(name));
		List<File> files = new ArrayList<File>();
		try {
			// onlyFiles keeps folders out of the result while they are still searched. depth 1
			// covers only root's content.
			for (File f : new FileIterator(root, true, depth, f -> p.matcher(f.getName()).matches())) {
				files.add(f);
			}
		} catch (ISerializable.InitException e) {
			// A null root is rejected by FileIterator and surfaces here as an IOException.
			throw new IOException(e);
		}
		return files;
	}
}
