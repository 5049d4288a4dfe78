package com.ibm.rlt.parsers;

import java.io.IOException;
import java.io.Reader;

/**
 * SQL parsing tools.<br><br>
 * 
 * <h1>Count question mark and colon markers</h1>
 * 
 * Positional parameters are marked with question marks, named parameters with colons
 * followed by the parameter name.<br>
 * getParameterMakrkerCount() counts the tokens of both kinds.
 *
 */

public class RltSQLStreamTokenizer extends RltStreamTokenizer
{
    /**
     * getParameterMakrkerCount() counts '?' positional markers and ':' named markers as separate
     * kinds.
     */
    public static final Token SQL_PARAM_MARKER_TOKEN = new Token( '?' ); 
    public static final Token SQL_NAMED_PARAM_MARKER_TOKEN = new Token( ':' ); 
    /**
     * The SerialVersionUID is used to ensure that objects of this type can be serialized between different versions
     * of JVMs.
     */
    private static final long serialVersionUID = 6296978936753118537L;
    /**
     * This stays null until setStatementDelimiter is called.
     */
    private Character statementDelimiter;
    
    public RltSQLStreamTokenizer()
    {
        super();
    }
    
    public RltSQLStreamTokenizer( String str )
        throws IOException
    {
        super( str );
    }

    public RltSQLStreamTokenizer( Reader reader )
    {
        super( reader );
    }

    /**
     * @return the statementDelimiter
     */
    public Character getStatementDelimiter()
    {
        return this.statementDelimiter;
    }

    /**
     * @param statementDelimiter the statementDelimiter to set
     */
    public void setStatementDelimiter(final Character statementDelimiter)
    {
        this.statementDelimiter = statementDelimiter;
    }
    
    /**
     * A statement delimiter must be set first. A null delimiter throws NullPointerException at
     * charValue().
     */
    public RltSQLStreamTokenizer getNextStatementSubtokenizer (
        boolean rollback )
            throws IOException
    {
        return (RltSQLStreamTokenizer) getSubTokenizer( 
            getStatementDelimiter().charValue());
    }
    
    /**
     * Returns the counts that countTokens gives for the two markers, passed in the order '?' then
     * ':'.
     */
    public int[] getParameterMakrkerCount()
        throws IOException
    {
        return countTokens(SQL_PARAM_MARKER_TOKEN, SQL_NAMED_PARAM_MARKER_TOKEN);
    }

}
