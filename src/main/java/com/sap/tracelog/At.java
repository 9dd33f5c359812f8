package com.sap.tracelog;

import com.sap.tracelog.util.CallPoint;

import java.util.Locale;

/**
 * Represents a location in the code; this basically boils down to
 * (file, line, function).
 */
public interface At {

    At empty = Make.empty;

    /**
     * Determines whether {@link #file()}, {@link #func()} and {@link #unit()}
     * all are empty, i.e. return <code>null</code> or <code>""</code>
     * (though note that {@link #line()}'s value doesn't matter).
     */
    boolean isEmpty();

    /** The file part of the location. */
    String file();

    /** The line part of the location. */
    int line();

    /** The function part of the location. */
    String func();

    /** The possible unit (e.g., class-name in Java) part of the location. */
    String unit();

    /**
     * Makes a copy in which the {@link #file()} part is changed to the given
     * value, unless that value already is the {@link #file()}'s value, in which
     * case <code>this</code> is simply returned.
     * <p>
     * Thread-safe.
     */
    At file(String file);

    /**
     * Makes a copy in which the {@link #line()} part is changed to the given
     * value, unless that value already is the {@link #line()}'s value, in which
     * case <code>this</code> is simply returned.
     * <p>
     * Thread-safe.
     */
    At line(int line);

    /**
     * Makes a copy in which the {@link #func()} part is changed to the given
     * value, unless that value already is the {@link #func()}'s value, in which
     * case <code>this</code> is simply returned.
     * <p>
     * Thread-safe.
     */
    At func(String func);

    /**
     * Makes a copy in which the {@link #unit()} part is changed to the given
     * value, unless that value already is the {@link #unit()}'s value, in which
     * case <code>this</code> is simply returned.
     * <p>
     * Thread-safe.
     */
    At unit(String unit);

    /**
     * How a location is rendered as text: Cxx gives "file:line:func" and Java gives a
     * stack-trace-style "at func(file:line)".
     */
    enum Format {

        Cxx, Java;

        /**
         * Only "java", in any case, selects Java; null, "" and any other text fall back to Cxx.
         */
        static Format ofString(String x) {
            x = (x == null ? "" : x.toLowerCase(Locale.ENGLISH));
            if (x.equals("java")) {
                return Java;
            } else {
                return Cxx;
            }
        }

        String toString(At at) {
            // A null or empty location prints as "-", even when it carries a line number.
            if (at == null || at.isEmpty()) {
                return "-";
            }
            switch (this) {
            case Cxx:
                return String
                        .format("%s:%d:%s", at.file(), at.line(), at.func());
            case Java:
            default:
                // "at printInitMiniDump(MiniDumper.java:63)"
                return String.format("at %s(%s:%d)", at.func(), at.file(),
                        at.line());
            }
        }

    }

    public final static class Make {
        private Make() {
        }

        public static At at(final String file, final int line,
                final String func, final String unit) {
            return Impl.at(file, line, func, unit);
        }

        public static At at(final String file, final int line,
                final String func) {
            return Impl.at(file, line, func);
        }

        public static At at(final String file, final int line) {
            return Impl.at(file, line);
        }

        public static At at(final String file) {
            return Impl.at(file);
        }

        /**
         * Clients can use this instead of {@link #at(String)} and the such to
         * create empty locations.
         */
        public static final At empty = Impl.empty;

        public static At from(final StackTraceElement stackFrame) {
            return Impl.from(stackFrame);
        }

        /**
         * The stack frame is read from the given point's caller(), not from the point itself.
         */
        public static At from(final CallPoint callPoint) {
            final CallPoint caller = callPoint.caller();
            return from(caller.stackFrame());
        }

        public static At fromHere() {
            return from(CallPoint.HERE.caller());
        }

        public static At fromCaller() {
            return from(CallPoint.CALLER.caller());
        }

        /**
         * Immutable value; every instance comes from the at() factories or is the shared empty
         * instance, so fields hold no null and no negative line.
         */
        private final static class Impl implements At {

