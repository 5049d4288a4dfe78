/*
 * Stores and reads encrypted configuration properties, using a companion "<key>.crypt" marker
 * property whose value is "req" (encryption requested), "dreq" (decryption requested), "yes" or
 * "no". The annotated bulk methods scan every key of the shared RLTEnv instance, pick keys by
 * suffix or by marker, hand each one to RLTEnv's own encrypt or decrypt routines, and call commit
 * once at the end. The master cipher comes from an AES key derived from a password through
 * SymetricKeyGenMethod. encryptValue and decryptValue wrap a value as length, ':', the value and
 * its base64 SHA digest, then encrypt and base64-encode the whole envelope.
 */
package com.ibm.rlt.crypto;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.binaryObject.BinaryToStringMethod;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetBooleanMethod;
import com.ibm.rlt.parametric.getters.GetStringMethod;

import java.io.IOException;
import java.io.PrintStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

public class RLTCryptoPropertiesMethods {	
	/**
	 * Encrypts, in place, every RLTEnv property whose key ends with the given suffix and is not
	 * already marked encrypted, then commits once after the whole scan; a null suffix defaults to
	 * ".password".
	 */
	@UIAttr(UUID="2f8486f4-cef6-11e6-b6e0-03116618bd45",paramNames="password,_ui")
	public static void encryptAllPlainPasswordProperties(String password,IAppHumanInterface.IProcessUserInterface _ui) throws IOException{
		PrintStream out=_ui!=null?_ui.getUserOutputStream():null;
		
		if(password==null){
			password=".password";
		}	
		
		// A leading dot is added so that "password" matches only a whole trailing key segment, as
		// in "db.password"; an empty string fails at charAt(0) before any property is touched.
		if(password.charAt(0)!='.')
			password='.'+password;
		
		String key;
		RLTEnv env=RLTEnv.getRLTEnvInstance();
		for(Object path:env.keySet()){
			key=(String)path;
			if(key.endsWith(password)){
				if(!env.isEncryptedProperty(key)){
					env.setEncryptedProperty(key, env.getProperty(key));
					if(out!=null)
						out.println("Encrypting:"+key);
				}
			}
		}
		// Changes made through setEncryptedProperty are persisted only by this commit, after the
		// whole scan has finished.
		env.commit();
	}
	
	/**
	 * Finds every key whose marker starts with "req", lets RLTEnv encrypt it, logs and prints each
	 * key, then commits; any failure, including from _ui, is rethrown wrapped in a
	 * CryptoException.
	 */
	@UIAttr(UUID = "1ae23726-cab0-44e2-bb07-2e595ed44aae",paramNames="_ui")
	public static void encryptAllEnvRequests(IAppHumanInterface.IProcessUserInterface _ui) throws CryptoException {
		try {
			RLTEnv env = RLTEnv.getRLTEnvInstance();
			env.setUi(_ui);
			for (Object path : env.keySet()) {
				String key = (String) path;
				if (isEncryptRequestedValue(key, env)) {
					env.encryptPropertyIfRequested(key);
					LogMethod.warning("Encrypted property:",
							key, " using AES encryption!");
					_ui.getUserOutputStream().println("Encrypted:" + key);
				}
			}
			env.commit();
		} catch (Exception e) {
			throw new  CryptoException(e);
		}
	
	}
	
	/**
	 * Mirror of encryptAllEnvRequests for keys whose marker starts with "dreq", delegating to
	 * RLTEnv's decryptPropertyIfRequested.
	 */
	@UIAttr(UUID="06a4f599-089e-4f78-83f1-dcbaf15ecac6", paramNames="_ui")
	public static void decryptAllEnvRequests(IAppHumanInterface.IProcessUserInterface _ui) throws CryptoException {
		try{
			RLTEnv env	=	RLTEnv.getRLTEnvInstance();
			env.setUi(_ui);
			String key;
			for(Object path:env.keySet()){
				key=(String)path;
				if(isDencryptRequestedValue(key,env)){
					env.decryptPropertyIfRequested(key);
					LogMethod.warning("Decrypted property:",key," using AES encryption!");
					_ui.getUserOutputStream().println("Decrypted:"+key);
				}
			}
			env.commit();
			
		}catch(Exception e){
			throw new CryptoException(e);
		}
		
	}

	public static Cipher getRLTMasterDecipher(String password,Properties env) throws NoSuchAlgorithmException, InvalidKeySpecException, CryptoException, IOException {		
		return BlockSymetricEncryption.getRLTAESCipherDecrypt(getRLTMasterKey(password,env));		
	}
	
	public static Cipher getRLTMasterCipher(String password,Properties env) throws NoSuchAlgorithmException, InvalidKeySpecException, CryptoException, IOException{
		return BlockSymetricEncryption.getRLTAESCipherEncrypt(getRLTMasterKey(password,env));
	}
	
