/*
 * Copies bytes or characters from an InputStream or Reader into an output stream, Writer,
 * PrintStream or file through a 1 MiB buffer, and can stop after a given length. The file and
 * byte-array overloads open streams and delegate to the reading loops. The loops never close the
 * input. The output is handled differently by each overload: some close it always, some only when
 * close is true or on an IOException, and some only flush it.
 */
package com.ibm.rlt.fileMethods;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;

@ClassOfMethods
public class CopyStreamMethod implements IClassOfMethods{
	
	public static void copyStream(InputStream ins, OutputStream out) throws IOException{
		copyStream(ins, out, true);
	}
	
	public static void copyStream(InputStream ins, OutputStream out, long length) throws IOException{
		copyStream(ins, out,length, true);
	}
	
	public static void copyStream(InputStream ins, OutputStream out, boolean close) throws IOException{
		// Each read fills at most 1048576 bytes (1 MiB), and the loop ends when read returns -1 at
		// end of stream.
		int max_buff = 1048576;
		byte [] buff = new byte [max_buff];
		int count;
		try{
			do{
					count = ins.read(buff);
					if (count > 0){
						out.write(buff, 0 , count);
					}
			}while (count > 0);
		}finally{
			out.flush();
			if (close && out != null) {
				out.close();
			}
		}
	}
	

	

	
	public static void copyStream(InputStream ins, OutputStream out, long length, boolean close) throws IOException{
		int max_buff = 1048576;
		byte [] buff = new byte [max_buff];
		int count;
		long clen = 0;
		try{
			do{
					count = ins.read(buff);
					if (count > 0){
						// a negative length copies the whole stream
						if (length >= 0 && clen + count > length){
							// This trims the last chunk to the bytes still owed. For example,
							// length 1500000 writes 1048576 bytes from the first read and then
							// 451424 from the second. Bytes read past the limit are consumed from
							// the input and dropped.
							count = (int) (length - clen);
							out.write(buff , 0, count);
							break;
						}
						out.write(buff, 0 , count);
						clen += count;
					}
			}while (count > 0);
		}catch (IOException x){
			// On a read or write failure the output is closed before the exception is rethrown,
			// whatever close says.
			if (out != null)
				out.close();
			throw x;
		}finally{
			if (out != null)
			out.flush();
			if (close && out != null)
				out.close();
		}
	}
	
	public static void copyStream(Reader ins, PrintStream out) throws IOException{
		int max_buff = 1048576;
		char [] buff = new char [max_buff];
		int count;
		try{
			do{
					count = ins.read(buff);
					if (count > 0){
						out.print(new String(buff,0, count));
					}
			}while (count > 0);
		}catch (IOException x){
			if (out != null)
				out.close();
			throw x;
		}finally{
			if (out != null){
				out.flush();
				out.close();
			}
		}
	}
	
	public static void copyStream(Reader ins, OutputStream out) throws IOException{
		int max_buff = 1048576;
		char [] buff = new char [max_buff];
		int count;
		try{
			do{
					count = ins.read(buff);
					if (count > 0){
						// Characters are turned into bytes with the platform default charset.
						out.write(new String(buff,0, count).getBytes());
					}
			}while (count > 0);
		}catch (IOException x){
			if (out != null)
				out.close();
			throw x;
		}finally{
			if (out != null)
			out.flush();
		}
	}
	
	public static void copyStream(Reader ins, File f) throws IOException{
		// The file is created or truncated here, and it is closed here because the
		// Reader-to-OutputStream copy only flushes.
		FileOutputStream out = new FileOutputStream(f);
		try{
			copyStream(ins, out);
		}finally{
			out.flush();
			out.close();
		}
	}
	
	public static void copyStream(Reader ins, Writer out) throws IOException{
		int max_buff = 1048576;
		char [] buff = new char [max_buff];
		int count;
		try{
			do{
					count = ins.read(buff);
					if (count > 0){
						out.write(buff, 0, count);
					}
			}while (count > 0);
		}catch (IOException x){
			if (out != null)
				out.close();
			throw x;
		}finally{
			if (out != null)
			out.flush();
		}
	}
	
	public static void copyStream(Reader ins, Writer out , long length) throws IOException{
		long clen = 0;
		
		int max_buff = 1048576;
		char [] buff = new char [max_buff];
		int count;
		try{
			do{
					count = ins.read(buff);
					if (count > 0){
						// length counts characters. For example, length 10 with a 25-character
						// first read writes the first 10 and stops.
						if (clen + count > length){
							count = (int) (length - clen);
							out.write(buff , 0, count);
							break;
						}
						out.write(buff, 0 , count);
						clen += count;
					}
			}while (count > 0);
		}catch (IOException x){
			if (out != null)
				out.close();
			throw x;
		}finally{
			if (out != null)
			out.flush();
		}
	}

	public static void copyStream(InputStream ins, File f) throws IOException {
		// A null input returns at once, without creating or truncating the file.
		if (ins == null) {
			return;
		}
		FileOutputStream out = new FileOutputStream(f);
		copyStream(ins, out);
	}

	public static void copyStream(InputStream ins, File f, boolean close) throws IOException {
		if (ins == null) {
			return;
		}
		FileOutputStream out = new FileOutputStream(f);
		copyStream(ins, out, close);
	}

	public static void copyAppendStream(InputStream ins, File f) throws IOException {
		// The file is opened in append mode, so existing content is kept and the copy goes at the
		// end.
		FileOutputStream out = new FileOutputStream(f,true);
		copyStream(ins, out);
	}
	
	public static void copyStream(ByteArrayOutputStream s, File f) throws IOException{
		// Copies a snapshot of the buffer's current bytes.
		ByteArrayInputStream ins = new ByteArrayInputStream(s.toByteArray());
		copyStream(ins, f);
	}
	
	public static void copyStream(File f, OutputStream out, boolean close) throws IOException{
		// A missing file writes nothing and leaves out untouched, even when close is true. The
		// input stream is closed after the copy.
		if (f.exists()) {
			FileInputStream fin = new FileInputStream(f);
			copyStream(fin, out, close);
			fin.close();
		}
	}
}
