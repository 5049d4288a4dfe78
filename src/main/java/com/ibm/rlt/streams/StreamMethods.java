/*
 * Static helper that closes an input stream by handing it to CloseMethod.close.
 */
package com.ibm.rlt.streams;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.java.CloseMethod;

import java.io.InputStream;

@ClassOfMethods
public class StreamMethods implements IClassOfMethods {

	/** closes the stream quietly (see CloseMethod) */
	public static void closeStream(InputStream in) {
		// Null or failing streams are handled by CloseMethod.
		CloseMethod.close(in);
	}
}
