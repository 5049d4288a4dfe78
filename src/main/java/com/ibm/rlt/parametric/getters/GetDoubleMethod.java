package com.ibm.rlt.parametric.getters;

import com.ibm.rlt.classMethod.ClassOfMethods;

/**
 * 
 * <h2>double getDouble(Object value, double defaultValue)</h2>
 * 
 * Get Double from a configuration value or a column value

 * @param value<br>
 *              the source object<br>
 *            
 * @param defaultValue<br>
 *              returned when the value is null<br>
 *              
 * @return  -the double value
 *          -default value
 *          
 * @throws InvalidSourceObjectTypeError 
 *              the source object is not instance of java.lang.String or java.lang.Number
 */
@ClassOfMethods
public class GetDoubleMethod implements IMapGetterMethod
{
    /**
     * Any Number subclass is accepted through doubleValue, so a Long beyond 2^53 may lose
     * precision. Malformed text makes Double.parseDouble throw NumberFormatException instead of
     * returning the default.
     */
    public static double getDouble(Object value, double defaultValue)
    {    
        if (value == null) return defaultValue;
        else if (value instanceof Number) return ((Number)value).doubleValue();
        else if (value instanceof String) return Double.parseDouble(value.toString());
        else throw new InvalidSourceObjectTypeError(" type="+value.getClass().getName()+" expected:java.lang.Double/double, java.lang.Number or java.lang.String");
    }
}
