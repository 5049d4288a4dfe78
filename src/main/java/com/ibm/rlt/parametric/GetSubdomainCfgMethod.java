package com.ibm.rlt.parametric;

import java.util.Enumeration;
import java.util.Properties;

/**
 *  The method extracts configuration for specified domain.<br><br>
 * 
 *  The configuration is accepted as java.util.Properties. The configuration named
 *  domain is a single level object that contains entries where key is a String
 *  that looks like "this.is.super.cool0". in this example we have 4 possible domains:<br>
 *  "this" <br>
 *      - this.is<br>
 *          - this.is.super<br>
 *              - this.is.super.cool<br>
 *                  - this.is.super.cool0 (actual paramter)<br>
 *   <br>
 *  Every entry whose key starts with the domain name is copied to the result with the
 *  domain name and a following '.' removed from its key.<br>
 *  If the name is null, the configuration is returned as it is.<br>
 *
 */
public class GetSubdomainCfgMethod
{
    /**
     * Example: name "this.is" and key "this.is.super.cool0" give "super.cool0". A key equal to the
     * name is stored under the empty string.
     */
    public static Properties getSubDomainCfg(String name, Properties cfg)
    {
        // A null name returns the same object, not a copy, so changes to the result also change
        // cfg.
        if (name == null) return cfg;
        Properties subCfg = new Properties();
        int nameLength = name.length();
        // propertyNames() also lists keys from cfg's default Properties, so inherited entries are
        // copied as well.
        for(Enumeration<String>keys = (Enumeration<String>) cfg.propertyNames(); keys.hasMoreElements();)
        {
            String key = keys.nextElement();
            if(key.startsWith(name))
            {
                String subKey = key.substring(nameLength);
                // Only one leading '.' is dropped, and only when there is one.
                if (!subKey.isEmpty() && subKey.charAt(0)== '.') subKey = subKey.substring(1);
                subCfg.put(subKey, cfg.getProperty(key));
            }
        }
        return subCfg;
    }
}
