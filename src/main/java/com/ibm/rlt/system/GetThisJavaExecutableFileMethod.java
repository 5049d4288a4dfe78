/*
 * Builds the path of the java launcher in the bin folder under the running JVM's java.home
 * directory.
 */
package com.ibm.rlt.system;

import java.io.File;

/**
 * Return file for the executable.
 *
 */
public class GetThisJavaExecutableFileMethod
{
    public static File getThisJavaExecutableFile() {
        final File javaHome = new File(System.getProperty("java.home"));
        return(new File(javaHome, "bin" + File.separator + "java"));
    }
}
