/*
 * Static helpers that copy varargs into a new mutable list and turn a map's keys into a sorted
 * list of their string forms.
 */
package com.ibm.rlt.collections;

import com.ibm.rlt.classMethod.ClassOfMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@ClassOfMethods
public class BuildListMethod {

	/**
	 * Builds a list from the given objects
	 */
	public static List<? extends Object> buildListMethod(Object ... obj) {
		List<Object> l = new ArrayList<Object>();
		for (int i = 0; i< obj.length; i++) {
			l.add(obj[i]);
		}
		return l;
	}
	public static List<String> getOrderedKeys(Map<?, ?> m) {
		List<String> l = new ArrayList<String>();
		for (Object k: m.keySet()) {			
			l.add(k.toString());
		}
		// Sorting uses String order, so an Integer key 10 becomes "10" and lands before "9".
		Collections.sort(l);
		return l;
	}
}
