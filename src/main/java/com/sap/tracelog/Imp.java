package com.sap.tracelog;

/** 
 * Relative event importance.
 * 
 * <p>Defines values for relative event importance, which is represented in a range <code>[XS ... XL]</code>.
 * <p>When defining severity for certain events and comparing it with project-wide configured values, you can 
 *    use relative importance values ignoring the project-wide numeric event severity range. You should direct 
 *    configure events to display if &#8220;relative event importance is higher than or equal to S&#8221;.
 */
public enum Imp {
    /**
     * Declaration order fixes value = ordinal - 1: None -1, XS 0, S 1, M 2, L 3, XL 4.
     */
    None("  "), XS("<<"), S("<="), M("=="), L(">="), XL(">>");

    /* package */final int value;
    private final String traceLogText;

    Imp(final String traceLogText) {
        this.traceLogText = traceLogText;
        this.value = this.ordinal() - 1; // value starts with -1
    }

    /* package */static Imp of(final int value) {
        // Inverse of value. It works only for -1 to 4; other numbers throw
        // ArrayIndexOutOfBoundsException.
        return Imp.values()[value + 1];
    }

    @Override
    public String toString() {
        return this.traceLogText;
    }

    private static boolean assertionCheck() {
        // check if greater severity means greater value
        int lastImpValue = Integer.MIN_VALUE;
        for (final Imp curImp : Imp.values()) {
            assert curImp.value > lastImpValue;
            lastImpValue = curImp.value;
        }

        for (final Imp curImp : Imp.values()) {
            assert curImp == Imp.of(curImp.value);
        }

        return true;
    }

    static {
        // Runs only with assertions enabled. assertionCheck returns true, so a failure comes from
        // the inner asserts.
        assert assertionCheck();
    }
}
