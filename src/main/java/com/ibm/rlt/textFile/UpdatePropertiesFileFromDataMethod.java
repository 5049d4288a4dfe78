/*
 * Rewrites a properties file from an in-memory Properties set while keeping the comments already
 * in the file. parseProperties splits the old file into a header, per-key help comments and a
 * footer. updatePropertiesFileFromData copies the file aside, then writes the header, every
 * selected key in sorted order under its old help comment, and the footer. If an error is thrown
 * or the PrintStream reports one, the copy is renamed back over the file.
 */
package com.ibm.rlt.textFile;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.fileMethods.CopyFileMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetIntMethod;
import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.string.TimestampCurrentToStringFormat1Method;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class UpdatePropertiesFileFromDataMethod implements IClassOfMethods {

	public static void updatePropertiesFileFromData(File pFile,
			Properties props, int maxLineLength, boolean overwrite,
			boolean excludeHidden) throws IOException {
		// Both the break characters for long values and the wrap length can be set through props
		// itself.
		String sepChars = props.getProperty("rlt.env.lineWrap.charset",
				";,:[({/");
		maxLineLength = GetIntMethod
				.getInt("rlt.env.lineWrap.maxLineLength", props, maxLineLength);

		boolean restore = false;
		boolean dirty = false;
		File tempFile = null;
		PrintStream out = null;

		PropertiesFile pf = parseProperties(pFile);

		// keys
		List<String> ksq = new ArrayList<>();
		for (Object k : props.keySet()) {
			// With excludeHidden, keys starting with "__" are skipped; sorting fixes the output
			// order regardless of hash order.
			if (!excludeHidden || !((String) k).startsWith("__")) {
				ksq.add((String) k);
			}
		}
		Collections.sort(ksq);

		try {
			if (pFile.exists()) {
				// Without overwrite, the backup gets a timestamp inserted before ".properties" and
				// stays on disk; with overwrite, it is a temp file in the same directory, deleted
				// at JVM exit.
				if (!overwrite) {
					tempFile = new File(pFile.getAbsolutePath().replace(
							".properties",
							"."
									+ TimestampCurrentToStringFormat1Method
											.getTimestampCurrentToStringFormat1()
									+ ".properties"));
				} else {
					String[] pne = splitExtension(pFile.getName());
					tempFile = File.createTempFile(pne[0], pne[1],
							pFile.getParentFile());
					tempFile.deleteOnExit();
				}
				CopyFileMethod.copyFileToFile(pFile, tempFile);
				dirty = true;
			}
			out = new PrintStream(pFile);

			if (pf.header != null) {
				// fileHeaderComments to file
				out.print(pf.header);
			}

			dirty = true;

			for (String key : ksq) {
				if (pf.index.containsKey(key)) {
					PropertiesEntry e = pf.index.get(key);

					if (e.help != null) {
						// help comments to file
						out.println();
						out.println(e.help.trim());
					}
				}

				// Only keys in props are written, so entries found only in the old file are
				// dropped. RLTEnv values come from getRawProperty.
				String val = key
						+ '='
						+ ((props instanceof RLTEnv) ? ((RLTEnv) props)
								.getRawProperty(key) : props.getProperty(key));
				// Backslashes are doubled before wrapping so that the continuation backslashes
				// added by wrapLine stay single; for example C:\dir is written as C:\\dir.
				val = escapeEscape(val);
				val = WrapLineMethod.wrapLine(val, maxLineLength, sepChars,
						'\\', true, null); // '\\' at the end
				out.println(val);
			}

			if (pf.footer != null) {
				// footerComments to file
				out.print(pf.footer);
			}

		} catch (Throwable x) {
			LogMethod.warning("RLT Env Save error:", x);
			restore = true;
		} finally {

			if (out != null) {
				out.flush();
				out.close();
				// PrintStream swallows IOExceptions, so a failed write surfaces only through
				// checkError.
				if (out.checkError()) {
					restore = true;
				}
			}

			if (dirty && restore) {
				// delete file at resource
				try {
					pFile.delete();
				} catch (Exception x) {
				}
				// move tmp to resource
				tempFile.renameTo(pFile);
			}
		}

	}

	static String escapeEscape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			sb.append(c);
			if (c == '\\')
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Returns an empty PropertiesFile when the file does not exist. Otherwise the leading comment
	 * block becomes the header, and each property is paired with the comments and blank lines just
	 * before it. Comments after the last property become the footer. Lines without '=' are
	 * skipped, along with their comments.
	 */
	public static PropertiesFile parseProperties(File propFile)
			throws IOException {
		PropertiesFile pf = new PropertiesFile();
		pf.file = propFile;
		if (!propFile.exists()) {
			return pf;
		}

		BufferedReader r = new BufferedReader(new FileReader(propFile));

		// Comments from the start
		pf.header = readCommentsUntilEmptyLine(r);

		while (true) {
			// property help comments precede key definitions
			String h = readAllUntilProperty(r);

			String p = readAllPropertyLines(r);

			if (p == null) {
				// EOF
				pf.footer = h;
				String rest = readToEOF(r);
				if (rest != null) {
					pf.footer = rest;
				}
				break;

			} else {
				String[] kv = getKeyValue(p);
				if (kv != null) {
					// help comments valid only with a property definition
					PropertiesEntry e = new PropertiesEntry(kv[0], kv[1], h);
					pf.entries.add(e);
					pf.index.put(e.key, e);
				}
			}
		}

		r.close();
		return pf;
	}

	public static String readToEOF(BufferedReader r) throws IOException {
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = r.readLine()) != null) {
			sb.append(line);
		}
		return (sb.length() == 0 ? null : sb.toString());
	}

	public static String readCommentsUntilEmptyLine(BufferedReader r)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		String line = null;
		while (true) {
			// The mark lets a non-comment line be pushed back with reset for the next reader; it
			// holds for lines up to 32768 characters.
			r.mark(32768);
			line = r.readLine();
			if (line != null) {
				String tline = line.trim();
				if (IsEmptyMethod.isEmpty(tline)) {
					// the empty line ending the header is consumed
					break;
				} else if (tline.charAt(0) == '#') {
					sb.append(line);
					sb.append(System.lineSeparator());
				} else {
					r.reset();
					break;
				}
			} else {
				break;
			}
		}
		return (sb.length() == 0 ? null : sb.toString());
	}

	public static String readAllUntilProperty(BufferedReader r)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		String line = null;
		while (true) {
			r.mark(32768);
			line = r.readLine();
			if (line != null) {
				String tline = line.trim();
				if (IsEmptyMethod.isEmpty(tline) || tline.charAt(0) == '#') {
					sb.append(line);
					sb.append(System.lineSeparator());
				} else {
					r.reset();
					break;
				}
			} else {
				break;
			}
		}
		return (sb.length() == 0 ? null : sb.toString());
	}

	/**
	 * Joins one logical property line: a line ending in a backslash loses it and continues with
	 * the next line, whose leading spaces are kept. Returns null at end of input.
	 */
	public static String readAllPropertyLines(BufferedReader r)
			throws IOException {
		StringBuilder sb = new StringBuilder();
		String line = null;
		while (true) {
			r.mark(32768);
			line = r.readLine();
			if (line != null) {
				if (line.endsWith("\\")) {
					sb.append(line.substring(0, line.length() - "\\".length()));
				} else {
					sb.append(line);
					sb.append(System.lineSeparator());
					break;
				}
			} else {
				break;
			}
		}
		return (sb.length() == 0 ? null : sb.toString());
	}

	/**
	 * Splits at the first '=' only; the key is trimmed, but the value keeps its spaces and line
	 * separator, so " a = b" gives "a" and " b".
	 */
	public static String[] getKeyValue(String line) {
		int idx = line.indexOf('=');
		if (idx >= 0) {
			String[] kv = new String[] { line.substring(0, idx).trim(),
					line.substring(idx + 1) };
			return kv;
		} else {
			return null;
		}
	}

	/**
	 * Splits at the last dot, keeping the dot with the extension: "env.properties" gives "env" and
	 * ".properties"; "env" gives "env" and "".
	 */
	public static String[] splitExtension(String name) {
		String[] parts = new String[] { "", "" };
		int idx = name.lastIndexOf('.');
		if (idx >= 0) {
			parts[0] = name.substring(0, idx);
			parts[1] = name.substring(idx);
		} else {
			parts[0] = name;
		}
		return parts;
	}

	static class PropertiesFile {
		File file;
		String header; // comments
		List<PropertiesEntry> entries = new ArrayList<>();
		String footer; // comments
		/**
		 * For a key defined twice, the later entry wins here, while entries keeps both in file
		 * order.
		 */
		Map<String, PropertiesEntry> index = new HashMap<>();

		public PropertiesFile() {
		}
	}

	static class PropertiesEntry {
		String key;
		String value;
		String help;

		public PropertiesEntry() {
		}

		PropertiesEntry(String key, String value, String help) {
			this.key = key;
			this.value = value;
			this.help = help;
		}

		PropertiesEntry(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

}
