package com.sap.tracelog;

import com.sap.tracelog.util.CallPoint;
import com.sap.tracelog.util.MessageWithException;
import com.sap.tracelog.util.Pretty;
import com.sap.tracelog.util.Printf;

import java.util.EnumMap;
import java.util.Formatter;

/**
 *
 * The EventInfo interface defines parameters for trace events.<br>
 * This includes:
 * <ul>
 * <li>the importance level of the event
 * <li>the severity level for the event
 * <li>the log severity level for the event
 * <li>the feature for the event
 * <li>the csn-component information for the event
 * <li>additional trace/log detailing information, such as the <i>activation</i> parameter
 * </ul>
 * EventInfo also extends {@code Scope.Scoper.Factory} so it is possible to create scopers
 * with it. In most cases the EventInfo based {@code println} and {@code printf} methods can be
 * directly used such as:
 *
 * <pre class="prettyprint">
 * ...
 * eventInfo.println("here we are");
 * eventInfo.printf("%d", 42);
 * ...
 * </pre>
 *
 * Importance and severity can be changed via methods taking a {@code Cmp} argument which
 * controls how the given value is combined with the current one. Other detailing parameters
 * do not have such a {@code Cmp} argument. The detailing parameters are:
 *
 * <ul>
 * <li>importance and severity of the event
 * <li>csn-component
 * <li>detailing <i>location</i> information (i.e. at and file, line, func, unit bits)
 * <li>whether it is a scoping step at all
 * <li>the <i>activation</i> state (Boolean)
 * </ul>
 * The <i>activation</i> state can be controlled with {@code fussy()}, {@code silent()} and
 * {@code moderated()}.
 * <p>
 * Each setter returns an EventInfo with the changed value; when nothing changes the same
 * instance is returned.
 * <p>
 * By default {@code Make.eventInfo()} provides a Medium importance level and Success severity level.
 *
 */
public interface EventInfo extends Scope.Scoper.Factory {
    /**
     * The predefined X-Small importance level event with Success severity.
     */
    public static final EventInfo XS = Make.eventInfo(Imp.XS);
    /**
     * The predefined Small importance level event with Success severity.
     */
    public static final EventInfo S = Make.eventInfo(Imp.S);
    /**
     * The predefined Medium importance level event with Success severity.
     */
    public static final EventInfo M = Make.eventInfo(Imp.M);
    /**
     * The predefined Large importance level event with Success severity.
     */
    public static final EventInfo L = Make.eventInfo(Imp.L);
    /**
     * The predefined X-Large importance level event with Success severity.
     */
    public static final EventInfo XL = Make.eventInfo(Imp.XL);
	/**
	 * The predefined EventInfo object for Success severity M level event.
	 */
	public static final EventInfo Success = Make.eventInfo(Imp.M, Sev.Success);
	/**
	 * The predefined EventInfo object for Warning severity L level event.
	 */
	public static final EventInfo Warning = Make.eventInfo(Imp.L, Sev.Warning);
	/**
	 * The predefined EventInfo object for Error severity XL level event.
	 */
	public static final EventInfo Error = Make.eventInfo(Imp.XL, Sev.Error);
	/**
     * The predefined EventInfo object for Assert severity XL level event.
     */
	public static final EventInfo Assert = Make.eventInfo(Imp.XL, Sev.Assert);

    // Make
    /**
     * A helper class which allows to create EventInfo instances.
     * <p>
     * Note, that while the importance and severity values are normally provided to create
     * EventInfo instances, it is possible to obtain an instance by providing severity only
     * which will result in M importance level value.
     * <p>
     * Instances without further detailing are shared and taken from a precomputed table.
     *
     */
    public static final class Make {
        // no instances, cannot be derived
        private Make() {
        }
        /**
         * Gets the {@code EventInfo} object for Importance and Severity levels.
         * <p>
         * A null importance defaults to M, a null severity defaults to Success.
         *
         * @param imp
         *            specifies the importance level for the EventInfo.
         * @param sev
         *            specifies the severity level for the EventInfo.
         * @return
         *            instance of {@code EventInfo} for given Imp and Sev values.
         */
        public static EventInfo eventInfo(Imp imp, Sev sev) {
            // Plain Imp/Sev requests always come from the shared table and never allocate.
            return Impl.eventInfo(imp, sev);
        }

