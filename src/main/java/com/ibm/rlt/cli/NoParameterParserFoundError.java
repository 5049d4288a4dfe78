/*
 * Checked exception despite its name, because it extends Exception and not Error, so callers must
 * catch or declare it; every constructor passes straight to Exception.
 */
package com.ibm.rlt.cli;

public class NoParameterParserFoundError extends Exception {

	private static final long serialVersionUID = 1703091194040899762L;

	public NoParameterParserFoundError() {
		super();
	}

	public NoParameterParserFoundError(String arg0, Throwable arg1, boolean arg2, boolean arg3) {
		super(arg0, arg1, arg2, arg3);
	}

	public NoParameterParserFoundError(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public NoParameterParserFoundError(String arg0) {
		super(arg0);
	}

	public NoParameterParserFoundError(Throwable arg0) {
		super(arg0);
	}

	
}
