package com.ibm.rlt.xmlfs.methods;

import com.ibm.rlt.classMethod.ClassOfMethods;

import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

@ClassOfMethods
public class XMLAtributesFromMapMethod {
	/**
	 * List of keys, value pair.
	 * 
	 * @param s List of keys, value pair.
	 * @return Table of all attributes.
	 */
	public static Attributes xMLAtributesFromMapMethod(String... s) {
		AttributesImpl a = new AttributesImpl();

		// Arguments are read as key, value pairs; a trailing key without a value is dropped, e.g.
		// ("a","1","b") yields only a="1".
		for(int i = 0; i < s.length; i += 2) {
			if(i+1 < s.length) {
				a.addAttribute(null, s[i], s[i], "CDATA", s[i+1]);
			}
		}

		return a;
	}

	/**
	 * Map object with key, value pair.
	 * 
	 * @param map Map object with key, value pair.
	 * @return Table of all attributes.
	 */
	public static Attributes xMLAtributesFromMapMethod(Map map) {
		AttributesImpl a = new AttributesImpl();

		for(Object key : map.keySet()) {
			String k = key.toString();
			// toString is called on every value, so a key mapped to null throws
			// NullPointerException. Attribute order follows the map's iteration order.
			String v = map.get(key).toString();

			a.addAttribute(null, k, k, "CDATA", v);
		}

		return a;
	}

}
