/*
 * Base for values that render themselves into a java.util.Formatter. Subclasses write their output
 * in pretty(fmt), and Formatter's %s handling calls formatTo. When no width or precision is given,
 * formatTo prints directly; otherwise it renders the value via toString and pads or truncates that
 * text. Static print helpers append text, characters and nested values, skipping nulls. The around
 * and iterable combinators compose values by printing fixed objects before and after a wrapped
 * value, or around and between the elements of an Iterable.
 */
package com.sap.tracelog.util;

import java.io.IOException;
import java.util.Formattable;
import java.util.FormattableFlags;
import java.util.Formatter;

/**
 * This abstract class allows constructing a compositional library for the pretty-printing of values,
 * that does not impose any string-physical intermediate format on a programming interface.
 */
public abstract class Pretty
    implements Formattable
{
    /**
     * True only when every bit of bitmask is also set in flags.
     */
    private static boolean hasMask(int bitmask, int flags)
    {
        return (flags & bitmask) == bitmask;
    }

    public static boolean ALTERNATE(int flags)
    {
        return hasMask(FormattableFlags.ALTERNATE, flags);
    }

    public static boolean LEFT_JUSTIFY(int flags)
    {
        return hasMask(FormattableFlags.LEFT_JUSTIFY, flags);
    }

    /**
     * Prints something to a Formatter.
     * @param fmt Formatter to print to.
     * @return void
     */
    public static void print(Formatter fmt, String format, Object ... args)
    {
        fmt.format(format, args);
    }

    public static void print(Formatter fmt, CharSequence csq)
    {
        // Appends straight to the Formatter's destination without parsing a format, so a '%' in
        // the text is written literally.
        try
        {
            fmt.out().append(csq);
        }
        catch (IOException exc)
        {
            // An IOException from the destination is printed and then passed to
            // UncheckedException.because along with the text involved.
            exc.printStackTrace();
            UncheckedException.because(exc, "Pretty.print could not append CharSequence '%s'", csq);
        }
    }

    public static void print(Formatter fmt, CharSequence csq, int start, int end)
    {
        try
        {
            fmt.out().append(csq, start, end);
        }
        catch (IOException exc)
        {
            exc.printStackTrace();
            UncheckedException.because(exc, "Pretty.print could not append CharSequence(%d, %d) of '%s'", start, end, csq);
        }
    }

    public static void print(Formatter fmt, char c, int length)
    {
        try
        {
            // A length of zero or less appends nothing.
            for (int i=0; i<length; ++i)
                fmt.out().append(c);
        }
        catch (IOException exc)
        {
            exc.printStackTrace();
            UncheckedException.because(exc, "Pretty.print could not append char '%c'", c);
        }
    }

    public static void print(Formatter fmt, char c)
    {
    	print(fmt, c, 1);
    }

    public static void printSpace(Formatter fmt, int length)
    {
    	print(fmt, ' ', length);
    }

    public static void printSpace(Formatter fmt)
    {
    	printSpace(fmt, 1);
    }


    /**
     * Prints something to a Formatter.
     * @param fmt Formatter to print to.
     * @return void
     */
    public static void print(Formatter fmt, Object x)
    {
        if(x == null)
        {
            return;
            // format("%s", null) would output "null"; null values are skipped instead.
        }
        else
        {
            // Going through "%s" means an argument that is itself Formattable, such as another
            // Pretty, gets its formatTo called.
            print(fmt, "%s", x);
        }
    }

    /**
     * Prints prettys to a Formatter.
     * @param fmt Formatter to print to.
     * @return void
     */
    public static void print(Formatter fmt, Pretty pretty)
    {
        if(pretty == null)
        {
            return;
        }
        // Takes the unpadded path directly, with no width or truncation handling.
        pretty.print(fmt);
    }

    /**
     * Prints prettys to a Formatter.
     * @param fmt Formatter to print to.
     * @return void
     */
    public static void print(Formatter fmt, int flags, int min, int max, Pretty pretty)
    {
        if(pretty == null)
        {
            return;
        }
        pretty.print(fmt, flags, min, max);
    }

    /**
     * Prints prettys to a Formatter.
     * @param fmt Formatter to print to.
     * @return void
     */
    public static void print(Formatter fmt, int flags, int min, int max, CharSequence txt)
    {
        if(txt == null)
        {
            return;
        }

        // min is the field width and max the longest text kept, with -1 meaning no limit. Example:
        // "abcdef" with min 8 and max 4 gives usedLength 4 and four padding spaces, so output is
        // four spaces then "abc*", or "abc*" then the spaces with LEFT_JUSTIFY.
        int realLength = txt.length();
        ALTERNATE(flags);

        final boolean unlimited = (max == -1) || (realLength <= max);
        final int usedLength = unlimited ? realLength : max;

        // Padding is added only when the kept text is shorter than min, so a negative
        // whiteSpaceLength is never printed.
        final boolean addWhiteSpace = usedLength < min;
        final int whiteSpaceLength = min - usedLength;

        if(addWhiteSpace && !LEFT_JUSTIFY(flags))
        {
            printSpace(fmt, whiteSpaceLength);
        }

        // When max is 0 and the text is not empty, neither branch prints, so only padding can
        // appear.
        if(unlimited)
        {
            print(fmt, txt);
        }
        else if(max > 0)
        {
            // truncated text is marked by a trailing '*'
            print(fmt, txt, 0, max-1);
            print(fmt, '*');
        }

        if(addWhiteSpace && LEFT_JUSTIFY(flags))
        {
            printSpace(fmt, whiteSpaceLength);
        }
    }

    /**
     * Template for output framed by hooks. The final pretty(fmt) always runs before, the wrapped
     * value, then after, in that order.
     */
    public static abstract class PrettyAround<PRETTY>
        extends Pretty
    {
        protected void before(Formatter fmt)
        {
        }

        protected abstract PRETTY pretty();

        protected void after(Formatter fmt)
        {
        }

        @Override
        protected final void pretty(Formatter fmt)
        {
            before(fmt);
            // PRETTY is unbounded, so this picks print(fmt, Object). A null value prints nothing,
            // and a Pretty value is rendered through %s and its formatTo.
            print(fmt, pretty());
            after(fmt);
        }

        /**
         * Holds fixed before and after objects; a null one prints nothing, so the one- and
         * two-argument constructors frame on one side or not at all.
         */
        public static class Impl<PRETTY>
            extends PrettyAround<PRETTY>
        {
            private final PRETTY pretty;
            private final Object before;
            private final Object after;
            public Impl(PRETTY pretty, Object before, Object after)
            {
                this.pretty = pretty;
                this.before = before;
                this.after = after;
            }
            public Impl(PRETTY pretty, Object before)
            {
                this(pretty, before, null);
            }
            public Impl(PRETTY pretty)
            {
                this(pretty, null);
            }
            @Override
            protected final PRETTY pretty()
            {
                return pretty;
            }
            @Override
            protected void before(Formatter fmt)
            {
                print(fmt, before);
            }
            @Override
            protected void after(Formatter fmt)
            {
                print(fmt, after);
            }
        }

    }

    /**
     * Instance shortcuts that wrap this value; for a value printing x, paren() prints (x) and
     * diamond() prints <x>.
     */
    public final PrettyAround<Pretty> around(Object before, Object after)
    {
        return around(this, before, after);
    }
    public final PrettyAround<Pretty> paren()
    {
        return paren(this);
    }
    public final PrettyAround<Pretty> curly()
    {
        return curly(this);
    }
    public final PrettyAround<Pretty> bracket()
    {
        return bracket(this);
    }
    public final PrettyAround<Pretty> diamond()
    {
        return diamond(this);
    }

    public static <PRETTY> PrettyAround<PRETTY> around(PRETTY pretty, Object before, Object after)
    {
        return new PrettyAround.Impl<PRETTY>(pretty, before, after);
    }

    public static <PRETTY> PrettyAround<PRETTY> paren(PRETTY pretty)
    {
        return around(pretty, '(', ')');
    }

    public static <PRETTY> PrettyAround<PRETTY> curly(PRETTY pretty)
    {
        return around(pretty, '{', '}');
    }

    public static <PRETTY> PrettyAround<PRETTY> bracket(PRETTY pretty)
    {
        return around(pretty, '[', ']');
    }

    public static <PRETTY> PrettyAround<PRETTY> diamond(PRETTY pretty)
    {
        return around(pretty, '<', '>');
    }

    /**
     * Like PrettyAround, but the hooks run around every element and receive its zero-based index.
     */
    public static abstract class PrettyIterable<PRETTY>
        extends Pretty
    {
        protected void before(Formatter fmt, int i)
        {
        }

        protected abstract Iterable<PRETTY> pretty();

        protected void after(Formatter fmt, int i)
        {
        }

        @Override
        protected final void pretty(Formatter fmt)
        {
            // i counts the elements printed so far, which lets hooks tell the first element (i ==
            // 0) from the rest. Null elements print nothing but still get both hooks.
            int i = 0;
            for(PRETTY pretty: pretty())
            {
                before(fmt, i);
                print(fmt, pretty);
                after(fmt, i);
                ++i;
            }
        }

        /**
         * Prints before and after around each element; for example, elements a and b with "<" and
         * ">" print <a><b>.
         */
        public static class Each<PRETTY>
            extends PrettyIterable<PRETTY>
        {
            private final Iterable<PRETTY> pretty;
            private final Object before;
            private final Object after;
            public Each(Iterable<PRETTY> pretty, Object before, Object after)
            {
                this.pretty = pretty;
                this.before = before;
                this.after = after;
            }
            public Each(Iterable<PRETTY> pretty, Object before)
            {
                this(pretty, before, null);
            }
            public Each(Iterable<PRETTY> pretty)
            {
                this(pretty, null);
            }
            @Override
            protected final Iterable<PRETTY> pretty()
            {
                return pretty;
            }
            @Override
            protected void before(Formatter fmt, int i)
            {
                print(fmt, before);
            }
            @Override
            protected void after(Formatter fmt, int i)
            {
                print(fmt, after);
            }
        }

        public static class Separated<PRETTY>
            extends PrettyIterable<PRETTY>
        {
            private final Iterable<PRETTY> pretty;
            private final Object separator;
            public Separated(Iterable<PRETTY> pretty, Object separator)
            {
                this.pretty = pretty;
                // A null separator becomes ", ", so 1, 2 and 3 print as 1, 2, 3.
                this.separator = Checked.nonNullOrDefault(separator, ", ");
            }
            public Separated(Iterable<PRETTY> pretty)
            {
                this(pretty, null);
            }
            @Override
            protected final Iterable<PRETTY> pretty()
            {
                return pretty;
            }
            @Override
            protected void before(Formatter fmt, int i)
            {
                // Printing before every element but the first puts separators only between
                // elements, so an empty or single-element Iterable prints none.
                if(i != 0)
                    print(fmt, separator);
            }
        }
    }

    public static <PRETTY> PrettyIterable<PRETTY> each(Iterable<PRETTY> pretty, Object before, Object after)
    {
        return new PrettyIterable.Each<PRETTY>(pretty, before, after);
    }

    public static <PRETTY> PrettyIterable<PRETTY> separated(Iterable<PRETTY> pretty, Object separator)
    {
        return new PrettyIterable.Separated<PRETTY>(pretty, separator);
    }

    public static <PRETTY> PrettyIterable<PRETTY> separated(Iterable<PRETTY> pretty)
    {
        return separated(pretty, null);
    }

    /**
     * Formatter passes -1 for a missing width or precision; these arrive in print as min and max.
     */
    @Override
    public void formatTo(Formatter fmt, int flags, int width, int prec)
    {
        print(fmt, flags, width, prec);
    }

    protected abstract void pretty(Formatter fmt);

    /**
     * Renders this value unpadded via toString, then fits that text into min and max.
     */
    protected void pretty(Formatter fmt, int flags, int min, int max)
    {
        print(fmt, flags, min, max, toString());
    }

    public final void print(Formatter fmt)
    {
        pretty(fmt);
    }

    public final void print(Formatter fmt, int flags, int min, int max)
    {
        // Takes the direct path only when neither a width (min > 0) nor a precision (max > -1) was
        // given.
        if((max <= -1) && (min <= 0))
        {
            pretty(fmt);
        }
        else
        {
            pretty(fmt, flags, min, max); // no ALTERNATE support for the moment
        }
    }

    @Override
    public final String toString()
    {
        // With 0, -1, -1, print goes to the direct pretty(fmt), which lets pretty(fmt, flags, min,
        // max) call toString without coming back to itself.
        Formatter formatter = new Formatter();
        formatTo(formatter, 0, -1, -1);
        return formatter.toString();
    }

    /**
     * Appends one space directly; space below prints a boxed ' ' through "%s".
     */
    public final static Pretty space0 = new Pretty()
    {
        @Override
        protected void pretty(Formatter fmt)
        {
            printSpace(fmt);
        }
    };

    /**
     * Wraps any object so it is formatted when printed, not when wrapped; a null x prints nothing.
     */
    public static Pretty pretty(final Object x)
    {
        return new Pretty()
        {
            @Override
            protected void pretty(Formatter fmt)
            {
                print(fmt, x);
            }
        };
    }

    public final static Pretty space = pretty(' ');

}
