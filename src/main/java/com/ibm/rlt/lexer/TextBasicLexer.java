package com.ibm.rlt.lexer;

import com.ibm.rlt.java.IsEmptyMethod;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.xml.XMLEscapeString;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

/*
 * Basic lexer parses a text and returns a series of tokens. Currently no special context parsing supported. 
 */
public class TextBasicLexer {

	// All characters that are not white space or special word characters (tokens)
	// are interpreted as parts of one word, until either of those matches the stop
	// condition (is white space, special word or the stream ends). A list of words returned from
	// this lexer is a very basic word search of a text

	private static Pattern SIMPLE_NUMBER = Pattern.compile("\\d+(\\.\\d*)*");

	private DelimitedTokenDefinition delimDef[] = { new DelimitedTokenDefinition("//", LineCommentToken.class, "\n\r", "\r\n", "\r", "\n"),
			new DelimitedTokenDefinition("--", LineCommentToken.class, "\n\r", "\r\n", "\r", "\n"), new DelimitedTokenDefinition("/*", BlockCommentToken.class, "*/"),
			new DelimitedTokenDefinition("\"", StringToken.class, "\""), new DelimitedTokenDefinition("'", StringToken.class, "'") };

	/**
	 * isEOL compares line ends against this string. With a two-char separator such as "\r\n", the
	 * match fires on the second char.
	 */
	private String eol = System.lineSeparator();
	/**
	 * A token's first char is tested against this set before isEOL. With these defaults a line
	 * break therefore becomes part of a WhiteSpaceToken, and an EOLToken can only start once the
	 * eol chars are taken out of this set.
	 */
	private String whiteSpaceChars = " \t\n\r";
	private String specialWordChars = "+-=(){}[]*&^%$#@!~/,;:|";
	private char escapeChar = '\\';
	/**
	 * At token start this is checked before the special word chars, so a leading '@' yields an
	 * EOSToken even though '@' is also a special char. Inside a special word run it is appended
	 * normally.
	 */
	private char eosChar = '@';
	private ITokenNormalizer tokenNormalizer;
	private ITokenFilter tokenFilter;

	// Internal stuff
	private volatile Reader inputReader;
	/**
	 * Incremented for every char read and decremented for every char pushed back, so after a token
	 * it points just past that token's last char.
	 */
	private volatile long charPos = 0;
	private volatile int lineNr = 0;
	private volatile StringBuilder buffer;
	/**
	 * Holds read-ahead chars that were given back. It is LIFO, so several chars must be pushed in
	 * reverse order to be read again in their original order.
	 */
	private volatile Stack<Character> inputStack = new Stack<Character>();
	/**
	 * Derived from the whitespace and special chars. Both of their setters rebuild it, which
	 * overwrites any value set through setWordDelimChars.
	 */
	private volatile String wordDelimChars = whiteSpaceChars + specialWordChars;

	public TextBasicLexer(String input) {
		this.inputReader = new StringReader(input);
	}

	public TextBasicLexer(Reader inputReader) {
		this.inputReader = inputReader;
	}

	/*
	 * Constructor with token normalizer and filter
	 */
	public TextBasicLexer(Reader inputReader, ITokenNormalizer normalizer, ITokenFilter filter) {
		this.inputReader = inputReader;
		this.tokenNormalizer = normalizer;
		this.tokenFilter = filter;
	}

	/*
	 * @param inputReader Input reader
	 * 
	 * @param sqlSyntax If true, the "//" line comment start is replaced by the SQL comment "--"
	 * 
	 * @param sqlAutoNormalize if true (and sqlSyntax is true), all WordTokens (non-string words) are automatically uppercased
	 */
	public TextBasicLexer(Reader inputReader, boolean sqlSyntax, boolean sqlAutoNormalize) {
		this.inputReader = inputReader;
		if (sqlSyntax) {
			// Index 0 is the "//" entry. It now opens "--" instead, so "//" is no longer a comment
			// start in this instance.
			delimDef[0].start[0] = "--";
			if (sqlAutoNormalize)
				tokenNormalizer = new SQLTokenNormalizer();
		}
	}

