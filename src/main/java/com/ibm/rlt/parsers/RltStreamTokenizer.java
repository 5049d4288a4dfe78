package com.ibm.rlt.parsers;

import com.ibm.rlt.cli.IAppHumanInterface;
import com.ibm.rlt.cli.UIAttr;
import com.ibm.rlt.collections.ContainsMethod;
import com.ibm.rlt.java.CloseMethod;
import com.ibm.rlt.lexer.TextBasicLexer;
import com.ibm.rlt.logging.LogMethod;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOError;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Pattern;

/**
 * RltStreamTokenizer extends StreamTokenizer with pushback, mark/commit/rollback,
 * lookahead and sequence matching of tokens.
 * 
 */
public class RltStreamTokenizer extends StreamTokenizer implements Serializable {

	private static final long serialVersionUID = 1469065131737303702L;

	/**
	 * Token stack 
	 */
	private Stack<Token> tokenStack = new Stack<Token>();
	/**
	 * Holds every token consumed while at least one mark is open. Each mark first pushes the token
	 * current at that time, so rollback can restore it. markDepth counts marks not yet committed
	 * or rolled back.
	 */
	private Stack<Token> markStack = new Stack<Token>();
	private int markDepth=0;
	/**
	 * Current token 
	 */
	private Token current;
	/**
	 * Flag for no reader passed
	 */
	private boolean no_reader = false;
	/**
	 * Index assigned to the next token read from the reader
	 */
	private int nextTokenIndex=0;

	/**
	 * Constructor
	 */
	public RltStreamTokenizer() {
		// Reads from the shared EOF reader, so super.nextToken always yields TT_EOF. The only real
		// tokens are those added with insertToken, as getEmptyClone relies on.
		super(EOF_DUMMY_READER);
		no_reader = false;
	}
	
	/**
	 * Constructor
	 * 
	 * @param r
	 */
	public RltStreamTokenizer(Reader r) {
		super(r);
	}

	/**
	 * Constructor
	 * 
	 * @param u
	 * @throws IOException
	 */
	public RltStreamTokenizer(URL u) throws IOException {
		super(new InputStreamReader(u.openStream()));
	}

	/**
	 * Constructor
	 * 
	 * @param s
	 * @throws IOException
	 */
	public RltStreamTokenizer(String s) throws IOException {
		// getBytes and InputStreamReader both use the platform default charset, so the text
		// round-trips unchanged.
		super(new InputStreamReader(new ByteArrayInputStream(s.getBytes())));
	}

	
	public List<String> getTextAccumulator(String name) {
		if (textAccumulators == null) return null;
		return textAccumulators.get(name);
	}
	
	public void addTextAccumulator(String name) {
		if (textAccumulators==null) 
			textAccumulators = new HashMap<String, List<String>>();
		textAccumulators.put(name,new ArrayList<String>());
	}
	
	/**
	 * @param name
	 * @return
	 */
	public List<String> removeTextAccumulator(String name) {
		if (textAccumulators!=null) 
			textAccumulators.remove(name);
		
		// Always returns null, so fetch the list with getTextAccumulator before removing it.
		return null;
	}

	private Map<String, List<String>> textAccumulators;

	/**
	 * Log error report
	 * 
	 * @param x
	 */
	public void logError(RltStreamTokenizerException x) {
		if (x instanceof SyntaxErrorException) {
			LogMethod.severe("Syntax error at line:"+((SyntaxErrorException) x).getLineno()+" message:"+x.getMessage());
		}
		LogMethod.severe(x.getMessage());
	}

	/**
	 * To be overriden
	 */
	public void setTokenTraceOn() {
		
	}

	/**
	 * To be overriden
	 */
	public void setTokenTraceOff() {
		
	}

	public static class EOFDummyReader extends Reader {
		@Override
		public void close() throws IOException {
			/*NOP*/
		}
		@Override
		public int read(char[] cbuf, int off, int len) throws IOException {
			return -1;
		}
		
	}
	
	public static EOFDummyReader EOF_DUMMY_READER = new EOFDummyReader();
	
