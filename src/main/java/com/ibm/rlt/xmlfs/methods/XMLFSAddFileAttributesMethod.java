package com.ibm.rlt.xmlfs.methods;

import com.ibm.rlt.classMethod.ClassOfMethods;

import java.io.File;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@ClassOfMethods
public class XMLFSAddFileAttributesMethod {
	/**
	 * Add the file's meta data as attributes inside the namespace "xmlfs":
	 * the name, and either the last modification time, size and access flags,
	 * or exists="false" when the file does not exist.
	 *
	 * @param file Input file.
	 * @param attrs Stream's handler of attributes.
	 * @throws SAXException SAX exception.
	 */
	public static void xMLFSAddFileAttributesMethod(File file, Attributes attrs) throws SAXException {
		// The name is always written, even for a file that does not exist.
		SAXAddStringAttrMethod.sAXAddStringAttrMethod("http://rlt.ibm.com/XMLFS", "xmlfs", "name", file.getName(), attrs);

		if(file.exists()) {
			// lastMod is written as epoch milliseconds in decimal text.
			SAXAddStringAttrMethod.sAXAddStringAttrMethod("http://rlt.ibm.com/XMLFS", "xmlfs", "lastMod", ""+file.lastModified(), attrs);
			SAXAddStringAttrMethod.sAXAddStringAttrMethod("http://rlt.ibm.com/XMLFS", "xmlfs", "size", ""+file.length(), attrs);

			// Flags are appended in the fixed order d, r, w, x, h, e.g. a readable, writable
			// directory gives "drw". The value may be empty.
			String att = "";

			if(file.isDirectory()) {
				att += "d";
			}

			if(file.canRead()) {
				att += "r";
			}

			if(file.canWrite()) {
				att += "w";
			}

			if(file.canExecute()) {
				att += "x";
			}

			if(file.isHidden()) {
				att += "h";
			}

			SAXAddStringAttrMethod.sAXAddStringAttrMethod("http://rlt.ibm.com/XMLFS", "xmlfs", "attr", att, attrs);
		} else {
			// exists is written only as "false"; its absence means the file exists.
			SAXAddStringAttrMethod.sAXAddStringAttrMethod("http://rlt.ibm.com/XMLFS", "xmlfs", "exists", "false", attrs);
		}
	}

}
