/*
 * Turns a traversed tree of Java object views into indented XML text. The factory's getTraverser
 * hands out an XMLTraverser bound to one PrintStream, and the traversal then calls it once per
 * view: an opening tag at the start of a structured view, a closing tag at its end, and a one-line
 * element for a primitive view. Tag names come from writeName and optional attributes from
 * writeXMLNamespaceAttrs. Both read the factory's own setting fields, so changing a setting
 * changes every traverser the factory creates afterwards.
 */
package com.ibm.rlt.javaTextView.xml;

import com.ibm.rlt.contentType.ContentFileTextXMLType;
import com.ibm.rlt.java.getters.GetClassAttributeDeclaredClass;
import com.ibm.rlt.java.objectView.IJavaObjectStructureTraverserListener;
import com.ibm.rlt.java.objectView.IJavaObjectView;
import com.ibm.rlt.javaTextView.ToStringFactoryBase;
import com.ibm.rlt.javaTextView.model.IToStringViewFactory;

import java.io.PrintStream;
import java.util.regex.Pattern;

/**
 * An XML-producing to-string view factory whose fields hold naming and namespace settings; most
 * fields below are plain get/set settings.
 */
public class ToXMLFactoryBase extends ToStringFactoryBase {
	private static final long serialVersionUID = -1160699929878468620L;
	   
    //build-in named instance!
    public static final IToStringViewFactory INSTANCE = new ToXMLFactoryBase();
        
    /**
     * With matches() and ".*" on both sides, this accepts any string containing at least one '<',
     * '=' or '>' anywhere, for example "a=b".
     */
    static final Pattern XML_RESERVED_PATTERN = Pattern.compile(".*[\\<\\=\\>].*"); 
    
    /**
     * A non-static inner class, so each traverser reads the live settings and helper methods of
     * the factory that created it.
     */
    protected class XMLTraverser extends Traverser {
	    public XMLTraverser(PrintStream out) {
	        super(out,"");
	    }

	    @Override
		public void startStructuredView(IJavaObjectView view) {
	        // Indentation depth equals the view's level, so the children, which sit at deeper
	        // levels, print nested inside this open tag.
	        writeIndent(out, view.getLevel());
	        out.print('<');
	        writeName(view, out);
	        writeXMLNamespaceAttrs(view, out);	        
	        out.println('>');
	    }

	    @Override
		public void endStructuredView(IJavaObjectView view) {
	        // Mirrors startStructuredView at the same level but writes no attributes, since a
	        // closing tag cannot carry them.
	        writeIndent(out, view.getLevel());
	        out.print("</");
	        writeName(view, out);
	        out.println('>');
	    }

	    @Override
		public void primitiveView(IJavaObjectView view) {
	        // '&' must be replaced first; otherwise the '&' in the "&lt;" produced for '<' would
	        // be escaped again. Traced in this order, "a<b&c" becomes "a&lt;b&amp;c".
	        final String value = view.getPrimitiveView()
            	.replaceAll("&","&amp;")
            	.replaceAll("<","&lt;")
            	.replaceAll("\"","&quot;");
            // The whole element, with its attributes and escaped value, goes on one line, with a
            // single newline after the closing tag.
            writeIndent(out, view.getLevel());
            out.print('<');
	        writeName(view, out);
	        writeXMLNamespaceAttrs(view, out);
	        out.print('>');
            out.print(value);
            out.print("</");
	        writeName(view, out);
            out.println('>');
	    }
	}

	@Override
	public IJavaObjectStructureTraverserListener getTraverser(PrintStream out) {
		// Each call creates a new traverser, so traversals writing to different streams share no
		// writer state.
		return new XMLTraverser(out);
	}
	

