/*
 * Base for right-hand expressions whose type is fixed to Type.bool.
 */
package com.sap.tracelog;

abstract class AbstractBool extends AbstractRhs<Boolean> {
	AbstractBool() { super(Type.bool); }
}
