/*
 * Tags a trace line as scope body, opening or closing, printed as a single character; valueOf
 * reads the character back.
 */
package com.sap.tracelog;

enum ScopeTag {
    Body, Open, Close, Manual;

    @Override
    public String toString() {
        switch (this) {
        case Body: case Manual: return " ";
        case Open: return "{";
        case Close: return "}";
        default: return "?";
        }
    }

    /**
     * Any unknown character, such as the blank that Body and Manual print, reads back as Body.
     */
    static ScopeTag valueOf(char c) {
        switch (c) {
        case '{': return Open;
        case '}': return Close;
        case ' ': return Body;
        default: return Body;
        }
    }
}
