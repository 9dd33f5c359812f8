/*
 * Base for assignable expressions whose type is fixed to Type.str.
 */
package com.sap.tracelog;

abstract class AbstractLhsStr extends AbstractLhs<String> {
	AbstractLhsStr() { super(Type.str); }
}
