package com.ibm.rlt.fileMethods;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.io.File;

/**
 * 
 *         DESCRIPTION: The method checks if the file is a root file
 * 
 */
@ClassOfMethods
public class IsRootFileMethod implements IClassOfMethods {


	/**
	 * Determines if a file is a root folder.
	 * @param f
	 * @return true if f is a root file and false otherwise.
	 */
	public static boolean isRootFile(File f) {
		// Made absolute first, because a relative name such as "a" also has a null parent. A null
		// f gives false.
		if (f != null && f.getAbsoluteFile().getParent() == null ) {
			return true;
		}
		return false;
	}

}
