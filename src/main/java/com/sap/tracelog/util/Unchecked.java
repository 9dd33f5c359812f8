package com.sap.tracelog.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Helpers that keep unchecked conversions in one place. None of them checks types at runtime, so a
 * wrong target type fails later, with ClassCastException, where the value is used.
 */
public final class Unchecked {
	private Unchecked() {
	}

	@SuppressWarnings("unchecked")
	public static <T> T cast(Object x) {
		// Under erasure this cast does nothing at runtime.
		return (T) x;
	}

	/**
	 * Same as cast(), but typed to mark a widening conversion from a less to a
	 * more specific type. Cast is typed 'Object to <T>' and can mark *any*
	 * conversion - including narrowing.
	 */
	public static <SUPER, SUB extends SUPER> SUB downCast(SUPER x) {
		return cast(x);
	}

	/**
	 * Same as cast(), but typed to mark a narrowing conversion from a more to a
	 * less specific type. Cast is typed 'Object to <T>' and can mark * any*
	 * conversion - including widening.
	 */
	public static <SUPER, SUB extends SUPER> SUPER upCast(SUB x) {
		return cast(x);
	}

	/**
	 * Mark for conversion from a super-type to a sub-type.
	 */
	@SuppressWarnings("unchecked")
	public static <SUB> Class<SUB> classDownCast(Class<? super SUB> superClass) {
		// Only the static type changes; the same Class object is returned.
		return (Class<SUB>) downCast(superClass);
	}

	/**
	 * Same as cast, just typed to mark a cast of an object from a class to its
	 * super-class.
	 */
	@SuppressWarnings("unchecked")
	public static <SUPER> Class<SUPER> classUpCast(
	                                               final Class<? extends SUPER> subClass
	) {
		return (Class<SUPER>) cast(subClass);
	}

	/**
	 * main is not static and is never called; the body only has to compile, showing which
	 * conversions the signatures accept.
	 */
	public static final class Test {
		void main() {
			// safe widening from concrete to wildcard class type
			Class<List<?>>                   classOfListOfAny     = classDownCast(List.class);
			// safe narrowing from wildcard to raw
			Class<List>                      classOfRawList       = classUpCast(classOfListOfAny);
			Values.unused(classOfRawList);
			// safe widening from concrete to bounded wildcard class type
			Class<List<? extends Number>>    classOfNumberList    = classDownCast(List.class);
			// safe widening from more bound wildcard to more bound wildcard
			Class<List<? extends Integer>>   classOfIntegerList   = classDownCast(classOfNumberList);
			// safe narrowing from more bound wildcard to less bound wildcard
			Class<List<? extends Number>>    classOfRawList2      = classUpCast(classOfIntegerList);
			Values.unused(classOfRawList2);
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T> Iterable<T> iterableCast(Iterable raw) {
		// Returns the same object with a new element type; nothing is copied or checked. The other
		// raw-to-typed casts below behave the same way.
		return raw;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <SUB> Iterable<SUB> iterableDownCast(
	                                                   Iterable<? super SUB> raw
	) {
		final Iterable result = raw;
		return result;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T> Iterator<T> iteratorCast(Iterator raw) {
		return raw;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T> Collection<T> collectionCast(Collection raw) {
		return raw;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T> Set<T> setCast(Set raw) {
		return raw;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T> List<T> listCast(List raw) {
		return raw;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T> Queue<T> queueCast(Queue raw) {
		return raw;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <K, V> Map<K, V> mapCast(Map raw) {
		return raw;
	}

}
