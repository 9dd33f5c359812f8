/*
 * Defines the administration types for trace devices: an id type, device settings with their
 * mutable forms, a state that pairs device settings with a config, the Predicate and Action
 * wrappers, and the device handles. Device settings start from Env defaults, and the setters
 * replace null input and clamp values. A state owns one device info and one config. Its parse,
 * eval and load calls go to the device info, which runs Parser over the source with that config.
 * Predicate and Action turn a user implementation into a constant or a nop where they can, so
 * callers skip the call. Devices wrap a Tracer.DeviceImpl obtained from Env.TRACER, and the static
 * accessors return the main device or a wrapper for the current context device.
 */
package com.sap.tracelog;

import com.sap.tracelog.util.Duration;
import com.sap.tracelog.util.Pretty;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.Formatter;
import java.util.List;

/*---------------------------------------------------------------------------*
 * Tracer Infrastructure                                                     *
 *---------------------------------------------------------------------------*/
/**
 * The Admin class defines an interface for administration of the LoGOS
 * system.
 */

public final class Admin {

    private Admin() { }

    /**
     * The DevInfo interface defines a DevInfo object.
     */
    public interface DevInfo {
        public String text();
    }

    /**
     * The DeviceId interface defines an opaque handle that allows to
     * identify devices (mainly just for logging purposes).
     */
    public interface DeviceId extends Comparable<DeviceId> {
        /**
         * Both constants come from Make's static fields and are set when Make initializes:
         * Undefined has value 0 and Main is the cached instance with value 1.
         */
        public static final DeviceId Undefined = Make.Undefined;
        public static final DeviceId Main = Make.Main;

        public int value();
        public boolean isUndefined();
        public boolean isMain();

        public static class Make {
            private Make() { }

            /**
             * Cache for values 0 to 7. deviceId returns the cached object for 1 to 7 and builds a
             * new Impl for larger values, which is fine because equality is by value.
             */
            private final static Impl[] impls = new Impl[8];
            static {
                for(int i = 0; i < impls.length; i++)
                    impls[i] = make(i);
            }

            private static Impl make(int i) {
                return new Impl(i);
            }
            /**
             * A separate instance from impls[0]; deviceId never returns impls[0] because every
             * value <= 0 maps to this one, and equals still treats the two as equal.
             */
            private final static DeviceId Undefined = make(0);
            /**
             * Gets impls[1] through the cache, which works only because the static block above has
             * already filled impls; static initializers run in textual order, so declaring this
             * above the block would leave Main null.
             */
            private final static DeviceId Main = deviceId(1);

            /**
             * Example: deviceId(-3) and deviceId(0) return Undefined, deviceId(5) returns the
             * shared impls[5], and deviceId(9) builds a new Impl(9) on every call.
             */
            public static DeviceId deviceId(int i) {
                if(i <= 0)
                    return Undefined;
                else if(i < impls.length)
                    return impls[i];
                else
                    return make(i);
            }

            private final static class Impl implements DeviceId {
                private final int i_;
                Impl(int i) {
                    // Clamps negatives to 0, so even an Impl built directly with a negative value
                    // reads as undefined.
                    i_ = i <= 0 ? 0 : i;
                }
                public int value() {
                    return i_;
                }
                public boolean isUndefined() {
                    // Undefined holds 0 and the constructor clamps negatives to 0, so this is true
                    // only for value 0.
                    return value() <= DeviceId.Undefined.value();
                }
                public boolean isMain() {
                    return value() == DeviceId.Main.value();
                }
                /**
                 * Example: value 0 gives "UndefinedDevice", 1 gives "MainDevice" and 9 gives
                 * "Device_9".
                 */
                public String toString() {
                    if(isUndefined())
                        return "UndefinedDevice";
                    else if(value() == DeviceId.Main.value())
                        return "MainDevice";
                    else
                        return String.format("Device_%d",value());
                }
                public int compareTo(DeviceId rhs) {
                    int l = value();
                    int r = rhs.value();
                    // Explicit three-way branches instead of l - r, because subtracting two ints
                    // can overflow when rhs is some other DeviceId implementation.
                    return (l == r ? 0 : l < r ? -1 : 1);
                }
                /**
                 * Accepts any DeviceId, not only Impl, and compares by value; hashCode returns the
                 * same value, which keeps it consistent with equals.
                 */
                public boolean equals(Object obj) {
                    if(!(obj instanceof DeviceId))
                        return false;
                    return (compareTo((DeviceId)obj) == 0);
                }
                public int hashCode() {
                    return value();
                }
            }
        }
    }

