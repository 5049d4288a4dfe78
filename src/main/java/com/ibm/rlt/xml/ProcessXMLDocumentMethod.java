/*
 * Runs a SAX parse of XML from a SAXSource, stream, reader or file, sending the events to the
 * given ContentHandler. The stream, reader and file overloads all lead into the private
 * InputSource overload. That overload builds a new parser for each call, with namespace awareness
 * off and with external entities and external DTD loading switched off. The SAXSource overload
 * instead parses with the XMLReader carried by the source.
 */
package com.ibm.rlt.xml;

import com.ibm.rlt.classMethod.IClassOfMethods;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ProcessXMLDocumentMethod implements IClassOfMethods
{
	public static void parseXML(SAXSource input , ContentHandler handler) throws ParserConfigurationException, SAXException, IOException
	{
		// Uses the source's own XMLReader, so none of the factory settings made in the InputSource
		// overload apply on this path.
		XMLReader r = input.getXMLReader();
		 
		r.setContentHandler(handler);
			r.parse(input.getInputSource());
	}
	
	public static void parseXML(InputStream istr, ContentHandler handler) throws ParserConfigurationException, SAXException, IOException
	{
		parseXML(new InputSource(istr), handler);
	}
	
	public static void parseXML(Reader istr, ContentHandler handler) throws ParserConfigurationException, SAXException, IOException
	{
		parseXML(new InputSource(istr), handler);
	}
	
	private static void parseXML(InputSource isrc, ContentHandler handler) throws ParserConfigurationException, SAXException, IOException
	{
		// A new factory and parser are built for every call, so no parser state is shared between
		// parses.
		SAXParserFactory f = SAXParserFactory.newInstance();
		f.setNamespaceAware(false);
		f.setFeature("http://xml.org/sax/features/external-general-entities", false);
		f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		SAXParser p = f.newSAXParser();
		XMLReader r = p.getXMLReader();
		r.setContentHandler(handler);
			r.parse(isrc);
	}
	
	
	public static void parseXML(File f , ContentHandler handler) throws ParserConfigurationException, SAXException, IOException
	{
		// FileReader decodes with the platform default charset, and the reader is closed in the
		// finally block even when parsing throws.
		Reader r = new FileReader(f);
		try {
			parseXML(r, handler);
		}
		finally {
			r.close();
		}
	}

	
}
