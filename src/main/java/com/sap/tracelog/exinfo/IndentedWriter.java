package com.sap.tracelog.exinfo;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Base class implementing some basic functionality for other classes operating
 * on some BufferedWriter taking indentation-util-methods into account
 */
public abstract class IndentedWriter implements IWriter {

	/**
	 * Each indentation level adds two spaces.
	 */
	private final String INDENT_BASE = "  ";

	private BufferedWriter writer;

	private String indentation;

	/**
	 * Constructor for that class
	 * 
	 * @param writer
	 *            the writer to write into
	 */
	public IndentedWriter(BufferedWriter writer) {
		this.writer = writer;
		indentation = "";
	}

	/**
	 * @see interface IWriter
	 * 
	 */
	@Override
	public void close() throws IOException {
		// A trailing newline is written before the underlying writer is closed.
		newLine();
		writer.close();
	}

	/**
	 * Increases the current indentation-level. Indentation is based on a simple
	 * string of spaces for that purpose
	 */
	protected void increaseIndentation() {
		indentation += INDENT_BASE;
	}

	/**
	 * Decreases the indentation-level by one step
	 */
	protected void decreaseIndentation() {
		// Must pair with an earlier increaseIndentation; at level zero the negative length makes
		// substring throw.
		int len = indentation.length() - INDENT_BASE.length();
		indentation = indentation.substring(0, len);
	}

	/**
	 * Writes a string directly into the stream
	 * 
	 * @param text
	 * @throws IOException
	 */
	protected void write(String text) throws IOException {
		writer.write(text);
	}

	/**
	 * Writes a newline into the stream
	 * 
	 * @throws IOException
	 */
	protected void newLine() throws IOException {
		writer.write("\n");
	}

	/**
	 * Writes indentation into the stream
	 * 
	 * @throws IOException
	 */
	protected void indent() throws IOException {
		writer.write(indentation);
	}

	/**
	 * Appends a newline at the current position and writes indentation into the
	 * stream
	 * 
	 * @throws IOException
	 */
	protected void newLineAndIndent() throws IOException {
		// Breaks the line and indents to the current level in a single write.
		writer.write("\n" + indentation);
	}

}