        /**
         * Gets the {@code EventInfo} object for Importance and Severity levels
         * together with detailing location information.
         * <p>
         * A null importance defaults to M, a null severity defaults to Success.
         *
         * @param imp
         *            importance level for the EventInfo object.
         * @param sev
         *            severity level for the EventInfo object.
         * @param at
         *            {@code At} instance giving the detailing location information.
         * @return
         *            instance of {@code EventInfo} for given Imp and Sev values and detailing location.
         */
        public static EventInfo eventInfo(Imp imp, Sev sev, At at) {
            // Returns the shared table instance unless the location is non-empty.
            return Impl.eventInfo(imp, sev, at);
        }

        /**
         * Gets the {@code EventInfo} object for M Importance and Success severity level.
         *
         * @return
         *            instance of {@code EventInfo} for M/Success.
         */
        public static EventInfo eventInfo() {
            return eventInfo(Imp.M);
        }

        /**
         * Gets the {@code EventInfo} object for Importance and Success severity level.
         *
         * @param imp
         *            importance level for the EventInfo object.
         * @return
         *            instance of {@code EventInfo} for given Imp/Success.
         */
        public static EventInfo eventInfo(Imp imp) {
            return eventInfo(imp, Sev.Success);
        }

        /**
         * Gets the {@code EventInfo} object for M Importance and given Severity level.
         *
         * @param sev
         *            severity level for the EventInfo object.
         * @return
         *            instance of {@code EventInfo} for given Sev/M.
         */
        public static EventInfo eventInfo(Sev sev) {
            return eventInfo(Imp.M, sev);
        }

        /**
         * Gets the {@code EventInfo} object for log severity level 
         * @param logSev
         *            log severity level for the EventInfo object.
         * @return
         *            instance of {@code EventInfo} for given log severity.
         */
        public static EventInfo eventInfo(LogSeverity logSev) {
            // Returns the shared log-only instance for the given log severity, or null when it is
            // null.
            return Impl.eventInfo(logSev);
        }

        // Impl
        private final static class Impl extends Pretty implements EventInfo {
            /**
             * Immutable value: all fields are final and every setter goes through the factory, so
             * shared table instances can be handed out freely.
             */
            private final Imp imp;
            private final Sev sev;
            private final LogSeverity logSev;
            private final At at;
            private final String csnComponent;
            private final Boolean activation;
            private final ScopeTag scopeTag;
            private final Feature feature;
            private final Admin.Device device;

            @Override
            public final Imp importance() {
                return imp;
            }

            @Override
            public final Sev severity() {
                return sev;
            }

            @Override
            public final TraceSeverity traceSeverity() {
                // Derived from this instance on every call; it is not stored.
                return TraceSeverity.valueOf(this);
            }

            @Override
            public final LogSeverity logSeverity() {
                return logSev;
            }

            @Override
            public final At at() {
                return at;
            }

            @Override
            public final String csnComponent() {
                return csnComponent;
            }

            @Override
            public final Boolean activation() {
                return activation;
            }

            @Override
            public final ScopeTag scopeTag() {
                return scopeTag;
            }

            @Override
            public final Feature feature() {
                return feature;
            }

            @Override
            public final Admin.Device device() {
                return device;
            }

            @Override
            public final String file() {
                // at() is never null after normalization, so these location getters do not need a
                // null check.
                return at().file();
            }

            @Override
            public final int line() {
                return at().line();
            }

            @Override
            public final String func() {
                return at().func();
            }

            @Override
            public final String unit() {
                return at().unit();
            }

            @Override
            public final boolean scopeness() {
                // Manual counts as not scoping, even though it makes an event traceable in
                // isTrace.
                return scopeTag() != ScopeTag.Body && scopeTag() != ScopeTag.Manual;
            }

            @Override
            public boolean isTrace() {
                // An event with Imp.None and Sev.None, such as a log-only instance, is still a
                // trace event when its scope tag is Manual.
                return (imp != Imp.None) || (sev != Sev.None) || (scopeTag == ScopeTag.Manual);
            }

            @Override
            public boolean isLog() {
                // The null check tolerates a null log severity, but the factory and constructors
                // here always store a non-null value.
                return logSev != null && LogSeverity.None != logSev;
            }

            private static boolean isDefault(At at) {
                // Null and empty locations are treated alike so that at() is never null and the
                // empty case is always the At.empty singleton.
                return at == null || at.isEmpty();
            }

            private Impl(Imp imp, Sev sev) {
                // Exactly the neutral detailing values the factory counts as "no difference", so
                // table instances and normalized results agree.
                this(imp, sev, LogSeverity.None, At.empty, "", null, ScopeTag.Body, Feature.Regular, null);
            }