    /**
     * The DeviceInfo interface defines a DeviceInfo object.
     */
    public interface DeviceInfo {
        public MutableDeviceInfo copy();

        public boolean parse(MutableConfig config, Reader src);
        public boolean eval(MutableConfig config, String prgm);
        public boolean load(MutableConfig config, String file);
        public boolean load(MutableConfig config);

        public DeviceId deviceid();
        public String name();
        public String language();
        public boolean pullable();
        public Duration period();
        public String configfile();
        public String process();
        public boolean redirectToMain();

        public static class Make {
            private Make() { }

            public static MutableDeviceInfo deviceInfo() {
                return new Impl();
            }

            /**
             * Fields start from Env defaults, and each reference setter replaces a null argument
             * with a default, so assign and the parser cannot store null through them.
             */
            private static final class Impl
                extends Pretty
                implements MutableDeviceInfo {
                private DeviceId deviceid = DeviceId.Undefined;
                private String name = Env.NAME;
                private String language = "Java";
                private String process = Env.PROCESS;
                private boolean redirectToMain = false;
                private boolean pullable = Env.PULLABLE;
                private Duration period = Env.PERIOD;
                private String configfile = Env.CONFIGFILE;

                /**
                 * Copies through the setters, so the null substitution and the period clamp apply
                 * to the copied values too; DeviceId and Duration objects are stored by reference.
                 */
                public void assign(DeviceInfo rhs) {
                    deviceid(rhs.deviceid());
                    name(rhs.name());
                    language(rhs.language());
                    pullable(rhs.pullable());
                    period(rhs.period());
                    configfile(rhs.configfile());
                    process(rhs.process());
                    redirectToMain(rhs.redirectToMain());
                }

                public Impl copy() {
                    Impl impl = new Impl();
                    impl.assign(this);
                    return impl;
                }

                /**
                 * Logs the config and this device info before parsing, then lets Parser.parse read
                 * src with both. It warns and returns false on failure. It does not close src;
                 * load closes the reader it opens.
                 */
                public boolean parse(MutableConfig config, Reader src) {
                    Env.INFO("parsing config ___________________________"
                             + Props.LINE_SEPARATOR.value + "%s" + Props.LINE_SEPARATOR.value
                             + "____________ with device_info ____________"
                             + Props.LINE_SEPARATOR.value + "%s" + Props.LINE_SEPARATOR.value
                             + "__________________________________________",
                             config, this);
                    if(! Parser.parse(src,config,this)) {
                        Env.WARN("failed to parse device %s config",name());
                        return false;
                    }
                    Env.INFO("successfully parsed device %s config" + Props.LINE_SEPARATOR.value
                             + "%s" + Props.LINE_SEPARATOR.value
                             + "__________________________________________",
                             name(),config);
                    return true;
                }

                /**
                 * Wraps the program text in a StringReader so text and files go through the same
                 * parse path.
                 */
                public boolean eval(MutableConfig config, String prgm) {
                    Reader src = new StringReader(prgm);
                    return parse(config, src);
                }

                /**
                 * A missing file only logs a warning and returns false, without calling parse.
                 */
                public boolean load(MutableConfig config, String file) {
                    Env.INFO("parsing device %s config file '%s'",name(),file);
                    Reader src;
                    try {
                        src = new BufferedReader(new FileReader(file));
                    } catch(FileNotFoundException exc) {
                        Env.WARN("could not open device %s config file '%s'",name(),file);
                        return false;
                    }
                    final boolean parsed = parse(config,src);
                    // Closes the reader before the result is checked, so a failed parse still
                    // releases the file; a failure to close is ignored.
                    try { src.close(); } catch(IOException exc) { /* read to its end */ }
                    if(! parsed) {
                        Env.WARN("could not parse device %s config file '%s'",name(),file);
                        return false;
                    }
                    Env.INFO("parsed device %s config file '%s'",name(),file);
                    return true;
                }

                /**
                 * Uses the current configfile. The setter replaces null or empty input with
                 * Env.CONFIGFILE, but the initial value comes straight from Env.CONFIGFILE.
                 */
                public boolean load(MutableConfig config) {
                    return load(config, configfile());
                }

                public DeviceId deviceid() {
                    return deviceid;
                }
                public void deviceid(DeviceId x) {
                    deviceid = x != null ? x : DeviceId.Undefined;
                }
                public String name() {
                    return name;
                }
                public void name(String x) {
                    name = x != null ? x : Env.NAME;
                }
                public String process() {
                    return process;
                }
                public void process(String x) {
                    process = x != null ? x : Env.PROCESS;
                }
                public String language() {
                    return language;
                }
                public void language(String x) {
                    language = x != null ? x : "Java";
                }
                public boolean pullable() {
                    return pullable;
                }
                public void pullable(boolean x) {
                    pullable = x;
                }
                public Duration period() {
                    return period;
                }
                /**
                 * Null becomes one minute rather than Env.PERIOD, then the value is clamped to
                 * [Zero, Hour]: two hours is stored as Hour, a negative value as Zero, and 30
                 * seconds unchanged.
                 */
                public void period(Duration x) {
                    x = x != null ? x : Duration.Minute;
                    final Duration MinPeriod = Duration.Zero;
                    final Duration MaxPeriod = Duration.Hour;
                    period = (x.compareTo(MinPeriod) < 0 ?
                              MinPeriod : (x.compareTo(MaxPeriod) > 0 ?
                                           MaxPeriod : x));
                }
                public String configfile() {
                    return configfile;
                }
                public void configfile(String x) {
                    if(x == null || x.length() == 0)
                        x = Env.CONFIGFILE;
                    configfile = x;
                }
                /**
                 * Keeps no directory: it overwrites configfile with the name Env derives from the
                 * directory, so configfile and configdir overwrite each other and the last call
                 * wins.
                 */
                public void configdir(String x) {
                    if(x == null || x.length() == 0)
                        x = Env.CONFIGDIR;
                    configfile = Env.configFileFromConfigDir(x);
                }
                public boolean redirectToMain() {
                    return redirectToMain;
                }
                public void redirectToMain(boolean x) {
                    redirectToMain = x;
                }

                /**
                 * Every line is prefixed with "//". The period is printed as period divided by
                 * Duration.Second, and the redirect line is added only when the flag is set.
                 */
                protected void pretty(Formatter fmt) {
                    fmt.format("// device_info" + Props.LINE_SEPARATOR.value
                               + "// ___________" + Props.LINE_SEPARATOR.value
                               + "// process    .pid      = %s.%d" + Props.LINE_SEPARATOR.value
                               + "// main_device_name     = %s" + Props.LINE_SEPARATOR.value
                               + "// device_name.deviceid = %s.%s" + Props.LINE_SEPARATOR.value
                               + "// pullable             = %s" + Props.LINE_SEPARATOR.value
                               + "// configfile           = %s" + Props.LINE_SEPARATOR.value
                               + "// period_s             = %s"
                               , process(),Env.PID
                               , Env.NAME,name(),deviceid()
                               , (pullable() ? "true" : "false")
                               , configfile()
                               , period().div(Duration.Second)
                               );
                    if(redirectToMain())
                        fmt.format(Props.LINE_SEPARATOR.value + "// redirect_to_main_device = %s", redirectToMain());
                }
            }
        }
    }

