package com.ibm.rlt.xmlfs.methods;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.xmlfs.XMLFSReader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Each overload builds a fresh XMLFSReader per call and returns the same handler it was given, so
 * results are read from that handler.
 */
@ClassOfMethods
public class XMLFSParseXMLSAXMethod implements IClassOfMethods {
	/**
	 * Parse the XML file with the specified SAX Handler.
	 * 
	 * @param uri XML file name.
	 * @param handler SAX handler.
	 * @return SAX handler.
	 * @throws SAXException SAX exception.
	 * @throws IOException IO exception.
	 */
	public static DefaultHandler2 parseXMLSAX(String uri, DefaultHandler2 handler) throws SAXException, IOException {
		XMLFSReader reader = new XMLFSReader(handler);
		reader.parse(uri);
		return handler;
	}


	/**
	 * Parse the XML file with the specified SAX Handler.
	 *
	 * @param uri XML file URI.
	 * @param handler SAX handler.
	 * @return SAX handler.
	 * @throws SAXException SAX exception.
	 * @throws IOException IO exception.
	 */
	public static DefaultHandler2 parseXMLSAX(URI uri, DefaultHandler2 handler) throws SAXException, IOException {
		XMLFSReader reader = new XMLFSReader(handler);
		// The URI is passed in its string form, the same way as the String overload.
		reader.parse(uri.toString());
		return handler;
	}


	/**
	 * Parse the XML file with the specified SAX Handler.
	 *
	 * @param url XML file URL.
	 * @param handler SAX handler.
	 * @return SAX handler.
	 * @throws SAXException SAX exception.
	 * @throws IOException IO exception.
	 */
	public static DefaultHandler2 parseXMLSAX(URL url, DefaultHandler2 handler) throws SAXException, IOException {
		XMLFSReader reader = new XMLFSReader(handler);
		// The URL is passed in its string form, the same way as the String overload.
		reader.parse(url.toString());
		return handler;
	}


	/**
	 * Parse the XML file with the specified SAX Handler.
	 *
	 * @param file XML file.
	 * @param handler SAX handler.
	 * @return SAX handler.
	 * @throws SAXException SAX exception.
	 * @throws IOException IO exception.
	 */
	public static DefaultHandler2 parseXMLSAX(File file, DefaultHandler2 handler) throws SAXException, IOException {
		XMLFSReader reader = new XMLFSReader(handler);

		// The File is converted to an absolute file: URI before parsing, e.g. /data/a.xml becomes
		// file:/data/a.xml.
		reader.parse(file.toURI().toString());
		return handler;
	}


	/**
	 * Parse the XML stream with the specified SAX Handler.
	 *
	 * @param xml XML stream.
	 * @param handler SAX handler.
	 * @return SAX handler.
	 * @throws SAXException SAX exception.
	 * @throws IOException IO exception.
	 */
	public static DefaultHandler2 parseXMLSAX(InputStream xml, DefaultHandler2 handler) throws SAXException, IOException {
		XMLFSReader reader = new XMLFSReader(handler);

		// A source built from a bare stream carries no system id, unlike the location-based
		// overloads.
		reader.parse(new InputSource(xml));
		return handler;
	}
}
