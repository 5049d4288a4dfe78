/*
 * Renders an object as text by having WriteString write it into an in-memory PrintStream, then
 * returns those bytes decoded with the platform default charset.
 */
package com.ibm.rlt.javaTextView;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.java.ISerializable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

@ClassOfMethods
public class ToString implements IClassOfMethods{



	public static String toString(String name, Object src) throws IOException, ISerializable.InitException {
		// A String is returned as is, with no name and no formatting.
		if (src instanceof String) return (String) src;

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bout);
		WriteString.writeString(name, src, out);
		out.flush();
		return bout.toString();
	}

	/**
	 * Never throws: any exception, checked or unchecked, becomes a string beginning with "toString
	 * Error:".
	 */
	public static String toStringNoError(String name, Object src) {
		try {
			return toString(name, src);
		} catch (Exception e) {
			return "toString Error:"+e.toString();
		}
	}

	public static String toString(String name, Object src,Class<?> as_class) throws IOException, ISerializable.InitException {
		if (src instanceof String) return (String) src;

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bout);
		WriteString.writeString(name, src,as_class, out);
		out.flush();
		return bout.toString();
	}

}
