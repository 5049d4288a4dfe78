package com.ibm.rlt.zip;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.crypto.MessageDigestMethod;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Builds zip (and jar) archives from files, folders and the entries of other archives.
 * Only file entries are written; entry names use '/'.
 */
@ClassOfMethods
public class ZipCompressMethod implements IClassOfMethods {

	/**
	 * Selects the files that go into an archive
	 */
	public interface IPathSelector {
		/**
		 * @param path - the file path, built on the root file given to the archive method
		 * @return true to archive the file
		 */
		boolean accept(Path path);
	}

	/**
	 * Creates (replaces) a zip archive with the selected files found under the roots.
	 * 
	 * @param zip - the archive file
	 * @param selector - selects the files to archive, all when null
	 * @param includeRootName - true: entry names start with the root name (are relative to the root parent folder),
	 *            false: entry names of folder content are relative to the folder
	 * @param roots - files or folders to archive
	 * @return the number of archived files
	 * @throws IOException - on IO error
	 */
	public static int zipCompress(File zip, IPathSelector selector, boolean includeRootName, File... roots) throws IOException {
		int count = 0;
		// FileOutputStream truncates an existing file, so the archive is replaced rather than
		// appended to.
		try (ZipOutputStream zo = new ZipOutputStream(new FileOutputStream(zip))) {
			for (File root : roots) {
				// A file root always needs a name: its path relative to itself is empty, so the
				// entry name would otherwise be null. The archive itself is passed as the file to
				// skip, so it is never added to itself when it lies under a root.
				count += add(zo, root, includeRootName || root.isFile() ? root.getName() : null, selector, null, zip);
			}
		}
		LogMethod.info("Archived #", count, " files into:", zip);
		return count;
	}

	/**
	 * Creates a zip archive with the selected files of the folder, named relative to the folder.
	 */
	public static int zipCompress(File zip, IPathSelector selector, File root) throws IOException {
		return zipCompress(zip, selector, false, root);
	}

	/**
	 * Creates a zip archive with the items (files or whole folders) under their own names.
	 */
	public static int zipCompress(File zip, File[] items) throws IOException {
		return zipCompress(zip, null, true, items);
	}

	/**
	 * Adds the file, or the selected files of the folder, as entry name (name/relative path for folder content).
	 * 
	 * @return the number of added files
	 */
	public static int zipAdd(ZipOutputStream zo, File f, IPathSelector selector, String name) throws IOException {
		return add(zo, f, name, selector, null, null);
	}

	/**
	 * Adds the file, or the selected files of the folder, named by their path relative to base (their name when
	 * not under base), and records the SHA-256 digest of each added entry into hashes (entry name to MessageDigest).
	 * 
	 * @return the number of added files
	 */
	public static int zipAdd(ZipOutputStream zo, File f, File base, IPathSelector selector, Map<String, Object> hashes)
			throws IOException {
		Path b = base.getAbsoluteFile().toPath().normalize();
		Path p = f.getAbsoluteFile().toPath().normalize();
		// Example: base /a and file /a/b/c.txt give entry "b/c.txt"; a file outside base keeps
		// only its own name.
		String name = p.startsWith(b) ? b.relativize(p).toString().replace(File.separatorChar, '/') : f.getName();
		return add(zo, f, name, selector, hashes, null);
	}

	/**
	 * Copies the file entries of the archive whose names match the pattern; when hashes is not null the SHA-256
	 * digest of each copied entry is recorded into it (entry name to MessageDigest).
	 * 
	 * @return the number of copied entries
	 */
	public static int zipAdd(ZipOutputStream zo, ZipFile zf, Pattern names, Map<String, Object> hashes) throws IOException {
		int count = 0;
		Enumeration<? extends ZipEntry> entries = zf.entries();
		while (entries.hasMoreElements()) {
			ZipEntry e = entries.nextElement();
			if (!e.isDirectory() && names.matcher(e.getName()).matches()) {
				try (InputStream in = zf.getInputStream(e)) {
					count += writeEntry(zo, e.getName(), e.getTime(), in, hashes);
				}
			}
		}
		return count;
	}

	private static int add(ZipOutputStream zo, File f, String name, IPathSelector selector, Map<String, Object> hashes,
			File skip) throws IOException {
		Path root = f.toPath();
		List<Path> files;
		try (Stream<Path> s = Files.walk(root)) {
			// Files.walk on a plain file yields just that file. Sorting makes the entry order
			// repeatable across runs.
			files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		}
		int count = 0;
		for (Path p : files) {
			// Compared as absolute files so a relative root still matches the skipped archive.
			if ((selector != null && !selector.accept(p))
					|| (skip != null && p.toFile().getAbsoluteFile().equals(skip.getAbsoluteFile()))) {
				continue;
			}
			String rel = root.relativize(p).toString().replace(File.separatorChar, '/');
			// Example: root "docs" named "docs" and file docs/x/y.txt give "docs/x/y.txt"; a file
			// root has an empty rel and takes the name as given.
			String entryName = rel.isEmpty() ? name : name == null ? rel : name + "/" + rel;
			try (InputStream in = new FileInputStream(p.toFile())) {
				count += writeEntry(zo, entryName, p.toFile().lastModified(), in, hashes);
			}
		}
		return count;
	}

	private static int writeEntry(ZipOutputStream zo, String name, long time, InputStream in, Map<String, Object> hashes)
			throws IOException {
		ZipEntry e = new ZipEntry(name);
		// -1 is ZipEntry's "time not set", so the entry keeps its default time.
		if (time != -1) {
			e.setTime(time);
		}
		try {
			// A name already written throws here. The digest is put into hashes only after this
			// succeeds, so a skipped duplicate never replaces the first entry's digest.
			zo.putNextEntry(e);
		} catch (ZipException x) {
			// same entry added twice (overlapping selections)
			LogMethod.warning("Zip entry skipped:", name, " ", x.getMessage());
			return 0;
		}
		OutputStream out = zo;
		if (hashes != null) {
			MessageDigest md = MessageDigestMethod.getSHA256Digest();
			hashes.put(name, md);
			// The digest covers the uncompressed bytes. The wrapper is not closed, since closing
			// it would close the archive stream.
			out = new DigestOutputStream(zo, md);
		}
		in.transferTo(out);
		zo.closeEntry();
		return 1;
	}
}