            private Impl(LogSeverity logSev) {
                // Log-only instance. Imp.None and Sev.None keep it from being a trace event unless
                // the scope tag is Manual.
                this(Imp.None, Sev.None, logSev, At.empty, "", null, ScopeTag.Body, Feature.Regular, null);
            }

            private Impl(Imp imp, Sev sev, LogSeverity logSev, At at, String csnComponent, Boolean activation, ScopeTag scopeTag, Feature feature, Admin.Device device) {
                this.imp = imp;
                this.sev = sev;
                this.logSev = logSev;
                this.at = at;
                this.csnComponent = csnComponent;
                this.activation = activation;
                this.scopeTag = scopeTag;
                this.feature = feature;
                this.device = device;
            }

            /**
             * One precomputed instance per Imp/Sev pair, indexed by ordinal. The table size
             * follows the enum sizes, so new constants are covered without changes here.
             */
            private static final EventInfo[][] impls = new Impl[Imp.values().length][Sev.values().length];

            /**
             * One log-only instance per LogSeverity, filled once for every constant.
             */
            private static final EnumMap<LogSeverity, EventInfo> admins = new EnumMap<LogSeverity, EventInfo>(LogSeverity.class);

            static {
                for (final Imp imp : Imp.values()) {
                    for (final Sev sev : Sev.values()) {
                        impls[imp.ordinal()][sev.ordinal()] = new Impl(imp, sev);
                    }
                }
                for (final LogSeverity ls : LogSeverity.values()) {
                    admins.put(ls, new Impl(ls));
                }
            }

            public static EventInfo eventInfo(Imp imp, Sev sev) {
                // Nulls default here as well, so this public lookup never reads outside the table.
                if (imp == null)
                    imp = Imp.M;
                if (sev == null)
                    sev = Sev.Success;
                return impls[imp.ordinal()][sev.ordinal()];
            }

            public static EventInfo eventInfo(LogSeverity ls) {
                // A null log severity finds no entry in the EnumMap and yields null.
                return admins.get(ls);
            }

            public static EventInfo eventInfo(Imp imp, Sev sev, At at) {
                // When the given location is empty, at() returns the shared table instance
                // unchanged.
                return eventInfo(imp, sev).at(at);
            }

            /**
             * Central factory for derived instances. Nulls become the neutral value of each field
             * (M, Success, LogSeverity.None, At.empty, "", Body, Regular). Activation and device
             * keep null as their neutral value. When every detailing field is neutral, the shared
             * table instance is returned, so no two equal plain instances exist. Example:
             * M.csnComponent("x") allocates a new Impl, and calling csnComponent("") on that
             * result gives back M itself.
             */
            private static EventInfo eventInfo(Imp imp, Sev sev, LogSeverity ls, At at, String csnComponent, Boolean activation, ScopeTag scopeTag, Feature feature, Admin.Device device) {
                if (imp == null)
                    imp = Imp.M;
                if (sev == null)
                    sev = Sev.Success;
                if (ls == null)
                    ls = LogSeverity.None;
                if (isDefault(at))
                    at = At.empty;
                if (csnComponent == null)
                    csnComponent = "";
                if (scopeTag == null)
                    scopeTag = ScopeTag.Body;
                if (feature == null)
                    feature = Feature.Regular;

                // without any detailing the shared instance from the table is used
                int diffs = 0;
                if (ls != LogSeverity.None)
                    ++diffs;
                // Identity comparison is enough only because isDefault has already mapped null and
                // empty locations to the At.empty singleton; drop that step and an empty location
                // would count as detailing.
                if (at != At.empty)
                    ++diffs;
                if (csnComponent.length() > 0)
                    ++diffs;
                if (activation != null)
                    ++diffs;
                if (scopeTag != ScopeTag.Body)
                    ++diffs;
                if (feature != Feature.Regular)
                    ++diffs;
                if (device != null)
                    ++diffs;

                // The imp and sev values are already normalized, so this lookup always hits a
                // filled table slot.
                if (diffs == 0)
                    return eventInfo(imp, sev);

                return new Impl(imp, sev, ls, at, csnComponent, activation, scopeTag, feature, device);
            }

            @Override
            public final EventInfo importance(Imp imp, Cmp cmp) {
                if (imp == null)
                    imp = Imp.M;
                if (cmp == null)
                    cmp = Cmp.Eq;
                // The Cmp decides how the given importance combines with the current one; Eq is
                // used when none is given. The early return keeps the identity promise of the
                // setters.
                imp = cmp.update(this.importance(), imp);
                if (imp == this.importance())
                    return this;
                return eventInfo(imp, this.severity(), this.logSeverity(), this.at(), this.csnComponent(), this.activation(), this.scopeTag(), this.feature(), this.device());
            }

