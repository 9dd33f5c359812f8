package com.sap.tracelog;

/**
 * The enumeration {@link Feature} describes the feature to which an event
 * belongs.
 */
public enum Feature {
    /**
     * Anything belongs to this feature, unless explicitly assigned to another
     * feature category.
     * 
     * It is the basic content of a log or trace.
     */
    Regular,

    /**
     * Describes the mechanism of context transfer.
     * 
     * Contains trace messages that describe all activities those are related to
     * receiving, sending, or modifying context variables.
     * 
     * Useful for analyzing interprocess communication cases related to context
     * transfer.
     */
    Context,

    /**
     * Admin (and similar) activities
     * 
     * Represents the interprocess role change, operations with remote devices,
     * etc.
     * 
     * This allows you to include or exclude communication with devices, which
     * appear while performing administrative activities. This limits the main
     * functional flow of process talking to the external system.
     */
    Admin;
    
    @Override
    public String toString() {
        // The default branch is reached only by a constant that has no case here.
        switch(this) {
        case Regular:
            return "FeatureRegular";
        case Context:
            return "FeatureContext";
        case Admin:
            return "FeatureAdmin";
        default:
            return "?";
        }
    }
    
    /**
     * One bit per constant by ordinal: Regular 1, Context 2, Admin 4. It is tested against
     * Config.featureMask, so reordering constants changes which features are enabled.
     */
    public int mask() {
        return 1 << ordinal();
    }
}
