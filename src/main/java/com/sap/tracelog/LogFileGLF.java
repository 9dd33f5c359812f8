package com.sap.tracelog;

import com.sap.tracelog.util.GUIDs;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Writes GLF: a plain-text header, then one record per message. Columns are split by
 * COLUMN_SEPARATOR and each record ends with RECORD_SEPARATOR.
 */
class LogFileGLF extends LogFileBase {

	static final Now now = new Now("yyyy MM dd HH:mm:ss.SSS");

	/**
	 * Any of these three chars inside field text is preceded by ESC_CHARACTER, so a reader can
	 * tell data from structure.
	 */
	static final char RECORD_SEPARATOR = 0x1e;
	static final char COLUMN_SEPARATOR = '|';
	static final char ESC_CHARACTER    = 0x1b;

	/**
	 * Order must match the order doMessageHeader prints fields in. Each printField call produces
	 * exactly one column.
	 */
	static final String COLUMNS = ""
		+ "Location"
		+ COLUMN_SEPARATOR+"Guid"
		+ COLUMN_SEPARATOR+"Time"
		+ COLUMN_SEPARATOR+"Tzone"
		+ COLUMN_SEPARATOR+"Trace"
		+ COLUMN_SEPARATOR+"Log"
		+ COLUMN_SEPARATOR+"Importance"
		+ COLUMN_SEPARATOR+"Severity"
		+ COLUMN_SEPARATOR+"Exception"
		+ COLUMN_SEPARATOR+"DeviceName"
		+ COLUMN_SEPARATOR+"ProcessID"
		+ COLUMN_SEPARATOR+"ThreadID"
		+ COLUMN_SEPARATOR+"ThreadName"
		+ COLUMN_SEPARATOR+"ScopeTag"
		+ COLUMN_SEPARATOR+"MajorTick"
		+ COLUMN_SEPARATOR+"MinorTick"
		+ COLUMN_SEPARATOR+"MajorDepth"
		+ COLUMN_SEPARATOR+"MinorDepth"
		+ COLUMN_SEPARATOR+"RootName"
		+ COLUMN_SEPARATOR+"RootID"
		+ COLUMN_SEPARATOR+"CallerName"
		+ COLUMN_SEPARATOR+"CallerID"
		+ COLUMN_SEPARATOR+"CalleeName"
		+ COLUMN_SEPARATOR+"CalleeID"
		+ COLUMN_SEPARATOR+"ActionID"
		+ COLUMN_SEPARATOR+"DSRRootContextID"
		+ COLUMN_SEPARATOR+"DSRTransaction"
		+ COLUMN_SEPARATOR+"DSRConnection"
		+ COLUMN_SEPARATOR+"DSRCounter"
		+ COLUMN_SEPARATOR+"User"
		+ COLUMN_SEPARATOR+"ArchitectComponent"
		+ COLUMN_SEPARATOR+"DeveloperComponent"
		+ COLUMN_SEPARATOR+"Administrator"
		+ COLUMN_SEPARATOR+"Unit"
		+ COLUMN_SEPARATOR+"CSNComponent"
		+ COLUMN_SEPARATOR+"Text"
	;

	/**
	 * Alternating code/name pairs, also split by COLUMN_SEPARATOR. A blank code appears twice,
	 * once for None and once for Success.
	 */
	static final String SEVERITY_MAP = ""
		+ " " + COLUMN_SEPARATOR + "None"
		+ COLUMN_SEPARATOR+" "
		+ COLUMN_SEPARATOR+"Success"
		+ COLUMN_SEPARATOR+"W"
		+ COLUMN_SEPARATOR+"Warning"
		+ COLUMN_SEPARATOR+"E"
		+ COLUMN_SEPARATOR+"Error"
		+ COLUMN_SEPARATOR+"A"
		+ COLUMN_SEPARATOR+"Assertion"
	;
	
// Need to keep backdoor direct access to the underlying PrintWriter for printing
// the header of the log file.  After this is done the underlying PrintWriter is 
// set to null.
	PrintWriter unescapedPW;   // set non-null while header is being written, null thereafter.
	/**
	 * Shares the same BufferedWriter as unescapedPW, so header and records go to one stream.
	 */
	EscapedWriter escapedWriter;
	
	/** 
	 * Column/Record Separator Escape-Escaping Writer.
	 * 
	 * Since the lowest level primitive of PrintWriter is the 
	 * Writer.write(char cbuff[], int off, int len) and Writer.write(String str).
	 * we must override both of them.
	 * 
	 */
	class EscapedWriter extends Writer {

		BufferedWriter bw;

		@Override
		public void close() throws IOException {
			bw.close();
		}

