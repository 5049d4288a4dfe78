package com.ibm.rlt.jdbc;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.util.ArrayList;
import java.util.List;

@ClassOfMethods
public class SplitFQNMethod implements IClassOfMethods {

	/**
	 * Splits a qualified SQL name ("schema.name", "\"Schema\".\"Name\"" or "name") into {schema, name}.
	 * Dots inside double quotes do not split, the quotes are removed; schema is null when the name is not qualified.
	 * With more than two parts the last two are returned.
	 */
	public static String[] splitFQN(String fqn) {
		List<String> parts = new ArrayList<String>();
		// A null input gives {null, null}.
		if (fqn != null) {
			StringBuilder sb = new StringBuilder();
			boolean quoted = false;
			for (char c : fqn.trim().toCharArray()) {
				if (c == '"') {
					// Quotes only toggle protection of dots and are not kept. Example:
					// "\"My.Schema\".Tab" gives {"My.Schema", "Tab"}.
					quoted = !quoted;
				} else if (c == '.' && !quoted) {
					parts.add(sb.toString().trim());
					sb.setLength(0);
				} else {
					sb.append(c);
				}
			}
			parts.add(sb.toString().trim());
		}
		int n = parts.size();
		// Example: "a.b.c" gives {"b", "c"}, and "tab" gives {null, "tab"}.
		return new String[] { n > 1 ? parts.get(n - 2) : null, n > 0 ? parts.get(n - 1) : null };
	}
}
