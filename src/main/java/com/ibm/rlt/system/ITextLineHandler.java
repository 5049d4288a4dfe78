package com.ibm.rlt.system;

/**
 *  Base of the two line handler interfaces ITextFullLineHandler and ITextPartialLineHandler.
 *  Use those instead of this one.
 * 
 */
public interface ITextLineHandler
{
    /**
     * @return String value of the current line
     */
    public String getCurrentLine();
}