		@Override
		public void flush() throws IOException {
			bw.flush();
		}
		
		public EscapedWriter(BufferedWriter out) {
			if (out == null) {
				throw new NullPointerException();
			}
			bw = out;
		}

		private boolean shouldEscape(int c) {
			return c == COLUMN_SEPARATOR ||
				   c == RECORD_SEPARATOR ||
				   c == ESC_CHARACTER;
		}
		
		@Override
		public void write(int c) throws IOException {
			if (shouldEscape(c)) {
				bw.write(ESC_CHARACTER);
			}
			bw.write(c);
		}

		@Override
		public void write(char[] cbuf) throws IOException {
			write(cbuf, 0, cbuf.length);
		}

		@Override
		public void write(char[] cbuf, int off, int len) throws IOException {
			// Counting first sizes the copy exactly. "a|b" has one escape, so the 4-char buffer
			// holds a, ESC, |, b.
			int count = 0;
			for (int i = 0; i < len; ++i) {
				if (shouldEscape(cbuf[off + i])) {
					++count;
				}
			}

			// Nothing to escape, so the slice passes through without a copy.
			if (count == 0) {
				bw.write(cbuf, off, len);
			} else {
				char [] buf = new char[len + count];
				int j = 0;
				for (int i = off; i < off + len; ++i) {
					if (shouldEscape(cbuf[i])) {
						buf[j++] = ESC_CHARACTER;
					}
					buf[j++] = cbuf[i];
				}
				bw.write(buf, 0, len + count);
			}
		}

		@Override
		public void write(String str) throws IOException {
			write(str, 0, str.length());
		}

		@Override
		public void write(String str, int off, int len) throws IOException {
			// Converts the whole string first, so off and len index the char array just as they
			// would the String.
			write(str.toCharArray(), off, len);
		}
		
		@Override
		public Writer append(CharSequence csq) throws IOException {
			if (csq == null) { 
				write("null");
			} else { 
				write(csq.toString());
			}
			return this;
		}

		@Override
		public Writer append(CharSequence csq, int start, int end) throws IOException {
			CharSequence cs = (csq == null ? "null" : csq);
			write(cs.subSequence(start, end).toString());
			return this;
		}

		@Override
		public Writer append(char c) throws IOException {
			write(c);
			return this;
		}

		/**
		 * Separators go straight to bw and bypass escaping, so they stay structural. Write errors
		 * are dropped here.
		 */
		protected void printRecordSeparator() {
			try {
				bw.write(RECORD_SEPARATOR);
			} catch (IOException e) {
			}
		}
		
		protected void printColumnSeparator() {
			try {
				bw.write(COLUMN_SEPARATOR);
			} catch (IOException e) {
			}
		}
		
		protected void printEscapeCharacter() {
			try {
				bw.write(ESC_CHARACTER);
			} catch (IOException e) {
			}
		}
	}		

	
	