	/**
	 * Retrieve next parsed token
	 * 
	 * @return returns next token
	 * @throws IOException
	 */
	public int nextToken() throws IOException {
		try {
			// Pushed-back tokens are replayed first, last pushed first out. A null entry, left by
			// a pushBack before anything was read, is skipped.
			if (tokenStack.size() > 0) {
				current = tokenStack.pop();
				if (current == null)
					current = tokenStack.pop();
				nval = current.getNval();
				sval = current.getSval();
				LogMethod.info(current.toString());
				return current.getToken();
			}
			if (no_reader) {
				 
				LogMethod.info("TK:TT_EOF");
				LogMethod.info("Token:EOF");
				return TT_EOF;
			}
			int token = super.nextToken();
			// Only freshly read tokens get a new index; replayed tokens keep the one they were
			// given.
			current = new Token(nextTokenIndex, token, lineno(), sval, nval);
			nextTokenIndex++;
			LogMethod.info(current.toString());
			return token;
		} finally {
			// Runs for replayed and fresh tokens alike, so accumulators and an open mark see every
			// consumed token. pushBack undoes exactly one such entry.
			if (textAccumulators!=null) {
				for (List<String> lst : textAccumulators.values()) lst.add(current.getStringValue());
			}
			if (markDepth>0) {
				markStack.add(current);
			}
		}
	}

	/**
	 * @return peak next token
	 */
	public Token peakNextToken() {
		// Reading and then pushing back leaves the position, mark stack and accumulators as they
		// were. Returns null on IOException.
		try {
			nextToken();
			Token x = current;
			pushBack();
			return x;
		} catch (IOException e) {
			return null;
		}
	}

	
	/**
	 * Retrieve next word (identifier) token. ignoring parameters
	 * 
	 * @param ignore - identifier tokens to ignore (continue)
	 * @return returns next token
	 * @throws IOException
	 */
	public int nextWordToken(String ...ignore) throws IOException {
		do {
			int token = nextToken();
			if (token==TT_EOF) return token;
			if (token==TT_WORD) {
				if (!ContainsMethod.contains(sval, ignore)) return token;
			}
		} while (true);
	}
	
	public WordToken parseNextWord() throws RltStreamTokenizerException, IOException {
		int token = nextToken();
		if (token!=TT_WORD)
			throw new SyntaxErrorException("Expecting word at:",lineno());
		return new WordToken(sval);
	}
	
	/**
	 * Lookahead for token(s) string
	 * 
	 * @param selectors Lookahead selectors as tokens or strings
	 * @return returns pointer to token of selector
	 * @throws IOException
	 */
	public Token lookaheadToken(Object...selectors) throws IOException {
		// Scans forward to the first token matching any selector, or to EOF. The rollback then
		// restores the position, so nothing is consumed.
		int pos = mark();
		try {
			do {
				nextToken();
				if (isEOF()) return null;
				for (int i=0; i<selectors.length; i++) {
					if (matchToken(current,selectors[i])) return current;
				}
			} while (true);
		} finally {
			rollback(pos);
		}
	}
	
	/**
	 * @param selector - token or string to ignore
	 * @throws IOException 
	 */
	public void ignoreNextToken(Object selector) throws IOException {
		// Consumes the next token only if it matches the selector. An EOF token stays consumed.
		nextToken();
		if (isEOF()) return;
		if (matchToken(current,selector)) return;
		pushBack();
	}
	
	/**
	 * Inserts token at the bottom of the pushback stack
	 * @param tk
	 */
	public void insertToken(Token tk) {
		 // Inserting at the bottom keeps arrival order: tokens inserted A, B, C are replayed A, B,
		 // C.
		 tokenStack.insertElementAt(tk, 0); 
	}
	
	public Token getCurrentToken() {
		return current;
	}
	
	@Override
	public int lineno() {
		if (current!=null) return current.getLineno();
		return super.lineno(); 
	}
	
