/*
 * Splits text into lines, optionally trimming them and cutting long lines into fixed-width pieces.
 */
package com.ibm.rlt.string;

import com.ibm.rlt.classMethod.IClassOfMethods;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class GetLinesMethod implements IClassOfMethods
{
    public static boolean containsLineEnds( String str )
    {
        // Only '\n' counts here, while getLines also ends a line at a lone '\r'.
        if (str.indexOf( '\n' ) >= 0)
            return true;
        return false;
    }

    public static List<String> getLines( String str, boolean trim )
    {
        // A wrapSize of -1 disables wrapping.
        return getLines( str, trim, -1 );
    }
    public static List<String> getLines( String str, boolean trim, int wrapSize )
    {
        // Null input gives null, and an empty string gives an empty list.
        if (str == null)
            return null;

        List<String> lines = new ArrayList<String>();
        BufferedReader rd = new BufferedReader( new StringReader( str ) );
        String line = null;
        while (true) {
            try {
                line = rd.readLine();
            } catch (IOException e) { }
            if (line != null) {
                // Pieces of exactly wrapSize characters are emitted until the remainder fits. With
                // wrapSize 3, "abcdefg" yields "abc", "def" and "g", and only the last piece is
                // trimmed.
                if (wrapSize > 0 && wrapSize < line.length()) {
                    while (wrapSize < line.length()) {
                        lines.add( line.substring( 0, wrapSize ) );
                        line = line.substring( wrapSize );
                    }
                }
                if (trim)
                    lines.add( line.trim() );
                else
                    lines.add( line );
            } else
                break;
        }

        return lines;
    }
}
