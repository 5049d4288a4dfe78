/*
 * Renders a throwable's stack trace into a String through an in-memory PrintStream, decoded with
 * the platform default charset.
 */
package com.ibm.rlt.tools;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class GetStackTraceAsStringMethod {

	public static String getStackTraceAsString(Throwable e) {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bout);
		e.printStackTrace(out);
		return bout.toString();
	}

}
