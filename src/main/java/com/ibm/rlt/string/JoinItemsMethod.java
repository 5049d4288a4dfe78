/*
 * Static helpers that join array or collection items into one separated string, both forms ending
 * in JoinArrayToStringMethod.joinObjectArrayToString.
 */
package com.ibm.rlt.string;

import com.ibm.rlt.classMethod.ClassOfMethods;
import com.ibm.rlt.classMethod.IClassOfMethods;
import com.ibm.rlt.collections.JoinArrayToStringMethod;

import java.util.Collection;

/**
 * Joins items into a separated list, see {@link JoinArrayToStringMethod}.
 */
@ClassOfMethods
public class JoinItemsMethod implements IClassOfMethods
{
    public static String joinItems( String sep, Object[] items )
    {
        return JoinArrayToStringMethod.joinObjectArrayToString( sep, items );
    }

    public static String joinItems( String sep, Collection<?> items )
    {
        // A null collection returns null at once; otherwise it is copied to an array and joined by
        // the array overload.
        return items == null ? null : joinItems( sep, items.toArray() );
    }
}