	/**
	 * Push the current token back in the pusback stack
	 */
	public void pushBack() {
		 // current itself is left unchanged, so calling pushBack twice pushes the same token
		 // twice.
		 tokenStack.push(current);
		 if (markDepth>0) markStack.pop();
		 if (textAccumulators!=null)  {
			for (List<String> lst : textAccumulators.values()) {
				if (lst.size()>0) lst.remove(lst.size()-1);
			}
		}
		LogMethod.info("Pushback token:",current);
	}
	
	/**
	 * Returns the mark stack size before the base entry is pushed; pass it to exactly one commit
	 * or rollback. Example: with an empty mark stack, mark() returns 0 and stores the current
	 * token C. After reading T1 and T2 the stack holds C, T1, T2. rollback(0) then pushes T2 and
	 * T1 for replay, so T1 comes next and C is current again.
	 */
	public int mark() {
		LogMethod.info("Mark at pos:"+markStack.size());
		markDepth++;
		int pos = markStack.size();
		markStack.push(current);
		System.err.println("mark("+pos+")");
		return pos;
	}
	
	public void commit(int stage) {
		System.err.println("commit("+stage+")");
		if (markDepth==0) throw new IOError(new IOException("More commites than marks in the "+getClass().getSimpleName()));
		markDepth--;
		// Drops the mark's base entry and everything read since; those tokens stay consumed.
		while (markStack.size()>stage) {
			markStack.pop();
		}
		LogMethod.info("Commit mark pos:"+markStack.size());
	}

	public void rollback(int stage) {
		System.err.println("rollback("+stage+")");
		if (markDepth==0) throw new IOError(new IOException("More rollbacks than marks in the "+getClass().getSimpleName()));
		markDepth--;
		while (markStack.size()>stage+1) {
			tokenStack.push(markStack.pop());
		}
		// current goes back to the token that was current at mark time. It is null if the mark
		// came before any read, and nval and sval then keep their values.
		if (markStack.size()>stage) {
			current = markStack.pop();
			if (current!=null) {
				nval = current.getNval();
				sval = current.getSval();
			}
		}
		LogMethod.info("rollback to pos:",markStack.size());
	}
	
	/**
	 * skip tokens
	 * 
	 * @param token
	 * @throws IOException 
	 */
	public void skipAfterToken(int token) throws IOException {
		int tk;
		do {
			tk = nextToken();
			if (tk==TT_EOF) return;
			if (tk==token) return;
		} while (true);
	}
	
	/**
	 * skip N tokens. N must be grater than 0.
	 * 
	 * @param N
	 * @throws IOException 
	 */
	public void skipTokens(int N) throws IOException {
		// Checks EOF before each read, so at most N tokens are read and none once EOF is current.
		// N of zero or less skips nothing.
		for (int i=0; i<N; i++) {
			if (isEOF()) return;
			nextToken();
		}
	}
	
	/**
	 * Creates sub-parser with sub-set of tokens up to end boundary
	 * 
	 * @param end_boundary
	 * @return
	 * @throws IOException 
	 */
	public RltStreamTokenizer getSubTokenizer(Object...end_boundary) throws IOException {
		// Copies tokens into an empty clone in their original order, starting with the current one
		// and stopping before the boundary sequence, then consumes the boundary. At EOF the EOF
		// token itself is copied.
		RltStreamTokenizer st;
		try {
			st = getEmptyClone();
		} catch (Exception e) {
			throw new RltStreamTokenizerException(e);
		}
		do {
			if (isMatchNextSequence(end_boundary)) break;
			st.insertToken(getCurrentToken());
			if (isEOF()) break;
			nextToken();
		} while (true);
		skipTokens(end_boundary.length);
		return st;
	}
	
	/**
	 * End of search sequence...
	 * 
	 *
	 */
	public static class EndSearchSequenceDelimiter {};
	
	/**
	 * End-of-search-sequence marker
	 */
	public final static EndSearchSequenceDelimiter ESSD = new EndSearchSequenceDelimiter();
	
