/*
 * Implements the Tracer interface on top of a native library that is loaded, initialised and given
 * a shutdown hook when the class is first initialised. Tracing, scoping, context, passport and
 * device calls are forwarded to NativeMethods. Objects cross the boundary in both directions:
 * Marshaler turns Java configs, device infos, event infos, maps, builders, calls and steps into
 * native handles, and JavaMethods rebuilds the Java objects from flat primitive and String fields.
 * Native objects surface as wrapper classes holding a long handle and passing themselves to
 * NativeMethods. Before each trace or wouldTrace call, event attributes are packed into one int
 * bit field, and operations the native side lacks throw NotAvailableInJNIException.
 */
package com.sap.tracelog;

import com.sap.tracelog.introscope.OutgoingPassportHandler;
import com.sap.tracelog.jninja.Loader;
import com.sap.tracelog.util.CallPoint;
import com.sap.tracelog.util.Duration;

import java.io.Reader;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

final class Native implements Tracer {

	/**
	 * Unchecked exception raised by every operation in this class that the native implementation
	 * cannot perform, such as listener registration, parsing from a Reader, per-device process
	 * names or sub-second periods; callers need not declare it.
	 */
	static class NotAvailableInJNIException extends RuntimeException {

		private static final long serialVersionUID = 7509692958151435079L;

		public NotAvailableInJNIException(String msg) {
			super(msg);
		}
	}

	/**
	 * Smallest Java value of each enum, taken from its first constant; the packAsInt overloads
	 * subtract these so the first constant packs as 0, for example a first value of v and an event
	 * value of v+2 packs as 2.
	 */
	private static final int IMP_MIN_JAVA_VALUE = Imp.values()[0].value;
	private static final int SEV_MIN_JAVA_VALUE = Sev.values()[0].value;
	private static final int LS_MIN_JAVA_VALUE = LogSeverity.values()[0].value;
	/**
	 * Must be declared above the static block below, because static initialisers run in textual
	 * order and that block reads this flag.
	 */
	static final boolean loaded = Loader.loadLibrary(Env.JNI_LIB);

	// Set up the native side once the library is loaded and release it on shutdown
	static {
		// When loading fails, neither native initialisation nor the shutdown hook is set up.
		if (loaded) {
		NativeMethods.init();
		// NativeMethods.init runs before ncs_init, and the handle is captured in a final local so
		// the shutdown hook can hand the same value to ncs_exit when the JVM exits.
		final long ncsHandle = NativeMethods.ncs_init();
		Runtime.getRuntime().addShutdownHook(
				new Thread() {
					@Override
					public void run() {
						NativeMethods.ncs_exit(ncsHandle);
					}
				});
		}
	}

	/**
	 * Factory helpers whose flat parameter lists mirror the arguments Marshaler passes to
	 * NativeMethods, so each Java value object can be rebuilt from the same primitive and String
	 * fields.
	 */
	public static class JavaMethods {

		/**
		 * Builds a MutableConfig one setter at a time; severities arrive as plain ints and go
		 * through TraceSeverity.of and LogSeverity.of, and displayMask arrives as the int that
		 * makeNativeConfig produces by casting.
		 */
		static Config createConfig(int size, int keepNum, boolean alwaysClose,
				boolean append, String logext, String logdir, int displayMask,
				int dwMajorSteps, int dwMinorSteps,
				int dwWorkflowNames, int dwWorkflowIds, int dwActors,
				String administrator, String console, boolean scopeOnly,
				int featureMask, int assignMask, int traceSeverity, int logSeverity) {
			MutableConfig config = Config.Make.config();
			config.size(size);
			config.keepNum(keepNum);
			config.alwaysClose(alwaysClose);
			config.append(append);
			config.logext(logext);
			config.logdir(logdir);
			config.displayMask(displayMask);
			config.displayWidthMajorSteps(dwMajorSteps);
			config.displayWidthMinorSteps(dwMinorSteps);
			config.displayWidthWorkflowNames(dwWorkflowNames);
			config.displayWidthWorkflowIds(dwWorkflowIds);
			config.displayWidthActors(dwActors);
			config.administrator(administrator);
			config.console(console);
			config.scopeOnly(scopeOnly);
			config.featureMask(featureMask);
			config.assignMask(assignMask);
			config.traceSeverity(cintToTraceSeverity(traceSeverity));
			config.logSeverity(cintToLogSeverity(logSeverity));
			return config;
		}

		/**
		 * The period arrives as a millisecond count in a double and is wrapped with
		 * Duration.Millisecond; the device id int is wrapped with DeviceId.Make.
		 */
		static Admin.DeviceInfo createDeviceInfo(int deviceid, String name,
				String language, boolean pullable, double period,
				String configfile) {
			Admin.MutableDeviceInfo deviceInfo = Admin.DeviceInfo.Make
					.deviceInfo();
			deviceInfo.deviceid(Admin.DeviceId.Make.deviceId(deviceid));
			deviceInfo.name(name);
			deviceInfo.language(language);
			deviceInfo.pullable(pullable);
			deviceInfo.period(Duration.Millisecond(period));
			deviceInfo.configfile(configfile);
			return deviceInfo;
		}

		static Admin.State createState(Admin.DeviceInfo deviceInfo,
				Config config) {
			Admin.MutableState state = Admin.State.Make.state();
			state.deviceInfo(deviceInfo);
			state.config(config);
			return state;
		}

		/**
		 * Splits the seven fields into a StepName of component and method and a StepId of host,
		 * pid, tid, dataId and stepId, then joins them into one Step.
		 */
		static Context.Step createStep(String component, String method,
				String host, int pid, int tid, int dataId, int stepId) {
			Context.StepName name = Context.StepName.Make.stepName(component,
					method);
			Context.StepId id = Context.StepId.Make.stepId(host, pid, tid,
					dataId, stepId);
			return Context.Step.Make.step(name, id);
		}

