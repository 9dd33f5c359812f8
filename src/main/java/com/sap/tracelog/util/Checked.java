package com.sap.tracelog.util;

public final class Checked
{
    private Checked()
    {
        // No instances
    }

    /**
     * Returns an argument if it is non-null; returns a default value otherwise.
     * @param <T> the type of values to be passed around
     * @param x an argument which can be null
     * @param if_null a default value to use in case x is null
     * @return x if it is non-null if_null otherwise
     */
    public static <T> T nonNullOrDefault(T x, T if_null)
    {
        if(x != null)
        {
            return x;
        } else
        {
            return if_null;
        }
    }

    /**
     * Returns an given argument if it is non-null; returns the Byte value 0 otherwise.
     * @param x an argument to return if it is non-null
     * @return x if it is non-null (byte)0 otherwise
     */
    public static Byte nonNullOrDefault(Byte x)
    {
        // The (byte) cast makes T infer as Byte; a plain 0 would box to Integer and the call would
        // not compile.
        return nonNullOrDefault(x, (byte) 0);
    }

    /**
     * Returns an given argument if it is non-null; returns the Short value 0 otherwise.
     * @param x an argument to return if it is non-null
     * @return x if it is non-null (short)0 otherwise
     */
    public static Short nonNullOrDefault(Short x)
    {
        // As above, the (short) cast keeps the default a Short.
        return nonNullOrDefault(x, (short) 0);
    }

    /**
     * Returns an given argument if it is non-null; returns the Integer value 0 otherwise.
     * @param x an argument to return if it is non-null
     * @return x if it is non-null 0 otherwise
     */
    public static Integer nonNullOrDefault(Integer x)
    {
        return nonNullOrDefault(x, 0);
    }

    /**
     * Returns an given argument if it is non-null; returns the Long value 0 otherwise.
     * @param x an argument to return if it is non-null
     * @return x if it is non-null 0L otherwise
     */
    public static Long nonNullOrDefault(Long x)
    {
        return nonNullOrDefault(x, 0L);
    }

    /**
     * Returns an given argument if it is non-null; returns the float value 0 otherwise.
     * @param x an argument to return if it is non-null
     * @return x if it is non-null 0f otherwise
     */
    public static Float nonNullOrDefault(Float x)
    {
        return nonNullOrDefault(x, 0f);
    }

    /**
     * Returns an given argument if it is non-null; returns the Double value 0 otherwise.
     * @param x an argument to return if it is non-null
     * @return x if it is non-null 0. otherwise
     */
    public static Double nonNullOrDefault(Double x)
    {
        return nonNullOrDefault(x, 0.);
    }

    /**
     * Returns an given argument if it is non-null; returns the Character value 0 otherwise.
     * @param x an argument to return if it is non-null
     * @return x if it is non-null '\0' otherwise
     */
    public static Character nonNullOrDefault(Character x)
    {
        return nonNullOrDefault(x, '\0');
    }

    /**
     * Returns an given argument if it is non-null; returns the Boolean value false otherwise.
     * @param x an argument to return if it is non-null
     * @return x if it is non-null false otherwise
     */
    public static Boolean nonNullOrDefault(Boolean x)
    {
        return nonNullOrDefault(x, false);
    }

    /**
     * Returns t iff t is null or instance of class
     * and null otherwise
     * @param <T> a specific class of values return upon success
     * @param clazz the class to check t's type against
     * @param t the value to check
     * @return t iff t is null or instance of clazz and null otherwise
     */
    public static <T> T castOrNull(final Class<T> clazz, final Object t)
    {
        // isInstance is false for null, so a null t returns null without reaching cast, and cast
        // never throws from here.
        return clazz.isInstance(t) ? cast(clazz, t) : null;
    }

    /**
     * Like Class.cast - for convenience, reversed parameter list.
     * @param <T> a value of type clazz
     * @param clazz the type
     * @param t a value as to cast
     * @return t typed as clazz
     * @throws ClassCastException
     */
    public static <T> T cast(final Class<T> clazz, final Object t)
    {
        return clazz.cast(t);
    }

