/*
 * Supplies file objects and streams, routing database-backed files to their own streams. For File
 * arguments, a DBFile uses its own streams and any other File gets plain FileInputStream or
 * FileOutputStream. Every URI or path based creator and stream method builds a new DBFile bound to
 * this provider, so those never touch the local file system directly. The connection and root are
 * held here and can be swapped through setters after construction.
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.fileMethods.IFileSystemProvider;
import com.ibm.rlt.java.SerializableBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

/**
 * File system provider that creates DBFile objects stored in a database and
 * falls back to regular file streams for other files
 */
public class DBFileSystemProvider extends SerializableBase  implements IFileSystemProvider{
	private static final long serialVersionUID = -3712842388543997801L;
	private DBAccess dba;
	private String root;

	public DBFileSystemProvider(DBAccess dba, String root) {
		super();
		this.dba = dba;
		this.root = root;
	}

	@Override
	public OutputStream getOutputStream(File f) throws IOException {
		// Only DBFile instances go to the database; any other File is opened on local disk.
		if (f instanceof DBFile) {
			return ((DBFile) f).getOutputStream();
		}
		return new FileOutputStream(f);
	}

	@Override
	public InputStream getInputStream(File f) throws IOException {
		if (f instanceof DBFile) {
			return ((DBFile) f).getInputStream();
		}
		return new FileInputStream(f);
	}

	@Override
	public OutputStream getOutputStream(URI uri) throws IOException {
		// A new DBFile is built for each call, so nothing is cached between calls.
		return new DBFile(this, uri).getOutputStream();
	}

	@Override
	public InputStream getInputStream(URI uri) throws IOException {
		return new DBFile(this, uri).getInputStream();
	}

	@Override
	public File createFileObject(String path) throws IOException {
		// Path-based creators always return a DBFile that takes this provider as its first
		// argument.
		return new DBFile(this, path);
	}

	@Override
	public File createFileObject(File base, String path) throws IOException {
		return new DBFile(this, base, path);
	}

	@Override
	public File createFileObject(String base, String path) throws IOException {
		return new DBFile(this, base, path);
	}

	@Override
	public File createFileObject(URI uri) throws IOException {
		return new DBFile(this, uri);
	}

	public DBAccess getDba() {
		return dba;
	}

	public void setDba(DBAccess dba) {
		this.dba = dba;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

}