	/*
	 * Remove string delimiters from a string
	 * 
	 */
	public static String unwrap(String s) {
		// s must be non-empty, and a quoted s must include both delimiters. Only escapes of the
		// same quote char are undone, e.g. 'it\'s' becomes it's; other backslashes stay.
		char c = s.charAt(0);
		if ("\"'".indexOf(c) >= 0) {
			s = s.substring(1, s.length() - 1);
			s = s.replace("\\" + c, "" + c);
		}
		return s;
	}

	/*
	 * Static convenience method to parse a text into a list of tokens without whitespace by using this lexer. The word chars are set to special and alpha chars
	 */
	public static List<Token> parseStringNoWhiteSpace(String s, String specialChars) {
		TextBasicLexer l = new TextBasicLexer(s);
		// A null or empty specialChars keeps the default special char set.
		if (!IsEmptyMethod.isEmpty(specialChars))
			l.setSpecialWordChars(specialChars);
		l.setTokenFilter(WhiteSpaceAndEOLExcludeFilter.INSTANCE);
		try {
			return l.getAllTokens();
		} catch (IOException e) {
			LogMethod.warning(e);
			// Callers get null rather than an exception, so they must check for null as well as
			// for an empty list.
			return null;
		}
	}

	/*
	 * Static convenience method to parse a text into a list of tokens by using this lexer. The word chars are set to special and alpha chars
	 */
	public static List<Token> parseString(String s, String specialChars, ITokenFilter tkf) {
		TextBasicLexer l = new TextBasicLexer(s);
		// Unlike parseStringNoWhiteSpace, specialChars is applied as given, even when empty.
		l.setSpecialWordChars(specialChars);
		l.setTokenFilter(tkf);
		try {
			return l.getAllTokens();
		} catch (IOException e) {
			LogMethod.warning(e);
			return null;
		}
	}

	/*
	 * Convenience method to extract all token values as an array of Strings
	 */
	public String[] getAllTokenValueArray() throws IOException {
		List<Token> tks = this.getAllTokens();
		String[] ta = new String[tks.size()];
		for (int i = 0; i < ta.length; i++) {
			ta[i] = tks.get(i).getValue();
		}
		return ta;
	}

	/*
	 * Convenience method to collect all tokens
	 */
	public List<Token> getAllTokens() throws IOException {
		// The filter runs inside getNextToken, so only accepted tokens are collected. Empty input
		// yields an empty list.
		List<Token> tokens = new ArrayList<Token>();
		while (true) {
			Token tk = this.getNextToken();
			if (tk == null)
				return tokens;
			tokens.add(tk);
		}
	}

	/*
	 * Convenience method to return a normalized string representation of a list of tokens. If input param is null, all tokens are parsed
	 */
	public String getNormalizedString(List<Token> tkns) throws IOException {
		StringBuilder sb = new StringBuilder();
		// A null list consumes the rest of the input.
		if (tkns == null)
			tkns = getAllTokens();
		boolean first = true;
		for (Token tk : tkns) {
			if (first) {
				first = false;
			} else {
				// Tokens are joined with one space each, whitespace tokens included unless
				// filtered. For example "a b" lexes to "a", " ", "b" and is joined as "a   b".
				sb.append(' ');
			}
			sb.append(tk.getValue());
		}
		return sb.toString();
	}

	/*
	 * Skip all tokens until one of the given tokens is reached
	 * 
	 * @return The token stopped, null at end of stream
	 */
	public Token findNextToken(String... tks) throws IOException {
		Token tk = null;
		while (true) {
			// Tokens before the match are consumed and discarded; the matching token is consumed
			// as well.
			tk = this.getNextToken();
			if (tk == null)
				return null;
			for (int i = 0; i < tks.length; i++) {
				// Matching ignores case here too, exactly as in findNextTokenNoCase.
				if (tk.getValue().equalsIgnoreCase(tks[i])) { // case insensitive !!
					return tk;
				}
			}
		}
	}

	/*
	 * Skip all tokens until one of the given tokens is reached. Case is ignored
	 */
	public Token findNextTokenNoCase(String... tks) throws IOException {
		Token tk = null;
		while (true) {
			tk = this.getNextToken();
			if (tk == null)
				return null;
			for (int i = 0; i < tks.length; i++) {
				if (tk.getValue().equalsIgnoreCase(tks[i])) { // case insensitive
					return tk;
				}
			}
		}
	}