            @Override
            public final EventInfo severity(Sev sev, Cmp cmp) {
                if (sev == null)
                    sev = Sev.Success;
                if (cmp == null)
                    cmp = Cmp.Eq;
                // Same pattern as importance: the combined value is compared by identity, and an
                // unchanged severity returns this.
                sev = cmp.update(this.severity(), sev);
                if (sev == this.severity())
                    return this;
                return eventInfo(this.importance(), sev, this.logSeverity(), this.at(), this.csnComponent(), this.activation(), this.scopeTag(), this.feature(), this.device());
            }

            @Override
            public final EventInfo at(At at) {
                if (isDefault(at))
                    at = At.empty;
                // Comparison is by identity, so a distinct At with the same content still produces
                // a new instance.
                if (at == this.at())
                    return this;
                return eventInfo(this.importance(), this.severity(), this.logSeverity(), at, this.csnComponent(), this.activation(), this.scopeTag(), this.feature(), this.device());
            }

            @Override
            public final EventInfo csnComponent(String csnComponent) {
                if (csnComponent == null)
                    csnComponent = "";
                // Compared by value, unlike the other detailing fields, and null is treated as "".
                if (csnComponent.equals(this.csnComponent()))
                    return this;
                return eventInfo(this.importance(), this.severity(), this.logSeverity(), this.at(), csnComponent, this.activation(), this.scopeTag(), this.feature(), this.device());
            }

            @Override
            public final EventInfo activation(final Boolean activation) {
                // Compared by identity. Three states are used: TRUE (fussy), FALSE (silent) and
                // null (moderated); fussy and silent only ever pass the Boolean constants or null.
                if (activation == this.activation())
                    return this;
                return eventInfo(this.importance(), this.severity(), this.logSeverity(), this.at(), this.csnComponent(), activation, this.scopeTag(), this.feature(), this.device());
            }

            @Override
            public final EventInfo scopeTag(ScopeTag scopeTag) {
                if (scopeTag == null)
                    scopeTag = ScopeTag.Body;
                if (scopeTag == this.scopeTag())
                    return this;
                return eventInfo(this.importance(), this.severity(), this.logSeverity(), this.at(), this.csnComponent(), this.activation(), scopeTag, this.feature(), this.device());
            }

            @Override
            public final EventInfo feature(Feature feature) {
                if (feature == null)
                    feature = Feature.Regular;
                if (feature == this.feature())
                    return this;
                return eventInfo(this.importance(), this.severity(), this.logSeverity(), this.at(), this.csnComponent(), this.activation(), this.scopeTag(), feature, this.device());
            }

            @Override
            public final EventInfo device(Admin.Device device) {
                if (device == this.device())
                    return this;
                return eventInfo(this.importance(), this.severity(), this.logSeverity(), this.at(), this.csnComponent(), this.activation(), this.scopeTag(), this.feature(), device);
            }

            @Override
            public final EventInfo importance(Imp imp) {
                return this.importance(imp, Cmp.Eq);
            }

            @Override
            public final EventInfo severity(Sev sev) {
                return this.severity(sev, Cmp.Eq);
            }

            @Override
            public final EventInfo XS(Cmp cmp) {
                return this.importance(Imp.XS, cmp);
            }

            @Override
            public final EventInfo S(Cmp cmp) {
                return this.importance(Imp.S, cmp);
            }

            @Override
            public final EventInfo M(Cmp cmp) {
                return this.importance(Imp.M, cmp);
            }

            @Override
            public final EventInfo L(Cmp cmp) {
                return this.importance(Imp.L, cmp);
            }

            @Override
            public final EventInfo XL(Cmp cmp) {
                return this.importance(Imp.XL, cmp);
            }

            @Override
            public final EventInfo Success(Cmp cmp) {
                return this.severity(Sev.Success, cmp);
            }

            @Override
            public final EventInfo Warning(Cmp cmp) {
                return this.severity(Sev.Warning, cmp);
            }

            @Override
            public final EventInfo Error(Cmp cmp) {
                return this.severity(Sev.Error, cmp);
            }

            @Override
            public final EventInfo Assert(Cmp cmp) {
                return this.severity(Sev.Assert, cmp);
            }

