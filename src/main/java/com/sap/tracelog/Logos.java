/*
 * Administers tracing for one device. It owns the device's LogosStateManager, decides whether an
 * event passes filtering, and keeps the log file that Logger writes under logFileMutex. Each admin
 * setter sends its change to updateState as a StateModifier and then emits an Admin-feature trace
 * about it through Logger. The static initializer builds the main Logos, which registers itself as
 * main in its constructor. The log file is opened lazily and reopened when logdir, logext or
 * append change.
 */
package com.sap.tracelog;

import com.sap.tracelog.util.CallPoint;
import com.sap.tracelog.util.Checked;
import com.sap.tracelog.util.Duration;
import com.sap.tracelog.util.Pretty;

import java.io.Reader;
import java.util.Collections;
import java.util.Formatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements the mutable device admin interface by delegating state to the state manager, and
 * extends Pretty for printing.
 */
final class Logos extends Pretty implements Admin.MutableDeviceAdmin {
   private final Admin.MutableDevice device;

   Logos(final Admin.State initialState_,
         final Admin.MutableDevice device) {
      this.device = device;
      // Works on initialState_.copy() so that the device id below is written into this instance's
      // own state before the manager is built from it.
      final Admin.MutableState initialState = initialState_.copy();
      initialState.deviceInfo().deviceid(Devices.devices().registerDeviceAdmin(this));
      // device() can be used here because the device field was assigned just above.
      adminEventInfo = EventInfo.Make.eventInfo(Imp.XL, Sev.None).feature(Feature.Admin).device(device());
      stateManager = new LogosStateManager(initialState);
      if(deviceid().isMain()) {
         registerMainLogos(this);
      }
      // Passes initializing as true, so no admin trace is written while the constructor runs.
      evalConfigscript();
      Env.INFO("Logos::Logos: state = ..." + Props.LINE_SEPARATOR.value + "%s", initialState);
   }
   private void evalConfigscript() {
      final String configscript = Env.CONFIGSCRIPT;
      // An unset or empty script leaves the initial state unchanged.
      if(configscript == null || configscript.length() == 0) return;

      Env.INFO("Logos::Logos: deviceid=%s, eval configscript '%s'", deviceid(), configscript);
      eval(configscript, true);
      Env.INFO("Logos::Logos: state = ..." + Props.LINE_SEPARATOR.value + "%s", state());
   }

   /**
    * Returns the Logos to write to, or null if the event is filtered out. A Close always passes.
    * An explicit activation decides only for non-scoped events. Otherwise the config decides: log
    * events are checked for log output first, and trace output is checked next.
    */
   Logos isActive(final EventInfo eventInfo, final ScopeTag tag) {
      final Admin.State state = stateManager.getCurrentState();
      boolean isActive = false;
      if(tag == ScopeTag.Close) {
         isActive = true;
      }
      else if(eventInfo.activation() != null && ! eventInfo.scopeness()) {
         isActive = eventInfo.activation().booleanValue();
      }
      else {
         final EventStatus eventStatus = new EventStatus(state.config(), eventInfo);
         if(eventInfo.isLog()) {
            isActive = eventStatus.shouldOutputLogMessage();
         }
         if(!isActive) {
            isActive = eventStatus.shouldOutputTrace();
         }
      }
      if(isActive){
         // When this device redirects to main, the event is written through the main Logos and its
         // log file.
         if(state.deviceInfo().redirectToMain()) return mainLogos();
         else return this;
      }
      else return null;
   }

   /**
    * Copy-on-write, so Logger can iterate the list while listeners are added or removed.
    */
   private final CopyOnWriteArrayList<Admin.TraceEventListener> afterFilteringListeners = new CopyOnWriteArrayList<Admin.TraceEventListener>();

   private final LogosStateManager stateManager;

   /**
    * The active* fields hold the settings the current logFile was opened with; setupLogOutput
    * compares them with the config.
    */
   private LogOutput logFile;
   private String activeLogdir;
   private String activeLogext;
   private boolean activeAppend;

   /**
    * Guards logFile and rank; Logger holds it while writing header, message and footer.
    */
   final NestingMutex logFileMutex = new NestingMutex();

