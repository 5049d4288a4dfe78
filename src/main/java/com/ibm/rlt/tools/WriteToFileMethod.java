/*
 * Writes configuration, strings and streamed text to files, and copies byte streams; each writer
 * creates or truncates its target and closes it when done, while copyStream leaves both streams
 * open.
 */
package com.ibm.rlt.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;

public class WriteToFileMethod {

	public static void saveConfig(File f, Properties p, String comment) throws IOException {
				
		// Missing parent directories are created first, since FileOutputStream cannot create them.
		if (!f.getAbsoluteFile().getParentFile().exists()) {
			f.getAbsoluteFile().getParentFile().mkdirs();
		}

		FileOutputStream out = new FileOutputStream(f);
		// Properties.store writes ISO 8859-1 with escapes and a date comment line after the given
		// comment.
		p.store(out, comment);
		out.flush();
		out.close();

	}

	public static void writeToFile(String fn, String data) throws FileNotFoundException {
		PrintStream out = new PrintStream(fn);
		out.println(data);
		out.flush();
		out.close();
	}

	public static void writeToFile(File fn, String data) throws FileNotFoundException {
		PrintStream out = new PrintStream(fn);
		out.println(data);
		out.flush();
		out.close();
	}

	public static void writeToFile(String fn, InputStream ins) throws IOException {
		writeToFile(new File(fn), ins);
	}
	
	public static void writeToFile(File f, InputStream ins) throws IOException {
		BufferedReader b = new BufferedReader(new InputStreamReader(ins));

		// Line endings are rewritten to the platform separator and the text passes through the
		// default charset, so this is not a byte copy.
		PrintStream out = new PrintStream(f);

		while (true) {
            String line = b.readLine();
            if (line == null) {
                break;
            }

            out.println(line);
        }

		out.flush();
        out.close();
        b.close();
	}

	public static void printResource(String name, Class<?> cls) throws IOException {

		InputStream ins = cls.getResourceAsStream(name);

		if (ins != null) {
			copyStream(ins, System.out);
			ins.close();
		}
	}

	public static void copyStream(InputStream ins, OutputStream out) throws IOException {
		
		byte[] buffer = new byte[32678];
		
		while (true) {
			int len = ins.read(buffer);
			// read returns -1 at end of stream; the output is only flushed, not closed.
			if (len <= 0)
				break;
			out.write(buffer, 0, len);
		}
		
		out.flush();
		
	}

}
