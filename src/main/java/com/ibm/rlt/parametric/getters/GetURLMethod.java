/*
 * Reads a URL setting from a map by key, returning the default when the map is null, the key is
 * absent or its value is null.
 */
package com.ibm.rlt.parametric.getters;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.net.ParseURLMethod;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

@ClassOfMethods
public class GetURLMethod implements IMapGetterMethod
{
    public static URL getURL(Object key, Map<?, ?> map, URL defaultValue) throws MalformedURLException
    {    
        if (map == null) return defaultValue;
        // Only URL, String and File values are accepted: a String goes through ParseURLMethod, a
        // File through its URI, and any other type raises InvalidSourceObjectTypeError.
        if (map.containsKey(key))
        {
            final Object value = map.get(key);
            if (value == null) return defaultValue;
            else if (value instanceof URL) return (URL)value;
            else if (value instanceof String) return ParseURLMethod.parseURL((String)value);
            else if (value instanceof File) return ((File)value).toURI().toURL();
            else throw new InvalidSourceObjectTypeError("Key="+key+" type="+value.getClass().getName()+" expected:java.lang.String");
        }
        else return defaultValue;
    }
}
