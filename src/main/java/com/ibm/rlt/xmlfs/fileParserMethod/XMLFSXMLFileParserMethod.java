/*
 * Parses an XML file through a separate delegate SAX reader that shares the outer reader's
 * handlers, so the file's events join the same output stream. The URI overload opens a stream,
 * wraps it in an InputSource, and closes it in a finally block. createDelegateReader chooses the
 * delegate class and disables external entities. It then copies the handlers, and for an
 * XMLFSReader it also copies features and properties.
 */
package com.ibm.rlt.xmlfs.fileParserMethod;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.contentType.ContentFileTextXMLType;
import com.ibm.rlt.identifiable.IIdentifier;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.xmlfs.XMLFSReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

@ClassOfMethods
public class XMLFSXMLFileParserMethod {
    public static final IIdentifier CONTENT_TYPE = ContentFileTextXMLType.CLASS_UID;

    public static  void xMLFSXMLFileParserMethod(
            String uri, XMLReader reader) throws SAXException, IOException,
            URISyntaxException {

        LogMethod.info("Start Parser:"+XMLFSXMLFileParserMethod.class.getName()+" uri:"+uri);
        URL url = new URI(uri).toURL();
        // The stream is closed in finally even when the parse fails.
        InputStream istr = url.openStream();
        try {
            xMLFSXMLFileParserMethod(new InputSource(istr), reader);
        } finally {
            istr.close();
        }
        LogMethod.info("End Parser:",XMLFSXMLFileParserMethod.class.getName(),
        " uri:",uri);
    }

    public static  void xMLFSXMLFileParserMethod(
            InputSource isrc, XMLReader reader) throws SAXException,
            IOException {

        LogMethod.info("Start Parser:"+XMLFSXMLFileParserMethod.class.getName()+" src:"+isrc);

        // A new delegate is created for every call.
        createDelegateReader(reader).parse(isrc);

        LogMethod.info("End Parser:"+XMLFSXMLFileParserMethod.class.getName()+" src:"+isrc);
    }

    static  XMLReader createDelegateReader(XMLReader reader)
    throws SAXException {
        XMLReader saxReaderDelegate = null;
        // An unsupported property name makes getProperty throw, and a non-String value fails the
        // cast.
        String sax_reader_class = (String) reader
        .getProperty("xmlfs.property.parser.sax");
        if (sax_reader_class == null) {
            // Reads an environment variable, not a Java system property.
            sax_reader_class = System
            .getenv("org.xml.sax.driver");
            // A driver naming the outer reader's own class is replaced by Xerces, as is a missing
            // one. The property value gets no such check.
            if (sax_reader_class == null
                    || sax_reader_class.equals(reader.getClass().getName()))
                sax_reader_class = "org.apache.xerces.parsers.SAXParser";
        }

        // Throws SAXException when the chosen class cannot be loaded or instantiated.
        saxReaderDelegate = XMLReaderFactory.createXMLReader(sax_reader_class);
        // With both features off, the delegate does not fetch external general or parameter
        // entities. A reader lacking either feature throws here.
        saxReaderDelegate.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxReaderDelegate.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        saxReaderDelegate.setContentHandler(reader.getContentHandler());
        saxReaderDelegate.setDTDHandler(reader.getDTDHandler());
        saxReaderDelegate.setEntityResolver(reader.getEntityResolver());
        saxReaderDelegate.setErrorHandler(reader.getErrorHandler());
        // Copying happens after the features above are set.
        if (reader instanceof XMLFSReader)
            ((XMLFSReader) reader).copyFeaturesAndProperties(saxReaderDelegate);

        return saxReaderDelegate;
    }



}
