/*
 * Streams a binary resource into the SAX output as hex characters inside one element. The resource
 * is opened from the URI, and an element with a "uri" attribute is started. Chunks are read,
 * converted by getHexChars and passed to characters. The element end and stream close run in a
 * finally block. Any exception is written as stack-trace text into the output instead of being
 * thrown.
 */
package com.ibm.rlt.xmlfs.fileParserMethod;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.contentType.ContentFileType;
import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.StringMethods;
import com.ibm.rlt.system.GetStackTraceAsString;
import com.ibm.rlt.xmlfs.methods.XMLAtributesFromMapMethod;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@ClassOfMethods
public class XMLFSBinaryFileParserMethod {
    /**
     * Identifies the file content type this parser handles.
     */
    public static final IIdentifier  CONTENT_TYPE = ContentFileType.CLASS_UID;

    public static final String XMLFS_NAMESPACE_URI = "xmlfs";

    public static void xMLFSBinaryFileParserMethod ( String uri, XMLReader reader) throws SAXException {
        LogMethod.info("Start Parser:"+XMLFSBinaryFileParserMethod.class.getName()+" uri:"+uri);
        ContentHandler contentHandler = reader.getContentHandler();
        try {
            URL url = new URI(uri).toURL();
            InputStream ins = url.openStream();
            try {
                contentHandler.startElement(XMLFS_NAMESPACE_URI, "hexbinary",
                        XMLFS_NAMESPACE_URI + ":hexbainary",
                        XMLAtributesFromMapMethod.xMLAtributesFromMapMethod("uri",uri));

                // A 100000-byte file reads as 65536 and then 34464 bytes, then -1 ends the loop.
                byte[] buff = new byte[65536];
                char cc[];
                int len = 0;
                while ( len >= 0 ) {
                    len = ins.read(buff);
                    // A zero-length read emits nothing and the loop keeps reading.
                    if ( len > 0 ) {
                        cc = StringMethods.getHexChars(buff, len);
                        contentHandler.characters(cc, 0, cc.length);
                    }
                }

            } finally {

                // Running in finally closes the element even when reading or the handler fails
                // partway.
                contentHandler.endElement(XMLFS_NAMESPACE_URI,
                        "hexbinary", XMLFS_NAMESPACE_URI + ":hexbainary");
                if (ins != null)
                    ins.close();
            }
        } catch (Exception e) {
            // Failures come from the URI, opening the stream, or the handler. A bad URI fails
            // before any element starts, so the trace text is emitted on its own.
            char []st = GetStackTraceAsString.getStackTraceAsString(e).toCharArray();
            contentHandler.characters(st,0,st.length);
        }

        LogMethod.info("End Parser:",XMLFSBinaryFileParserMethod.class.getName(),
                " uri:",uri);
    }

}
