package com.ibm.rlt.streams;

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

public class CopyStreamMethod {
	/**
	 * Method used to copy InputStream to an OutputStream. Used to move LOB data from one stream to another. The OutputStream is
	 * flushed and closed.
	 * 
	 * @param ins
	 *            InputStream to copy from
	 * @param out
	 *            OutputStream to copy to
	 * @throws IOException
	 */
	public static void copyStream(InputStream ins, OutputStream out) throws IOException {
		copyStream(ins, out, true);
	}

	/**
	 * Method used to copy InputStream to an OutputStream. Used to move LOB data from one stream to another.
	 * 
	 * @param ins
	 *            InputStream to copy from
	 * @param out
	 *            OutputStream to copy to
	 * @param close
	 *            flag causing outputStream to be closed at the end of the routine
	 * @throws IOException
	 */
	public static void copyStream(InputStream ins, OutputStream out, boolean close) throws IOException {
		// Copies until read returns 0 or -1. The output is flushed even when a read fails, and
		// closed only when close is true. The caller owns ins and must close it.
		int max_buff = 1024 * 1024;
		byte buff[] = new byte[max_buff];
		try {
			int count;
			do {
				count = ins.read(buff);
				if (count > 0) {
					out.write(buff, 0, count);
				}
			} while (count > 0);
		} finally {
			out.flush();
			if (close && out != null) {
				out.close();
			}
		}
	}

	/**
	 * Method used to copy InputStream into file specified by File. Besides it has feature to track size to copy and stop when required size is reached.
	 * 
	 * @param ins
	 * @param file
	 * @param size
	 * @throws IOException
	 */
	public static void copyStream(InputStream ins, File file, final long size) throws IOException {
		// The new FileOutputStream is closed by the callee.
		copyStream(ins, new FileOutputStream(file), size, true);
	}

	/**
	 * Copy specified number of bytes from the input stream to the output stream.
	 * 
	 * @param ins
	 * @param out
	 * @param size
	 * @param close
	 * @throws IOException
	 */
	public static void copyStream(InputStream ins, OutputStream out, final long size, boolean close)
			throws IOException {
		int max_buff = 1024 * 1024;
		byte buff[] = new byte[max_buff];
		try {
			int count;
			long clen = 0;
			do {
				// Each read asks for at most the bytes still wanted. For size 2,500,000 that gives
				// 1,048,576, then 1,048,576, then 402,848. A size of 0 or less copies nothing.
				if (clen >= size) {
					break;
				}
				int blen = (int) Math.min(size - clen, max_buff);
				count = ins.read(buff, 0, blen);
				clen += count;
				if (count > 0) {
					out.write(buff, 0, count);
				}
			} while (count > 0);
		} finally {
			out.flush();
			if (close && out != null) {
				out.close();
			}
		}
	}

	/**
	 * method used to copy text data otherwise called CLOB data to a print stream. The print stream is closed at the end.
	 * 
	 * @param ins
	 *            Reader to copy from
	 * @param out
	 *            PrintStream to copy to
	 * @throws IOException
	 */
	public static void copyStream(Reader ins, PrintStream out) throws IOException {
		int max_buff = 1024 * 1024;
		char buff[] = new char[max_buff];
		// on a read error the output is closed and the copy ends
		try {
			int count;
			do {
				count = ins.read(buff);
				if (count > 0) {
					out.print(new String(buff, 0, count));
				}
			} while (count > 0);
		} catch (IOException x) {
			if (out != null) {
				out.close();
			}
			throw x;
		} finally {
			if (out != null) {
				out.flush();
				out.close();
			}
		}
	}

	/**
	 * Chars are encoded with the platform default charset. The output is flushed but left open,
	 * except after a read error.
	 */
	public static void copyStream(Reader ins, OutputStream out) throws IOException {
		int max_buff = 1024 * 1024;
		char buff[] = new char[max_buff];
		// on a read error the output is closed and the copy ends
		try {
			int count;
			do {
				count = ins.read(buff);
				if (count > 0) {
					out.write(new String(buff, 0, count).getBytes());
				}
			} while (count > 0);
		} catch (IOException x) {
			if (out != null) {
				out.close();
			}
			throw x;
		} finally {
			if (out != null) {
				out.flush();
			}
		}
	}

