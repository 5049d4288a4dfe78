/*
 * Represents a tar archive as one empty "xmlfs:file" element carrying the resource URI and the
 * type "tar". The archive's contents are not read. Log lines bracket the emission.
 */
package com.ibm.rlt.xmlfs.fileParserMethod;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.contentType.ContentFileArchiveTarType;
import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.logging.LogMethod;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

@ClassOfMethods
public class XMLFSTgzFileParserMethod {
    public static final IIdentifier CONTENT_TYPE = ContentFileArchiveTarType.CLASS_UID;

    public static  void xMLFSTgzFileParserMethod(String uri, XMLReader reader)
    throws MalformedURLException, URISyntaxException, SAXException {

        LogMethod.info("Start Parser:"+XMLFSTgzFileParserMethod.class.getName()+" uri:"+uri);
        {
            ContentHandler handler = reader.getContentHandler();

            final String localName = "file";
            final String qName = "xmlfs:file";
            // This string goes in the namespace-URI position of startElement and endElement.
            final String euri = "xmlfs.property.";

            {
                final AttributesImpl attrs = new AttributesImpl();

                // Both attributes use an empty namespace and the CDATA type.
                attrs.addAttribute("", "uri", "uri", "CDATA", uri);
                attrs.addAttribute("", "type", "type", "CDATA", "tar");

                // Start followed directly by end yields an empty element with no character
                // content.
                handler.startElement(euri, localName, qName, attrs);

                handler.endElement(euri, localName, qName);
            }
        }
        LogMethod.info("End Parser:",XMLFSTgzFileParserMethod.class.getName(),
        " uri:",uri);
    }
}
