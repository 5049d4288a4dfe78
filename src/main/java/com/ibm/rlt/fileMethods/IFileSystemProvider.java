package com.ibm.rlt.fileMethods;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.UUID;

/**
 * Abstracts where files live and how they are encoded, so callers get streams and File objects
 * without knowing whether storage is local or remote.
 */
public interface IFileSystemProvider {

	/**
	 * Looks providers up by UUID; callers must handle null for unknown ids.
	 */
	interface IFileSystemProviderFactory{
		/**
		 * Return the known default file system provider 
		 * @return
		 */
		IFileSystemProvider getDefaultProvider();
		/**
		 * Return the known file system provider with the provided id 
		 * @return null if the provider is not known
		 */
		IFileSystemProvider getProvider(UUID id);
	}
	
	
	/**
     * create an OUTPUT stream to write data to file. 
     * The file may have specialized serialization format.
     * The file may be on remote file system  
	 * @param file
	 * @return
	 * @throws IOException 
	 */
	OutputStream getOutputStream(File file) throws IOException;
	
	/**
     * create an OUTPUT stream to write data to file. 
     * The file may have specialized serialization format.
     * The file may be on remote file system  
	 * @param uri
	 * @return
	 * @throws IOException 
	 */
	OutputStream getOutputStream(URI uri) throws IOException;
	
	
    /**
     * create an INPUT stream to read data from file. 
     * The file may have specialized serialization format.
     * The file may be on remote file system  
     * @param file
     * @return

     * @throws IOException 
     */
	InputStream getInputStream(File file) throws IOException;

    /**
     * create an INPUT stream to read data from file. 
     * The file may have specialized serialization format.
     * The file may be on remote file system  
     * @param uri
     * @return

     * @throws IOException 
     */
	InputStream getInputStream(URI uri) throws IOException;
	
	
	/**
	 * Counterparts of the java.io.File constructors, built by the provider so its file system
	 * resolves the path; unlike the constructors, they may throw IOException.
	 */
	File createFileObject(String path) throws IOException;
	
	File createFileObject(File dir, String path) throws IOException;
	
	File createFileObject(String dir, String path) throws IOException;

	File createFileObject(URI uri) throws IOException;
}