   /**
    * Expected to be called with logFileMutex held. For example, if the config's logdir changes
    * from A to B, the old file is closed and a new one is created for B through the factory
    * registered for logext.
    */
   Config setupLogOutput() {

      final Admin.State currentState = stateManager.getCurrentState();

      final String configLogdir = currentState.config().logdir();
      final String configLogext = currentState.config().logext();
      final boolean configAppend = currentState.config().append();

      if(this.logFile == null
         || !Checked.areEqual(this.activeLogdir, configLogdir)
         || !Checked.areEqual(this.activeLogext, configLogext)
         || this.activeAppend != configAppend) {
         if(this.logFile != null) {
            this.logFile.close();
         }

         // The factory is chosen by extension, and the file is named from the device id, name and
         // process.
         this.logFile = LogOutputFactories.get(configLogext).make(
               currentState.deviceInfo().deviceid(),
               currentState.deviceInfo().name(),
               currentState.deviceInfo().process(),
               configLogdir,
               configAppend);
         this.activeLogdir = configLogdir;
         this.activeLogext = configLogext;
         this.activeAppend = configAppend;
      }
      return currentState.config();
   }
   /**
    * Closes under the mutex so that no writer is using the file at that moment.
    */
   public void destroy() {
      synchronized(logFileMutex) {
         if(this.logFile != null) {
            this.logFile.close();
         }
      }
   }

   LogOutput getLogOutput() {
      // While the mutex is entered more than once, it returns null so that a nested trace does not
      // write into an open record.
      return logFileMutex.isMultiplyLocked()? null : logFile;
   }
   public boolean detectedNesting() {
      return logFileMutex.wasMultiplyLocked();
   }
   void header(final LogOutput log, final Config config, final Logger logger) {
      // Each header receives the current rank, which then increases by one; this is consistent
      // only because it runs under logFileMutex.
      log.doHeader(config, logger, rank++);
   }
   public void footer(final LogOutput log, final Config config, final Logger logger) {
      // After a Close is written, the current context's scope is closed; without context data,
      // only a warning is written.
      if(logger.scopeTag() == ScopeTag.Close) {
         final Context.Data data = Context.getData();
         if(data != null) {
            data.closeScope();
         }
         else {
            Env.WARN("closing scope but data is null");
         }
      }
      log.doFooter(config);
   }

   private static Logos theMainLogos;

   private static void registerMainLogos(final Logos mainLogos_) {
      theMainLogos = mainLogos_;
   }
   static Logos mainLogos() {
      return theMainLogos;
   }

   /**
    * With a unique device, the main Logos is always used; otherwise the thread context's Logos is
    * used, falling back to main.
    */
   static Logos getLogos() {
      if(Devices.devices().hasUniqueDevice()) return mainLogos();
      final Context.Data cntxt = Context.getData();
      return cntxt != null? cntxt.logos() : mainLogos();
   }

   static {
      // Runs once when the class loads and creates the main Logos, whose constructor stores itself
      // in theMainLogos.
      Env.ECHO("TraceLogInitExit::init, before mainLogos = new Logos");
      if(theMainLogos != null) Env.ERRR("TraceLogInitExit::init, mainLogos should be null");

      final Logos logos = new Logos (Admin.State.Make.state(), Admin.MutableDevice.main);
      // Confirms that the constructor registered this instance; registration depends on its device
      // id being main.
      if(logos != mainLogos()) Env.ERRR("TraceLogInitExit::init, incorrect main_logos");
      Env.ECHO("TraceLogInitExit::init, mainLogos = %s", mainLogos());
   }

   private final EventInfo adminEventInfo;

   /**
    * Emits a Body event with the Admin feature. Because adminEventInfo already carries Admin,
    * traceBody keeps that feature rather than resetting it to Regular.
    */
   private void traceAdmin(String format, Object... args) {
      Logger.traceBody(CallPoint.NOWHERE, adminEventInfo, String.format(format, args), Feature.Admin);
   }

   protected final void pretty(final Formatter fmt) {
      fmt.format("%s", state());
   }

   @Override public void registerStateListener(LogosStateManager.IStateListener configChangeWatcher) {
      stateManager.registerStateListener(configChangeWatcher);
   }
   @Override public void unregisterStateListener(LogosStateManager.IStateListener configChangeListener) {
      stateManager.unregisterStateListener(configChangeListener);
   }

   public Admin.MutableDevice device() {
      // A null device falls back to the main device.
      return device != null? device : Admin.MutableDevice.main;
   }

   /** {@inheritDoc} */
   public Admin.DeviceId deviceid() {
      // getDeviceInfo reads the current cell directly and never triggers a reload, unlike state()
      // and config().
      return stateManager.getDeviceInfo().deviceid();
   }
   /** {@inheritDoc} */
   public String name() {
      return stateManager.getDeviceInfo().name();
   }
   /** {@inheritDoc} */
   public String language() {
      return stateManager.getDeviceInfo().language();
   }

   /** {@inheritDoc} */
   public Admin.State state() {
      return stateManager.getCurrentState();
   }
   /** {@inheritDoc} */
   public Admin.DeviceInfo deviceInfo() {
      return stateManager.getDeviceInfo();
   }
   /** {@inheritDoc} */
   public Config config() {
      // getConfig can reload a pullable state from its config file once the validity period has
      // passed.
      return stateManager.getConfig();
   }

