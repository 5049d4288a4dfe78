package com.ibm.rlt.xmlfs.handlers;

import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.xmlfs.model.SAXElementModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds a nested structure of maps and lists from SAX events, in a similar way
 * that DOM would, but without keeping a DOM document in memory.
 * Each element becomes a map keyed by the names of its child elements; a child
 * name that occurs more than once maps to a list.
 * Attribute values are put into the element's map under their local names.
 * An element that has only text is replaced in its parent by that text;
 * otherwise the text is stored under "value".
 */
@SuppressWarnings("serial")
public class XMLToMapListDOMSAXHandler extends SAXHandlerBase
{

    /**
     * Gives maps and lists a link to their container so endElement can climb back to the parent
     * map.
     */
    @SuppressWarnings("javadoc")
	public static interface NamedObjectWithParent
	{
		public Object getParent();
		public void setParent(Object parent);
		public String getName();
		public void setName (String name);
	}
	
	@SuppressWarnings("javadoc")
	public static class HHashMap extends HashMap<String, Object> implements NamedObjectWithParent{

		private static final long serialVersionUID = -4080928139193675276L;
		private Object parent = null;
		private String name = null;
		@Override
		public Object getParent()
		{
			return parent;
		}
		@Override
		public void setParent(Object parent)
		{
			this.parent = parent;
		}
		@Override
		public String getName()
		{
			return name;
		}
		@Override
		public void setName(String name)
		{
			this.name = name;
		}
	}
	
	@SuppressWarnings("javadoc")
	public static class HArrayList extends ArrayList<Object> implements NamedObjectWithParent{

		private static final long serialVersionUID = 1L;
		private Object parent = null;
		private String name = null;
		@Override
		public Object getParent()
		{
			return parent;
		}
		@Override
		public void setParent(Object parent)
		{
			this.parent = parent;
		}
		@Override
		public String getName()
		{
			return name;
		}
		@Override
		public void setName(String name)
		{
			this.name = name;
		}
	}
	
	/**
	 * doc is the root map and current the map of the element being built. Both stay null until
	 * startDocument, so the handler must receive a whole document.
	 */
	private HHashMap doc = null;
	private HHashMap current = null;
	
    @Override
	public void startDocument() throws SAXException  {
		super.startDocument();
		doc = new HHashMap();
		current = doc;
	}

    @Override
	public void startElement(final SAXElementModel e) throws SAXException
	{
		String name = e.getName();
		HHashMap emm = new HHashMap();
		emm.setName (name);
		emm.setParent(current);
				
		// A repeated child name turns the entry into a list holding the earlier value, then the
		// new map. Example: <a><b/><b/></a> gives a's map b -> [map, map].
		if (current.containsKey(name))
		{
			Object o = current.get(name);
			HArrayList l = null;
			if (o instanceof HArrayList)
				l = (HArrayList) o;
			else {
				// We make a new one and add it to the current
				l = new HArrayList();
				l.setParent(current);
				l.setName(name);
				l.add(o);
				current.put (name, l);
			}
			l.add(emm);
		}
		else {
			current.put (name, emm);
		}
		current = emm;
	}

	@Override
	public void endElement(final SAXElementModel e) throws SAXException
	{
		// The parent is either an array or a node
		NamedObjectWithParent p = (NamedObjectWithParent) current.getParent();
		
		HHashMap parent = null;
		if (p instanceof HArrayList)
			parent = (HHashMap) p.getParent();
		else
			parent = (HHashMap) p;

		// Any attributes get dropped into current
		Attributes attrs = e.getAttributes();
		if (attrs != null)
		{
			for (int i=0;i<attrs.getLength();i++)
			{
				String name = e.getAttrLocalName(i);
				Object value = e.getAttrValue(i);
				// Attributes are written after the children, so an attribute with the same name as
				// a child element replaces that child.
				current.put(name, value);
			}
		}
		String txt = e.getTextString();
		if (txt != null)
			txt = txt.trim();
		// After trimming, text that IsEmptyMethod reports as empty counts as no text.
		if (IsEmptyMethod.isEmpty(txt)) 
			txt = null;
		
		if (txt != null)
		{
			String name = e.getName();
			// With no children or attributes, the element's map is replaced in the parent by its
			// text. In a list the last entry is this element, since it was appended last. Example:
			// <a><b>x</b></a> gives a -> {b: "x"}.
			if (current.size()==0)
			{
				// Replace it!
				Object o = parent.get(name);
				if (o instanceof HArrayList)
					((HArrayList)o).set(((HArrayList)o).size()-1, txt);
				else
					parent.put(name, txt);
			}
			else {
				if (current.containsKey(name))
				{
					Object value = current.get(name);
					if (!value.equals(txt))
						current.put("@"+ name, value);
				}
				// If an entry has the element's name and a different value, also keep it under "@" + name
				// Either way: add a value
				current.put("value", txt);
				
			}
		}
		
		current = (HHashMap) p;
	}

	
	
	/**
	 * @return the doc
	 */
	public Map<String, Object> getDoc()
	{
		return doc;
	}

	/**
	 * @return the doc, with the links to the parents removed
	 */
	public Map<String, Object> getDocNoParents()
	{
		// Strips the stored tree in place, so getDoc returns the unlinked tree afterwards too.
		stripParentLinks(doc);
		return doc;
	}
	
	/** 
	 * Removes the links to the parents, recursively
	 */
	public static void stripParentLinks (Object obj) {
		// obj must be an HHashMap or HArrayList; anything else, including null, throws.
		if (obj instanceof HHashMap){
			for (Object o :  ((HHashMap)obj).values()) {
				if (o instanceof NamedObjectWithParent) {
					((NamedObjectWithParent)o).setParent(null);
					stripParentLinks((NamedObjectWithParent)o);
				}
			}
		}
		else {
			for (Object o :  ((HArrayList)obj)) {
				if (o instanceof NamedObjectWithParent) {
					((NamedObjectWithParent)o).setParent(null);
					stripParentLinks((NamedObjectWithParent)o);
				}
			}
		}
	
		
	}
	
}
