package com.ibm.rlt.filemacroprocessor;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.fileMethods.FixEOLMethod;
import com.ibm.rlt.fileMethods.MakeDirsMethod;
import com.ibm.rlt.java.GetResourceAsStreamMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.ReadStreamToString;
import com.ibm.rlt.string.ReplaceMacroStringMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

@ClassOfMethods
public class MacroProcessFileMethod implements IClassOfMethods {

	/**
	 * Write a text resource to a file, replacing its macros by the parameter values.
	 * 
	 * @param resource - the resource name
	 * @param loader_ref - Class (name relative to its package), ClassLoader or object whose class loads the resource,
	 *            context class loader when null
	 * @param destination - the file to write
	 * @param overwrite - replace an existing destination, otherwise an existing destination is kept
	 * @param fixEOL - convert the line ends to the platform line separator
	 * @param params - macro values, no macro processing when null
	 * @throws IOException - when the resource is not found or on write error
	 */
	public static void macroProcessResourceToFile(String resource, Object loader_ref, File destination, boolean overwrite,
			boolean fixEOL, Map<String, String> params) throws IOException {
		// Checked before reading the resource, so a kept destination does not need the resource to
		// exist.
		if (destination.exists() && !overwrite) {
			LogMethod.info("Keeping existing file:", destination);
			return;
		}
		String text;
		// try-with-resources closes the stream and tolerates a null one, which is reported just
		// below.
		try (InputStream in = GetResourceAsStreamMethod.getResourceAsStream(resource, loader_ref)) {
			if (in == null) {
				throw new FileNotFoundException("Resource not found:" + resource);
			}
			text = ReadStreamToString.readStreamToString(in);
		}
		if (params != null) {
			text = ReplaceMacroStringMethod.replaceMacroStringMethod(text, params);
		}
		MakeDirsMethod.makeDirs(destination);
		// Always written as UTF-8, whatever the platform charset.
		Files.write(destination.toPath(), text.getBytes(StandardCharsets.UTF_8));
		if (fixEOL) {
			// Converted in place, so a .bkp copy of destination exists next to it while this runs.
			FixEOLMethod.fixEOL(destination, destination, null);
		}
	}

	/**
	 * Write the (script) resource of the class to a file, replacing the macros and an existing file, with platform
	 * line ends.
	 */
	public static void macroProcessResourceToFile(String resource, Class<?> cls, File destination, Map<String, String> params)
			throws IOException {
		// overwrite and fixEOL are always true here.
		macroProcessResourceToFile(resource, cls, destination, true, true, params);
	}
}
