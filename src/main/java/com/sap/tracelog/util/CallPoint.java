/*
 * Names a position on the call stack by its depth relative to the code that asks for it, with -1
 * meaning no position. Each position lazily builds and caches the next one outward. stackFrame
 * indexes a fresh stack trace with that outer depth, so HERE gives the frame of the method calling
 * stackFrame and CALLER the frame above it.
 */
package com.sap.tracelog.util;

public interface CallPoint
{
	CallPoint NOWHERE = Make.NOWHERE;
	CallPoint HERE = Make.HERE;
	CallPoint CALLER = Make.CALLER;

	boolean isEmpty();

	CallPoint caller();

	StackTraceElement stackFrame();

	static class Make
	{
		private Make()
		{

		}

		/**
		 * Must be initialized first, since valueOf returns it for negative depths.
		 */
		private static final Impl NOWHERE = make(-1);
		private static final Impl HERE = valueOf(0);
		private static final Impl CALLER = Make.HERE.caller();

		private static Impl make(int i)
		{
			return new Impl(i);
		}

		private static Impl valueOf(int i)
		{
			if(i < 0)
				return NOWHERE;
			return make(i);
		}
		private final static class Impl implements CallPoint
		{
			private Impl caller;
			private final int i;
			Impl(int i)
			{
				this.i = i < 0 ? -1 : i;
			}
			public int depth()
			{
				return i;
			}

			@Override
			public boolean isEmpty()
			{
				return depth() < 0;
			}

			@Override
			public Impl caller()
			{
				if(caller == null)
				{
					// NOWHERE is its own caller; any other depth d gets a new position at d + 1.
					caller = isEmpty() ? this : CallPoint.Make.valueOf(depth() + 1);
				}
				return caller;
			}

			@Override
			public StackTraceElement stackFrame()
			{
				Impl i = caller();
				if(i.isEmpty())
					return null;
				else
				{
					int depth = i.depth();
					StackTraceElement[] stack = new Throwable().getStackTrace();
					return depth < stack.length ? stack[depth] : null;
				}
			}

			@Override
			public String toString()
			{
				if(isEmpty())
					return "NOWHERE";
				else if(depth() == CallPoint.Make.HERE.depth())
					return "HERE";
				else if(depth() == CallPoint.Make.CALLER.depth())
					return "CALLER";
				else
					return String.format("CALLER_%d", depth());
			}
		}

	}


}
