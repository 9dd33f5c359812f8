/*
 * Writes tracelog data as indented JSON using the helpers of IndentedWriter. The constructor opens
 * the root object, the push and pop methods open and close nested maps and arrays, and the
 * separator calls put each entry on its own indented line. Callers pass entry counts so the writer
 * can decide on commas and on the line break before a closing bracket.
 */
package com.sap.tracelog.exinfo;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Class for appending tracelog data into a json file
 * 
 */
public class JsonWriter extends IndentedWriter {

	/**
	 * Constructor. It creates the root object of the hierarchy
	 * 
	 * @param writer
	 *            the writer to append the json data to
	 * @throws IOException
	 */
	public JsonWriter(BufferedWriter writer) throws IOException {
		super(writer);
		write("{");
		// Entries of the root object start two spaces in.
		increaseIndentation();
	}

	private static String quoteJsonString(String text) {
		// Null and empty text both become an empty pair of quotes. A backslash or a quote gets a
		// backslash in front, and control characters become unicode escapes, e.g. a line feed
		// becomes backslash u000a.
		if ((text != null) && !text.isEmpty()) {
			char c = 0;
			int len = text.length();

			StringBuilder sb = new StringBuilder(len + 2);
			sb.append('\"');
			for (int i = 0; i < len; i += 1) {
				c = text.charAt(i);
				switch (c) {
				case '\\':
				case '"':
					sb.append('\\');
					sb.append(c);
					break;
				default:
					if (Character.isISOControl(c)) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
			}
			sb.append('\"');
			return sb.toString();
		}
		return "\"\"";
	}

	@Override
	public void pushMap(String name) throws IOException {
		// Indentation grows before the opening brace is written, so the entries that follow sit
		// one level deeper than the key.
		increaseIndentation();
		write(quoteJsonString(name) + ": {");
	}

	@Override
	public void popMap(int mapSize) throws IOException {
		decreaseIndentation();
		// An empty map closes on the same line as its key, giving {}, while a filled map puts the
		// closing brace on a new line at the key's level.
		if (mapSize > 0) {
			newLineAndIndent();
		}
		write("}");
	}

	@Override
	public void appendMapSeparator(int mapCount) throws IOException {
		if (mapCount > 0) {
			write(", ");
		}
		newLineAndIndent();
	}

	@Override
	public void appendStringProperty(String name, String value)
			throws IOException {
		write(quoteJsonString(name) + ": " + quoteJsonString(value));
	}

	@Override
	public void appendIntegerProperty(String name, long value)
			throws IOException {
		write(quoteJsonString(name) + ": " + value);
	}

	@Override
	public void appendBooleanProperty(String name, boolean value)
			throws IOException {
		write(quoteJsonString(name) + ": " + (value ? "true" : "false"));
	}

	@Override
	public void pushArray(String name) throws IOException {
		increaseIndentation();
		write(quoteJsonString(name) + ": [");
	}

	@Override
	public void popArray(int arraySize) throws IOException {
		decreaseIndentation();
		if (arraySize > 0) {
			newLineAndIndent();
		}
		write("]");
	}

	@Override
	public void appendArraySeparator(int arrayCount) throws IOException {
		if (arrayCount > 0) {
			write(", ");
		}
		newLineAndIndent();
	}

	@Override
	public void appendString(String value) throws IOException {
		write(quoteJsonString(value));
	}

	@Override
	public void appendInteger(int value) throws IOException {
		write(new Integer(value).toString());
	}

	@Override
	public void appendBoolean(boolean value) throws IOException {
		write((value) ? "true" : "false");
	}

}
