/*
 * Classifies a local file or a file name into a content type. getContentType accepts only File
 * objects and passes them to getFileContentType. That method returns the folder type for
 * directories and looks up the lowercased extension of regular files in FILE_EXT_CT_MAPPING. Only
 * when that lookup misses does it read the file's first bytes and compare them with
 * KNOWN_FILE_SIGNATURE_MAP. The static initializer sizes the signature read buffer and fills the
 * extension table once at class load, so both are ready before any lookup, while the String
 * overload uses the extension table alone and never opens the file.
 */
package com.ibm.rlt.contentType.descriminators;

import com.ibm.rlt.contentType.ContentFileArchiveISOType;
import com.ibm.rlt.contentType.ContentFileArchiveJarType;
import com.ibm.rlt.contentType.ContentFileArchiveRarType;
import com.ibm.rlt.contentType.ContentFileArchiveTarGzipType;
import com.ibm.rlt.contentType.ContentFileArchiveTarType;
import com.ibm.rlt.contentType.ContentFileArchiveZipType;
import com.ibm.rlt.contentType.ContentFileTextHTMLType;
import com.ibm.rlt.contentType.ContentFileTextSourceCodeCPPType;
import com.ibm.rlt.contentType.ContentFileTextSourceCodeCType;
import com.ibm.rlt.contentType.ContentFileTextSourceCodeJavaScriptType;
import com.ibm.rlt.contentType.ContentFileTextSourceCodeJavaType;
import com.ibm.rlt.contentType.ContentFileTextSourceCodePLSQLType;
import com.ibm.rlt.contentType.ContentFileTextSourceCodePerlType;
import com.ibm.rlt.contentType.ContentFileTextSourceCodePythonType;
import com.ibm.rlt.contentType.ContentFileTextSourceCodeSQLType;
import com.ibm.rlt.contentType.ContentFileTextSourceCodeUNIXShellType;
import com.ibm.rlt.contentType.ContentFileTextType;
import com.ibm.rlt.contentType.ContentFileTextXMLType;
import com.ibm.rlt.contentType.ContentFileType;
import com.ibm.rlt.contentType.ContentFolderType;
import com.ibm.rlt.contentType.ContentType;
import com.ibm.rlt.contentType.IContentType;
import com.ibm.rlt.fileMethods.SplitFileNameMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FileContentTypeDiscriminator implements IContentDiscriminator {
	
	/**
	 * Looked up with the extension already lowercased, and filled once by init from the static
	 * block below.
	 */
	static Map<String, ContentType> FILE_EXT_CT_MAPPING = new HashMap<>();

	// leading magic bytes of known archive formats
	public static final Object[][] KNOWN_FILE_SIGNATURE_MAP = new Object[][] {
			{ new byte[]{80,75, 3, 4 }, ContentFileArchiveZipType.INSTANCE },
			{ new byte[]{82,97,114, 33,	26, 7 ,0 }, ContentFileArchiveRarType.INSTANCE },
			{ new byte[]{82,97,114, 33,	26, 7,1,0 }, ContentFileArchiveRarType.INSTANCE },
			{ new byte[]{67, 68, 48, 48, 49}, ContentFileArchiveISOType.INSTANCE },
			};
	
	/**
	 * Length of the longest signature, 8 with the current table, which is how many bytes
	 * guessFromStreamSignature asks for in its single read.
	 */
	public static int KNOWN_FILE_SIGNATURE_MAP_MAX_ARRAY_SIZE=0;
	static{
		// The signature table is declared above this block, so it is already initialized when this
		// loop runs and before init is called.
		for(Object[] e:KNOWN_FILE_SIGNATURE_MAP){
			KNOWN_FILE_SIGNATURE_MAP_MAX_ARRAY_SIZE=Math.max(KNOWN_FILE_SIGNATURE_MAP_MAX_ARRAY_SIZE, ((byte[]) e[0]).length);
		}
		init();
	}
	
	/**
	 * One read call may return fewer bytes than the buffer holds, or -1 on an empty stream. A
	 * signature is compared only when at least its whole length arrived, so a short or empty
	 * stream gives null. Entries are tried in table order and the first full prefix match wins.
	 * The stream is left advanced, not reset.
	 */
	public static IContentType guessFromStreamSignature(InputStream istr) throws IOException{
		byte[] ba=new byte[KNOWN_FILE_SIGNATURE_MAP_MAX_ARRAY_SIZE];
		int r=istr.read(ba);
		for(Object[] e:KNOWN_FILE_SIGNATURE_MAP){
			byte[] sa=(byte[]) e[0];
			if(sa.length <=r){
				boolean ok=true;
				for(int i=0;i<sa.length;i++){
					if(sa[i]!=ba[i]){
						ok=false;
						break;
					}
				}
				if(ok){
					return (IContentType) e[1];
				}
			}
		}
		return null;
	}

	/**
	 * Opens the file only for the signature check and closes it in finally, also when the read
	 * throws.
	 */
	public static IContentType guessFromStreamSignature(File f) throws IOException{
		FileInputStream istr=new FileInputStream(f);
		try {
			return guessFromStreamSignature(istr);
		}finally{
			istr.close();
		}
	}
	
	public static IContentType getFileContentType(File f) throws IOException {
		if (f.isDirectory()) {
			return ContentFolderType.INSTANCE;
		} else if (f.isFile()) {
			// When the split yields a second element it is lowercased before lookup, so an
			// upper-case extension finds the same entry as its lower-case form without reading any
			// bytes.
			String [] fn=SplitFileNameMethod.splitToPathAndExtenssion(f, true);
			if(fn.length>1){
				IContentType ct= FILE_EXT_CT_MAPPING.get(fn[1].toLowerCase());
				if(ct!=null){
					return ct;
				}
			}
			// Reached only for regular files whose extension is missing or unknown; the content is
			// sniffed instead.
			IContentType ct = guessFromStreamSignature(f);
			if (ct != null)
				return ct;
		}
		// Also reached for paths that are neither a directory nor a regular file, such as ones
		// that do not exist, and for files whose leading bytes match no signature.
		return ContentFileType.INSTANCE;
	}

	
	/**
	 * Name-only variant: the path need not exist and no bytes are read, so an unknown or missing
	 * extension falls straight to the generic file type.
	 */
	public static IContentType getFileContentType(String name) throws IOException {
		
			String [] fn=SplitFileNameMethod.splitToPathAndExtenssion(new File(name), true);
			if(fn.length>1){
				if(fn[1]!=null){
					IContentType ct= FILE_EXT_CT_MAPPING.get(fn[1].toLowerCase());
					if(ct!=null){
						return ct;
					}
				}
			}
			return ContentFileType.INSTANCE;
	}

	@Override
	public IContentType getContentType(Object obj) throws IOException {
		// Any other kind of object gives null, which the interface treats as no decision.
		if (obj instanceof File) {
			return getFileContentType((File) obj);
		}
		return null;
	}

	static void init() {
		FILE_EXT_CT_MAPPING.put("txt", ContentFileTextType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("html", ContentFileTextHTMLType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("xml", ContentFileTextXMLType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("zip", ContentFileArchiveZipType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("jar", ContentFileArchiveJarType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("rar", ContentFileArchiveRarType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("iso", ContentFileArchiveISOType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("tgz", ContentFileArchiveTarGzipType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("tar", ContentFileArchiveTarType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("c", ContentFileTextSourceCodeCType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("h", ContentFileTextSourceCodeCType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("C", ContentFileTextSourceCodeCType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("cpp", ContentFileTextSourceCodeCPPType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("hpp", ContentFileTextSourceCodeCPPType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("java", ContentFileTextSourceCodeJavaType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("js", ContentFileTextSourceCodeJavaScriptType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("py", ContentFileTextSourceCodePythonType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("pl", ContentFileTextSourceCodePerlType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("sh", ContentFileTextSourceCodeUNIXShellType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("sql", ContentFileTextSourceCodeSQLType.INSTANCE);
		
		
				// PKB
		//Body of a PL/SQL package
		//PKS
		//Specification of a PL/SQL package
		FILE_EXT_CT_MAPPING.put("pks", ContentFileTextSourceCodePLSQLType.INSTANCE);
		FILE_EXT_CT_MAPPING.put("pkb", ContentFileTextSourceCodePLSQLType.INSTANCE);
	}
	
	
}
