/*
 * A type whose values can be compared. All gathers the eight comparable type constants, in a fixed
 * order, so they can be iterated over.
 */
package com.sap.tracelog;

import com.sap.tracelog.util.Values;

interface ComparableType<T extends Comparable<T>> extends Type<T> {
   
    /**
     * A raw ComparableType[] is used because Java does not allow creating arrays of a generic
     * type.
     */
    public static final Iterable<ComparableType<?>> All =
            Values.iterableValue(new ComparableType[] { ComparableType.bool,
                    ComparableType.int_, ComparableType.str, ComparableType.imp,
                    ComparableType.sev, ComparableType.traceSeverity,
                    ComparableType.logSeverity, ComparableType.logLevel });
    
}