	/**
	 * Writes nothing unless outputJavaNamespace is on. At level 0 it declares the xmlns:java
	 * namespace and always adds the runtime class, and at deeper levels it adds a class attribute
	 * only when needed.
	 */
	protected void writeXMLNamespaceAttrs(IJavaObjectView view, PrintStream out) {
	    if(isOutputJavaNamespace()) {
	    	if(view.getLevel()==0) {
	    		// This is the root view
	    		out.print(" xmlns:java=\"");
	        	out.print(this.javaXMLNamespace);
	        	out.print("\" class=\"");
	        	out.print(view.getObject().getClass().getName());
	        	out.print("\"");
	    	} else {
		    	// A null object is reported as "NULL". The declared class is looked up from the
		    	// view's name and the parent object's runtime class.
		    	final String ccls = view.getObject()==null ? "NULL" : view.getObject().getClass().getName();
		    	final Class<?> dcls = GetClassAttributeDeclaredClass.getClassAttribute(view.getName(),view.getParent().getObject().getClass());
		    	// An attribute is written if no declared class is found or its name differs. For
		    	// example, a declared java.util.List holding a java.util.ArrayList gives
		    	// class="java.util.ArrayList", while a matching name writes nothing.
		    	if((dcls==null) || (!dcls.getName().equals(ccls))) {
		    		//Add the class attribute only if it different from declared class!
		    		out.print(" class=\"");
		    		out.print(ccls);
		    		out.print("\"");
		    	}
	    	}
	    }
	}
	
	/**
	 * Write the view name (typically used for i.e. generation of elements and attributes).
	 * @param out The stream to write on.
	 */
	@Override
	protected void writeName(IJavaObjectView view, PrintStream out) {
		// Name fallback order: the view's own name, then the root name at level 0 (null by
		// default) or the default name deeper down ("element" by default), then the object's
		// simple class name, such as "HashMap" for an unnamed root.
		String name = view.getName();
		if(name==null) {
			if(view.getLevel()==0) {
				name = getXmlRootElementName();
			} else {
				name = getXmlDefaultElementName();
			}
		}
		if(name==null) {
			name = view.getObject().getClass().getSimpleName();
		}
		// With the namespace on and default settings, an unnamed child prints as "java:element".
		if(isOutputJavaNamespace()) {
			out.print(getJavaXMLLocalName());
			out.print(':');
		}
		out.print(name);
	}
	
	
	
	/**
	 * Wraps the object's class, hash code, exception class and message in one XML comment,
	 * indenting the detail lines one level deeper than the comment markers.
	 */
	public void writeObjExceptionInfo(int level, IJavaObjectView view, Exception x, PrintStream out) {
	    final Object o = view.getObject();
	    writeIndent(out, level);
	    out.println("<!-- ");
	    writeIndent(out, level+1);
	    out.println("Object Class:"+o.getClass());
	    writeIndent(out, level+1);
	    out.println("Object Hash:"+o.hashCode());
	    writeIndent(out, level+1);
	    out.println("Exception:"+x.getClass().getName());
	    writeIndent(out, level+1);
	    out.println("Message:"+x.getMessage());
	    writeIndent(out, level);
		out.println(" -->");
	}
	
	//---------------------------------------------------------------------------------------------------
	
	
	public Class<?> getClassToOutputFromInstance(Object o) {
		// Returns the runtime class, not any declared type.
		return o.getClass();
	}
	

	/**
	 * Accessor pairs for the settings. Of these, the code shown reads outputJavaNamespace,
	 * javaXMLNamespace, javaXMLLocalName and the two element names.
	 */
	public boolean isOutputXMLHeadPI() {
		return outputXMLHeadPI;
	}

	public void setOutputXMLHeadPI(boolean outputXMLHeadPI) {
		this.outputXMLHeadPI = outputXMLHeadPI;
	}

	public boolean isAddJavaClassInfo() {
		return addJavaClassInfo;
	}

	public void setAddJavaClassInfo(boolean addJavaClassInfo) {
		this.addJavaClassInfo = addJavaClassInfo;
	}

	public boolean isAddTopLevelJavaClassInfoOnly() {
		return addTopLevelJavaClassInfoOnly;
	}

	public void setAddTopLevelJavaClassInfoOnly(boolean addTopLevelJavaClassInfoOnly) {
		this.addTopLevelJavaClassInfoOnly = addTopLevelJavaClassInfoOnly;
	}

