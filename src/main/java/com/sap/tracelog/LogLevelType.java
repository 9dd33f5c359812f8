/*
 * Single-constant enum that converts LogLevel values to and from quoted text images, using a map
 * built from image() when the constant is created.
 */
package com.sap.tracelog;

import java.util.HashMap;
import java.util.Map;

enum LogLevelType implements ComparableType<LogLevel> {

	Value;

// Implementation

	private final Map<String,LogLevel> literals 
		= new HashMap<String,LogLevel>(7);
	{
		for (LogLevel x: LogLevel.values())
			literals.put(image(x), x);
	}

// Type

	public Class<LogLevel> clazz() { return LogLevel.class; }

	public String toString() { return "log_level"; }

	public String image(LogLevel val) {
		switch (val) {
			case None:		return "'None'";
			case Low:       return "'Low'";
			case Medium:    return "'Medium'";			
			case High:		return "'High'";
			default:		return "'?'";
		}
	}

	/**
	 * The quotes are part of the key: "'Low'" gives Low, while "Low" or any unknown text gives
	 * None.
	 */
	public LogLevel value(String image) {
		LogLevel x = literals.get(image);
		return x != null? x : LogLevel.None;
	}
}
