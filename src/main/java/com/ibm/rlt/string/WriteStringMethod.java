/*
 * Writes a string as UTF-8 bytes, or the contents of a byte buffer, to a file; each call opens and
 * closes its own stream.
 */
package com.ibm.rlt.string;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes text (UTF-8, as ReadStreamToString reads it back) or buffered bytes to a file.
 */
@ClassOfMethods
public class WriteStringMethod implements IClassOfMethods
{
    public static void writeString( String s, File f ) throws IOException
    {
        // Replaces any existing content of f.
        writeString( s, f, false );
    }

    public static void writeString( String s, File f, boolean append ) throws IOException
    {
        // With append true the bytes go after the existing content; try-with-resources closes the
        // stream even when the write fails.
        try (FileOutputStream out = new FileOutputStream( f, append )) {
            out.write( s.getBytes( StandardCharsets.UTF_8 ) );
        }
    }

    public static void writeString( ByteArrayOutputStream bos, File f ) throws IOException
    {
        try (FileOutputStream out = new FileOutputStream( f )) {
            // The buffer is written to a truncated file, and writeTo leaves bos unchanged.
            bos.writeTo( out );
        }
    }
}
