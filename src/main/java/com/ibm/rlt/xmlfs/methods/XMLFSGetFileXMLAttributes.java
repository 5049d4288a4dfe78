package com.ibm.rlt.xmlfs.methods;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.logging.LogMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

@ClassOfMethods
public class XMLFSGetFileXMLAttributes {
	/**
	 * Get the list of XML element attributes used to describe a folder
	 * in the Properties structure.
	 * 
	 * @param file File or folder to calculate attributes.
	 * @return List of attributes corresponding to the element (file or folder) inside
	 * the folder it belongs.
	 */
	public static Properties xMLFSGetFileXMLAttributes(File file) {
		File xmlfs_marker = null;

		// A folder keeps its properties inside itself. A file uses a sibling named after it, e.g.
		// "a.xml" reads "a.xml$xmlfs$.properties".
		if(file.isDirectory()) {
			xmlfs_marker = new File(file, "$xmlfs$.properties");
		} else {
			xmlfs_marker = new File(file.getParent(), file.getName()+ "$xmlfs$.properties");
		}
		
		if(xmlfs_marker.exists()) {
			InputStream pin = null;
			try {
				pin = new FileInputStream(xmlfs_marker);
				Properties p = new Properties();
				
				p.load(pin);
				
				return p;
			} catch (IOException e) {
				// A read failure is logged and then treated like a missing marker, so null is
				// returned.
				LogMethod.severe(e);
			} finally {
				if(pin != null) {
					try {
						pin.close();
					} catch (IOException e) {
						// Do nothing
					}
				}
			}
		}
		
		// Null means there is no marker file or it could not be read.
		return null;
	}

}