		/**
		 * createMap and addToMap let a Java map be filled one entry at a time from flat key and
		 * value strings.
		 */
		static Map<String, String> createMap() {
			return new HashMap<String, String>();
		}

		/**
		 * HashMap.put replaces the value of an existing key, so with a repeated key the last value
		 * added wins.
		 */
		static void addToMap(Map<String, String> map, String key, String value) {
			map.put(key, value);
		}

		/**
		 * The prefix picks the print overload: '{' calls print with true, '}' with false, and any
		 * other character the one-argument form; a Formatter built without a target collects
		 * output in memory, which toString then returns.
		 */
		static String formatPolicy(Scope.Policy policy, char prefix) {
			Formatter formatter = new Formatter();
			if (prefix == '{')
				policy.print(formatter, true);
			else if (prefix == '}')
				policy.print(formatter, false);
			else
				policy.print(formatter);
			return formatter.toString();
		}

		/**
		 * String.valueOf yields the text "null" for a null object instead of throwing.
		 */
		static String toString(Object obj) {
			return String.valueOf(obj);
		}

		/**
		 * Each EventInfo call returns the object to use next, so every result is reassigned;
		 * dropping an assignment would lose that field.
		 */
		static EventInfo createEventInfo(int importance, int severity,
				String file, int line, String func, String unit,
				String csnComponent, int activation, int scopeTag, int feature,
				long deviceHandle, int logSeverity) {
			EventInfo eventInfo = EventInfo.Make.eventInfo(cintToImp(importance), cintToSev(severity));
			eventInfo = eventInfo.at(file, line, func, unit);
			eventInfo = eventInfo.csnComponent(csnComponent);
			eventInfo = eventInfo.logSeverity(cintToLogSeverity(logSeverity));
			// An activation code of 0 leaves activation unset; 1 and 2 become false and true
			// through int2Activation.
			if (activation != 0)
				eventInfo = eventInfo.activation(int2Activation(activation));
			// scopeTag and feature arrive as ordinals, so a value outside the enum's range throws
			// ArrayIndexOutOfBoundsException.
			eventInfo = eventInfo.scopeTag(ScopeTag.values()[(scopeTag)]);
			eventInfo = eventInfo.feature(Feature.values()[(feature)]);

			// A device handle of 0 means no device; any other handle is wrapped in a
			// NativeDeviceWrapper inside a MutableDevice.
			if (deviceHandle != 0) {
				eventInfo = eventInfo.device(new Admin.MutableDevice(
						new NativeDeviceWrapper(deviceHandle)));
			}
			return eventInfo;
		}
	}

	/**
	 * Each make method creates a native object from a Java value and returns its handle, and each
	 * has a delete method that takes that handle back.
	 */
	static class Marshaler {
		public static long makeNativeDeviceInfo(Admin.DeviceInfo deviceInfo) {
			// Both checks run before deviceInfo_create, so a rejected device info never allocates
			// a native object; the process must equal Env.PROCESS and redirectToMain must be
			// false.
			if (!Env.PROCESS.equals(deviceInfo.process()))
				throw new NotAvailableInJNIException(
						"Cannot set per-device process name when using TraceLog JNI.");
			if (deviceInfo.redirectToMain())
				throw new NotAvailableInJNIException(
						"Cannot redirect to main device when using TraceLog JNI.");
			return NativeMethods.deviceInfo_create(deviceInfo.deviceid(),
					deviceInfo.name(), deviceInfo.language(),
					deviceInfo.pullable(), deviceInfo.period(),
					deviceInfo.configfile());
		}

		public static void deleteNativeDeviceInfo(long handle) {
			NativeMethods.deviceInfo_delete(handle);
		}

		/**
		 * displayMask is cast to int to match the int parameter that createConfig receives on the
		 * way back.
		 */
		public static long makeNativeConfig(Config config) {
			return NativeMethods.config_create(config.size(), config.keepNum(),
					config.alwaysClose(), config.append(), config.logext(),
					config.logdir(), (int) config.displayMask(),
					config.displayWidthMajorSteps(),
					config.displayWidthMinorSteps(),
					config.displayWidthWorkflowNames(),
					config.displayWidthWorkflowIds(),
					config.displayWidthActors(), config.administrator(),
					config.console(), config.scopeOnly(), config.featureMask(),
					config.assignMask(), config.traceSeverity(), config.logSeverity());
		}

		public static void deleteNativeConfig(long handle) {
			NativeMethods.config_delete(handle);
		}

		public static long makeNativeState(Admin.State state) {
			return NativeMethods.state_create(state.deviceInfo(),
					state.config());
		}

		public static void deleteNativeState(long handle) {
			NativeMethods.state_delete(handle);
		}

		/**
		 * Unlike trace and wouldTrace, which pack attributes into one int, this passes importance,
		 * severity, activation, scope tag, feature and log severity as separate values.
		 */
		public static long makeNativeEventInfo(EventInfo eventInfo) {
			return NativeMethods.eventInfo_create(
					eventInfo.importance(),
					eventInfo.severity(),
					eventInfo.file(),
					eventInfo.line(),
					eventInfo.func(),
					eventInfo.unit(),
					eventInfo.csnComponent(),
					eventInfo.activation(),
					eventInfo.scopeTag(),
					eventInfo.feature(),
					/*
					 * A Device that was not constructed by the JNI
					 * implementation fails the cast to NativeDeviceWrapper.
					 * Without a Device, null is passed.
					 */
					eventInfo.device() != null ? (NativeDeviceWrapper) eventInfo
							.device().impl() : null,
					eventInfo.logSeverity());
		}

		public static void deleteNativeEventInfo(long handle) {
			NativeMethods.eventInfo_delete(handle);
		}