    /**
     * The MutableDeviceInfo interface defines a MutableDeviceInfo object.
     */
    public interface MutableDeviceInfo extends DeviceInfo {
        public void assign(DeviceInfo rhs);

        public void deviceid(DeviceId x);
        public void name(String x);
        public void language(String x);
        public void pullable(boolean x);
        public void period(Duration x);
        public void configfile(String x);
        public void configdir(String x);
        public void process(String x);
        public void redirectToMain(boolean x);
    }

    /**
     * The State interface defines a State object.
     */
    public interface State {
        public MutableState copy();

        public DeviceInfo deviceInfo();
        public Config config();
        public DeviceId deviceid();
        public String name();
        public String language();
        public boolean pullable();
        public Duration period();
        public String configfile();

        public static class Make {
            private Make() { }

            public static MutableState state() {
                return new Impl();
            }

            /**
             * Holds one device info and one config for its whole life. assign copies into these
             * final objects instead of replacing them, so the objects returned by deviceInfo() and
             * config() keep reflecting later changes.
             */
            private static final class Impl
                extends Pretty
                implements MutableState {

                private final MutableDeviceInfo deviceInfo = DeviceInfo.Make.deviceInfo();
                private final MutableConfig config = Config.Make.config();

                /**
                 * Copies rhs's contents into this state's own objects. With rhs == this, each
                 * object is assigned from itself.
                 */
                public void assign(State rhs) {
                    deviceInfo(rhs.deviceInfo());
                    config(rhs.config());
                }

                public Impl copy() {
                    Impl impl = new Impl();
                    impl.assign(this);
                    return impl;
                }

                private MutableDeviceInfo dev() {
                    return deviceInfo;
                }

                /**
                 * dev(x) and cfg(x) return this so that the public setters can be chained.
                 */
                private MutableState dev(DeviceInfo x) {
                    dev().assign(x);
                    return this;
                }

                private MutableConfig cfg() {
                    return config;
                }

                private MutableState cfg(Config x) {
                    cfg().assign(x);
                    return this;
                }

                public MutableDeviceInfo deviceInfo() {
                    return dev();
                }

                public MutableState deviceInfo(DeviceInfo x) {
                    return dev(x);
                }

                public MutableConfig config() {
                    return cfg();
                }

                public MutableState config(Config x) {
                    return cfg(x);
                }

                /**
                 * parse, eval and load pass this state's config to the device info, so a single
                 * call updates both halves of the state.
                 */
                public boolean parse(Reader src) {
                    return dev().parse(cfg(),src);
                }

                public boolean eval(String prgm) {
                    return dev().eval(cfg(),prgm);
                }

                public boolean load(String file) {
                    return dev().load(cfg(),file);
                }

                public boolean load() {
                    return dev().load(cfg());
                }

                /**
                 * Only logext and logdir go to the config; the remaining setters go to the device
                 * info.
                 */
                public MutableState logext(String x) {
                    cfg().logext(x);
                    return this;
                }

                public MutableState logdir(String x) {
                    cfg().logdir(x);
                    return this;
                }

                public DeviceId deviceid() {
                    return dev().deviceid();
                }

                public String name() {
                    return dev().name();
                }

                public MutableState name(String x) {
                    dev().name(x);
                    return this;
                }

                public String language() {
                    return dev().language();
                }

                public MutableState language(String x) {
                    dev().language(x);
                    return this;
                }

                public boolean pullable() {
                    return dev().pullable();
                }

                public MutableState pullable(boolean x) {
                    dev().pullable(x);
                    return this;
                }

                public Duration period() {
                    return dev().period();
                }

                public MutableState period(Duration x) {
                    dev().period(x);
                    return this;
                }

                public String configfile() {
                    return dev().configfile();
                }

                public MutableState configfile(String x) {
                    dev().configfile(x);
                    return this;
                }

                public MutableState configdir(String x) {
                    dev().configdir(x);
                    return this;
                }

                /**
                 * Prints the device info, a line separator, then the config.
                 */
                protected void pretty(Formatter fmt) {
                    fmt.format("%s" + Props.LINE_SEPARATOR.value + "%s",deviceInfo(),config());
                }
            }
        }
    }

