package com.ibm.rlt.xmlfs.methods;

import com.ibm.rlt.classMethod.IClassOfMethods;

import java.util.Properties;

/**
 * Handle the conversion of reserved characters in XML element or attribute names.
 * 
 */
public class GetXMLFSFileAttributeMethod implements IClassOfMethods {
	/**
	 * Read an attribute from the Properties structure, trying the name as is
	 * first and then with ':' replaced by '$'.
	 * 
	 * @param key Key attribute name.
	 * @param p Properties.
	 * @return Value of the attribute.
	 */
	public static String getXMLFSFileAttribute(String key, Properties p) {
		// The exact key wins; the '$' form is tried only when it is absent, e.g. "xmlfs:name"
		// falls back to "xmlfs$name". If neither is present, null is returned.
		if(p.containsKey(key)) {
			return p.getProperty(key);
		}
		
		key = key.replace(":", "$");
		
		return p.getProperty(key);
	}
}
