package com.ibm.rlt.javaTextView;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.contentType.ContentFileTextXMLType;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.javaTextView.model.IToStringFactoryCtxRegistry;
import com.ibm.rlt.javaTextView.model.IToStringFactoryRegistry;
import com.ibm.rlt.javaTextView.model.IToStringViewFactory;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

@ClassOfMethods
public class WriteXML implements IClassOfMethods {
	private static IToStringFactoryCtxRegistry CTX_REGISTRY;
	private static IToStringFactoryRegistry REGISTRY;

	/**
	 * @return The default context registry.
	 * @throws ISerializable.InitException
	 */
	public static IToStringFactoryCtxRegistry getContextRegistry() throws ISerializable.InitException {
		// Loaded and initialised once, under the same lock that guards getRegistry.
		synchronized (WriteXML.class) {
			if (CTX_REGISTRY == null) {
				CTX_REGISTRY = LoadUserToStringCtxRegistryFactoryMethod.loadUserToStringCtxRegistry();
				CTX_REGISTRY.init();
			}
			return CTX_REGISTRY;
		}
	}
	
	/**
	 * @return The default XML registry.
	 * @throws ISerializable.InitException
	 */
	public static IToStringFactoryRegistry getRegistry() throws ISerializable.InitException {
		synchronized (WriteXML.class) {
			if (REGISTRY == null) {
				// The first call also triggers the context registry load, since the XML registry
				// is taken from it.
				REGISTRY = getContextRegistry().getDefaultRegistry(ContentFileTextXMLType.INSTANCE);
			}
			return REGISTRY;
		}
	}
	
	/**
	 * Outputs the given object o to the given output stream formatted as an xml element with the given name. If o is a String instance, the string
	 * is outputed as is, to allow partially preformatted content. Else, the XML view factory registered for the class of o and the given class clazz
	 * writes the element view of o.
	 * <p>
	 * If o is null, "null" is written to out.
	 * @param name The name of the element in the resulting xml view.
	 * @param o The object to output.
	 * @param clazz The class of the object o to use for the view. Can be null.
	 * @param out The outputstream to output to
	 */
	public static void writeXML(String name, Object o, Class<?> clazz, PrintStream out) throws IOException, ISerializable.InitException {
		if (o == null) {
			out.print("null");
			return;
		}
		if (o instanceof String) {
			out.println(o);
		}
		else {
			IToStringFactoryRegistry reg = getRegistry();
			IToStringViewFactory vf = reg.getFactory(o.getClass(), clazz, ContentFileTextXMLType.INSTANCE);
			// clazz reaches both the factory lookup and the view, so a supertype can select the
			// view used.
			vf.writeStringView(name, o, clazz, out);
		}
	}
	
	public static void writeXML(String name, Object o, PrintStream out) throws IOException, ISerializable.InitException {
		if (o == null) {
			out.print("null");
			return;
		}
		writeXML(name, o, null, out);
	}
	
	public static void writeXML(Object o, PrintStream out) throws IOException, ISerializable.InitException {
		if (o == null) {
			out.print("null");
			return;
		}
		writeXML(null, o, null, out);
	}
	
	public static void writeXML(String name, Object o, File f) throws IOException, ISerializable.InitException {
		// PrintStream(File) creates or truncates the file; try-with-resources closes it even when
		// writing fails.
		try (PrintStream out = new PrintStream(f)) {
			writeXML(name, o, out);
		}
	}
	
	public static void writeXML(Object o, File f) throws IOException, ISerializable.InitException {
		try (PrintStream out = new PrintStream(f)) {
			writeXML(null, o, out);
		}
	}
	
	public static void writeXML(String name, Object o) throws IOException, ISerializable.InitException {
		writeXML(name, o, System.out);
	}
	
	public static void writeXML(Object o) throws IOException, ISerializable.InitException {
		writeXML(null, o, System.out);
	}
}
