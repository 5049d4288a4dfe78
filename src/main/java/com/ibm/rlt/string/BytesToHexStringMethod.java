/*
 * Converts byte arrays to lowercase two-digit hex text, and converts hex text back to bytes.
 * stringToBytes first strips an optional radix prefix through getRadixAndData.
 */
package com.ibm.rlt.string;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.exceptions.InvalidValueException;

@ClassOfMethods
public class BytesToHexStringMethod implements IClassOfMethods
{

    public static String bytesToHexString( byte[] bytes )
    {
        StringBuilder sb = new StringBuilder();

        for (byte b : bytes) {
            // toHexString sign-extends negative bytes, so (byte)0x80 gives "ffffff80" and only the
            // last two digits, "80", are kept. A single digit such as "a" is padded to "0a".
            String s = Integer.toHexString( b );
            if (s.length() == 1 )
                sb.append( '0' );
            if (s.length() > 2 )
                s = s.substring( s.length()-2 );
            sb.append( s );
        }

        return sb.toString();
    }

    public static byte[] stringToBytes( String data ) throws InvalidValueException
    {
        Object[] rd = getRadixAndData( data );
        int radix = (Integer)rd[0];
        if (radix != 16)
            throw new InvalidValueException( "Binary base other than 16 not supported yet!") ;

        String d = (String)rd[1];
        // An odd trailing digit is ignored, and "b16:0aff" decodes to {0x0a, (byte)0xff}.
        byte[] buff = new byte[d.length() / 2];
        for (int i = 0; i < buff.length; i++)
            buff[i] = (byte)Integer.parseInt( d.substring( i*2, i*2 + 2 ), radix );

        return buff;
    }

    public static Object[] getRadixAndData( String src )
    {
        int pos = src.indexOf( ':' );
        int radix = 16;
        // A leading 'b' is skipped, so "b16:" and "16:" both give radix 16. When no colon appears
        // after index 0, the radix stays 16 and the text is returned unchanged.
        if (pos > 0) {
            if (src.charAt( 0 ) == 'b')
                radix = Integer.parseInt( src.substring( 1, pos) );
            else
                radix = Integer.parseInt( src.substring( 0, pos) );
            src = src.substring( pos + 1 );
        }
        return new Object[]{radix,src};
    }
}
