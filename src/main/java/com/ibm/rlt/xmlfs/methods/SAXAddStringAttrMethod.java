package com.ibm.rlt.xmlfs.methods;

import com.ibm.rlt.classMethod.ClassOfMethods;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.Attributes2Impl;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The Attributes interface is read-only, so attributes are added by casting to a mutable SAX
 * implementation.
 */
@ClassOfMethods
public class SAXAddStringAttrMethod {

	/**
	 * Add a non-namespace attribute in the XML stream.
	 * 
	 * @param name Name of the attribute.
	 * @param value Value of the attribute.
	 * @param attrs Container of the attributes.
	 * @throws SAXException SAX exception.
	 */
	public static void sAXAddStringAttrMethod(String name, String value, Attributes attrs) throws SAXException {
		// Only AttributesImpl and Attributes2Impl are accepted; any other implementation raises
		// SAXException and nothing is added.
		if(attrs instanceof AttributesImpl) {
			AttributesImpl ai = ((AttributesImpl)attrs);
			// An empty namespace URI and identical local and qualified names make this a plain,
			// unprefixed attribute.
			ai.addAttribute("", name, name, "CDATA", value);
		} else if (attrs instanceof Attributes2Impl) {
			Attributes2Impl ai = ((Attributes2Impl)attrs);
			ai.addAttribute("", name, name, "CDATA", value);
		} else {
			throw new SAXException("Unknown Attrs implementation:"+attrs.getClass().getName());
		}
	}
	
	/**
	 * Add a namespace attribute in the XML stream.
	 * 
	 * @param uri Namespace uri of the attribute.
	 * @param prefix Prefix of the namespace.
	 * @param name Name of the attribute.
	 * @param value Value of the attribute.
	 * @param attrs Container of the attributes.
	 * 
	 * @throws SAXException SAX exception.
	 */
	public static void sAXAddStringAttrMethod(String uri, String prefix, String name, String value, Attributes attrs) throws SAXException {
		if(attrs instanceof AttributesImpl) {
			AttributesImpl ai = ((AttributesImpl)attrs);
			// The qualified name is prefix:name, e.g. "xmlfs" and "size" give "xmlfs:size", while
			// the local name stays bare.
			ai.addAttribute(uri, name, prefix+":"+name, "CDATA", value);
		} else if (attrs instanceof Attributes2Impl) {
			Attributes2Impl ai = ((Attributes2Impl)attrs);
			ai.addAttribute(uri, name, prefix+":"+name, "CDATA", value);
		} else {
			throw new SAXException("Unknown Attrs implementation:"+attrs.getClass().getName());
		}
	}
}
