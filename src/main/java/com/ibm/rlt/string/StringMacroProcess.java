/*
 * Expands ${NAME} macros in a text from a string map by delegating to ReplaceMacroStringMethod.
 */
package com.ibm.rlt.string;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.util.Map;

/**
 * Macro processing of a text, see {@link ReplaceMacroStringMethod}.
 */
@ClassOfMethods
public class StringMacroProcess implements IClassOfMethods
{
    public static String stringMacroProcess( String text, Map<String, String> params )
    {
        // A name missing from params raises MissingMacroParameter; null text returns null.
        return ReplaceMacroStringMethod.replaceMacroStringMethod( text, params );
    }
}
