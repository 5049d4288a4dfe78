/*
 * Builds AES secret keys either at random through KeyGenerator or from a password through a PBKDF2
 * secret key factory. At class load, static fields run in declaration order: they record whether
 * unlimited-strength crypto is available (choosing 256-bit over 128-bit keys) and detect the first
 * usable PBKDF2 and AES factory names with their providers, each overridable by a comma-separated
 * RLTEnv property. Password-derived keys use a salt computed from the password, so the same
 * password always gives the same key. Base64 helpers turn keys into strings, and
 * buildAESFromB64String reverses them.
 */
package com.ibm.rlt.crypto;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.binaryObject.BinaryToStringMethod;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.logging.LogMethod;

import java.security.GeneralSecurityException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SymetricKeyGenMethod {
	public static final String[] ACCEPTED_PBKDF2_KGEN={"PBKDF2WithHmacSHA1","PBKDF2","PBKDF1"};    
	public static final String[] ACCEPTED_AES_KFACT={"AES-256","AES-128","AES"};
	/**
	 * Must be initialised before the callers below read it; every default key length here is 256
	 * when it is true and 128 otherwise.
	 */
	public static final boolean HAS_USE=CheckUnlimitedStrengthMain.hasUnlimitedStrengthEncryption();
	
	/**
	 * Holds {algorithmName, providerName} of the first PBKDF2 factory found, or null; genPBKDF2AES
	 * with an explicit salt reads both entries.
	 */
	public static final String[] BEST_PBKDF2_KGEN_AND_PROVIDER=getBestAvailablePBKDF2CipherAndProvider();
	public static final String[] BEST_AES_KEY_FACTORY_AND_PROVIDER=getBestAvailableAESSecretKeyFactoryAndProvider();

	static String[] getBestAvailablePBKDF2CipherAndProvider(){
		RLTEnv env=RLTEnv.getRLTEnvInstance();
		String[] names=ACCEPTED_PBKDF2_KGEN;
		if(env.containsKey("rlt.passwordKeyGeneratorAlgorithmNames")){			
			names=env.getProperty("rlt.passwordKeyGeneratorAlgorithmNames").split(",");			
		}	
		if(names==null)
			names=new String[]{"PBKDF2WithHmacSHA1","PBKDF2","PBKDF1"};
		for(String n:names){
			try{						
				SecretKeyFactory kg=SecretKeyFactory.getInstance(n);
				if(LogMethod.isInfoLoggable()){				
					LogMethod.info("Detected PBKDF2 key generator:",n,"provider:",kg.getProvider().getName());
				}
				
				return new String[]{n,kg.getProvider().getName()};
			}catch(Exception e){
				LogMethod.info(e.getMessage());
			}
		}
		return null;
	}
	
	
	static String[] getBestAvailableAESSecretKeyFactoryAndProvider(){
		RLTEnv env=RLTEnv.getRLTEnvInstance();
		String[] names=ACCEPTED_AES_KFACT;
		if(env.containsKey("rlt.AESKeyFactoryAlgorithmNames")){			
			names=env.getProperty("rlt.AESKeyFactoryAlgorithmNames").split(",");			
		}	
		if(names==null)
			names=new String[]{"AES-256","AES-128","AES"};
		for(String n:names){
			try{						
				SecretKeyFactory kg=SecretKeyFactory.getInstance(n);
				if(LogMethod.isInfoLoggable()){				
					LogMethod.info("Detected AES Key Factory:",n,"provider:",kg.getProvider().getName());
				}				
				return new String[]{n,kg.getProvider().getName()};
			}catch(Exception e){
				LogMethod.info(e.getMessage());
			}
		}
		LogMethod.warning("No SecretKeyFactory found from names:",names);
		return null;
	}
	
	@UIAttr(UUID="31b93b80-e7bd-4437-9442-7c668ae572da",paramNames="length")
	public static String generateDefaultRndDefaultAESB64Key(int length) throws GeneralSecurityException{
		// A length of zero or less selects the default size, for example 256 on a runtime with
		// unlimited strength.
		if(length<=0)
			length=HAS_USE?256:128;
		return BinaryToStringMethod.base64Encode(generateDefaultRndDefaultAESKey(length).getEncoded());
	}
		
	@UIAttr(UUID="5dce326e-f86f-404f-8a26-4caa6b553923",paramNames="password")
	public static String genPBKDF2AESB64String(String password) throws GeneralSecurityException{
		return BinaryToStringMethod.base64Encode(genPBKDF2AES(password).getEncoded());
	}
	
	public static byte[] genRndAESKeyBin(int length) throws GeneralSecurityException{
		return generateDefaultRndDefaultAESKey(length).getEncoded();
	}
	
	public static byte[] genRndAESKeyBin() throws GeneralSecurityException{		
		 int klen=HAS_USE?256:128;
		return generateDefaultRndDefaultAESKey(klen).getEncoded();
	}
	
	public static SecretKey generateDefaultRndDefaultAESKey(int length) throws GeneralSecurityException{
		KeyGenerator kg=KeyGenerator.getInstance("AES");
		kg.init(length);
		LogMethod.info("Atempting to generate AES-"+length+" key");
		try{
			return 	kg.generateKey();
		}finally{
			LogMethod.info("Generated AES-"+length+" key");
		}
	}
	
	public static SecretKey genPBKDF2AES(String password) throws GeneralSecurityException{
		// Passwords shorter than 8 characters are rejected before any key derivation.
		if(password.length()<8){
			throw new InvalidKeySpecException("Pasword length is too small, minimum 8 characters is required!");
		}
		// With unlimited strength this derives a 256-bit key through 32000 iterations, otherwise a
		// 128-bit key.
		int keyLength=HAS_USE?256:128;
		int iterations=32000;
		LogMethod.info("Generating AES-"+keyLength+" password based Key using "+iterations+" iterations");
		return genPBKDF2AES(password,keyLength,iterations);
	}
	
	/**
	 * The salt is derived from a digest of the password itself, keyLength/8 bytes long.
	 * @param password
	 * @param keyLength
	 * @param iterationCount
	 * @return
	 * @throws GeneralSecurityException
	 */
	public static SecretKey genPBKDF2AES(String password,int keyLength,int iterationCount) throws GeneralSecurityException{
		try {
			// For a 256-bit key the salt is 256/8 = 32 bytes long.
			return genPBKDF2AES(password, keyLength, iterationCount, MessageDigestMethod.getStringDigest(password, keyLength/8));
		} catch (CryptoException e) {
			throw new GeneralSecurityException(e);
		}		
	}
	
	/**
	 * Non-positive inputs fall back to 65535 iterations and a 128-bit key length.
	 */
	public static SecretKey genPBKDF2AES(String password,int keyLength,int iterationCount,byte[] salt) throws GeneralSecurityException{
		if(iterationCount<=0)
			iterationCount=65535;
		
		if(keyLength<=0)
			keyLength=128;
		
		SecretKeyFactory fac = SecretKeyFactory.getInstance(BEST_PBKDF2_KGEN_AND_PROVIDER[0],BEST_PBKDF2_KGEN_AND_PROVIDER[1] );
		
		KeySpec ks = new PBEKeySpec(password.toCharArray(),
				salt, iterationCount, keyLength);
		SecretKey tmp = fac.generateSecret(ks);
		// The derived bytes are rewrapped as an "AES" key so they can initialise an AES Cipher
		// directly.
		SecretKey kks = new SecretKeySpec(tmp.getEncoded(), "AES");
		return kks;
	}
	
	/**
	 * Accepts the base64 output of generateDefaultRndDefaultAESB64Key or genPBKDF2AESB64String and
	 * rebuilds the AES key from it.
	 */
	public static SecretKey buildAESFromB64String(String key){
		return 	new SecretKeySpec(BinaryToStringMethod.base64Decode(key), "AES");
	}
}
