/*
 * Carries trace context across a call boundary by packing it into a call record that one side
 * serializes and the other side deserializes. The public entry points forward to Env.TRACER, while
 * the internal methods build a SerializableCall, let the Context.Data of the current thread fill
 * or consume it, and then serialize it or report whether decoding worked. The before steps obtain
 * their data through Context.installData. The after steps fetch data that a matching before step
 * must already have installed, assert that it is there, and uninstall whatever that data reports
 * as uninstallable. A typical exchange runs beforeOutgoingCall on the caller, then
 * beforeIncomingCall and afterIncomingCall on the callee, then afterOutgoingCall or
 * afterOutgoingCallNoResponse back on the caller.
 */
package com.sap.tracelog;

import com.sap.tracelog.util.CallPoint;
import com.sap.tracelog.util.Checked;
import com.sap.tracelog.util.IFun;
import com.sap.tracelog.util.Pretty;
import com.sap.tracelog.util.Printf;
import com.sap.tracelog.util.Values;

import java.util.Formatter;
import java.util.Map;

public final class Interceptors {

    // suppress default constructor for noninstantiability
    private Interceptors() {}

    /**
     * Read-only view of the context that travels with a call: a tick counter, a nesting depth,
     * three steps (root, caller and callee), two variable maps and a passport string. copy returns
     * a new mutable record filled from this one through assign.
     */
    interface Call {
        static final class Make {
            private Make() {}

            /**
             * Each call returns a fresh Impl whose counters are zero, whose steps are
             * Context.Step.empty, whose maps are new and whose passport is the empty string.
             */
            public static MutableCall call() { return new Impl(); }

            /**
             * Mutable implementation of the call record. The step setters and the passport setter
             * pass each value through Checked.nonNullOrDefault, using Context.Step.empty or "" as
             * the default, so the constructor and the setters agree on what an unset field holds.
             */
            static class Impl extends Pretty implements MutableCall {
                // data
                private int tick;
                private int depth;
                private Context.Step root;
                private Context.Step caller;
                private Context.Step callee;

                /**
                 * Both maps are final, so assign overwrites their contents through set instead of
                 * replacing the objects, and a reference obtained from vars() or settings() stays
                 * attached to this record.
                 */
                private final Context.MutableVars vars;
                private final Context.MutableVars settings;
                private String passport;

                // constructor
                public Impl() {
                    tick = 0;
                    depth = 0;
                    root = Context.Step.empty;
                    caller = Context.Step.empty;
                    callee = Context.Step.empty;
                    vars = new Context.MutableVars();
                    settings = new Context.MutableVars();
                    passport = "";
                }

                // type methods
                private static <K,V> Pretty asEnv(final Map<K,V> x) {
                    return new Pretty() {
                        @Override
                        protected void pretty(Formatter fmt) {
                            fmt.format("(%s)",
                                    separated(Values.iterable(
                                            new IFun<Map.Entry<K,V>,String>() {
                                                @Override
                                                public String eval(Map.Entry<K, V> entry) {
                                                    return String.format("%s=\"%s\"", entry.getKey(), entry.getValue()); }
                                            },
                                            x.entrySet())));
                        }
                    };
                }

                /**
                 * Emits a leading space, then name=(...), and only when the map is non-empty, so
                 * an empty Vars or Settings map adds nothing. The map is read when pretty runs,
                 * not when this wrapper is created.
                 */
                private static <K,V> Pretty asOptField(final String name, final Map<K,V> x) {
                    return new Pretty() {
                        @Override
                        protected void pretty(Formatter fmt) {
                            if (!x.isEmpty()) fmt.format(" %s=%s", name, asEnv(x)); }
                    };
                }

                // overrides
                @Override
                protected void pretty(Formatter fmt) {
                    // Field order is fixed. For example, tick 3 and depth 4 with both maps empty
                    // print as Call{Tick=3 Depth=4 Root=[...] Caller=[...] Callee=[...]}. Callee
                    // has no trailing space because the optional fields supply their own leading
                    // space.
                    fmt.format("Call{");
                    fmt.format("Tick=%s ", tick());
                    fmt.format("Depth=%s ", depth());
                    fmt.format("Root=[%s] ", root());
                    fmt.format("Caller=[%s] ", caller());
                    fmt.format("Callee=[%s]", callee());
                    fmt.format("%s", asOptField("Vars", vars().get()));
                    fmt.format("%s", asOptField("Settings", settings().get()));
                    fmt.format("}");
                }

