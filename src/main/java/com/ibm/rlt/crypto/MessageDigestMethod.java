/*
 * Hashes files, byte arrays, strings and JDBC column values with JCE MessageDigest, and compares
 * two files or checks one file against a given hash. Algorithms are chosen by name, by digest size
 * or by file length. The file helpers all stream through computeFileDigestBin. The updateDigests
 * overloads dispatch a value by type down to the byte-array forms, which feed several digests at
 * once.
 */
package com.ibm.rlt.crypto;

import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.exceptions.InvalidValueException;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.servicesImported.writers.csv.JDBCDefaultRowToTextConvertor;
import com.ibm.rlt.string.BytesToHexStringMethod;
import com.ibm.rlt.ui.IToText;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

public class MessageDigestMethod  {
	
	@UIAttr(
			UUID="515bc61d-7d66-42dd-943a-7dd3fb0bbf02"
			,paramNames= "algorithm"
			) 
	public static boolean checkMessageDigestAlgorithm(String algorithm ) throws NoSuchAlgorithmException {
		// Returns true or throws NoSuchAlgorithmException; it never returns false.
		MessageDigest.getInstance(algorithm);
		return true;
	}

	
	@UIAttr(
			UUID="4b4a6a42-e770-4a1a-9424-ddbda373cc2a"
			,paramNames= "file,hashType"
			)
	public static String computeFileDigest(File file ,String hashType) throws NoSuchAlgorithmException ,IOException{
		byte[]digest = computeFileDigestBin(file ,hashType);
		// The hex digest is prefixed with "b16:".
		return "b16:"+BytesToHexStringMethod.bytesToHexString(digest);
	}
	
	
	@UIAttr(
			UUID="bfa9f38d-a2ba-4539-b1ab-092ef6ebe6e6"
			,paramNames= "file,hash"
			)
	public static boolean checkFileIntegrity(File file ,String hash) throws IOException, NoSuchAlgorithmException, InvalidValueException {
		
		if(!file.exists()) throw new IOException("No file:" +file);
		
		byte[] digest = BytesToHexStringMethod.stringToBytes(hash);
		// The algorithm is inferred from the hash length, e.g. 32 bytes selects SHA-256 and 20
		// bytes selects SHA.
		String digestAlgo = getDigestAlgoBySize(digest.length);
		if(digestAlgo==null) throw new NoSuchAlgorithmException("Invalid hash size:" +digest.length);
		byte[]fileDigest = computeFileDigestBin(file ,digestAlgo);
		// Only the first digest.length bytes are compared; for lengths 16, 20, 32 and 64 this is
		// the whole file digest.
		for(int i=0; i<digest.length; i++) 
			if(digest[i]!=fileDigest[i]) return false;
		return true;
	}
	
	
	@UIAttr(
			UUID="6436bc66-93e1-4dcd-8219-5fc33ef781fb"
			,paramNames= "file1,file2"
			)
	public static boolean checkSameFileContent(File file1 ,File file2) throws NoSuchAlgorithmException, IOException {
		
		if(!file1.exists()) throw new IOException("No file:" +file1);
		if(!file2.exists()) throw new IOException("No file:" +file2);
		
		long l1= file1.length();
		long l2= file2.length();
		
		// Different lengths decide the answer without reading either file; equal lengths hash both
		// files with the same size-based algorithm, so both digests have the same length.
		if(l1 != l2) return false;
		String algo = getBestHashForDataSize(l1);
		byte []b1 = computeFileDigestBin(file1 ,algo);
		byte []b2 = computeFileDigestBin(file2 ,algo);
		
		for(int i=0; i<b1.length; i++) 
			if(b1[i]!=b2[i]) return false;
		
		return true;
	}
	
	@UIAttr(
			UUID="fa2402f3-7422-413c-8a90-8c56baf56b09"
			,paramNames= ""
			)
	public static String getBestMessageDigestAlgorithm() {
		MessageDigest messageDigest = getBestAvailableMeaasgeDigestInstance(null);
		return "Provider:"+ messageDigest.getProvider().getName()
				+" Algorithm:" +messageDigest.getAlgorithm();
	}
	
	
	
	
	