	/**
	 * Method used to save input character stream into a File.
	 * 
	 * @param ins
	 *            Input stream to copy from
	 * @param f
	 *            File object which received the copy.
	 * @throws IOException
	 */
	public static void copyStream(Reader ins, File f) throws IOException {
		// The file is closed here because the Reader-to-OutputStream copy leaves it open.
		FileOutputStream out = new FileOutputStream(f);
		try {
			copyStream(ins, out);
		} finally {
			out.flush();
			out.close();
		}
	}


	/**
	 * method used to copy text data otherwise called CLOB data to a writer.
	 * 
	 * @param ins
	 *            Reader to copy from
	 * @param out
	 *            Writer to copy to
	 * @throws IOException
	 */
	public static void copyStream(Reader ins, Writer out) throws IOException {
		int max_buff = 1024 * 1024;
		char buff[] = new char[max_buff];
		// on a read error the output is closed and the copy ends
		try {
			int count;
			do {
				count = ins.read(buff);
				if (count > 0) {
					out.write(buff, 0, count);
				}
			} while (count > 0);
		} catch (IOException x) {
			if (out != null) {
				out.close();
			}
			throw x;
		} finally {
			if (out != null) {
				out.flush();
			}
		}
	}

	/**
	 * Copy InputStream into a File.
	 * 
	 * @param ins
	 *            Input stream to copy from
	 * @param f
	 *            File object which received the copy.
	 * @throws IOException
	 */
	public static void copyStream(InputStream ins, File f) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		try {
			// The inner copy already closes the file; the finally block covers failures before and
			// during the copy.
			copyStream(ins, out);
		} finally {
			out.flush();
			out.close();
		}
	}

	/**
	 * Copy InputStream into a File with appending to the end of a file.
	 * 
	 * @param ins
	 * @param f
	 * @throws IOException
	 */
	public static void copyAppendStream(InputStream ins, File f) throws IOException {
		// Opens in append mode, so existing bytes are kept.
		FileOutputStream out = new FileOutputStream(f, true);
		try {
			copyStream(ins, out);
		} finally {
			out.flush();
			out.close();
		}
	}

	/**
	 * Copy of ByteArrayOutputStream into a file.
	 * 
	 * @param s
	 *            ByteArrayOutputStream object.
	 * @param f
	 *            File object which receives the copy.
	 * @throws IOException
	 */
	public static void copyStream(ByteArrayOutputStream s, File f) throws IOException {
		ByteArrayInputStream ins = new ByteArrayInputStream(s.toByteArray());
		copyStream(ins, f);
	}

	/**
	 * Obtain InputStream from an existing file object and copy the entire InputStream to output OutputStream object.
	 * 
	 * @param f
	 *            File object from which to copy.
	 * @param out
	 *            OutputStream to copy to.
	 * @param close
	 *            flag causing output stream to be closed.
	 * @throws IOException
	 */
	public static void copyStream(File f, OutputStream out, boolean close) throws IOException {
		// A missing file copies nothing and leaves out untouched, even when close is true.
		if (f.exists()) {
			FileInputStream fin = new FileInputStream(f);
			copyStream(fin, out, close);
			fin.close();
		}
	}

	/**
	 * Method used to copy InputStream to an OutputStream. Used to move LOB data from one stream to another. Nothing is done if
	 * either stream is null; the OutputStream is flushed but not closed.
	 *
	 * @param ins
	 *            InputStream to copy from
	 * @param out
	 *            OutputStream to copy to
	 * @throws IOException
	 */
	public static void copyStreamMethod(InputStream ins, OutputStream out) throws IOException {
		if (ins == null || out == null) {
			return;
		}
		int length;
		byte[] bytes = new byte[4096];
		while ((length = ins.read(bytes)) > 0) {
			out.write(bytes, 0, length);
		}
		out.flush();
	}
}
