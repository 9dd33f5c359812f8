/*
 * Base for variables whose type is fixed to Type.int_.
 */
package com.sap.tracelog;

abstract class AbstractVarInt extends AbstractVar<Integer> {
	AbstractVarInt() { super(Type.int_); }
}