	/**
	 * Search for the sequence of items
	 * 
	 * @param rollback
	 * @param items to match sequence. The pattern after the ESSD means that searched items must not be present  
	 * @return true if the items specified present in the same order
	 * @throws IOException 
	 */
	public boolean searchNextSequenceMatch(boolean rollback,Object...items) throws IOException {
		// Items before ESSD form the sequence sought, and items after it form a stop sequence; at
		// each position the sought sequence is tested first. Example: with items "a", "b", ESSD,
		// ";", the tokens x a b give true and x ; a b give false. Without rollback the stream is
		// left at the start of the match.
		if (current==null) nextToken();
		int dlidx  = -1;
		int pos=0;
		Object[] stopseq = null;
		try {
			if (rollback) pos = mark();
			
			for (int i=0; i<items.length; i++) {
				if (items[i]==ESSD) {
					dlidx = i;
					break;
				}
			}
			Object[] startseq; 
			if (dlidx<0) startseq=items;
			else {
				stopseq = Arrays.copyOfRange(items,dlidx+1,items.length);
				startseq = Arrays.copyOfRange(items,0,dlidx);
			}
			do {
				if (isEOF()) return false;
				if (isMatchNextSequence(startseq)) return true;
				if (stopseq!=null && isMatchNextSequence(stopseq)) return false;
				nextToken();
			} while (true);
		} finally {
			if (rollback) rollback(pos);
		}
	}
	
	/**
	 * @param items to match sequence
	 * @return true if the items specified present in the same order
	 * @throws IOException 
	 */
	public boolean isMatchNextSequence(Object...items) throws IOException {
		// Always rolls back, so this is a pure check.
		return isMatchNextSequence(true,items);
	}
	
	/**
	 * @param t
	 * @param selector
	 * @return
	 */
	public static boolean matchToken(Token t,Object selector) {
		// Tokens without a string value never match, not even Token.ANY. A String must equal the
		// string value and a Pattern must match it whole. A Character or Integer is compared with
		// the token type, such as ';' for an ordinary character token.
		String str=t.getStringValue();
		if (str==null) return false; 
		
		//Selector item
		
		if (selector==Token.ANY) return true;
		
		if (selector instanceof String) {
			if (str.equals((String)selector)) {
				return true;
			}
			return false;
		}
		
		if (selector instanceof Pattern) {
			if (((Pattern)selector).matcher(str).matches()) {
				return true;
			}
			return false;
		}
		
		if (selector instanceof Character) {
			if (((Character)selector).charValue()==t.getToken()) {
				return true;
			}
			return false;
		}
				
		if (selector instanceof Integer) {
			if (((Integer)selector).intValue()==t.getToken()) {
				return true;
			}
			return false;
		}
		
		if (selector instanceof Token) {
			return t.equals(selector);
		}
		
		
		new IOException("Wrong pattern match item type:"+selector.getClass());
		return true;
	}
	
	/**
	 * @param rollback
	 * @param items
	 * @return
	 * @throws IOException
	 */
	public boolean isMatchNextSequence(boolean rollback,Object...items) throws IOException {
		// Matching begins at the current token, which has already been read; a first token is
		// fetched only when nothing has been read yet. EOF before all items match gives false, and
		// an empty item list gives true. Without rollback, matched tokens stay consumed.
		if (current==null) nextToken();
		int pos = -1;
		try {
			if (rollback) pos = mark();
			for (int i=0; i<items.length; i++) {
				if (isEOF()) return false;
				if (!matchToken(current,items[i])) return false;
				nextToken();
			}
			return true;
		} finally {
			if (rollback) rollback(pos);
		}
	}
	
	
	/**
	 * @return true if end of file is next
	 * 
	 * @throws IOException
	 */
	public boolean isEOFNext() throws IOException {
		// When true, the EOF token stays consumed; the same holds for a matching token in the two
		// methods below.
		nextToken();
		if (current.getToken()==TT_EOF) return true;
		pushBack();
		return false;
	}
	
	/**
	 * @param token
	 * @return
	 * @throws IOException
	 */
	public boolean isThisTokenNext(int token) throws IOException {
		int tk = nextToken();
		if (tk==token) return true;
		pushBack();
		return false;
	}
	
