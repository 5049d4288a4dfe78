package com.ibm.rlt.xmlfs.handlers;

import com.ibm.rlt.java.Command;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.xmlfs.model.SAXElementModel;
import com.ibm.rlt.xmlfs.model.SAXTextElementModel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Base implementation of a SAX handler for extending.  This class handles the keeping track of the 
 * elements so that implementing classes can rip through the elements/text without needing to worry
 * about SAX/XML details.  
 */
public abstract class SAXHandlerBase extends DefaultHandler2 {
    private XMLReader reader;
    
    private boolean cdata;
    private boolean document;
    
    /**
     * When true, each valid element is added to its parent model's children at its end tag.
     */
    private boolean setChildElements;
    
    /**
     * The document locator if passed in
     */
    private Locator documentLocator;
    
    /**
     * If the prefix to uri mapping should be kept
     */
    private boolean usePrefixToURIMapping = false;
    
    /**
     * The prefix to uri mapping map if used.  Values are either a "String" or a "Stack" of Strings
     */
    private Map<String,Object> prefixToURIMapping;
    
    /**
     * If the uri to prefix mapping should be kept
     */
    private boolean useURIToPrefixMapping = false;
    
    /**
     * The uri to prefix mapping map if used.  Values are either a "String" or a "Stack" of Strings
     */
    private Map<String,Object> uriToPrefixMapping;
    
    /**
     * The stack of current elements 
     */
    private Stack<SAXElementModel> elementStack;
    
    /**
     * The text currently found
     */
    private List<SAXTextElementModel> currentText;
    
    /**
     * Element filters are "patterns" that match element xpaths or predicates. 
     * <p>
     * Patterns are skipped; the first Method or Command filter in the list decides
     * whether an element is processed.
     */
    private List<Object> elementFilters;               
    
    /**
     * Constructor
     */
    public SAXHandlerBase() {
        
    }
    
    /**
     * Constructor
     * 
     * @param usePrefixToURIMapping - use the prefix 2 uri mapping
     * @param useURIToPrefixMapping - use the uri 2 prefix mapping
     */
    public SAXHandlerBase(boolean usePrefixToURIMapping, boolean useURIToPrefixMapping) {
        this.usePrefixToURIMapping = usePrefixToURIMapping;
        this.useURIToPrefixMapping = useURIToPrefixMapping;
    }
    
    /**
     * Get the "staked" element name for the current element (i.e. the hierarchical ancestor name
     * for the whole chain of elements including the current element) in the following format
     * <pre>
     *   A/B/C[2]/D
     * </pre>
     * where an index is only added for elements whose child index is greater than zero.
     * 
     * @return the staked element name
     */
    public String getStakedElementName() {
        // Walks the stack from the root at the bottom to the current element at the top. Example:
        // root A, its first B, B's third C and that C's first D give "A/B/C[2]/D". A zero index is
        // left out, so a first child and an only child look the same. Call only after the first
        // start tag, since the stack is created there.
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for(SAXElementModel e : this.elementStack) {
            if(first) {
                first = false;
            }
            else {
                sb.append('/');	
            }
            sb.append(e.getName());
            if(e.getChildIndex() > 0) {
                sb.append('[');
                sb.append(e.getChildIndex());
                sb.append(']');
            }
        }
        
        return sb.toString();
    }
    
    /**
     * Add element filters.  The filters can be
     * 
     * <ul>
     * <li>java.util.regex.Pattern - accepted but currently skipped when filtering</li>
     * <li>com.ibm.rlt.java.Command - if the command returns false, the element is ignored</li>
     * <li>java.lang.reflect.Method - if invoking the method returns false, the element is ignored</li> 
     * </ul>
     * 
     * @param filters
     */
    public void addElementFilter(Object... filters) {
        // The list is created on first use. Arguments that are not a Pattern, Method or Command,
        // including null, are dropped without error.
        if(this.elementFilters == null) {
            this.elementFilters = new ArrayList<Object>();
        }
        
        for(int i = 0; i < filters.length; ++i) {
            Object f = filters[i];
            
            if(isFilter(f)) {
                this.elementFilters.add(f);
            }
        }
    }
    