	public boolean isUsecollectionDelimiterElement() {
		return usecollectionDelimiterElement;
	}

	public void setUsecollectionDelimiterElement(boolean usecollectionDelimiterElement) {
		this.usecollectionDelimiterElement = usecollectionDelimiterElement;
	}

	public String getJavaXMLNamespace() {
		return javaXMLNamespace;
	}

	public void setJavaXMLNamespace(String javaXMLNamespace) {
		this.javaXMLNamespace = javaXMLNamespace;
	}

	public String getJavaXMLLocalName() {
		return javaXMLLocalName;
	}

	public void setJavaXMLLocalName(String javaXMLLocalName) {
		this.javaXMLLocalName = javaXMLLocalName;
	}

	public boolean isIgnoreNulls() {
		return ignoreNulls;
	}

	public void setIgnoreNulls(boolean ignoreNulls) {
		this.ignoreNulls = ignoreNulls;
	}

	public boolean isIgnoreNotSerializable() {
		return ignoreNotSerializable;
	}

	public void setIgnoreNotSerializable(boolean ignoreNotSerializable) {
		this.ignoreNotSerializable = ignoreNotSerializable;
	}

	public String getXmlRootElementName() {
		return xmlRootElementName;
	}

	public void setXmlRootElementName(String xmlRootElementName) {
		this.xmlRootElementName = xmlRootElementName;
	}

	public String getXmlDefaultElementName() {
		return xmlDefaultElementName;
	}

	public void setXmlDefaultElementName(String xmlDefaultElementName) {
		this.xmlDefaultElementName = xmlDefaultElementName;
	}

	public boolean isOutputJavaNamespace() {
		return outputJavaNamespace;
	}

	public void setOutputJavaNamespace(boolean outputJavaNamespace) {
		this.outputJavaNamespace = outputJavaNamespace;
	}

	public boolean isOutputJavaDefaultNamespace() {
		return outputJavaDefaultNamespace;
	}

	public void setOutputJavaDefaultNamespace(boolean outputJavaDefaultNamespace) {
		this.outputJavaDefaultNamespace = outputJavaDefaultNamespace;
	}

	public String getNotSerializableAttr() {
		return notSerializableAttr;
	}

	public void setNotSerializableAttr(String notSerializableAttr) {
		this.notSerializableAttr = notSerializableAttr;
	}

	public int getLineLength() {
		return lineLength;
	}

	public void setLineLength(int lineLength) {
		this.lineLength = lineLength;
	}

	//---------------------------------------------------------------------------------------------------	
	public ToXMLFactoryBase() {
		// create a model view factory for XML output type
		super();
        // Marks this factory's content type as the XML text type.
        setContentType(ContentFileTextXMLType.INSTANCE);		
	}
	
	///---------------------------------------------------------------------------------------------------
	
	private boolean outputXMLHeadPI        = true;
	private boolean addJavaClassInfo       = false;
	private boolean addTopLevelJavaClassInfoOnly = true;

	private boolean usecollectionDelimiterElement = true;
	
	//---------------------------------------------------------------------------------------------------

	private boolean ignoreNulls  = true;

	private boolean ignoreNotSerializable  = false;
	
	//---------------------------------------------------------------------------------------------------
	
	private String xmlRootElementName = null;

	/**
	 * Used as the tag name for unnamed views below the root.
	 */
	private String xmlDefaultElementName    = "element";

	/**
	 * Gates both the prefix that writeName adds and all attributes from writeXMLNamespaceAttrs.
	 */
	private boolean outputJavaNamespace = true;
	private boolean outputJavaDefaultNamespace = true;
	
	private String  javaXMLNamespace = "http://xml.namespace.ibm.com/java_simple_xml";
	/**
	 * Printed before ':' in every element name while the namespace output is on.
	 */
	private String  javaXMLLocalName = "java";
	
	/**
	 * Stored as complete attribute text, including the name, '=' and the quotes.
	 */
	private String notSerializableAttr = "notSerializable=\"true\"";

	private int  lineLength = 80;

	
}
