/*
 * Works out a content type for a URI or for a buffered stream. For a URI, it first tries the
 * discriminator methods listed in the reader's "xmlfs.property.ctype.method.descriminators"
 * property, and the first non-null result wins. Otherwise it opens a URLConnection and hands it to
 * the generic URL discriminator. When that reports exactly a folder type, the result is refined by
 * the folder lookup on the URL's file path. The stream variant guesses from the stream head and
 * rewinds the stream afterwards.
 */
package com.ibm.rlt.xmlfs.contentTypeDescriminator;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.contentType.ContentFolderType;
import com.ibm.rlt.contentType.ContentType;
import com.ibm.rlt.contentType.IContentType;
import com.ibm.rlt.contentType.descriminators.URLContentTypeDescriminatorMethod;
import com.ibm.rlt.java.class_tools.HasMethodSignatureMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.xmlfs.XMLFSReader;
import com.ibm.rlt.xmlfs.methods.XMLFSGetFolderContentTypeMethod;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.xml.sax.XMLReader;

@ClassOfMethods
public class XMLFSgetURIContentTypeMethod {

  /**
   * @throws IllegalAccessException 
   * @throws ClassNotFoundException 
   * @throws URISyntaxException
   * @throws InstantiationException 
   * @throws IOException 
   */

  public static IContentType xMLFSgetURIContentTypeMethod(
    URI uri, XMLReader reader) throws URISyntaxException, IOException, IllegalAccessException, InstantiationException, ClassNotFoundException {

    // toURL throws IllegalArgumentException for a relative URI, and MalformedURLException when no
    // protocol handler exists.
    URL url = uri.toURL();

    // Custom discriminators take precedence; null means none is configured, none matched, or the
    // lookup failed and was logged.
    IContentType ct = getCustomContentType(url, reader);

    if ( ct != null ) return ct;

    URLConnection urlc = getURLConnection(url, reader);
    ct = URLContentTypeDescriminatorMethod.uRLContentTypeDescriminatorMethod(urlc);

    // The comparison is on the exact class, so a subclass of ContentFolderType is returned as is
    // without folder refinement.
    if ( ct.getClass().equals(ContentFolderType.class) ) {
      // The second argument is the reader's context class loader when the reader is an
      // XMLFSReader, and otherwise the reader itself.
      return XMLFSGetFolderContentTypeMethod.xMLFSGetFolderContentTypeMethod( new File(url.getFile()), reader instanceof XMLFSReader ? ((XMLFSReader) reader).getContextClassLoader() : reader );
    } else {
      return ct;
    }
  }



  public static IContentType xMLFSgetStreamContentTypeMethod(
    BufferedInputStream ins, XMLReader reader) throws IOException {
  	
	  // Peek at the stream head and rewind it afterwards.
	  ins.mark(4096);
	  // guessContentTypeFromStream needs mark support, which BufferedInputStream gives, and may
	  // return null when the head is not recognised.
	  try {
		  return URLContentTypeDescriminatorMethod.uRLContentTypeDescriminatorMethod(URLConnection.guessContentTypeFromStream(ins));
	  } finally {
		  // Resetting in finally restores the caller's read position even when the discriminator
		  // throws.
		  ins.reset();
	  }

  }
 

	  /**
	   * The reader is unused; openConnection does not connect yet.
	   */
	  static URLConnection getURLConnection(URL url, XMLReader reader) throws IOException {
	    return url.openConnection();
	  }

  static ContentType getCustomContentType( URL url, XMLReader reader ) {

	  try {
		  Object x;
		  // A missing, null or non-List property skips the custom step entirely.
		  if ((x = reader.getProperty("xmlfs.property.ctype.method.descriminators")) == null || !(x instanceof List<?>) ) {
			  return null;
		  }

		  for (Object e: (List<?>) x) {
			  // An element that is not a Method throws ClassCastException, which the catch below
			  // logs, and then null is returned without trying the remaining entries.
			  Method m = (Method) e;

			  if ( isContentDiscriminator(m) ) {
				  // A null target works only for static methods; an instance method throws, is
				  // logged, and ends the loop.
				  Object ct = m.invoke(null, url);

				  if (ct != null) {
					  return (ContentType) ct;
				  }

			  }
		  }
	  } catch (Exception e) {
		  // Property lookup and invocation failures land here and fall through to null, so the
		  // caller continues with the URLConnection path.
		  LogMethod.severe(e);
	  }

	  return null;

  }

	  @SuppressWarnings("rawtypes")
	  static boolean isContentDiscriminator(Method m) {

	    // A method qualifies only when it passes the URL-parameter signature check and declares
	    // ContentType or a subtype as its return type.
	    if (!HasMethodSignatureMethod.hasMethodSignatureMethod(m, true, URL.class)) { return false; }

	    if (!ContentType.class.isAssignableFrom(m.getReturnType())) { return false; }

	    return true;

	  }

  public static class ContentTypeDescriminatorException extends Exception {

    private static final long serialVersionUID = -8820758436120661570L;

    public ContentTypeDescriminatorException(String message, Throwable cause) {

      super( message, cause );
    }


    public ContentTypeDescriminatorException(String message) {

      super( message );
    }


    public ContentTypeDescriminatorException(Throwable cause) {

      super( cause );
    }

  }

}
