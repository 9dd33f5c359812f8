/*
 * Base for variables whose type is fixed to Type.str.
 */
package com.sap.tracelog;

abstract class AbstractVarStr extends AbstractVar<String> {
	AbstractVarStr() { super(Type.str); }
}
