/*
 * Converts trace severities to and from their quoted text images, using two maps built once when
 * the enum is initialised: images for writing, and literals, derived from images, for reading.
 */
package com.sap.tracelog;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Type of trace severity values; images are the severity texts in single quotes.
 */
enum TraceSeverityType implements ComparableType<TraceSeverity> {
	Value;
	
	@Override
	public Class<TraceSeverity> clazz() {
		return TraceSeverity.class;
	}
	
	@Override
	public String toString() {
		return "traceSeverity";
	}

	/**
	 * Holds each severity's text in single quotes, e.g. Info gives 'Information' and Error gives
	 * 'Error'.
	 */
	private static final Map<TraceSeverity, String> images;

	static {
		Map<TraceSeverity, String> newImages = new EnumMap<TraceSeverity, String>(TraceSeverity.class);

		for (TraceSeverity curTraceSev : TraceSeverity.values()) {
			newImages.put(curTraceSev, "'" + curTraceSev.getText() + "'");
		}

		images = Collections.unmodifiableMap(newImages);
	}

	private static final Map<String, TraceSeverity> literals;

	static {
		// Must run after the images block, since its keys are taken from images.
		Map<String, TraceSeverity> newLiterals = new HashMap<String, TraceSeverity>(TraceSeverity.values().length);
		for (TraceSeverity curTraceSev : TraceSeverity.values()) {
			if (curTraceSev.compareTo(TraceSeverity.Debug) < 0) {
				// severities declared before Debug are read back as Debug
				newLiterals.put(images.get(curTraceSev), TraceSeverity.Debug);
			} else {
				newLiterals.put(images.get(curTraceSev), curTraceSev);
			}
		}
		literals = Collections.unmodifiableMap(newLiterals);
	}

	@Override
	public String image(TraceSeverity traceSeverity) {
		return images.get(traceSeverity);
	}

	@Override
	public TraceSeverity value(String image) {
		// Unknown images give null; None's image reads back as Debug, so None does not round-trip.
		return literals.get(image);
	}
}