		/**
		 * Creates an empty native map and then adds each entry in the Java map's iteration order;
		 * an empty map yields a handle with no entries.
		 */
		public static long makeNativeStringMap(Map<String, String> map) {
			long handle = NativeMethods.map_create();
			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				NativeMethods.map_add(handle, entry.getKey(), entry.getValue());
			}
			return handle;
		}

		public static void deleteNativeStringMap(long handle) {
			NativeMethods.map_delete(handle);
		}

		/**
		 * A builder without a Call gets a freshly made default one, so builder_create always
		 * receives a Call; builder.step() is dereferenced, so the builder needs a step.
		 */
		public static long makeNativeBuilder(Scope.Builder builder) {
			Interceptors.Call call = builder.call();
			if (call == null) call = Interceptors.Call.Make.call();
			return NativeMethods.builder_create(builder.eventInfo(),
					builder.title(), builder.vars(), builder.args(),
					builder.result(), builder.error(),
					builder.step().component(), builder.step().method(),
					call, builder.architect(), builder.developer());
		}

		public static void deleteNativeBuilder(long handle) {
			NativeMethods.builder_delete(handle);
		}

		/**
		 * vars() and settings() are unwrapped with get() so only their plain values are passed on.
		 */
		public static long makeNativeCall(Interceptors.Call call) {
			return NativeMethods.call_create(call.tick(), call.depth(), call.root(),
					call.caller(), call.callee(), call.vars().get(),
					call.settings().get(), call.passport());
		}

		public static void deleteNativeCall(long handle) {
			NativeMethods.call_delete(handle);
		}

		public static long makeNativeStep(Context.Step step) {
			return NativeMethods.step_create(step.name().component(), step
					.name().method(), step.id().host(), step.id().pid(), step
					.id().tid(), step.id().dataId(), step.id().stepId());
		}

