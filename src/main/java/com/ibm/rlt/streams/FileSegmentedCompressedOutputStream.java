/*
 * Writes bytes into a series of files in one folder, moving to a new file once the current one
 * passes a byte limit. When the extension ends in gz, each file is gzip-compressed on its own, and
 * the limit counts bytes before compression.
 */
package com.ibm.rlt.streams;

import com.ibm.rlt.fileMethods.SplitFileNameMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class FileSegmentedCompressedOutputStream extends OutputStream {
	private File folder;
	private String name;
	private String ext;
	private boolean compress = false;
	
	private int segmentId = 0;
	private long segmentMaxLength = 1024 * 1024 * 1024;
	private long segmentCurrentLength = 0;

	private OutputStream out;
	public FileSegmentedCompressedOutputStream(File file) throws IOException {
		this.folder = file.getParentFile();
		String[] ne = SplitFileNameMethod.splitToPathAndExtenssion(file, true);
		this.name = ne[0];
		this.ext = ne[1];
		compress = ext.endsWith("gz");
		openSegment();
	}
	/**
	 * constructor.
	 * @param folder
	 * @param name
	 * @param ext
	 * @param segmentMaxLength
	 * @throws IOException
	 */
	public FileSegmentedCompressedOutputStream(File folder, String name, String ext, long segmentMaxLength) throws IOException {
		this.folder = folder;
		this.name= name;
		this.ext = ext;
		if(segmentMaxLength > 0) this.segmentMaxLength = segmentMaxLength;
		compress = ext.endsWith("gz");
		openSegment();
	}
	
	/**
	 * The first segment is opened while the count is still 0, so it is named name.ext. Later
	 * segments are opened during rollover while the count is still positive, giving name.1.ext,
	 * name.2.ext and so on.
	 */
	File getCurrentSegFileName() {
		if(segmentCurrentLength > 0){
			return new File(folder, name+"."+segmentId+"."+ext);
		}else{
			return new File(folder, name+"."+ext);
		}
	}
	
	void openSegment() throws IOException {
		File f = getCurrentSegFileName();
		if(compress){
			out = new GZIPOutputStream(new FileOutputStream(f));
		}else{
			out = new FileOutputStream(f);
		}
	}
	
	public void write(int b) throws IOException {
		out.write(b);
		if(segmentMaxLength >0){
			segmentCurrentLength++;
			// The count is checked after the increment, so with a limit of 10 the 11th byte stays
			// in the current file and triggers the switch. openSegment must run before the count
			// is reset, or the new file would reuse the unnumbered name.
			if(segmentCurrentLength > segmentMaxLength){
				flush();
				close();
				segmentId++;
				openSegment();
				segmentCurrentLength = 0;
			}
		}
	}

	@Override
	public void close() throws IOException {
		if(out != null) out.close();
	}
	
	@Override
	public void flush() throws IOException {
		if(out != null) out.flush();
	}
}
