package com.sap.tracelog;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

/**
 * Plain-text log: fields split by a literal '|' with no escaping, one line per message.
 */
class LogFileLog extends LogFileBase {

	static final Now now = new Now("yyyy/MM/dd HH:mm:ss.SSS");

	LogFileLog(Admin.DeviceId deviceId, 
			   String name, 
			   String process, 
			   String logDir, 
			   String ext, 
			   boolean append) {
		super(deviceId, name, process, logDir, ext, append);
	}
	
	/**
	 * Return a UTF8-Encoded PrintWriter instance.
	 */
	@Override
	PrintWriter makePrintWriter(OutputStream ostream) throws UnsupportedEncodingException {
		// Auto-flush is on, so println, printf and format flush the buffer; print alone does not.
		return new PrintWriter(new BufferedWriter(new OutputStreamWriter(ostream, "UTF-8")), true);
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
		boolean displayRequired = ((displayMask & (Config.FieldMask.Workflow.mask() | Config.FieldMask.Actors.mask())) != 0);

		EventInfo event_info = logger.eventInfo();
		Imp      importance  = event_info.importance();
		Sev      severity    = event_info.severity();
		At       at          = event_info.at();
		boolean  exc         = false;
		int      pid         = Env.PID;
		long     tid         = Env.tid();

	// output the location string, which can be very long, on its own line
		if (at != null 
		  && (at.file().length() != 0 || at.func().length() != 0) // something is there to print
		  && (severity.compareTo(Sev.Success) > 0                 // print if more than Success
		     || (displayMask & Config.FieldMask.Debug.mask()) != 0))  {// ...otherwise only if Debug is on
			// Ends with an explicit line separator rather than println.
			out.printf("%s: TraceLog Message %d" + Props.LINE_SEPARATOR.value, at, rank);
		}
		
	// print time stamp and, if requested, rank
		out.print(now);
		// Printed right after the timestamp with no separator. Rank 1234 gives "034" and 7 gives
		// "007".
		if ((displayMask & Config.FieldMask.Rank.mask()) != 0)
			out.printf("%03d", rank %100);
		out.print('|');

	// print importance & severity
		out.print(importance);
		out.print('|');
		out.print(severity);
		out.print('|');

	// print the exception field
		out.print(' ');
		out.print('|');
		
		// print PID & TID
		out.printf("%5d", pid);
		out.print('|');
		out.printf("%4d", tid);
		out.print('|');

	// print ScopeTag
		out.print(LogOutput.Header.scopeChar(scope_tag));
		out.print('|');

	// output the DisplayFields if  there are any selected
	// e.g. if displayRequired is set.
		if (displayRequired) {
			// set up the bits dealing with the context
			String dwMajor  = variableWidth(config.displayWidthMajorSteps());
			// A width of 0 or less yields a null format, so that field prints unpadded.
			String dwMinor  = variableWidth(config.displayWidthMinorSteps());
			String dwNames  = variableWidth(config.displayWidthWorkflowNames());
			String dwIds    = variableWidth(config.displayWidthWorkflowIds());
			String dwActors = variableWidth(config.displayWidthActors());
			// output context if we have it
			if (context_data != null) {
				// print context data
				printField(out, displayMask, Config.Make.Field.MajorTick,       dwMajor,  context_data.majorTick());              out.print('|');
				// A field whose mask bit is clear prints nothing, but the '|' after it is always
				// written.
				printField(out, displayMask, Config.Make.Field.MinorTick,       dwMinor,  context_data.minorTick());              out.print('|');
				printField(out, displayMask, Config.Make.Field.MajorDepth,      dwMajor,  context_data.majorDepth());             out.print('|');
				printField(out, displayMask, Config.Make.Field.MinorDepth,      dwMinor,  context_data.minorDepth());             out.print('|');
				printField(out, displayMask, Config.Make.Field.RootName,        dwNames,  context_data.root().name());            out.print('|');
				printField(out, displayMask, Config.Make.Field.RootId,          dwIds,    context_data.root().id());               out.print('|');
				printField(out, displayMask, Config.Make.Field.CallerName,      dwNames,  context_data.caller().name());          out.print('|');
				printField(out, displayMask, Config.Make.Field.CallerId,        dwIds,    context_data.caller().id());             out.print('|');
				printField(out, displayMask, Config.Make.Field.CalleeName,      dwNames,  context_data.callee().name());          out.print('|');
				printField(out, displayMask, Config.Make.Field.CalleeId,        dwIds,    context_data.callee().id());             out.print('|');
				printField(out, displayMask, Config.Make.Field.User,            dwActors, context_data.user());                   out.print('|');
				printField(out, displayMask, Config.Make.Field.Architect,       dwActors, context_data.architect());              out.print('|');
				printField(out, displayMask, Config.Make.Field.Developer,       dwActors, context_data.developer());              out.print('|');
				// Administrator is the config value alone, or "[ops]root" for data admin "ops" and
				// config admin "root".
				String lData = context_data.administrator();
				String lConf = config.administrator();
				printField(out, displayMask, Config.Make.Field.Administrator,   dwActors, (
				// either everything is in the data (where we have a message context), or elsewhere ;)
				   lData.length() == 0? lConf
				                      : String.format("[%s]%s", lData, lConf)
				                           ));                                     out.print('|');
			} else {
				// output all empty context fields if we have no context
				printEmptyField(out, displayMask, Config.Make.Field.MajorTick,       dwMajor );                              out.print('|');
				printEmptyField(out, displayMask, Config.Make.Field.MinorTick,       dwMinor );                              out.print('|');
				printEmptyField(out, displayMask, Config.Make.Field.MajorDepth,      dwMajor );                              out.print('|');
				printEmptyField(out, displayMask, Config.Make.Field.MinorDepth,      dwMinor );                              out.print('|');
				printEmptyField(out, displayMask, Config.Make.Field.RootName,        dwNames );                              out.print('|');
				printEmptyField(out, displayMask, Config.Make.Field.RootId,          dwIds   );                              out.print('|');
				printEmptyField(out, displayMask, Config.Make.Field.CallerName,      dwNames );                              out.print('|');
				printEmptyField(out, displayMask, Config.Make.Field.CallerId,        dwIds   );                              out.print('|');
				printEmptyField(out, displayMask, Config.Make.Field.CalleeName,      dwNames );                              out.print('|');
				printEmptyField(out, displayMask, Config.Make.Field.CalleeId,        dwIds   );                              out.print('|');
				printEmptyField(out, displayMask, Config.Make.Field.User,            dwActors);                              out.print('|');
				printEmptyField(out, displayMask, Config.Make.Field.Architect,       dwActors);                              out.print('|');
				printEmptyField(out, displayMask, Config.Make.Field.Developer,       dwActors);                              out.print('|');
				printField(     out, displayMask, Config.Make.Field.Administrator,   dwActors, config.administrator());     out.print('|');
			}
		}
		else {
		// no display fields selected: print empty columns only
			out.print('|');    // for MajorTick
			out.print('|');    // for MinorTick
			out.print('|');    // for MajorDepth
			out.print('|');    // for MinorDepth
			out.print('|');    // for RootName	
			out.print('|');    // for RootId		
			out.print('|');    // for CallerName
			out.print('|');    // for CallerId	
			out.print('|');    // for CalleeName
			out.print('|');    // for CalleeId	
			out.print('|');    // for User
			out.print('|');    // for Architect
			out.print('|');    // for Developer
			out.print('|');    // for Administrator
		}
	// print source unit string
		if (   event_info.unit().length() != 0 
	       && (displayMask & Config.FieldMask.SrcUnit.mask()) != 0) {
			// Unit is bracketed and printed last with no trailing '|'. It appears only when
			// non-empty and the SrcUnit bit is set.
			out.printf("[%s]", event_info.unit());
		}
	}
	
	//
	// builds a printf format for the given display width,
	// or null if the width is not positive.
	//
	static String variableWidth(int dw) {
		// 12 gives "%12s", which right-justifies to 12 chars.
		return dw > 0? "%" + dw + "s"
				     : null;
	}
	
	/**
	 * With a format, x goes through toString and %Ns pads but never truncates. Without one, x is
	 * printed as is.
	 */
	static void printField(PrintWriter log, long displayMask, Config.Make.Field field, String dwFormat, Object x) {
		//
		// only print if this field is present
		//
		if ((displayMask & field.mask()) != 0) {
			if (dwFormat != null)
				// this takes care of variableWidth
				log.printf(dwFormat, x.toString());
			else
				log.print(x);
		}
	}

	static void printEmptyField(PrintWriter out, long displayMask, Config.Make.Field field, String dwFormat) {
		printField(out, displayMask, field, dwFormat, "");
	}
}
