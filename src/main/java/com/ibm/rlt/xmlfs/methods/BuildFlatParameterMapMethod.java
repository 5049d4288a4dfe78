package com.ibm.rlt.xmlfs.methods;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.xml.ProcessXMLDocumentMethod;
import com.ibm.rlt.xmlfs.handlers.XMLToFlatMapSAXHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Read a XML file into a flat map.
 * 
 */
@ClassOfMethods
public class BuildFlatParameterMapMethod implements IClassOfMethods {
	/**
	 * Read the XML file using default charset.
	 * 
	 * @param istr XML source.
	 * @return Flatten map.
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public static Map<String, String> buildParameterMap(InputStream istr) throws SAXException, IOException, ParserConfigurationException {
		// The bytes are decoded with the platform default charset, so a file in another encoding
		// must come through the Reader overload instead.
		return buildParameterMap(new InputStreamReader(istr));
	}

	/**
	 * Read the XML file.
	 * 
	 * @param r XML source.
	 * @return Flatten map, or null if the source is null.
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParserConfigurationException
	 */
	public static Map<String, String> buildParameterMap(Reader r) throws SAXException, IOException, ParserConfigurationException {
		// A null source yields null rather than an empty map, so callers must tell the two results
		// apart.
		if(r == null) return null;
		
		Map<String, String> doc = new HashMap<String, String>();
		// The map is handed to the handler and returned only after parseXML finishes.
		XMLToFlatMapSAXHandler handler = new XMLToFlatMapSAXHandler(doc);
		ProcessXMLDocumentMethod.parseXML(r, handler);
		return doc;
	}
}
