/*
 * Splits a JDBC URL into a flat string map with keys such as type, driver_key, head, host, port,
 * database and attr.<name>. The entry point always records the raw URL. It then sends Oracle thin
 * URLs to a dedicated parser and all other jdbc: URLs to a generic parser. Only on the generic
 * path does it add the caller's Properties as attr. entries. Both parsers strip leading slashes
 * after the prefix and fill the caller's map in place.
 */
package com.ibm.rlt.jdbc;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.string.IsEmptyMethod;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

@ClassOfMethods
//parse jdbc url
public class ParseJDBCURLMethod implements IClassOfMethods {
    /**
     * Convenience form with no Properties. The returned map always has url.raw, even when the URL
     * is empty or not a jdbc: URL.
     */
    public static Map<String, String> parseJDBCURL(String url) {
        Map<String, String> p = new HashMap<>();
        parseJDBCURL(url, null, p);
        return p;
    }

    public static void parseJDBCURL(String url, Properties info, Map<String, String> p) {
        p.put("url.raw", url);

        // For empty or non-jdbc URLs only url.raw is set.
        if (IsEmptyMethod.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("jdbc:")) {
            return;
        }
        if (url.startsWith("jdbc:oracle:thin:@")) {
            parseJDBCOracleThinURL(url, p);
            return;
        }

        parseJDBCURLCommon(url, p);

        // These run after the URL's own attributes, so a Properties key overrides an attr. entry
        // parsed from the URL under the same name.
        if (info != null) {
            for (Object key : info.keySet()) {
                p.put("attr." + key, info.getProperty((String) key));
            }
        }
    }

    /**
     * Example: "jdbc:oracle:thin:@//h:1521/orcl" becomes "h:1521/orcl" after the prefix and
     * slashes are stripped. That splits on ':' or '/' into host h, port 1521 and database orcl.
     * Missing trailing parts simply leave their keys unset.
     */
    public static void parseJDBCOracleThinURL(String url, Map<String, String> p) {
        String[] a;

        url = url.substring("jdbc:oracle:thin:@".length());
        //drop /
        while (url.length() > 0 && url.charAt(0) == '/') {
            url = url.substring(1);
        }

        a = url.split("[:/]");
        p.put("type", "oracle");
        p.put("driver_key", "oracle:thin");
        p.put("host", a[0]);
        if (a.length > 1) {
            p.put("port", a[1]);
        }
        if (a.length > 2) {
            p.put("database", a[2]);
        }
    }

    public static void parseJDBCURLCommon(String url, Map<String, String> r) {
        int idx;
        char del;

        if (url.startsWith("jdbc:")) {
            url = url.substring("jdbc:".length());
        }
        idx = url.indexOf(':');
        if (idx < 0) {
            return;
        }

        //get type
        String type = url.substring(0, idx);
        r.put("type", type);
        r.put("driver_key", type);
        r.put("head", "jdbc:" + type + ":");
        // drop type
        url = url.substring(idx + 1);

        //drop /
        while (url.length() > 0 && url.charAt(0) == '/') {
            // drop it
            url = url.substring(1);
        }

        //figure out how host and attributes are divided from the rest of the url
        if (type.equals("sqlserver")) {
            del = ';';
        } else {
            del = '/';
        }

        String hp;
        idx = url.indexOf(del);
        // With no delimiter, the rest is all host and port, and parsing ends after the host is
        // recorded.
        if (idx < 0) {
            hp = url;
            url = null;
        } else {
            hp = url.substring(0, idx);
            url = url.substring(idx + 1);
        }

        //get host and port
        idx = hp.indexOf(':');
        if (idx < 0) {
            r.put("host", hp);
        } else {
            r.put("host", hp.substring(0, idx));
            r.put("port", hp.substring(idx + 1));
        }

        if (url == null) {
            return;
        }
        // Only '/'-style URLs carry a database name, which runs up to the first ':'. Whatever
        // follows is the attribute list.
        if (del == '/') {
            //get database
            idx = url.indexOf(':');
            if (idx < 0) {
                r.put("database", url);
                url = null;
            } else {
                r.put("database", url.substring(0, idx));
                url = url.substring(idx + 1);
            }
        }

        if (url == null) {
            return;
        }

        String[] attrs = url.split("\\;");
        for (int i = 0; i < attrs.length; i++) {
            String[] nv = attrs[i].split("\\=");
            // Entries without '=' or with an empty value split into fewer than two parts and are
            // skipped.
            if (nv.length > 1) {
                r.put("attr." + nv[0], nv[1]);
            }
        }
    }
}
