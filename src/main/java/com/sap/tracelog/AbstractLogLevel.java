/*
 * Base for right-hand expressions whose type is fixed to Type.logLevel.
 */
package com.sap.tracelog;

abstract class AbstractLogLevel extends AbstractRhs<LogLevel> {
	AbstractLogLevel() { super(Type.logLevel); }
}