   /** {@inheritDoc} */
   public boolean pullable() {
      return deviceInfo().pullable();
   }
   /** {@inheritDoc} */
   public Duration period() {
      return deviceInfo().period();
   }
   /** {@inheritDoc} */
   public String configfile() {
      return deviceInfo().configfile();
   }

   /** {@inheritDoc} */
   public boolean isValid() {
      return stateManager.isValid();
   }
   /** {@inheritDoc} */
   public void update() {
      // Forces a reload of a pullable state even while it is still valid, then traces the update.
      stateManager.update();
      traceAdmin("TraceLog::Admin: update ()");
   }
   /** {@inheritDoc} */
   public String logext() {
      return stateManager.getConfig().logext();
   }
   /** {@inheritDoc} */
   public String logdir() {
      return stateManager.getConfig().logdir();
   }

   /** {@inheritDoc} */
   public boolean wouldTrace(final EventInfo e, final Admin.DevInfo d) {
      // The check treats the event as a Body event.
      return isActive(e, ScopeTag.Body) != null;
   }
   /** {@inheritDoc} */
   public boolean hasDefaultConfigfile() {
      // Calls equals on the Env value, so a null configfile simply compares unequal.
      return Env.CONFIGFILE.equals(configfile());
   }
   /** {@inheritDoc} */
   public boolean hasDefaultLogdir() {
      return Env.LOGDIR.equals(logdir());
   }

   public void state(final Admin.State x) {
      // The modifier runs on a copy of the state. The manager afterwards restores name, deviceid
      // and process, so assigning a whole state cannot change them, and listeners are notified
      // once the new state is in place.
      stateManager.updateState(new LogosStateManager.StateModifier<Void>() {
         public Void modifyState(Admin.MutableState state) {
            state.assign(x);
            return null;
         }
      });
      traceAdmin("TraceLog::Admin: state (State) ...%s", x);
   }

   public void deviceInfo(final Admin.DeviceInfo x) {
      stateManager.updateState(new LogosStateManager.StateModifier<Void>() {
         public Void modifyState(Admin.MutableState state) {
            state.deviceInfo().assign(x);
            return null;
         }
      });
      traceAdmin("TraceLog::Admin: device_info (DeviceInfo) ...%s", x);
   }

   public void config(final Config x) {
      stateManager.updateState(new LogosStateManager.StateModifier<Void>() {
         public Void modifyState(Admin.MutableState state) {
            state.config().assign(x);
            return null;
         }
      });
      traceAdmin("TraceLog::Admin: config (Config) ...%s", x);
   }

   public boolean parse(final Reader reader) {
      // The Boolean that updateState returns from parse is unboxed here.
      final boolean result = stateManager.updateState(new LogosStateManager.StateModifier<Boolean>() {
         public Boolean modifyState(Admin.MutableState state) {
            return state.parse(reader);
         }
      }).booleanValue();
      traceAdmin("TraceLog::Admin: eval (Reader)");
      return result;
   }
   public boolean eval(final String prgm) {
      return eval(prgm, false);
   }
   private boolean eval(final String prgm, boolean initializing) {
      final boolean result = stateManager.updateState(new LogosStateManager.StateModifier<Boolean>() {
         public Boolean modifyState(Admin.MutableState state) {
            return state.eval(prgm);
         }
      }).booleanValue();
      // Only the constructor passes true, to keep admin events out of its config-script
      // evaluation.
      if(!initializing) {
         traceAdmin("TraceLog::Admin: eval (%s)", prgm);
      }
      return result;
   }
   public boolean load(final String file) {
      final boolean result = stateManager.updateState(new LogosStateManager.StateModifier<Boolean>() {
         public Boolean modifyState(Admin.MutableState state) {
            return state.load(file);
         }
      }).booleanValue();
      traceAdmin("TraceLog::Admin: load (%s)", file);
      return result;
   }
   public boolean load() {
      final boolean result = stateManager.updateState(new LogosStateManager.StateModifier<Boolean>() {
         public Boolean modifyState(Admin.MutableState state) {
            return state.load();
         }
      }).booleanValue();
      traceAdmin("TraceLog::Admin: load ()");
      return result;
   }