	/**
	 * Turns values that are not bytes, LOBs, readers or streams into text for hashing.
	 */
	private static JDBCDefaultRowToTextConvertor columnTextConvertor = new JDBCDefaultRowToTextConvertor() ; 
	public static MessageDigest getBestAvailableMeaasgeDigestInstance(String preferredProvider) {
		MessageDigest md = null; ;
		// Preference order is SHA-512, then SHA-256, then MD5; the result is null only if none of
		// them exists.
		md=getSHA512Digest();
		if(md!=null) return md;
		md=getSHA256Digest();
		if(md!=null) return md;
		try {
			return MessageDigest.getInstance("md5");
		} catch(NoSuchAlgorithmException x) {
			LogMethod.warning(x);
		}
		return null;
	}
	
	public static String MD5DIGEST_ALGORITHM= "MD5";
	public static String SHA128DIGEST_ALGORITHM = "SHA";
	public static String SHA256DIGEST_ALGORITHM = "SHA-256";
	public static String SHA512DIGEST_ALGORITHM = "SHA-512";
	
	/**
	 * Digest output lengths in bytes, matched by getDigestBySize and getDigestAlgoBySize.
	 */
	public static int MD5DIGEST_ALGORITHM_SIZE= 16; 
	public static int SHA128DIGEST_ALGORITHM_SIZE = 20;
	public static int SHA256DIGEST_ALGORITHM_SIZE = 32;
	public static int SHA512DIGEST_ALGORITHM_SIZE = 64;
	
	
	public static MessageDigest getSHA512Digest() {
		try {
			return MessageDigest.getInstance(SHA512DIGEST_ALGORITHM);
		} catch(NoSuchAlgorithmException x) {
			LogMethod.warning(x);
		}
		return null;
	}
	
	public static MessageDigest getSHADigest(){
		try {
			return MessageDigest.getInstance(SHA128DIGEST_ALGORITHM);
		} catch(NoSuchAlgorithmException x) {
			LogMethod.warning(x);
		}
		return null;
	}
	
	public static MessageDigest getSHA256Digest(){
		try {
			return MessageDigest.getInstance(SHA256DIGEST_ALGORITHM);
		} catch(NoSuchAlgorithmException x) {
			LogMethod.warning(x);
		}
		return null;
	}
	