                /**
                 * Copies every field of rhs through this record's own setters, so a null step or
                 * passport coming from rhs gets the same default as here, and the contents of vars
                 * and settings are replaced rather than merged.
                 */
                @Override
                public void assign(Call rhs) {
                    tick(rhs.tick());
                    depth(rhs.depth());
                    root(rhs.root());
                    caller(rhs.caller());
                    callee(rhs.callee());
                    vars().set(rhs.vars().get());
                    settings().set(rhs.settings().get());
                    passport(rhs.passport());
                }

                /**
                 * Builds an empty record and fills it through assign, so a copy follows the same
                 * defaulting rules as any other assignment.
                 */
                @Override
                public Impl copy() {
                    Impl impl = new Impl();
                    impl.assign(this);
                    return impl;
                }

                @Override
                public int tick() { return tick; }
                @Override
                public void tick(int x) { tick = x; }

                @Override
                public int depth() { return depth; }
                @Override
                public void depth(int x) { depth = x; }

                @Override
                public Context.Step root() { return root; }
                @Override
                public void root(Context.Step x) {
                    root = Checked.nonNullOrDefault(x, Context.Step.empty);
                }

                @Override
                public Context.Step caller() { return caller; }
                @Override
                public void caller(Context.Step x) {
                    caller = Checked.nonNullOrDefault(x, Context.Step.empty);
                }

                @Override
                public Context.Step callee() { return callee; }
                @Override
                public void callee(Context.Step x) {
                    callee = Checked.nonNullOrDefault(x, Context.Step.empty);
                }

                @Override
                public Context.MutableVars vars() { return vars; }

                @Override
                public Context.MutableVars settings() { return settings; }

                @Override
                public String passport() { return passport; }
                @Override
                public void passport(String x) {
                    passport = Checked.nonNullOrDefault(x, "");
                }
            }
        }

        MutableCall copy();

        int tick();
        int depth();
        Context.Step root();
        Context.Step caller();
        Context.Step callee();
        Context.Vars vars();
        Context.Vars settings();

        String passport();
    }

    /**
     * Adds a setter for each field and narrows vars and settings to MutableVars so that context
     * code can fill a record before it is serialized.
     */
    interface MutableCall extends Call {
        void assign(Call rhs);

        void tick(int x);
        void depth(int x);
        void root(Context.Step x);
        void caller(Context.Step x);
        void callee(Context.Step x);
        Context.MutableVars vars();
        Context.MutableVars settings();

        void passport(String x);
    }

    /**
     * Event info for the Context feature, shared by every traceInterceptor call.
     */
    private static final EventInfo eventInfo = TraceLog.XS.feature(Feature.Context);

    /**
     * Wraps format and args in a Printf and logs them as a trace body under Feature.Context, with
     * CallPoint.NOWHERE as the call point.
     */
    private static void traceInterceptor(String format, Object ... args) {
        Logger.traceBody(CallPoint.NOWHERE, eventInfo, new Printf(format, args), Feature.Context);
    }

    /**
     * (de)serialization wrapper for Call
     */
    private final static class SerializableCall {
        /**
         * Created empty with the wrapper and never replaced. fromString fills it through assign
         * rather than keeping the decoded object.
         */
        public final MutableCall call = Call.Make.call();

        public StringBuilder toStringBuilder() {
            return Serialization.toStringBuilder(call);
        }

        /**
         * Returns null whenever Serialization.fromString yields null. Every caller in this class
         * treats that null as a failed decode.
         */
        public static SerializableCall fromString(String serializedCall) {
            SerializableCall result = new SerializableCall();
            Call call = Serialization.fromString(serializedCall);
            if (call != null) {
                result.call.assign(call);
                return result;
            }
            else return null;
        }
    }


    /*
     * API
     */
    static StringBuilder internalBeforeOutgoingCall(Scope.Builder builder) {
        // Fills a fresh record from the current context, serializes it and returns the text that
        // is sent along with the outgoing request.
        SerializableCall serializable = new SerializableCall();
        beforeOutgoingCall(serializable.call, builder);
        StringBuilder serializedCall = serializable.toStringBuilder();
        traceInterceptor("beforeOutgoingCall serialized %s into '%s'", serializable.call, serializedCall);
        return serializedCall;
    }

    /**
     * Same as the synchronous variant but without tracing. Its helper also uninstalls the context
     * data before returning.
     */
    static StringBuilder internalBeforeOutgoingCallAsync(Scope.Builder builder) {
        SerializableCall serializable = new SerializableCall();
        beforeOutgoingCallAsync(serializable.call, builder);
        return serializable.toStringBuilder();
    }

