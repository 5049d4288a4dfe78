/*
 * Reads text from streams, byte arrays, strings, files and URLs into lists of non-empty lines, or
 * returns only the first line. Each source is wrapped into a BufferedReader or InputStream and
 * handed to a core readLines overload. That overload optionally trims each line and then drops
 * empty ones, and one variant also filters lines by regular expressions. File-based methods return
 * null instead of throwing when the path is not a regular file.
 */
package com.ibm.rlt.string;

import com.ibm.rlt.classMethod.ClassOfMethods;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@ClassOfMethods
public class ReadLinesMethod implements IStringMethod
{

    public static List<String> readLines( ByteArrayOutputStream bos, boolean trim )
            throws IOException
    {
        // The stream's current contents are copied into a new array, so later writes to bos are
        // not seen.
        return readLines( new ByteArrayInputStream( bos.toByteArray() ), trim );
    }
    public static List<String> readLines( InputStream strm, boolean trim )
            throws IOException
    {
        List<String> lines = new ArrayList<String>();
        // InputStreamReader without a charset decodes with the platform default.
        BufferedReader r = new BufferedReader( new InputStreamReader( strm ) );
        try {
            while (true) {
                String line = r.readLine();
                if (line != null) {
                    if (trim)
                        line = line.trim();
                    // Trimming happens before the emptiness test, so "  " is dropped when trimming
                    // but kept otherwise. For example, "  a ", "" and "  " yield ["a"] when
                    // trimmed and ["  a ", "  "] when not.
                    if (!line.isEmpty())
                        lines.add( line );
                }
                if (line == null) break;
            }
        } finally {
            // Closing the reader also closes strm.
            r.close();
        }
        return lines;
    }

    public static String readFirstLine( InputStream strm, boolean trim )
            throws IOException
    {
        BufferedReader r = new BufferedReader( new InputStreamReader( strm ) );
        try {
            while (true) {
                String line = r.readLine();
                if (line != null) {
                    if (trim)
                        line = line.trim();
                    // The first line is returned even if it is empty; null is returned only for an
                    // empty stream.
                    return line;
                }
                if (line == null) break;
            }
        } finally {
            r.close();
        }
        return null;
    }

    public static List<String> readLines( String data, boolean trim )
            throws IOException
    {
        // Lines ending in \n, \r or \r\n are all split the same way.
        List<String> lines = readLines( new BufferedReader( new StringReader( data ) ), trim );
        return lines;
    }

    public static List<String> readLines( byte[] data, boolean trim )
            throws IOException
    {
        List<String> lines =
                readLines( new BufferedReader( new InputStreamReader( new ByteArrayInputStream( data ) ) ), trim );
        return lines;
    }

    public static List<String> readLines( BufferedReader r, boolean trim )
            throws IOException
    {
        List<String> lines = new ArrayList<String>();
        while (true) {
            String line = r.readLine();
            if (line != null) {
                if (trim)
                    line = line.trim();
                if (!line.isEmpty())
                    lines.add( line );
            }
            if (line == null) break;
        }
        // The caller's reader is closed here, so it cannot be reused afterwards.
        r.close();
        return lines;
    }

    public static List<String> readLines( BufferedReader r, boolean trim, Pattern include, Pattern exclude )
            throws IOException
    {
        List<String> lines = new ArrayList<String>();
        while (true) {
            String line = r.readLine();
            if (line != null) {
                if (trim)
                    line = line.trim();
                // Patterns must match the whole trimmed line, since matches() anchors both ends. A
                // null pattern imposes no condition, and exclusion wins over inclusion.
                if ((include == null || include.matcher( line ).matches()) &&
                        (exclude == null || !exclude.matcher( line ).matches())) {
                    if (!line.isEmpty())
                        lines.add( line );
                }
            }
            if (line == null) break;
        }
        r.close();
        return lines;
    }

    public static List<String> readLines( File f, boolean trim )
        throws IOException
    {
        // Missing paths and directories give null rather than an exception.
        if (f.isFile()) {
            FileReader fr = new FileReader( f );
            try {
                return readLines( new BufferedReader( fr ), trim );
            } finally {
                // The inner readLines has already closed the reader, so closing it again has no
                // further effect.
                fr.close();
            }
        } else
            return null;
    }

    public static List<String> readLines( File f )
        throws IOException
    {
        if (f.isFile()) {
            FileReader fr = new FileReader( f );

            try {
                // This overload always trims.
                return readLines( new BufferedReader( fr ), true );
            } finally {
                fr.close();
            }
        } else
            return null;
    }

    public static List<String> readLines( URL u, boolean trim )
        throws IOException
    {
        // The URL stream is closed in finally even if reading fails.
        InputStream istr = u.openStream();
        try {
            return readLines( istr, trim );
        } finally {
            istr.close();
        }
    }

    public static List<String> readLines( File f, Pattern include, Pattern exclude )
            throws IOException
    {
        if (f.isFile()) {
            FileReader fr = new FileReader( f );
            try {
                // Trimming is always on, so the patterns see the trimmed line.
                return readLines( new BufferedReader( fr ), true, include, exclude );
            } finally {
                fr.close();
            }
        } else
            return null;
    }

    public static String readFirstLine( File f )
            throws IOException
    {
        if (f.isFile()) {
            FileInputStream fis = new FileInputStream( f );

            try {
                // The returned first line is trimmed; the result is null if the file is empty or
                // not a regular file.
                return readFirstLine( fis, true );
            } finally {
                fis.close();
            }
        } else
            return null;
    }

}
