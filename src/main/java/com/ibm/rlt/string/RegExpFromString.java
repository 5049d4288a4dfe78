package com.ibm.rlt.string;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.logging.LogMethod;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RLT notation of a regular expression inside a parameter string:
 * <code>re:REGEXP</code> or <code>re(FLAG,FLAG...):REGEXP</code>, flags being
 * CI (or IGNORE_CASE, CASE_INSENSITIVE), DA (or DOTALL), ML (or MULTILINE).
 * A string without that prefix is taken as a plain regular expression.
 */
@ClassOfMethods
public class RegExpFromString implements IClassOfMethods
{
    /**
     * Group 1 is the text between the parentheses and is null for the bare "re:" form, so "re:x"
     * and "re():x" both compile x with no flags.
     */
    private static final Pattern RLT_RE_PREFIX = Pattern.compile( "^re(?:\\(([^)]*)\\))?:", Pattern.DOTALL );

    public static boolean isRLTRegExp( String s )
    {
        // lookingAt only requires the prefix at the start, so "re:" followed by anything counts as
        // RLT notation.
        return s != null && RLT_RE_PREFIX.matcher( s ).lookingAt();
    }

    /**
     * @return the compiled expression, null if s is null
     */
    public static Pattern regExpFromString( String s )
    {
        if (s == null)
            return null;
        Matcher m = RLT_RE_PREFIX.matcher( s );
        if (!m.lookingAt())
            return Pattern.compile( s );
        int flags = 0;
        if (m.group( 1 ) != null)
            for (String f : m.group( 1 ).split( "," )) {
                switch (f.trim().toUpperCase()) {
                // Empty entries, such as those from "re():x" or a trailing comma, are skipped
                // without a warning.
                case "":
                    break;
                case "CI": case "IGNORE_CASE": case "CASE_INSENSITIVE":
                    flags |= Pattern.CASE_INSENSITIVE;
                    break;
                case "DA": case "DOTALL":
                    flags |= Pattern.DOTALL;
                    break;
                case "ML": case "MULTILINE":
                    flags |= Pattern.MULTILINE;
                    break;
                default:
                    // An unknown flag is only logged, and the expression is still compiled with
                    // the flags that were recognized.
                    LogMethod.warning( "Ignoring unknown regular expression flag:", f, " in:", s );
                }
            }
        // Only the text after the prefix is compiled, e.g. "re(ci,ml):a.b" compiles "a.b" with
        // CASE_INSENSITIVE | MULTILINE.
        return Pattern.compile( s.substring( m.end() ), flags );
    }

    /**
     * @return {pattern, flags} as DB2 REGEXP_LIKE arguments (flags: c/i, n for dotall, m for multiline); null if s is null
     */
    public static String[] db2RegexpFromString( String s )
    {
        Pattern p = regExpFromString( s );
        if (p == null)
            return null;
        // "c" is always written when case insensitivity is off, e.g. "re(CI,ML):x" gives {"x",
        // "im"} and "x" gives {"x", "c"}.
        int f = p.flags();
        return new String[] { p.pattern(),
                ((f & Pattern.CASE_INSENSITIVE) != 0 ? "i" : "c")
                + ((f & Pattern.DOTALL) != 0 ? "n" : "")
                + ((f & Pattern.MULTILINE) != 0 ? "m" : "") };
    }
}
