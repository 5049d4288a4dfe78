package com.ibm.rlt.collections;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.util.Objects;

@ClassOfMethods
public class IndexOf implements IClassOfMethods {

	/** @return the index of the first item equal to s, -1 if none (or a is null) */
	public static int indexOf(String[] a, String s) {
		// Objects.equals lets a null s match the first null item; a null array yields -1.
		if (a != null)
			for (int i = 0; i < a.length; i++)
				if (Objects.equals(a[i], s))
					return i;
		return -1;
	}
}
