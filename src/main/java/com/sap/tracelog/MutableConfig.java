package com.sap.tracelog;

import com.sap.tracelog.predicates.Function;

/**
 * Writable config. Logos setters apply these to a copy of the state inside
 * LogosStateManager.updateState.
 */
public interface MutableConfig extends Config {
   public void assign(Config x);
   public void traceSeverity(TraceSeverity x);
   public void logSeverity(LogSeverity logSeverity);
   public void scopeOnly(boolean x);
   public void featureMask(int featureMask);
   public void assignMask(int filterMask);
   public void traceSeverityWithPred(TraceSeverity           x, Function<Boolean> keep);
   public void logSeverityWithPred  (LogSeverity logSeverity, Function<Boolean> keep);

   /**
    * Sets the maximal size of a trace file.
    *
    * @param x the file size.
    */
   public void size(final int x);

   public void keepNum(final int x);
   /**
    * As with logdir and logext, a change closes the open log file and opens a new one on the next
    * event that is written.
    */
   public void append(final boolean x);
   public void alwaysClose(final boolean x);
   /**
    * Sets the extension for new trace files.
    * @param x logfile extension
    */
   public void logext(String x);
   /**
    * Sets the directory to put the new trace files into.
    * @param dir tracefile directory
    */
   public void logdir(String dir);

   /**
    * Logos.keep still forwards to this.
    */
   @Deprecated public void keep(final boolean x);

   public void logLevel(final LogLevel x);
   public void logLevelWithPred(final LogLevel x, Function<Boolean> keep);

   public void displayMask(final long x);
   public void displayWidthMajorSteps(final int x);
   public void displayWidthMinorSteps(final int x);
   public void displayWidthWorkflowNames(final int x);
   public void displayWidthWorkflowIds(final int x);
   public void displayWidthActors(final int x);

   public void administrator(final String x);
   public void console(final String x);
}
