/*
 * Picks, once at class load, the first secure random algorithm the runtime offers, from a built-in
 * list or a comma-separated "rlt.RNGAlgorithmNames" override, and records it with its provider
 * name. The helpers use that pair by default to fill byte arrays or hex strings with random data,
 * creating a new SecureRandom on each call.
 */
package com.ibm.rlt.crypto;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.BytesToHexStringMethod;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

public class RandomGen {
	public static final String[] RNG_ALOGRITHMS={"SHA512DRBG","SHA256DRBG","SHA1PRNG","Windows-PRNG"};
	
	/**
	 * Holds {algorithmName, providerName}, or null when no candidate name could be instantiated.
	 */
	public static final String[] BEST_RNG_PROVIDER=findBestRngAndProvider();	
	
	static String[] findBestRngAndProvider(){
		RLTEnv env=RLTEnv.getRLTEnvInstance();
		String[] names=RNG_ALOGRITHMS;
		if(env.containsKey("rlt.RNGAlgorithmNames")){			
			names=env.getProperty("rlt.RNGAlgorithmNames").split(",");			
		}
		
		for(String n:names){
			try{
				SecureRandom rnd=SecureRandom.getInstance(n);
				LogMethod.info("Detected SecureRandom:",n,"provider:",rnd.getProvider().getName());
				
				return new String[]{n,rnd.getProvider().getName()};
			}catch(Exception e){
				// not available here, try the next name
			} 
		}
		// The log lists the built-in names even when a configured override list was the one
		// searched.
		LogMethod.severe("ATTENTION! No SecureRandom detected in this env, searched names:",RNG_ALOGRITHMS);
		
		
		return null;
	}
	
	public static SecureRandom getSecureRandom(String algorithmName,String providerName) throws NoSuchAlgorithmException, NoSuchProviderException{
		// A null algorithm name replaces both arguments with the detected pair, so a caller's
		// providerName is ignored in that case.
		if(algorithmName==null){
			algorithmName=BEST_RNG_PROVIDER[0];
			providerName=BEST_RNG_PROVIDER[1];
		}
		if(providerName==null)
			return SecureRandom.getInstance(algorithmName);
		return SecureRandom.getInstance(algorithmName,providerName);
	}
	
	/**
	 * maxBytesCount is the exact array size; every failure, including a negative size inside the
	 * try, is wrapped in a CryptoException.
	 */
	public static byte[] randomBytes(int maxBytesCount,String algorithmName,String providerName) throws CryptoException{
		byte[] bytes = new byte[maxBytesCount];
		try{
			SecureRandom random = getSecureRandom(algorithmName,providerName);
			random.nextBytes(bytes);
			
			return bytes;
		}catch(Exception e){
			throw new CryptoException(e);
		}		
	}
	
	public static byte[] randomBytes1(int maxBytesCount) throws CryptoException{
		return randomBytes(maxBytesCount, null, null);
	}
	
	public static String randomHexString(int length) throws CryptoException {
		return BytesToHexStringMethod.bytesToHexString(randomBytes(length,null,null));
	}
}