    public boolean isFilter(Object o) {
        if( (o instanceof Pattern) ||
            (o instanceof Method ) ||  
            (o instanceof Command)) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Only the first Method or Command in the list decides; later filters are never consulted, and
     * Patterns are passed over. Filters receive the whole element stack, whose top is the new
     * element, not e itself.
     */
    public boolean shouldProcessElement(SAXElementModel e) throws SAXException {
        if(this.elementFilters != null) {
            for(Object f : this.elementFilters ) {
                if(f instanceof Pattern) {
                    // ** not implemented yet **
                }
                else if(f instanceof Method) {
                    try {
                        // The method is invoked with a null target, so it must be static and take
                        // the stack as its only parameter. A null or non-Boolean result also ends
                        // in a SAXException here.
                        return (Boolean)((Method)f).invoke(null,elementStack);
                    } 
                    catch (Exception e1) {
                        throw new SAXException(e1);
                    }
                }
                else {
                    try {
                        // The command gets a one-element array holding the stack and must return a
                        // Boolean; a null result throws on unboxing.
                        return (Boolean)((Command)f).execute(new Object[] {this.elementStack});
                    } 
                    catch (Command.CommandInvocationException e1) {
                        throw new SAXException(e1);
                    }
                }
            }
        }
        
        // no deciding filter -> should process
        return true;
    }
    
    public void startCDATA() throws SAXException {
        this.cdata = true;
    }

    public void endCDATA() throws SAXException {
        this.cdata = false;
    }
    
    public void startDocument() throws SAXException {
        this.document = true;
    }

    public void endDocument() throws SAXException {
        this.document = false;
    }
    
    /**
     * With several live bindings for the uri, the top of the stack is the innermost one. Returns
     * null when the mapping is off or the uri is unbound.
     */
    public String getPrefixFromURI(String uri) {
        if(uriToPrefixMapping != null) {
            Object o = this.uriToPrefixMapping.get(uri);
            if(o instanceof String) {
                return (String)o;
            }
            else if(o instanceof Stack) {
                return (String)((Stack)o).peek();
            }
        }
        
        return null;
    }
    
    /**
     * Same lookup rule as getPrefixFromURI, keyed by prefix.
     */
    public String getURIFromPrefix(String prefix) {
        if(prefixToURIMapping != null) {
            Object o = this.prefixToURIMapping.get(prefix);
            if(o instanceof String) {
                return (String)o;
            }
            else if(o instanceof Stack) {
                return (String)((Stack)o).peek();
            }
        }
        
        return null;
    }
        
    /**
     * A first binding is stored as a plain String; a second live binding for the same key turns
     * the value into a Stack with the older binding below. Example: xmlns:a="u1" with a nested
     * xmlns:a="u2" gives a -> [u1, u2], and getURIFromPrefix("a") returns u2.
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        if(this.usePrefixToURIMapping) {
            if(this.prefixToURIMapping == null) {
                this.prefixToURIMapping = new HashMap<String,Object>();
            }
            
            Object v = this.prefixToURIMapping.get(prefix);
            if(v == null) {
                this.prefixToURIMapping.put(prefix, uri);
            }
            else {
                Stack<String> s;
                if(v instanceof String) {
                    s = new Stack<String>();
                    s.push((String)v);
                    this.prefixToURIMapping.put(prefix,s);
                }
                else {
                    s = (Stack)v;
                }
                
                s.push(uri);
            }
        }

        if(this.useURIToPrefixMapping) {
            if(this.uriToPrefixMapping == null) {
                this.uriToPrefixMapping = new HashMap<String,Object>();
            }
            
            Object v = this.uriToPrefixMapping.get(uri);
            if(v == null) {
                this.uriToPrefixMapping.put(uri, prefix);
            }
            else {
                Stack<String> s;
                if(v instanceof String) {
                    s = new Stack<String>();

                    s.push((String)v);
                    this.uriToPrefixMapping.put(uri,s);
                }
                else {
                    s = (Stack)v;
                }
                
                s.push(prefix);
            }
        }
    }
    
    /**
     * Undoes startPrefixMapping: the top binding is popped, and a Stack left with one entry
     * collapses back to a String. Example: a -> [u1, u2] ends as a -> "u1".
     */
    public void endPrefixMapping(String prefix) throws SAXException {
        String uri = null;
        
        if(this.prefixToURIMapping != null) {
            Object v = this.prefixToURIMapping.get(prefix);
            if(v instanceof String) {
                uri = (String)v;
                this.prefixToURIMapping.remove(prefix);
            }
            else {
                Stack<String> st = (Stack)v;
    
                if(st.size() > 0) {
                    uri = st.pop();
                }
                
                if(st.size() == 1) {
                    this.prefixToURIMapping.put(prefix,st.pop());
                }
            }
        }
        
        // The uri is known from the prefix map when that map is kept; otherwise it is searched for
        // among the current prefixes.
        if(this.uriToPrefixMapping != null) {
            if(uri == null) {
                uri = findURIForPrefix(prefix);
            }
            Object v = this.uriToPrefixMapping.get(uri);
            if(v instanceof String) {
                this.uriToPrefixMapping.remove(uri);
            }
            else if(v != null) {
                Stack<String> st = (Stack)v;
    
                if(st.size() > 0) {
                    st.pop();
                }
                
                if(st.size() == 1) {
                    this.uriToPrefixMapping.put(uri,st.pop());
                }
            }
        }
    }
    
    /**
     * Linear scan comparing the prefix with each String value or Stack top. If two uris currently
     * map to the prefix, which one is returned depends on HashMap iteration order. A null prefix
     * never matches.
     */
    private String findURIForPrefix(String prefix) {
        for(Map.Entry<String,Object> en : this.uriToPrefixMapping.entrySet()) {
            Object o = en.getValue();
            if(o instanceof Stack && !((Stack)o).isEmpty()) {
                o = ((Stack)o).peek();
            }
            if(prefix != null && prefix.equals(o)) {
                return en.getKey();
            }
        }
        return null;
    }
    
    /**
     * The start element implementation that implementors can use.  The element passed in
     * will have additional values that were calculated by the implementation base class such as 
     * the index among the parent's same-named children.
     * 
     * @param e - the element model to process
     * @throws SAXException - an underlying exception
     */
    public abstract void startElement(SAXElementModel e) throws SAXException;
    
    /**
     * The end element implementation that implementors can use.  The element passed in
     * will have additional values that were calculated by the implementation base class such as 
     * the index among the parent's same-named children.
     * 
     * @param e - the element model to process
     * @throws SAXException - an underlying exception
     */
    public abstract void endElement(SAXElementModel e) throws SAXException;
    
    /**
     * Package protected utility method for getting the log/debug text for a start element invocation
     * from a SAX handler
     * 
     * @param uri - the namespace uri
     * @param localName - the local name
     * @param name - the qualified name
     * @param attributes - the attributes
     * 
     * @return - the debug text
     */
    String getLogText(String uri, String localName, String name,
            Attributes attributes) {
        StringBuilder sb = new StringBuilder();
        
        sb.append("Element:\n");
        sb.append("\tURI:"+uri+"\n");
        sb.append("\tlocalName:"+localName+"\n");
        sb.append("\tname:"+name+"\n");
        sb.append("\tAttrs:\n");
        for(int i=0;i<attributes.getLength();i++) {
            sb.append("\t\tLName"+i+":"+attributes.getLocalName(i)+"\n");
            sb.append("\t\tQName"+i+":"+attributes.getQName(i)+"\n");
            sb.append("\t\tValue"+i+":"+attributes.getValue(i)+"\n");
        }

        String text = sb.toString();
        
        return text;
    }
    
    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes) throws SAXException {
        
        SAXElementModel e = new SAXElementModel(uri,localName,name,attributes);
        
        // The stack is created on the first start tag, so the root raises no parent count.
        if(elementStack == null) {
            elementStack = new Stack<SAXElementModel>();
        }
        else if(!elementStack.isEmpty()) {
            // The parent's count is raised before the index is read, so the index is the count
            // minus one: the first B under A gets 0, the third gets 2.
            elementStack.peek().incrementChildCount(e.getName());
        }
        
        // Text gathered since the last tag belongs to the parent; the list is handed to it and
        // currentText is cleared so the child starts with no text.
        if(currentText != null && !isStackEmpty()) {
            elementStack.peek().setText(currentText);
        }
        
        if(!isStackEmpty()) {
            SAXElementModel pe = elementStack.peek();
            e.setChildIndex(pe.getChildCount(e.getName())-1);
        }
        
        // Pushed before filtering so filters see the new element on top of the stack.
        elementStack.push(e);
        currentText = null;
        
        if(shouldProcessElement(e)) {
            startElement(e);    
        }
        else {
            // A rejected element stays on the stack until its end tag, so child counts and indexes
            // keep matching the document; only the subclass callbacks are skipped. Its children
            // are filtered on their own.
            e.setValid(false);
        }
    }
    
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        if(elementStack != null) {
            SAXElementModel e = elementStack.pop();
            
            // After the pop, currentText becomes the parent's list again, so text after the
            // child's end tag is appended to the list the parent already holds.
            if(!elementStack.isEmpty()) {
                currentText = elementStack.peek().getText();
            }

            if(e.isValid()) {
                // Rejected elements are neither attached to their parent nor passed to
                // endElement(SAXElementModel).
                if(this.setChildElements && !isStackEmpty()) {
                    elementStack.peek().addChild(e);
                }
                
                endElement(e);                
            }
        }
    }
    
    /**
     * A stack not created yet counts as empty.
     */
    boolean isStackEmpty() {
        if(elementStack == null) {
            return true;
        }
        
        if(elementStack.size() == 0) {
            return true;
        }
        
        return false;
    }
    
    /**
     * When filtering, things like "cdata" start/complete and others do not know the context of the filter so
     * we need a simple way to get the "whole" text
     * 
     * @return - the complete current text
     */
    public String getCurrentTextString() {
        // Returns null when no text has arrived since the last start tag, or since an end tag
        // whose parent had no text.
        if(currentText == null) {
            return null;
        }
        
        StringBuilder sb = new StringBuilder();
        for(SAXTextElementModel t : currentText) {
            sb.append(t.getText());
        }
        
        return sb.toString();
    }
    
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {

        // A text run may arrive in several calls; each call becomes its own entry, flagged with
        // the CDATA state at that moment.
        String data = new String(ch,start,length);
        
        if(currentText == null) {
            currentText = new ArrayList<SAXTextElementModel>();
        }
        
        currentText.add(new SAXTextElementModel(data,this.cdata));
        
        // The top element holds the same list object, so later calls show up in it without being
        // set again.
        if(!elementStack.isEmpty()) {
            SAXElementModel e = null;
            
            e = elementStack.peek();
                        
            if(e != null) {
                e.setText(currentText);
            }
        }
    }
    
    @Override
    public void error(SAXParseException e) throws SAXException {
        // These three handlers only log. Returning without throwing lets the parser go on after
        // warnings and recoverable errors; for fatal errors the parser itself decides whether to
        // stop.
        LogMethod.warning(
        		"SAXError: line:",
        		e.getLineNumber(),
        		" col:",
                e.getColumnNumber(),
                " sysId:",
                e.getSystemId(),
                " pubId:",
                e.getPublicId(),
                " msg:",
                e.getMessage());
        LogMethod.severe(e);
    }
    
    @Override
    public void fatalError(SAXParseException e) throws SAXException {
        LogMethod.warning(
                "SAXFatalError: line:",
                e.getLineNumber(),
                " col:",
                e.getColumnNumber(),
                " sysId:",
                e.getSystemId(),
                " pubId:",
                e.getPublicId(),
                " msg:",
                e.getMessage());
        LogMethod.severe(e);
    }
    
    @Override
    public void warning(SAXParseException e) throws SAXException {
        LogMethod.warning(
                "SAXWarning: line:",
                e.getLineNumber(),
                " col:",
                e.getColumnNumber(),
                " sysId:",
                e.getSystemId(),
                " pubId:",
                e.getPublicId(),
                " msg:",
                e.getMessage());
        LogMethod.severe(e);
    }
    
    @Override
    public void setDocumentLocator(Locator locator) {
        this.documentLocator = locator;
    }
    

    public Locator getDocumentLocator() {
        return documentLocator;
    }

    public boolean isCdata() {
        return cdata;
    }

    public void setCdata(boolean cdata) {
        this.cdata = cdata;
    }

    public boolean isDocument() {
        return document;
    }

    public void setDocument(boolean document) {
        this.document = document;
    }

    public boolean isUsePrefixToURIMapping() {
        return usePrefixToURIMapping;
    }

    public void setUsePrefixToURIMapping(boolean usePrefixToURIMapping) {
        this.usePrefixToURIMapping = usePrefixToURIMapping;
    }

    public Map<String, Object> getPrefixToURIMapping() {
        return prefixToURIMapping;
    }

    public void setPrefixToURIMapping(Map<String, Object> prefixToURIMapping) {
        this.prefixToURIMapping = prefixToURIMapping;
    }

    public boolean isUseURIToPrefixMapping() {
        return useURIToPrefixMapping;
    }

    public void setUseURIToPrefixMapping(boolean useURIToPrefixMapping) {
        this.useURIToPrefixMapping = useURIToPrefixMapping;
    }

    public Map<String, Object> getUriToPrefixMapping() {
        return uriToPrefixMapping;
    }

    public void setUriToPrefixMapping(Map<String, Object> uriToPrefixMapping) {
        this.uriToPrefixMapping = uriToPrefixMapping;
    }

    public Stack<SAXElementModel> getElementStack() {
        return elementStack;
    }

    public void setElementStack(Stack<SAXElementModel> elementStack) {
        this.elementStack = elementStack;
    }

    public List<SAXTextElementModel> getCurrentText() {
        return currentText;
    }

    public void setCurrentText(List<SAXTextElementModel> currentText) {
        this.currentText = currentText;
    }

    public XMLReader getReader() {
        return reader;
    }

    public void setReader(XMLReader reader) {
        this.reader = reader;
    }

    public boolean isSetChildElements() {
        return setChildElements;
    }

    public void setSetChildElements(boolean setChildElements) {
        this.setChildElements = setChildElements;
    }

    public List<Object> getElementFilters() {
        return elementFilters;
    }

    public void setElementFilters(List<Object> elementFilters) {
        this.elementFilters = elementFilters;
    }
}
