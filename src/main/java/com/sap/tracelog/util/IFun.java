package com.sap.tracelog.util;

/**
 * A typed generic unary curry-able function interface.
 * @param <ARG> Input argument (type) for evaluation
 * @param <RESULT> Output result (type) of evaluation
 */
public interface IFun<ARG, RESULT>
{
    /**
     * Evaluates this function with a given input argument x;
     * @param x input argument for evaluation
     * @return output result of evaluation
     */
    public RESULT eval(ARG x);

    /**
     * An abstract base class for typed generic unary function objects
     * @param <A> Input argument (type) for evaluation
     * @param <R> Output result (type) of evaluation
     */
    public static abstract class Abstract<A, R>
        implements IFun<A, R>
    {

        @Override
        public abstract R eval(A arg);

    }

    /**
     * The single shared instance; the private constructor allows no other.
     */
    public final static Factory factory = new Factory();

    public static class Factory
    {
        private Factory()
        {
            // only the shared instance IFun.factory
        }

        public <SRC extends Object, DST extends SRC> IFun<SRC, DST> cast(Class<SRC> srcClass, final Class<DST> dstClass)
        {
            return new IFun.Abstract<SRC, DST>()
            {
                @Override
                public DST eval(SRC src)
                {
                    // Class.cast lets null through and throws ClassCastException for a value that
                    // is not a dstClass.
                    return Checked.cast(dstClass, src);
                }
            };
        }

        public <DST> IFun<Object, DST> cast(final Class<DST> dstClass)
        {
            // Accepts any Object, so the type check happens only when eval runs.
            return cast(Object.class, dstClass);
        }
    }

}
