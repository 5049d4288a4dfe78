/*
 * Records one StreamTokenizer result: its type, text, number, line and read index.
 * RltStreamTokenizer keeps these on its pushback and mark stacks and replays them, and matchToken
 * compares tokens through equals and getStringValue.
 */
package com.ibm.rlt.parsers;

import java.io.Serializable;
import java.io.StreamTokenizer;

public class Token implements Serializable {

	/**
	 * Wildcard selector that matchToken checks by reference and then accepts for every token, so a
	 * separate Token() with the same empty fields is not a wildcard.
	 */
	public final static Token ANY = new Token();
	
	private static final long serialVersionUID = -5238493375140959008L;
	
	/**
	 * Token index. 
	 */
	private int index;
	/**
	 * Token type
	 */
	private int token;
	/**
	 * Line number
	 */
	private int lineno;
	/**
	 * String value 
	 */
	private String sval;
	/**
	 * Double value
	 */
	private double nval;
	
	/**
	 * Constructor
	 */
	public Token() {
		
	}
	
	/**
	 * @param tk
	 */
	public Token(int tk) {
		this.token = tk;
	}

	/**
	 * @param value
	 */
	public Token(String value) {
		this.token = StreamTokenizer.TT_WORD;
		this.sval = value;
	}

	/**
	 * @return
	 */
	public int getToken() {
		return token;
	}
	/**
	 * @param token
	 */
	public void setToken(int token) {
		this.token = token;
	}
	/**
	 * @return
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
	/**
	 * @return
	 */
	public String getSval() {
		return sval;
	}
	/**
	 * @param sval
	 */
	public void setSval(String sval) {
		this.sval = sval;
	}
	/**
	 * @return
	 */
	public double getNval() {
		return nval;
	}
	/**
	 * @param nval
	 */
	public void setNval(double nval) {
		this.nval = nval;
	}
	
	/**
	 * @param index
	 * @param token
	 * @param lineno
	 * @param sval
	 * @param nval
	 */
	public Token(int index, int token, int lineno, String sval, double nval) {
		this.index=index;
		this.token = token;
		this.lineno = lineno;
		this.sval = sval;
		this.nval = nval;
	}

	/**
	 * @return
	 */
	public String getStringValue() {
		// Ordinary characters have positive types, so ';' gives ";". Words use sval, and a number
		// with null sval gives its double, for example 3 gives "3.0".
		if (token>0) return String.valueOf((char)token); 
		if (sval!=null) return sval;
		return String.valueOf(nval);
	}
	
	@Override
	public String toString() {
		// Positive types print as the character (ck=), the four StreamTokenizer constants print by
		// name, and any other negative type prints as its number.
		return "Token(idx="+index+","+(token>0?"ck="+(char)token:"tk="+(token==StreamTokenizer.TT_WORD?"TT_WORD":(token==StreamTokenizer.TT_NUMBER?"TT_NUMBER":(token==StreamTokenizer.TT_EOL?"TT_EOL":(token==StreamTokenizer.TT_EOF?"TT_EOF":token)))))+",sv="+sval+",nv="+nval+",ln="+lineno+")";
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Match equality
	 */
	@Override
	public boolean equals(Object o) {
		// Equal when the type and getStringValue agree; index and line are ignored, so the same
		// word read on two lines is equal.
		if (o instanceof Token) {
			Token t = (Token)o;
			if (token == t.getToken())  
				if (getStringValue().equals(t.getStringValue())) return true;
			return false;
		}
		return false;
	}
}
