/*
 * Splits this JVM's java.class.path on the platform path separator and returns the entries as URLs
 * or as files.
 */
package com.ibm.rlt.system;

import com.ibm.rlt.net.ParseURLMethod;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GetJVMClassPathMethod
{

    /**
     * Entries for which ParseURLMethod.parseURL returns null are dropped; the rest keep classpath
     * order.
     */
    public static List<URL> getJVMURLClassPath()
    {
        List<URL> l = new ArrayList<URL>();
        String cp = System.getProperty("java.class.path");
        String[] cpa = cp.split(File.pathSeparator);
        for (String n : cpa)
        {
            URL u = ParseURLMethod.parseURL(n);
            if (u != null)
            {
                l.add(u);
            }
        }
        return l;
    }

    /**
     * Only entries that exist on disk are kept, so a missing jar silently drops out of the result.
     */
    public static File[] getJVMClassPath()
    {
        List<File> l = new ArrayList<File>();
        String cp = System.getProperty("java.class.path");
        String[] cpa = cp.split(File.pathSeparator);
        for (String n : cpa)
        {
            File f = new File(n);
            if (f.exists())
            {
                l.add(f);
            }
        }
        return l.toArray(new File[l.size()]);
    }
}