    /**
     * On success, hands the decoded record to the context as the incoming side and returns true.
     * On failure, it logs an error and returns false without calling installData.
     */
    static boolean internalBeforeIncomingCall(String serializedCall, Context.StepName callee, Scope.Builder builder) {
        SerializableCall serializable = SerializableCall.fromString(serializedCall);
        if (serializable != null) {
            traceInterceptor("beforeIncomingCall deserialized '%s' into %s", serializedCall, serializable.call);
            beforeIncomingCall(serializable.call, callee, builder);
            return true;
        }
        else {
            TraceLog.Error("beforeIncomingCall failed to deserialize '%s'", serializedCall);
            return false;
        }
    }

    /**
     * Builds the reply record from the installed context once the incoming call has finished,
     * attaches errorMessage, and serializes the record for the response.
     */
    static StringBuilder internalAfterIncomingCall(String errorMessage) {
        SerializableCall serializable = new SerializableCall();
        afterIncomingCall(serializable.call, errorMessage);
        StringBuilder serializedCall = serializable.toStringBuilder();
        traceInterceptor("afterIncomingCall serialized %s into '%s'", serializable.call, serializedCall);
        return serializedCall;
    }

    /**
     * When decoding fails, this logs an error and returns false. afterOutgoingCall is then never
     * reached, so the context data stays installed.
     */
    static boolean internalAfterOutgoingCall(String serializedCall, String errorMessage) {
        SerializableCall serializable = SerializableCall.fromString(serializedCall);
        if (serializable != null) {
            traceInterceptor("afterOutgoingCall deserialized '%s' into %s", serializedCall, serializable.call);
            afterOutgoingCall(serializable.call, errorMessage);
            return true;
        }
        else {
            TraceLog.Error("afterOutgoingCall failed to deserialize '%s'", serializedCall);
            return false;
        }
    }


    /*
     * API
     */
    public static String beforeOutgoingCall(Scope.Builder builder) {
        // Every public entry point in this class forwards to Env.TRACER. The variants with the
        // suffix 2 return a StringBuilder instead of a String.
        return Env.TRACER.beforeOutgoingCall(builder);
    }

    public static StringBuilder beforeOutgoingCall2(Scope.Builder builder) {
        return Env.TRACER.beforeOutgoingCall2(builder);
    }

    public static String beforeOutgoingCallAsync(Scope.Builder builder) {
        return Env.TRACER.beforeOutgoingCallAsync(builder);
    }

    public static StringBuilder beforeOutgoingCallAsync2(Scope.Builder builder) {
        return Env.TRACER.beforeOutgoingCallAsync2(builder);
    }

    public static boolean beforeIncomingCall(String serializedCall, Context.StepName callee, Scope.Builder builder) {
        return Env.TRACER.beforeIncomingCall(serializedCall, callee, builder);
    }

    public static String afterIncomingCall(String errorMessage) {
        return Env.TRACER.afterIncomingCall(errorMessage);
    }

    public static StringBuilder afterIncomingCall2(String errorMessage) {
        return Env.TRACER.afterIncomingCall2(errorMessage);
    }

    public static boolean afterOutgoingCall(String serializedCall, String errorMessage) {
        return Env.TRACER.afterOutgoingCall(serializedCall, errorMessage);
    }


    /*
     * auxiliary methods for receiving interface
     */
    private static void beforeOutgoingCall(MutableCall call, Scope.Builder builder) {
        // The data installed here stays in place after this method returns. Only afterOutgoingCall
        // or internalAfterOutgoingCallNoResponse uninstall it.
        Context.Data data = Context.installData();
        data.beforeOutgoingCall(call, builder);
        traceInterceptor("beforeOutgoingCall emits %s", call);
    }

    private static void beforeOutgoingCallAsync(MutableCall call, Scope.Builder builder) {
        // Install, fill, then uninstall at once, so no after step is needed for an asynchronous
        // outgoing call.
        Context.Data data = Context.installData();
        data.beforeOutgoingCallAsync(call, builder);
        Context.uninstallData(data.uninstallable());
    }

    private static void beforeIncomingCall(Call call, Context.StepName callee, Scope.Builder builder) {
        // Traces the received record before installing data, so the log shows the input even if
        // the context step fails. The data stays installed for afterIncomingCall.
        traceInterceptor("beforeIncomingCall receives %s", call);
        Context.Data data = Context.installData();
        data.beforeIncomingCall(call, callee, builder);
    }

