/*
 * Word value that RltStreamTokenizer.parseNextWord returns for a TT_WORD token. It adds no fields
 * or behaviour, and each constructor passes its arguments unchanged to the StringWrapper
 * constructor with the same parameters, so the value and any decoding rules come from
 * StringWrapper.
 */
package com.ibm.rlt.parsers;

import com.ibm.rlt.string.wrapper.IStringWrapper;
import com.ibm.rlt.string.wrapper.StringWrapper;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class WordToken extends StringWrapper {

	/**
	 * A fixed serial version keeps serialized instances readable while the class shape stays the
	 * same.
	 */
	private static final long serialVersionUID = -5315706928490633616L;

	public WordToken() {
		super();
	}

	public WordToken(String s) {
		super(s);
	}

	public WordToken(IStringWrapper s) {
		super(s);
	}

	public WordToken(byte[] bytes) {
		super(bytes);
	}

	public WordToken(byte[] bytes, Charset charset) {
		super(bytes, charset);
	}

	public WordToken(byte[] bytes, int offset, int length) {
		super(bytes, offset, length);
	}

	public WordToken(byte[] ascii, int hibyte, int offset, int count) {
		super(ascii, hibyte, offset, count);
	}

	/**
	 * The charset-name forms declare UnsupportedEncodingException, so callers must catch or
	 * declare it even for names they expect to exist.
	 */
	public WordToken(byte[] bytes, int offset, int length, String charsetName)
			throws UnsupportedEncodingException {
		super(bytes, offset, length, charsetName);
	}

	public WordToken(byte[] bytes, int offset, int length,
			IStringWrapper charsetName) throws UnsupportedEncodingException {
		super(bytes, offset, length, charsetName);
	}

	public WordToken(byte[] bytes, String charsetName)
			throws UnsupportedEncodingException {
		super(bytes, charsetName);
	}

	public WordToken(byte[] bytes, IStringWrapper charsetName)
			throws UnsupportedEncodingException {
		super(bytes, charsetName);
	}

	public WordToken(char[] value) {
		super(value);
	}

	public WordToken(char[] value, int offset, int count) {
		super(value, offset, count);
	}

	public WordToken(int[] codePoints, int offset, int count) {
		super(codePoints, offset, count);
	}

	public WordToken(StringBuffer buffer) {
		super(buffer);
	}

	public WordToken(StringBuilder builder) {
		super(builder);
	}

	public WordToken(byte[] bytes, int hibyte) {
		super(bytes, hibyte);
	}

}
