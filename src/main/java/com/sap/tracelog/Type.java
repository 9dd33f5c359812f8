/*
 * Typed conversion between values and their string images, with one shared singleton per supported
 * type exposed as a constant.
 */
package com.sap.tracelog;

import com.sap.tracelog.util.Values;

interface Type<T> {
	BoolType bool = BoolType.Value;
	IntType int_ = IntType.Value;
	StrType str = StrType.Value;
	ImpType imp = ImpType.Value;
	SevType sev = SevType.Value;
	TraceSeverityType traceSeverity = TraceSeverityType.Value;
	LogSeverityType logSeverity = LogSeverityType.Value;
	LogLevelType logLevel = LogLevelType.Value;

	/**
	 * Lists the eight constants above in declaration order.
	 */
	public static final Iterable<Type<?>> All = Values.iterableValue(new Type[]{bool, int_, str, imp, sev, traceSeverity, logSeverity, logLevel});

	Class<T> clazz();

	String image(T value);

	T value(String image);
}
