package com.ibm.rlt.string;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.util.Arrays;
import java.util.regex.Pattern;

@ClassOfMethods
public class StringMethods implements IClassOfMethods
{
    public static String capitalize( String s )
    {
        // Only the first char changes, e.g. "abc" gives "Abc"; null and "" are returned as they
        // are.
        return s == null || s.isEmpty() ? s : Character.toUpperCase( s.charAt( 0 ) ) + s.substring( 1 );
    }

    public static String decapitalize( String s )
    {
        return s == null || s.isEmpty() ? s : Character.toLowerCase( s.charAt( 0 ) ) + s.substring( 1 );
    }

    /** @return n times c, empty if n &lt;= 0 */
    public static String chars( char c, int n )
    {
        return repeat( String.valueOf( c ), n );
    }

    public static String spaces( int n )
    {
        return chars( ' ', n );
    }

    /** @return n times s, empty if n &lt;= 0 */
    public static String repeat( String s, int n )
    {
        // The guard is needed because String.repeat throws IllegalArgumentException for a negative
        // count.
        return n <= 0 ? "" : s.repeat( n );
    }

    /** @return n times s separated by sep, e.g. repeat("?", ",", 3) is "?,?,?" */
    public static String repeat( String s, String sep, int n )
    {
        // For n = 3: "?" + repeat(",?", 2) gives "?,?,?".
        return n <= 0 ? "" : s + repeat( sep + s, n - 1 );
    }

    /**
     * Fits a text into a column of the given width: padded with spaces on the right, cut if longer.
     * @param tab if not null replaces the tab characters of the text
     */
    public static String rfit( String s, int width, String tab )
    {
        if (s == null)
            s = "";
        if (tab != null)
            s = s.replace( "\t", tab );
        // Tabs are replaced before measuring, so the width counts the replacement text. Math.max
        // makes a negative width give "" instead of throwing.
        return s.length() >= width ? s.substring( 0, Math.max( width, 0 ) ) : s + spaces( width - s.length() );
    }

    public static String format_integer( int v, int width )
    {
        return format_long( v, width, '0' );
    }

    public static String format_integer( int v, int width, char fill )
    {
        return format_long( v, width, fill );
    }

    public static String format_long( long v, int width )
    {
        return format_long( v, width, '0' );
    }

    /** @return v right aligned in width, filled on the left with fill */
    public static String format_long( long v, int width, char fill )
    {
        String s = Long.toString( v );
        // A value is never cut, so a longer value overflows width. With fill '0', format_long(-5,
        // 4) gives "00-5".
        return chars( fill, width - s.length() ) + s;
    }

    public static boolean contains_string_ignorecase( String[] a, String s )
    {
        // A null s matches nothing, because equalsIgnoreCase(null) is false.
        if (a != null)
            for (String e : a)
                if (e != null && e.equalsIgnoreCase( s ))
                    return true;
        return false;
    }

    /**
     * @param sep literal separator
     * @param trim trim the parts
     */
    public static String[] split( String s, String sep, boolean trim )
    {
        if (s == null)
            return null;
        // Pattern.quote makes separators like "." or "|" literal, and limit -1 keeps trailing
        // empty parts, so "a,b," gives three parts.
        String[] a = s.split( Pattern.quote( sep ), -1 );
        return trim ? trim( a ) : a;
    }

    /** @return a new array with the trimmed items (null stays null) */
    public static String[] trim( String[] a )
    {
        String[] r = new String[a.length];
        for (int i = 0; i < a.length; i++)
            r[i] = a[i] == null ? null : a[i].trim();
        return r;
    }

    /** @return two hex digits per byte */
    public static String getHexString( byte[] b )
    {
        return BytesToHexStringMethod.bytesToHexString( b );
    }

    /** @return two hex digits per byte for the first len bytes */
    public static String getHexString( byte[] b, int len )
    {
        // A len above b.length pads with zero bytes (Arrays.copyOf), and a negative len throws.
        return getHexString( len == b.length ? b : Arrays.copyOf( b, len ) );
    }

    public static char[] getHexChars( byte[] b, int len )
    {
        return getHexString( b, len ).toCharArray();
    }
}
