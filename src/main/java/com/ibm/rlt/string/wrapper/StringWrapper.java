/*
 * Implements IStringWrapper by holding one String and delegating each operation to it, wrapping
 * String results back into a wrapper. New wrappers are created reflectively through the runtime
 * class's public String constructor, so a subclass that declares one gets its own type back from
 * concat, substring, split, case changes and trim. Static valueOf helpers take the target class
 * explicitly, while copyValueOf and format always produce a plain StringWrapper.
 */
package com.ibm.rlt.string.wrapper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.util.Locale;

public class StringWrapper implements IStringWrapper {
	private static final long serialVersionUID = 4763419529094765694L;
	/**
	 * The wrapped text, set only by constructors and only read by methods; the no-arg constructor
	 * leaves it null, after which delegating calls throw NullPointerException.
	 */
	private String s;
	/**
	 * Cached public String constructor of the runtime class, filled by the no-arg constructor that
	 * every other constructor calls first; it is transient, so after deserialization it is null
	 * and wrapString looks it up again on first use.
	 */
	private transient Constructor<?> constructor = null;
		
	public StringWrapper() {
		try {
			constructor = getClass().getConstructor(new Class<?>[]{String.class});
		} catch (Exception e) {}
	}

	public StringWrapper(String s)  {
		this();
		this.s = s;
	}

	public StringWrapper(IStringWrapper s)  {
		this();
		this.s = s.toString();
	}

	public StringWrapper(byte[] bytes)  {
		this();
		s = new String(bytes);
	}

	public StringWrapper(byte[] bytes, Charset charset)  {
		this();
		s = new String(bytes, charset);
	}

	public StringWrapper(byte[] bytes, int offset, int length)  {
		this();
		s = new String(bytes, offset, length);
	}

	/**
	 * Uses the deprecated String constructor: each char takes hibyte as its high 8 bits and the
	 * byte as its low 8 bits, so hibyte 0 maps bytes straight to chars 0 to 255.
	 */
	public StringWrapper(byte[] ascii, int hibyte, int offset, int count)  {
		this();
		s = new String(ascii, hibyte, offset, count);
	}

	public StringWrapper(byte[] bytes, int offset, int length, String charsetName) throws UnsupportedEncodingException {
		this();
		s = new String(bytes, offset, length, charsetName);
	}

	public StringWrapper(byte[] bytes, int offset, int length, IStringWrapper charsetName) throws UnsupportedEncodingException {
		this();
		s = new String(bytes, offset, length, charsetName.toString());
	}

	public StringWrapper(byte[] bytes, String charsetName) throws UnsupportedEncodingException {
		this();
		s = new String(bytes, charsetName);
	}

	public StringWrapper(byte[] bytes, IStringWrapper charsetName) throws UnsupportedEncodingException {
		this();
		s = new String(bytes, charsetName.toString());
	}

	public StringWrapper(char[] value) {
		this();
		s = new String(value);
	}

	public StringWrapper(char[] value, int offset, int count) {
		this();
		s = new String(value, offset, count);
	}

	public StringWrapper(int[] codePoints, int offset, int count) {
		this();
		s = new String(codePoints, offset, count);
	}

	public StringWrapper(StringBuffer buffer) {
		this();
		s = new String(buffer);
	}

	public StringWrapper(StringBuilder builder) {
		this();
		s = new String(builder);
	}

	public StringWrapper(byte[] bytes, int hibyte) {
		this();
		s = new String(bytes, hibyte);
	}

	public byte[] getBytes() {
		return s.getBytes();
	}
	public byte[] getBytes(Charset charset) {
		return s.getBytes(charset);
	}
	public void getBytes(int srcBegin, int srcEnd, byte[] dst, int dstBegin) {
		s.getBytes(srcBegin, srcEnd, dst, dstBegin);
	}
	public byte[] getBytes(String charsetName) throws UnsupportedEncodingException {
		return s.getBytes(charsetName);
	}
	public int hashCode() {
		return s.hashCode();
	}
	public int indexOf(int ch) {
		return s.indexOf(ch);
	}
	public int indexOf(int ch, int fromIndex) {
		return s.indexOf(ch, fromIndex);
	}
	public int indexOf(String str) {
		return s.indexOf(str);
	}
	public int indexOf(String str, int fromIndex) {
		return s.indexOf(str, fromIndex);
	}
	public IStringWrapper intern() {
		return wrapString(s.intern());
	}
	public boolean isEmpty() {
		return s.isEmpty();
	}
	public int lastIndexOf(int ch) {
		return s.lastIndexOf(ch);
	}
	public int lastIndexOf(int ch, int fromIndex) {
		return s.lastIndexOf(ch, fromIndex);
	}
	public int lastIndexOf(String str) {
		return s.lastIndexOf(str);
	}
	public int lastIndexOf(String str, int fromIndex) {
		return s.lastIndexOf(str, fromIndex);
	}
	public void getChars(int begin, int end, char[] dest, int destBegin) {
		s.getChars(begin, end, dest, destBegin);
	}
	public boolean endsWith(IStringWrapper suffix) {
		return s.endsWith(suffix.toString());
	}
	/**
	 * Equal to a raw String or any StringWrapper, subclasses included, with the same text; any
	 * other object, including other IStringWrapper implementations, gives false. hashCode
	 * delegates to the same String, so wrappers equal to each other hash alike.
	 */
	public boolean equals(Object object) {
		if (object instanceof String) {
			return s.equals((String)object);
		}
		if (object instanceof StringWrapper) {
			return s.equals(object.toString());
		}
		return false;
	}
	public boolean equalsIgnoreCase(IStringWrapper string) {
		return s.equalsIgnoreCase(string.toString());
	}
	public boolean equalsIgnoreCase(String string) {
		return s.equalsIgnoreCase(string);
	}

