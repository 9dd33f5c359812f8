/*
 * Describes the boolean type, which prints as "bool", and converts Boolean values to and from
 * text.
 */
package com.sap.tracelog;

enum BoolType implements ComparableType<Boolean> {
    
    Value;

    @Override
    public Class<Boolean> clazz() {
        return Boolean.class;
    }

    @Override
    public String toString() {
        return "bool";
    }

    @Override
    public String image(final Boolean val) {
        return val.toString();
    }

    @Override
    public Boolean value(final String image) {
        // parseBoolean returns true only for "true" in any case; any other text, null included,
        // gives false.
        return Boolean.parseBoolean(image);
    }

}
