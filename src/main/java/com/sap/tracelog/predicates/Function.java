package com.sap.tracelog.predicates;

import com.sap.tracelog.EventInfo;

/**
 * A function of an event, such as the predicate of a <code>[ ... ]</code> statement of the trace ini script.
 * Predicates compare by value, so that a setting made again under an equal predicate replaces the former one.
 */
public interface Function<T> {
	T execute(EventInfo eventInfo);
}