	/**
	 * The key depends only on the password, derived by genPBKDF2AES; the env argument is not read,
	 * so the same password always yields the same key.
	 */
	public static SecretKey getRLTMasterKey(String password,Properties env) throws CryptoException{
		try {
			return SymetricKeyGenMethod.genPBKDF2AES(password);
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e);
		} 
	}
	
	/**
	 * For example, "db.password" gets its marker stored under "db.password.crypt".
	 */
	public static String getCryptoMarkedKey(String key){
		return key+".crypt";
	}
	
	public static void setCryptRequestMarker(String key,Properties p){
		p.setProperty(RLTCryptoPropertiesMethods.getCryptoMarkedKey(key), "req");
	}
	
	public static void setDecryptRequestMarker(String key,Properties p){
		p.setProperty(RLTCryptoPropertiesMethods.getCryptoMarkedKey(key), "dreq");
	}
	
	public static void setEncryptedMarker(String key,Properties p){
		p.setProperty(RLTCryptoPropertiesMethods.getCryptoMarkedKey(key), "yes");
	}
	
	public static void setDecryptedMarker(String key,Properties p){
		p.setProperty(RLTCryptoPropertiesMethods.getCryptoMarkedKey(key), "no");
	}
	
	public static void removeEncryptedMarker(String key,Properties p){
		p.remove(RLTCryptoPropertiesMethods.getCryptoMarkedKey(key));
	}
	
	/**
	 * True when the marker reads as true through GetBooleanMethod or is a pending decrypt request,
	 * so a value awaiting decryption still counts as ciphertext; false when no marker exists.
	 */
	public static boolean isEncryptedValue(String key,Properties p){
		String markedKey=RLTCryptoPropertiesMethods.getCryptoMarkedKey(key);
		String value=p.getProperty(markedKey);
		if(value==null)		
			return false;		
		if(!GetBooleanMethod.getBoolean(markedKey, p,false) && !isDencryptRequestedValue(key, p))
			return false;
		return true;
	}
	
	public static boolean isEncryptRequestedValue(String key,Properties p){
		key=RLTCryptoPropertiesMethods.getCryptoMarkedKey(key);
		String value=p.getProperty(key);
		if(value==null)		
			return false;		
		// The match is case-insensitive and by prefix, so "REQ" and "request" both count, while
		// "dreq" does not.
		return GetStringMethod.getString(key, p,"").toLowerCase().startsWith("req");
	}
	
	public static boolean isDencryptRequestedValue(String key,Properties p){
		key=RLTCryptoPropertiesMethods.getCryptoMarkedKey(key);
		String value=p.getProperty(key);
		if(value==null)		
			return false;		
		return GetStringMethod.getString(key, p,"").toLowerCase().startsWith("dreq");
	}
	
	
	/**
	 * Returns the value of key, decrypted with aes when its ".crypt" marker shows it as encrypted.
	 * @param aes
	 * @param key
	 * @param p
	 * @return the plain value, or null if the key is not set
	 * @throws CryptoException 
	 */
	public static String getEncryptedString(Cipher aes,String key, Properties p) throws CryptoException{
		String value=p.getProperty(key);
		if(value==null)
			return null;
		// Values without an encrypted marker are returned as stored, so plain and encrypted
		// properties can be read through the same call.
		if(RLTCryptoPropertiesMethods.isEncryptedValue(key, p))
			value=RLTCryptoPropertiesMethods.decryptValue(aes,value);		
		return value;
	}
	
	/**
	 * Reverses encryptValue: for "6:secretXYZ" the digits before ':' give 6, so data is "secret"
	 * and the rest "XYZ" must equal the base64 SHA digest of "secret".
	 */
	public static String decryptValue(Cipher cipher,String value) throws CryptoException{
		try {
			int		dataLen=0;		
			String	ev=new String(cipher.doFinal(BinaryToStringMethod.base64Decode(value)));
			int idx=ev.indexOf(':');
			// idx<=0 also rejects an envelope that starts with ':', where the length field would
			// be empty.
			if(idx<=0){
				throw new CryptoException("Invalid data structure exprected <length>+':'+data+hash got:"+ev);			
			}
			
			dataLen=Integer.parseInt(ev.substring(0, idx));
			// The length field lets the digest be split off even when the value itself contains
			// ':' characters.
			String data=ev.substring(idx+1,idx+1+dataLen);
			String hash=ev.substring(idx+1+dataLen);		
			MessageDigest md=MessageDigestMethod.getSHADigest();
			md.update(data.getBytes());
			String ehash=BinaryToStringMethod.base64Encode(md.digest());
			// A wrong key or damaged ciphertext that still decrypts and parses is caught here by
			// the digest comparison.
			if(!hash.equals(ehash)){
				throw new CryptoException("Invalid checksum after decryption current SHA(base64):"+ehash+" expected:"+hash);
			}			

			return data;
		} catch (IllegalBlockSizeException | BadPaddingException e) {
			throw new CryptoException(e);
		}		
	}
		
	
	
	/**
	 * For "secret" the plaintext is "6:secret" followed by the base64 SHA digest of "secret"; the
	 * cipher output is base64-encoded so it can be stored as a property string.
	 */
	public static String encryptValue(Cipher cipher,String value) throws CryptoException{
		try {
			StringBuilder sb=new StringBuilder();
			sb.append(value.length());
			sb.append(':');
			sb.append(value);
			MessageDigest md=MessageDigestMethod.getSHADigest();
			md.update(value.getBytes());
			sb.append(BinaryToStringMethod.base64Encode(md.digest()));
			
			return BinaryToStringMethod.base64Encode(cipher.doFinal(sb.toString().getBytes()));
		} catch (IllegalBlockSizeException | BadPaddingException e) {
			throw new CryptoException(e);
		}		
	}
	
	/**
	 * The value is encrypted first, so a CryptoException from encryptValue leaves both the marker
	 * and the old value unchanged.
	 */
	public static void setEncryptedProperty(Cipher aes,String key,String value,Properties p) throws CryptoException{
		value=RLTCryptoPropertiesMethods.encryptValue(aes,value);
		RLTCryptoPropertiesMethods.setEncryptedMarker(key,p);
		p.setProperty(key, value);		
	}
}