	public static byte[] messageDigest(String algorithm , byte[] data ) throws CryptoException {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			return md.digest(data); 
		} catch(Throwable x) {
			throw new CryptoException(x);
		}
	}
	
	public static byte[] md5MessageDigest(byte[] data ) throws CryptoException {
		return messageDigest("MD5", data);
	}
	
	
	public static void 	updateDigests(Object value,int buffSize,MessageDigest ...digests) 
				throws IToText.TransformerException ,IOException ,SQLException {
		// Null adds nothing; any type not handled below is hashed as its text from
		// columnTextConvertor, encoded with the platform default charset.
		if(value==null) return;
		if(value instanceof byte[]) {
			updateDigests((byte[])value ,digests);
		}else if (value instanceof Clob || value instanceof Blob ) {
			InputStream istr;
			// LOB streams are opened and closed here, with a Clob read through its ASCII stream;
			// Reader and InputStream values are read to the end but left open for the caller.
			if(value instanceof Clob)
				istr = ((Clob)value).getAsciiStream();
			else
				istr = ((Blob)value).getBinaryStream();
			updateDigests(istr,buffSize,digests);
			istr.close();
		} else if (value instanceof Reader) {
			updateDigests((Reader)value,buffSize,digests);
		}else if (value instanceof InputStream) {
			updateDigests((InputStream)value,buffSize,digests);
		}else 
			updateDigests(columnTextConvertor.columnToString(value).getBytes(),digests);
	}
	public static void 	updateDigests(InputStream istr,int buffLength,MessageDigest ...mda) throws IOException {
		// buffLength must be positive: with an empty buffer, read returns 0 and the loop never
		// reaches end of stream.
		byte[]buff = new byte[buffLength];
		int len;
		while((len=istr.read(buff))>=0) {
			updateDigests(buff,len ,mda);
		}
	}
	public static void 	updateDigests(Reader r ,int buffLength,MessageDigest ...mda) throws IOException {
		char[]buff = new char[buffLength];
		int len;
		while((len=r.read(buff))>=0) {
			// Each chunk of up to buffLength chars is encoded on its own with the platform default
			// charset.
			updateDigests(new String(buff,0,len).getBytes(),mda);
		}
	}
	public static void 	updateDigests(byte[]data ,MessageDigest ...mda)  {
		for(int i=0; i<mda.length; i++) {
			// Null slots are skipped, so callers may pass digests that failed to instantiate.
			if(mda[i]==null) continue;
			mda[i].update(data);
		}
	}
	public static void 	updateDigests(byte[]data ,int len  ,MessageDigest ...mda)  {
		for(int i=0; i<mda.length; i++) {
			if(mda[i]==null) continue;
			// Only the first len bytes of the reused buffer are valid on each pass.
			mda[i].update(data  ,0 ,len);
		}
	}
	
	public static byte[] computeFileDigestBin(File file ,String hashType) 
			throws NoSuchAlgorithmException ,IOException{
		MessageDigest md =MessageDigest.getInstance(hashType);
		
		// Reads the file in chunks of 0x10000 = 65536 bytes.
		byte[]buff = new byte[0x10000];
		int len;
		InputStream istr = new FileInputStream(file);
		while((len = istr.read(buff))>=0) {
			md.update(buff ,0  ,len);
		}
		istr.close();
		return md.digest();
	}
	
	
	public static byte[] getStringDigest(String str,int size) throws CryptoException {
		// A null string gives null rather than the digest of an empty input; the string is encoded
		// with the platform default charset.
		if(str==null) return null;
		try {
			MessageDigest md = getDigestBySize(size);
			if(md==null) 
				throw new CryptoException("Unable to instantiate digest size:" + size);
			md.update(str.getBytes());
			return md.digest();
		} catch(NoSuchAlgorithmException x) {
			throw new CryptoException(x);
		}
	}
	
	public static byte[] messageDigest(byte[] data,int digestSize) throws CryptoException {
		if(data ==null) return null;
		try {
			MessageDigest md = getDigestBySize(digestSize);
			// Where getDigestBySize returns null, an unsupported size here raises CryptoException
			// instead.
			if(md==null) throw new CryptoException("Unable to find message digest algorithm for size:" +digestSize);
			return md.digest(data);
		} catch(NoSuchAlgorithmException x) {
			throw new CryptoException(x);
		}
	}
	public static MessageDigest getDigestBySize(int size) throws NoSuchAlgorithmException {
		// Sizes above 64 are taken as bit lengths: 256 becomes 32 (SHA-256), 512 becomes 64
		// (SHA-512), and 128 and 160 map to MD5 and SHA.
		if(size>64) 
			//provide bit length instead of byte length 
			size= size/8;
		
		if(size==MD5DIGEST_ALGORITHM_SIZE)
			return MessageDigest.getInstance(MD5DIGEST_ALGORITHM);
		else
		if(size==SHA128DIGEST_ALGORITHM_SIZE)
			return MessageDigest.getInstance(SHA128DIGEST_ALGORITHM);
		else
		if(size==SHA256DIGEST_ALGORITHM_SIZE)
			return MessageDigest.getInstance(SHA256DIGEST_ALGORITHM);
		else
		if(size ==SHA512DIGEST_ALGORITHM_SIZE)
			return MessageDigest.getInstance(SHA512DIGEST_ALGORITHM);
		// Only the four exact sizes match; e.g. 24 or 48 returns null.
		return null;
	}
	public static String getDigestAlgoBySize(int size) throws NoSuchAlgorithmException {
		// Picks the smallest digest at least this long and never returns null: 16 or less gives
		// MD5, 17 to 20 gives SHA, 21 to 32 gives SHA-256, and anything larger gives SHA-512.
		if(size<=MD5DIGEST_ALGORITHM_SIZE)
			return MD5DIGEST_ALGORITHM;
		else
		if(size<=SHA128DIGEST_ALGORITHM_SIZE)
			return SHA128DIGEST_ALGORITHM;
		else
		if(size<=SHA256DIGEST_ALGORITHM_SIZE)
			return SHA256DIGEST_ALGORITHM ;
		else
		return SHA512DIGEST_ALGORITHM ;
	}
	
	/**
	 * 1,048,576 bytes; S1GB is 1,073,741,824 and is computed in long arithmetic because S1MB is a
	 * long.
	 */
	public static final long S1MB =1024*1024 ;
	public static final long S1GB = S1MB * 1024 ;

	
	public static String getBestHashForDataSize(long size) {
		// E.g. a 500 KB file uses SHA, a 2 MB file uses SHA-256, and files of 1 GB or more use
		// SHA-512.
		if(size<S1MB) {
			return SHA128DIGEST_ALGORITHM;
		}
		if(size<S1GB) {
			return SHA256DIGEST_ALGORITHM;
		}
		return SHA512DIGEST_ALGORITHM;
	}

	
}
