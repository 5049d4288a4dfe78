/*
 * Walks a file or directory tree lazily in pre-order, returning each directory before its
 * contents. Each iterator() call creates an IteratorInst with its own position, a stack of
 * directory listings and a current file. It reads the depth, files-only and filter settings from
 * the shared FileIterator on every step, so setters affect iterations already running. hasNext and
 * next both start the walk on first use, and next returns the current file and then advances.
 */
package com.ibm.rlt.fileMethods;

import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.SerializableBase;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Stack;

public class FileIterator extends SerializableBase implements Iterable<File>{
	private static final long serialVersionUID = 2046619197059398242L;

	static class IteratorInst implements Iterator<File>{
		private int fileCount = 0;
		
		private File cfile;
		private Iterator<File> ce;
		private Stack<Iterator<File>> stack = new Stack<>();
		private FileIterator def;
		private boolean started;
		private File lastReturned;
		
		public IteratorInst(FileIterator def) {
			this.def = def;
			cfile = def.source;
		}

		@Override
		public boolean hasNext() {
			if (!started) {
				started = true;
				fetchNext();
			}
			if (cfile != null) {
				return true;
			}
			return false;
		}

		@Override
		public File next() {
			try {
				if (!started) {
					started = true;
					fetchNext();
				}
				return cfile;
			} finally {
				fileCount++;
				lastReturned = cfile;
				fetchNext();
			}
		}

		@Override
		public void remove() {
			lastReturned.delete();
		}

		private static Iterator<File> listOf(File dir) {
			File[] files = dir.listFiles();
			// listFiles gives null for unreadable folders, and that becomes an empty listing.
			return Arrays.asList(files != null ? files : new File[0]).iterator();
		}

		void fetchNext() {
			if (cfile == null)
				return;
			if (ce == null) {
				// A plain-file source is returned once, without filtering, and the walk ends after
				// the first next. A missing source returns nothing.
				if (cfile.isFile()) {
					if (fileCount > 0) {
						cfile = null;
					}
					return;
				}
				
				if (!cfile.exists()) {
					cfile = null;
					return;
				}

				ce = listOf(cfile);

				stack.push(ce);

				// The root listing is pushed at the start, so the stack size begins at one. The
				// source directory itself is returned first if it is accepted.
				if (accept(cfile))
					return;
			}
			while (true) {
				if (ce.hasNext()) {
					cfile = ce.next();
					if (cfile.isDirectory()) {
						// A positive maxDepth limits how many listing levels are opened. With 1,
						// only the source's direct entries come back; with 2, one level of
						// subfolders is opened too. Zero or less means no limit.
						if (def.maxDepth > 0) {
							if (stack.size() < def.maxDepth) {
								stack.push(ce);
								ce = listOf(cfile);
							}
						} else {
							stack.push(ce);
							ce = listOf(cfile);
						}
					}
					if (accept(cfile))
						return;
				} else if (stack.size() > 0) {
					ce = stack.pop();
				} else {
					cfile = null;
					return;
				}
			}
		}

		boolean accept(File f) {
			// Rejected directories are still descended into, so a filter narrows the results but
			// not the walk.
			if (def.onlyFiles && !cfile.isFile()) {
				return false;
			}
			if (def.fileFilter != null) {
				if (def.fileFilter.accept(cfile)) {
					return true;
				} else {
					return false;
				}
			}
			return true;
		}

	}

	private boolean onlyFiles = false;
	private int maxDepth = -1;
	private FileFilter fileFilter;
	private File source;

	public FileIterator(File source) throws ISerializable.InitException {
		this(source, false, -1);
	}
	
	public FileIterator(File source, boolean onlyFiles, int maxDepth) throws ISerializable.InitException {
		this(source, onlyFiles, maxDepth, null);
	}

	public FileIterator(File source, boolean onlyFiles, int maxDepth, FileFilter filter) throws ISerializable.InitException {
		this.onlyFiles = onlyFiles;
		this.maxDepth = maxDepth;
		this.source = source;
		this.fileFilter = filter;
		this.initOnce();
	}

	@Override
	public void init() throws ISerializable.InitException {
		super.init();
		if (source == null) {
			throw new ISerializable.InitException("Null file input argument!");
		}
	}

	@Override
	public Iterator<File> iterator() {
		return new IteratorInst(this);
	}

	public boolean isOnlyFiles() {
		return onlyFiles;
	}

	public void setOnlyFiles(boolean onlyFiles) {
		this.onlyFiles = onlyFiles;
	}

	public int getMaxDepth() {
		return maxDepth;
	}

	public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}

	public FileFilter getFileFilter() {
		return fileFilter;
	}

	public void setFileFilter(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}

	public File getSource() {
		return source;
	}

	public void setSource(File source) {
		this.source = source;
	}


}
