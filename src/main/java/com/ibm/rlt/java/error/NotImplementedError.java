package com.ibm.rlt.java.error;

/**
 * Extends Error rather than Exception, so it is unchecked, need not be declared, and passes
 * through catch (Exception) blocks.
 */
public class NotImplementedError extends Error // $codepro.audit.disable
														// closeWhereCreated
{

	/** long serialVersionUID = -2741224847444852543L */
	private static final long serialVersionUID = -2741224847444852543L;

	/**
	 * Constructs a NotImplementedError with no detail message.
	 */
	public NotImplementedError()
	{
		super();
	}

	/**
	 * Constructs an NotImplementedError with the specified detail message.
	 * 
	 * @param s the detail message
	 */
	public NotImplementedError(final String s)
	{
		super(s);
	}

	/**
	 * Constructs an NotImplementedError with the specified cause and a detail message of
	 * <tt>(cause==null ? null : cause.toString())</tt> (which typically contains the class and detail message of <tt>cause</tt>).
	 * 
	 * @param cause the cause (which is saved for later retrieval by the {@link Throwable#getCause()} method). (A <tt>null</tt> value is
	 *         permitted, and indicates that the cause is nonexistent or unknown.)
	 */
	public NotImplementedError(final Throwable cause)
	{
		super(cause);
	}

	/**
	 * Constructs an NotImplementedError with the specified detail message and cause.
	 * 
	 * @param message the detail message
	 * @param cause the cause (which is saved for later retrieval by the {@link Throwable#getCause()} method). (A <tt>null</tt> value is
	 *        permitted, and indicates that the cause is nonexistent or unknown.)
	 */
	public NotImplementedError(final String message, final Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Constructs an NotImplementedError with the specified detail message, cause, suppression enabled or disabled, and writable stack trace enabled or
	 * disabled.
	 * 
	 * @param message the detail message.
	 * @param cause the cause. (A null value is permitted, and indicates that the cause is nonexistent or unknown.)
	 * @param enableSuppression whether or not suppression is enabled or disabled
	 * @param writableStackTrace whether or not the stack trace should be writable
	 */
	public NotImplementedError(final String message, final Throwable cause, final boolean enableSuppression, final boolean writableStackTrace)
	{
		// A false writableStackTrace skips filling in the stack trace; a false enableSuppression
		// makes addSuppressed a no-op for this instance.
		super(message, cause, enableSuppression, writableStackTrace);
	}

}
