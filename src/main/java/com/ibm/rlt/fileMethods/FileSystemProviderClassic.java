/*
 * Implements IFileSystemProvider on plain java.io. Files become FileInputStream, FileOutputStream
 * and File objects, while URIs are opened through URL connections.
 */
package com.ibm.rlt.fileMethods;

import com.ibm.rlt.java.SerializableBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLConnection;

public class FileSystemProviderClassic extends SerializableBase implements IFileSystemProvider{


	private static final long serialVersionUID = -23525860615699705L;

	@Override
	public OutputStream getOutputStream(File f) throws FileNotFoundException {
		return new FileOutputStream(f);
	}

	@Override
	public OutputStream getOutputStream(URI uri) throws IOException {
		URLConnection connection = uri.toURL().openConnection();
		// URLConnection hands out an output stream only once doOutput is set, and it must be set
		// before connecting.
		connection.setDoOutput(true);
		return connection.getOutputStream();
	}
	
	@Override
	public InputStream getInputStream(File f) throws IOException {
		return new FileInputStream(f);
	}

	@Override
	public InputStream getInputStream(URI uri) throws IOException {
		// openStream connects and returns the response body; no headers or timeouts are set here.
		return uri.toURL().openStream();
	}

	@Override
	public File createFileObject(String path) {
		return new File(path);
	}

	@Override
	public File createFileObject(File base, String path) throws IOException {
		return new File(base, path);
	}

	@Override
	public File createFileObject(String base, String path) throws IOException {
		return new File(base, path);
	}

	@Override
	public File createFileObject(URI uri) throws IOException {
		// new File(uri) accepts only an absolute hierarchical file: URI and throws
		// IllegalArgumentException otherwise.
		return new File(uri);
	}

}
