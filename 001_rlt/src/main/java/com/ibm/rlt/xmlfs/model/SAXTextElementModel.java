package com.ibm.rlt.xmlfs.model;

/**
 * A piece of element text reported by the SAX parser (characters event).
 */
public class SAXTextElementModel {
	private String text;
	/** true if the text came from a CDATA section */
	private boolean cdata;

	public SAXTextElementModel(String text, boolean cdata) {
		this.text = text;
		this.cdata = cdata;
	}

	public String getText() {
		return text;
	}
}
