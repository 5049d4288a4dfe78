package com.ibm.rlt.xmlfs.handlers;

import com.ibm.rlt.string.IsEmptyMethod;
import com.ibm.rlt.xmlfs.model.SAXElementModel;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX parser for converting an xml string into a flat map where the keys are xpath-like
 * paths of the elements and their attributes
 */
public class XMLToFlatMapSAXHandler extends SAXHandlerBase {
	/**
	 * The storage for xpath-to-value mappings 
	 */
	private Map<String,String> doc;
	
	/**
	 * Constructor
	 * 
	 * @param doc - the "dom object" (a "flat" map in this case)  
	 */
	public XMLToFlatMapSAXHandler(Map<String,String> doc) {
		// Entries are written straight into the caller's map.
		this.doc = doc;
	}
	
	@Override
	public void startElement(SAXElementModel e) throws SAXException {
		String sn = getStakedElementName();
		
		// sn is the element path without a leading "/"
		e.setXpathID(sn);
		
		Attributes attrs = e.getAttributes();
		if(attrs != null) {
			int n = attrs.getLength();
			for(int i=0;i<n;++i) {
				String an = attrs.getQName(i);
				// Falls back to the local name when no qualified name is reported.
				if(an == null) {
					an = attrs.getLocalName(i);
				}
				
				this.doc.put(sn+'/'+an, attrs.getValue(i));
			}
		}
	}
	
	@Override
	public void endElement(SAXElementModel e) throws SAXException {
		String txt = e.getTextString();

		// Text is complete only at end of element; empty text adds no entry, so elements holding
		// only attributes or children have no key of their own.
		if(!IsEmptyMethod.isEmpty(txt)) {
			this.doc.put(e.getXpathID(), txt);
		}
	}
}