            @Override
            public final EventInfo XS() {
                return this.XS(Cmp.Eq);
            }

            @Override
            public final EventInfo S() {
                return this.S(Cmp.Eq);
            }

            @Override
            public final EventInfo M() {
                return this.M(Cmp.Eq);
            }

            @Override
            public final EventInfo L() {
                return this.L(Cmp.Eq);
            }

            @Override
            public final EventInfo XL() {
                return this.XL(Cmp.Eq);
            }

            @Override
            public final EventInfo Success() {
                return this.Success(Cmp.Eq);
            }

            @Override
            public final EventInfo Warning() {
                return this.Warning(Cmp.Eq);
            }

            @Override
            public final EventInfo Error() {
                return this.Error(Cmp.Eq);
            }

            @Override
            public final EventInfo Assert() {
                return this.Assert(Cmp.Eq);
            }

            /**
             * Maps a trace severity onto the matching DevTrace base event. Only the base's
             * importance, severity and scope tag are taken; log severity, location, csn-component,
             * activation, feature and device stay as they are.
             */
            @Override
            public final EventInfo traceSeverity(final TraceSeverity ts) {
                // Returning early here skips the switch. Any other constant falls to the default
                // branch and throws UnsupportedOperationException.
                if (ts == this.traceSeverity())
                    return this;
                EventInfo baseEI = null;
                switch (ts) {
                    case Debug:
                        baseEI = DevTrace.DEBUG;
                        break;
                    case Path:
                        baseEI = DevTrace.PATH;
                        break;
                    case Info:
                        baseEI = DevTrace.INFO;
                        break;
                    case Error:
                        baseEI = DevTrace.ERROR;
                        break;
                    case None:
                        baseEI = DevTrace.NONE;
                        break;
                    default:
                        throw new UnsupportedOperationException();
                }
                // The device field is read directly here, which is the same value device()
                // returns.
                return eventInfo(baseEI.importance(), baseEI.severity(), this.logSeverity(), this.at(), this.csnComponent(), this.activation(), baseEI.scopeTag(), this.feature(), device);
            }

            @Override
            public final EventInfo logSeverity(LogSeverity ls) {
                // A null log severity is not normalized here; it passes to the factory, which
                // turns it into LogSeverity.None.
                if (ls == this.logSeverity())
                    return this;
                return eventInfo(this.importance(), this.severity(), ls, this.at(), this.csnComponent(), this.activation(), this.scopeTag(), this.feature(), device);
            }

            @Override
            public final EventInfo at(String file, int line, String func, String unit) {
                return this.at(At.Make.at(file, line, func, unit));
            }

            @Override
            public final EventInfo at(String file, int line, String func) {
                return this.at(At.Make.at(file, line, func));
            }

            @Override
            public final EventInfo at(String file, int line) {
                return this.at(At.Make.at(file, line));
            }

            @Override
            public final EventInfo at(String file) {
                return this.at(At.Make.at(file));
            }

            @Override
            public final EventInfo file(String file) {
                return this.at(this.at().file(file));
            }

            @Override
            public final EventInfo line(int line) {
                return this.at(this.at().line(line));
            }

            @Override
            public final EventInfo func(String func) {
                return this.at(this.at().func(func));
            }

            @Override
            public final EventInfo unit(String unit) {
                return this.at(this.at().unit(unit));
            }

            @Override
            public final EventInfo from(StackTraceElement stackFrame) {
                return this.at(At.Make.from(stackFrame));
            }

            @Override
            public final EventInfo from(CallPoint callPoint) {
                // Like every method here that passes a CallPoint on, this one calls caller() once
                // before forwarding. Keep that pairing when adding or removing a forwarding layer,
                // or the recorded location shifts.
                callPoint = callPoint.caller();
                return this.from(callPoint, true);
            }

            @Override
            public final EventInfo fromHere() {
                // HERE is advanced here and then again inside from(CallPoint) and the private from
                // step.
                return this.from(CallPoint.HERE.caller());
            }

            @Override
            public final EventInfo fromCaller() {
                return this.from(CallPoint.CALLER.caller());
            }

            @Override
            public final EventInfo orFrom(CallPoint callPoint) {
                // Same as from(CallPoint) but without force, so an existing location or a disabled
                // Env.AT leaves this instance unchanged.
                callPoint = callPoint.caller();
                return this.from(callPoint, false);
            }

            @Override
            public final EventInfo orFromHere() {
                return this.orFrom(CallPoint.HERE.caller());
            }

