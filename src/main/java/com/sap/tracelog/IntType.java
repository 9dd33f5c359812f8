/*
 * Integer type whose text form is the decimal string. Non-numeric text makes value throw
 * NumberFormatException.
 */
package com.sap.tracelog;

/* package */enum IntType implements ComparableType<Integer> {
    Value;

    @Override
    public Class<Integer> clazz() {
        return Integer.class;
    }

    @Override
    public String toString() {
        return "int";
    }

    @Override
    public String image(Integer val) {
        return val.toString();
    }

    @Override
    public Integer value(String image) {
        return Integer.parseInt(image);
    }
}
