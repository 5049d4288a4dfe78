/*
 * Fixes AES in CBC mode with PKCS5 padding and one named JCE provider, and passes each call to the
 * shared cipher routines in BlockSymetricEncryption, rewrapping any failure as CryptoException.
 */
package com.ibm.rlt.crypto;

import java.security.Provider;
import java.security.Security;

public class AesCbcPcks5 extends BlockSymetricEncryption  {

	/**
	 * Null when no provider of this name is installed; the shared routine then calls
	 * Cipher.getInstance without a provider.
	 */
	protected static final Provider SECURITY_PROVIDER = Security.getProvider("IBMJCE");

	protected static final String CRYPTO_ALGORITHM = "AES";
	protected static final String CRYPTO_MODE = "CBC";
	protected static final String CRYPTO_PADDING  = "PKCS5Padding";
	
	public static byte[] aesCbcPcks5_encrypt( byte[] data ,byte[] key , byte[] iv) throws CryptoException {
		try {
			return BlockSymetricEncryption.encrypt(SECURITY_PROVIDER,CRYPTO_ALGORITHM,CRYPTO_MODE ,CRYPTO_PADDING ,data ,key ,iv);
		} catch(Throwable x) {
			throw new CryptoException(x);
		}
	}
	
	public static byte[] aesCbcPcks5_decrypt(byte[] data, byte[] key, byte[] iv) throws CryptoException{
		try {
			return BlockSymetricEncryption.decrypt(SECURITY_PROVIDER,CRYPTO_ALGORITHM,CRYPTO_MODE ,CRYPTO_PADDING ,data ,key ,iv);
		} catch(Throwable x) {
			throw new CryptoException(x);
		}
	}
	
}