            @Override
            public final EventInfo orFromCaller() {
                return this.orFrom(CallPoint.CALLER.caller());
            }

            // without force the location is only taken when none is set and Env.AT is enabled
            private EventInfo from(CallPoint callPoint, boolean force) {
                // This private step calls caller() for its own frame as well, before the stack
                // frame is resolved.
                callPoint = callPoint.caller();
                if (force || (Env.AT && this.at().isEmpty()))
                    return this.from(callPoint.stackFrame());
                return this;
            }

            @Override
            public final EventInfo fussy(boolean on) {
                // fussy(false) does not make the event silent; it resets to moderated (null).
                // silent(false) does the same.
                return this.activation(on ? Boolean.TRUE : null);
            }

            @Override
            public final EventInfo fussy() {
                return this.fussy(true);
            }

            @Override
            public final EventInfo moderated() {
                return this.activation((Boolean) null);
            }

            @Override
            public final EventInfo silent(boolean on) {
                return this.activation(on ? Boolean.FALSE : null);
            }

            @Override
            public final EventInfo silent() {
                return this.silent(true);
            }

            @Override
            public final EventInfo scopeness(boolean scope) {
                // true sets Open and false sets Body. Manual is never chosen here; it can only be
                // set through scopeTag.
                return this.scopeTag(scope ? ScopeTag.Open : ScopeTag.Body);
            }

            @Override
            public Scope.Builder scopeBuilder() {
                // Every Scope.Builder shortcut below starts from Scope.Builder.Make.make() preset
                // with this EventInfo.
                return Scope.Builder.Make.make().eventInfo(this);
            }

            @Override
            public Scope.Builder title(String title) {
                return this.scopeBuilder().title(title);
            }

            @Override
            public Scope.Builder var(String name, Object value) {
                return this.scopeBuilder().var(name, value);
            }

            @Override
            public Scope.Builder arg(String name, Object value) {
                return this.scopeBuilder().arg(name, value);
            }

            @Override
            public Scope.Builder result(Object value) {
                return this.scopeBuilder().result(value);
            }

            @Override
            public Scope.Builder error(Object value) {
                return this.scopeBuilder().error(value);
            }

            @Override
            public Scope.Builder step(Context.StepName step) {
                return this.scopeBuilder().step(step);
            }

            @Override
            public Scope.Builder step(String component, String method) {
                return this.scopeBuilder().step(component, method);
            }

            @Override
            public Scope.Builder asyncStep(Context.AsyncStepSpec asyncStepSpec, Context.StepName step) {
                return this.scopeBuilder().asyncStep(asyncStepSpec, step);
            }

            @Override
            public Scope.Builder asyncStep(Context.AsyncStepSpec asyncStepSpec, String component, String method) {
                return this.scopeBuilder().asyncStep(asyncStepSpec, component, method);
            }

            @Override
            public Scope.Builder architect(Object value) {
                return this.scopeBuilder().architect(value);
            }

            @Override
            public Scope.Builder developer(Object value) {
                return this.scopeBuilder().developer(value);
            }

            @Override
            public <POLICY extends Scope.Policy> Scope.PolicyScoper<POLICY> scope(CallPoint callPoint, POLICY policy) {
                // Advanced once more before handing the call point to the builder, as in the
                // println variants.
                callPoint = callPoint.caller();
                return this.scopeBuilder().scope(callPoint, policy);
            }

            @Override
            public <T> Scope.PolicyScoper<Scope.Timer<T>> scope(CallPoint callPoint, T t) {
                callPoint = callPoint.caller();
                return this.scopeBuilder().scope(callPoint, t);
            }

            @Override
            public Scope.PolicyScoper<Scope.Timer<Printf>> scope(CallPoint callPoint, String format, Object... args) {
                callPoint = callPoint.caller();
                return this.scopeBuilder().scope(callPoint, format, args);
            }

            @Override
            public <POLICY extends Scope.Policy> Scope.PolicyScoper<POLICY> scope(POLICY policy) {
                // The convenience scopes use CALLER, and the CallPoint variant then advances it.
                return scope(CallPoint.CALLER, policy);
            }

            @Override
            public <T> Scope.PolicyScoper<Scope.Timer<T>> scope(T t) {
                return scope(CallPoint.CALLER, t);
            }

            @Override
            public Scope.PolicyScoper<Scope.Timer<Printf>> scope(String format, Object... args) {
                return scope(CallPoint.CALLER, format, args);
            }

