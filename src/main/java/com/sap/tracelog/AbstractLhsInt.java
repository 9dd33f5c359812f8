/*
 * Base for assignable expressions whose type is fixed to Type.int_.
 */
package com.sap.tracelog;

abstract class AbstractLhsInt extends AbstractLhs<Integer> {
	AbstractLhsInt() { super(Type.int_); }
}
