package com.ibm.rlt.collections;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.lang.reflect.Array;

/**
 * Joins array items into a separated list; items that are arrays themselves (also primitive ones) are joined in place.
 */
@ClassOfMethods
public class JoinArrayToStringMethod implements IClassOfMethods {

	/** @return the items separated by sep, null if a is null */
	public static <T> String joinArrayToString(String sep, T[] a) {
		// Goes through the Object overload, so arrays nested inside a are flattened too.
		return joinObjectArrayToString(sep, a);
	}

	/** @return count items starting at index from, separated by sep */
	public static String joinArrayToString(String sep, int from, int count, String[] a) {
		return joinObjectArrayToString(sep, from, count, a);
	}

	/** @return each item prefixed by prefix, separated by sep, e.g. ("," , "D.", {a,b}) gives "D.a,D.b" */
	public static String joinArrayToStringPrepend(String sep, String prefix, String[] a) {
		StringBuilder sb = new StringBuilder();
		// A null a throws here, unlike joinArrayToString; an empty array gives an empty string.
		for (int i = 0; i < a.length; i++) {
			if (i > 0)
				sb.append(sep);
			sb.append(prefix).append(a[i]);
		}
		return sb.toString();
	}

	/** @param array any array (Object[], double[], long[] ...); null gives null */
	public static String joinObjectArrayToString(String sep, Object array) {
		return array == null ? null : append(new StringBuilder(), sep, array, 0, Array.getLength(array)).toString();
	}

	/** @return count items starting at index from, separated by sep */
	public static String joinObjectArrayToString(String sep, int from, int count, Object[] a) {
		return append(new StringBuilder(), sep, a, from, count).toString();
	}

	/**
	 * Nested arrays are joined in place with the same sep, e.g. {1, int[]{2,3}} with "," gives
	 * "1,2,3"; null items print as "null".
	 */
	private static StringBuilder append(StringBuilder sb, String sep, Object array, int from, int count) {
		// from + count past the array length makes Array.get throw.
		for (int i = from; i < from + count; i++) {
			if (i > from)
				sb.append(sep);
			Object o = Array.get(array, i);
			if (o != null && o.getClass().isArray())
				append(sb, sep, o, 0, Array.getLength(o));
			else
				sb.append(o);
		}
		return sb;
	}
}