	/**
	 * Instantiates this object's runtime class with the given text, retrying the constructor
	 * lookup when the cache is null; a class with no public String constructor raises Error
	 * "Unknown constructor", and any instantiation failure raises Error "Constructor error".
	 */
	public IStringWrapper wrapString(String s) {
		if (constructor == null) {
			try {
				constructor = getClass().getConstructor(new Class<?>[]{String.class});
			} catch (Exception e) {}
		}
		if (constructor == null) {
			throw new Error("Unknown constructor");
		}
		try {
			return (StringWrapper)constructor.newInstance(s);
		} catch (Exception e) {
			throw new Error("Constructor error");
		} 
	}
	/**
	 * Looks the String constructor up on cls at every call; cls must declare a public String
	 * constructor and produce StringWrapper instances, otherwise any failure, a failed cast
	 * included, surfaces as Error "Constructor error".
	 */
	public static IStringWrapper wrapString(String s, Class<?> cls) {
		Constructor<?> ct;
		try {
			ct = cls.getConstructor(new Class<?>[]{String.class});
			return (StringWrapper)ct.newInstance(s);
		} catch (Exception e) {
			throw new Error("Constructor error");
		} 
	}
	public static IStringWrapper wrapString(IStringWrapper s, Class<?> cls) {
		Constructor<?> ct;
		try {
			ct = cls.getConstructor(new Class<?>[]{String.class});
			return (StringWrapper)ct.newInstance(s.toString());
		} catch (Exception e) {
			throw new Error("Constructor error");
		} 
	}
	public IStringWrapper wrapString(IStringWrapper s) {
		return wrapString(s.toString());
	}
	public IStringWrapper concat(IStringWrapper string) {
		return wrapString(s.concat(string.toString()));
	}
	public boolean contains(CharSequence sequence) {
		return s.contains(sequence);
	}
	public boolean contentEquals(StringBuffer buffer) {
		return s.contentEquals(buffer);
	}
	public static StringWrapper copyValueOf(char[] data) {
		return new StringWrapper(String.copyValueOf(data));
	}
	public static StringWrapper copyValueOf(char[] data, int start, int len) {
		return new StringWrapper(String.copyValueOf(data, start, len));
	}
	/**
	 * Uses w's text as the pattern: a wrapper holding "%d-%s" with data 3 and "x" gives "3-x"; the
	 * result is a plain StringWrapper whatever w's class.
	 */
	public static StringWrapper format(StringWrapper w, Object... data) {
		return new StringWrapper(String.format(w.toString(), data));
	}
	public static StringWrapper format(Locale locale, StringWrapper w, Object... data) {
		return new StringWrapper(String.format(locale, w.toString(), data));
	}
	public int codePointBefore(int index) {
		return s.codePointBefore(index);
	}
	public int codePointCount(int start, int end) {
		return s.codePointCount(start, end);
	}
	public int compareTo(IStringWrapper string) {
		return s.compareTo(string.toString());
	}
	public int compareToIgnoreCase(IStringWrapper string) {
		return s.compareToIgnoreCase(string.toString());
	}
	public int codePointAt(int index) {
		return s.codePointAt(index);
	}

	public char charAt(int idx) {
		return s.charAt(idx);
	}

	public String toString() {
		return s;
	}

