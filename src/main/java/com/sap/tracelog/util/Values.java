/*
 * Static helpers that build iterables, collections, lists, sets and arrays from varargs, arrays or
 * iterables, optionally mapping each element through an IFun. The add and remove overloads form a
 * chain: array and iterable variants loop and delegate to single-element variants, mapping
 * variants call f.eval once per input, and each returns the container it was given so calls can
 * nest. The *Value factories wrap their argument array in a read-only view or return a shared
 * empty constant, while list, set and collection return new mutable ArrayList or HashSet copies.
 * Array builders gather elements into a list first so the array can be sized, then fill it in
 * order.
 */
package com.sap.tracelog.util;

import java.lang.reflect.Array;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public final class Values {
    private Values() {
    }

    /**
     * Return the given {@code t} argument unchanged. This is a pure function giving back the same
     * value passed in.
     * 
     * @param t some argument
     * @return {@code t}
     */
    public static <T> T identity(T t) {
        return t;
    }

    /**
     * Intentionally do nothing with the given argument. This avoids getting warnings for an unused
     * method arguments.
     * 
     * @param t some argument
     */
    public static <T> void unused(T t) {
    }

    /**
     * Add the given {@code e} argument to the given {@code result} argument.
     * 
     * @param result Some result container for elements of {@code E}.
     * @param e Some element.
     * @return {@code result} with {@code e} added to it..
     */
    public static <E, COL extends Collection<E>> COL add(final COL result, final E e) {
        // Returns the container rather than Collection.add's boolean, so adding an element a set
        // already holds returns the set unchanged with no signal.
        result.add(e);
        return result;
    }

    /**
     * Add the given {@code iter} argument to the given {@code result} argument.
     * 
     * @param result Some result container for elements of {@code E}.
     * @param iter Some container of elements E.
     * @return {@code result} with all elements of {@code iter} added to it.
     */
    public static <E, COL extends Collection<E>> COL add(final COL result, final Iterable<? extends E> iter) {
        // Elements are added in iter's iteration order; an empty iter leaves result as is, and a
        // null iter throws NullPointerException in the loop.
        for (final E e : iter)
            add(result, e);
        return result;
    }

    public static <T, E, COL extends Collection<E>> COL add(final COL result, final IFun<? super T, ? extends E> f,
                    final T arg) {
        // The mapped value, not arg, is added; e.g. with f doubling its input, add(list, f, 3)
        // appends 6.
        result.add(f.eval(arg));
        return result;
    }

    public static <T, E, COL extends Collection<E>> COL add(final COL result, final IFun<? super T, ? extends E> f,
                    final Iterable<? extends T> iter) {
        // Each element passes through f exactly once, in iteration order.
        for (final T t : iter)
            add(result, f, t);
        return result;
    }

    public static <E, COL extends Collection<E>> COL add(final COL result, final E[] es) {
        // Array order sets insertion order; for a List result the elements keep that order.
        for (final E e : es)
            add(result, e);
        return result;
    }

    public static <E, COL extends Collection<E>> COL add(final COL result, final Iterable<? extends E>[] iters) {
        // Iterables are added in array order, then element order, so a value present in two of
        // them appears twice in a list but once in a set.
        for (final Iterable<? extends E> iter : iters)
            add(result, iter);
        return result;
    }

    public static <T, E, COL extends Collection<E>> COL add(final COL result,
                    final IFun<? super T, ? extends E> f, final T[] args) {
        // f is evaluated for every argument, including duplicates, so side effects in f happen
        // once per array slot.
        for (final T arg : args)
            add(result, f, arg);
        return result;
    }

    public static <T, E, COL extends Collection<E>> COL add(final COL result,
                    final IFun<? super T, ? extends E> f, final Iterable<? extends T>[] iters) {
        for (final Iterable<? extends T> iter : iters)
            add(result, f, iter);
        return result;
    }

    public static <E, COL extends Collection<E>> COL remove(final COL result, final E e) {
        // Collection.remove drops at most one matching occurrence, so a list holding e twice still
        // holds one copy afterward; an absent e leaves result unchanged.
        result.remove(e);
        return result;
    }

    public static <E, COL extends Collection<E>> COL remove(final COL result, final Iterable<? extends E> iter) {
        // One removal per element of iter, so an element repeated in iter removes that many copies
        // from a list.
        for (final E e : iter)
            remove(result, e);
        return result;
    }

    public static <T, E, COL extends Collection<E>> COL remove(final COL result, final IFun<? super T, ? extends E> f,
                    final T arg) {
        // The value removed is f(arg), matched by equals, not arg itself.
        result.remove(f.eval(arg));
        return result;
    }

    public static <T, E, COL extends Collection<E>> COL remove(final COL result, final IFun<? super T, ? extends E> f,
                    final Iterable<? extends T> iter) {
        for (final T t : iter)
            remove(result, f, t);
        return result;
    }

    public static <E, COL extends Collection<E>> COL remove(final COL result, final E[] es) {
        for (final E e : es)
            remove(result, e);
        return result;
    }

    public static <E, COL extends Collection<E>> COL remove(final COL result, final Iterable<? extends E>[] iters) {
        // Iterables are processed in array order; removals from earlier ones are already applied
        // when later ones run.
        for (final Iterable<? extends E> iter : iters)
            remove(result, iter);
        return result;
    }

    public static <T, E, COL extends Collection<E>> COL remove(final COL result,
                    final IFun<? super T, ? extends E> f, final T[] args) {
        for (final T arg : args)
            remove(result, f, arg);
        return result;
    }

    public static <T, E, COL extends Collection<E>> COL remove(final COL result,
                    final IFun<? super T, ? extends E> f, final Iterable<? extends T>[] iters) {
        for (final Iterable<? extends T> iter : iters)
            remove(result, f, iter);
        return result;
    }

    /**
     * Yields 0, 1, ..., n-1 afresh for each iterator() call; e.g. iota(3) gives 0, 1, 2. For n <=
     * 0 hasNext is false at once, since index 0 is not below size.
     */
    public static Iterable<Integer> iota(final int n) {
        return new Iterable<Integer>() {
            @Override
            public Iterator<Integer> iterator() {
                return new AbstractIndexIterator<Integer>(n) {
                    @Override
                    protected final Integer current() {
                        return index();
                    }
                };
            }
        };
    }

    public static <E> Iterable<E> repeat(final E e, final int n) {
        // Non-positive counts return the shared empty list; otherwise repeat(x, 3) yields the same
        // reference x three times.
        if (n <= 0)
            return Unchecked.cast(Collections.EMPTY_LIST);
        return new Iterable<E>() {
            @Override
            public Iterator<E> iterator() {
                return new AbstractIndexIterator<E>(n) {
                    @Override
                    protected final E current() {
                        return e;
                    }
                };
            }
        };
    }

    public static <E> Iterable<E> iterableValue(final E... es) {
        // No copy is made: iterators read es at each next, so later writes into a caller-supplied
        // array show through. An empty array maps to the shared empty list.
        if (es.length == 0)
            return Unchecked.cast(Collections.EMPTY_LIST);
        return new Iterable<E>() {
            @Override
            public Iterator<E> iterator() {
                return new AbstractIndexIterator<E>(es.length) {
                    @Override
                    protected final E current() {
                        return es[index()];
                    }
                };
            }
        };
    }

    public static <E> Iterable<E> iterable() {
        // Resolves to listValue with no arguments, i.e. the shared empty list.
        return listValue();
    }

    public static <E> Iterable<E> iterable(final E[] es) {
        return Values.iterableValue(es);
    }

    public static <E> Iterable<E> iterable(final Iterable<? extends E> iter) {
        // Each iterator() call asks iter for a fresh iterator and forwards hasNext and next to it,
        // while remove is rejected by AbstractIterator; contents stay live, unlike the union
        // overloads below.
        return new Iterable<E>() {
            @Override
            public Iterator<E> iterator() {
                return new AbstractIterator<E>() {
                    final Iterator<? extends E> impl = iter.iterator();

                    @Override
                    public boolean hasNext() {
                        return impl.hasNext();
                    }

                    @Override
                    public E next() {
                        return impl.next();
                    }
                };
            }
        };
    }

    public static <E> Iterable<E> iterableUnion(final Iterable<? extends E> iter1,
                    final Iterable<? extends E> iter2) {
        // Both inputs are copied eagerly into a new list at call time and wrapped read-only, so
        // later changes to iter1 or iter2 are not seen.
        return Collections.unmodifiableCollection(Values.collectionUnion(iter1, iter2));
    }

    public static <E> Iterable<E> iterableUnion(final Iterable<? extends E>[] iters) {
        return Collections.unmodifiableCollection(Values.collectionUnion(iters));
    }

    public static <T, E> Iterable<E> iterable(final IFun<? super T, ? extends E> f, final T[] args) {
        // f runs for every argument now, not lazily during iteration.
        return Collections.unmodifiableCollection(Values.collection(f, args));
    }

    public static <T, E> Iterable<E> iterable(final IFun<? super T, ? extends E> f, final Iterable<? extends T> iter) {
        return Collections.unmodifiableCollection(Values.collection(f, iter));
    }

    public static <T, E> Iterable<E> iterableUnion(final IFun<? super T, ? extends E> f,
                    final Iterable<? extends T> iter1,
                    final Iterable<? extends T> iter2) {
        return Collections.unmodifiableCollection(Values.collectionUnion(f, iter1, iter2));
    }

    public static <T, E> Iterable<E> iterableUnion(final IFun<? super T, ? extends E> f,
                    final Iterable<? extends T>[] iters) {
        return Collections.unmodifiableCollection(Values.collectionUnion(f, iters));
    }

    public static <E> Collection<E> collectionValue(final E... es) {
        // Returns the read-only listValue view over es, not a mutable copy as the collection
        // overloads do.
        return listValue(es);
    }

    public static <E> Collection<E> collection() {
        // Backed by ArrayList, so every collection overload keeps duplicates and insertion order.
        return list();
    }

    public static <E> Collection<E> collection(final E[] es) {
        return add(Values.<E> collection(), es);
    }

    public static <E> Collection<E> collection(final Iterable<? extends E> iter) {
        return add(Values.<E> collection(), iter);
    }

    public static <E> Collection<E> collectionUnion(final Iterable<? extends E> iter1,
                    final Iterable<? extends E> iter2) {
        // Elements of iter1 precede those of iter2 and duplicates are kept.
        final Collection<E> result = Values.collection();
        add(result, iter1);
        add(result, iter2);
        return result;
    }

    public static <E> Collection<E> collectionUnion(final Iterable<? extends E>[] iters) {
        return add(Values.<E> collection(), iters);
    }

    public static <T, E> Collection<E> collection(final IFun<? super T, ? extends E> f, final T[] args) {
        return list(f, args);
    }

    public static <T, E> Collection<E> collection(final IFun<? super T, ? extends E> f, final Iterable<? extends T> iter) {
        return list(f, iter);
    }

    public static <T, E> Collection<E> collectionUnion(final IFun<? super T, ? extends E> f,
                    final Iterable<? extends T> iter1,
                    final Iterable<? extends T> iter2) {
        final Collection<E> result = Values.collection();
        add(result, f, iter1);
        add(result, f, iter2);
        return result;
    }

    public static <T, E> Collection<E> collectionUnion(final IFun<? super T, ? extends E> f,
                    final Iterable<? extends T>[] iters) {
        return add(Values.<E> collection(), f, iters);
    }

    public static <E> List<E> listValue(final E... es) {
        if (es.length == 0)
            return Unchecked.cast(Collections.EMPTY_LIST);
        // Read-only view over es: get indexes the array directly, so an out-of-range index throws
        // ArrayIndexOutOfBoundsException, and mutators are rejected by unmodifiableList.
        return Collections.unmodifiableList(new AbstractList<E>() {
            @Override
            public E get(final int index) {
                return es[index];
            }

            @Override
            public int size() {
                return es.length;
            }
        });
    }

    public static <E> List<E> list() {
        // A new mutable list per call, which the add chains below fill and hand back.
        return new ArrayList<E>();
    }

    public static <E> List<E> list(final E[] es) {
        return add(Values.<E> list(), es);
    }

    public static <E> List<E> list(final Iterable<? extends E> iter) {
        return add(Values.<E> list(), iter);
    }

    public static <E> List<E> listUnion(final Iterable<? extends E> iter1, final Iterable<? extends E> iter2) {
        // Concatenation, not set union: listUnion([1,2],[2]) gives [1, 2, 2].
        final List<E> result = Values.list();
        add(result, iter1);
        add(result, iter2);
        return result;
    }

    public static <E> List<E> listUnion(final Iterable<? extends E>[] iters) {
        return add(Values.<E> list(), iters);
    }

    public static <T, E> List<E> list(final IFun<? super T, ? extends E> f, final T[] args) {
        return add(new ArrayList<E>(), f, args);
    }

    public static <T, E> List<E> list(final IFun<? super T, ? extends E> f, final Iterable<? extends T> iter) {
        return add(Values.<E> list(), f, iter);
    }

    public static <T, E> List<E> listUnion(final IFun<? super T, ? extends E> f,
                    final Iterable<? extends T> iter1,
                    final Iterable<? extends T> iter2) {
        final List<E> result = Values.list();
        add(result, f, iter1);
        add(result, f, iter2);
        return result;
    }

    public static <T, E> List<E> listUnion(final IFun<? super T, ? extends E> f,
                    final Iterable<? extends T>[] iters) {
        return add(Values.<E> list(), f, iters);
    }

    public static <E> Set<E> setValue(final E... es) {
        // Copies es into a HashSet, so duplicates collapse, e.g. setValue(1, 1, 2) has size 2; the
        // copy is then wrapped read-only.
        if (es.length == 0)
            return Unchecked.cast(Collections.EMPTY_SET);
        return Collections.unmodifiableSet(Values.<E> set(es));
    }

    public static <E> Set<E> set() {
        // HashSet gives no iteration order, so set-built arrays or lists may not follow input
        // order.
        return new HashSet<E>();
    }

    public static <E> Set<E> set(final E[] es) {
        return add(Values.<E> set(), es);
    }

    public static <E> Set<E> set(final Iterable<? extends E> iter) {
        return add(Values.<E> set(), iter);
    }

    public static <E> Set<E> setUnion(final Iterable<? extends E> iter1, final Iterable<? extends E> iter2) {
        // True union: setUnion([1,2],[2]) has size 2.
        final Set<E> result = Values.set();
        add(result, iter1);
        add(result, iter2);
        return result;
    }

    public static <E> Set<E> setUnion(final Iterable<? extends E>[] iters) {
        return add(Values.<E> set(), iters);
    }

    public static <T, E> Set<E> set(final IFun<? super T, ? extends E> f, final T[] args) {
        return add(Values.<E> set(), f, args);
    }

    public static <T, E> Set<E> set(final IFun<? super T, ? extends E> f, final Iterable<? extends T> iter) {
        return add(Values.<E> set(), f, iter);
    }

    public static <T, E> Set<E> setUnion(final IFun<? super T, ? extends E> f,
                    final Iterable<? extends T> iter1,
                    final Iterable<? extends T> iter2) {
        final Set<E> result = Values.set();
        add(result, f, iter1);
        add(result, f, iter2);
        return result;
    }

    public static <T, E> Set<E> setUnion(final IFun<? super T, ? extends E> f,
                    final Iterable<? extends T>[] iters) {
        return add(Values.<E> set(), f, iters);
    }

    public static <E> E[] arrayValue(final E... es) {
        // Returns es itself, so an array passed directly comes back as the same object.
        return es;
    }

    public static <E> E[] arrayValue(final Class<E> elementClass, final E... es) {
        // elementClass is not read; it only pins E for type inference.
        return es;
    }

    public static <E> E[] array(final Class<E> elementClass, final int size) {
        // Array.newInstance creates an array whose runtime component type is elementClass, so the
        // cast to E[] holds at runtime; a negative size throws NegativeArraySizeException.
        return Unchecked.<E[]> cast(Array.newInstance(elementClass, size));
    }

    private static <E> E[] fill(final E[] result, final Iterable<? extends E> iter) {
        {
            // Writes from index 0 in iteration order; callers size result to the element count,
            // since more elements than slots throw ArrayIndexOutOfBoundsException and fewer leave
            // trailing nulls.
            int i = 0;
            for (final E e : iter)
                result[i++] = e;
        }
        return result;
    }

    private static <T, E> E[] fill(final E[] result, final IFun<? super T, ? extends E> f, final T[] args) {
        {
            int i = 0;
            // Each mapped value lands at its argument's index, e.g. args [2, 5] with f doubling
            // give [4, 10].
            for (final T arg : args)
                result[i++] = f.eval(arg);
        }
        return result;
    }

    public static <E> E[] array(final Class<E> elementClass, final List<? extends E> list) {
        // The size is read before filling, so the list must not change between the two steps.
        return fill(Values.<E> array(elementClass, list.size()), list);
    }

    public static <E> E[] array(final Class<E> elementClass, final Iterable<? extends E> iter) {
        // An arbitrary iterable has no size, so it is copied into a list first; a 3-element
        // iterable becomes a length-3 array in its iteration order.
        return array(elementClass, list(iter));
    }

    public static <T, E> E[] arrayUnion(final Class<E> elementClass, final Iterable<? extends E> iter1,
                    final Iterable<? extends E> iter2) {
        return array(elementClass, listUnion(iter1, iter2));
    }

    public static <E> E[] arrayUnion(final Class<E> elementClass, final Iterable<? extends E>[] iters) {
        return array(elementClass, listUnion(iters));
    }

    public static <T, E> E[] array(final Class<E> elementClass, final IFun<? super T, ? extends E> f, final T[] args) {
        // args.length gives the size directly, so no intermediate list is built.
        return fill(Values.<E> array(elementClass, args.length), f, args);
    }

    public static <T, E> E[] array(final Class<E> elementClass, final IFun<? super T, ? extends E> f, final Iterable<? extends T> iter) {
        return array(elementClass, list(f, iter));
    }

    public static <T, E> E[] arrayUnion(final Class<E> elementClass, final IFun<? super T, ? extends E> f,
                    final Iterable<? extends T> iter1, final Iterable<? extends T> iter2) {
        return array(elementClass, listUnion(f, iter1, iter2));
    }

    public static <T, E> E[] arrayUnion(final Class<E> elementClass, final IFun<? super T, ? extends E> f,
                    final Iterable<? extends T>[] iters) {
        return array(elementClass, listUnion(f, iters));
    }

    /**
     * Base for iterators returned here: remove always throws UnsupportedOperationException, and
     * hasNextOrThrow lets subclasses meet Iterator's NoSuchElementException contract.
     */
    private static abstract class AbstractIterator<E> implements Iterator<E> {
        protected final void hasNextOrThrow() {
            if (!hasNext())
                throw new NoSuchElementException();
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }
    }

    private static abstract class AbstractIndexIterator<E> extends
                    AbstractIterator<E> {
        /**
         * Position of the element the next call to next returns; it runs from 0 up to size.
         */
        private int index = 0;
        private final int size;

        protected AbstractIndexIterator(final int size) {
            this.size = size;
        }

        protected final int index() {
            return index;
        }

        @Override
        public final boolean hasNext() {
            // A size of zero or less makes the iterator empty from the start.
            return index < size;
        }

        @Override
        public final E next() {
            // Checking first makes next past the end throw NoSuchElementException instead of
            // calling current with an out-of-range index.
            hasNextOrThrow();
            // current must read the index before it advances; for iota(2) the first next reads
            // index 0, returns 0 and leaves index at 1.
            final E result = current();
            index++;
            return result;
        }

        protected abstract E current();
    }

    public static final class Test {
        /**
         * Calls identity and unused twice each on a boxed zero and discards the results.
         */
        public static void main() {
            Integer i = 0;
            identity(i);
            identity(i);
            unused(i);
            unused(i);
        }
    }
}
