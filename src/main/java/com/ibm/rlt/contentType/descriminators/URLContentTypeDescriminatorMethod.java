/*
 * Maps a URL, URLConnection, File or declared MIME type string to a content type. The File and URL
 * overloads resolve file: URLs through FileContentTypeDiscriminator and otherwise open a
 * connection. The connection's declared type is looked up in CT_MAPPING after dropping parameters.
 * When that yields the binary fallback, the connection's leading bytes are sniffed instead.
 */
package com.ibm.rlt.contentType.descriminators;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.contentType.ContentBinaryType;
import com.ibm.rlt.contentType.ContentFileArchiveTarGzipType;
import com.ibm.rlt.contentType.ContentFileArchiveZipType;
import com.ibm.rlt.contentType.ContentFileTextHTMLType;
import com.ibm.rlt.contentType.ContentFileTextType;
import com.ibm.rlt.contentType.ContentFileTextXMLType;
import com.ibm.rlt.contentType.ContentType;
import com.ibm.rlt.contentType.IContentType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

@ClassOfMethods
public class URLContentTypeDescriminatorMethod {
	
	public static IContentType uRLContentTypeDescriminatorMethod(URLConnection urlc) throws IOException {
		IContentType ct=uRLContentTypeDescriminatorMethod(urlc.getContentType());
		if(ct.isA(ContentBinaryType.CLASS_UID)){
			// the declared type is unknown: sniff the first bytes of the content
			urlc.connect();
			// guessContentTypeFromStream only inspects streams that support mark, hence the
			// BufferedInputStream; the 4096-byte mark lets it read ahead and reset rewinds
			// afterwards.
			BufferedInputStream bis=new BufferedInputStream(urlc.getInputStream());
			bis.mark(4096);
			// A null guess maps to the binary type through the string overload, so ct stays
			// non-null here.
			ct=uRLContentTypeDescriminatorMethod(URLConnection.guessContentTypeFromStream(bis));
			bis.reset();
			if(ct.isA(ContentBinaryType.CLASS_UID)){
			//TODO : Name probably contains hints. Add the name to the ContentType as alternate.
			}
		}
		// The connection's encoding is attached only when the result is a ContentType instance.
		if(ct instanceof ContentType){
			((ContentType) ct).setContentEncoding(urlc.getContentEncoding());
		}
		return ct;
	}

	public static IContentType uRLContentTypeDescriminatorMethod(URL url) throws IOException {
		String protocol = url.getProtocol();
		// For file URLs a non-null result from the file discriminator returns without opening any
		// connection.
		if (protocol.equalsIgnoreCase("file")) {
			IContentType ct = FileContentTypeDiscriminator.getFileContentType(new File(url.getFile()));
			if (ct != null)
				return ct;
		}
		 URLConnection urlc=url.openConnection();
		 return  uRLContentTypeDescriminatorMethod (urlc);
	}

	public static IContentType uRLContentTypeDescriminatorMethod(File f) throws IOException {
		return  uRLContentTypeDescriminatorMethod ( f.toURI().toURL() );
	}
	
	public static IContentType uRLContentTypeDescriminatorMethod(String urlContentType) {
		String urlct= urlContentType;
		// Parameters after ';' are dropped: "text/html; charset=UTF-8" becomes "text/html" and
		// maps to the HTML type. Matching is case-sensitive, and a null or unlisted type gives the
		// binary type.
		if (urlct != null && urlct.indexOf(';') >= 0)
			urlct = urlct.substring(0, urlct.indexOf(';')).trim();
		IContentType ct = CT_MAPPING.get(urlct);
		if (ct == null)
			return ContentBinaryType.INSTANCE;
		else
			return ct;
	}


	/**
	 * Filled once by init from the static block; keys are bare MIME types with no parameters.
	 */
	static Map<String, ContentType> CT_MAPPING = new HashMap<>();
	
	static {   init();  }

	static void init() {
		CT_MAPPING.put("text/plain", ContentFileTextType.INSTANCE);
		CT_MAPPING.put("text/html", ContentFileTextHTMLType.INSTANCE);
		CT_MAPPING.put("application/zip", ContentFileArchiveZipType.INSTANCE);
		CT_MAPPING.put("application/x-gzip", ContentFileArchiveTarGzipType.INSTANCE);
		CT_MAPPING.put("text/xml", ContentFileTextXMLType.INSTANCE);
		CT_MAPPING.put("application/xml", ContentFileTextXMLType.INSTANCE);
	}
}
