package com.sap.tracelog;

/**
 * Let, e.g., <code>e1</code> and <code>e2</code> (say, for enums
 * <code>ordinal()</code>s, <code>Integer</code>s, or <code>String</code>s),
 * respectively, be any "bounds" on a given value <code>e</code>, then adding
 * this bound into the existing <code>e</code> bounds can be done by
 * <code>e = Gt.update(e, e1)</code>, and that bound check (note the
 * strict inequality) can simply be done by <code>e < e2</code>. In this way, we
 * have a means to perform conditional assignment AND a branch check.
 */
enum Cmp {

    Lt, Eq, Gt;

    @Override
    public String toString() {
        switch (this) {
        case Lt:
            return "CmpLt";
        case Eq:
            return "CmpEq";
        case Gt:
            return "CmpGt";
        default:
            return "CmpXx";
        }
    }

    public static <T extends Comparable<T>> Cmp compare(final T x, final T y) {
        // Eq results only when neither value is less than the other.
        return x.compareTo(y) < 0 ? Lt : (y.compareTo(x) < 0 ? Gt : Eq);
    }

    /**
     * Eq always takes target; Gt takes target only when strictly greater and Lt only when strictly
     * smaller, e.g. Gt.update(3, 5) is 5 and Gt.update(5, 3) is 5.
     */
    public <T extends Comparable<T>> T update(final T current, final T target) {
        return this == Eq ? target : (compare(target, current) == this ? target
                : current);
    }
}