	/**
	 * @param tokens
	 * @return
	 * @throws IOException
	 */
	public boolean isNextTokenIn(int...tokens) throws IOException {
		int tk = nextToken();
		for (int i=0; i<tokens.length; i++) {
			if (tk==tokens[i]) return true;
		}
		pushBack();
		return false;
	}

	
	/**
	 * @return true if end of file is detected
	 * 
	 * @throws IOException
	 */
	public boolean isEOF() throws IOException {
		// Looks only at the current token: false before any read, true once the EOF token has been
		// read.
		if (current==null) return false;
		if (current.getToken()==TT_EOF) return true;
		return false;
	}
	
	/**
	 * Check for end of file detected and return EOFException
	 * 
	 * @throws EOFException
	 */
	public void checkEOF() throws EOFException {
		if (current.getToken()==TT_EOF) throw new EOFException();
	}
	
	/**
	 * Instantiates empty clone
	 * 
	 * @return
	 * @throws RltStreamTokenizerException
	 */
	public RltStreamTokenizer getEmptyClone() throws RltStreamTokenizerException {
		try {
			// Needs a public no-arg constructor on the runtime class. That constructor reads from
			// the EOF reader, so the clone yields only inserted tokens.
			RltStreamTokenizer st = getClass().newInstance();
			return st;
		} catch (Exception e) {
			throw new RltStreamTokenizerException(e);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName()+": current token:"+current+" Tkstk:"+tokenStack;
	}
	
	/**
	 * @param tk
	 * @return true if token is present
	 * @throws IOException 
	 */
	public boolean containsToken(Token tk) throws IOException {
		// Consumes tokens up to and including the match, or to EOF.
		do {
			int t = nextToken();
			if (t==TT_EOF) return false;
			if (getCurrentToken().equals(tk)) return true;
		} while (true);
	}
	
	/**
	 * @param tks tokens to count
	 * @return array with number of occurrences of each token
	 * @throws IOException
	 */
	public int[] countTokens(Token...tks) throws IOException {
		// Consumes the rest of the stream. The token that was current before the call is not
		// counted.
		int[] cnt = new int[tks.length];
		for (int i=0; i<cnt.length; i++) cnt[i]=0;
		do {
			int t = nextToken();
			if (t==TT_EOF) break;
			Token tk = getCurrentToken();
			for (int i=0; i<tks.length; i++) {
				if (tk.equals(tks[i])) cnt[i]++;
			}
		} while (true);
		return cnt;
	}
	
	/**
	 * Command line tool for the text file lexing
	 * 
	 * @param input
	 * @param output
	 * @param useLexer
	 * @param specialWordChars
	 * @param _ui
	 * @throws IOException 
	 */
	@UIAttr(UUID="b8595dc1-e016-4611-91e6-d9441a1e55b5",paramNames="input,output,useLexer,specialWordChars,_ui",name="rlt_tokenize")
	public static void tokenize(File input,File output,boolean useLexer,String specialWordChars,IAppHumanInterface.IProcessUserInterface _ui) throws IOException {
		Reader r = input==null?new InputStreamReader(_ui.getUserInputStream()):new FileReader(input);
		PrintStream out = output==null?_ui.getUserOutputStream():new PrintStream(output);
		RltStreamTokenizer st = null;
		TextBasicLexer lx = null;
		try {
			if (useLexer) {
				lx = new TextBasicLexer(r);
				if (specialWordChars!=null) lx.setSpecialWordChars(specialWordChars);
				do {
					TextBasicLexer.Token tk = lx.getNextToken();
					if (tk==null) break;
					out.println(tk);
				} while (true);
			}
			else {
				int tk;
				st = new RltStreamTokenizer(r);
				// The do-while prints the EOF token as the last line.
				do {
					tk = st.nextToken();
					out.println(st.getCurrentToken());
				} while (tk!=TT_EOF);
			}
		} finally {
			CloseMethod.close(out);
			CloseMethod.closeObject(st);
			CloseMethod.closeObject(r);
		}
	}
}