	/**
	 * Override the makePrintWriter factory method in LogFile. and return
	 * a PrintWriter instance using UTF-8 encoding.  Also set 
	 * unescapedPW such that the doLogHeader() method can write-out
	 * the raw fields in the log file header.  
	 */
	@Override
	PrintWriter makePrintWriter(OutputStream ostream) throws UnsupportedEncodingException {
		// using UTF-8 via BufferedWriter + OutputStreamWriter,
		// but with auto-flush disabled.
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(ostream, "UTF-8"));
		// Both writers wrap bw, so header lines and later records land in call order.
		unescapedPW = new PrintWriter(bw); 
		// A PrintWriter built on a Writer adds no buffer of its own. Text printed through it
		// therefore reaches bw before any separator written after it.
		escapedWriter = new EscapedWriter(bw);
		// finally, return a PrintWriter that will operate through the EscapedWriter
		return new PrintWriter(escapedWriter, false);
	}

	
	
	LogFileGLF(Admin.DeviceId deviceId, 
			   String name, 
			   String process, 
			   String logDir, 
			   String ext, 
			   boolean append) {
		super(deviceId, name, process, logDir, ext, append);
	}
		
	@Override
	public void doLogHeader(Config config) {

		super.doLogHeader(config);

		// The header is written only when useNewLogFile is set.
		if (!useNewLogFile) {
			return;
		}
		
		if (unescapedPW == null) {
			Env.ASSERT(false, "unescapedPW is null"); 
			return;
		}

		// Written unescaped, so the separators inside COLUMNS and SEVERITY_MAP stay literal.
		// Separator values are given as decimal code points.
		unescapedPW.println("FILE_TYPE:DAAA96DE-B0FB-4c6e-AF7B-A445F5BF9BE2");
		unescapedPW.println("ENCODING:UTF-8");
		unescapedPW.println("RECORD_SEPARATOR:" + (int)RECORD_SEPARATOR);
		unescapedPW.println("COLUMN_SEPARATOR:" + (int)COLUMN_SEPARATOR);
		unescapedPW.println("ESC_CHARACTER:" + (int)ESC_CHARACTER);
		unescapedPW.println("COLUMNS:" + COLUMNS);
		unescapedPW.println("SEVERITY_MAP:" + SEVERITY_MAP);
		unescapedPW.println("HEADER_END");

		// Auto-flush is off, so the header reaches the stream only here.
		unescapedPW.flush();
		
	// Now get rid of the raw PrintWriter so we do not
	// accidentally use it again.
		unescapedPW = null;
	}
	
	
	@Override
	public void doMessageHeader(Logger logger, int rank)
	{
		Context.Data context_data = Context.getData();

		// open a new scope for scope-opening messages
		if (logger.scopeTag() == ScopeTag.Open) {
			context_data.openScope();
		}

		// get the scope tag
		ScopeTag scope_tag = logger.scopeTag();

		// check if we need to format the rest
		Config config        = logger.config();
		long   displayMask   = config.displayMask();
		boolean displayRequired = 
			(displayMask & (Config.FieldMask.Workflow.mask()  // display context
						  | Config.FieldMask.Actors.mask()))  // display actors
			!= 0;

		EventInfo event_info = logger.eventInfo();
		Imp      importance  = event_info.importance();
		Sev      severity    = event_info.severity();
		TraceSeverity tSev   = event_info.traceSeverity();
		LogSeverity lSev     = event_info.logSeverity();
		At       at          = event_info.at();
		String   CsnComponent = event_info.csnComponent();
		boolean  exc         = false;       
		int      pid         = Env.PID;
		long     tid         = Env.tid();
		String   tname       = Env.tname();
		Admin.Device device  = event_info.device() != null? event_info.device()
						   : Admin.Device.get(); 
		String   deviceName  = device.deviceAdmin().name();

	// output the location string, which can be very long, on its own line
		if (at != null 
		  && (at.file().length() != 0 || at.func().length() != 0) // something is there to print
		  && (severity.compareTo(Sev.Success) > 0                 // print if more than Success
		     || (displayMask & Config.FieldMask.Debug.mask()) != 0))  {// ...otherwise only if Debug is on
			out.println(at);
		}
		
	// Location: not used in GLF. So just print a zero-length column.
	    escapedWriter.printColumnSeparator();
	    
	// Print message ID (GUID):
	    // Also setup lastTraceId
	    String traceId = GUIDs.generateGUID();
	    // Tolerates a missing context; no trace id is saved then.
	    if (context_data != null) {
			context_data.lastTraceId(traceId);  // saving last Trace Id.
	    }
		out.print(traceId);
	    escapedWriter.printColumnSeparator();
			
	// Time:
		out.print(now);
	    escapedWriter.printColumnSeparator();

	// Tzone:
		out.print(now.getTimezoneOffset());
	    escapedWriter.printColumnSeparator();

	// Trace:
		out.print(tSev.getText());
	    escapedWriter.printColumnSeparator();

	// Log:
		out.print(lSev.getText());
	    escapedWriter.printColumnSeparator();

	// Importance:
		out.print(importance);
	    escapedWriter.printColumnSeparator();

	// Severity:
		out.print(severity);
	    escapedWriter.printColumnSeparator();

	// Exception:
		out.print(' ');  
	    escapedWriter.printColumnSeparator();

	// Device Name:
		printField(out, 0, deviceName);

	// PID:
		printField(out, 5, pid);

	// TID:
		printField(out, 4, tid);

	// Thread Name:
		printField(out, -16, tname);

	// ScopeTag:
		out.print(LogOutput.Header.scopeChar(scope_tag));
	    escapedWriter.printColumnSeparator();

	// set up the bits dealing with the context
	// get all context Widths
		int dwMajor	  = config.displayWidthMajorSteps();
		int dwMinor   = config.displayWidthMinorSteps();
		int dwNames   = config.displayWidthWorkflowNames();
		int dwIds	  = config.displayWidthWorkflowIds();
		int dwActors  = config.displayWidthActors();
		
		// Both branches must emit the same 19 columns, MajorTick through Administrator, to stay
		// aligned with COLUMNS.
		if (context_data != null) {
	// print context data
		  	printField(out, dwMajor, context_data.majorTick());
		  	printField(out, dwMinor, context_data.minorTick());
		  	printField(out, dwMajor, context_data.majorDepth());
		  	printField(out, dwMinor, context_data.minorDepth());
		  	printField(out, dwNames, context_data.root().name());
		  	printField(out, dwIds,	  context_data.root().id());
		  	printField(out, dwNames, context_data.caller().name());
		  	printField(out, dwIds,	  context_data.caller().id());
		  	printField(out, dwNames, context_data.callee().name());
		  	printField(out, dwIds,	  context_data.callee().id());
		  	printField(out, 0,		  context_data.actionID());
		  
			PassportInfo pinfo = context_data.passportInfo();
			if (pinfo.hasPassport()) {
		        printField(out, 0, pinfo.getRootContextID());
		        printField(out, 0, pinfo.getTransactionID());	
		        printField(out, 0, pinfo.getConnectionID());
		        printField(out, 0, pinfo.getConnectionCounter());
		  	} else {
			    // Four empty DSR columns keep the column count without a passport.
			    printField(out, 0, "");
			  	printField(out, 0, "");
			  	printField(out, 0, "");
			  	printField(out, 0, "");
		  	}
			
		  	printField(out, dwActors, context_data.user());
		  	printField(out, dwActors, context_data.architect());
		  	printField(out, dwActors, context_data.developer());
			// Administrator is the config value alone, or "[ops]root" for data admin "ops" and
			// config admin "root".
			String data_admin   = context_data.administrator();
			String config_admin = config.administrator();
			printField(out, dwActors, (
			// either everything is in the data (where we have a message context), or elsewhere ;)
				data_admin.length() == 0? config_admin
									  : String.format("[%s]%s", data_admin, config_admin)
			  ));
		} else {
		// output all empty context fields if we have no context
			printEmptyField(out, dwMajor);  // MajorTick
			printEmptyField(out, dwMinor);  // MinorTick
			printEmptyField(out, dwMajor);  // MajorDepth
			printEmptyField(out, dwMinor);  // MinorDepth
			printEmptyField(out, dwNames);  // RootName
			printEmptyField(out, dwIds);    // RootID
			printEmptyField(out, dwNames);  // CallerName
			printEmptyField(out, dwIds);    // CallerID
			printEmptyField(out, dwNames);  // CalleeName
			printEmptyField(out, dwIds);    // CalleeID
			printEmptyField(out, 0);     // ActionID
			printEmptyField(out, 0);     // DSR Root Context ID
			printEmptyField(out, 0);     // DSR Transaction
			printEmptyField(out, 0);     // DSR Connection
			printEmptyField(out, 0);     // DSR Counter
			printEmptyField(out, dwActors);  // User
			printEmptyField(out, dwActors);  // Architect
			printEmptyField(out, dwActors);  // Developer
			// With no context, only the configured administrator is known.
			printField(out, dwActors, config.administrator()); // Administrator
		}
		
		// Unit:
		printField(out, 0, at != null? at.unit() : "");
		
		// CSN-Component:
		printField(out, 0, CsnComponent);
	}

	@Override
	protected void doMessageFooter() {
		// The raw record separator comes first, then a newline; the flush that follows is the
		// per-message flush point.
		escapedWriter.printRecordSeparator();
		out.println();

		out.flush();
	}
	
	
	/**
	 * print a field the requested width with handling of LEFT
	 * alignment when width is NEGATIVE.
	 * 
	 * @param log
	 * @param width
	 * @param x
	 */
	void printField(PrintWriter log, int width, Object x) {
		// x must be non-null. Width -16 with "main" gives "main" plus 12 spaces; width 5 with 42
		// gives "   42". Longer text is not truncated, and width 0 means no padding.
		String xStr = x.toString();
		boolean leftJustify;
		if (width < 0) {
			leftJustify = true;
			width = -width;   // change width to positive value;
		} else {
			leftJustify = false;
		}
		int len = xStr.length();
		if (len < width) {
			// appended the difference to the existing string.
			// We use this approach rather than just printing
			// the original string first and then printing 
			// some number of spaces since auto-flush is disabled 
			// and we instead flush at intermediate 
			// points, e.g. log header and end of each log message. 

			int numSpacesToAdd = width - len;
			StringBuilder builder = new StringBuilder(width);
			if (leftJustify)
				builder.append(xStr);
			for (int i = 0; i < numSpacesToAdd; i += 1) {
				builder.append(' ');
			}
			if (!leftJustify)
				builder.append(xStr);
			xStr = builder.toString(); 
		}
		log.print(xStr);
		// end field with column separator
	    escapedWriter.printColumnSeparator();
	}

	void printEmptyField(PrintWriter out, int width) {
		printField(out, width, "");
	}
}
