/*
 * Probes whether the runtime allows 256-bit AES by encrypting one fixed 16-byte block with a
 * 32-byte key through AesCbcPcks5. The result is either reported to a user interface or returned
 * as a boolean.
 */
package com.ibm.rlt.crypto;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.logging.LogMethod;

import java.io.PrintStream;

public class CheckUnlimitedStrengthMain {

	/**
	 * 32 bytes, so the probe uses a 256-bit key; the printed length is K.length*8 = 256.
	 */
	public static byte[] K = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9
								,0, 1, 2, 3, 4, 5, 6, 7, 8, 9
								,0, 1, 2, 3, 4, 5, 6, 7, 8, 9
								,0, 1 };
	public static byte[] IV = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9
								,0, 1, 2, 3, 4 ,5 };

	
	@UIAttr(
			UUID="3455742c-d311-4eee-9083-fce5dc78a4c4"
			,paramNames= "_ui"
			) 
	public static  void checkUnlimitedStrength(IAppHumanInterface.IProcessUserInterface _ui) throws CryptoException{
		PrintStream out =null ;
		// Without a user interface nothing is printed, and failures are rethrown instead of
		// reported.
		if(_ui ==null) 
			out=null ;
		else
			out = _ui.getUserOutputStream();
		try {
			if(out!=null) {
				out.println("Attempting to try AES-CBC-Pcks5 encryption on a " + (K.length *8) +" bit key length with:"+System.lineSeparator() +"Provider:" +AesCbcPcks5.SECURITY_PROVIDER);
			}
			
			byte[] data = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9
							,0, 1, 2, 3, 4, 5 };
			AesCbcPcks5.aesCbcPcks5_encrypt(data, K, IV);
			if(out!=null){
				out.println("Success!");
				out.println("Java Unlimited Strength seem to be installed in this environment.");
			}
		} catch(Throwable x) {
			LogMethod.warning( x);
			if(out==null){
				// A failure that is not a CryptoException is replaced by a new CryptoException
				// that does not carry it; the original is only logged.
				if(x instanceof CryptoException) throw (CryptoException)x;
				throw new CryptoException();
			}
			out.print("Received error:");
			out.println(x.getMessage());
			out.println("It seem that this system does not have the Unlimited Strength Encryption instaled.");
		}
			
	}
	
	
	
	
	public static boolean hasUnlimitedStrengthEncryption() {
		try {
			byte [] data = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9
								,0, 1, 2, 3, 4, 5 };
			// aesCbcPcks5_encrypt wraps every Throwable, so catching CryptoException covers all
			// failures of the probe.
			AesCbcPcks5.aesCbcPcks5_encrypt(data ,K ,IV);
			return true;
		}catch(CryptoException x) {
			return false;
		}
	}
	
}
