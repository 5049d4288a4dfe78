package com.ibm.rlt.string;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces <code>${NAME}</code> macros in a text by named values.
 * The text is scanned once: values are inserted as they are (a value containing <code>${X}</code> is not expanded again).
 */
@ClassOfMethods
public class ReplaceMacroStringMethod implements IClassOfMethods
{
    /**
     * A name holds word characters and dots, e.g. ${db.user}; "${}" or "${a-b}" is not a macro and
     * stays in the text unchanged.
     */
    private static final Pattern MACRO = Pattern.compile( "\\$\\{([\\w.]+)\\}" );

    /** thrown when the text contains a macro for which no value was given */
    public static class MissingMacroParameter extends RuntimeException
    {
        private static final long serialVersionUID = 1L;

        public MissingMacroParameter( String name )
        {
            super( "No value given for macro ${" + name + "}" );
        }
    }

    /**
     * @param nameValues name, value pairs
     */
    public static String replaceMacroStringMethod( String text, String... nameValues )
    {
        Map<String, String> m = new HashMap<String, String>();
        // A trailing name without a value is ignored, and a repeated name keeps its last value.
        for (int i = 0; i + 1 < nameValues.length; i += 2)
            m.put( nameValues[i], nameValues[i + 1] );
        return replaceMacroStringMethod( text, m );
    }

    public static String replaceMacroStringMethod( String text, Properties p )
    {
        Map<String, String> m = new HashMap<String, String>();
        // stringPropertyNames includes the defaults of p and skips entries whose key or value is
        // not a String.
        for (String n : p.stringPropertyNames())
            m.put( n, p.getProperty( n ) );
        return replaceMacroStringMethod( text, m );
    }

    /**
     * @return the text with every ${NAME} replaced by String.valueOf(values.get(NAME))
     * @throws MissingMacroParameter if a NAME is not a key of values
     */
    public static String replaceMacroStringMethod( String text, Map<String, ?> values )
    {
        if (text == null)
            return null;
        Matcher m = MACRO.matcher( text );
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group( 1 );
            // containsKey rather than a null check, so a name mapped to null is accepted and
            // inserted as "null".
            if (!values.containsKey( name ))
                throw new MissingMacroParameter( name );
            // quoteReplacement keeps '$' and '\' in values literal; without it appendReplacement
            // would read them as group references or escapes.
            m.appendReplacement( sb, Matcher.quoteReplacement( String.valueOf( values.get( name ) ) ) );
        }
        m.appendTail( sb );
        return sb.toString();
    }

    public static boolean containPattern( String text )
    {
        return text != null && MACRO.matcher( text ).find();
    }

    /**
     * @return the macro names in order of appearance, one entry per occurrence
     */
    public static List<String> getMacroKeysList( String text )
    {
        List<String> keys = new ArrayList<String>();
        // Unlike replaceMacroStringMethod, a null text is not accepted here.
        Matcher m = MACRO.matcher( text );
        while (m.find())
            keys.add( m.group( 1 ) );
        return keys;
    }
}
