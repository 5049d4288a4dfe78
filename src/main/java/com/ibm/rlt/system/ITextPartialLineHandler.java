package com.ibm.rlt.system;

import java.io.IOException;

/**
 * This interface provides method to be called when callee has read partial line of text into a string builder.
 * The handler may be called multiple times with a accumulating string builder. 
 * 
 */
public interface ITextPartialLineHandler extends ITextLineHandler
{
    /**
     * Handle line buffered text. 
     * @param line
     * @throws IOException
     */
    StringBuilder handleLineBuffer(StringBuilder line) throws IOException;
}
