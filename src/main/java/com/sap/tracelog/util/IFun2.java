package com.sap.tracelog.util;

/**
 * A typed generic binary curry-able function interface.
 * @param <ARG1> First input argument (type) for evaluation
 * @param <ARG2> Second input argument (type) for evaluation
 * @param <RESULT> Output result (type) of evaluation
 */
public interface IFun2<ARG1, ARG2, RESULT>
    extends IFun<ARG1, IFun<ARG2, RESULT>>
{
    /**
     * Evaluates this function with given input arguments arg1 and arg2;
     * @param arg1 first input argument for evaluation
     * @param arg2 second input argument for evaluation
     * @return output result of evaluation
     */
    public RESULT eval(ARG1 arg1, ARG2 arg2);

    /**
     * An abstract base class for typed generic binary function objects
     * @param <A1> First input argument (type) for evaluation
     * @param <A2> Second input argument (type) for evaluation
     * @param <R> Output result (type) of evaluation
     */
    public static abstract class Abstract<A1, A2, R>
        extends IFun.Abstract<A1, IFun<A2, R>>
        implements IFun2<A1, A2, R>
    {
        @Override
        public abstract R eval(A1 arg1, A2 arg2);

        /**
         * Curried form: eval(a) captures a and returns a function that calls eval(a, b) once given
         * b, so f.eval(a).eval(b) equals f.eval(a, b). Each call builds a new function object, and
         * nothing is evaluated until b arrives.
         */
        @Override
        public IFun<A2, R> eval(final A1 arg1)
        {
            return new IFun.Abstract<A2, R>()
            {

                @Override
                public R eval(A2 arg2)
                {
                    return IFun2.Abstract.this.eval(arg1, arg2);
                }
            };
        }

    }

}