    /**
     * The MutableState interface defines a State object.
     */
    public interface MutableState extends State {
        public void assign(State rhs);

        public MutableDeviceInfo deviceInfo();
        public MutableState deviceInfo(DeviceInfo x);

        public MutableConfig config();
        public MutableState config(Config x);

        public boolean parse(Reader src);
        public boolean eval(String prgm);
        public boolean load(String file);
        public boolean load();

        public MutableState logext(String x);
        public MutableState logdir(String x);
        public MutableState name(String x);
        public MutableState language(String x);
        public MutableState pullable(boolean x);
        public MutableState period(Duration x);
        public MutableState configfile(String x);
        public MutableState configdir(String x);
    }

    /**
     * The Message interface defines contents of a message that can be
     * inspected by user code
     */
    public interface Message {
        public EventInfo eventInfo();
        public DeviceInfo deviceInfo();
        public Config config();
        public Context.ContextInfo contextInfo();
        public DevInfo devInfo();
    }

    /**
     * The Predicate class defines a predicate (bi-valued function)
     */
    public final static class Predicate extends Pretty {
        /**
         * A shortcut of null means "not constant". A subclass that returns TRUE or FALSE lets
         * Predicate drop the implementation and answer without calling it. predicate() wraps a
         * clone, so later changes to this object do not reach the Predicate.
         */
        public static abstract class Intf implements Cloneable {
            public Boolean shortcut() {
                return null;
            }
            abstract public boolean call(Message msg);
            public abstract Intf clone();
            public final Predicate predicate() { return new Predicate(clone()); }
            public String toString() { return "Predicate"; }
        }

