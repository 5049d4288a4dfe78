package com.ibm.rlt.xmlfs.methods;

import com.ibm.rlt.classMethod.ClassOfMethods;

import java.io.File;
import java.util.Properties;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

@ClassOfMethods
public class XMLFSGenerateFileStartElementMethod {
	/**
	 * Read the file's meta data, creating an XML simulated start element for
	 * the file or folder inside the namespace "xmlfs", with attributes
	 * describing the file or folder.
	 * 
	 * @param file Folder or file.
	 * @param reader Flow of XML elements.
	 * @return namespace url name local name and qname(<prefix>:<element>).
	 * @throws SAXException SAX exception.
	 */
	public static String[] xMLFSGenerateFileStartElementMethod(File file, XMLReader reader) throws SAXException {
		ContentHandler handler = reader.getContentHandler();
		AttributesImpl attrs = new AttributesImpl();
		String euri = "http://rlt.ibm.com/XMLFS";
		String localName = file.isDirectory()?"folder":"file";
		String qName = "xmlfs:"+localName;

		Properties p = XMLFSGetFileXMLAttributes.xMLFSGetFileXMLAttributes(file);

		if(p != null) {
			// xmlfsKey prefers the "xmlfs$" form of a key when present, else the "xmlfs:" form.
			if(p.containsKey(xmlfsKey(p, "element.name"))) {
				qName = p.getProperty(xmlfsKey(p, "element.name"));
				// The local name is the part after the first colon: "ns:item" gives "item",
				// "a:b:c" gives "b". A name without a colon changes only the qName, leaving "file"
				// or "folder" as the local name.
				String[] nc = qName.split(":");
				if(nc.length > 1) {
					localName = nc[1];
				}
			}

			euri = (p.containsKey(xmlfsKey(p, "element.uri")))?
					p.getProperty(xmlfsKey(p, "element.uri"))
					:euri;

			for(Object key : p.keySet()) {
				String name = (String)key;
				// Keys starting with "xmlfs:" or "xmlfs$" are settings and never become
				// attributes.
				if(!name.startsWith("xmlfs:") && !name.startsWith("xmlfs$")) {
					SAXAddStringAttrMethod.sAXAddStringAttrMethod(name, p.getProperty(name), attrs);
				}
			}

			// Only the presence of ignore_fileinfo counts, not its value.
			if(!p.containsKey(xmlfsKey(p, "ignore_fileinfo"))) {
				XMLFSAddFileAttributesMethod.xMLFSAddFileAttributesMethod(file, attrs);
			}
		} else {
			XMLFSAddFileAttributesMethod.xMLFSAddFileAttributesMethod(file, attrs);
		}

		handler.startElement(euri, localName, qName, attrs);
		// Returned so the caller can send the matching endElement.
		return new String[]{euri, localName, qName};
	}

	private static String xmlfsKey(Properties p, String name) {
		return p.containsKey("xmlfs$" + name) ? "xmlfs$" + name : "xmlfs:" + name;
	}

}
