package com.ibm.rlt.parametric.getters;

import com.ibm.rlt.classMethod.ClassOfMethods;

import java.util.Map;

/**
 * <h1>GetBooleanMethod</h1>
 * <h2>static boolean getBoolean(Object key, Map<? extends Object, ? extends Object> map, boolean defaultValue)</h2>
 * 
 * The attribute gets source object from the map using the key. Then it extracts the value from the source object. <br>
 * If the source object type does not match string or Boolean, or Integer, the method throws InvalidSourceObjectTypeError<br>
 * 
 * <h2>static boolean getBoolean(Object value, boolean defaultValue, Object key)</h2>
 * 
 * The method extracts the value from the source object. <br>
 * The source object can be: java.lang.Boolean or primitive boolean, java.lang.String, java.lang.Integer<br>
 * Otherwise it throws InvalidSourceObjectTypeError<br>
 * 
 * The parameter key is only used in the error message and can be null.<br>
 * 
 *
 */
@ClassOfMethods
public class GetBooleanMethod implements IMapGetterMethod
{
    /**
     * String to figure out what "true" the user intended.<br>
     * The string contains first letters of the strings taken as true: "true", "yes", "1".
     */
    static final String TRUE_VALES = "ty1";
       
    /**
     * A null map, a missing key, or a key mapped to null all give defaultValue.
     */
    public static boolean getBoolean(Object key, Map<? extends Object, ? extends Object> map, boolean defaultValue)
    {
        if    (map == null) return defaultValue;
        if (map.containsKey(key)) return getBoolean(map.get(key), defaultValue, key);
        else return defaultValue;
    }
    
    /**
     * For an Integer, any nonzero value is true. Other numeric types such as Long are not accepted
     * and throw InvalidSourceObjectTypeError.
     */
    public static boolean getBoolean(Object value, boolean defaultValue, Object key)
    {
        if (value == null)    return defaultValue;
        else if (value instanceof Boolean) return (Boolean)value;
        else if (value instanceof Integer)
        {
            int intValue = (Integer)value;
            if (intValue == 0) return false; else return true;
        }
        else if (value instanceof String)
        {
            String stringValue = (String)value;
            // Only the first character of the trimmed, lower-cased text is checked. So "Yes", "t",
            // "1" and "10" are true, while "no", "0", "false" and "on" are false. Blank text gives
            // defaultValue.
            stringValue = stringValue.trim().toLowerCase();
            if (stringValue.isEmpty()) return defaultValue;
            if (TRUE_VALES.indexOf(stringValue.charAt(0)) >= 0) return true; else return false;
        }
        else throw new InvalidSourceObjectTypeError("Key="+(key==null?"":key)+" type="+value.getClass().getName()+" expected:java.lang.Boolean/boolean|java.lang.String|java.lang.Integer");
    }
    
}
