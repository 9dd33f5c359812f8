/*
 * Base for right-hand expressions whose type is fixed to Type.str.
 */
package com.sap.tracelog;

abstract class AbstractStr extends AbstractRhs<String> {
	AbstractStr() { super(Type.str); }
}
