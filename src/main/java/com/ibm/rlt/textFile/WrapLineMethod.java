package com.ibm.rlt.textFile;

import com.ibm.rlt.classMethod.IClassOfMethods;

public class WrapLineMethod implements IClassOfMethods {

	/**
	 * Subdivide a line in more lines.
	 * 
	 * <p>
	 * The line is split at Comma characters where possible. No escape character is added.
	 * 
	 * @see #wrapTextLine(String, int)
	 * 
	 * @param line
	 *            The line to subdivide
	 * @param maxLineLength
	 *            max line length
	 * @return line subdivided like aaaa [newline],bbbb [newline],....
	 */
	public static String wrapLine(String line, int maxLineLength) {
		return wrapLine(line, maxLineLength, ',', true, null);
	}

	/**
	 * Subdivide a line in more lines.
	 * 
	 * <p>
	 * The line is split at Space characters where possible. No escape character is added.
	 * 
	 * @see #wrapLine(String, int)
	 * 
	 * @param line
	 *            The line to subdivide
	 * @param maxLineLength
	 *            max line length
	 * @return line subdivided like aaaa [newline] bbbb [newline] ....
	 */
	public static String wrapTextLine(String line, int maxLineLength) {
		return wrapLine(line, maxLineLength, ' ', false, null);
	}

	/**
	 * Subdivide a line in more lines.
	 * 
	 * The line is subdivided regardless where it is convenient split it. This can make the result
	 * line harder to read.
	 * 
	 * @see #wrapLine(String, int)
	 * 
	 * @param line
	 *            The line to subdivide
	 * @param maxLength
	 *            max line length
	 * @param esc
	 *            The escape char appended at the end of each subdivided line; '\0' for none
	 * @return line subdivided like aaaa[esc] [newline]bbbb[esc] [newline]....
	 */
	public static String wrapLine(String line, int maxLength, char esc) {
		// Two characters of each line are reserved, so a piece holds at most maxLength - 2
		// characters.
		maxLength -= 2;
		if (line.length() <= maxLength)
			return line;

		StringBuilder sb = new StringBuilder();
		int ifrom = 0;
		// Example: 10 characters with maxLength 6 give pieces of 4, 4 and 2 characters.
		int ito = Math.min(maxLength, line.length());

		while (true) {
			sb.append(line.substring(ifrom, ito));
			ifrom = ito;
			ito = Math.min(ifrom + maxLength, line.length());
			// The check comes before the escape and separator are appended, so the last piece
			// never gets them.
			if (ifrom >= ito || ifrom >= line.length()) {
				break;
			}
			if (esc != 0)
				sb.append(esc);
			sb.append(System.lineSeparator());
		}

		return sb.toString();
	}

	/**
	 * Subdivide a line in more lines.
	 * 
	 * The line is subdivided in smaller lines. The subdivision ideally splits the original line
	 * before one of the given split characters; if none is found the line is cut at max length.
	 * Line separators already contained in the line are removed first.
	 * 
	 * <p>
	 * The escape character esc, Ex. '\\' which is usual for property files, is added at the EOL of
	 * subdivided lines, so that a property value continues on the next line.
	 * 
	 * See also {@link java.util.Properties}
	 * 
	 * @param line
	 *            The line to subdivide
	 * @param maxLength
	 *            max line length
	 * @param sepChars
	 *            List of characters allowed to start a new line
	 * @param esc
	 *            The escape char appended at the end of each subdivided line; '\0' for none
	 * @param escapeEOL
	 *            not used
	 * @param nextLineIndent
	 *            not used - may be null
	 * @return line subdivided like aaaa[esc] [newline];bbbb[esc] [newline];....
	 */
	public static String wrapLine(String line, int maxLength, String sepChars, char esc, boolean escapeEOL,
			String nextLineIndent) {
		maxLength -= 2;
		String eol = System.lineSeparator();
		// Only the platform line separator is removed, and replaceAll reads it as a regex. This
		// leaves only the breaks added below.
		line = line.replaceAll(eol, "");
		// A line of exactly maxLength - 2 still enters the loop, which emits it unchanged as a
		// single piece.
		if (line.length() < maxLength)
			return line;

		StringBuilder sb = new StringBuilder();
		int ifrom = 0;
		int ito = findNextEndIdx(line, 0, maxLength, sepChars);

		while (true) {
			sb.append(line.substring(ifrom, ito));
			ifrom = ito;
			ito = findNextEndIdx(line, ifrom, maxLength, sepChars);
			if (ifrom >= ito || ifrom >= line.length()) {
				break;
			}
			if (esc != 0)
				sb.append(esc);
			sb.append(System.lineSeparator());
		}

		return sb.toString();
	}

	/**
	 * Returns the end index of the piece starting at from. If the rest fits, this is the line end.
	 * Otherwise it is the last split char in (from, from + maxLength], or else from + maxLength.
	 * That split char begins the next piece. Example: "aaa,bbb,ccc" with maxLength 7 (5 after the
	 * reserve) is cut at 3 and 7, giving "aaa", ",bbb" and ",ccc".
	 */
	static int findNextEndIdx(String line, int from, int maxLength, String sepChars) {

		if (line.length() - from <= maxLength)
			return line.length();

		int n = Math.min(line.length() - 1, from + maxLength);
		// Stopping above from keeps each piece non-empty, so the caller always advances, even when
		// a split char sits at from.
		for (int i = n; i > from; i--) {
			if (sepChars.indexOf(line.charAt(i)) >= 0)
				return i;
		}
		return n;
	}

	/**
	 * Subdivide a line in more lines.
	 * 
	 * The line is subdivided splitting it in array values before the split character sep.
	 * No escape character is added.
	 * 
	 * @param line
	 *            The line to subdivide
	 * @param maxLineLength
	 *            max line length
	 * @param sep
	 *            The array split char. Values are like "a,b,c,d", [sep] = ','
	 * @param escapeEOL
	 *            not used
	 * @param nextLineIndent
	 *            not used - may be null
	 * @return line subdivided like aaaa [newline],bbbb [newline],....
	 */
	public static String wrapLine(String line, int maxLineLength, char sep, boolean escapeEOL, String nextLineIndent) {
		// sep + "" turns the char into a one-character split set. '\0' means no escape char is
		// appended.
		return wrapLine(line, maxLineLength, sep + "", '\0', escapeEOL, nextLineIndent);
	}

}
