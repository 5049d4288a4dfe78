package com.ibm.rlt.system;

import java.io.IOException;

/**
 * This interface provides method to be called when callee has read full line of text.
 * The handler may be called multiple times with each line of a text stream.
 * 
 */
public interface ITextFullLineHandler extends ITextLineHandler
{
    /**
     * Handle line of text.
     * @param line
     * @throws IOException
     */
    void handleLine(String line) throws IOException;
}
