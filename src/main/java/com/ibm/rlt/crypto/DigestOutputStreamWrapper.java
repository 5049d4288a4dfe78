/*
 * Output stream that forwards each byte to a wrapped stream and then feeds that byte into a
 * MessageDigest, so the digest covers exactly what was written.
 */
package com.ibm.rlt.crypto;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

public class DigestOutputStreamWrapper extends OutputStream {

	private MessageDigest md;
	private OutputStream out;

	/**
	 * Leaves both fields null; setOut and setMd must be called before any write.
	 */
	public DigestOutputStreamWrapper() {
		
	}
	
	public DigestOutputStreamWrapper(MessageDigest md, OutputStream out) {
		this.md= md;
		this.out =out;
	}

	@Override
	public void write(int c) throws IOException {
		out.write(c);
		md.update((byte)c);
	}

	public synchronized MessageDigest getMd() {
		return md;
	}

	public synchronized void setMd(MessageDigest md) {
		this.md = md;
	}

	public synchronized OutputStream getOut() {
		return out;
	}

	public synchronized void setOut(OutputStream out) {
		this.out = out;
	}
	
}
