/*
 * Represents a zip archive as one empty "xmlfs:file" element carrying the resource URI and the
 * type "zip". The archive's entries are not read. A File is built from the URI's path, and both
 * log lines bracket the emission.
 */
package com.ibm.rlt.xmlfs.fileParserMethod;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.contentType.ContentFileArchiveZipType;
import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.ZipException;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

@ClassOfMethods
public class XMLFSZipFileParserMethod {
    public static final IIdentifier CONTENT_TYPE = ContentFileArchiveZipType.CLASS_UID;

    public static void xMLFSZipFileParserMethod(String uri, XMLReader reader)
    throws URISyntaxException, SAXException, ZipException, IOException {

        LogMethod.info("Start Parser:"+XMLFSZipFileParserMethod.class.getName()+" uri:"+uri);
        ContentHandler handler = reader.getContentHandler();

        final String localName = "file";
        final String qName = "xmlfs:file";
        final String euri = "xmlfs.property.";

        final AttributesImpl attrs = new AttributesImpl();
        // A malformed URI or missing protocol handler throws here, before any element is emitted.
        File file = new File(new URI(uri).toURL().getFile());
        attrs.addAttribute("", "uri", "uri", "CDATA", uri);
        attrs.addAttribute("", "type", "type", "CDATA", "zip");

        // Start followed directly by end yields an empty element with no children.
        handler.startElement(euri, localName, qName, attrs);

        file.exists();

        handler.endElement(euri, localName, qName);
        LogMethod.info("End Parser:",XMLFSZipFileParserMethod.class.getName(),
                " uri:",uri);
    }
}
