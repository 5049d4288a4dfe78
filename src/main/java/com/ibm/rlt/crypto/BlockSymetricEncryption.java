/*
 * Runs one-shot block-cipher encryption and decryption from a raw key, an IV and the
 * transformation parts, and also builds ready-to-use AES Cipher objects from a SecretKey. At class
 * load it probes a list of transformations and keeps the first one the platform can instantiate,
 * together with its provider name, for the SecretKey methods. The String-provider methods resolve
 * the provider and delegate to the Provider overloads. Those overloads assemble
 * "algo/mode/padding", build key and IV specs and call doFinal, and every failure leaves as
 * CryptoException.
 */
package com.ibm.rlt.crypto;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.logging.LogMethod;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BlockSymetricEncryption {


	/**
	 * Default probe order. It must be declared before BEST_AES_CIPHER_AND_PROVIDER, because that
	 * field's initializer reads it during static initialization and would otherwise see null.
	 */
	public static final String []ACCEPTED_AES_CIPHERS = {"AES/CBC/PKCS5Padding","AES/CBC/PKCS5Padding","AES" };
	/**
	 * Null when no listed transformation can be instantiated.
	 */
	public static final String []BEST_AES_CIPHER_AND_PROVIDER = BlockSymetricEncryption.getBestAvailableAESCipherAndProvider();
	
	/**
	 * 
	 * @return an array of 2 values { CipherAlgorithmString and ProviderName }, or null if none is available
	 */
	static String []getBestAvailableAESCipherAndProvider() {
		RLTEnv rltEnv = RLTEnv.getRLTEnvInstance();
		String [] algorithms = ACCEPTED_AES_CIPHERS;
		// When set, the property replaces the defaults entirely; entries are not trimmed, so
		// spaces after the commas stay part of each name.
		if(rltEnv.containsKey("rlt.symetricCipherAlgorithmNames")) {
			//comma separated list of cipher transformations, tried in order
			algorithms = rltEnv.getProperty("rlt.symetricCipherAlgorithmNames").split(",");
		}
		for(String cipherAlogithm : algorithms) {
			// Any failure moves on to the next name; the first success wins and returns its
			// transformation with the provider the platform picked.
			try {
				Cipher cipher = Cipher.getInstance(cipherAlogithm);
				if(LogMethod.isInfoLoggable()) LogMethod.info("Detected AES cipher:" ,cipherAlogithm ,"provider:" ,cipher.getProvider().getName());
				return new String[] {cipherAlogithm, cipher.getProvider().getName()};
			} catch(Exception x) {
			}
		}
		return null;
	}
	
	
	
	
	protected static final int IV_SIZE = 16;

	/**
	 * With no IV given, the first 16 key bytes become the IV, so the key must then be at least 16
	 * bytes or the copy throws ArrayIndexOutOfBoundsException, which callers wrap in
	 * CryptoException; a non-empty IV is returned unchanged.
	 */
	protected static byte[] getIV(byte[] key, byte[]iv) {
		if(iv==null || iv.length == 0) {
			iv=new byte[IV_SIZE];
			for(int i=0; i<iv.length; i++){
				iv[i]=key[i];
			}
		return iv;
			}
		return iv;
	}
	
	public static byte[] encrypt( String providerNameOrNull,String cipherAlgo , String cipherMode,String cipherPadding,
								byte[] data ,byte[] key , byte[] iv) throws CryptoException{
		try {
			return encrypt(Security.getProvider(providerNameOrNull) ,cipherAlgo ,cipherMode, cipherPadding ,data ,key ,iv);
		} catch(Throwable x) {
			throw new CryptoException(x);
		}
	}
	
	public static  byte[] decrypt( String providerNameOrNull,String cipherAlgo ,String cipherMode, String cipherPadding, 
									byte[] data ,byte[] key ,byte[] iv) throws CryptoException{
		try {
			return decrypt(Security.getProvider(providerNameOrNull) ,cipherAlgo, cipherMode,cipherPadding ,data, key ,iv);
		} catch(Throwable x) {
			throw new CryptoException(x);
		}
	}
	
	protected static byte[] encrypt( Provider provider,String cipherAlgo ,String cipherMode,String cipherPadding,
									byte[] data ,byte[] key ,byte[] iv) throws CryptoException{
		try {
		byte[] encrypted = null  ;	
		AlgorithmParameterSpec ivspec =new IvParameterSpec(getIV(key, iv));
		SecretKeySpec keySpec = new SecretKeySpec(key,cipherAlgo);
		// A null provider lets the JCE choose one; e.g. "AES", "CBC", "PKCS5Padding" becomes
		// "AES/CBC/PKCS5Padding".
		Cipher cipher = provider == null ? Cipher.getInstance(cipherAlgo+'/'+cipherMode+'/'+cipherPadding) : Cipher.getInstance(cipherAlgo+'/'+cipherMode+'/'+cipherPadding ,provider);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivspec);
		encrypted= cipher.doFinal(data);
		return encrypted;
		} catch(Throwable x) {
			throw new CryptoException(x);
		}
		
	}
	
	protected static byte[]decrypt( Provider provider,String cipherAlgo , String cipherMode, String cipherPadding, 
									byte[] data ,byte[] key ,byte[] iv) throws CryptoException{
		try {
			byte[] decrypted = null ;
			// Decryption must use the same IV as encryption, so a null IV here only works on
			// ciphertext made with a null or empty IV and the same key.
			AlgorithmParameterSpec ivspec =new IvParameterSpec(getIV(key, iv));
			SecretKeySpec keySpec = new SecretKeySpec(key,cipherAlgo);
			Cipher cipher = provider == null ? Cipher.getInstance( cipherAlgo+'/'+cipherMode+'/'+cipherPadding) : Cipher.getInstance( cipherAlgo+'/'+cipherMode+'/'+cipherPadding ,provider);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivspec);
			decrypted = cipher.doFinal(data);
			return decrypted ;
		} catch(Throwable x) {
			throw new CryptoException(x);
		}
	}
	
	public static Cipher getRLTAESCipherDecrypt(SecretKey keySpec) throws CryptoException {
		try {
			// Requires that a transformation was detected at class load; the IV is derived from
			// the key exactly as in the encrypt variant, so the two ciphers interoperate.
			Cipher cipher = Cipher.getInstance(BEST_AES_CIPHER_AND_PROVIDER[0], BEST_AES_CIPHER_AND_PROVIDER[1]);
			
			byte[]keyBytes = keySpec.getEncoded();
			byte[]ivBytes = new byte[IV_SIZE];
			// Copies up to 16 key bytes: a 16-byte key gives an IV equal to the key, a 32-byte key
			// gives its first half, and a shorter key leaves the tail zero.
			for(int i=0; i<Math.min(ivBytes.length, keyBytes.length); i++){
				ivBytes[i]=keyBytes[i];
			}
			AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
			
			LogMethod.info("Attempting to init  mode:decrypt cypher Algorithm,Provider:",BEST_AES_CIPHER_AND_PROVIDER
												," KeySpec Algo:" ,keySpec.getAlgorithm());
			cipher.init(Cipher.DECRYPT_MODE, keySpec ,ivSpec);
			return cipher;
		} catch(GeneralSecurityException x) {
			throw new CryptoException(x);
		}
	}
	public static Cipher getRLTAESCipherEncrypt(SecretKey keySpec) throws CryptoException {
		try {
			Cipher cipher =Cipher.getInstance(BEST_AES_CIPHER_AND_PROVIDER[0], BEST_AES_CIPHER_AND_PROVIDER[1]);
			
			byte[]keyBytes = keySpec.getEncoded();
			byte[]ivBytes = new byte[IV_SIZE];
			for(int i=0; i<Math.min(ivBytes.length, keyBytes.length); i++){
				ivBytes[i]=keyBytes[i];
			}
			AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
			
			LogMethod.info("Attempting to init cypher mode:encrypt Algorithm,Provider:",BEST_AES_CIPHER_AND_PROVIDER
					,	 " KeySpec Algo:" ,keySpec.getAlgorithm());
			cipher.init(Cipher.ENCRYPT_MODE, keySpec ,ivSpec);
			return cipher;
		} catch(GeneralSecurityException x) {
			throw new CryptoException(x);
		}
	}

}
