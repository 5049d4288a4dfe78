/*
 * Creates a zero-length file only when nothing exists at that path; existing files stay untouched.
 */
package com.ibm.rlt.fileMethods;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CreateEmptyFileMethod {
	public static void createEmptyFile(File f) throws IOException{
		if (!f.exists()){
			FileOutputStream out = new FileOutputStream(f);
			out.close();
		}
	}
}
