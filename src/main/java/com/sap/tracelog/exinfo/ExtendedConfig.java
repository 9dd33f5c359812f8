/*
 * Holds the output format and the maximum output size in kilobytes, set by the constructors or by
 * load, which reads a properties file. load applies output.format through setFormat and turns
 * output.size into kilobytes with decodeSizeParameter. A constructor given no size uses
 * DEFAULT_MAX_SIZE.
 */
package com.sap.tracelog.exinfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for decoding extended config parameters
 */
public class ExtendedConfig {

	private static final String PROP_NAME_FORMAT = "output.format";

	private static final String PROP_NAME_MAXSIZE = "output.size";

	private Format format;

	private long maxSizeKb;

	/**
	 * Fallback size in kilobytes; decodeSizeParameter also returns it for text that does not match
	 * the pattern.
	 */
	private static final long DEFAULT_MAX_SIZE = 1000;

	public Format getFormat() {
		return format;
	}

	public void setFormat(String format) {
		if (format != null) {
			// The name is upper-cased so json maps to JSON; a name other than NONE or JSON makes
			// valueOf throw IllegalArgumentException, and null leaves the field as it was.
			this.format = Format.valueOf(format.toUpperCase());
		}
	}

	public long getMaxSizeKb() {
		return maxSizeKb;
	}

	public void setMaxSize(long maxSize) {
		this.maxSizeKb = maxSize;
	}

	public ExtendedConfig(String format, long maxSize) {
		setFormat(format);
		setMaxSize(maxSize);
	}

	public ExtendedConfig(String format) {
		setFormat(format);
		maxSizeKb = DEFAULT_MAX_SIZE;
	}

	public ExtendedConfig() {
		format = Format.NONE;
		maxSizeKb = DEFAULT_MAX_SIZE;
	}

	private static final Pattern PATTERN_SIZE = Pattern
			.compile("(\\d+)([GgMmKk]b?)?$");

	/**
	 * The whole string must match, so 5MB with a capital B falls back to the default. K or no unit
	 * keeps the number as kilobytes, M multiplies it by 1000 and G by 1000*1000, e.g. 2Gb gives
	 * 2000000.
	 */
	public static long decodeSizeParameter(String parameter) {
		Matcher matcher = PATTERN_SIZE.matcher(parameter);
		if (!matcher.matches() || (matcher.groupCount() == 0)) {
			return DEFAULT_MAX_SIZE;
		}

		long unit = 1;
		if (matcher.groupCount() > 1) {
			String unitParameter = matcher.group(2);
			if ((unitParameter != null) && !unitParameter.isEmpty()) {
				switch (unitParameter.charAt(0)) {
				case 'G':
				case 'g':
					unit = 1000 * 1000;
					break;
				case 'M':
				case 'm':
					unit = 1000;
					break;
				}
			}
		}

		// A number too large for a long makes parseLong throw NumberFormatException, which load
		// turns into false.
		return Long.parseLong(matcher.group(1)) * unit;
	}

	/**
	 * Load config parameters from a file for the extended tracelog
	 * 
	 * @param configFile
	 *            the file to load properties from
	 * @return
	 *         <ul>
	 *         <li>true if the size parameter was loaded successfully
	 *         <li>false if the size parameter is missing or invalid
	 *         </ul>
	 * @throws IOException
	 */
	public boolean load(File configFile) throws IOException {
		Properties properties = new Properties();

		FileInputStream propStream = new FileInputStream(configFile);

		try {
			properties.load(propStream);
		} finally {
			propStream.close();
		}

		// The format is applied before the size is checked, so it takes effect even when load
		// returns false.
		setFormat(properties.getProperty(PROP_NAME_FORMAT));
		try {
			String sizeParameter = properties.getProperty(PROP_NAME_MAXSIZE);
			if (sizeParameter == null) {
				return false;
			}
			setMaxSize(decodeSizeParameter(sizeParameter));
		} catch (NumberFormatException ex) {
			return false;
		}

		return true;
	}

	public enum Format {

		NONE, JSON

	}
}
