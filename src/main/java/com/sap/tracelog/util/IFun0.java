package com.sap.tracelog.util;

/**
 * A typed generic 0-ary i.e. constant function interface.
 * @param <RESULT> Output result (type) of evaluation
 */
public interface IFun0<RESULT>
    extends IFun<Void, RESULT>
{
    /**
     * Evaluates this function.
     * @return output result of evaluation
     */
    public RESULT eval();

    /**
     * An abstract base class for typed generic 0-ary i.e. constant function objects
     * @param <R> Output result (type) of evaluation
     */
    public static abstract class Abstract<R>
        extends IFun.Abstract<Void, R>
        implements IFun0<R>
    {

        @Override
        public abstract R eval();

        /**
         * Void has no instances, so arg is always null; final so both entry points always agree.
         */
        @Override
        public final R eval(Void arg)
        {
            return eval();
        }

    }

}
