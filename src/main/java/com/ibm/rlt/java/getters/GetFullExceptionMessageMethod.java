package com.ibm.rlt.java.getters;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

/**
 * This class is a java source file comment for the {@link GetFullExceptionMessageMethod#getFullExceptionMessage(Throwable)} static method.
 * 
 */
@ClassOfMethods
public class GetFullExceptionMessageMethod implements IClassOfMethods
{

	/**
	 * Create a full exception message, one line per non-<code>null</code> message of the exception and its causes, each tagged with its cause level.
	 * 
	 * @param x an exception
	 * @return full exception message, one line per non-<code>null</code> message of the exception and its causes
	 */
	public static String getFullExceptionMessage(Throwable x)
	{
		StringBuilder sb = new StringBuilder();
		int level = 0;
		// Level 0 is x itself. A level is counted even when its message is null, so "[L0][outer]"
		// followed by "[L2][root]" means level 1 had no message. Each entry starts with a line
		// separator; with no messages the result is empty. A null x throws NullPointerException.
		do
		{
			String msg = x.getMessage();
			if (msg != null)
			{
				sb.append(System.lineSeparator());
				sb.append("[L").append(level).append("][").append(msg).append("]");
			}

			x = x.getCause();
			level++;
		}
		while (x != null);

		String s = sb.toString();
		return s;
	}

}
