package com.ibm.rlt.jdbc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.sql.SQLException;

/**
 * A file on the database server of a DBFileSystemProvider: its streams copy the content from/to
 * the server side file through the provider's DBAccess.
 */
public class DBFile extends File {
	private static final long serialVersionUID = -4873196402518847331L;
	private final DBFileSystemProvider provider;

	public DBFile(DBFileSystemProvider provider, String path) {
		super(path);
		this.provider = provider;
	}

	public DBFile(DBFileSystemProvider provider, String parent, String child) {
		super(parent, child);
		this.provider = provider;
	}

	public DBFile(DBFileSystemProvider provider, File parent, String child) {
		super(parent, child);
		this.provider = provider;
	}

	/**
	 * the file is the path of the uri (any scheme)
	 */
	public DBFile(DBFileSystemProvider provider, URI uri) {
		// Only the URI path is used. The scheme, host and query are dropped.
		super(uri.getPath());
		this.provider = provider;
	}

	/**
	 * @return the content of the server side file
	 */
	public InputStream getInputStream() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			provider.getDba().copyStreamFromServerSideFile(this, out);
		} catch (SQLException e) {
			throw new IOException(e);
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * @return a buffer written to the server side file when closed
	 */
	public OutputStream getOutputStream() {
		return new ByteArrayOutputStream() {
			private boolean closed;

			// Nothing reaches the server until close. The flag is set before the copy, so a second
			// close does nothing, even if the first copy failed.
			@Override
			public void close() throws IOException {
				if (closed) {
					return;
				}
				closed = true;
				try {
					provider.getDba().copyStreamToServerSideFile(DBFile.this, new ByteArrayInputStream(toByteArray()));
				} catch (SQLException e) {
					throw new IOException(e);
				}
			}
		};
	}
}
