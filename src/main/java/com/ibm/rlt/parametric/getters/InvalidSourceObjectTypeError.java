/*
 * Thrown by the map getter methods when a value has a type they cannot convert; as an Error it is
 * unchecked and need not be declared.
 */
package com.ibm.rlt.parametric.getters;

public class InvalidSourceObjectTypeError extends Error
{
    private static final long serialVersionUID = 5546970013313431746L;

    public InvalidSourceObjectTypeError()
    {
    }

    public InvalidSourceObjectTypeError(String message, Throwable cause)
    {
        super(message, cause);
    }

    public InvalidSourceObjectTypeError(String message)
    {
        super(message);
    }

    public InvalidSourceObjectTypeError(Throwable cause)
    {
        super(cause);
    }

}
