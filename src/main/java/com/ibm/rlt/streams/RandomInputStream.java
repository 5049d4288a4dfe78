package com.ibm.rlt.streams;

import com.ibm.rlt.logging.LogMethod;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Yields exactly size random bytes, then end of stream.
 */
public class RandomInputStream extends InputStream {
	private SecureRandom srnd;
	private Random rnd;
	private int size;
	private int pos;

    /**
     * Constructor
     *
     * @param size requested size of binary output stream synthetic data
     * @param strong flag indicating to ask underlying platform for really strong implementation of random; can take time.
     */
	public RandomInputStream(int size, boolean strong) {
		this.size =size;
		pos = 0;

		// If no strong instance is available, it falls back to plain Random.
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

	@Override
	public int read() throws IOException {
		if ( pos >= size ) {
			return -1;
		}
		try {
			if ( srnd != null ) {
				// nextInt(255) returns 0 to 254, so the value 255 never occurs.
				return srnd.nextInt(255);
			}
			else {
				return rnd.nextInt( 255 );
			}
		}
		finally {
			pos++;
		}
	}
}
