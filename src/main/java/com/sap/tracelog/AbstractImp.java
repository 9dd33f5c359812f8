/*
 * Base for right-hand expressions whose type is fixed to Type.imp.
 */
package com.sap.tracelog;

abstract class AbstractImp extends AbstractRhs<Imp> {
	AbstractImp() { super(Type.imp); }
}