	public int length() {
		return s.length();
	}
	
	
	public boolean matches(IStringWrapper regex) {
		return s.matches(regex.toString());
	}
	public int offsetByCodePoints(int index, int codePointOffset) {
		return s.offsetByCodePoints(index, codePointOffset);
	}
	public boolean regionMatches(boolean ignoreCase, int toffset, IStringWrapper other, int ooffset, int len) {
		return s.regionMatches(ignoreCase, toffset, other.toString(), ooffset, len);
	}
	public boolean regionMatches(int toffset, IStringWrapper other, int ooffset, int len) {
		return s.regionMatches(toffset, other.toString(), ooffset, len);
	}
	public IStringWrapper replace(char oldChar, char newChar) {
		return wrapString(s.replace(oldChar, newChar));
	}
	public IStringWrapper replace(CharSequence target, CharSequence replacement) {
		return wrapString(s.replace(target, replacement));
	}
	public IStringWrapper replaceAll(IStringWrapper regex, IStringWrapper replacement) {
		return wrapString(s.replaceAll(regex.toString(), replacement.toString()));
	}
	public IStringWrapper replaceFirst(IStringWrapper regex, IStringWrapper replacement) {
		return wrapString(s.replaceFirst(regex.toString(), replacement.toString()));
	}
	public IStringWrapper[] split(IStringWrapper regex) {
		String[] sa = s.split(regex.toString());
		// The array's runtime component type is this object's class, so elements from wrapString
		// fit and a subclass caller can cast the array to its own array type. Example: splitting
		// "a,b,," on "," gives length 2, since String.split drops trailing empty strings.
		IStringWrapper[] a = (IStringWrapper[])Array.newInstance(this.getClass(), sa.length);
		for (int i = 0; i < a.length; i ++)
			a[i] = wrapString(sa[i].toString());
		return a;
	}
	public IStringWrapper[] split(IStringWrapper regex, int limit) {
		// Same as the one-argument form but passes limit through; "a,b,," split on "," with limit
		// -1 gives four pieces, the last two empty.
		String[] sa = s.split(regex.toString(), limit);
		IStringWrapper[] a = (IStringWrapper[])Array.newInstance(this.getClass(), sa.length);
		for (int i = 0; i < a.length; i ++)
			a[i] = wrapString(sa[i].toString());
		return a;
	}
	public boolean startsWith(IStringWrapper prefix) {
		return s.startsWith(prefix.toString());
	}
	public boolean startsWith(IStringWrapper prefix, int toOffset) {
		return s.startsWith(prefix.toString(), toOffset);
	}
	@Override
	public CharSequence subSequence(int beginIndex, int endIndex) {
		return s.subSequence(beginIndex, endIndex);
	}
	public IStringWrapper substring(int beginIndex) {
		return wrapString(s.substring(beginIndex));
	}
	public IStringWrapper substring(int beginIndex, int endIndex) {
		return wrapString(s.substring(beginIndex, endIndex));
	}
	public char[] toCharArray() {
		return s.toCharArray();
	}
	public IStringWrapper toLowerCase() {
		return wrapString(s.toLowerCase());
	}
	public IStringWrapper toLowerCase(Locale locale) {
		return wrapString(s.toLowerCase(locale));
	}
	public IStringWrapper toUpperCase() {
		return wrapString(s.toUpperCase());
	}
	public IStringWrapper toUpperCase(Locale locale) {
		return wrapString(s.toUpperCase(locale));
	}
	public IStringWrapper trim() {
		return wrapString(s.trim());
	}
	/**
	 * Each valueOf overload converts with String.valueOf and builds an instance of cls through the
	 * static wrapString, so cls carries the same constructor rule; a null Object becomes the text
	 * "null".
	 */
	public static IStringWrapper valueOf(boolean b, Class<?> cls)  {
		return wrapString(String.valueOf(b), cls);
	}
	public static IStringWrapper valueOf(char b, Class<?> cls)  {
		return wrapString(String.valueOf(b), cls);
	}
	public static IStringWrapper valueOf(char[] b, Class<?> cls)  {
		return wrapString(String.valueOf(b), cls);
	}
	/**
	 * With a 4-element array, offset 2 and count 5 fail 2 <= 4 - 5, so the whole array is used;
	 * writing the bound as b.length - count keeps it from overflowing where offset + count could.
	 */
	public static IStringWrapper valueOf(char[] b, int offset, int count, Class<?> cls)  {
		// an out-of-range region falls back to the whole array
		if (b != null && offset >= 0 && count >= 0 && offset <= b.length - count) {
			return wrapString(String.valueOf(b, offset, count), cls);
		}
		return wrapString(String.valueOf(b), cls);
	}
	public static IStringWrapper valueOf(double b, Class<?> cls) {
		return wrapString(String.valueOf(b), cls);
	}
	public static IStringWrapper valueOf(float b, Class<?> cls)  {
		return wrapString(String.valueOf(b), cls);
	}
	public static IStringWrapper valueOf(int b, Class<?> cls)  {
		return wrapString(String.valueOf(b), cls);
	}
	public static IStringWrapper valueOf(long b, Class<?> cls)  {
		return wrapString(String.valueOf(b), cls);
	}
	public static IStringWrapper valueOf(Object b, Class<?> cls)  {
		return wrapString(String.valueOf(b), cls);
	}
}
