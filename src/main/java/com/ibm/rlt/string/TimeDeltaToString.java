/*
 * Formats a duration as at most three units, starting at its first non zero unit; millisecond and
 * nanosecond entry points feed one shared formatter, given the index of their input unit.
 */
package com.ibm.rlt.string;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;

/**
 * Human readable durations, e.g. "2h 5m 7s" or "1s 250ms 3us": the three most significant units from the first non zero one.
 */
@ClassOfMethods
public class TimeDeltaToString implements IClassOfMethods
{
    private static final String[] UNITS = { "d", "h", "m", "s", "ms", "us", "ns" };
    /**
     * Length of each unit in nanoseconds, parallel to UNITS; format divides these by the input
     * unit's length.
     */
    private static final long[] UNIT_NS = { 86400000000000L, 3600000000000L, 60000000000L, 1000000000L, 1000000L, 1000L, 1L };

    public static String timeDeltaToStringS( int sec )
    {
        // Multiplying by 1000L widens to long first, so large second counts do not overflow int.
        return timeDeltaToStringMS( sec * 1000L );
    }

    public static String timeDeltaToStringMS( long start, long end )
    {
        return timeDeltaToStringMS( end - start );
    }

    public static String timeDeltaToStringMS( long ms )
    {
        return format( ms, 4 );
    }

    public static String timeDeltaToStringNS( long start, long end )
    {
        return timeDeltaToStringNS( end - start );
    }

    public static String timeDeltaToStringNS( long ns )
    {
        return format( ns, 6 );
    }

    /** @param lastUnit index in UNITS of the unit of value */
    private static String format( long value, int lastUnit )
    {
        StringBuilder sb = new StringBuilder( value < 0 ? "-" : "" );
        value = Math.abs( value );
        int shown = 0;
        for (int i = 0; i <= lastUnit && shown < 3; i++) {
            // Unit length expressed in the input unit, e.g. an hour in ms is 3600000000000 /
            // 1000000 = 3600000.
            long size = UNIT_NS[i] / UNIT_NS[lastUnit];
            long n = value / size;
            value %= size;
            // Leading zero units are skipped but the input unit always prints, so 0 ms gives
            // "0ms"; 7507000 ms gives 2h, 5m, 7s, then stops at three.
            if (shown > 0 || n > 0 || i == lastUnit) {
                if (shown++ > 0)
                    sb.append( ' ' );
                sb.append( n ).append( UNITS[i] );
            }
        }
        return sb.toString();
    }
}