		public static void deleteNativeStep(long handle) {
			NativeMethods.step_delete(handle);
		}
	}

	/**
	 * Device implementation backed by a native handle, where a handle of 0 marks a destroyed
	 * device.
	 */
	static class NativeDeviceWrapper implements DeviceImpl {
		/**
		 * Not final because destroy sets it to 0; handle() reads it to refuse use after
		 * destruction.
		 */
		private long handle;

		public NativeDeviceWrapper(long handle) {
			this.handle = handle;
		}

		@Override
		public void destroy() {
			// destroy can be called repeatedly: only the first call with a non-zero handle deletes
			// the native device.
			if (handle != 0) {
				// device_delete receives the wrapper while its handle is still set; the handle is
				// zeroed only afterwards, so later destroy calls do nothing and handle() throws.
				NativeMethods.device_delete(this);
				handle = 0;
			}
		}

		/**
		 * Admin view of this device: each method passes the outer wrapper to the matching
		 * NativeMethods call, while the listener, state-listener and parse methods throw
		 * NotAvailableInJNIException.
		 */
		private Admin.MutableDeviceAdmin deviceAdmin = new Admin.MutableDeviceAdmin() {
			@Override
			public boolean wouldTrace(EventInfo eventInfo,
					Admin.DevInfo devInfo) {
				// The devInfo argument is not forwarded; only the wrapper and the event info reach
				// the native check.
				return NativeMethods.deviceAdmin_wouldTrace(
						NativeDeviceWrapper.this, eventInfo);
			}

			@Override
			public void addAfterFilteringListener(Admin.TraceEventListener listener) {
				throw new NotAvailableInJNIException(
						"DeviceAdmin.addAfterFilteringListener is not available in TraceLog JNI");
			}

			@Override
			public Config config() {
				return NativeMethods.deviceAdmin_config(NativeDeviceWrapper.this);
			}

			@Override
			public void config(Config x) {
				NativeMethods.deviceAdmin_config(NativeDeviceWrapper.this, x);
			}

			@Override
			public void configdir(String value) {
				NativeMethods.deviceAdmin_configdir(NativeDeviceWrapper.this, value);
			}

			@Override
			public String configfile() {
				return NativeMethods.deviceAdmin_configfile(NativeDeviceWrapper.this);
			}

			@Override
			public void configfile(String value) {
				NativeMethods.deviceAdmin_configfile(NativeDeviceWrapper.this, value);
			}

			@Override
			public Admin.DeviceId deviceid() {
				return NativeMethods.deviceAdmin_deviceid(NativeDeviceWrapper.this);
			}

			@Override
			public void deviceInfo(Admin.DeviceInfo x) {
				NativeMethods.deviceAdmin_deviceInfo(NativeDeviceWrapper.this, x);
			}

			@Override
			public boolean eval(String program) {
				return NativeMethods.deviceAdmin_eval(NativeDeviceWrapper.this, program);
			}

			@Override
			public boolean hasDefaultConfigfile() {
				return NativeMethods.deviceAdmin_hasDefaultConfigfile(NativeDeviceWrapper.this);
			}

			@Override
			public boolean hasDefaultLogdir() {
				return NativeMethods.deviceAdmin_hasDefaultLogdir(NativeDeviceWrapper.this);
			}

			@Override
			public boolean isValid() {
				return NativeMethods.deviceAdmin_isValid(NativeDeviceWrapper.this);
			}

			@Override
			public String language() {
				return NativeMethods.deviceAdmin_language(NativeDeviceWrapper.this);
			}

			@Override
			public void keep(boolean value) {
				NativeMethods.deviceAdmin_keep(NativeDeviceWrapper.this, value);
			}

			@Override
			public void keepNum(int num) {
				NativeMethods.deviceAdmin_keepNum(NativeDeviceWrapper.this, num);
			}

			@Override
			public boolean load(String configFilename) {
				return NativeMethods.deviceAdmin_load(NativeDeviceWrapper.this, configFilename);
			}

			@Override
			public boolean load() {
				return NativeMethods.deviceAdmin_load(NativeDeviceWrapper.this);
			}

			@Override
			public void logLevel(LogLevel logLevel) {
				NativeMethods.deviceAdmin_logLevel(NativeDeviceWrapper.this, logLevel);
			}

			@Override
			public void logSeverity(LogSeverity logSev) {
				NativeMethods.deviceAdmin_logSeverity(NativeDeviceWrapper.this, logSev);
			}

			@Override
			public void traceSeverity(TraceSeverity traceSev) {
				NativeMethods.deviceAdmin_traceSeverity(NativeDeviceWrapper.this, traceSev);
			}

			@Override
			public String logdir() {
				return NativeMethods.deviceAdmin_logdir(NativeDeviceWrapper.this);
			}

			@Override
			public void logdir(String value) {
				NativeMethods.deviceAdmin_logdir(NativeDeviceWrapper.this, value);
			}

			@Override
			public String logext() {
				return NativeMethods.deviceAdmin_logext(NativeDeviceWrapper.this);
			}

			@Override
			public void logext(String value) {
				NativeMethods.deviceAdmin_logext(NativeDeviceWrapper.this, value);
			}

			@Override
			public String name() {
				return NativeMethods.deviceAdmin_name(NativeDeviceWrapper.this);
			}

			@Override
			public void registerStateListener(LogosStateManager.IStateListener stateChangeListener) {
				throw new NotAvailableInJNIException(
						"DeviceAdmin.registerStateListener is not available in TraceLog JNI");
			}

			@Override
			public boolean parse(Reader reader) {
				throw new NotAvailableInJNIException(
						"DeviceAdmin.parse is not available in TraceLog JNI");
			}

			@Override
			public Duration period() {
				return NativeMethods.deviceAdmin_period(NativeDeviceWrapper.this);
			}

			@Override
			public void period(Duration period) {
				// Durations below one second are rejected before reaching native code, so half a
				// second throws while a second and a half is forwarded.
				if (period.getMs() < Duration.Second.getMs()) {
					throw new NotAvailableInJNIException(
						"DeviceAdmin.period does not support millisecond values in TraceLog JNI");
				}
				NativeMethods.deviceAdmin_period(NativeDeviceWrapper.this, period);
			}

			@Override
			public boolean pullable() {
				return NativeMethods.deviceAdmin_pullable(NativeDeviceWrapper.this);
			}

			@Override
			public void pullable(boolean pullable) {
				NativeMethods.deviceAdmin_pullable(NativeDeviceWrapper.this, pullable);
			}

			@Override
			public void size(int size) {
				NativeMethods.deviceAdmin_size(NativeDeviceWrapper.this, size);
			}

			@Override
			public Admin.State state() {
				return NativeMethods.deviceAdmin_state(NativeDeviceWrapper.this);
			}

			@Override
			public void state(Admin.State state) {
				NativeMethods.deviceAdmin_state(NativeDeviceWrapper.this, state);
			}

			@Override
			public void unregisterStateListener(
					LogosStateManager.IStateListener configChangeListener) {
				throw new NotAvailableInJNIException(
						"DeviceAdmin.unregisterStateListener is not available in TraceLog JNI");
			}

			@Override
			public void update() {
				NativeMethods.deviceAdmin_update(NativeDeviceWrapper.this);
			}

			@Override
			public void validate() {
				NativeMethods.deviceAdmin_validate(NativeDeviceWrapper.this);
			}

			@Override
			public void validate(boolean value) {
				NativeMethods.deviceAdmin_validate(NativeDeviceWrapper.this, value);
			}

			@Override
			public Admin.DeviceInfo deviceInfo() {
				return NativeMethods.deviceAdmin_deviceInfo(NativeDeviceWrapper.this);
			}

			@Override
			public void removeAfterFilteringListener(
					Admin.TraceEventListener listener) {
				throw new NotAvailableInJNIException(
						"DeviceAdmin.removeAfterFilteringListener is not available in TraceLog JNI");
			}

			@Override
			public List<Admin.TraceEventListener> afterFilteringListeners() {
				throw new NotAvailableInJNIException(
						"DeviceAdmin.afterFilteringListeners is not available in TraceLog JNI");
			}
		};

		@Override
		public Admin.MutableDeviceAdmin deviceAdmin() {
			return deviceAdmin;
		}

		/**
		 * Throws IllegalStateException once destroy has zeroed the handle.
		 */
		public long handle() {
			if (handle == 0) throw new IllegalStateException("Device was destroyed.");
			return handle;
		}
	}

	/**
	 * The passed MutableDevice is not used; the native side builds the device from the state
	 * alone.
	 */
	@Override
	public DeviceImpl createDevice(Admin.State state, Admin.MutableDevice device) {
		return NativeMethods.device_create(state);
	}

	@Override
	public DeviceImpl createMainDevice() {
		return NativeMethods.device_createMainDevice();
	}

	@Override
	public DeviceImpl getContextDevice() {
		return NativeMethods.device_getContextDevice();
	}

	/**
	 * Completes the event info from the caller's call point, packs its attributes into one int and
	 * picks one of two native trace entry points depending on whether a source location is known.
	 */
	@Override
	public void trace(CallPoint at, EventInfo eventInfo, Object msg) {
		// We are currently one level inside Native class, so
		// we have to explicitly ask for the caller, to get this function's
		// caller.
		at = at.caller();
		// Deduce at and component from caller if they are not provided
		eventInfo = eventInfo.orFrom(at);
		At macroAt = eventInfo.at();
		Admin.Device device = eventInfo.device();
		// A device whose impl is not a NativeDeviceWrapper throws ClassCastException here; a null
		// device passes null to native code.
		NativeDeviceWrapper nativeDevice = device == null ? null : (NativeDeviceWrapper)device.impl();

		String csnComponent = eventInfo.csnComponent();
		// With an empty At no file, line, function or unit is sent, and the native side receives
		// only the packed attributes, device, component and message.
		if (macroAt.isEmpty()) {
			NativeMethods.traceWithEmptyAt(packAsInt(eventInfo), nativeDevice,
					csnComponent, msg);
		} else {
			NativeMethods.trace(packAsInt(eventInfo), macroAt.file(),
					macroAt.line(), macroAt.func(), macroAt.unit(),
					nativeDevice, csnComponent, msg);
		}
	}

	/**
	 * Unlike trace, this does not call orFrom, so the location checked is only the one already in
	 * the event info; an empty At selects wouldTraceWithEmptyAt.
	 */
	@Override
	public boolean wouldTrace(EventInfo eventInfo) {
		At macroAt = eventInfo.at();
		Admin.Device device = eventInfo.device();
		NativeDeviceWrapper nativeDevice = device == null ? null : (NativeDeviceWrapper)device.impl();
		String csnComponent = eventInfo.csnComponent();

		if (macroAt.isEmpty()) {
			return NativeMethods.wouldTraceWithEmptyAt(packAsInt(eventInfo),
					nativeDevice, csnComponent);
		} else {
			return NativeMethods.wouldTrace(packAsInt(eventInfo),
					macroAt.file(), macroAt.line(), macroAt.func(),
					macroAt.unit(), nativeDevice, csnComponent);
		}
	}

	/**
	 * Creates a native scoper for the builder and policy, returned as a NativeScoperWrapper
	 * through scoper_create.
	 */
	@Override
	public <POLICY extends Scope.Policy> Scope.PolicyScoper<POLICY> scope(
			CallPoint callPoint, Scope.BuilderImpl builder, POLICY policy) {
		// Compute eventInfo now, because it depends on call point
		callPoint = callPoint.caller();
		// The builder's event info is replaced with one completed from the caller's call point
		// before the native scoper is created, so the scope carries that location.
		builder.eventInfo(builder.eventInfo().orFrom(callPoint));
		return NativeMethods.scoper_create(builder, policy);
	}

	/**
	 * The four cint converters map raw ints from native code to enum constants through each enum's
	 * of method.
	 */
	private static Imp cintToImp(int value) {
		return Imp.of(value);
	}

	private static Sev cintToSev(int value) {
		return Sev.of(value);
	}

	private static TraceSeverity cintToTraceSeverity(int value) {
		return TraceSeverity.of(value);
	}

	private static LogSeverity cintToLogSeverity(int value) {
		return LogSeverity.of(value);
	}

	/**
	 * Packs relative to the first constant; the assert only runs with assertions enabled, so
	 * without them a negative difference would pass through and corrupt the bit field.
	 */
	private static int packAsInt(Imp x) {
		int n = x.value - IMP_MIN_JAVA_VALUE;
		assert (n >= 0);
		return n;
	}

	private static int packAsInt(Sev x) {
		int n = x.value - SEV_MIN_JAVA_VALUE;
		assert (n >= 0);
		return n;
	}

	private static int packAsInt(LogSeverity x) {
		int n = x.value - LS_MIN_JAVA_VALUE;
		assert (n >= 0);
		return n;
	}

	/**
	 * Three-state code for activation: null packs as 0, false as 1 and true as 2, the inverse of
	 * int2Activation.
	 */
	static int packAsInt(Boolean x) {
		return x == null ? 0 : !x ? 1 : 2;
	}

	/**
	 * Scope tag and feature pack as ordinals, and with two bits each they stay inside their fields
	 * only for ordinals 0 to 3.
	 */
	private static int packAsInt(ScopeTag scopeTag) {
		return (scopeTag.ordinal());
	}

	private static int packAsInt(Feature feature) {
		return (feature.ordinal());
	}

	/**
	 * Field layout of the packed event word: importance in bits 0 to 2, severity 3 to 5,
	 * activation 6 to 7, scope tag 8 to 9, feature 10 to 11 and log severity from bit 12 upward,
	 * each shift being the previous shift plus the previous width.
	 */
	final static int SAP_IMP_BITS = 3;

	final static int SAP_SEV_BITS = 3;
	final static int SAP_SEV_SHFT = SAP_IMP_BITS;

	final static int SAP_ACT_BITS = 2;
	final static int SAP_ACT_SHFT = (SAP_SEV_SHFT + SAP_SEV_BITS);

	final static int SAP_STGT_BITS = 2;
	final static int SAP_STGT_SHFT = (SAP_ACT_SHFT + SAP_ACT_BITS);

	final static int SAP_FEAT_BITS = 2;
	final static int SAP_FEAT_SHFT = (SAP_STGT_SHFT + SAP_STGT_BITS);

	final static int SAP_LS_SHFT = (SAP_FEAT_SHFT + SAP_FEAT_BITS);

	/**
	 * ORs each packed attribute at its shift with no masking, so a value wider than its field
	 * spills into the next one; for example importance 2, severity 1, activation true (2), scope
	 * tag 1, feature 0 and log severity 3 give 2 + 8 + 128 + 256 + 0 + 12288 = 12682.
	 */
	static int packAsInt(EventInfo eventInfo) {
		int n = 0;
		n |= packAsInt(eventInfo.importance());
		n |= packAsInt(eventInfo.severity()) << SAP_SEV_SHFT;
		n |= packAsInt(eventInfo.activation()) << SAP_ACT_SHFT;
		n |= packAsInt(eventInfo.scopeTag()) << SAP_STGT_SHFT;
		n |= packAsInt(eventInfo.feature()) << SAP_FEAT_SHFT;
		n |= packAsInt(eventInfo.logSeverity()) << SAP_LS_SHFT;
		return n;
	}

	/**
	 * Codes other than 1 and 2, including 0 and any value out of range, map to null, which means
	 * activation is unset.
	 */
	static Boolean int2Activation(int n) {
		switch (n) {
		case 0:
			return null;
		case 1:
			return false;
		case 2:
			return true;
		default:
			return null;
		}
	}

	/**
	 * Read-only view of a native context: getters pass this wrapper to NativeMethods, and the
	 * setters throw NotAvailableInJNIException.
	 */
	static class NativeContextInfoWrapper implements Context.ContextInfo {
		private long handle;

		public NativeContextInfoWrapper(long handle) {
			this.handle = handle;
		}

		public long handle() {
			return handle;
		}

		@Override
		public String architect() {
			return NativeMethods.contextInfo_architect(this);
		}

		@Override
		public Context.Step callee() {
			return NativeMethods.contextInfo_callee(this);
		}

		@Override
		public Context.Step caller() {
			return NativeMethods.contextInfo_caller(this);
		}

		@Override
		public String developer() {
			return NativeMethods.contextInfo_developer(this);
		}

		@Override
		public boolean isValid() {
			return NativeMethods.contextInfo_isValid(this);
		}

		@Override
		public int majorDepth() {
			return NativeMethods.contextInfo_majorDepth(this);
		}

		@Override
		public int majorTick() {
			return NativeMethods.contextInfo_majorTick(this);
		}

		@Override
		public int minorDepth() {
			return NativeMethods.contextInfo_minorDepth(this);
		}

		@Override
		public int minorTick() {
			return NativeMethods.contextInfo_minorTick(this);
		}

		@Override
		public String passport() {
			return NativeMethods.contextInfo_passport(this);
		}

		@Override
		public Context.Step root() {
			return NativeMethods.contextInfo_root(this);
		}

		@Override
		public Scope.ScopeInfo scopeInfo() {
			return NativeMethods.contextInfo_scopeInfo(this);
		}

		@Override
		public String actionID() {
			return NativeMethods.contextInfo_actionID(this);
		}

		@Override
		public String contextVar(String key) {
			return NativeMethods.contextInfo_contextVar(this, key);
		}

		@Override
		public String contextVar(String key, String default_) {
			return NativeMethods.contextInfo_contextVar(this, key, default_);
		}

		@Override
		public Map<String, String> contextVars() {
			return NativeMethods.contextInfo_contextVars(this);
		}

		@Override
		public String user() {
			return NativeMethods.contextInfo_user(this);
		}

		@Override
		public String user(String default_) {
			return NativeMethods.contextInfo_user(this, default_);
		}

		@Override
		public String administrator() {
			return NativeMethods.contextInfo_administrator(this);
		}

		@Override
		public String administrator(String default_) {
			return NativeMethods.contextInfo_administrator(this, default_);
		}

		@Override
		public String contextSetting(String key) {
			return NativeMethods.contextInfo_contextSetting(this, key);
		}

		@Override
		public String contextSetting(String key, String default_) {
			return NativeMethods.contextInfo_contextSetting(this, key, default_);
		}

		@Override
		public Map<String, String> contextSettings() {
			return NativeMethods.contextInfo_contextSettings(this);
		}

		@Override
		public boolean setAdministrator(Object value) {
			throw new NotAvailableInJNIException(
					"ContextInfo.setAdministrator is not available in TraceLog JNI.");
		}

		@Override
		public boolean setContextSetting(String key, Object value) {
			throw new NotAvailableInJNIException(
					"ContextInfo.setContextSetting is not available in TraceLog JNI.");
		}
	}

	/**
	 * Read-only view of a native scope keyed by a final handle; every getter passes this wrapper
	 * to NativeMethods, and setScopeSetting throws.
	 */
	static class NativeScopeInfoWrapper implements Scope.ScopeInfo {
		private final long handle;

		public NativeScopeInfoWrapper(long handle) {
			this.handle = handle;
		}

		public long handle() {
			return handle;
		}

		@Override
		public int depth() {
			return NativeMethods.scopeInfo_depth(this);
		}

		@Override
		public EventInfo eventInfo() {
			return NativeMethods.scopeInfo_eventInfo(this);
		}

		@Override
		public boolean isValid() {
			return NativeMethods.scopeInfo_isValid(this);
		}

		@Override
		public int majorDepth() {
			return NativeMethods.scopeInfo_majorDepth(this);
		}

		@Override
		public int majorTick() {
			return NativeMethods.scopeInfo_majorTick(this);
		}

		@Override
		public int minorDepth() {
			return NativeMethods.scopeInfo_minorDepth(this);
		}

		@Override
		public int minorTick() {
			return NativeMethods.scopeInfo_minorTick(this);
		}

		@Override
		public Scope.ScopeInfo previousScopeInfo() {
			return NativeMethods.scopeInfo_previousScopeInfo(this);
		}

		@Override
		public String title() {
			return NativeMethods.scopeInfo_title(this);
		}

		@Override
		public String scopeArg(String key) {
			return NativeMethods.scopeInfo_scopeArg(this, key);
		}

		@Override
		public String scopeArg(String key, String default_) {
			return NativeMethods.scopeInfo_scopeArg(this, key, default_);
		}

		@Override
		public Map<String, String> scopeArgs() {
			return NativeMethods.scopeInfo_scopeArgs(this);
		}

		@Override
		public String scopeError() {
			return NativeMethods.scopeInfo_scopeError(this);
		}

		@Override
		public String scopeError(String default_) {
			return NativeMethods.scopeInfo_scopeError(this, default_);
		}

		@Override
		public String scopeResult() {
			return NativeMethods.scopeInfo_scopeResult(this);
		}

		@Override
		public String scopeResult(String default_) {
			return NativeMethods.scopeInfo_scopeResult(this, default_);
		}

		@Override
		public String scopeVar(String key) {
			return NativeMethods.scopeInfo_scopeVar(this, key);
		}

		@Override
		public String scopeVar(String key, String default_) {
			return NativeMethods.scopeInfo_scopeVar(this, key, default_);
		}

		@Override
		public Map<String, String> scopeVars() {
			return NativeMethods.scopeInfo_scopeVars(this);
		}

		@Override
		public String scopeSetting(String key) {
			return NativeMethods.scopeInfo_scopeSetting(this, key);
		}

		@Override
		public String scopeSetting(String key, String default_) {
			return NativeMethods.scopeInfo_scopeSetting(this, key, default_);
		}

		@Override
		public Map<String, String> scopeSettings() {
			return NativeMethods.scopeInfo_scopeSettings(this);
		}

		@Override
		public boolean setScopeSetting(String key, Object value) {
			throw new NotAvailableInJNIException(
					"ScopeInfo.setScopeSetting is not available in TraceLog JNI.");
		}
	}

	/**
	 * Context updater over a native handle whose setters turn values into strings before
	 * forwarding them.
	 */
	static class NativeContextUpdaterWrapper implements Context.ContextUpdater {
		private final long handle;

		public NativeContextUpdaterWrapper(long handle) {
			this.handle = handle;
		}

		public long handle() {
			return handle;
		}

		@Override
		public boolean isValid() {
			return NativeMethods.contextUpdater_isValid(this);
		}

		@Override
		public Context.AsyncStepSpec makeAsyncStepSpec() {
			return makeAsyncStepSpec(true);
		}

		/**
		 * Returns null for an invalid updater; otherwise snapshots the current context into a new
		 * AsyncStepSpec so work started elsewhere can continue the same call chain.
		 */
		@Override
		public Context.AsyncStepSpec makeAsyncStepSpec(boolean updatePassport) {
			if (!isValid())
				return null;
			Context.AsyncStepSpec asyncStepSpec = new Context.AsyncStepSpec();
			// The device and context info come from the current thread's state, not from this
			// wrapper's handle, while the settings come from this updater's contextSettings.
			asyncStepSpec.device = Admin.Device.get();
			Context.ContextInfo contextInfo = NativeMethods.getContextInfo();
			asyncStepSpec.call.tick(contextInfo.majorTick());
			asyncStepSpec.call.depth(contextInfo.majorDepth());
			asyncStepSpec.call.root(contextInfo.root());
			asyncStepSpec.call.caller(contextInfo.caller());
			asyncStepSpec.call.callee(contextInfo.callee());
			asyncStepSpec.call.vars().set(contextInfo.contextVars());
			asyncStepSpec.call.settings().set(contextSettings());
			// With updatePassport, a new outgoing passport is derived from the current one and
			// reported to OutgoingPassportHandler together with the old passport before being
			// stored; without it the current passport is copied unchanged.
			if (updatePassport) {
				String newPassport = PassportHolder
						.makeOutgoingPassport(contextInfo.passport());
				OutgoingPassportHandler.newOutgoingPassport(newPassport,
						contextInfo.passport());
				asyncStepSpec.call.passport(newPassport);
			} else {
				asyncStepSpec.call.passport(contextInfo.passport());
			}
			asyncStepSpec.architect = contextInfo.architect();
			asyncStepSpec.developer = contextInfo.developer();
			return asyncStepSpec;
		}

		@Override
		public Scope.ScopeUpdater scopeUpdater() {
			return NativeMethods.contextUpdater_scopeUpdater(this);
		}

		@Override
		public boolean setPassport(String value) {
			return NativeMethods.contextUpdater_setPassport(this, value);
		}

		@Override
		public boolean setActionID(String value) {
			return NativeMethods.contextUpdater_setActionID(this, value);
		}

		@Override
		public boolean setContextVar(String key, Object value) {
			// String.valueOf turns a null value into the text "null" rather than passing null to
			// native code; the same holds for setUser and the scope updater setters.
			return NativeMethods.contextUpdater_setContextVar(this, key, String.valueOf(value));
		}

		@Override
		public boolean setUser(Object value) {
			return NativeMethods.contextUpdater_setUser(this, String.valueOf(value));
		}

		@Override
		public String administrator() {
			return NativeMethods.contextUpdater_administrator(this);
		}

		@Override
		public String administrator(String default_) {
			return NativeMethods.contextUpdater_administrator(this, default_);
		}

		@Override
		public String contextSetting(String key) {
			return NativeMethods.contextUpdater_contextSetting(this, key);
		}

		@Override
		public String contextSetting(String key, String default_) {
			return NativeMethods.contextUpdater_contextSetting(this, key, default_);
		}

		@Override
		public Map<String, String> contextSettings() {
			return NativeMethods.contextUpdater_contextSettings(this);
		}
	}

	/**
	 * Scope updater over a native handle; the setters convert values with String.valueOf and the
	 * getters read settings through NativeMethods.
	 */
	static class NativeScopeUpdaterWrapper implements Scope.ScopeUpdater {
		private final long handle;

		public NativeScopeUpdaterWrapper(long handle) {
			this.handle = handle;
		}

		public long handle() {
			return handle;
		}

		@Override
		public boolean isValid() {
			return NativeMethods.scopeUpdater_isValid(this);
		}

		@Override
		public Scope.ScopeUpdater previousScopeUpdater() {
			return NativeMethods.scopeUpdater_previousScopeUpdater(this);
		}

		@Override
		public boolean setError(Object value) {
			return NativeMethods.scopeUpdater_setScopeError(this, String.valueOf(value));
		}

		@Override
		public boolean setResult(Object value) {
			return NativeMethods.scopeUpdater_setScopeResult(this, String.valueOf(value));
		}

		@Override
		public boolean setScopeArg(String key, Object value) {
			return NativeMethods.scopeUpdater_setScopeArg(this, key, String.valueOf(value));
		}

		@Override
		public boolean setScopeVar(String key, Object value) {
			return NativeMethods.scopeUpdater_setScopeVar(this, key, String.valueOf(value));
		}

		@Override
		public String scopeSetting(String key) {
			return NativeMethods.scopeUpdater_scopeSetting(this, key);
		}

		@Override
		public String scopeSetting(String key, String default_) {
			return NativeMethods.scopeUpdater_scopeSetting(this, key, default_);
		}

		@Override
		public Map<String, String> scopeSettings() {
			return NativeMethods.scopeUpdater_scopeSettings(this);
		}
	}

	@Override
	public Context.ContextInfo getContextInfo() {
		return NativeMethods.getContextInfo();
	}

	@Override
	public Context.ContextUpdater getContextUpdater() {
		return NativeMethods.getContextUpdater();
	}

	@Override
	public Scope.ScopeInfo getScopeInfo() {
		return NativeMethods.getScopeInfo();
	}

	@Override
	public Scope.ScopeUpdater getScopeUpdater() {
		return NativeMethods.getScopeUpdater();
	}

	/**
	 * Scoper that owns a native scope handle and delegates every ScopeUpdater operation to an
	 * updater obtained from native code when it is constructed.
	 */
	static class NativeScoperWrapper<POLICY extends Scope.Policy> implements
			Scope.PolicyScoper<POLICY> {

		/**
		 * Not final because close sets it to 0, which makes repeated close calls do nothing.
		 */
		private long handle;
		private final POLICY policy;
		private final NativeScopeUpdaterWrapper updater;

		public NativeScoperWrapper(long handle, POLICY policy) {
			this.handle = handle;
			this.policy = policy;
			// The handle is assigned before this call because scoper_scopeUpdater receives the
			// partly built wrapper and reads its handle.
			updater = NativeMethods.scoper_scopeUpdater(this);
		}

		public long handle() {
			return handle;
		}

		@Override
		public POLICY policy() {
			return policy;
		}

		@Override
		public void close() {
			// Only the first close with a non-zero handle calls scoper_delete; the updater keeps
			// its own handle and is not released here.
			if (handle != 0) {
				NativeMethods.scoper_delete(this);
				handle = 0;
			}
		}

		@Override
		public boolean isValid() {
			return updater.isValid();
		}

		@Override
		public Scope.ScopeUpdater previousScopeUpdater() {
			return updater.previousScopeUpdater();
		}

		@Override
		public boolean setError(Object value) {
			return updater.setError(value);
		}

		@Override
		public String scopeSetting(String key, String default_) {
			return updater.scopeSetting(key, default_);
		}

		@Override
		public String scopeSetting(String key) {
			return updater.scopeSetting(key);
		}

		@Override
		public Map<String, String> scopeSettings() {
			return updater.scopeSettings();
		}

		@Override
		public boolean setResult(Object value) {
			return updater.setResult(value);
		}

		@Override
		public boolean setScopeArg(String key, Object value) {
			return updater.setScopeArg(key, value);
		}

		@Override
		public boolean setScopeVar(String key, Object value) {
			return updater.setScopeVar(key, value);
		}
	}

	@Override
	public String beforeOutgoingCall(Scope.Builder builder) {
		return NativeMethods.beforeOutgoingCall(builder);
	}
	
	/**
	 * The StringBuilder variants wrap the native passport string and keep a null result as null;
	 * they share one native call each with their String counterparts.
	 */
	@Override
	public StringBuilder beforeOutgoingCall2(Scope.Builder builder) {
		String resultPassport = NativeMethods.beforeOutgoingCall(builder);
		return resultPassport == null ? null : new StringBuilder(resultPassport);
	}

	@Override
	public String beforeOutgoingCallAsync(Scope.Builder builder) {
		return NativeMethods.beforeOutgoingCallAsync(builder);
	}
	
	@Override
	public StringBuilder beforeOutgoingCallAsync2(Scope.Builder builder) {
		String resultPassport = NativeMethods.beforeOutgoingCallAsync(builder);
		return resultPassport == null ? null : new StringBuilder(resultPassport);
	}

	@Override
	public boolean beforeIncomingCall(String serializedCall,
			Context.StepName callee, Scope.Builder builder) {
		// The callee StepName is split into component and method before being passed to native
		// code.
		return NativeMethods.beforeIncomingCall(serializedCall,
				callee.component(), callee.method(), builder);
	}

	@Override
	public String afterIncomingCall(String errorMessage) {
		return NativeMethods.afterIncomingCall(errorMessage);
	}
	
	@Override
	public StringBuilder afterIncomingCall2(String errorMessage) {
		String resultPassport = NativeMethods.afterIncomingCall(errorMessage);
		return resultPassport == null ? null : new StringBuilder(resultPassport);
	}

	@Override
	public boolean afterOutgoingCall(String serializedCall, String error) {
		return NativeMethods.afterOutgoingCall(serializedCall, error);
	}

	@Override
	public void afterOutgoingCallNoResponse(String error) {
		NativeMethods.afterOutgoingCallNoResponse(error);
	}

	@Override
	public String decodePassport(String passport) {
		// Decoding passports is not offered by the native side, so this throws on every call.
		throw new NotAvailableInJNIException("decodePassport");
	}

	/**
	 * Cache from Java string to native string handle, so repeated calls with an equal string reuse
	 * the handle made the first time.
	 */
	private static ConcurrentMap<String, Long> internedNativeStrings;
	static {
		internedNativeStrings = new ConcurrentHashMap<String, Long>();
	}

	/**
	 * A null string returns 0 without any native call; otherwise the cache is checked first and
	 * only a miss calls string_create and stores the new handle.
	 */
	public static long internString(String str) {
		if (str == null)
			return 0;
		Long result = internedNativeStrings.get(str);
		if (result == null) {
			result = NativeMethods.string_create(str);
			// If two threads miss on the same string together, each creates a native string and
			// the later put replaces the earlier handle in the cache.
			internedNativeStrings.put(str, result);
		}
		return result.longValue();
	}
}
