/*
 * Writes Java object views as properties lines of the form path=value. A PropertiesGenerator
 * traverser keeps a stack of view names, pushing one in startStructuredView and popping it in
 * endStructuredView, so each primitive view prints the dotted path of the enclosing names, then
 * '=', then its escaped value. While outputClassId is true, which is the default, each structured
 * view also prints a path.class= line with the class name and, if readable, ':' plus its static
 * CLASS_UID. getInstance lazily builds and initialises one shared instance under a class lock.
 */
package com.ibm.rlt.javaTextView.javaPropertiesView;

import com.ibm.rlt.contentType.ContentFileTextProperties;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.objectView.IJavaObjectStructureTraverserListener;
import com.ibm.rlt.java.objectView.IJavaObjectView;
import com.ibm.rlt.javaTextView.ToStringFactoryBase;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class ToPropertiesFactoryBase extends ToStringFactoryBase {
	private static final long serialVersionUID = 2436720230388346505L;

	/**
	 * Callbacks must arrive in nesting order, because names mirrors the path from the root view to
	 * the current one and each end pops what the matching start pushed.
	 */
	protected class PropertiesGenerator extends Traverser {
		private List<String> names;
		
		public PropertiesGenerator(PrintStream out) {
			super(out);
			names = new ArrayList<String>();
		}
		
		@Override
		public void startStructuredView(IJavaObjectView view) {
			// Pushed before the class line so that the class key includes this view's own name.
			names.add(view.getName());
			
			if (outputClassId) {
				writePropertyName("class");
				Class<?> cls = view.getObject().getClass();
				String clsId = null;
				try {
					// Reads a public static CLASS_UID field; a missing field, a non-String value
					// or an access failure leaves clsId null, and then only the class name is
					// written.
					clsId = (String)cls.getField("CLASS_UID").get(null); //$NON-NLS-1$
				}
				catch (Exception e) {
					//no clsId in that case...
				}
				if (clsId == null)
					out.println(cls.getName());
				else {
					out.print(cls.getName());
					out.print(':');
					out.println(clsId);
				}
			}
		}
		
		@Override
		public void endStructuredView(IJavaObjectView view) {
			names.remove(names.size() - 1);
		}
		
		@Override
		public void primitiveView(IJavaObjectView view) {
			writePropertyName();
			out.println(escapeValue(String.valueOf(view.getPrimitiveView())));
		}
		
		/**
		 * Escapes backslash and the control characters \n, \r, \t and \f everywhere, but prefixes
		 * space, '=' or ':' with a backslash only at index 0; for example " a=b" becomes "\ a=b".
		 */
		private String escapeValue(String value) {
			StringBuilder sb = new StringBuilder(value.length());
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '\f': sb.append("\\f"); break;
				case ' ':
				case '=':
				case ':':
					if (i == 0)
						sb.append('\\');
					sb.append(c);
					break;
				default: sb.append(c);
				}
			}
			return sb.toString();
		}
		
		/**
		 * Joins the stacked names with dots, so names [a, b] print "a.b="; with an empty stack
		 * only "=" is printed.
		 */
		public void writePropertyName() {
			boolean first = true;
			for (String name : names) {
				if (first)
					first = false;
				else
					out.print('.');
				out.print(name);
			}
			
			out.print('=');
		}
		
		/**
		 * Every name is followed by a dot before the terminator, so names [a, b] with "class"
		 * print "a.b.class=".
		 */
		public void writePropertyName(String terminator) {
			for (String name : names) {
				out.print(name);
				out.print('.');
			}
			out.print(terminator);
			out.print('=');
		}
	}
	
	private static ToPropertiesFactoryBase INSTANCE;
	
	private boolean outputClassId = true;
	
	/**
	 * Class constructor. This constructor also sets the content type to <code>ContentFileTextProperties.INSTANCE</code>.
	 */
	public ToPropertiesFactoryBase() {
		super();
		setContentType(ContentFileTextProperties.INSTANCE);
	}
	
	/**
	 * @return The unique instance of this class in the classloader.
	 * @throws ISerializable.InitException
	 */
	public static ToPropertiesFactoryBase getInstance() throws ISerializable.InitException {
		// Threads wait on the same lock, so none can get the instance before init has finished.
		synchronized (ToPropertiesFactoryBase.class) {
			if (INSTANCE == null) {
				INSTANCE = new ToPropertiesFactoryBase();
				INSTANCE.init();
			}
			return INSTANCE;
		}
	}

	@Override
	public IJavaObjectStructureTraverserListener getTraverser(PrintStream out) {
		return new PropertiesGenerator(out);
	}
	
	/**
	 * @return <code>true</code> if the class should be outputted, <code>false</code> if not. 
	 */
	public boolean isOutputClassId() {
		return outputClassId;
	}
	
	/**
	 * @param outputClassId If the class should be outputted, <code>false</code> if not. 
	 */
	public void setOutputClassId(boolean outputClassId) {
		this.outputClassId = outputClassId;
	}
	
	@Override
	public void init() throws ISerializable.InitException {
		super.init();
	}
}
