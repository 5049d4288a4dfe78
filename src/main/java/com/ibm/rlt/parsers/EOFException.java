/*
 * A RltStreamTokenizerException subtype with a no-argument and a message constructor.
 */
package com.ibm.rlt.parsers;

public class EOFException extends RltStreamTokenizerException
{
    private static final long serialVersionUID = 1L;

    public EOFException()
    {
    }

    public EOFException(String msg)
    {
        super(msg);
    }

}
