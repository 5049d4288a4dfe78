package com.ibm.rlt.java;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * null safe emptiness tests: a null reference is always empty
 */
@ClassOfMethods
public class IsEmptyMethod implements IClassOfMethods {

	/** @return true if s is null or has no characters */
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** @return true if s is null or has only white space */
	public static boolean isEmptyTrimmed(String s) {
		// trim drops every char at or below U+0020, so control characters count as blank, while
		// other Unicode spaces do not.
		return s == null || s.trim().isEmpty();
	}

	/** @return true if a is null or has no elements */
	public static boolean isEmpty(Object[] a) {
		return a == null || a.length == 0;
	}

	/** @return true if c is null or has no elements */
	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	/** @return true if m is null or has no entries */
	public static boolean isEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	/**
	 * @param o any object; texts, arrays, collections and maps are tested for content
	 * @return true if o is null or a text/array/collection/map without content
	 */
	public static boolean isEmptyObject(Object o) {
		if (o == null) {
			return true;
		}
		// Only the length is tested, so whitespace-only text is not empty here.
		if (o instanceof CharSequence) {
			return ((CharSequence) o).length() == 0;
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		// Primitive arrays such as int[] are not Object[], hence the reflective length.
		if (o.getClass().isArray()) {
			return Array.getLength(o) == 0;
		}
		// Any other value, including a zero number, is never empty.
		return false;
	}
}