            @Override
            public final void println(CallPoint callPoint, Throwable t, Object msg) {
                callPoint = callPoint.caller();
                // The throwable travels to the tracer together with the message as one
                // MessageWithException.
                this.println(callPoint, new MessageWithException(msg, t));
            }

            @Override
            public final void printf(CallPoint callPoint, Throwable t, String format, Object... args) {
                callPoint = callPoint.caller();
                // The format and arguments go on as a Printf object rather than a formatted
                // String.
                this.println(callPoint, t, new Printf(format, args));
            }

            @Override
            public final void println(CallPoint callPoint, Object msg) {
                callPoint = callPoint.caller();
                // Every println and printf variant ends here; the tracer receives this EventInfo
                // together with the message.
                Env.TRACER.trace(callPoint, this, msg);
            }

            @Override
            public final void printf(CallPoint callPoint, String format, Object... args) {
                callPoint = callPoint.caller();
                this.println(callPoint, new Printf(format, args));
            }

            @Override
            public final void println(Throwable t, Object msg) {
                // CALLER is passed without caller(), because the callee does that step itself.
                this.println(CallPoint.CALLER, t, msg);
            }

            @Override
            public final void printf(Throwable t, String format, Object... args) {
                this.printf(CallPoint.CALLER, t, format, args);
            }

            @Override
            public final void println(Object msg) {
                this.println(CallPoint.CALLER, msg);
            }

            @Override
            public final void printf(String format, Object... args) {
                this.printf(CallPoint.CALLER, format, args);
            }

            @Override
            public final boolean wouldTrace() {
                // The decision is left to Env.TRACER; this instance supplies only its own
                // parameters.
                return Env.TRACER.wouldTrace(this);
            }

            @Override
            protected void pretty(Formatter fmt) {
                if (!at().isEmpty())
                    fmt.format("%s: ", at());
                fmt.format("{'%s'", importance());
                // Enum comparison follows declaration order, so only severities declared after
                // None are printed. The output shape is "at: {'imp'/'sev'/'csn'/'tag'/feature}",
                // where each part after imp appears only when set.
                if (severity().compareTo(Sev.None) > 0)
                    fmt.format("/'%s'", severity());
                if (csnComponent().length() > 0)
                    fmt.format("/'%s'", csnComponent());
                // The scope tag is printed only when it counts as scoping, so Body and Manual are
                // left out.
                if (this.scopeness())
                    fmt.format("/'%s'", scopeTag());
                if (feature() != Feature.Regular)
                    fmt.format("/%s", feature());
                fmt.format("}");
            }
        }
    }
    /**
     * Trace methods for EventInfo producing trace event with a message.
     *
     * @param msg
     *            any {@code Object}, handed to the tracer as it is.
     */
    public void println(Object msg);

    /**
     * Trace methods for EventInfo producing trace event with a formatted message.
     *
     * @param format
     *            printf format specifier - check {@code Printf} for details.
     * @param args
     *            a list of literal or autoboxed parameters.
     */
    public void printf(String format, Object... args);

    /**
     * Trace methods for EventInfo producing trace event with a message and exception.
     *
     * @param throwable
     *            any {@code Throwable} object to attach to this event.
     * @param msg
     *            any {@code Object}, handed to the tracer together with the throwable.
     */
    public void println(Throwable throwable, Object msg);

    /**
     * Trace methods for EventInfo producing trace event with a formatted message and exception.
     *
     * @param throwable
     *            any {@code Throwable} object to attach to this event.
     * @param format
     *            printf format specifier - check {@code Printf} for details.
     * @param args
     *            a list of literal or autoboxed parameters.
     */
    public void printf(Throwable throwable, String format, Object... args);

    /**
     * Trace methods for EventInfo producing trace event with a message specifying a trace point.
     *
     * @param callPoint
     *            {@code CallPoint} encapsulating the given point in the source code
     * to be used for trace event
     * @param msg
     *            any {@code Object}, handed to the tracer as it is.
     */
    public void println(CallPoint callPoint, Object msg);

    /**
     * Trace methods for EventInfo producing trace event with a formatted message specifying a trace point.
     *
     * @param callPoint
     *            {@code CallPoint} encapsulating the given point in the source code
     * to be used for trace event.
     * @param format
     *            printf format specifier - check {@code Printf} for details.
     * @param args
     *            a list of literal or autoboxed parameters.
     */
    public void printf(CallPoint callPoint, String format, Object... args);