	/*
	 * List all tokens until the given token is reached (case sensitive)
	 * 
	 * @return All tokens collected, the stop token is not added
	 */
	public List<Token> collectToNextToken(String tks) throws IOException {
		List<Token> l = new ArrayList<Token>();
		Token tk = null;
		while (true) {
			tk = this.getNextToken();
			// End of input and a found stop token both return the collected list, so the result
			// alone does not show which happened.
			if (tk == null)
				return l;
			if (tk.getValue().equals(tks)) { // case sensitive
				return l;
			} else
				l.add(tk);
		}
	}

	/*
	 * List all tokens until the given token is reached (case insensitive)
	 * 
	 * @return All tokens collected, the stop token is not added
	 */
	public List<Token> collectToNextTokenNoCase(String tks) throws IOException {
		List<Token> l = new ArrayList<Token>();
		Token tk = null;
		while (true) {
			tk = this.getNextToken();
			if (tk == null)
				return l;
			if (tk.getValue().equalsIgnoreCase(tks)) { // case insensitive
				return l;
			} else
				l.add(tk);
		}
	}

	/*
	 * @return Returns the next token
	 */
	public Token getNextToken() throws IOException {
		Token token = null;
		while (true) {
			// The outer loop repeats only when the filter rejects a token. Each pass starts a
			// fresh buffer and records the start position.
			token = null;
			long startCharPos = charPos;
			int startLine = lineNr;
			// buffer is a field because checkString, checkStringEnd and isEOL read and extend the
			// chars of the current token.
			buffer = new StringBuilder();
			int delTokenId = -1;
			try {
				while (true) {
					char cc = getNextChar();
					// getNextChar returns 0 both at end of input and for a NUL char in the input,
					// so either one ends the token. An unterminated delimited token is returned as
					// read, with no end delimiter set.
					if (cc == 0)
						break; // EOF
					if (token == null) {
						buffer.append(cc);
						if (whiteSpaceChars.indexOf(cc) >= 0) {
							token = new WhiteSpaceToken(startCharPos, startLine);
						} else if (isEOL(cc)) {
							token = new EOLToken(startCharPos, startLine);
							break;
						} else if (isEOS(cc)) {
							token = new EOSToken(startCharPos, startLine);
							break;
						} else {
							/** might be string */
							delTokenId = getDelimTokenStart(cc);
							if (delTokenId >= 0) {
								try {
									// Token classes are created through their public no-arg
									// constructor, so positions are set afterwards, and a creation
									// failure is reported as an IOException. The recorded start is
									// always start[0] of the definition, and that is what
									// getValueNoDelims strips.
									token = (Token) delimDef[delTokenId].tokenClass.newInstance();
									token.setCharStartPos(startCharPos);
									token.setLineStartPos(startLine);
									((DelimitedToken) token).setDelimStart(delimDef[delTokenId].start[0]);
								} catch (Exception e) {
									throw new IOException(e);
								}
							} else if (specialWordChars.indexOf(cc) >= 0) {
								token = new SpecialWordToken(startCharPos, startLine);
							} else {
								token = new WordToken(startCharPos, startLine);
							}
						}
					} else if (token instanceof SpecialWordToken) {
						if (specialWordChars.indexOf(cc) < 0) {
							// The first non-special char ends the run and is pushed back so it
							// starts the next token.
							pushChar(cc);
							break;
						}
						buffer.append(cc);
					} else if (token instanceof WordToken) {
						// Quote chars are in neither set, so inside a word they are kept: it's
						// stays one WordToken.
						if (wordDelimChars.indexOf(cc) >= 0) {
							pushChar(cc);
							break;
						}
						buffer.append(cc);
					} else if (token instanceof WhiteSpaceToken) {
						if (whiteSpaceChars.indexOf(cc) < 0) {
							pushChar(cc);
							break;
						}
						buffer.append(cc);
					} else if (token instanceof DelimitedToken) {
						// May read ahead and append the rest of a multi-char end delimiter to
						// buffer, or push read-ahead chars back when no end matches.
						String end = getDelimTokenEnd(cc, delTokenId);
						buffer.append(cc);
						if (end != null) {
							((DelimitedToken) token).setDelimEnd(end);
							break;
						}
					} else {
						if (isEOL(cc)) {
							token = new EOLToken(startCharPos, startLine);
							buffer.append(cc);
							break;
						}
					}
				}
			} catch (IOException e) {
				// The reader is closed only when reading fails. Close errors are ignored so the
				// original exception is the one thrown. Normal end of input leaves the reader
				// open.
				try {
					inputReader.close();
				} catch (IOException e2) {
				}
				throw e;
			}
			// Only plain words become numbers. SIMPLE_NUMBER accepts "12", "3.", "1.5" and
			// "1.2.3", but not ".5", and not "-5" because '-' is a special char.
			if (token instanceof WordToken && !(token instanceof SpecialWordToken) && SIMPLE_NUMBER.matcher(buffer.toString()).matches()) {
				token = new NumericToken(token);
			}
			if (token != null) {
				// The value and end positions are set before normalizing, so the filter sees the
				// normalized value.
				token.setValue(buffer.toString());
				token.setCharEndPos(charPos);
				token.setLineEndPos(lineNr);
				if (tokenNormalizer != null)
					tokenNormalizer.normalize(token);
			}
			// A null token, meaning end of input, is always returned whatever the filter says.
			if (token == null || tokenFilter == null || tokenFilter.accept(token))
				return token;
			token = null;
		}
	}