    /**
     * Like castOrNull, but a null or mistyped t throws NullPointerException with the formatted
     * message, not ClassCastException.
     */
    public static <T> T cast(final Class<T> clazz, final Object t, final String format, final Object... objs)
    {
        return Ensure.nonNull(castOrNull(clazz, t), format, objs);
    }

    /**
     * Returns the given SUB class iff it is a sub class of the given SUPER class. null otherwise.
     * @param <SUPER> a class that is a super class of SUB
     * @param <SUB> a sub class of SUPER
     * @param superClass a class used to check super if subClass is really a sub class of super
     * @param subClass a sub class of SUPER to check
     * @return subClass iff subClass is a sub class of superClass, null otherwise.
     */
    public static <SUPER, SUB> Class<? extends SUPER> subClassOrNull(final Class<SUPER> superClass, final Class<SUB> subClass)
    {
        Ensure.nonNull(superClass);
        Ensure.nonNull(subClass);
        // The unchecked cast holds because isAssignableFrom has just confirmed subClass extends or
        // implements superClass; a null class throws NullPointerException first.
        return superClass.isAssignableFrom(subClass) ? Unchecked.<Class<? extends SUPER>>cast(subClass) : null;
    }

    /**
     * Returns the given SUB class iff it is a sub class of the given SUPER class. Fails otherwise.
     * @param <SUPER> a class that is a super class of SUB
     * @param <SUB> a sub class of SUPER
     * @param superClass a class used to check super if subClass is really a sub class of super
     * @param subClass a sub class of SUPER to check
     * @return subClass iff subClass is a sub class of superClass, fails otherwise.
     */
    public static <SUPER, SUB> Class<? extends SUPER> subClass(final Class<SUPER> superClass, final Class<SUB> subClass)
    {
        final Class<? extends SUPER> result = subClassOrNull(superClass, subClass);
        if(result == null)
        {
            // The message names the rejected sub class.
            throw new ClassCastException(subClass.toString());
        }
        return result;
    }

    /**
     * Returns the given SUPER class iff it is a super class of the given SUB class. null otherwise.
     * @param <SUPER> a class that is a super class of SUB
     * @param <SUB> a sub class of SUPER
     * @param superClass a class used to check super if subClass is really a sub class of super
     * @param subClass a sub class of SUPER to check
     * @return superClass iff subClass is a sub class of superClass, null otherwise.
     */
    public static <SUPER, SUB> Class<? super SUB> superClassOrNull(final Class<SUPER> superClass, final Class<SUB> subClass)
    {
        // Returns superClass itself, not some common ancestor; null arguments fail inside
        // subClassOrNull.
        return subClassOrNull(superClass, subClass) != null ? Unchecked.<Class<? super SUB>>cast(superClass) : null;
    }

    /**
     * Returns the given SUPER class iff it is a super class of the given SUB class. Fails otherwise.
     * @param <SUPER> a class that is a super class of SUB
     * @param <SUB> a sub class of SUPER
     * @param superClass a class used to check super if subClass is really a sub class of super
     * @param subClass a sub class of SUPER to check
     * @return superClass iff subClass is a sub class of superClass, fails otherwise.
     */
    public static <SUPER, SUB> Class<? super SUB> superClass(final Class<SUPER> superClass, final Class<SUB> subClass)
    {
        final Class<? super SUB> result = superClassOrNull(superClass, subClass);
        if(result == null)
        {
            // Here the message names the super class.
            throw new ClassCastException(superClass.toString());
        }
        return result;
    }

    /**
     * Exercises castOrNull with an Integer against Number; the result is discarded.
     */
    public final static class Test
    {
        public static void test()
        {
            Integer i = 0;
            Checked.castOrNull(Number.class, i);
        }
    }

    /**
     * Two nulls are equal; otherwise objA's equals decides, so an asymmetric equals makes argument
     * order matter.
     */
    public static boolean areEqual(final Object objA, final Object objB)
    {
        if(objA == null)
            return objB == null;
        else
            return objA.equals(objB);
    }

}
