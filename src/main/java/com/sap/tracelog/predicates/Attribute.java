package com.sap.tracelog.predicates;

import com.sap.tracelog.EventInfo;

/**
 * The string attributes of an event that a predicate can test: <code>file</code>, <code>func</code>,
 * <code>unit</code> and <code>csn_component</code>.
 */
public enum Attribute implements Function<String> {
	File("file") {
		@Override public String execute(final EventInfo eventInfo) {return eventInfo.file();}
	},
	Func("func") {
		@Override public String execute(final EventInfo eventInfo) {return eventInfo.func();}
	},
	Unit("unit") {
		@Override public String execute(final EventInfo eventInfo) {return eventInfo.unit();}
	},
	CsnComponent("csn_component") {
		@Override public String execute(final EventInfo eventInfo) {return eventInfo.csnComponent();}
	};
	private final String image;
	Attribute(final String image) {
		this.image = image;
	}
	@Override public String toString() {
		return image;
	}
}
