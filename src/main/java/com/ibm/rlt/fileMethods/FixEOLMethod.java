/*
 * Rewrites a text file, or standard input, line by line with one chosen line ending. When the
 * source and target are the same file, it copies the file to a .bkp sibling, reads from that copy
 * while writing the original, and deletes the copy at the end.
 */
package com.ibm.rlt.fileMethods;

import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.logging.LogMethod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class FixEOLMethod implements IClassOfMethods{
	
	@UIAttr(UUID = "b1d6e62d-dde9-4032-b9cc-87d0af92693a", paramNames = "src,dest,eolType")
	public static void fixEOL(File src, File dest, String eolType) throws IOException {
		if (dest == null) {
			dest = src;
		}
		
		// A null eolType uses the platform separator. Names starting with win give CRLF, and names
		// starting with uni or lin give LF. Anything else has backslash-n and backslash-r
		// sequences turned into the control characters.
		if (eolType == null) {
			eolType = System.lineSeparator();
		} else if (eolType.toLowerCase().startsWith("win")) {
			eolType = "\r\n";
		} else if (eolType.toLowerCase().startsWith("uni") || eolType.toLowerCase().startsWith("lin")) {
			eolType = "\n";
		} else {
			eolType = eolType.replace("\\n", "\n").replace("\\r", "\r");
		}
		boolean sameFile = src == null || dest == null ? false : src.getCanonicalPath().equals(dest.getCanonicalPath());
		
		File backup = null;
		if (sameFile) {
			backup = new File(src.getAbsolutePath() + ".bkp");
			if (backup.exists()) {
				backup.delete();
			}
			LogMethod.info("Backing up file:", src, "to", backup);
			CopyFileMethod.copyFileToFile(src, backup);
			dest = src;
			src = backup;
		}
		
		BufferedReader br = src == null ? new BufferedReader(new InputStreamReader(System.in)) : new BufferedReader(new FileReader(src));
		PrintStream out = dest == null ? System.out : new PrintStream(dest);
		LogMethod.info("Changing EOL for file", (src == null ? "STDIN" : src) , "to", (dest == null ? "STDOUT" : dest));
		while(true) {
			String line = br.readLine();
			if (line == null) {
				break;
			}
			// readLine already drops the terminator, and every line, including the last, gets
			// eolType appended.
			line = line.replace("\r", "").replace("\n", "");
			out.print(line);
			out.print(eolType);
		}
		out.flush();
		if (dest != null) {
			out.close();
		}
		if (src != null) {
			br.close();
		}
		if (backup != null) {
			LogMethod.info("Deleting backup:", backup);
			backup.delete();
		}
		LogMethod.info("EOL converted for:", src, " into:", dest);
	}
}