	/*
	 * @return Returns -1 if no delimiter token is found, otherwise the delimiter token start id. Multiple character delimiters might be possible.
	 */
	int getDelimTokenStart(char c) throws IOException {
		// Returns the index of the first definition whose start matches at c. On success, the
		// chars after c have been consumed.
		for (int i = 0; i < delimDef.length; i++) {
			for (String s : delimDef[i].start) {
				if (checkString(c, s)) {
					return i;
				}
			}
		}
		return -1;
	}

	/*
	 * @return Get the delimiter token end String. Multiple character delimiters are possible.
	 */
	String getDelimTokenEnd(char c, int delimId) throws IOException {
		// Doubling the closing char as an escape applies only to non-comment definitions, e.g.
		// 'it''s' inside a string.
		for (String s : delimDef[delimId].end) {
			if (checkStringEnd(c, s, delimDef[delimId].delimChar,
					delimDef[delimId].dupCharEsc && !CommentToken.class.isAssignableFrom(delimDef[delimId].tokenClass)))
				return s;
		}
		return null;
	}

	/*
	 * @return Returns if a string is found The function is different from checkString that it checks on escape chars
	 */
	boolean checkStringEnd(char c, String s, char esc, boolean dup_esc) throws IOException {
		boolean result = false;
		StringBuilder b = new StringBuilder();
		// An end delimiter that directly follows the escape char in buffer does not close the
		// token, e.g. the inner quote in "a\"b".
		if (s.charAt(0) == c) {
			if (this.buffer.length() > 0)
				if (this.buffer.charAt(this.buffer.length() - 1) == esc)
					return false;
			/* First char matching, read the rest of the string */
			result = true;
			// With dup_esc, a closing char followed by the same char is a literal. One copy goes
			// into buffer and scanning continues.
			if (dup_esc) {
				int v = getNextChar();
				if (v < 0) {
					buffer.append(b);
					return true;
				}
				c = (char) v;
				if (s.charAt(0) == c) {
					/* escaped by itself, just insert the char and return */
					buffer.append(c);
					return false;
				} else
					pushChar(c);
			}
			for (int i = 1; i < s.length(); i++) {
				do {
					int v = getNextChar();
					if (v < 0) {
						buffer.append(b);
						return true;
					}
					c = (char) v;
					b.append(c);
				} while (c == esc || (dup_esc && s.charAt(0) == c)); // escape char itself, or dup char
				if (c == s.charAt(i)) {
					result = true;
					continue;
				}
				result = false;
				break;
			}
		}
		if (!result) {
			// Read-ahead chars are pushed back last to first so they are read again in order.
			for (int i = b.length() - 1; i >= 0; i--) {
				pushChar(b.charAt(i));
			}
		} else {
			buffer.append(b);
		}
		return result;
	}

	/*
	 * @return Returns if a string is found
	 */
	boolean checkString(char c, String s) throws IOException {
		int j = 0;
		boolean result = false;
		char[] b = null;
		if (s.charAt(0) == c) {
			/* First char matching, read the rest of the string */
			result = true;
			b = new char[s.length() - 1];
			for (int i = 1; i < s.length(); i++) {
				c = getNextChar();
				// End of input in the middle of a start string counts as no match.
				if (c == 0) {
					result = false;
					break;
				}
				b[j++] = c;
				if (c == s.charAt(i)) {
					result = true;
					continue;
				}
				result = false;
				break;
			}
		}
		if (!result) {
			if (j > 0) {
				for (int i = j - 1; i >= 0; i--) {
					pushChar(b[i]);
				}
			}
		} else if (j > 0) {
			for (int i = 0; i < j; i++)
				buffer.append(b[i]);
		}
		return result;
	}

