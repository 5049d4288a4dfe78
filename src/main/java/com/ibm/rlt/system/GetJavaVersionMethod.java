/*
 * Turns java.version into numbers by splitting on dots and keeping each part's leading digits,
 * e.g. "1.8.0_292" gives {1, 8, 0}; a part with no leading digit gives 0.
 */
package com.ibm.rlt.system;

public class GetJavaVersionMethod
{

    public static int[] getJavaVersion()
    {
        String v = System.getProperty("java.version");
        String[] parts = v.split("\\.");
        int[] jv = new int[parts.length];
        for (int i = 0; i < jv.length; i++)
        {
            // only the leading digits count, e.g. "0_292" or "17-ea"
            String part = parts[i].trim();
            int end = 0;
            while (end < part.length() && Character.isDigit(part.charAt(end)))
            {
                end++;
            }
            jv[i] = end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
        }
        return jv;
    }
}
