/*
 * Reads text from a stream, file, URL or class-loader resource, either as one string or as a list
 * of lines, using the platform default charset. The File and URL variants open and close their own
 * stream and delegate to the stream readers.
 */
package com.ibm.rlt.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ReadStreamToString {

	public static String readStreamToString(InputStream in) throws IOException {

		// A null stream yields null rather than an exception.
		if (in == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder();

		BufferedReader r = new BufferedReader(new InputStreamReader(in));
		
		String line = null;

		while (true) {
			line = r.readLine();
			if (line == null) {
				break;
			}
			sb.append(line);
			// Every line gets "\n" whatever its original ending, so "\r\n" becomes "\n" and a last
			// line without a newline gains one.
			sb.append("\n");

		}

		return sb.toString();

	}

	public static String readFileToString(File f) throws IOException {
		FileInputStream fin = new FileInputStream(f);
		try {
			return readStreamToString(fin);
		} finally {
			fin.close();
		}
	}

	public static List<String> readStreamToStringList(InputStream in)
			throws IOException {

		if (in == null) {
			return null;
		}

		List<String> l = new ArrayList<String>();

		BufferedReader r = new BufferedReader(new InputStreamReader(in));
		
		String line = null;

		while (true) {
			line = r.readLine();
			if (line == null) {
				break;
			}

			// Lines are stored without terminators; empty input gives an empty list.
			l.add(line);

		}

		return l;

	}

	public static List<String> readStreamToStringList(URL url)
			throws IOException {

		InputStream istr = url.openStream();

		try {
			return readStreamToStringList(istr);
		} finally {
			if (istr != null)
				istr.close();
		}

	}
	
	public static String readStreamToString(URL url) throws IOException {

		InputStream istr = url.openStream();

		try {
			return readStreamToString(istr);
		} finally {
			if (istr != null)
				istr.close();
		}

	}

	public static String readResourceToString(ClassLoader cl, String name)
			throws IOException {
		// getResourceAsStream returns null for an unknown name, which comes back as null.
		return readStreamToString(cl.getResourceAsStream(name));
	}

	public static List<String> readResourceToStringList(ClassLoader cl,
			String name) throws IOException {
		return readStreamToStringList(cl.getResourceAsStream(name));
	}

}
