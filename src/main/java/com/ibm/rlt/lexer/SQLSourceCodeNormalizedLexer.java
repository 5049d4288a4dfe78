/*
 * Tokenizes SQL text and normalizes it so that statements differing only in literals, case of
 * words or layout give the same token stream. The constructor installs a filter that drops
 * comment, whitespace and end-of-line tokens, and a normalizer that turns numbers and
 * single-quoted strings into "?" and uppercases words.
 */
package com.ibm.rlt.lexer;

import java.io.Reader;
import java.io.StringReader;

public class SQLSourceCodeNormalizedLexer extends TextBasicLexer {

    public static class SQLTokenFilter implements ITokenFilter {
        public boolean accept(Token tk) {
            if (tk instanceof CommentToken)
                return false;
            if (tk instanceof WhiteSpaceToken)
                return false;
            if (tk instanceof EOLToken)
                return false;
            return true;
        }// accept
    } // SQLSourceCodeNormalizedLexer.SQLTokenFilter

    public static class SQLTokenNormalizer implements ITokenNormalizer {
        /**
         * Returns the text unchanged; only the token overload alters values.
         */
        public String normalize(String str) {
            return str;
        }// normalize

        public void normalize(Token tk) {
            if (tk instanceof NumericToken) {
                // Any numeric literal, such as 42 or 3.5, becomes "?".
                tk.setValue("?");
                return;
            }
            if (tk instanceof WordToken) {
                tk.setValue(tk.getValue()
                    .toUpperCase());
                return;
            }
            // Only strings opened with a single quote are replaced; strings with any other
            // delimiter keep their value.
            if (tk instanceof StringToken)
                if (((StringToken)tk).getDelimStart()
                    .equals("'")) {
                    tk.setValue("?");
                    return;
                }
        }// normalize
    } // SQLSourceCodeNormalizedLexer.SQLTokenNormalizer

    public SQLSourceCodeNormalizedLexer(Reader inputReader) {
        super(inputReader, true, false);
        setTokenNormalizer(new SQLTokenNormalizer());
        setTokenFilter(new SQLTokenFilter());
    }

    public SQLSourceCodeNormalizedLexer(String stmt) {
        this(new StringReader(stmt));
    }

}
