package com.ibm.rlt.http;

import com.ibm.rlt.RLTEnv;
import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.fileMethods.CopyStreamMethod;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.parametric.getters.GetStringMethod;
import com.ibm.rlt.parametric.getters.GetURLMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.bind.DatatypeConverter;

/**
 * This class provides methods to GET and PUT items using HTTP and HTTPS protocol
 */
@ClassOfMethods
public class HttpMethods implements IClassOfMethods {
	/**
	 * isCloudantURL always checks this constant. The mutable CloudantAddress below is used only as
	 * the host by the Cloudant helpers.
	 */
	static final String CLOUDANT_ADDRSS = "cloudant.com";
	/**
	 * Address to be used to access cloudant database
	 */
	public static String CloudantAddress = CLOUDANT_ADDRSS;

	/**
	 * Checks that given URL is cloudant URL
	 * 
	 * @param url - url pointing to cloudant database
	 * @return true if the given URL is cloudant URL, false otherwise
	 */
	public static boolean isCloudantURL(URL url) {
		if (url == null) {
			return false;
		}
		// Only the host suffix is checked, and a protocol starting with "http" covers both http
		// and https.
		if (url.getProtocol().startsWith("http") && url.getHost().endsWith(CLOUDANT_ADDRSS)) {
			return true;
		}
		return false;
	}

	/**
	 * Gets HTTP response from given URL
	 * 
	 * @param url - URL to be accessed
	 * @param user - user name
	 * @param passwd - user password
	 * @param headers - optional headers
	 * @return connection to the URL 
	 * @throws IOException - an I/O error occurs while invoking the HTTP request
	 */
	public static HttpURLConnection getHTTPResponse(URL url, String user, String passwd, String... headers)
			throws IOException {
		// Returns a connection that is already connected and whose response code has been read.
		// Error codes do not throw here; the caller checks the code and disconnects.
		if (url.getProtocol().startsWith("http") == false) {
			throw new IOException("HTTP URL is required!");
		}

		// Only the user is logged; the password is not.
		LogMethod.info("URL(", url, "), user=", user);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		if (headers.length > 0) {
			for (int i = 0; i < headers.length; i += 2) {
				// Headers come as name/value pairs, so a trailing name without a value is skipped.
				// A caller's Authorization header is dropped when a user is given, because the
				// Basic header set below takes its place.
				if ((headers.length > i + 1) && (headers[i].equals("Authorization") == false || user == null)) {
					LogMethod.info("Set header-> ", headers[i], ":", headers[i + 1]);
					con.setRequestProperty(headers[i], headers[i + 1]);
				}
			}
		}
		// The credentials are "user:passwd" in base64, using the platform default charset. For
		// example, "u:p" gives "dTpw". A null passwd is sent as "user:null".
		if (user != null) {
			con.setRequestProperty("Authorization",
					"Basic " + DatatypeConverter.printBase64Binary((user + ":" + passwd).getBytes()));
		}
		con.connect();
		int rcode = con.getResponseCode();
		String msg = con.getResponseMessage();
		if (LogMethod.isInfoLoggable()) {
			LogMethod.info("Response attrs:\nCode:", rcode, "\nMessage:", msg, "\nContent-length:",
					con.getContentLength(), "\nContent-type:", con.getContentType(), "\nContent-encoding:",
					con.getContentEncoding());
		}
		return con;
	}

