package com.ibm.rlt.xmlfs.model;

/**
 * A piece of element text reported by the SAX parser (characters event).
 */
public class SAXTextElementModel {
	/**
	 * The text of one characters event; SAX may report one element's text in several pieces.
	 */
	private String text;

	public SAXTextElementModel(String text, boolean cdata) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
