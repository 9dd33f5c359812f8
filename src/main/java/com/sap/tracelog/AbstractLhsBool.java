/*
 * Base for assignable expressions whose type is fixed to Type.bool.
 */
package com.sap.tracelog;

abstract class AbstractLhsBool extends AbstractLhs<Boolean> {
	AbstractLhsBool() { super(Type.bool); }
}
