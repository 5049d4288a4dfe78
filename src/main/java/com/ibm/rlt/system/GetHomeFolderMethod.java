/*
 * Returns standard folders as File objects from system properties; the RLT home uses rlt.home when
 * set and otherwise the user's home directory.
 */
package com.ibm.rlt.system;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.io.File;

@ClassOfMethods
public class GetHomeFolderMethod implements IClassOfMethods
{

    public static File getHomeFolder()
    {
        return new File(System.getProperty("user.home"));
    }

    public static File getRLTHomeFolder()
    {
        return new File(System.getProperty("rlt.home", System.getProperty("user.home")));
    }

    public static File getJavaHomeFolder()
    {
        return new File(System.getProperty("java.home"));
    }

}
