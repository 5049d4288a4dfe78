/*
 * Extracts ZIP archives to disk. expandArchive writes every entry under a destination folder and
 * returns the count of failed entries. expandArchiveFile copies one named entry to a file.
 * getLinesFromFile returns the trimmed lines of one entry that fully match a regex.
 */
package com.ibm.rlt.fileMethods;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.logging.LogMethod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

@ClassOfMethods
public class ExpandArchiveMethod implements IClassOfMethods{
	
	
	public static int expandArchive(ZipFile zf, File destination, boolean ignoreErrors) throws IOException{
		Enumeration<? extends ZipEntry> zes = zf.entries();
		int errors = 0;
		// Canonical paths resolve '..' segments, so the prefix test below compares real locations.
		String destPath = destination.getCanonicalPath();
		while (zes.hasMoreElements()) {
			ZipEntry ze = zes.nextElement();
			File f = new File(destination, ze.getName());
			// entries must stay inside the destination folder
			String entryPath = f.getCanonicalPath();
			// Adding the separator stops a sibling such as /out2 from passing as inside /out. An
			// entry equal to the destination itself is allowed.
			if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator)) {
				if (!ignoreErrors) {
					throw new IOException("Zip entry outside of destination: " + ze.getName());
				}
				errors++;
				continue;
			}
			if (ze.isDirectory()) {

				MakeDirsMethod.makeDirs(f);

			} else {
				// An existing file at the entry's path is logged and deleted before it is
				// rewritten.
				if (f.exists()) {
					LogMethod.warning("Zip expad replacing file:", f);
					DeleteFileMethod.deleteFile(f);
				}
				MakeDirsMethod.makeDirs(f);
				OutputStream out = null;
				InputStream ins = null;
				try {
					out = new FileOutputStream(f);
					ins = zf.getInputStream(ze);
					CopyStreamMethod.copyStream(ins, out);
				} catch (FileNotFoundException e) {
					if (!ignoreErrors) {
						throw e;
					} else {
						errors++;
					}
				} catch (IOException e) {
					if (!ignoreErrors) {
						throw e;
					} else {
						errors++;
					}
				} finally {
					if (out != null) {
						out.flush();
						out.close();
						out = null;
						if (ins != null) {
							ins.close();
							ins = null;
						}
					}
				}
			}

		}
		
		return errors;

	}
	
	
	public static int expandArchive(File zf, File destination, boolean ignoreErrors) throws IOException{
		
		ZipFile zzf = new ZipFile(zf);
		
		return expandArchive(zzf, destination, ignoreErrors);
	}
	
	public static boolean expandArchiveFile(File zf, String name, File destination, boolean overwrite, boolean ignoreErrors) throws IOException{
		
		// When overwrite is false, the method returns false as soon as the destination exists,
		// without opening the archive.
		if (overwrite){
			if (destination.exists()){
				destination.delete();
			}
		}else{
			if (destination.exists()){
				return false;
			}
		}
		
		if (!destination.getParentFile().exists()){
			destination.getParentFile().mkdirs();
		}
		
		ZipFile zzf = new ZipFile(zf);
		// The entry is looked up by name only. When getInputStream yields null, the archive is
		// closed and false is returned.
		ZipEntry ze = new ZipEntry(name);
		InputStream zi = zzf.getInputStream(ze);
		
		if (zi == null){
			zzf.close();
			return false;
		}
		
		FileOutputStream out = new FileOutputStream(destination);
		try {
			CopyStreamMethod.copyStream(zi, out);
			out.flush();
		} catch (IOException e) {
			if (!ignoreErrors) {
				out.close();
				zzf.close();
				throw e;
			}
		}
		out.close();
		zzf.close();
		
		return true;
	}
	
	public static List<String> getLinesFromFile(File zf, String name , String regexp, boolean ignoreCase, boolean dotAll) throws ZipException, IOException{
		ZipFile zzf = new ZipFile(zf);
		try{
			return getLinesFromFile(zzf, name, regexp, ignoreCase, dotAll);
		}finally{
			zzf.close();
		}
		
	}
	
	public static List<String> getLinesFromFile(ZipFile zzf, String name , String regexp, boolean ignoreCase, boolean dotAll) throws ZipException, IOException{
		List<String> l = new ArrayList<>();
		ZipEntry ze = new ZipEntry(name);
		InputStream zi = zzf.getInputStream(ze);
		
		if (zi == null){
			zzf.close();
			return l;
		}
		BufferedReader rd = new BufferedReader(new InputStreamReader(zi));
		
		// The flag values are distinct bits, so adding them equals OR-ing them: both true gives 2
		// + 32 = 34.
		Pattern p = Pattern.compile(regexp, (ignoreCase?Pattern.CASE_INSENSITIVE:0) + (dotAll?Pattern.DOTALL:0));
		
		while (true){
			String line = rd.readLine();
			if (line == null) break;
			// Lines are trimmed before matching, and matches() needs the whole trimmed line to fit
			// the pattern. The trimmed form is what gets returned. Text is decoded with the
			// platform default charset.
			line = line.trim();
			Matcher m = p.matcher(line);
			if (m.matches()){
				l.add(line);
			}
		}
		
		return l;
	}




}
