package com.ibm.rlt.parametric;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Merges a sub-configuration into a configuration: every entry of the sub-configuration is set<br>
 * in the configuration under the key made of the name, '.' and the entry's key.<br>
 * 
 * @see GetSubdomainCfgMethod
 *
 */

public class SetSubdomainCfgMethod
{
    /**
     * Existing entries in cfg with the same composed key are overwritten. Example: name "db" and
     * key "url" set "db.url".
     */
    public static void setSubdomainCfg(String name, Properties subCfg, Properties cfg)
    {
        
        // Keys held in the default Properties of subCfg are merged too.
        for(Enumeration<String>keys = (Enumeration<String>) subCfg.propertyNames(); keys.hasMoreElements();)
        {
            String key = keys.nextElement();
            cfg.setProperty(name+'.'+key, subCfg.getProperty(key));
        }
    }
}
