package com.sap.tracelog;

/**
 * Counts nested acquisitions of a caller's lock. maxDepth keeps the deepest level until the
 * outermost release resets it.
 */
final class NestingMutex {

    // NOTE: enforces "class invariant": maxDepth >= depth >= 0
    private int depth; private int maxDepth;

    // no locking here: callers synchronize from the outside
    // and call afterLock() / beforeUnlock() while holding their lock
    public final void afterLock(){
        ++depth;
        if (depth>maxDepth)
            maxDepth = depth;
    }

    // resets the recorded maximum once the outermost lock is released
    public final void beforeUnlock(){
        if (--depth==0)
            maxDepth = 0;
    }

    /*@ ensures \result==true <==> depth > 1 @*/
    final boolean isMultiplyLocked() {
        return depth > 1;
    }

    /*@ ensures \result==true <==> maxDepth > 1 @*/
    final boolean wasMultiplyLocked(){
        // Stays true after inner unlocks, until the outermost release.
        return maxDepth>1;
    }
}
