package com.ibm.rlt.parametric.getters;

import com.ibm.rlt.classMethod.ClassOfMethods;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;

/**
 * 
 * <h2>long getLong(Object key, Map<? extends Object, ? extends Object> map, long defaultValue)</h2>
 * <h2>long getLong(Object value, long defaultValue)</h2>
 * 
 * Get Long from a configuration map (e.g. RLTEnv), JNDI, or any other string to object mapping

 * @param key</br> the key to retrieve object corresponding to the key from the mapping the configuration
 * @param map<br>
 *              the configuration of the attribute<br>
 *            
 * @param defaultValue<br>
 *              returned when the map is null or the value is absent or null<br>
 *              
 * @return  -the long value
 *          -default value
 *          
 * @throws InvalidSourceObjectTypeError 
 *              the source object is not instance of java.lang.String, java.lang.Long or java.lang.Integer;
 *              the single value variant also accepts java.math.BigDecimal and java.math.BigInteger
 */
@ClassOfMethods
public class GetLongMethod implements IMapGetterMethod
{
    /**
     * Only Long, Integer and String are accepted here. BigDecimal and BigInteger throw, unlike in
     * the single-value variant below.
     */
    public static long getLong(Object key, Map<? extends Object, ? extends Object> map, long defaultValue)
    {    
        if (map == null) return defaultValue;
        if (map.containsKey(key))
        {
            final Object value = map.get(key);
            if (value == null) return defaultValue;
            else if (value instanceof Long) return (Long)value;
            else if (value instanceof Integer) return (Integer)value;
            else if (value instanceof String) return Long.parseLong(value.toString());
            else throw new InvalidSourceObjectTypeError("Key="+key+" type="+value.getClass().getName()+" expected:java.lang.Long/long, java.lang.Integer/int or java.lang.String");
        }
        else return defaultValue;
    }
    /**
     * A null value gives defaultValue, and an Integer widens to long.
     */
    public static long getLong(Object value, long defaultValue)
    {    
        if (value == null) return defaultValue;
        else if (value instanceof Long) return (Long)value;
        else if (value instanceof Integer) return (Integer)value;
        else if (value instanceof String) return Long.parseLong(value.toString());
        else if (value instanceof BigDecimal) return ((BigDecimal)value).longValueExact();
        else if (value instanceof BigInteger) return ((BigInteger)value).longValueExact();
        else throw new InvalidSourceObjectTypeError(" type="+value.getClass().getName()+" expected:java.lang.Long/long, java.lang.Integer/int or java.lang.String");
    }
}
