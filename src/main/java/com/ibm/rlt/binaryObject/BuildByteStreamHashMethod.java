package com.ibm.rlt.binaryObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Evaluating the digest value of the specified input, by default with SHA-256 hash algorithm.
 *
 */
public class BuildByteStreamHashMethod implements IHashFactoryClassOfMethods{
    /**
     * default hash algorithm to use for creating the digest of the ByteStream
     */
	public static final String DEFAULT_HASH_ALGORITHM="SHA-256";
	/**
	 * Default length of the buffer the input bytes are read into while building the digest.
	 */
	public static final int DEFAULT_BUFFER_LENGTH=65536;
	
	/**
	 * Shortcut for a text content - will create a byte array stream out of the string and continue to the general method.
	 * @param s	String context to get the digest of.
	 * @return	the hash (numerical) of the specified text.
	 * @throws NoSuchAlgorithmException	when it is a bug.
	 * @throws IOException	never.
	 */
	public static BigInteger buildByteStreamHash(String s) throws NoSuchAlgorithmException, IOException{
		// getBytes() uses the platform default charset, so the same text can hash differently on
		// JVMs with different default encodings.
		return(buildByteStreamHash(new ByteArrayInputStream(s.getBytes())));
	}

	/**
	 * Evaluating the digest value of the input stream content using <b>SHA-256</b> hash algorithm.
	 * @param bis	a byte array stream - directly fed into the digest builder.
	 * @return	the hash (numerical) of the input stream.
	 * @throws NoSuchAlgorithmException	when it is a bug.
	 * @throws IOException	on read error of the input stream.
	 */
	public static BigInteger buildByteStreamHash(InputStream bis) throws NoSuchAlgorithmException, IOException{
		return(buildByteStreamHash(DEFAULT_HASH_ALGORITHM,bis,new byte[DEFAULT_BUFFER_LENGTH]));
	}
	
	/**
	 * Evaluating the digest value of the input stream content
	 * @param algorithm	the name of the hash algorithm.
	 * @param bis	a byte array stream - directly fed into the digest builder.
	 * @return	the hash (numerical) of the input stream.
	 * @throws NoSuchAlgorithmException	when the algorithm is not available.
	 * @throws IOException	on read error of the input stream.
	 */
	public static BigInteger buildByteStreamHash(String algorithm,InputStream bis) throws NoSuchAlgorithmException, IOException{
		return(buildByteStreamHash(algorithm,bis,new byte[DEFAULT_BUFFER_LENGTH]));
	}
	
	/**
	 * Evaluating the digest value of the input stream content
	 * @param algorithm	the name of the hash algorithm.
	 * @param bis	a byte array stream - directly fed into the digest builder.
	 * @param buffer	buffer used for reading the input stream.
	 * @return	the hash (numerical) of the input stream.
	 * @throws NoSuchAlgorithmException	when the algorithm is not available.
	 * @throws IOException	on read error of the input stream.
	 */
	public static BigInteger buildByteStreamHash(String algorithm,InputStream bis, byte[] buffer) throws NoSuchAlgorithmException, IOException{
		// Throws NoSuchAlgorithmException for an algorithm name the installed providers do not
		// offer.
		MessageDigest md=MessageDigest.getInstance(algorithm);
		int n=0;
		while(true) {
			// A read of 0 bytes just loops again; only -1 (end of stream) stops. The stream is
			// left open for the caller to close.
			n=bis.read(buffer);
			if(n>0) {
				md.update(buffer, 0, n);
			}
			else if(n<0) {
				break;
			}
		}
		// BigInteger(byte[]) reads the digest as signed two's complement, so a digest whose first
		// byte is 0x80 or higher yields a negative number.
		return(new BigInteger(md.digest()));
	}

	/**
	 * Evaluating the digest value of the input stream content
	 * @param md	the message digest to feed the input into.
	 * @param bis	a byte array stream - directly fed into the digest builder.
	 * @param buffer	buffer used for reading the input stream.
	 * @return	the hash (numerical) of the input stream.
	 * @throws NoSuchAlgorithmException	never.
	 * @throws IOException	on read error of the input stream.
	 */
	public static BigInteger buildByteStreamHash(MessageDigest md,InputStream bis, byte[] buffer) throws NoSuchAlgorithmException, IOException{
		// Any data already fed into md is included in the result. digest() resets md afterwards,
		// so it can be reused.
		int n=0;
		while(true) {
			n=bis.read(buffer);
			if(n>0) {
				md.update(buffer, 0, n);
			}
			else if(n<0) {
				break;
			}
		}
		return(new BigInteger(md.digest()));
	}
}
