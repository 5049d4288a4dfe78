/*
 * Loads classpath resources through GetResourceAsStreamMethod, either as UTF-8 text or as raw
 * bytes. getResourceAsString can also pass the text through ReplaceMacroStringMethod, and
 * getResourceAsStringNoThrows turns I/O failures into an unchecked Error.
 */
package com.ibm.rlt.string;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.fileMethods.CopyStreamMethod;
import com.ibm.rlt.java.GetResourceAsStreamMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@ClassOfMethods
public class GetResourceAsStringMethod implements IClassOfMethods {

    public static String getResourceAsString( String name, Object loader_ref, String... paramMap ) throws IOException 
    {
        String str = ReadStreamToString.readStreamToString( GetResourceAsStreamMethod.getResourceAsStream( name, loader_ref ) );
        // With no varargs, the text is returned exactly as read, with no macro replacement.
        if( paramMap.length > 0) {
            str = ReplaceMacroStringMethod.replaceMacroStringMethod( str, paramMap);
        }
        return str;
    }
       

    public static byte[] getResourceBytes( String name, Object loader_ref ) throws IOException 
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        InputStream istr = GetResourceAsStreamMethod.getResourceAsStream( name, loader_ref );
        // A null stream gives null rather than an empty array.
        if (istr == null)
            return null;
        CopyStreamMethod.copyStream( istr, bos );
        return bos.toByteArray();
    }
    public static String getResourceAsStringNoThrows( String name, Object loader_ref )
    {
        try {
            // Unlike getResourceAsString, this method applies no macro replacement.
            return ReadStreamToString.readStreamToString( GetResourceAsStreamMethod.getResourceAsStream( name, loader_ref ) );
        } catch (IOException e) {
            // Error is unchecked, so callers need no throws clause.
            throw new Error( e );
        }
    }
}