            private static boolean isEmpty(final String s) {
                return s == null || s.length() == 0;
            }

            private static final String emptyString = "";

            /**
             * Maps null and "" to the one shared empty string, so the accessors never return null.
             */
            private static String canonical(final String s) {
                return isEmpty(s) ? emptyString : s;
            }

            private static int canonical(final int i) {
                // StackTraceElement reports negative line numbers when the line is unknown; these
                // and any other negative values become 0, e.g. -2 gives 0.
                if (i < 0) {
                    return 0;
                }
                return i;
            }

            @Override
            public final boolean isEmpty() {
                // Note: ignores line-number
                return isEmpty(file) && isEmpty(func) && isEmpty(unit);
            }

            /**
             * A null frame yields the empty location instead of failing.
             */
            private static At from(final StackTraceElement stackFrame) {
                if (stackFrame == null) {
                    return empty;
                }
                final String file = stackFrame.getFileName();
                final int line = stackFrame.getLineNumber();
                final String func = stackFrame.getMethodName();
                final String unit = stackFrame.getClassName();
                // func carries the class name too, e.g. class "a.B" and method "run" give func
                // "a.B.run" and unit "a.B".
                return at(file, line, String.format("%s.%s", unit, func), unit);
            }

            /*
             * The empty At
             */

            private static final At empty = new Impl();

            /**
             * Builds the single shared empty instance that the factories return for all-empty
             * input.
             */
            private Impl() {
                this.file = emptyString;
                this.line = 0;
                this.func = emptyString;
                this.unit = emptyString;
            }

            /*
             * The non-empty At
             */

            private Impl(final String file, final int line, final String func,
                    final String unit) {
                this.file = file;
                this.line = line;
                this.func = func;
                this.unit = unit;
            }

            private final String file;

            private final int line;

            private final String func;

            private final String unit;

            /*
             * Factories
             */

            private static At at(final String file, final int line,
                    final String func, final String unit) {
                final String f = canonical(file);
                // the line only counts when there is a file
                final int l = (isEmpty(f) ? 0 : canonical(line));
                final String fu = canonical(func);
                final String u = canonical(unit);
                // All-empty input returns the shared instance, so no second empty Impl is ever
                // built.
                if (isEmpty(f) && isEmpty(fu) && isEmpty(u)) {
                    return empty;
                }
                return new Impl(f, l, fu, u);
            }

            private static At at(final String file, final int line, final String func) {
                return at(file, line, func, null);
            }

            private static At at(final String file, final int line) {
                return at(file, line, null);
            }

            private static At at(final String file) {
                return at(file, 0);
            }

            @Override
            public At file(final String file) {
                // This is a reference check, not equals(): an equal but distinct string still goes
                // through at() and yields a new instance.
                if (file == file()) {
                    return this;
                }
                final int line = line();
                final String func = func();
                final String unit = unit();
                // Rebuilding through at() reapplies canonicalisation, so clearing every part
                // yields the shared empty instance.
                return at(file, line, func, unit);
            }

            @Override
            public At line(final int line) {
                // A different line still goes through at(), so a negative value or a missing file
                // stores 0.
                if (line == line()) {
                    return this;
                }
                final String file = file();
                final String func = func();
                final String unit = unit();
                return at(file, line, func, unit);
            }

            @Override
            public At func(final String func) {
                if (func == func()) {
                    return this;
                }
                final String file = file();
                final int line = line();
                final String unit = unit();
                return at(file, line, func, unit);
            }

            @Override
            public At unit(final String unit) {
                if (unit == unit()) {
                    return this;
                }
                final String file = file();
                final int line = line();
                final String func = func();
                return at(file, line, func, unit);
            }

            @Override
            public String file() {
                return file;
            }

            @Override
            public int line() {
                return line;
            }

            @Override
            public String func() {
                return func;
            }

            @Override
            public String unit() {
                return unit;
            }

            @Override
            public String toString() {
                return Env.AT_FORMAT.toString(this);
            }
        }
    }

}