   public void pullable(final boolean x) {
      stateManager.updateState(new LogosStateManager.StateModifier<Void>() {
         public Void modifyState(Admin.MutableState state) {
            state.deviceInfo().pullable(x);
            return null;
         }
      });
      traceAdmin("TraceLog::Admin: pullable (%s)", x);
   }
   public void period(final Duration x) {
      stateManager.updateState(new LogosStateManager.StateModifier<Void>() {
         public Void modifyState(Admin.MutableState state) {
            state.deviceInfo().period(x);
            return null;
         }
      });
      traceAdmin("TraceLog::Admin: period (%s)", x);
   }

   /**
    * Setting a new non-null config file makes the state manager mark the state as not validated,
    * so the next read of a pullable state reloads it.
    */
   public void configfile(final String x) {
      stateManager.updateState(new LogosStateManager.StateModifier<Void>() {
         public Void modifyState(Admin.MutableState state) {
            state.deviceInfo().configfile(x);
            return null;
         }
      });
      traceAdmin("TraceLog::Admin: configfile (%s)", x);
   }
   /** {@inheritDoc} */
   public void configdir(final String x) {
      stateManager.updateState(new LogosStateManager.StateModifier<Void>() {
         public Void modifyState(Admin.MutableState state) {
            state.deviceInfo().configdir(x);
            return null;
         }
      });
      traceAdmin("TraceLog::Admin: configdir (%s)", x);
   }
   public void validate(final boolean x) {
      // The state manager rebuilds its cell around the same state, and the flag decides the
      // validity of the new cell.
      stateManager.validate(x);
      traceAdmin("TraceLog::Admin: validate (%s)", x);
   }
   /** {@inheritDoc} */
   public void validate() {
      validate(true);
   }

   public void logext(final String x) {
      stateManager.updateState(new LogosStateManager.StateModifier<Void>() {
         public Void modifyState(Admin.MutableState state) {
            state.config().logext(x);
            return null;
         }
      });
      traceAdmin("TraceLog::Admin: logext (%s)", x);
   }
   public void logdir(final String x) {
      stateManager.updateState(new LogosStateManager.StateModifier<Void>() {
         public Void modifyState(Admin.MutableState state) {
            state.config().logdir(x);
            return null;
         }
      });
      traceAdmin("TraceLog::Admin: logdir (%s)", x);
   }
   public void traceSeverity(final TraceSeverity traceSev) {
      stateManager.updateState(new LogosStateManager.StateModifier<Void>() {
         public Void modifyState(Admin.MutableState state) {
            state.config().traceSeverity(traceSev);
            return null;
         }
      });
      traceAdmin("TraceLog::Admin: traceSeverity (%s)", traceSev);
   }
   public void logSeverity(final LogSeverity logSev) {
      stateManager.updateState(new LogosStateManager.StateModifier<Void>() {
         public Void modifyState(Admin.MutableState state) {
            state.config().logSeverity(logSev);
            return null;
         }
      });
      traceAdmin("TraceLog::Admin: logSeverity (%s)", logSev);
   }

   public void size(final int x) {
      stateManager.updateState(new LogosStateManager.StateModifier<Void>() {
         public Void modifyState(Admin.MutableState state) {
            state.config().size(x);
            return null;
         }
      });
      traceAdmin("TraceLog::Admin: size (%s)", x);
   }
   public void keepNum(final int x) {
      stateManager.updateState(new LogosStateManager.StateModifier<Void>() {
         public Void modifyState(Admin.MutableState state) {
            state.config().keepNum(x);
            return null;
         }
      });
      traceAdmin("TraceLog::Admin: keepNum (%s)", x);
   }

   @Deprecated
   public void keep(final boolean x) {
      stateManager.updateState(new LogosStateManager.StateModifier<Void>() {
         public Void modifyState(Admin.MutableState state) {
            state.config().keep(x);
            return null;
         }
      });
      traceAdmin("TraceLog::Admin: keep (%s)", x);
   }
   public void logLevel(final LogLevel logLevel) {
      stateManager.updateState(new LogosStateManager.StateModifier<Void>() {
         public Void modifyState(Admin.MutableState state) {
            state.config().logLevel(logLevel);
            return null;
         }
      });
      traceAdmin("TraceLog::Admin: logLevel (%s)", logLevel);
   }

   public void addAfterFilteringListener(final Admin.TraceEventListener listener) {
      // addIfAbsent means a listener added twice is still called only once per event.
      afterFilteringListeners.addIfAbsent(listener);
   }
   public void removeAfterFilteringListener(final Admin.TraceEventListener listener) {
      afterFilteringListeners.remove(listener);
   }
   public List<Admin.TraceEventListener> afterFilteringListeners() {
      // An unmodifiable view, so callers cannot change the registered listeners through it.
      return Collections.unmodifiableList(afterFilteringListeners);
   }

   /**
    * Changed only in header, which runs under logFileMutex.
    */
   private int rank = 0;
}
