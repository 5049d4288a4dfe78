package com.ibm.rlt.collections;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@ClassOfMethods
public class SetsMethods implements IClassOfMethods {

	/** @return a modifiable set of the given strings */
	public static Set<String> fromString(String... items) {
		// Duplicates collapse and order is lost; a null items array throws.
		return new HashSet<String>(Arrays.asList(items));
	}
}
