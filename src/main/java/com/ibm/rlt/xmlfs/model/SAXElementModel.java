package com.ibm.rlt.xmlfs.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An XML element seen by a SAX handler (see xmlfs.handlers.SAXHandlerBase): name, a copy of the attributes,
 * text, per name child counters and the index among the parent's same named children.
 */
public class SAXElementModel {
	private String name;
	private Attributes attributes;
	private List<SAXTextElementModel> text;
	/**
	 * Filled only when the handler's setChildElements is on.
	 */
	private List<SAXElementModel> children = new ArrayList<SAXElementModel>();
	/**
	 * Counts children per name as their start tags arrive; the handler derives each child's index
	 * from it.
	 */
	private Map<String, Integer> childCount = new HashMap<String, Integer>();
	/**
	 * Zero-based among same-named siblings; stays 0 for the root.
	 */
	private int childIndex;
	/**
	 * Set to false when an element filter rejects the element.
	 */
	private boolean valid = true;
	private String xpathID;

	/**
	 * @param uri - the namespace uri
	 * @param localName - the local name
	 * @param qName - the qualified name, the element name unless empty (then the local name is)
	 * @param attributes - the attributes (copied: the parser reuses them)
	 */
	public SAXElementModel(String uri, String localName, String qName, Attributes attributes) {
		// The namespace uri is not kept.
		this.name = qName == null || qName.isEmpty() ? localName : qName;
		this.attributes = new AttributesImpl(attributes);
	}

	public String getName() {
		return name;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public String getAttrValue(String qName) {
		return attributes.getValue(qName);
	}

	public String getAttrValue(int i) {
		return attributes.getValue(i);
	}

	public String getAttrValueWithDefault(String qName, String def) {
		String v = attributes.getValue(qName);
		return v == null ? def : v;
	}

	/**
	 * @return the attribute local name, its qualified name when the parser gave no local name
	 */
	public String getAttrLocalName(int i) {
		String n = attributes.getLocalName(i);
		return n == null || n.isEmpty() ? attributes.getQName(i) : n;
	}

	public List<SAXTextElementModel> getText() {
		return text;
	}

	/**
	 * The list is kept by reference and the handler keeps appending to it, so text after a child
	 * also lands here.
	 */
	public void setText(List<SAXTextElementModel> text) {
		this.text = text;
	}

	/**
	 * @return the concatenated text, null if none
	 */
	public String getTextString() {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (SAXTextElementModel t : text) {
			sb.append(t.getText());
		}
		return sb.toString();
	}

	public void addChild(SAXElementModel child) {
		children.add(child);
	}

	public void incrementChildCount(String childName) {
		// The first call for a name stores 1.
		childCount.merge(childName, 1, Integer::sum);
	}

	/**
	 * @return the number of children with that name seen so far
	 */
	public int getChildCount(String childName) {
		return childCount.getOrDefault(childName, 0);
	}

	public int getChildIndex() {
		return childIndex;
	}

	public void setChildIndex(int childIndex) {
		this.childIndex = childIndex;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getXpathID() {
		return xpathID;
	}

	public void setXpathID(String xpathID) {
		this.xpathID = xpathID;
	}
}
