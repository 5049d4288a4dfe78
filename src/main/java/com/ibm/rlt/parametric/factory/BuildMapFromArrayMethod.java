package com.ibm.rlt.parametric.factory;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.util.HashMap;
import java.util.Map;

@ClassOfMethods
/**
 * <h1>Class Method: BuildMapFromArrayMethod</h1>
 * 
 * To save some typing when we construct Map from arrays and primitives<br>
 * <h1>Method mapFromArray</h1>
 * 
 * The method creates a map from a sequence of object starting at the offset. The objects are used in order<br>
 * when the first one is interpreted as a key and the second as its value. This replicated for every two elements of the array<br>
 * A last key without a value is mapped to null.<br>
 *
 */

public class BuildMapFromArrayMethod implements IClassOfMethods
{
    /**
     * Example: mapFromArray(1, "x", "a", "1", "b") gives {a=1, b=null}. When a key repeats, the
     * later pair wins.
     */
    public static Map<?, ?> mapFromArray(int offset, Object...objects)
    {
        boolean stringOnly = true;
        // A null element is not an instance of String, so it forces the Object map. When offset is
        // at or past the end, the result is an empty String map.
        for (int i = offset; i < objects.length; stringOnly &= (objects[i++] instanceof String));
        if (stringOnly)
        {
            Map<String,String> map = new HashMap<String, String>();
            for (int i = offset; i < objects.length; i+= 2)
            {
                if (i + 1 < objects.length) map.put((String)objects[i], (String)objects[i+1]); 
                else    map.put((String)objects[i], null); 
            }
            return map;
        }
        else {

            Map<Object,Object> map = new HashMap<Object, Object>();
            for (int i = offset; i < objects.length; i+= 2)
            {
                if (i + 1 < objects.length) map.put(objects[i], objects[i+1]); 
                else map.put(objects[i], null); 
            }
            return map;
        }
    }
    /**
     * The casts are unchecked because of erasure. Wrong types are not caught here; they fail
     * later, where the caller reads the values.
     */
    public static <K,V>Map<K,V> mapFromArrayT(int offset, Object...objects)
    {
        Map<K,V> map = new HashMap<K, V>();
        for (int i = offset; i < objects.length; i+= 2)
        {
            if (i + 1 < objects.length) map.put((K)objects[i], (V)objects[i+1]); 
            else map.put((K)objects[i], null); 
        }
        return map;
    }
}
