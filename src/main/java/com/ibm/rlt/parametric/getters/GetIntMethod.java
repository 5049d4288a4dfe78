package com.ibm.rlt.parametric.getters;

import com.ibm.rlt.classMethod.ClassOfMethods;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;

/**
 * 
 * <h2>int getInt(Object key, Map<? extends Object, ? extends Object> map, int defaultValue)</h2>
 * <h2>int getInt(Object value, int defaultValue)</h2>
 * 
 * Get Integer from a configuration map, JNDI, or any other string to object mapping

 * @param key</br> the key to retrieve object corresponding to the key from the mapping the configuration
 * @param map<br>
 *              the configuration of the attribute<br>
 *            
 * @param defaultValue<br>
 *              returned when the map is null or the value is absent or null<br>
 *              
 * @return  -the int value
 *          -default value
 *          
 * @throws InvalidSourceObjectTypeError 
 *              the source object is not instance of java.lang.String or java.lang.Integer;
 *              the single value variant also accepts java.lang.Long, java.math.BigDecimal and java.math.BigInteger
 */
@ClassOfMethods
public class GetIntMethod implements IMapGetterMethod
{
    /**
     * This variant accepts only Integer and String. Long and the big number types are rejected.
     */
    public static int getInt(Object key, Map<? extends Object, ? extends Object> map, int defaultValue)
    {    
        if (map == null) return defaultValue;
        if (map.containsKey(key))
        {
            final Object value = map.get(key);
            if (value == null) return defaultValue;
            else if (value instanceof Integer) return (Integer)value;
            else if (value instanceof String) return Integer.parseInt(value.toString());
            else throw new InvalidSourceObjectTypeError("Key="+key+" type="+value.getClass().getName()+" expected:java.lang.Integer/int or java.lang.String");
        }
        else return defaultValue;
    }
    /**
     * A value is converted directly, with no map lookup.
     */
    public static int getInt(Object value, int defaultValue)
    {    
        if (value == null) return defaultValue;
        else if (value instanceof Integer) return (Integer)value;
        else if (value instanceof Long) return ((Long)value).intValue();
        else if (value instanceof String) return Integer.parseInt(value.toString());
        else if (value instanceof BigDecimal) return ((BigDecimal)value).intValueExact();
        else if (value instanceof BigInteger) return ((BigInteger)value).intValueExact();
        else throw new InvalidSourceObjectTypeError(" type="+value.getClass().getName()+" expected:java.lang.Integer/int or java.lang.String");
    }
}