	/*
	 * @return Returns zero if no more char, char value otherwise. Effect of EOL is processed here.
	 */
	char getNextChar() throws IOException {
		char c;
		// Pushed-back chars are served first and counted again, because pushChar undid their
		// position.
		if (inputStack.size() > 0) {
			c = inputStack.pop();
		} else {
			int v = inputReader.read();
			if (v < 0)
				return 0;
			c = (char) v;
		}
		// isEOL may look at buffer, so with a two-char eol the line count depends on the chars
		// already in the current token.
		if (isEOL(c))
			lineNr++;
		charPos++;
		return c;
	}

	/*
	 * Push a char back onto the input and step the char position back
	 */
	void pushChar(char c) {
		this.inputStack.push(c);
		this.charPos--;
		if (isEOL(c))
			this.lineNr--;
	}

	/*
	 * @return Returns if EOL string is reached. Does not process EOS.
	 */
	boolean isEOL(char c) {
		// eol must hold one or two chars. With two, only the first two are compared, and the first
		// must already be the last char in buffer.
		if (this.eol.length() == 1) {
			if (this.eol.charAt(0) == c)
				return true;
		} else {
			if (this.buffer.length() == 0) {
				return false;
			}
			if (this.buffer.charAt(this.buffer.length() - 1) == this.eol.charAt(0) && this.eol.charAt(1) == c) {
				return true;
			}
		}
		return false;
	}

	/*
	 * @return Returns if EOS string is reached. Does not process EOL.
	 */
	boolean isEOS(char c) {
		if (c == this.eosChar)
			return true;
		return false;
	}

	/*
	 * Token definition class
	 */
	static class DelimitedTokenDefinition {
		Class<?> tokenClass;
		String[] start;
		String[] end;
		/**
		 * checkStringEnd uses this escape char when deciding whether an end delimiter closes the
		 * token.
		 */
		char delimChar = '\\';
		/**
		 * When true, doubling the closing char escapes it. getDelimTokenEnd ignores this for
		 * comment classes.
		 */
		boolean dupCharEsc = true;

		public DelimitedTokenDefinition(String start, Class<?> tokenClass, String... end) {
			this.tokenClass = tokenClass;
			this.start = new String[] { start };
			this.end = end;
		}

		public DelimitedTokenDefinition(String[] start, Class<?> tokenClass, String... end) {
			this.tokenClass = tokenClass;
			this.start = start;
			this.end = end;
		}
	}

	public static class Token {
		private String value;

		private long charStartPos;
		private long charEndPos;
		private int lineStartPos;
		private int lineEndPos;

		public Token() {

		}

		public Token(Token src) {
			this.value = src.getValue();
			this.charStartPos = src.getCharStartPos();
			this.charEndPos = src.getCharEndPos();
			this.lineStartPos = src.getLineStartPos();
			this.lineEndPos = src.getLineEndPos();
		}

		public Token(long charStartPos, int lineStartPos) {
			this.charStartPos = charStartPos;
			this.lineStartPos = lineStartPos;
		}

		public String getValue() {
			return value;
		}

		public String getValueNoQuotes() {
			// value must be non-empty. The first and last chars are removed whenever the first is
			// a quote, without checking the last.
			if (value.charAt(0) == '"' || value.charAt(0) == '\'') {
				return value.substring(1, value.length() - 1);
			}
			return value;
		}

		public void setValue(String tokenValue) {
			this.value = tokenValue;
		}

		public long getCharStartPos() {
			return charStartPos;
		}

		public void setCharStartPos(long charStartPos) {
			this.charStartPos = charStartPos;
		}

		public long getCharEndPos() {
			return charEndPos;
		}

		public void setCharEndPos(long charEndPos) {
			this.charEndPos = charEndPos;
		}

		public int getLineStartPos() {
			return lineStartPos;
		}

		public void setLineStartPos(int lineStartPos) {
			this.lineStartPos = lineStartPos;
		}

