package com.ibm.rlt.binaryObject;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.string.BytesToHexStringMethod;

import java.util.Base64;

/**
 * binary data as text: base 16 (hex) and base 64
 */
@ClassOfMethods
public class BinaryToStringMethod implements IClassOfMethods {

	public static String base64Encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * The basic decoder rejects any character outside the base64 alphabet, line breaks included,
	 * with IllegalArgumentException.
	 */
	public static byte[] base64Decode(String text) {
		return Base64.getDecoder().decode(text);
	}

	/**
	 * @param base 16 (hex digits) or 64 (base64)
	 * @return the data as text in the given base
	 */
	public static String toBinaryText(int base, byte[] data) {
		// Only 16 and 64 are accepted. Any other base throws IllegalArgumentException.
		switch (base) {
		case 16:
			return BytesToHexStringMethod.bytesToHexString(data);
		case 64:
			return base64Encode(data);
		default:
			throw new IllegalArgumentException("Binary base other than 16 or 64 not supported:" + base);
		}
	}
}
