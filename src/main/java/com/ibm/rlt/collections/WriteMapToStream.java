/*
 * Prints maps as key=value lines sorted by key; a generic map is first copied into a String-keyed
 * map whose values are their strings or null.
 */
package com.ibm.rlt.collections;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriteMapToStream {

	public static Map<String, ?> toStringKeyMap(Map<?, ?> m) {
		Map<String, Object> p = new HashMap<String, Object>();
		for (Object key : m.keySet()) {
			Object v = m.get(key);
			// Keys and non-null values become their toString form, while null values stay null and
			// are later printed as null.
			p.put(key.toString(), v == null ? v : v.toString());
		}
		return p;
	}

	public static void writeGeneicMapToStream(Map<?, ?> map, PrintStream out) {
		if (map == null)
			return;
		WriteMapToStream.writeMapToStream(
				WriteMapToStream.toStringKeyMap(map), out);
	}

	public static void writeMapToStream(Map<String, ? extends Object> map,
			PrintStream out) {
		
		if (map == null)
			return;

		// write sorted key=value lines
		List<String> keys = new ArrayList<String>(map.keySet());
		// String keys sort lexically, so key 10 prints before key 9.
		Collections.sort(keys);
		for (String key : keys) {
			out.print(key);
			out.print('=');
			out.println(map.get(key));
		}
	}

	public static void writeMapIntToStream(Map<Integer, ?> map, PrintStream out) {
		
		if (map == null)
			return;

		// write sorted key=value lines
		List<Integer> keys = new ArrayList<Integer>(map.keySet());
		// Integer keys sort numerically, so key 9 prints before key 10, unlike the String-keyed
		// variant.
		Collections.sort(keys);
		for (int key : keys) {
			out.print(key);
			out.print('=');
			out.println(map.get(key));
		}
	}

}
