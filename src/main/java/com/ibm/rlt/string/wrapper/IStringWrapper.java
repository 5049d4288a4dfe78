/*
 * Declares a string-like contract that mirrors the methods of java.lang.String but takes and
 * returns IStringWrapper wherever String would carry text, so an implementation can stand in for a
 * String while producing values of its own type. As a CharSequence and Serializable, an instance
 * can be handed to any API expecting a character sequence and can be serialized.
 */
package com.ibm.rlt.string.wrapper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Search methods such as indexOf and lastIndexOf take plain String arguments, while comparison,
 * matching, regex replacement and splitting take IStringWrapper, so a caller holding only a String
 * must wrap it before using the latter group.
 */
public interface IStringWrapper extends CharSequence, Serializable {
	abstract public byte[] getBytes();
	abstract public byte[] getBytes(Charset charset);
	abstract public void getBytes(int srcBegin, int srcEnd, byte[] dst, int dstBegin);
	abstract public byte[] getBytes(String charsetName) throws UnsupportedEncodingException;
	abstract public int hashCode();
	abstract public int indexOf(int ch);
	abstract public int indexOf(int ch, int fromIndex);
	abstract public int indexOf(String str);
	abstract public int indexOf(String str, int fromIndex);
	abstract public IStringWrapper intern();
	abstract public boolean isEmpty();
	abstract public int lastIndexOf(int ch);
	abstract public int lastIndexOf(int ch, int fromIndex);
	abstract public int lastIndexOf(String str);
	abstract public int lastIndexOf(String str, int fromIndex);
	abstract public void getChars(int begin, int end, char[] dest, int destBegin);
	
	abstract public boolean endsWith(IStringWrapper suffix);
	abstract public boolean equals(Object object);
	abstract public boolean equalsIgnoreCase(IStringWrapper string);
	abstract public boolean equalsIgnoreCase(String string);
	/**
	 * Both overloads build a new IStringWrapper from text; the String overload is how plain String
	 * results can be turned back into the wrapper type.
	 */
	abstract public IStringWrapper wrapString(IStringWrapper s) ;
	abstract public IStringWrapper wrapString(String s) ;
	abstract public IStringWrapper concat(IStringWrapper string);
	abstract public boolean contains(CharSequence sequence);
	abstract public boolean contentEquals(StringBuffer buffer);
	abstract public int codePointBefore(int index);
	abstract public int codePointCount(int start, int end);
	abstract public int compareTo(IStringWrapper string);
	abstract public int compareToIgnoreCase(IStringWrapper string);
	abstract public int codePointAt(int index);
	abstract public char charAt(int idx);

	abstract public String toString();
	abstract public int length();
	abstract public boolean matches(IStringWrapper regex);
	abstract public int offsetByCodePoints(int index, int codePointOffset);
	abstract public boolean regionMatches(boolean ignoreCase, int toffset, IStringWrapper other, int ooffset, int len);
	abstract public boolean regionMatches(int toffset, IStringWrapper other, int ooffset, int len);
	abstract public IStringWrapper replace(char oldChar, char newChar);
	abstract public IStringWrapper replace(CharSequence target, CharSequence replacement);
	abstract public IStringWrapper replaceAll(IStringWrapper regex, IStringWrapper replacement);
	abstract public IStringWrapper replaceFirst(IStringWrapper regex, IStringWrapper replacement);
	/**
	 * Returns one wrapper per piece; the limit follows String.split, where zero drops trailing
	 * empty strings and a negative value keeps them.
	 */
	abstract public IStringWrapper[] split(IStringWrapper regex);
	abstract public IStringWrapper[] split(IStringWrapper regex, int limit);
	abstract public boolean startsWith(IStringWrapper prefix);
	abstract public boolean startsWith(IStringWrapper prefix, int toOffset);
	/**
	 * Returns a plain CharSequence to satisfy CharSequence, while substring returns the wrapper
	 * type, so callers wanting a wrapper should use substring.
	 */
	abstract public CharSequence subSequence(int beginIndex, int endIndex);
	abstract public IStringWrapper substring(int beginIndex);
	abstract public IStringWrapper substring(int beginIndex, int endIndex);
	abstract public char[] toCharArray();
	abstract public IStringWrapper toLowerCase();
	abstract public IStringWrapper toLowerCase(Locale locale);
	abstract public IStringWrapper toUpperCase();
	abstract public IStringWrapper toUpperCase(Locale locale);
	abstract public IStringWrapper trim();
}
