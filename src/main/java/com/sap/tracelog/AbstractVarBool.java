/*
 * Base for variables whose type is fixed to Type.bool.
 */
package com.sap.tracelog;

abstract class AbstractVarBool extends AbstractVar<Boolean> {
	AbstractVarBool() { super(Type.bool); }
}
