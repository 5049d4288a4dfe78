/*
 * An Error subclass whose constructors pass the message, the cause and the suppression and
 * writable-stack-trace flags straight to Error, so callers need not declare it.
 */
package com.ibm.rlt.exceptions;

public class NotImplementedError extends Error{
	private static final long serialVersionUID = 6316442628965267304L;

	public NotImplementedError() {
		super();
	}

	public NotImplementedError(String arg0) {
		super(arg0);
	}

	public NotImplementedError(Throwable arg0) {
		super(arg0);
	}

	public NotImplementedError(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public NotImplementedError(String arg0, Throwable arg1, boolean arg2, boolean arg3) {
		super(arg0, arg1, arg2, arg3);
	}
	
}
