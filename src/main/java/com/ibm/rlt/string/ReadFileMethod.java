/*
 * Reads whole files or streams into byte arrays, a UTF-8 string, or a list of lines. Byte copying
 * is delegated to CopyStreamMethod and string decoding to ReadStreamToString.
 */
package com.ibm.rlt.string;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.fileMethods.CopyStreamMethod;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@ClassOfMethods
public class ReadFileMethod implements IStringMethod {
    public static byte[] readFileBytes( File f ) throws IOException
    {
       ByteArrayOutputStream out = new ByteArrayOutputStream();
       // Content is gathered in memory, so the whole file must fit on the heap.
       CopyStreamMethod.copyStream( f, out, true );
       return out.toByteArray();
    }

    public static byte[] readFileBytes( InputStream f ) throws IOException
    {
       ByteArrayOutputStream out = new ByteArrayOutputStream();
       CopyStreamMethod.copyStream( f, out, true );
       return out.toByteArray();
    }

    public static String readFile( File f ) throws IOException
    {
        // The stream is closed in finally even when decoding fails.
        InputStream isf = new FileInputStream( f );

        try {
            return ReadStreamToString.readStreamToString( isf );
        } finally {
            if (isf != null) isf.close();
        }
    }

    public static List<String> readFileLines( File f ) throws IOException {
        // FileReader decodes with the platform default charset, unlike readFile, which uses UTF-8.
        BufferedReader r = new BufferedReader( new FileReader( f ) );
        List<String> l = new ArrayList<>();
        while (true) {
            String line = r.readLine();
            if (line == null) break;
            // Empty lines are kept, unlike in ReadLinesMethod's readers, and line terminators are
            // stripped.
            l.add( line );
        }
        r.close();
        return l;
    }
}