        /**
         * With no implementation the predicate is the constant false.
         */
        public Predicate() {
            this(false);
        }

        public Predicate(boolean value) {
            shortcut = value;
            impl = null;
        }

        /**
         * A null impl gives constant false. A non-null shortcut gives a constant and discards
         * impl. Otherwise impl is kept, so impl is null exactly when the predicate is constant;
         * for example, an Intf whose shortcut is TRUE yields a Predicate whose call returns true
         * without calling it.
         */
        private Predicate(Intf impl) {
            shortcut = (impl != null ? impl.shortcut() : Boolean.FALSE);
            this.impl = (shortcut == null ? impl : null);
        }

        /**
         * Clones rhs.impl only when rhs is not constant, which relies on the rule that every
         * non-constant Predicate holds a non-null impl.
         */
        public void assign(Predicate rhs) {
            shortcut = rhs.shortcut;
            impl = (rhs.isConstant() ? null : rhs.impl.clone());
        }

        public Predicate copy() {
            Predicate copy = new Predicate();
            copy.assign(this);
            return copy;            
        }

        public Boolean shortcut() {
            return shortcut; 
        }

        public boolean call(Message msg) {
            return (isConstant() ? constantValue() : impl.call(msg));
        }

        public boolean isConstant() {
            return (shortcut != null);
        }
        /**
         * Meaningful only when isConstant() is true; for a non-constant predicate it returns
         * false.
         */
        public boolean constantValue() {
            return isConstantTrue();
        }
        public boolean isConstantTrue() {
            return (shortcut == Boolean.TRUE);
        }
        public boolean isConstantFalse() {
            return (shortcut == Boolean.FALSE);
        }

        protected void pretty(Formatter fmt) {
            fmt.format("%s", (isConstant() ?
                              (constantValue() ?
                               "True" : "False") :
                              impl));
        }

        /**
         * Volatile, so a shortcut written by assign on one thread is seen by later reads on other
         * threads.
         */
        private volatile Boolean shortcut;
        private Intf impl;
    }
    