    /**
     * Trace methods for EventInfo producing trace event with a message
     * specifying a trace point and exception.
     *
     * @param callPoint
     *            {@code CallPoint} encapsulating the given point in the source code
     * to be used for trace event.
     * @param throwable
     *            any {@code Throwable} object to attach to this event.
     * @param msg
     *            any {@code Object}, handed to the tracer together with the throwable.
     */
    public void println(CallPoint callPoint, Throwable throwable, Object msg);

    /**
     * Trace methods for EventInfo producing trace event with a formatted message
     * specifying a trace point and exception.
     *
     * @param callPoint
     *            {@code CallPoint} encapsulating the given point in the source code
     * to be used for trace event.
     * @param throwable
     *            any {@code Throwable} object to attach to this event.
     * @param format
     *            printf format specifier - check {@code Printf} for details.
     * @param args
     *            a list of literal or autoboxed parameters.
     */
    public void printf(CallPoint callPoint, Throwable throwable, String format, Object... args);

    /**
     * Tells whether the tracer would accept this event.
     *
     * @return
     *          true if trace methods with this event will produce a trace or false otherwise
     */
    public boolean wouldTrace();

    // Getters
    public Imp importance();
    public Sev severity();
    public TraceSeverity traceSeverity();
    public LogSeverity logSeverity();
    public At at();
    public String csnComponent();
    public Boolean activation();
    public ScopeTag scopeTag();
    public Feature feature();
    public Admin.Device device();
    public String file();
    public int line();
    public String func();
    public String unit();
    /**
     * True for any scope tag other than Body and Manual.
     */
    public boolean scopeness();
    public boolean isTrace();
    public boolean isLog();

    // Setters
    public EventInfo importance(Imp imp, Cmp cmp);
    public EventInfo severity(Sev sev, Cmp cmp);
    public EventInfo logSeverity(LogSeverity ls);
    /**
     * Replaces importance, severity and scope tag with those of the matching DevTrace event.
     */
    public EventInfo traceSeverity(TraceSeverity sev);
    public EventInfo at(At at);
    public EventInfo csnComponent(String csnComponent);
    /**
     * TRUE, FALSE and null stand for fussy, silent and moderated.
     */
    public EventInfo activation(Boolean activation);
    public EventInfo scopeTag(ScopeTag scopeTag);
    public EventInfo feature(Feature feature);
    public EventInfo device(Admin.Device device);

    public EventInfo importance(Imp imp);
    public EventInfo severity(Sev sev);
    public EventInfo XS(Cmp cmp);
    public EventInfo S(Cmp cmp);
    public EventInfo M(Cmp cmp);
    public EventInfo L(Cmp cmp);
    public EventInfo XL(Cmp cmp);
    public EventInfo Success(Cmp cmp);
    public EventInfo Warning(Cmp cmp);
    public EventInfo Error(Cmp cmp);
    public EventInfo Assert(Cmp cmp);
    public EventInfo XS();
    public EventInfo S();
    public EventInfo M();
    public EventInfo L();
    public EventInfo XL();
    public EventInfo Success();
    public EventInfo Warning();
    public EventInfo Error();
    public EventInfo Assert();

    public EventInfo at(String file, int line, String func, String unit);
    public EventInfo at(String file, int line, String func);
    public EventInfo at(String file, int line);
    public EventInfo at(String file);
    public EventInfo file(String file);
    public EventInfo line(int line);
    public EventInfo func(String func);
    public EventInfo unit(String unit);
    public EventInfo from(StackTraceElement stackFrame);
    public EventInfo from(CallPoint callPoint);
    public EventInfo fromHere();
    public EventInfo fromCaller();
    public EventInfo orFrom(CallPoint callPoint);
    public EventInfo orFromHere();
    public EventInfo orFromCaller();
    public EventInfo fussy(boolean on);
    public EventInfo fussy();
    public EventInfo moderated();
    public EventInfo silent(boolean on);
    public EventInfo silent();
    public EventInfo scopeness(boolean scope);

    public Scope.Builder scopeBuilder();
    public Scope.Builder title(String title);
    public Scope.Builder var(String name, Object value);
    public Scope.Builder arg(String name, Object value);
    public Scope.Builder result(Object value);
    public Scope.Builder error(Object value);
    public Scope.Builder step(Context.StepName step);
    public Scope.Builder step(String component, String method);
    public Scope.Builder asyncStep(Context.AsyncStepSpec asyncStepSpec, Context.StepName step);
    public Scope.Builder asyncStep(Context.AsyncStepSpec asyncStepSpec, String component, String method);
    public Scope.Builder architect(Object value);
    public Scope.Builder developer(Object value);


}