    private static void afterIncomingCall(MutableCall call, String errorMessage) {
        // Uses getData rather than installData because beforeIncomingCall must already have
        // installed the data. The null check still guards the call in case ASSERT does not stop
        // execution.
        Context.Data data = Context.getData();
        Env.ASSERT(data != null, "Context::after_incoming_call data not installed");
        if (data != null) {
            data.afterIncomingCall(call, errorMessage);
            traceInterceptor("afterIncomingCall emits %s", call);
            // Uninstalls only after the reply record has been filled and traced, so the reply
            // reflects the finished call.
            Context.uninstallData(data.uninstallable());
        }
    }

    private static void afterOutgoingCall(Call call, String errorMessage) {
        // Same pattern as afterIncomingCall, except that the received record is traced before the
        // context applies it.
        Context.Data data = Context.getData();
        Env.ASSERT(data != null, "Context::after_outgoing_call data not installed");
        if (data != null) {
            traceInterceptor("afterOutgoingCall receives %s", call);
            data.afterOutgoingCall(call, errorMessage);
            Context.uninstallData(data.uninstallable());
        }
    }

    /**
     * Used when an outgoing call ends without a serialized response. Only the error message is
     * applied, and then the data from beforeOutgoingCall is uninstalled.
     */
    static void internalAfterOutgoingCallNoResponse(String errorMessage) {
        Context.Data data = Context.getData();
        Env.ASSERT(data != null, "Context::after_outgoing_call data not installed");
        if (data != null) {
            data.afterOutgoingCallNoResponse(errorMessage);
            Context.uninstallData(data.uninstallable());
        }
    }

    /*
     * API
     */
    public static void afterOutgoingCallNoResponse(String errorMessage) {
        // Forwards to Env.TRACER, which provides the tracer behind every public entry point here.
        Env.TRACER.afterOutgoingCallNoResponse(errorMessage);
    }


    /*
     * Extract the passport from a serialized call
     */
    public static String decodePassport(String serializedCall) {
        // Forwards to Env.TRACER.
        return Env.TRACER.decodePassport(serializedCall);
    }

    /*
     * auxiliary methods for receiving interface
     */
    public static String internalDecodePassport(String serializedCall) {
        // Returns null only when decoding fails. A decoded record whose passport was unset yields
        // "" because the setter replaces null with the empty string.
        SerializableCall serializable = SerializableCall.fromString(serializedCall);
        if (serializable != null) {
            traceInterceptor("internalDecodePassport deserialized '%s' into %s", serializedCall, serializable.call);

            return serializable.call.passport();
        }
        else {
           traceInterceptor("internalDecodePassport: serializableCall was null");
           return null;
        }
    }

    // main for testing
    public static void main(String[] args) {
        // Round-trip check: builds a sample record, serializes it, decodes the text, serializes
        // the result again and compares the two strings, writing to stderr when they differ.
        SerializableCall serializable1 = new SerializableCall();
        serializable1.call.tick(3);
        serializable1.call.depth(4);
        serializable1.call.root(Context.Step.empty.name(Context.StepName.empty.component("RootComponent").method("RootMethod")).id(Context.StepId.empty.host("Waldorf").pid(555).tid(666).dataId(777).stepId(888)));
        serializable1.call.caller(Context.Step.empty.name(Context.StepName.empty.component("CallerComponent").method("CallerMethod")).id(Context.StepId.empty.host("Levallois").pid(55).tid(66).dataId(77).stepId(88)));
        serializable1.call.callee(Context.Step.empty.name(Context.StepName.empty.component("CalleeComponent").method("CalleeMethod")).id(Context.StepId.empty.host("Bangalore").pid(5).tid(6).dataId(7).stepId(8)));
        serializable1.call.vars().set("USER", "John \"Duke\" Doe");
        serializable1.call.vars().set("PASSPORT", "007");
        serializable1.call.settings().set("ADMINISTRATOR", "Root");
        System.out.printf("call1 = %s\n", serializable1.call);
        String serial1 = serializable1.toStringBuilder().toString();
        System.out.printf("call1 serialized into serial1 '%s'\n\n", serial1);
        SerializableCall serializable2 = SerializableCall.fromString(serial1);
        System.out.printf("serial1 deserialized into call2\n");
        System.out.printf("call2 = %s\n\n", serializable2.call);
        String serial2 = serializable2.toStringBuilder().toString();
        System.out.printf("call2 serialized into serial2 '%s'\n\n", serial2);
        // Equal strings mean that serialization followed by deserialization lost nothing that the
        // serializer writes.
        if (serial1.equals(serial2)) {
            System.out.printf("serial1 == serial2\n");
        }
        else {
            System.err.printf("serial1 != serial2\n");
        }
    }
}
