/*
 * Writes an object as indented name/value text by walking it with a structure traverser and
 * printing each event through an inner listener. writeStringView picks the first expertise entry
 * whose target class covers the object. That entry's traverser then calls the Traverser for each
 * structured view opened or closed and for each primitive value. Names and values holding any
 * non-word character are quoted, with inner quotes doubled. The traversers are attached to the
 * entries by init, or by a registry indexing this factory, so one of these has to run before any
 * write.
 */
package com.ibm.rlt.javaTextView;

import com.ibm.rlt.contentType.ContentFileTextType;
import com.ibm.rlt.contentType.IContentType;
import com.ibm.rlt.identifiable.IdentifiableBase;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.objectView.IJavaObjectStructureTraverserListener;
import com.ibm.rlt.java.objectView.IJavaObjectView;
import com.ibm.rlt.java.objectView.JavaObjectView;
import com.ibm.rlt.javaTextView.model.IToStringFactoryRegistry;
import com.ibm.rlt.javaTextView.model.IToStringViewFactory;
import com.ibm.rlt.javaTextView.model.IToStringViewFactoryExpertise;
import com.ibm.rlt.string.StringMethods;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Default implementation that outputs in a simple structured way
 * This default implementation is for file based content. 
 * Subclass should override {@link #getContentType()}  
 */

public class ToStringFactoryBase extends IdentifiableBase implements IToStringViewFactory, ISerializable{

	private static final long serialVersionUID = -4024044219220039914L;
	public static final IToStringViewFactory INSTANCE = new ToStringFactoryBase();
	private IToStringFactoryRegistry registry = new ToStringFactoryRegistry ();
	/**
	 * The list is ordered, and lookup returns the first entry whose target class is assignable.
	 * The Object entry the constructor adds therefore matches every class, and entries appended
	 * later by addExpertise are reached only if the list is replaced through setExpertise.
	 */
	private List<IToStringViewFactoryExpertise> expertise = new ArrayList<IToStringViewFactoryExpertise>();
	private IContentType contentType = ContentFileTextType.INSTANCE;
	/**
	 * Repeated once per level, so level 2 with the default gives two spaces.
	 */
	private String indent = " ";
	
	
	public ToStringFactoryBase(){
		expertise.add(new ToStringViewFactoryExpertise(Object.class));
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringViewFactory#writeStringView(java.lang.String, java.lang.Object, java.io.PrintStream)
	 */
	public void writeStringView(String name, Object src, PrintStream out) throws IOException {
		writeStringView(name, src,null, out);
	}
	/*
	 * (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringViewFactory#writeStringView(java.lang.String, java.lang.Object, java.lang.Class, java.io.PrintStream)
	 */
	public void writeStringView(String name, Object src,Class<?> as_class,PrintStream out) throws IOException {
		// src must not be null, and the chosen entry must already hold a traverser.
		IToStringViewFactoryExpertise e = getExpertiseForClass(src.getClass(),as_class);
		e.getJavaObjectTraverser().walkObject(new JavaObjectView(name, src),this.getTraverser(out),null);
	}
	
	/**
	 * Each call builds a fresh Traverser, so the separator flag is not shared between writes.
	 */
	public IJavaObjectStructureTraverserListener getTraverser(PrintStream out){
		return new Traverser(out);
	}

	/**
	 * Example: a structured view named p at level 0, holding primitives x=1 and y=2 at level 1,
	 * prints these lines: p:{, then space x=1, then comma space y=2, then }. The separator begins
	 * the line, before the indent.
	 */
	protected class Traverser implements IJavaObjectStructureTraverserListener{
		protected PrintStream out;
		private String primitiveSeparator=",";
		private boolean firstPrimitive;

		public Traverser(PrintStream out){
			this.out=out;
		}
		public Traverser(PrintStream out,String separator){
			this.out=out;
			this.primitiveSeparator=separator;
		}
		public void startStructuredView(IJavaObjectView view){
			// Reset at each structure start so the first primitive inside it gets no separator.
			this.firstPrimitive=true;
			writeIndent(out,view.getLevel());
			writeName(view, out);
			out.print(":{");
			out.println();
		}
		public void endStructuredView(IJavaObjectView view) {
			writeIndent(out,view.getLevel());
			out.print('}');
			out.println();
		}
		public void primitiveView(IJavaObjectView view) {
			if (firstPrimitive) firstPrimitive=false;
			else out.print(primitiveSeparator);
			writeIndent(out,view.getLevel());
			writeName(view, out);
			out.print("=");
			writePrimitiveValue(view, out);
			out.println();
		}
	}

	protected void writeIndent(PrintStream out, int level) {
		out.print(StringMethods.repeat(getIndent(), level));
	}

	protected void writeName(IJavaObjectView v, PrintStream out) {
		// For example, my name prints as "my name" and a"b prints as "a""b", while a plain word
		// like size prints bare.
		boolean escape = containsSpecialChars(v.getName());
		if (escape){
			out.print('"');
			out.print(v.getName().replaceAll("\"", "\"\""));
			out.print('"');
		}else{
			out.print(v.getName());
		}
	}

	protected void writePrimitiveValue(IJavaObjectView v, PrintStream out) {
		// A null value is not quoted and prints as null.
		boolean escape = containsSpecialChars(v.getPrimitiveView());
		if (escape){
			out.print('"');
			out.print(v.getPrimitiveView().replaceAll("\"", "\"\""));
			out.print('"');
		}else{
			out.print(v.getPrimitiveView());
		}
	}
	
	/**
	 * Matches a string holding at least one character outside ASCII letters, digits and
	 * underscore. Because . does not cross line breaks, a value containing two or more line breaks
	 * does not match and is printed unquoted.
	 */
	private static final Pattern SPEC_CHAR=Pattern.compile(".*\\W.*");
	protected boolean containsSpecialChars(String s){
		if (s==null) return false;
		return SPEC_CHAR.matcher(s).matches();
	}
	/* (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringViewFactory#getExpertise()
	 */
	public Iterable<IToStringViewFactoryExpertise> getExpertise() {
		return this.expertise;
	}
	/* (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringViewFactory#hasExpertise(com.ibm.rlt.javaTextView.model.IToStringViewFactoryExpertise)
	 */
	public boolean hasExpertise(IToStringViewFactoryExpertise e){
		// Relies on the entries' equals; two ToStringViewFactoryExpertise entries are equal when
		// their target class names match.
		return this.expertise.contains(e);
	}
	/* (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringViewFactory#hasExpertise(java.lang.String, java.lang.Class)
	 */
	public boolean hasExpertise(String contentType, Class<?> cls){
		// Only the class decides the result; while an Object entry is in the list, the result is
		// true for any class.
		return getExpertiseForClass(cls)!=null;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringViewFactory#getRegistry()
	 */
	public IToStringFactoryRegistry getRegistry(){
		return registry;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringViewFactory#setRegistry(com.ibm.rlt.javaTextView.model.IToStringFactoryRegistry)
	 */
	public void setRegistry(IToStringFactoryRegistry registry) {
		this.registry=registry;
	}
	
	public void setExpertise(List<IToStringViewFactoryExpertise> expertise) {
		// Keeps the caller's list itself, so later addExpertise calls change that list too.
		this.expertise = expertise;
	}
	public void addExpertise(IToStringViewFactoryExpertise ... expertises) {
		for (int i=0;i<expertises.length;i++){
			this.expertise.add(expertises[i]);
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringViewFactory#getContentType()
	 */
	public IContentType getContentType() {
		return contentType;
	}
	public void setContentType(IContentType ctype) {
		this.contentType=ctype;
	}

	public IToStringViewFactoryExpertise getExpertiseForClass(Class<?> cls,Class<?> asClass) {
		IToStringViewFactoryExpertise e =null;
		// asClass is tried first; the runtime class is used when asClass is null or no entry
		// covers it.
		if (asClass!=null)
			e =getExpertiseForClass(asClass);
		if (e==null)
			e = getExpertiseForClass(cls);
		return e;
	} 
	/* (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringViewFactory#getExpertiseForClass(java.lang.Class)
	 */
	public IToStringViewFactoryExpertise getExpertiseForClass(Class<?> cls) {
		for (IToStringViewFactoryExpertise e:this.getExpertise()){
			if (e.getTargetClass().isAssignableFrom(cls)){
				return e;
			}
		}
		return null;
	}
	
	/**
	 * @return indentation text
	 */
	public String getIndent() {
		return indent;
	}
	/**
	 * Sets the indentation text "\t" or "  " or "   " etc 
	 * @param indent
	 */
	public void setIndent(String indent) {
		this.indent = indent;
	}

	/* (non-Javadoc)
	 * @see com.ibm.rlt.java.ISerializable#init()
	 */
	public void init() throws InitException {
		// Each entry gets the traverser that the registry's object-view registry gives for its
		// target class. The registry must be set, and an entry added after init has no traverser
		// until init runs again.
		for (IToStringViewFactoryExpertise e: this.getExpertise()) e.setJavaObjectTraverser(this.getRegistry().getJavaObjectViewRegistry().getObjectTraversersForClass(e.getTargetClass()));
	}

	/* (non-Javadoc)
	 * @see com.ibm.rlt.javaTextView.model.IToStringViewFactory#toString(java.lang.Object)
	 */
	public String toString(Object obj) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bout);
		// An empty name is passed, so a structured root prints as :{ with nothing before the
		// colon.
		this.writeStringView("", obj, out);
		out.flush();
		return bout.toString();
	}
	
}
