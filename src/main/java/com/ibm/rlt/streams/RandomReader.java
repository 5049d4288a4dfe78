/*
 * Generates a fixed number of random characters whose code points lie between fromChar and toChar
 * inclusive. It uses a strong SecureRandom when asked and available, otherwise java.util.Random.
 */
package com.ibm.rlt.streams;

import com.ibm.rlt.logging.LogMethod;

import java.io.IOException;
import java.io.Reader;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class RandomReader extends Reader {
	private SecureRandom srnd;
	private Random rnd;
	private int size;
	private int pos;
	private int fromChar = 0;
	private int toChar = 1114111;
	private int charDomain = 1114111;
	private char pendingLow;
	private boolean hasPendingLow = false;

    /**
     * Constructor
     *
     * @param size requested size of Reader stream synthetic data
     * @param strong flag indicating to ask underlying platform for really strong implementation of random; can take time.
     */
	public RandomReader(int size, boolean strong, int fromChar, int toChar) {
		this.size =size;
		this.pos = 0;
		// Only positive bounds replace the defaults, which span every code point from 0 to
		// 1114111.
		if(fromChar > 0) this.fromChar = fromChar;
		if(toChar > 0) this.toChar = toChar;
		this.charDomain = this.toChar - this.fromChar;
		if ( strong ) {
			try {
				srnd = SecureRandom.getInstanceStrong();
			} catch (NoSuchAlgorithmException e) {
				LogMethod.warning("Unable to get strong SecureRandom instance for blob generation, falling back to weak random");
				rnd = new Random();
			}
		}
		else {
			rnd = new Random();	//	Just normal quick random
		}
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		if ( pos >= size ) {
			return -1;
		}
		if(pos + len > size) len = (size - pos);
		try {
			for(int i = off; i<off + len; i++){
				if ( hasPendingLow ) {
					cbuf[i] = pendingLow;
					hasPendingLow = false;
					continue;
				}
				int cp;
				if ( srnd != null ) {
					// Adding one makes toChar reachable: with 65 and 90 the domain is 25,
					// nextInt(26) gives 0 to 25, and cp runs from 65 to 90.
					cp = fromChar + srnd.nextInt(charDomain + 1);
				}else {
					cp = fromChar + rnd.nextInt(charDomain + 1);
				}
				char[] chars = Character.toChars(cp);
				cbuf[i] = chars[0];
				// A supplementary code point becomes a surrogate pair. The low half is kept and
				// written as the next char, even in a later call, so size counts chars rather than
				// code points.
				if ( chars.length > 1 ) {
					pendingLow = chars[1];
					hasPendingLow = true;
				}
			}
			return len;
		}finally {
			pos += len;
		}
	}

	@Override
	public void close() throws IOException {
	}
	
}