    /**
     * The ScopeAction class defines a scope action whose callbacks do nothing by default
     */
    public static abstract class ScopeAction extends Pretty {
        /**
         * Every callback is empty, so a subclass overrides only those it needs.
         */
        protected void pretty(Formatter fmt) {
            fmt.format("ScopeAction");
        }
        
        public void onOpen(Message msg) { }
        public void onClose(Message msg) { }

        public void onSetScopeVar(String name, String value) { }
        public void onSetScopeArg(String name, String value) { }

        public void onSetScopeResult(String value) { }
        public void onSetScopeError(String value) { }
    }

    /**
     * The Action class defines an action
     */
    public final static class Action extends Pretty {
        /**
         * isNop returning true makes Action discard the implementation. onScope returning null
         * means the trace opens no scope action.
         */
        public static abstract class Intf implements Cloneable {
            public boolean isNop() {
                return false;
            }
            public ScopeAction onScope(Message msg) {
                return null;
            }
            public void onTrace(Message msg) { }
            public abstract Intf clone();
            public final Action action() { return new Action(clone()); }
            public String toString() { return "Action"; }
        }

        public Action() {
            this.impl = null;
        }

        /**
         * A null or nop implementation is stored as null, so isNop() reduces to a null check.
         * Unlike Intf.action(), this constructor stores the given object without cloning it.
         */
        public Action(Intf impl) {
            this.impl = (impl != null && ! impl.isNop()) ? impl : null;
        }

        /**
         * Clones rhs's implementation, so the two Actions never share one Intf object.
         */
        public void assign(Action rhs) {
            impl = (rhs.isNop() ? null : rhs.impl.clone());
        }

        public Action copy() {
            Action copy = new Action();
            copy.assign(this);
            return copy;            
        }

        public boolean isNop() {
            return impl == null;
        }

        /**
         * A nop action returns null from onScope and ignores onTrace.
         */
        public ScopeAction onScope(Message msg) {
            return (! isNop() ?  impl.onScope(msg) : null);
        }

        public void onTrace(Message msg) {
            if(! isNop())
                impl.onTrace(msg);
        }
        protected void pretty(Formatter fmt) {
            fmt.format("%s", (isNop() ? "Nop" : impl));
        }

        private Intf impl;
    }

    /**
     * The TraceEvent class defines an event as the object that is passed to each registered EventListener of a Device
     */
    public static class TraceEvent {

        /**
         * The device is fixed at construction; the event info and message have setters and can be
         * replaced afterwards.
         */
        private final Device device;
        private EventInfo eventInfo;
        private Object message;

        public TraceEvent(Device device, EventInfo eventInfo, Object message) {
            this.device = device;
            this.eventInfo = eventInfo;
            this.message = message;
        }

        public Device device() { return device; };
        public EventInfo eventInfo() { return eventInfo; };
        public void eventInfo(EventInfo eventInfo) { this.eventInfo = eventInfo; };
        public Object message() { return message; };
        public void message(Object message) { this.message = message; };

    }

    /**
     * The TraceEventListener interface defines an event listener that receives events that passed its Device's filter
     */
    public interface TraceEventListener {

        public void onTraceEvent(TraceEvent event);

    }

    /**
     * The DeviceAdmin interface defines a DeviceAdmin object.
     */
    public interface DeviceAdmin {
        public DeviceId deviceid();
        public String name();
        public String language();
        public State state();
        public DeviceInfo deviceInfo();
        public Config config();
        public boolean pullable();
        public Duration period();
        public String configfile();
        public boolean isValid();
        public void update();

        public String logext();
        public String logdir();

        public boolean wouldTrace(EventInfo eventInfo, DevInfo devInfo);

        public boolean hasDefaultLogdir();
        public boolean hasDefaultConfigfile();

        public List<Admin.TraceEventListener> afterFilteringListeners();

    }

    /**
     * The MutableDeviceAdmin interface defines a MutableDeviceAdmin object.
     */
    public interface MutableDeviceAdmin extends DeviceAdmin {
        public void state(State x);
        public void deviceInfo(DeviceInfo x);
        public void config(Config x);

