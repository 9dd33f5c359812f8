/*
 * Base for right-hand expressions whose type is fixed to Type.sev.
 */
package com.sap.tracelog;

abstract class AbstractSev extends AbstractRhs<Sev> {
	AbstractSev() { super(Type.sev); }
}