		public int getLineEndPos() {
			return lineEndPos;
		}

		public void setLineEndPos(int lineEndPos) {
			this.lineEndPos = lineEndPos;
		}

		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("<token");
			sb.append(" class=\"").append(this.getClass().getSimpleName()).append("\"");
			sb.append(" start=\"").append(charStartPos).append("\"");
			sb.append(" end=\"").append(charEndPos).append("\"");
			sb.append(">");
			sb.append(XMLEscapeString.escapeXMLChars(value));
			sb.append("</token>");
			return sb.toString();
		}

		@Override
		public boolean equals(Object o) {
			// Equality uses only the value, not the token class or positions.
			if (!(o instanceof Token))
				return false;
			Token x = (Token) o;
			if (this.value == null && x.getValue() == null)
				return true;
			return this.value.equals(x.getValue());
		}

		public boolean equalsIgnoreCase(Object o) {
			if (!(o instanceof Token))
				return false;
			Token x = (Token) o;
			if (this.value == null && x.getValue() == null)
				return true;
			return this.value.equalsIgnoreCase(x.getValue());
		}

	}

	public static class DelimitedToken extends Token {
		private String delimStart;
		private String delimEnd;

		public DelimitedToken() {
		}

		public DelimitedToken(Token src) {
			super(src);
			// Delimiters are copied only from another DelimitedToken; otherwise they stay null.
			if (src instanceof DelimitedToken) {
				this.delimStart = ((DelimitedToken) src).getDelimStart();
				this.delimEnd = ((DelimitedToken) src).getDelimEnd();
			}
		}

		public DelimitedToken(long charStartPos, int lineStartPos, String delimStart) {
			super(charStartPos, lineStartPos);
			this.delimStart = delimStart;
		}

		public String getValueNoDelims() {
			return this.getValue().substring(delimStart.length(), this.getValue().length() - (this.delimEnd == null ? 0 : this.delimEnd.length()));
		}

		public String getDelimStart() {
			return this.delimStart;
		}

		public void setDelimStart(String delimStart) {
			this.delimStart = delimStart;
		}

		public String getDelimEnd() {
			return this.delimEnd;
		}

		public void setDelimEnd(String delimEnd) {
			this.delimEnd = delimEnd;
		}
	}

	public static class WhiteSpaceToken extends Token {

		public WhiteSpaceToken() {
		}

		public WhiteSpaceToken(long charStartPos, int lineStartPos) {
			super(charStartPos, lineStartPos);
		}

	}

	public static class EOLToken extends Token {

		public EOLToken() {
		}

		public EOLToken(long charStartPos, int lineStartPos) {
			super(charStartPos, lineStartPos);
		}
	}

	public static class EOSToken extends Token {

		public EOSToken() {
		}

		public EOSToken(long charStartPos, int lineStartPos) {
			super(charStartPos, lineStartPos);
		}

	}

	public static class WordToken extends Token {

		public WordToken() {
		}

		public WordToken(String value) {
			this.setValue(value);
		}

		public WordToken(Token src) {
			super(src);
		}

		public WordToken(long charStartPos, int lineStartPos) {
			super(charStartPos, lineStartPos);
		}

	}

	public static class SpecialWordToken extends WordToken {

		public SpecialWordToken() {
		}

		public SpecialWordToken(long charStartPos, int lineStartPos) {
			super(charStartPos, lineStartPos);
		}

	}

	public static class NumericToken extends WordToken {

		public NumericToken() {
		}

		public NumericToken(Token src) {
			super(src);
		}

		public NumericToken(long charStartPos, int lineStartPos) {
			super(charStartPos, lineStartPos);
		}

	}

	public static class StringToken extends DelimitedToken {

		public StringToken() {
		}

		public StringToken(long charStartPos, int lineStartPos, String delimStart) {
			super(charStartPos, lineStartPos, delimStart);
		}

	}

	public static class CommentToken extends DelimitedToken {

		public CommentToken() {
		}

		public CommentToken(long charStartPos, int lineStartPos, String delimStart) {
			super(charStartPos, lineStartPos, delimStart);
		}

	}

	public static class LineCommentToken extends CommentToken {

		public LineCommentToken() {
		}

		public LineCommentToken(long charStartPos, int lineStartPos, String delimStart) {
			super(charStartPos, lineStartPos, delimStart);
		}

	}

	public static class BlockCommentToken extends CommentToken {

		public BlockCommentToken() {
		}

		public BlockCommentToken(long charStartPos, int lineStartPos, String delimStart) {
			super(charStartPos, lineStartPos, delimStart);
		}
	}

	public DelimitedTokenDefinition[] getDelimDef() {
		// Returns the live array, so changes to its entries affect this lexer.
		return delimDef;
	}

	public void setDelimDef(DelimitedTokenDefinition[] delimDef) {
		this.delimDef = delimDef;
	}

	public String getEol() {
		return eol;
	}

	public void setEol(String eol) {
		this.eol = eol;
	}

	public String getWhiteSpaceChars() {
		return whiteSpaceChars;
	}

	public void setWhiteSpaceChars(String whiteSpaceChars) {
		this.whiteSpaceChars = whiteSpaceChars;
		this.wordDelimChars = this.whiteSpaceChars + this.specialWordChars;
	}

	public char getEscapeChar() {
		return escapeChar;
	}

	public void setEscapeChar(char escapeChar) {
		this.escapeChar = escapeChar;
	}

	public Reader getInputReader() {
		return inputReader;
	}

	public void setInputReader(Reader inputReader) {
		this.inputReader = inputReader;
	}

	public String getSpecialWordChars() {
		return specialWordChars;
	}

	public void setSpecialWordChars(String specialWordChars) {
		this.specialWordChars = specialWordChars;
		this.wordDelimChars = this.whiteSpaceChars + this.specialWordChars;
	}

	public ITokenNormalizer getTokenNormalizer() {
		return tokenNormalizer;
	}

	public void setTokenNormalizer(ITokenNormalizer tokenNormalizer) {
		this.tokenNormalizer = tokenNormalizer;
	}

	public char getEosChar() {
		return eosChar;
	}

	public void setEosChar(char eosChar) {
		this.eosChar = eosChar;
	}

	public ITokenFilter getTokenFilter() {
		return tokenFilter;
	}

	public void setTokenFilter(ITokenFilter tokenFilter) {
		this.tokenFilter = tokenFilter;
	}

	public String getWordDelimChars() {
		return wordDelimChars;
	}

	public void setWordDelimChars(String wordDelimChars) {
		// Overwritten whenever setWhiteSpaceChars or setSpecialWordChars is called afterwards.
		this.wordDelimChars = wordDelimChars;
	}

	/*
	 * Normalizer for tokens
	 */
	public interface ITokenNormalizer extends IStringNormalizer {

		/*
		 * Normalize token string, without knowing the token type/class
		 */
		void normalize(Token tk);
	}

	public interface IStringNormalizer {

		/*
		 * Normalize the token string
		 */
		String normalize(String str);
	}

	public interface ITokenFilter {

		/*
		 * Filter for accepted tokens.
		 */
		boolean accept(Token accept);
	}

	public static class WhiteSpaceAndEOLExcludeFilter implements ITokenFilter {

		public static final WhiteSpaceAndEOLExcludeFilter INSTANCE = new WhiteSpaceAndEOLExcludeFilter();

		@Override
		public boolean accept(Token tk) {
			// EOS, comment, string and word tokens all pass.
			if (tk instanceof EOLToken)
				return false;
			if (tk instanceof WhiteSpaceToken)
				return false;
			return true;

		}
	}

	public static class RemoveStringDelimiters implements ITokenNormalizer {

		public static final RemoveStringDelimiters INSTANCE = new RemoveStringDelimiters();

		@Override
		public String normalize(String str) {
			return str;
		}

		@Override
		public void normalize(Token tk) {
			// Comments are DelimitedTokens too, so their delimiters are removed as well.
			if (tk instanceof DelimitedToken) {
				tk.setValue(((DelimitedToken) tk).getValueNoDelims());
			}
		}
	}

	public static class SQLTokenNormalizer implements ITokenNormalizer {

		public static final SQLTokenNormalizer INSTANCE = new SQLTokenNormalizer();

		@Override
		public String normalize(String str) {
			return str.toUpperCase();
		}

		@Override
		public void normalize(Token tk) {
			// WordToken also covers special words and numbers. Strings and comments keep their
			// case.
			if (tk instanceof WordToken) {
				tk.setValue(normalize(tk.getValue()));
			}
		}
	}

}
