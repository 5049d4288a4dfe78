package com.ibm.rlt.string;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

@ClassOfMethods
public class TimestampCurrentToStringFormat1Method implements IClassOfMethods
{
    /**
     * DateTimeFormatter is immutable and thread-safe, so one instance is shared. The fixed-width
     * fields make the strings sort in time order.
     */
    private static final DateTimeFormatter FORMAT1 = DateTimeFormatter.ofPattern( "yyyy_MM_dd_HH_mm_ss" );

    /**
     * @return the current local time as yyyy_MM_dd_HH_mm_ss (usable in file names, same form as ThisJarId.getBuildTs())
     */
    public static String getTimestampCurrentToStringFormat1()
    {
        // This uses the system default time zone.
        return LocalDateTime.now().format( FORMAT1 );
    }
}
