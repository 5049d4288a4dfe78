/*
 * Copies the entries whose keys start with a namespace prefix from a map or Properties into a new
 * map of the same kind, with the prefix cut from each key.
 */
package com.ibm.rlt.onionskin;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ExtractNameSpaceMethod<V>
{
    public static <V> Map<String, V> extractNS(String ns, Map<String, V> map)
    {
        Map<String, V> result = new HashMap<String, V>();
        // A trailing '.' is added if missing, so ns "db" turns "db.url" into "url" but skips
        // "dbx.url".
        if (!(ns.endsWith("."))) ns = ns + ".";
        int nsLength = ns.length();
        for(String key: map.keySet())
        {
            if  (key.startsWith(ns)) result.put(key.substring(nsLength), map.get(key));
        }
        return result;
    }
    public static Properties extractNS (String ns, Properties map)
    {
        Properties result = new Properties();
        if (!(ns.endsWith("."))) ns = ns + ".";
        int nsLength = ns.length();
        for(Object key: map.keySet())
        {
            // Keys are matched through toString, so non-String keys can match too.
            if  (key.toString().startsWith(ns)) result.put(key.toString().substring(nsLength), map.get(key));
        }
        return result;
    }

}
