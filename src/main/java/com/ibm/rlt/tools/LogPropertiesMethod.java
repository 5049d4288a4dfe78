/*
 * Logs a Properties set at info level as its XML form, with the message as the XML comment; an
 * IOException logs whatever was written.
 */
package com.ibm.rlt.tools;

import com.ibm.rlt.logging.LogMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

public class LogPropertiesMethod {

	public static void logProperties(String message, Properties p) {

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		try {
			p.storeToXML(bout, message);
			bout.flush();
		} catch (IOException e) {
		}

		LogMethod.info(bout.toString());
	}

}
