package com.sap.tracelog;

/**
 * Has no members and cannot be instantiated.
 */
final class Regular
{
    private Regular() {} // not instantiable
}
