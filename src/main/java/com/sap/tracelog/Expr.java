/*
 * An expression that can report the type of the value it yields.
 */
package com.sap.tracelog;

interface Expr extends Void {
    public Type<?> type();
}
