package com.ibm.rlt.parametric.getters;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.logging.LogMethod;
import com.ibm.rlt.string.ReadStreamToString;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.util.Map;

/**
 * 
 * <h2>getString(Object key, Map<? extends Object, ? extends Object> map, String defaultValue)</h2>
 * 
 * Get String from a configuration map, JNDI, or any other string to object mapping

 * @param key</br> the key to retrieve object from the configuration
 * @param map<br>
 *              the configuration of the attribute<br>
 *            
 * @param defaultValue<br>
 *              returned when the map is null or the value is absent or null<br>
 *              
 * @return  -the string value
 *          -default value
 *          
 * @throws InvalidSourceObjectTypeError - the source object is not a String
 */
@ClassOfMethods
public class GetStringMethod implements IMapGetterMethod
{
    /**
     * A value of any type other than String throws the Error, even when its text would be usable.
     */
    public static String getString(Object key, Map<? extends Object, ? extends Object> map, String defaultValue)
    {    
        if (map == null) return defaultValue;
        if (map.containsKey(key))
        {
            final Object value = map.get(key);
            if (value == null) return defaultValue;
            else if (value instanceof String) return (String)value;
            else throw new InvalidSourceObjectTypeError("Key="+key+" type="+value.getClass().getName()+" expected:java.lang.String");
        }
        else return defaultValue;
    }

    
    /**
     * <h2>getString(Object source)</h2>The object:
     * <ul>
     *    <li>parameter  the source object of from the configuration</li>
     *    <li> returns string</li>
     *    <li> returns null in case of failure exception</li>
     * </ul>
     * 
     * <h3>Note: return null in case of an exception.</h3>
     * 
     * @param source a String, InputStream, Reader, Clob or any other object
     * @return the text of the source, or null on failure
     */
    public static String getString(Object source)
    {  
        // Any exception, including a read failure or a Clob SQLException, is logged and turned
        // into null. Callers cannot tell a failure from a null source.
        try
        {
            // String is checked first so that it is returned as is and never read as a stream.
            if (source instanceof String) return (String)source;
            if (source instanceof InputStream) return ReadStreamToString.readStreamToString((InputStream)source);
            if (source instanceof Reader) return ReadStreamToString.readStreamToString((Reader) source);
            // Only the Clob's character stream is read, not its object text.
            if (source instanceof Clob) return ReadStreamToString.readStreamToString(((Clob)source).getCharacterStream());
            else return source.toString();
        }
        catch (Exception e)
        {
            LogMethod.warning(e);
            return null;
        }
    }
}
