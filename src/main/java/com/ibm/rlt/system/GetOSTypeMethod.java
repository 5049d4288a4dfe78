/*
 * Classifies the running operating system from the os.name property, and caches the type, class
 * and per-OS flags in static fields when the class loads.
 */
package com.ibm.rlt.system;

import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.logging.LogMethod;

public class GetOSTypeMethod implements IClassOfMethods
{

    public enum OS_CLASS
    {
        NIX, WINDOWS, UNKNOWN
    };

    public enum OS_TYPE
    {
        LINUX, AIX, WINDOWS, OSX,
        /**
         * not detected
         */
        UNKNOWN
    };

    public final static OS_TYPE THIS_OS_TYPE = getOSType();

    /**
     * Lower-cased os.name must equal linux exactly, or start with windows or mac; any other name
     * gives UNKNOWN. Each call logs the name it read.
     */
    public static OS_TYPE getOSType()
    {
        String osname = System.getProperty("os.name");
        LogMethod.info("os.name=", osname);
        osname = osname.toLowerCase();
        if (osname.equalsIgnoreCase("linux"))
        {
            LogMethod.info("Detected Linux OS");
            return OS_TYPE.LINUX;
        }
        else if (osname.startsWith("windows"))
        {
            LogMethod.info("Detected Windows OS");
            return OS_TYPE.WINDOWS;

        }
        else if (osname.startsWith("mac"))
        {
            LogMethod.info("Detected MAC OS X");
            return OS_TYPE.OSX;

        }
        else
        {
            LogMethod.info("Unable to detect OS Type!");
            return OS_TYPE.UNKNOWN;
        }
    }

    /**
     * getOSClass maps LINUX to NIX and WINDOWS to WINDOWS; every other type, OSX included, maps to
     * UNKNOWN.
     */
    public final static OS_CLASS THIS_OS_CLASS = getOSClass();

    public static OS_CLASS getOSClass()
    {
        OS_TYPE osType = getOSType();
        if (osType.equals(OS_TYPE.LINUX))
        {
            return OS_CLASS.NIX;
        }
        else
            if (osType.equals(OS_TYPE.WINDOWS))
            {
                return OS_CLASS.WINDOWS;
            }
            else
            {
                return OS_CLASS.UNKNOWN;
            }
    }

    /**
     * Static fields initialize in declaration order, so these flags must stay below THIS_OS_TYPE;
     * above it they would read null and fail class initialization.
     */
    static boolean IS_WINDOWS = GetOSTypeMethod.THIS_OS_TYPE.equals(OS_TYPE.WINDOWS);

    public static boolean isWindows()
    {
        return IS_WINDOWS;
    }

    static boolean IS_OSX = GetOSTypeMethod.THIS_OS_TYPE.equals(OS_TYPE.OSX);

    public static boolean isOSX()
    {
        return IS_OSX;
    }

    static boolean IS_LINUX = GetOSTypeMethod.THIS_OS_TYPE.equals(OS_TYPE.LINUX);

    public static boolean isLinux()
    {
        return IS_LINUX;
    }
}
