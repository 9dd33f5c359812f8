package com.sap.tracelog.predicates;

import com.sap.tracelog.EventInfo;

/**
 * The string attributes of an event that a predicate can test: <code>file</code>, <code>func</code>,
 * <code>unit</code> and <code>csn_component</code>.
 */
public enum Attribute implements Function<String> {
	File {
		@Override public String execute(final EventInfo eventInfo) {return eventInfo.file();}
	},
	Func {
		@Override public String execute(final EventInfo eventInfo) {return eventInfo.func();}
	},
	Unit {
		@Override public String execute(final EventInfo eventInfo) {return eventInfo.unit();}
	},
	CsnComponent {
		@Override public String execute(final EventInfo eventInfo) {return eventInfo.csnComponent();}
	}
}