        public boolean parse(Reader src);
        public boolean eval(String prgm);
        public boolean load(String file);
        public boolean load();

        public void pullable(boolean x);
        public void period(Duration x);
        public void configfile(String x);
        public void configdir(String x);

        public void validate(boolean force);
        public void validate();

        public void logext(String x);
        public void logdir(String x);
        public void traceSeverity(TraceSeverity x);
        public void logSeverity(LogSeverity x);
        public void size(int x);
        public void keepNum(int cnt);
        @Deprecated
        public void keep(boolean x);
        public void logLevel(LogLevel x);

        public void registerStateListener(LogosStateManager.IStateListener listener);
        public void unregisterStateListener(LogosStateManager.IStateListener listener);

        public void addAfterFilteringListener(TraceEventListener listener);
        public void removeAfterFilteringListener(TraceEventListener listener);
    }

    /**
     * The Device class defines a device that is attached to a logos instance.
     */
    public static abstract class Device extends Pretty {
        /**
         * Device.main and MutableDevice.main read each other during class initialization. In
         * either order, the field read while the other class is still initializing is null, so
         * that path builds the single MutableDevice through createMainDevice and the other field
         * reuses it. Both fields end up referring to one object.
         */
        public static final Device main =
            MutableDevice.main != null
            ? (Device)MutableDevice.main
            : (Device)new MutableDevice();

        /**
         * Builds a new wrapper on every call, so compare devices with equals (which compares
         * device ids), not ==.
         */
        public static Device get() {
            return MutableDevice.get();
        }

        abstract Tracer.DeviceImpl impl();

        public abstract DeviceAdmin deviceAdmin();
        protected final void pretty(Formatter fmt) {
            fmt.format("%s",deviceAdmin());
        }

        public boolean equals(Object obj) {
            if (! (obj instanceof Device)) {
                return false;
            }
            Admin.Device other = (Admin.Device)obj;
            return deviceAdmin().deviceid().equals(other.deviceAdmin().deviceid());
        }
        /**
         * Example: a device with id 1 hashes to 37*17 + 1 = 630.
         */
        public int hashCode() {
            int result = 17;
            result = 37*result + deviceAdmin().deviceid().value();
            return result;
        }
    }

    /**
     * The MutableDevice class defines a device that is attached to a logos instance.
     */
    public final static class MutableDevice extends Device {
        private final Tracer.DeviceImpl impl;

        public static final MutableDevice main =
            Device.main != null
            ? (MutableDevice)Device.main
            : new MutableDevice();

        public static MutableDevice get() {
            return new MutableDevice(Env.TRACER.getContextDevice());
        }

        MutableDevice(Tracer.DeviceImpl impl) {
            this.impl = impl;
        }

        /**
         * Used only to build the main device; it logs that the device has been created.
         */
        private MutableDevice() {
            this(Env.TRACER.createMainDevice());
            Env.INFO("Device::Device (), logos_=nil");
        }   

        /**
         * Passes this wrapper to the tracer together with the state, and keeps the implementation
         * the tracer returns.
         */
        public MutableDevice(State state) {
            impl = Env.TRACER.createDevice(state,this);
        }

        final Tracer.DeviceImpl       impl     () { return impl; }

        public MutableDeviceAdmin deviceAdmin() { return impl.deviceAdmin(); }

        public void destroy() { impl.destroy(); }

    }

    /**
     * Accessors for the main device and the context device
     */
    public static MutableDevice mainDevice() {
        return MutableDevice.main;
    }
    public static MutableDeviceAdmin mainDeviceAdmin() {
        // Goes through the shared main device's implementation, so every call returns that
        // device's admin.
        return mainDevice().deviceAdmin();
    }
    public static MutableDevice getDevice() {
        // Each call wraps the tracer's current context device in a new MutableDevice.
        return MutableDevice.get();
    }
    public static MutableDeviceAdmin getDeviceAdmin() {
        return getDevice().deviceAdmin();
    }


}
