/*
 * Reads an input stream to its end into a byte array through an 8 KB buffer; the loop also stops
 * if a read returns 0 bytes.
 */
package com.ibm.rlt.streams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ReadStreamMethod {

    public static byte[] readStream( InputStream istr ) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte buff[] = new byte[8192];
        int len;
        while ( (len = istr.read( buff )) > 0 ) {
            out.write( buff, 0, len );
        }
        out.flush();
        return out.toByteArray();
    }
}
