/*
 * Base for right-hand expressions whose type is fixed to Type.int_.
 */
package com.sap.tracelog;

abstract class AbstractInt extends AbstractRhs<Integer> {
	AbstractInt() { super(Type.int_); }
}
