/*
 * Writes a single trace event each time it is constructed. The constructor asks the chosen Logos
 * whether the event passes filtering, hands the event to the after-filtering listeners, and then,
 * under that Logos' log-file mutex, prints a header, the message and a footer. The static
 * traceBody, traceOpen and traceClose methods fix the scope tag and report whether the event was
 * active. When an event is filtered out, eventInfo and config stay null.
 */
package com.sap.tracelog;

import com.sap.tracelog.util.CallPoint;

final class Logger {
   EventInfo eventInfo() { return eventInfo; }
   ScopeTag scopeTag() { return tag; }
   Config config() { return config; }

   private EventInfo eventInfo;

   private final ScopeTag tag;
   private Config config = null;
   private Admin.DevInfo devInfo = null;
   private boolean isActive = false;

   private static boolean trace(final EventInfo eventInfo,
                                final ScopeTag tag,
                                final Object msg) {
      // All of the work happens in the constructor; only the resulting flag is kept.
      return new Logger(eventInfo, tag, msg).isActive;
   }

   static boolean traceBody(final CallPoint callPoint_,// caller
                            final EventInfo eventInfo_,// this function
                            final Object msg,
                            final Feature feature) {
      // Uses the caller of the given call point, one frame further out, when filling in the event
      // info.
      final CallPoint    callPoint = callPoint_.caller();
      final EventInfo    eventInfo = eventInfo_.orFrom(callPoint);
      EventInfo          fixedEventInfo;
      // An event info whose feature differs from the requested one is reset to Feature.Regular.
      if(eventInfo.feature() == feature) {
         fixedEventInfo = eventInfo;
      }
      else {
         fixedEventInfo = eventInfo.feature(Feature.Regular);
      }
      // Body events lose their scopeness unless the tag is Manual, so isActive judges them by
      // their explicit activation or by the config.
      if(fixedEventInfo.scopeTag() != ScopeTag.Manual && fixedEventInfo.scopeness()) {
         fixedEventInfo = fixedEventInfo.scopeness(false);
      }
      return trace(fixedEventInfo, ScopeTag.Body, msg);
   }

   static boolean traceOpen(final CallPoint callPoint_,// caller
                            final EventInfo eventInfo_,// this function
                            final Object msg) {
      final CallPoint callPoint = callPoint_.caller();
      final EventInfo eventInfo = eventInfo_.orFrom(callPoint);
      return trace(eventInfo, ScopeTag.Open, msg);
   }
   /**
    * Closing uses the event info exactly as given and does no call-point lookup.
    */
   static boolean traceClose(final EventInfo eventInfo,// this function
                             final Object msg) {
      return trace(eventInfo, ScopeTag.Close, msg);
   }

   private Logger(final EventInfo eventInfo,
                  final ScopeTag tag,
                  final Object message) {
      this.tag = tag;
      // Uses the device's own Logos when the event names a device; the cast requires that device's
      // impl to be a PureJavaDevice. isActive returns null when the event is filtered out and may
      // return the main Logos when output is redirected.
      final Logos logos
         = (eventInfo.device() != null
               ? ((PureJavaTracer.PureJavaDevice) eventInfo.device().impl()).logos()
               : Logos.getLogos())
            .isActive(eventInfo, tag);
      // Returning here leaves isActive false, so the trace methods return false.
      if(logos == null) return;// not active

      final Admin.TraceEvent traceEvent = new Admin.TraceEvent(logos.device(), eventInfo, message);
      for(Admin.TraceEventListener listener : logos.afterFilteringListeners()) {
         listener.onTraceEvent(traceEvent);
      }
      // The event info and message are read back from the event because a listener may have
      // replaced them.
      this.eventInfo = traceEvent.eventInfo();
      final Object msg = traceEvent.message();

      final NestingMutex mutex = logos.logFileMutex;
      // synchronized is reentrant, so a trace issued from inside this block on the same thread
      // enters again. The mutex records that nesting, getLogOutput then returns null, and the
      // nested message is not written.
      synchronized(mutex) {
         mutex.afterLock();
         try {
            config = logos.setupLogOutput();
            final LogOutput logOutput = logos.getLogOutput();
            if(logOutput != null) {
               logos.header(logOutput, config, this);
               try {
                  logOutput.getPrintWriter().print(msg);
               }
               finally {
                  // The outer write notices the nested entry and marks the lost message in the
                  // log.
                  if(mutex.wasMultiplyLocked()) {
                     logOutput.getPrintWriter().println("### TraceLog: Incorrect usage: NestedTrace Lost ###");
                  }
                  // The footer is written in finally so that a Close scope is still closed if
                  // printing throws.
                  logos.footer(logOutput, config, this);
               }
            }
         }
         finally {
            mutex.beforeUnlock();
         }
      }
      // the event passed filtering
      isActive = true;
   }
}