	/**
	 * Gets HTTP document from given URL
	 * 
	 * @param url - URL
	 * @param user - user name
	 * @param passwd - user password
	 * @param out - stream to be filled with the document content
	 * @param headers - optional headers
	 * @return  content type 
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String getDoc(URL url, String user, String passwd, OutputStream out, String... headers)
			throws IOException {
		if (url.getProtocol().startsWith("http") == false) {
			throw new IOException("HTTP URL is required!");
		}
		LogMethod.info("URL(", url, "), user=", user);
		// This is a static setting: it changes the redirect default for every HttpURLConnection
		// created afterwards in the JVM, not only this request.
		HttpURLConnection.setFollowRedirects(true);
		HttpURLConnection con = getHTTPResponse(url, user, passwd, headers);
		int rcode = con.getResponseCode();
		String ret = con.getContentType();

		if (rcode == 200) {
			InputStream istr = con.getInputStream();
			CopyStreamMethod.copyStream(istr, out, false);
			con.disconnect();
			istr.close();
		} else {
			con.disconnect();
			// On error the connection is closed before any body is read.
			throw new IOException("Server returned error code:" + rcode);
		}
		return ret;
	}

	/**
	 * Sends JSON document to the server at URL
	 * 
	 * @param url - URL
	 * @param method - HTTP method
	 * @param doc - document to send
	 * @param user - user name
	 * @param passwd - user password
	 * @param headers - optional headers
	 * @return response entity
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String sendJsonDoc(URL url, String method, String doc, String user, String passwd, String... headers)
			throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		LogMethod.info("Sending JSON doc:\n", doc);
		// ba.length counts bytes, not chars, so it matches what is actually written.
		byte[] ba = doc.getBytes();
		ByteArrayInputStream bis = new ByteArrayInputStream(ba);
		@SuppressWarnings("unused")
		String contentType = sendDoc(url, method, user, passwd, "application/json", "UTF-8", ba.length, bis, bos,
				headers);
		// The request bytes and this result both use the platform default charset.
		return bos.toString();
	}

	/**
	 * Sends the docuemnt to given URL
	 * 
	 * @param url - URL
	 * @param method - HTTP method
	 * @param user - user name
	 * @param passwd - user password
	 * @param contentType - content type
	 * @param encoding - content encoding
	 * @param contentLength - content length
	 * @param doc - stream document to send
	 * @param out - stream to be filled with returned entity
	 * @param headers - optional headers
	 * @return returned content type
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String sendDoc(URL url, String method, String user, String passwd, String contentType,
			String encoding, long contentLength, InputStream doc, OutputStream out, String... headers)
			throws IOException {
		if (url.getProtocol().startsWith("http") == false) {
			throw new IOException("HTTP URL is required!");
		}
		LogMethod.info("Method:", method, " URL(", url, "), user=", user);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod(method);
		if (user != null) {
			String s = DatatypeConverter.printBase64Binary((user + ":" + passwd).getBytes());
			con.setRequestProperty("Authorization", "Basic " + s);
			LogMethod.info("Authorization: Basic", " ****");
		}
		// Set before the caller headers, so a caller-supplied User-Agent replaces this fixed
		// value.
		con.setRequestProperty("User-Agent",
				"curl/7.19.7 (x86_64-redhat-linux-gnu) libcurl/7.19.7 NSS/3.27.1 zlib/1.2.3 libidn/1.18 libssh2/1.4.2");
		con.setRequestProperty("Accept", "*/*");
		// Unlike getHTTPResponse, caller headers are applied after Authorization, User-Agent and
		// Accept, so they replace them. Content-Type and Content-Length set further down for a
		// body replace caller values in turn.
		if (headers.length > 0) {
			for (int i = 0; i < headers.length; i += 2) {
				if (headers.length > i + 1) {
					con.setRequestProperty(headers[i], headers[i + 1]);
				}
			}
		}
		if (doc != null) {
			con.setDoOutput(true);
			LogMethod.info("Do output = true");
			// With a body, redirects are not followed on this connection, so a 3xx reply reaches
			// the code check below and ends in an IOException.
			con.setInstanceFollowRedirects(false);
			LogMethod.info("No follow redirects");
			if (contentType != null) {
				LogMethod.info("Content-Type:", contentType);
				con.setRequestProperty("Content-Type", contentType);
			}
			if (encoding != null) {
				LogMethod.info("charset:", encoding);
				// The charset goes out as a header of its own, not as a parameter of Content-Type.
				con.setRequestProperty("charset", encoding);
			}

			// A length of 0 or less, such as the -1 that getContentLength gives for an unknown
			// size, leaves Content-Length unset.
			if (contentLength > 0) {
				LogMethod.info("Content-Length:", contentLength);
				con.setRequestProperty("Content-Length", Long.toString(contentLength));
			}
			con.setUseCaches(false);
			LogMethod.info("Disable request caching");
			LogMethod.info("Request properties:\n", con.getRequestProperties());
			// getOutputStream opens the connection itself, which is why only the branch without a
			// body calls connect().
			CopyStreamMethod.copyStream(doc, con.getOutputStream(), false);
		} else {
			LogMethod.info("Request properties:", con.getRequestProperties());
			con.connect();
		}
		int rcode = con.getResponseCode();
		String msg = con.getResponseMessage();
		String ret = con.getContentType();
		if (LogMethod.isInfoLoggable()) {
			LogMethod.info("Response attrs:\nCode:", rcode, "\nMessage:", msg, "\nContent-length:",
					con.getContentLength(), "\nContent-type:", ret, "\nContent-encoding:", con.getContentEncoding());
		}
		// Only 200 counts as success; any other code, other 2xx codes included, ends in an
		// IOException.
		if (rcode == 200) {
			if (out != null) {
				CopyStreamMethod.copyStream(con.getInputStream(), out, false);
				out.flush();
			}
		} else {
			throw new IOException("HTTP Server returned error code:" + rcode);
		}
		return ret;
	}

	/**
	 * Sends form to given URL and gets its response to output stream
	 * 
	 * @param url - URL
	 * @param user - user name
	 * @param passwd - user password
	 * @param encoding - document encoding
	 * @param fields - form data fields
	 * @param out - response output stream
	 * @return returned content type
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	@SuppressWarnings("resource")
	public static String sendForm(URL url, String user, String passwd, String encoding, Map<String, Object> fields,
			OutputStream out) throws IOException {
		if (url.getProtocol().startsWith("http") == false) {
			throw new IOException("HTTP URL is required!");
		}
		if (encoding == null) {
			encoding = "UTF-8";
		}

		LogMethod.info("Method:POST", " URL(", url, "), user=", user);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setRequestMethod("POST");
		if (user != null) {
			con.setRequestProperty("Authorization",
					"Basic " + DatatypeConverter.printBase64Binary((user + ":" + passwd).getBytes()));
		}
		String boundary = getNewFormBoundary();

		ByteArrayOutputStream formData = new ByteArrayOutputStream();
		// The whole form is built in memory first, so its exact byte size is known for
		// Content-Length before anything is sent.
		writeFormData(formData, boundary, encoding, fields);

		con.setUseCaches(false);
		con.setDoOutput(true); // indicates POST method
		con.setDoInput(true);
		con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// size() counts encoded bytes, file contents included.
		con.setRequestProperty("Content-Length", Integer.toString(formData.size()));
		con.setRequestProperty("User-Agent", "curl/7.19.7");

		OutputStream sout = con.getOutputStream();
		formData.writeTo(sout);
		sout.flush();
		// This is logged after sending, and the whole body, file bytes included, goes to the log.
		LogMethod.info("Form Data:", System.lineSeparator(), formData);

		int rcode = con.getResponseCode();
		String msg = con.getResponseMessage();
		String ret = con.getContentType();
		if (LogMethod.isInfoLoggable()) {
			LogMethod.info("Response attrs:\nCode:", rcode, "\nMessage:", msg, "\nContent-length:",
					con.getContentLength(), "\nContent-type:", ret, "\nContent-encoding:", con.getContentEncoding());
		}
		if (rcode == 200) {
			if (out != null) {
				CopyStreamMethod.copyStream(con.getInputStream(), out, false);
				out.flush();
			}
		} else {
			throw new IOException("HTTP Server returned error code:" + rcode);
		}
		return ret;
	}

	/**
	 * Transfers a resource to given URL using HTTP client
	 * 
	 * @param dest - destination URL
	 * @param source - source URL
	 * @param user - user name
	 * @param password - user password
	 * @throws IOException - In case of I/O error
	 */
	public static void putFile(URL dest, URL source, String user, String password) throws IOException {
		String contentType = null;
		String encoding = null;
		// getContentLength gives -1 when the source does not report a size, and sendDoc then sends
		// no Content-Length. The source can be any URL scheme that URLConnection supports.
		int contentLength = 0;
		InputStream doc = null;
		URLConnection con = source.openConnection();
		con.connect();
		contentType = con.getContentType();
		encoding = con.getContentEncoding();
		contentLength = con.getContentLength();
		doc = con.getInputStream();
		try {
			sendDoc(dest, "PUT", user, password, contentType, encoding, contentLength, doc, null);
		} finally {
			// The source stream is closed even when the PUT fails.
			doc.close();
		}
	}

	/**
	 * Gets HTTP document from given URL as a string
	 * 
	 * @param url - URL
	 * @param user - user name
	 * @param passwd - user password
	 * @param headers - optional headers
	 * @return  document content
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String getDoc(URL url, String user, String passwd, String... headers) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		@SuppressWarnings("unused")
		String contentType = getDoc(url, user, passwd, bos, headers);
		return bos.toString();
	}

	/**
	 * Gets CouchDB doc
	 * 
	 * @param key - document key
	 * @param database - database name
	 * @param host - CouchDB host
	 * @param user - user name
	 * @param passwd - user password
	 * @param out  - stream to be filled with the document content
	 * @param attrs - optional attributes
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static void getCouchDBDoc(String key, String database, String host, String user, String passwd,
			OutputStream out, Map<String, Object> attrs) throws IOException {
		try {
			URL url = new URL("https", user + "." + host, 443,
					"/" + database + (key == null ? "" : ("/" + key + formatCouchDBAttrs(attrs))));
			@SuppressWarnings("unused")
			String contentType = getDoc(url, user, passwd, out);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats attributes to CouchDB URL
	 * 
	 * @param attrs - attributes to format
	 * @return formatted string 
	 * @throws UnsupportedEncodingException - UTF-8 encoding is not supported 
	 */
	public static String formatCouchDBAttrs(Map<String, Object> attrs) throws UnsupportedEncodingException {
		if (attrs == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		// An empty map gives "" rather than a lone "?".
		if (attrs.size() > 0) {
			boolean first_attr = true;
			boolean first_val = true;
			sb.append('?');
			for (String key : attrs.keySet()) {
				if (first_attr) {
					first_attr = false;
				} else {
					sb.append('&');
				}
				// Keys and collection elements are URL-encoded; scalar values are appended as they
				// are. For example, {limit=10, keys=[a,b]} gives ?limit=10&keys=[a,b], in the
				// map's iteration order.
				sb.append(URLEncoder.encode(key, "UTF-8"));
				sb.append('=');
				Object value = attrs.get(key);
				if (value instanceof Collection) {
					first_val = true;
					sb.append('[');
					for (Object obj : (Collection<?>) value) {
						if (first_val) {
							first_val = false;
						} else {
							sb.append(',');
						}
						// A null element in a collection throws NullPointerException.
						sb.append(URLEncoder.encode(obj.toString(), "UTF-8"));
					}
					sb.append(']');
				} else {
					// A null scalar value appears as the text "null".
					sb.append(value);
				}
			}
		}
		return sb.toString();

	}

	/**
	 * Sends document to CouchDB server
	 * 
	 * @param method - HTTP method
	 * @param key - document key
	 * @param database - database name
	 * @param host - CouchDB host
	 * @param user - user name
	 * @param passwd - user password
	 * @param contentType - content type
	 * @param encoding - content encoding
	 * @param contentLength - content length
	 * @param doc - stream document to send
	 * @param out - stream to be filled with returned entity
	 * @param attrs - optional attributes
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static void sendCouchDBDoc(String method, String key, String database, String host, String user,
			String passwd, String contentType, String encoding, int contentLength, InputStream doc, OutputStream out,
			Map<String, Object> attrs) throws IOException {
		try {
			URL url = new URL("https", user + "." + host, 443,
					"/" + database + (key == null ? "" : ("/" + key + formatCouchDBAttrs(attrs))));
			@SuppressWarnings("unused")
			String _contentType = sendDoc(url, method, user, passwd, contentType, encoding, contentLength, doc, out);
		} catch (MalformedURLException e) {
			// As in getCouchDBDoc, a malformed URL is printed and the call returns without sending
			// anything.
			e.printStackTrace();
		}
	}

	/**
	 * Gets CouchDB document
	 * 
	 * @param key - document key
	 * @param database - database name
	 * @param host - CouchDB host
	 * @param user - user name
	 * @param passwd - user password
	 * @param attrs - optional attributes
	 * @return returned document
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String getCouchDBDoc(String key, String database, String host, String user, String passwd,
			Map<String, Object> attrs) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		getCouchDBDoc(key, database, host, user, passwd, bos, attrs);
		return bos.toString();
	}

	/**
	 * Sends document to CouchDB and gets it back
	 * 
	 * @param method - HTTP method
	 * @param key - document key
	 * @param database - database name
	 * @param host - CouchDB host
	 * @param user - user name
	 * @param passwd - user password
	 * @param contentType - content type
	 * @param encoding - content encoding
	 * @param contentLength - content length
	 * @param doc - stream document to send
	 * @param attrs - optional attributes
	 * @return returned document content
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String sendCouchDBDoc(String method, String key, String database, String host, String user,
			String passwd, String contentType, String encoding, int contentLength, InputStream doc,
			Map<String, Object> attrs) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		sendCouchDBDoc(method, key, database, host, user, passwd, contentType, encoding, contentLength, doc, bos,
				attrs);
		return bos.toString();
	}

	/**
	 * Sends a document to CouchDB and gets it back
	 * 
	 * @param method - HTTP method
	 * @param key - document key
	 * @param database - database name
	 * @param host - CouchDB host
	 * @param user - user name
	 * @param passwd - user password
	 * @param contentType - content type
	 * @param doc - document to send
	 * @param attrs - optional attributes
	 * @return returned document content
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String sendCouchDBDoc(String method, String key, String database, String host, String user,
			String passwd, String contentType, String doc, Map<String, Object> attrs) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// A null doc sends no body and a length of 0.
		ByteArrayInputStream bis = (doc == null) ? null : new ByteArrayInputStream(doc.getBytes());
		sendCouchDBDoc(method, key, database, host, user, passwd, contentType, "utf-8", (doc == null) ? 0 : doc.length(),
				bis, bos, attrs);
		return bos.toString();
	}

	/**
	 * Gets IBM cloudant document
	 * 
	 * @param key - document key
	 * @param database - database name
	 * @param user - user name
	 * @param passwd - user password
	 * @param out - stream to be filll with document content
	 * @param attrs  - optional attributes
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static void getCloudant(String key, String database, String user, String passwd, OutputStream out,
			Map<String, Object> attrs) throws IOException {
		getCouchDBDoc(key, database, CloudantAddress, user, passwd, out, attrs);
	}

	/**
	 * Gets IBM cloudant document
	 * 
	 * @param key - document key
	 * @param database - database name
	 * @param user - user name
	 * @param passwd - user password
	 * @param attrs - optional attributes
	 * @return document entity
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String getCloudant(String key, String database, String user, String passwd, Map<String, Object> attrs)
			throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		getCloudant(key, database, user, passwd, bos, attrs);
		return bos.toString();
	}

	/**
	 * Gets list of existing IBM cloudant databases
	 * 
	 * @param user - user name
	 * @param passwd - user password
	 * @param attrs - optional attributes
	 * @return database list as a string
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String getCloudantDatabases(String user, String passwd, Map<String, Object> attrs) throws IOException {
		// The key is null here, so attrs never reach the URL.
		return getCloudant(null, "_all_dbs", user, passwd, attrs);
	}

	/**
	 * Gets list of existing IBM cloudant databases
	 * 
	 * @param user - user name
	 * @param passwd - user password
	 * @return database list
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String getCloudantDatabases(String user, String passwd) throws IOException {
		return getCloudantDatabases(user, passwd, null);
	}

	/**
	 * Checks that Cloudant database exists
	 * 
	 * @param database - database name
	 * @param user - user name
	 * @param passwd - user password
	 * @return true if database exists
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static boolean cloudantDatabaseExists(String database, String user, String passwd) throws IOException {
		String doc = getCloudantDatabases(user, passwd);
		LogMethod.info("Databases:", doc);
		// The database name is matched as a quoted substring of the raw list text. It counts only
		// when it appears after the first character.
		if (doc.indexOf('"' + database + '"') > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Sends document to cloudant
	 * 
	 * @param method - HTTP method
	 * @param key - document key
	 * @param database - database name
	 * @param user - user name
	 * @param passwd - user password
	 * @param contentType - content type
	 * @param encoding - content encoding
	 * @param contentLength - content length
	 * @param doc - stream document to send
	 * @param out - response stream
	 * @param attrs - optional attributes
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static void sendCloudantDoc(String method, String key, String database, String user, String passwd,
			String contentType, String encoding, int contentLength, InputStream doc, OutputStream out,
			Map<String, Object> attrs) throws IOException {
		sendCouchDBDoc(method, key, database, CloudantAddress, user, passwd, contentType, encoding, contentLength, doc,
				out, attrs);
	}

	/**
	 * Sends document to cloudant and gets its back
	 * 
	 * @param method - HTTP method
	 * @param key - document key
	 * @param database - database name
	 * @param user - user name
	 * @param passwd - user password
	 * @param contentType - content type
	 * @param encoding - content encoding
	 * @param contentLength - content length
	 * @param doc - stream document to send
	 * @param attrs - optional attributes
	 * @return returned document content 
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String sendCloudantDoc(String method, String key, String database, String user, String passwd,
			String contentType, String encoding, int contentLength, InputStream doc, Map<String, Object> attrs)
			throws IOException {
		return sendCouchDBDoc(method, key, database, CloudantAddress, user, passwd, contentType, encoding,
				contentLength, doc, attrs);
	}

	/**
	 * Creates new cloudant database
	 * 
	 * @param database - database name
	 * @param user - user name
	 * @param passwd - user password
	 * @param attrs - optional attributes
	 * @return returned document content
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String createCloudantDatabase(String database, String user, String passwd, Map<String, Object> attrs)
			throws IOException {
		// There is no body, so sendDoc takes the connect() branch and the global redirect default
		// applies.
		return sendCloudantDoc("PUT", null, database, user, passwd, null, null, 0, null, attrs);
	}

	/**
	 * Creates new cloudant database
	 * 
	 * @param database - database name
	 * @param user - user name
	 * @param passwd - user password
	 * @return  returned document content
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String createCloudantDatabase(String database, String user, String passwd) throws IOException {
		return createCloudantDatabase(database, user, passwd, null);
	}

	/**
	 * Creates new cloudant database only if not exists
	 * 
	 * @param database - database name
	 * @param user - user name
	 * @param passwd - user password
	 * @return  new created database content
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String createCloudantDatabaseIfNotExists(String database, String user, String passwd)
			throws IOException {
		if (!cloudantDatabaseExists(database, user, passwd)) {
			return createCloudantDatabase(database, user, passwd);
		} else {
			// An existing database returns this fixed reply without sending a request.
			return "{\"ok\":true}";
		}
	}

	/**
	 * Delets cloudant database
	 * 
	 * @param database - database name
	 * @param user - user name
	 * @param passwd - user password
	 * @param attrs - optional attributes
	 * @return  returned document content
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String dropCloudantDatabase(String database, String user, String passwd, Map<String, Object> attrs)
			throws IOException {
		return sendCloudantDoc("DELETE", null, database, user, passwd, null, null, 0, null, attrs);
	}

	/**
	 * Deletes cloudant database
	 * 
	 * @param database - database name
	 * @param user - user name
	 * @param passwd - user password
	 * @return  returned document content
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String dropCloudantDatabase(String database, String user, String passwd) throws IOException {
		return dropCloudantDatabase(database, user, passwd, null);
	}

	/**
	 * Sends document to cloudant
	 * 
	 * @param method - HTTP method
	 * @param key - document key
	 * @param database - database name
	 * @param user - user name
	 * @param passwd - user password
	 * @param doc - document to send
	 * @param attrs - optional attributes
	 * @return returned document content
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String sendCloudantDoc(String method, String key, String database, String user, String passwd,
			String doc, Map<String, Object> attrs) throws IOException {
		return sendCouchDBDoc(method, key, database, CloudantAddress, user, passwd, "application/json", doc, attrs);
	}

	/**
	 * Creates cloudant document
	 * 
	 * @param database - database name
	 * @param user - user name
	 * @param passwd - user password
	 * @param doc - document to be created
	 * @param attrs - optional attributes
	 * @return returned document content
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String createCloudantDoc(String database, String user, String passwd, String doc,
			Map<String, Object> attrs) throws IOException {
		return sendCloudantDoc("POST", null, database, user, passwd, doc, attrs);
	}

	/**
	 * Updates cloudant document
	 * 
	 * @param key - document key
	 * @param database - database name
	 * @param user - user name
	 * @param passwd - user password
	 * @param doc - document to be updated
	 * @param attrs - optional attributes
	 * @return returned document content
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String updateCloudantDoc(String key, String database, String user, String passwd, String doc,
			Map<String, Object> attrs) throws IOException {
		return sendCloudantDoc("PUT", key, database, user, passwd, doc, attrs);
	}

	/**
	 * Deletes cloudant document
	 * 
	 * @param key - document key
	 * @param database - database name
	 * @param user - user name
	 * @param passwd - user password
	 * @param attrs - optional attributes
	 * @return returned document content
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static String deleteCloudantDoc(String key, String database, String user, String passwd,
			Map<String, Object> attrs) throws IOException {
		// A null doc becomes a null stream, so no body is sent.
		return sendCloudantDoc("DELETE", key, database, user, passwd, null, attrs);
	}

	/**
	 * Gets new form boundary
	 * 
	 * @return new form boundary
	 */
	public static String getNewFormBoundary() {
		// The boundary is made unique only by the millisecond clock. For example, at 12345 ms it
		// is ===Boundary==>12345<==Boundary===.
		return "===Boundary==>" + System.currentTimeMillis() + "<==Boundary===";
	}

	/**
	 * Writes data to form
	 * 
	 * @param sout - stream to write form data
	 * @param boundary - form boundary
	 * @param charset - charset
	 * @param fields - data field map
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	public static void writeFormData(OutputStream sout, String boundary, String charset, Map<String, Object> fields)
			throws IOException {
		// The PrintWriter buffers text, while file bytes go straight to sout. Each part flushes
		// the writer before raw bytes are written, which keeps headers and content in order.
		PrintWriter out = new PrintWriter(new OutputStreamWriter(sout, charset));
		// Keys are cast to String, and fields must not be null.
		for (Object key : fields.keySet()) {
			addFormField(sout, out, boundary, charset, (String) key, fields.get(key));
		}
		out.append(LINE_FEED);
		// The closing delimiter is the boundary with "--" on both sides.
		out.append("--" + boundary + "--").append(LINE_FEED);
		out.flush();
		sout.flush();
	}

	/**
	 * Checks if object is File
	 * @param o - the object, may be also couple (document, proper name)
	 * @return true is object is File type
	 */
	static boolean isFile(Object o) {
		if (o instanceof File) {
			return true;
		}
		// An Object[] whose first element is a File is a (file, name) pair. An empty array throws
		// ArrayIndexOutOfBoundsException here.
		if (o instanceof Object[] && ((Object[]) o)[0] instanceof File) {
			return true;
		}
		return false;
	}

	private static final String LINE_FEED = "\r\n";

	/**
	 * Adds new data field to form
	 * 
	 * @param sout -  stream to write form data
	 * @param out - PrintWriter of the output stream
	 * @param boundary - form boundary
	 * @param charset - charset
	 * @param name - data field name
	 * @param value - data field value; may be of File type
	 * @throws IOException - If an I/O error occurs while reading or writing, or error code is returned
	 */
	@SuppressWarnings("resource")
	public static void addFormField(OutputStream sout, PrintWriter out, String boundary, String charset, String name,
			Object value) throws IOException {
		LogMethod.info("Sending field:", name, " value:", value);
		out.append("--" + boundary).append(LINE_FEED);

		if (isFile(value)) {
			File file = null;
			String fileName = null;
			if (value instanceof File) {
				file = (File) value;
				fileName = file.getName();
			} else {
				Object[] o = (Object[]) value;
				file = (File) o[0];
				// The pair needs at least two elements; a null name falls back to the file's own
				// name.
				fileName = (o[1] == null) ? file.getName() : (String) o[1];
			}
			// This may return null for an unknown extension. The literal "null" is then written as
			// the type, and no binary marker is added.
			String contentType = URLConnection.guessContentTypeFromName(fileName);
			LogMethod.info("File Name:", fileName, " contentType:", contentType);

			out.append("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"")
					.append(LINE_FEED);
			out.append("Content-Type: " + contentType).append(LINE_FEED);
			if (contentType != null && contentType.startsWith("text") == false) {
				out.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
			}
			out.append(LINE_FEED);
			// This flush must come before the file copy; otherwise the buffered part headers would
			// land after the file bytes.
			out.flush();

			CopyStreamMethod.copyStream(file, sout, false);

			sout.flush();
		} else {
			out.append("Content-Disposition: form-data; name=\"" + name + "\"").append(LINE_FEED);
			out.append("Content-Type: text/plain; charset=" + charset).append(LINE_FEED);
			out.append(LINE_FEED);
			// A null value throws NullPointerException here.
			out.append(value.toString()).append(LINE_FEED);
		}
		out.flush();
	}

	/**
	 * Disable the SSL certificates validation. Sets default SSL socket factory to the newly-created instance of SSL 
	 * factory that is ready to ignore any certificate, and sets an all-cets verifier hostname routine. 
	 */
	public static void disableSslVerification() {
		// These defaults apply to every HttpsURLConnection created afterwards in the JVM. If the
		// context cannot be created, the error is printed and both defaults stay as they were.
		try {
			// Create a trust manager that does not validate certificate chains
			TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return null;
				}

				@Override
				public void checkClientTrusted(X509Certificate[] certs, String authType) {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] certs, String authType) {
				}
			} };

			// Install the all-trusting trust manager
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, trustAllCerts, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

			// Create all-trusting host name verifier
			HostnameVerifier allHostsValid = new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return true;
				}
			};

			// Install the all-trusting host verifier
			HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
	}

	final static SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");

	/**
	 * Sends GET request to given URL
	 * @param urlAlias - RLT Environment alias for the URL
	 * @param log - log file to write results to
	 * @param _ui - user interface 
	 * @throws IOException - In case of any I/O error
	 */
	@UIAttr(UUID = "d7854d0b-e70a-460c-a223-71f7a63b1e3e", paramNames = "urlAlias,log,_ui")
	public static void httpGet(String urlAlias, File log, IAppHumanInterface.IProcessUserInterface _ui)
			throws IOException {
		URL url = null;
		String user = null;
		String password = null;
		// Any string starting with "http" is taken as a literal URL with no credentials. Otherwise
		// the URL, user and password are read from <alias>.connection.url, .user and .password in
		// the RLT environment.
		if (urlAlias.startsWith("http")) {
			url = new URL(urlAlias);
		} else {
			RLTEnv env = RLTEnv.getRLTEnvInstance();
			url = GetURLMethod.getURL(urlAlias + ".connection.url", env, null);
			if (url == null) {
				throw new IOException("Unknown alias:" + urlAlias);
			}
			user = GetStringMethod.getString(urlAlias + ".connection.user", env, null);
			password = GetStringMethod.getString(urlAlias + ".connection.password", env, null);
		}
		if (log != null) {
			// The log is appended to, one line per call: timestamp, comma, body, newline. If the
			// request fails, the timestamp and comma are already written.
			PrintStream out = new PrintStream(new FileOutputStream(log, true));
			try {
				out.print(TIME_FORMATTER.format(new Timestamp(System.currentTimeMillis())));
				out.print(",");
				getDoc(url, user, password, out);
				out.println();
			} finally {
				CloseMethod.close(out);
			}
		} else {
			// Without a log file, the body goes to the UI output stream.
			getDoc(url, user, password, _ui.getUserOutputStream());
		}
	}

	/**
	 * Sends request to given URL.
	 * 
	 * @param urlAlias - RLT Environment alias for the URL
	 * @param payload - source file to put into server
	 * @param response - file to read the server response
	 * @param op - HTTP operation, if not specified defaulted to GET when the {@code payload} is null and POST otherwise
	 * @param append - to append the {@code response} to the existing value  
	 * @param _ui - user interface
	 * @throws IOException In case of any I/O error
	 */
	@UIAttr(UUID = "e00939b1-bdd3-47a1-a910-668c0bd5c40e", paramNames = "urlAlias,payload,response,op,append,_ui")
	public static void http(String urlAlias, File payload, File response, String op, boolean append,
			IAppHumanInterface.IProcessUserInterface _ui) throws IOException {
		URL url = null;
		String user = null;
		String password = null;
		// This alias resolution is the same as in httpGet.
		if (urlAlias.startsWith("http")) {
			url = new URL(urlAlias);
		} else {
			RLTEnv env = RLTEnv.getRLTEnvInstance();
			url = GetURLMethod.getURL(urlAlias + ".connection.url", env, null);
			if (url == null) {
				throw new IOException("Unknown alias:" + urlAlias);
			}
			user = GetStringMethod.getString(urlAlias + ".connection.user", env, null);
			password = GetStringMethod.getString(urlAlias + ".connection.password", env, null);
		}
		if (op == null) {
			if (payload != null) {
				op = "POST";
			} else {
				op = "GET";
			}
		}
		// Only POST gets a body; for PUT or other methods ins is null, so sendDoc sends no body
		// even when a payload file is given. A POST without a payload reads its body from the UI
		// input stream.
		InputStream ins = (!op.equalsIgnoreCase("POST")) ? null
				: ((payload == null) ? _ui.getUserInputStream() : new FileInputStream(payload));
		OutputStream out = _ui.getUserOutputStream();
		if (response != null) {
			out = new FileOutputStream(response, append);
		}
		String contentType = null;
		String encoding = null;
		// -1 means no payload file, so no Content-Length is sent, for example when the body comes
		// from the UI input.
		long payloadLength = ((payload == null) ? -1L : payload.length());
		try {
			if (op.equalsIgnoreCase("GET")) {
				getDoc(url, user, password, out);
			} else {
				// contentType and encoding stay null here, so no Content-Type or charset header is
				// sent.
				sendDoc(url, op, user, password, contentType, encoding, payloadLength, ins, out);
			}
		} finally {
			CloseMethod.close(ins);
			// out is closed even when it is the UI output stream, that is, when no response file
			// was given.
			CloseMethod.close(out);
		}
	}

}
