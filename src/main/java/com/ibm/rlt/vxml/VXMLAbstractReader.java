package com.ibm.rlt.vxml;

import java.util.Map;

import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the virtual XML readers: SAX readers that report non XML sources (folders, archives, binary files) as
 * XML events. Subclasses (e.g. xmlfs.XMLFSReader) keep the handlers, features and properties.
 */
public abstract class VXMLAbstractReader implements XMLReader {

	/**
	 * Use the handler as content, DTD, entity resolver and error handler.
	 */
	public abstract void setHandlers(DefaultHandler handler);

	/**
	 * Apply a property that was set on the reader.
	 * 
	 * @throws SAXNotSupportedException - when the value does not fit the property
	 */
	protected abstract void processProperty(String name, Object value) throws SAXNotSupportedException;

	/**
	 * Pass the features and properties of this reader on to a delegate reader.
	 */
	public abstract void copyFeaturesAndProperties(XMLReader target);

	/**
	 * Set all properties of the map.
	 */
	public abstract void setProperties(Map<String, ? extends Object> props);
}
