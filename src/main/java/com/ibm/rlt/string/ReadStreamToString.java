/*
 * Reads whole streams, readers, files, URLs and classpath resources into a single string or into a
 * list of lines. Byte input is decoded as UTF-8 unless a code page is given, while the line-list
 * readers use the platform default charset. The URL and file wrappers close the stream they open.
 * The core readers, readStreamToString and readStreamToStringList, leave closing to their caller.
 */
package com.ibm.rlt.string;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.java.GetResourceAsStreamMethod;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@ClassOfMethods
public class ReadStreamToString implements IStringMethod
{
    public static String readStreamToString( ByteArrayOutputStream bs, String codePage ) throws IOException
    {
        // The buffer's current bytes are copied, so the output stream itself is left untouched.
        return readStreamToString( new ByteArrayInputStream( bs.toByteArray() ), codePage );
    }

    public static String readStreamToString( InputStream in ) throws IOException
    {
        // A null stream, as a missing resource may give, returns null instead of throwing.
        if (in == null) return null;
        return readStreamToString( in, "UTF-8" );
    }

    public static  String readStreamToString( URL url ) throws IOException
    {
        InputStream in = url.openStream();
        try {
            return readStreamToString( in, "UTF-8" );
        } finally {
            in.close();
        }
    }

    public static String readStreamToString( InputStream in, String codePage ) throws IOException
    {
        if (in == null) return null;
        
        char[] buffer = new char[8192];
        StringBuilder sb = new StringBuilder();
        // codePage must name a charset the JVM supports, otherwise UnsupportedEncodingException is
        // thrown.
        BufferedReader r = new BufferedReader( new InputStreamReader( in, codePage ) );
        while (true) {
            int n;
            n = r.read( buffer );
            // read returns -1 only at end of input, so the loop collects everything in chunks of
            // up to 8192 chars. The reader is not closed here.
            if (n <= 0) break;
            sb.append( buffer, 0, n );
        }
        return sb.toString();
    }
    
    public static String readStreamToString( Reader in ) throws IOException
    {
        if (in == null) return null;
        
        char[] buffer = new char[8192];
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader( in );
        while (true) {
            int n;
            n = r.read( buffer );
            if (n <= 0) break;
            sb.append( buffer, 0, n );
        }
        return sb.toString();
    }

    /**
     * Reads stream into List<String> lines.
     */
    public static List<String> readStreamToStringList( InputStream in )  throws IOException
    {
        return readStreamToStringList( in, -1 );
    }
    
    /**
     * Reads stream into List<String> lines.
     * @param maxLines - if<=0 all file read all lines, >0 - reads only up to maxLines lines
     */
    public static List<String> readStreamToStringList( InputStream in, int maxLines )  throws IOException
    {
        // InputStreamReader without a charset decodes with the platform default, unlike
        // readStreamToString, which uses UTF-8.
        return readStreamToStringList( new InputStreamReader( in ), maxLines );
    }

    public static List<String> readStreamToStringList( Reader in, int maxLines ) throws IOException
    {
        if (in == null) return null;
        List<String> l = new ArrayList<String>();
        BufferedReader r = new BufferedReader( in );
        int ln = 0;

        while (true) {
            String line = r.readLine();
            if (line == null) break;
            l.add( line );
            ln++;
            // With maxLines 2 on a five-line input, reading stops after the second line. Empty
            // lines are kept and count toward the limit.
            if ((maxLines > 0 && ln >= maxLines)) break;
        }

        return l;
    }

    public static String readFileToString( File f ) throws IOException
    {
        // A file that does not exist gives null instead of an exception.
        if (!f.exists()) return null;
        FileInputStream fin = new FileInputStream( f );
        try {
            return readStreamToString( fin );
        } finally {
            fin.close();
        }
    }

    public static String readFileToString( File f, boolean trim ) throws IOException
    {
        String s = readFileToString( f );
        if (s == null)
            return null;
        // Leading and trailing whitespace is removed from the content.
        return s.trim();
    }

    public static String readFileToStringSQL( String f ) throws SQLException
    {
        try {
            FileInputStream fin = new FileInputStream( f );
            try {
                return readStreamToString( fin );
            } finally {
                fin.close();
            }
        } catch (IOException e) {
            // Any I/O failure, including a missing file, is rethrown as an SQLException with the
            // IOException as its cause.
            throw new SQLException( e );
        }
    }

    public static String readLocalResourceString( String name, Object ref ) throws IOException
    {
        return
    		ReadStreamToString
				.readStreamToString
				    (
				    	GetResourceAsStreamMethod
				            .getResourceAsStream( name, ref )
				    );
    }

    public static String readClassLocalResourceString( String name, Class<?> cls ) throws IOException
    {
        return readStreamToString
            (   GetResourceAsStreamMethod
                .getResourceAsStream( cls.getSimpleName()+'_'+name, cls )
            );
    }


    public static String readResourceToString( ClassLoader cl, String name ) throws IOException
    {
        // ClassLoader.getResourceAsStream returns null for a missing resource, which yields null
        // here.
        return readStreamToString( cl.getResourceAsStream( name ) );
    }

    public static String readResourceToString( String name, ClassLoader cl )
    {
        try {
            return readStreamToString( cl.getResourceAsStream( name ) );
        } catch (IOException e) {
            // This overload also maps read failures to null, so a null result cannot tell a
            // missing resource from an unreadable one.
            return null;
        }
    }

    public static List<String> readResourceToStringList( ClassLoader cl, String name )
      throws IOException
    {
        return readStreamToStringList( cl.getResourceAsStream( name ) );
    }

}
