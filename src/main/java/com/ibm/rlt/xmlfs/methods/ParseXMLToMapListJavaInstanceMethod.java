/*
 * Parses XML from a file, string, stream or URI into a map-based document. Each overload hands a
 * new XMLToMapListDOMSAXHandler and its source to XMLFSParseXMLSAXMethod.parseXMLSAX, then returns
 * that handler's getDoc() result, so no state is shared between calls.
 */
package com.ibm.rlt.xmlfs.methods;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.xmlfs.handlers.XMLToMapListDOMSAXHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Map;

import org.xml.sax.SAXException;

@ClassOfMethods
public class ParseXMLToMapListJavaInstanceMethod implements IClassOfMethods {

	public static Map<String, Object> parseXMLToMapListJavaInstance(final File f) throws SAXException, IOException {
		// The value parseXMLSAX returns is cast back to the handler type before its document is
		// read.
		final XMLToMapListDOMSAXHandler handler = (XMLToMapListDOMSAXHandler)XMLFSParseXMLSAXMethod.parseXMLSAX(f, new XMLToMapListDOMSAXHandler());
		return handler.getDoc();
	}

	public static Map<String, Object> parseXMLToMapListJavaInstance(final String xml) throws SAXException, IOException {
		// String.getBytes() with no argument encodes the text in the platform default charset, and
		// the parser reads those bytes.
		final XMLToMapListDOMSAXHandler handler = (XMLToMapListDOMSAXHandler)XMLFSParseXMLSAXMethod.parseXMLSAX(new ByteArrayInputStream(xml.getBytes()), new XMLToMapListDOMSAXHandler());
		return handler.getDoc();
	}

	public static Map<String, Object> parseXMLToMapListJavaInstance(final InputStream xml) throws SAXException, IOException {
		final XMLToMapListDOMSAXHandler handler = (XMLToMapListDOMSAXHandler)XMLFSParseXMLSAXMethod.parseXMLSAX(xml, new XMLToMapListDOMSAXHandler());
		return handler.getDoc();
	}

	public static Map<String, Object> parseXMLToMapListJavaInstance(final URI uri) throws SAXException, IOException {
		final XMLToMapListDOMSAXHandler handler = (XMLToMapListDOMSAXHandler)XMLFSParseXMLSAXMethod.parseXMLSAX(uri, new XMLToMapListDOMSAXHandler());
		return handler.getDoc();
	}

}
