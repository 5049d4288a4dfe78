package com.ibm.rlt.xml;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

/**
 * text to be placed in XML/HTML content or attribute values
 */
@ClassOfMethods
public class XMLEscapeString implements IClassOfMethods {

	/**
	 * @return s with the XML special characters replaced by their entities; null for null
	 */
	public static String escapeXMLChars(String s) {
		if (s == null) {
			return null;
		}
		// Leaves 16 characters of headroom for entities before the builder grows.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			// Both quote kinds are escaped, so the result fits either attribute quote style; e.g.
			// a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;.
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return s as a CDATA section (an inner "]]>" is split over two sections); empty section for null
	 */
	public static String cdataWrap(String s) {
		// For example, x]]>y becomes <![CDATA[x]]]]><![CDATA[>y]]>.
		return "<![CDATA[" + (s == null ? "" : s.replace("]]>", "]]]]><![CDATA[>")) + "]]>";
	}
}
