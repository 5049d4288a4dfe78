/*
 * Returns the folder named by the java.io.tmpdir system property.
 */
package com.ibm.rlt.fileMethods;

import java.io.File;

public class GetTempDefaultFolderMethod {

	public static File getTempDefaultFolder(){
		File tmp = new File(System.getProperty("java.io.tmpdir"));
		return tmp;
	}
}
