/*
 * Copies one file to another, either whole or as a byte range, by opening file streams and handing
 * them to CopyStreamMethod. The whole-file overloads send a directory target to a same-named file
 * inside it, and they can delete an existing target first.
 */
package com.ibm.rlt.fileMethods;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@ClassOfMethods
public class CopyFileMethod implements IClassOfMethods{

	public static void copyFileToFile(File from, File to) throws IOException{
		copyFileToFile(from, to , false);
	}
	
	/**
	 * From position inclusive then toPosition exclusive
	 * @param from
	 * @param fromPos
	 * @param toPos
	 * @param to
	 * @throws IOException 
	 */
	public static void copyFileToFile(File from, long fromPos, long toPos, File to) throws IOException {
		FileInputStream istr = new FileInputStream(from);
		if (to.getParentFile() != null && !to.getParentFile().exists()){
			to.getParentFile().mkdirs();
		}
		FileOutputStream fout = new FileOutputStream(to);
		
		istr.skip(fromPos);
		
		// A toPos of zero or less passes length -1, which copies to the end of the file. Otherwise
		// the length is toPos minus fromPos, so fromPos 10 and toPos 30 copy the 20 bytes at
		// offsets 10 to 29. The true flag closes the output.
		CopyStreamMethod.copyStream(istr, fout, toPos<=0?-1:toPos - fromPos , true);
	}

	public static void copyFileToFile(File from, File to, boolean overwrite) throws IOException {
		if (to.isDirectory()) {
			to = new File(to, from.getName());
		}

		if (overwrite && to.isFile()) {
			DeleteFileMethod.deleteFile(to);
		}
		FileInputStream fin = new FileInputStream(from);
		FileOutputStream out = new FileOutputStream(to, false);
		try {
			CopyStreamMethod.copyStream(fin, out);
		} finally {
			fin.close();
			out.flush();
			out.close();
		}
	}
}
