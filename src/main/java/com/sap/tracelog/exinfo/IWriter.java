package com.sap.tracelog.exinfo;

import java.io.IOException;

/**
 * Interface for a writer used in trace contexts for creating their json/xml
 * output. It allows to use the same methods for json- and
 * xml-attribute-contexts.
 * 
 */
public interface IWriter {

	/**
	 * Append a sub-map (or element if in an xml) optionally bearing a name
	 * 
	 * @param name
	 *            the name to be used for a map (or an empty string/null if
	 *            there's none)
	 * @throws IOException
	 */
	void pushMap(String name) throws IOException;

	/**
	 * Finishes a sub-map
	 * 
	 * @param mapSize
	 *            the number of entries in the map
	 * @throws IOException
	 */
	void popMap(int mapSize) throws IOException;

	/**
	 * Appends a separator for a map optionally appending a line-break
	 * 
	 * @param mapCount
	 *            the number of entries pushed into the map (the new entry will
	 *            be included)
	 * @throws IOException
	 */
	void appendMapSeparator(int mapCount) throws IOException;

	/**
	 * Appends a string-property to a map
	 * 
	 * @param name
	 *            the name of the string
	 * @param value
	 *            the value of the string
	 * @throws IOException
	 */
	void appendStringProperty(String name, String value) throws IOException;

	/**
	 * Appends an integer-property to a map
	 * 
	 * @param name
	 *            the name of the integer
	 * @param value
	 *            the value of the integer
	 * @throws IOException
	 */
	void appendIntegerProperty(String name, long value) throws IOException;

	/**
	 * Appends a boolean-property to a map each with a unique name and a value.
	 * 
	 * @param name
	 *            the name of the bool
	 * @param value
	 *            the value of the bool
	 * @throws IOException
	 */
	void appendBooleanProperty(String name, boolean value) throws IOException;

	/**
	 * Appends an array to the stream. Each map is represented by a unique name
	 * 
	 * @param name
	 *            the name of the array to created
	 * @throws IOException
	 */
	void pushArray(String name) throws IOException;

	/**
	 * Ends an array
	 * 
	 * @param arraySize
	 *            the number of entries in the array
	 * @throws IOException
	 */
	void popArray(int arraySize) throws IOException;

	/**
	 * Appends a separator for an array optionally appending a line-break
	 * 
	 * @param arrayCount
	 *            the number of entries pushed into the array (the new entry
	 *            will be included)
	 * @throws IOException
	 */
	void appendArraySeparator(int arrayCount) throws IOException;

	/**
	 * Appends a single string-entry to an array
	 * 
	 * @param value
	 * @throws IOException
	 */
	void appendString(String value) throws IOException;

	/**
	 * Appends a single integer-entry to an array
	 * 
	 * @param value
	 * @throws IOException
	 */
	void appendInteger(int value) throws IOException;

	/**
	 * Appends a single boolean-entry to an array
	 * 
	 * @param value
	 * @throws IOException
	 */
	void appendBoolean(boolean value) throws IOException;

	/**
	 * Closes the object hierarchy of e.g. an json-doc.
	 * 
	 * @throws IOException
	 */
	void close() throws IOException;
}
