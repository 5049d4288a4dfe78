/*
 * Renders objects as text: a null becomes the word null, a String is printed as a line, and any
 * other value is passed to a factory chosen from a registry for the plain-text content type. The
 * context registry is loaded and initialised lazily on first use. The text registry is derived
 * from it once and cached in a static field. The overloads only fill in a missing name or declared
 * class, or open a stream on standard output or a file, before reaching the four-argument
 * writeString. A separate helper prints an object's named properties as attributes of an empty XML
 * tag.
 */
package com.ibm.rlt.javaTextView;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.contentType.ContentFileTextType;
import com.ibm.rlt.java.ISerializable;
import com.ibm.rlt.java.class_tools.GetMethod;
import com.ibm.rlt.javaTextView.model.IToStringFactoryCtxRegistry;
import com.ibm.rlt.javaTextView.model.IToStringFactoryRegistry;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.StringMethods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

@ClassOfMethods
public class WriteString implements IClassOfMethods {
	private static IToStringFactoryCtxRegistry CTX_REGISTRY;
	private static IToStringFactoryRegistry REGISTRY;

	public static String toSingleXMLTag(Object o, String tagName, int level, String... attrs) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bos);
		out.print(StringMethods.chars(' ', level));
		out.print('<');
		out.print(tagName);
		out.println();
		
		out.print(' ');
		for (int i = 0; i < attrs.length; i++) {
			out.print(StringMethods.chars(' ', level+1));
			out.print(attrs[i]);
			out.print('=');
			out.print('"');
			try {
				// A property that cannot be read is logged and leaves an empty quoted value, so
				// the tag is still completed.
				out.print(GetMethod.get(attrs[i], o));
			} catch (Exception e) {
				LogMethod.info(e);
			}
			out.println('"');
		}
		out.print("/>");
		return bos.toString();
	}
	
	/**
	 * @return The default context registry.
	 * @throws ISerializable.InitException
	 */
	public static IToStringFactoryCtxRegistry getContextRegistry() throws ISerializable.InitException {
		synchronized (WriteXML.class) {
			if (CTX_REGISTRY == null) {
				CTX_REGISTRY = LoadUserToStringCtxRegistryFactoryMethod.loadUserToStringCtxRegistry();
				// The init call runs only on the call that first loads the registry.
				CTX_REGISTRY.init();
			}
			return CTX_REGISTRY;
		}
	}
	
	static IToStringFactoryRegistry getRegistry() throws ISerializable.InitException {
		synchronized (WriteString.class) {
			if (REGISTRY == null) {
				REGISTRY = getContextRegistry().getDefaultRegistry(ContentFileTextType.INSTANCE);
			}
			return REGISTRY;
		}
	}

	public static void writeString(String name, Object o, Class<?> clazz, PrintStream out) throws IOException, ISerializable.InitException {
		if (o == null) {
			out.print("null");
			return;
		}
		if (o instanceof String) {
			out.println(o);
		}
		else
			getRegistry().getFactory(o.getClass(), clazz, ContentFileTextType.INSTANCE).writeStringView(name, o, clazz, out);
	}
	
	public static void writeString(String name, Object o, PrintStream out) throws IOException, ISerializable.InitException {
		if (o == null) {
			out.print("null");
			return;
		}
		writeString(name, o, null, out);
	}
	
	public static void writeString(Object o, PrintStream out) throws IOException, ISerializable.InitException {
		writeString(null, o, null, out);
	}
	
	public static void writeStringToStdout(String name, Object o) throws IOException, ISerializable.InitException {
		writeString(name, o, System.out);
	}
	
	public static void writeStringToStdout(Object o) throws IOException, ISerializable.InitException {
		writeString(null, o, System.out);
	}
	
	public static void writeString(String name, Object o, File f) throws IOException, ISerializable.InitException {
		// Opening the stream creates or truncates the file, and try-with-resources closes it even
		// when writing throws.
		try (PrintStream out = new PrintStream(f)) {
			writeString(name, o, out);
		}
	}
	
	public static void writeString(Object o, File f) throws IOException, ISerializable.InitException {
		try (PrintStream out = new PrintStream(f)) {
			writeString(null, o, out);
		}
	}
}
