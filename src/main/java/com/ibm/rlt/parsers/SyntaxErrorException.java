package com.ibm.rlt.parsers;

/**
 * Tokenizer error that keeps the source line number apart from the message; the line can still be
 * changed after construction.
 */
public class SyntaxErrorException extends RltStreamTokenizerException {

	int lineno;

	private static final long serialVersionUID = 7887248865574974059L;

	/**
	 * 
	 * @param lineno
	 */
	public SyntaxErrorException(int lineno) {
		// No message is set here, so getMessage() returns null.
		this.lineno = lineno;
	}

	/**
	 * 
	 * @param message
	 * @param lineno
	 */
	public SyntaxErrorException(String message, int lineno) {
		super(message);
		this.lineno = lineno;
	}

	/**
	 * 
	 * @param lineno
	 * @param cause
	 */
	public SyntaxErrorException(int lineno, Throwable cause) {
		super(cause);
		this.lineno = lineno;
	}

	/**
	 * 
	 * @param message
	 * @param lineno
	 * @param cause
	 */
	public SyntaxErrorException(String message, int lineno, Throwable cause) {
		super(message, cause);
		this.lineno = lineno;
	}

	/**
	 * @return line number 
	 */
	public int getLineno() {
		return lineno;
	}

	/**
	 * @param lineno
	 */
	public void setLineno(int lineno) {
		this.lineno = lineno;
	}

}
