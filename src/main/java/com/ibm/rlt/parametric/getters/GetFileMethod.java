package com.ibm.rlt.parametric.getters;

import com.ibm.rlt.classMethod.ClassOfMethods;

import java.io.File;
import java.util.Map;

/**
 * 
 * Get File from a configuration map, JNDI, or any other string to object mapping

 * @param key</br> the key to retrieve object corresponding to the key from the mapping the configuration
 * @param map<br>
 *              the configuration of the attribute<br>
 *            
 * @param defaultValue<br>
 *              returned when the map is null or the value is absent or null<br>
 *              
 * @return  -the file
 *          -default value
 *          
 * @throws InvalidSourceObjectTypeError 
 *              the source object is not instance of java.lang.String or java.io.File
 */
@ClassOfMethods
public class GetFileMethod implements IMapGetterMethod
{
    /**
     * containsKey separates an absent key from a key mapped to null. Both return defaultValue.
     */
    public static File getFile(Object key, Map<?, ?> map, File defaultValue)
    {    
        if (map == null) return defaultValue;
        if (map.containsKey(key))
        {
            final Object value = map.get(key);
            // A String is used as a path, relative to the working directory unless it is absolute.
            if (value == null) return defaultValue;
            else if (value instanceof String) return new File((String)value);
            else if (value instanceof File) return (File)value;
            else throw new InvalidSourceObjectTypeError("Key="+key+" type="+value.getClass().getName()+" expected:java.lang.String");
        }
        else return defaultValue;
    }
}
