package com.ibm.rlt.zip;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Read entries of zip archives.
 */
@ClassOfMethods
public class ZipExtractEntryMethod implements IClassOfMethods {

	/**
	 * @param zf - the archive
	 * @param name - the properties entry name
	 * @return the properties read from the entry, empty when the entry does not exist
	 * @throws IOException - on IO error
	 */
	public static Properties extractZipEntryProperties(ZipFile zf, String name) throws IOException {
		// A missing entry gives empty properties, never null.
		Properties p = new Properties();
		ZipEntry e = zf.getEntry(name);
		if (e != null) {
			try (InputStream in = zf.getInputStream(e)) {
				// Properties.load(InputStream) reads the bytes as ISO 8859-1.
				p.load(in);
			}
		}
		return p;
	}

	/**
	 * @param zip - the archive
	 * @param filesOnly - leave out the directory entries
	 * @return the entry names in archive order
	 * @throws IOException - on IO error
	 */
	public static List<String> getZipEntries(File zip, boolean filesOnly) throws IOException {
		List<String> names = new ArrayList<String>();
		try (ZipFile zf = new ZipFile(zip)) {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry e = entries.nextElement();
				// With filesOnly false, directory entries (names ending in '/') are kept as well.
				if (!filesOnly || !e.isDirectory()) {
					names.add(e.getName());
				}
			}
		}
		return names;
	}
}
