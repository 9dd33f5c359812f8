/*
 * Opens and closes trace scopes: a Builder gathers title, event info, args, vars, step and async
 * call data, and each of its scope(...) factories passes a copy of itself with a print Policy to
 * Env.TRACER.scope. ScopeBase is the open scope: its constructor installs the thread's
 * Context.Data, applies async data, step, architect and developer, pushes itself, and writes the
 * open line through the policy; close() writes the close line and undoes those changes in reverse
 * order. Scope.Info.get() asks the tracer for the current scope, and dummyScopeProps answers every
 * query with empty strings, zeros, null links and false.
 */
package com.sap.tracelog;

import com.sap.tracelog.util.CallPoint;
import com.sap.tracelog.util.Pretty;
import com.sap.tracelog.util.Printf;

import java.util.Collections;
import java.util.Formatter;
import java.util.Map;

/**
 * Scopes nest the trace of a thread: each one writes an open record when it starts and a close record when it ends.
 */
public final class Scope {

	private Scope() {}

	/**
	 * Return the empty string for null, else the value as a string.
	 */
	private static String asString(Object x) { return x != null ? x.toString() : ""; }

	//#region Section 1. What a scope prints

	/**
	 * Prints the open line (push), the close line (!push) or the scope itself.
	 */
	public static interface Policy {

		/**
		 * ScopeBase calls this form with true for the open line and false for the close line.
		 */
		void print(Formatter fmt, boolean push);

		/**
		 * title() calls this form when a scope has no title of its own.
		 */
		void print(Formatter fmt);

		/**
		 * Makes the open and close lines identical by routing both to print(fmt); policy() returns
		 * the concrete policy type.
		 */
		public static abstract class Abstract<POLICY extends Policy> extends Pretty implements Policy {

			protected abstract POLICY policy();

			@Override
			public void print(Formatter fmt, boolean push) { print(fmt); }
		}
	}

	/**
	 * The user's message on the open line; the close line adds the time spent in the scope.
	 */
	public static final class Timer<T> extends Policy.Abstract<Timer<T>> {

		/**
		 * The util Timer is created together with this policy, which in the builder's scope()
		 * happens just before the scope opens.
		 */
		public Timer(T msg) { this.msg = msg; }

		@Override
		protected Timer<T> policy() { return this; }

		@Override
		protected void pretty(Formatter fmt) { fmt.format("%s", msg); }

		@Override
		public void print(Formatter fmt, boolean push) {
			pretty(fmt);
			// Only the close line gets SPENT with the timer's text in brackets after the message.
			if (!push) fmt.format(" SPENT [%s]", timer);
		}

		private final T msg;
		private final com.sap.tracelog.util.Timer timer = new com.sap.tracelog.util.Timer();
	}

	//#endregion

	//#region Section 2. Scope information and update interfaces

	public static interface ScopeInfo {

		/**
		 * True inside a scope; when false, everything in this interface is vacuous.
		 */
		boolean isValid();

		/**
		 * Scope title; for ScopeBase, the policy's text when the builder gave none.
		 */
		String title();

		EventInfo eventInfo();

		int depth(); // scope nesting depth in this thread

		/**
		 * The tick and depth values are snapshots that ScopeBase takes from the context data right
		 * after its open line.
		 */
		int majorTick();

		int majorDepth();

		int minorTick();

		int minorDepth();

		/**
		 * The enclosing scope, null past the outermost one.
		 */
		ScopeInfo previousScopeInfo();

		/**
		 * Results are never null.
		 */
		Map<String, String> scopeArgs();

		String scopeArg(String name);

		String scopeArg(String name, String def);

		Map<String, String> scopeVars();

		String scopeVar(String name);

		String scopeVar(String name, String def);

		Map<String, String> scopeSettings();

		String scopeSetting(String name);

		String scopeSetting(String name, String def);

		/**
		 * The only mutator on the info view; ScopeBase returns isValid(), so true for an open
		 * scope and false for the dummy.
		 */
		boolean setScopeSetting(String name, Object value);

		String scopeResult();

		String scopeResult(String def);

		String scopeError();

		String scopeError(String def);
	}

	public static interface ScopeUpdater {

		/**
		 * True inside a scope; when false, updates have no effect.
		 */
		boolean isValid();

		/**
		 * Same chain as previousScopeInfo; null past the outermost scope.
		 */
		ScopeUpdater previousScopeUpdater();

		/**
		 * @return isValid
		 */
		boolean setScopeArg(String name, Object value);

		boolean setScopeVar(String name, Object value);

		boolean setResult(Object value);

		boolean setError(Object value);

		Map<String, String> scopeSettings();

		String scopeSetting(String name);

		String scopeSetting(String name, String def);
	}

	/**
	 * Combines the updater and info views of a scope.
	 */
	interface ScopeProps extends ScopeInfo, ScopeUpdater {

		/**
		 * The enclosing scope, null past the outermost one.
		 */
		ScopeProps previousScope();
	}

	/**
	 * An open scope; close() ends it.
	 */
	public static interface Scoper extends ScopeUpdater {

		/**
		 * ScopeBase makes a second call a no-op.
		 */
		void close();

		/**
		 * Factory methods that open a scope.
		 */
		public static interface Factory {

			<POLICY extends Policy> PolicyScoper<POLICY> scope(CallPoint callPoint, POLICY policy);

			<T> PolicyScoper<Timer<T>> scope(CallPoint callPoint, T t);

			/**
			 * The format and args are held in a Printf inside a Timer policy; the overloads
			 * without a CallPoint pass CallPoint.CALLER.
			 */
			PolicyScoper<Timer<Printf>> scope(CallPoint callPoint, String format, Object... args);

			<POLICY extends Policy> PolicyScoper<POLICY> scope(POLICY policy);

			<T> PolicyScoper<Timer<T>> scope(T t);

			PolicyScoper<Timer<Printf>> scope(String format, Object... args);
		}
	}

	/**
	 * Keeps the concrete policy type visible to the caller of scope().
	 */
	public static interface PolicyScoper<POLICY extends Policy> extends Scoper {

		POLICY policy();
	}

	//#endregion

	//#region Section 3. The scope used when none is open.

	static final ScopeProps dummyScopeProps = new ScopeProps() {

		// The def variants below return this empty string too, not def, and every setter returns
		// false without storing anything.
		private final String emptyString = "";
		private final Map<String, String> emptyMap = Collections.emptyMap();

		@Override public String toString() { return "NoScope"; }

		@Override public boolean isValid() { return false; }

		@Override public String title() { return emptyString; }
		// Reports TraceLog.XL as its event info although no scope is open.
		@Override public EventInfo eventInfo() { return TraceLog.XL; }

		@Override public int depth() { return 0; }
		@Override public int majorTick() { return 0; }
		@Override public int majorDepth() { return 0; }
		@Override public int minorTick() { return 0; }
		@Override public int minorDepth() { return 0; }

		@Override public ScopeProps previousScope() { return null; }
		@Override public ScopeInfo previousScopeInfo() { return null; }
		@Override public ScopeUpdater previousScopeUpdater() { return null; }

		@Override public Map<String, String> scopeArgs() { return emptyMap; }
		@Override public String scopeArg(String name) { return emptyString; }
		@Override public String scopeArg(String name, String def) { return emptyString; }
		@Override public Map<String, String> scopeVars() { return emptyMap; }
		@Override public String scopeVar(String name) { return emptyString; }
		@Override public String scopeVar(String name, String def) { return emptyString; }
		@Override public Map<String, String> scopeSettings() { return emptyMap; }
		@Override public String scopeSetting(String name) { return emptyString; }
		@Override public String scopeSetting(String name, String def) { return emptyString; }
		@Override public String scopeResult() { return emptyString; }
		@Override public String scopeResult(String def) { return emptyString; }
		@Override public String scopeError() { return emptyString; }
		@Override public String scopeError(String def) { return emptyString; }

		@Override public boolean setScopeSetting(String name, Object value) { return false; }
		@Override public boolean setScopeArg(String name, Object value) { return false; }
		@Override public boolean setScopeVar(String name, Object value) { return false; }
		@Override public boolean setResult(Object value) { return false; }
		@Override public boolean setError(Object value) { return false; }
	};

	//#endregion

	//#region Section 4. Access to the current scope.

	public final static class Info {
		private Info() { }
		/**
		 * Delegates to Env.TRACER, so which scope comes back depends on the tracer's thread state.
		 */
		public static ScopeInfo get() { return Env.TRACER.getScopeInfo(); }
	}

	//#endregion

	//#region Section 5. The description of a scope to open

	public static interface Builder extends Scoper.Factory {

		/**
		 * A builder starts with TraceLog.M, empty strings and an empty step until set.
		 */
		EventInfo eventInfo();

		String title();

		/**
		 * Never null.
		 */
		Map<String, String> vars();

		/**
		 * Never null.
		 */
		Map<String, String> args();

		String result();

		String error();

		/**
		 * Never null.
		 */
		Context.StepName step();

		/**
		 * Null unless the scope continues an asynchronous step.
		 */
		Interceptors.Call call();

		String architect();

		String developer();

		boolean saveRestoreStep();

		Builder eventInfo(EventInfo eventInfo);

		Builder title(String title);

		Builder var(String name, Object value);

		Builder arg(String name, Object value);

		Builder result(Object value);

		Builder error(Object value);

		Builder step(Context.StepName step);

		Builder step(String component, String method);

		Builder asyncStep(Context.AsyncStepSpec asyncStepSpec, Context.StepName step);

		Builder asyncStep(Context.AsyncStepSpec asyncStepSpec, String component, String method);

		Builder architect(Object value);

		Builder developer(Object value);

		/**
		 * Sets the activation of the event info; a scope with activation false writes nothing.
		 */
		Builder activation(boolean activation);

		/**
		 * Save the step when the scope opens and restore it when it closes.
		 */
		Builder saveRestoreStep(boolean saveRestoreStep);

		Builder copy();

		public static final class Make {
			private Make() {}

			/**
			 * Each call returns a fresh builder with the BuilderImpl defaults.
			 */
			public static Builder make() { return new BuilderImpl(); }
		}
	}

	/**
	 * Mutable and not shared across threads by itself; every setter returns this for chaining, and
	 * the scope() factories open the scope from copy() instead of from this object.
	 */
	static final class BuilderImpl implements Builder {

		private EventInfo eventInfo = TraceLog.M;
		private String title = "";
		private final Context.MutableVars vars = new Context.MutableVars();
		private final Context.MutableVars args = new Context.MutableVars();
		private String result = "";
		private String error = "";
		private Context.StepName step = Context.StepName.empty;
		private Interceptors.Call call;
		private String architect = "";
		private String developer = "";
		private boolean saveRestoreStep;

		@Override public EventInfo eventInfo() { return eventInfo; }
		@Override public String title() { return title; }
		@Override public Map<String, String> vars() { return vars.get(); }
		@Override public Map<String, String> args() { return args.get(); }
		@Override public String result() { return result; }
		@Override public String error() { return error; }
		@Override public Context.StepName step() { return step; }
		@Override public Interceptors.Call call() { return call; }
		@Override public String architect() { return architect; }
		@Override public String developer() { return developer; }
		@Override public boolean saveRestoreStep() { return saveRestoreStep; }

		@Override
		public BuilderImpl eventInfo(EventInfo eventInfo) { this.eventInfo = eventInfo; return this; }

		@Override
		public BuilderImpl title(String title) { this.title = asString(title); return this; }

		@Override
		public BuilderImpl var(String name, Object value) { vars.set(name, value); return this; }

		@Override
		public BuilderImpl arg(String name, Object value) { args.set(name, value); return this; }

		@Override
		public BuilderImpl result(Object value) { result = asString(value); return this; }

		@Override
		public BuilderImpl error(Object value) { error = asString(value); return this; }

		@Override
		public BuilderImpl step(Context.StepName step) {
			// A null step becomes the empty step, so ScopeBase can test isEmpty() without a null
			// check.
			this.step = step != null ? step : Context.StepName.empty;
			return this;
		}

		@Override
		public BuilderImpl step(String component, String method) { return step(Context.StepName.Make.stepName(component, method)); }

		@Override
		public BuilderImpl asyncStep(Context.AsyncStepSpec asyncStepSpec, Context.StepName step) {
			// Without a spec this is an ordinary step; otherwise the call, architect and developer
			// come from the spec and the event info is moved to the spec's device before the step
			// is set.
			if (asyncStepSpec == null)
				return step(step);
			call = asyncStepSpec.call;
			architect = asyncStepSpec.architect;
			developer = asyncStepSpec.developer;
			eventInfo = eventInfo.device(asyncStepSpec.device);
			return step(step);
		}

		@Override
		public BuilderImpl asyncStep(Context.AsyncStepSpec asyncStepSpec, String component, String method) {
			return asyncStep(asyncStepSpec, Context.StepName.Make.stepName(component, method));
		}

		@Override
		public BuilderImpl architect(Object value) { architect = asString(value); return this; }

		@Override
		public BuilderImpl developer(Object value) { developer = asString(value); return this; }

		/**
		 * Replaces eventInfo with a derived one, so a later eventInfo(...) call discards the
		 * activation set here.
		 */
		@Override
		public BuilderImpl activation(boolean activation) { eventInfo = eventInfo.activation(activation); return this; }

		@Override
		public BuilderImpl saveRestoreStep(boolean saveRestoreStep) { this.saveRestoreStep = saveRestoreStep; return this; }

		@Override
		public BuilderImpl copy() {
			// The copy gets its own MutableVars, filled from this builder's maps through set().
			BuilderImpl copy = new BuilderImpl();
			copy.eventInfo = eventInfo;
			copy.title = title;
			copy.vars.set(vars());
			copy.args.set(args());
			copy.result = result;
			copy.error = error;
			copy.step = step;
			copy.call = call;
			copy.architect = architect;
			copy.developer = developer;
			copy.saveRestoreStep = saveRestoreStep;
			return copy;
		}

		@Override
		public <POLICY extends Policy> PolicyScoper<POLICY> scope(CallPoint callPoint, POLICY policy) {
			return Env.TRACER.scope(callPoint.caller(), copy(), policy);
		}

		@Override
		public <T> PolicyScoper<Timer<T>> scope(CallPoint callPoint, T t) {
			return Env.TRACER.scope(callPoint.caller(), copy(), new Timer<T>(t));
		}

		@Override
		public PolicyScoper<Timer<Printf>> scope(CallPoint callPoint, String format, Object... args) {
			return Env.TRACER.scope(callPoint.caller(), copy(), new Timer<Printf>(new Printf(format, args)));
		}

		@Override
		public <POLICY extends Policy> PolicyScoper<POLICY> scope(POLICY policy) { return scope(CallPoint.CALLER, policy); }

		@Override
		public <T> PolicyScoper<Timer<T>> scope(T t) { return scope(CallPoint.CALLER, t); }

		@Override
		public PolicyScoper<Timer<Printf>> scope(String format, Object... args) { return scope(CallPoint.CALLER, format, args); }
	}

	//#endregion

	//#region Section 6. The open scopes of the pure Java tracer

	static class ScopeBase extends Pretty implements Scoper, ScopeProps {

		/**
		 * Open the scope: install the context data, take over an asynchronous step, push the step and this scope, trace the open line.
		 */
		public ScopeBase(CallPoint callPoint, Builder builder, Policy policy) {
			// Everything the scope needs from the builder is read here, in the constructor only.
			this.policy = policy;
			this.title = builder.title();
			this.eventInfo = builder.eventInfo();
			this.args.set(builder.args());
			this.vars.set(builder.vars());
			this.result = builder.result();
			this.error = builder.error();

			// installData reports through the box whether this call installed the thread's data;
			// close() hands that flag back to uninstallData.
			Context.Boxed<Boolean> owner = new Context.Boxed<Boolean>(false);
			data = Context.installData(owner);
			this.owner = owner.get();

			// Only an async continuation carries a call: its data is injected and its passport
			// adopted. With a device, the device's impl must be a PureJavaDevice or the cast
			// throws; without one, logos is set to null.
			if (builder.call() != null) {
				data.inject(builder.call(), true);
				data.setPassport(builder.call().passport());
				data.setLogos(eventInfo.device() != null ? ((PureJavaTracer.PureJavaDevice) eventInfo.device().impl()).logos() : null);
			}
			// savedStep is filled only here, yet close() always passes it to restoreOldStep; when
			// nothing was saved it is still the empty box.
			if (builder.saveRestoreStep())
				data.saveOldStep(savedStep);
			// The same flag later decides whether close() removes the step added here.
			hasStep = !builder.step().isEmpty();
			if (hasStep)
				data.addStep(builder.step(), oldStep);

			// Captured before any change and restored unconditionally on close; empty builder
			// values leave the current architect and developer in place.
			oldArchitect = data.architect();
			oldDeveloper = data.developer();
			if (builder.architect().length() != 0)
				data.setArchitect(builder.architect());
			if (builder.developer().length() != 0)
				data.setDeveloper(builder.developer());

			prev = data.pushScope(this);
			// pushScope returns the previous top, so depth counts from 1: a scope opened inside
			// one of depth 2 gets depth 3.
			depth = prev != null ? prev.depth() + 1 : 1;

			// The open line is the policy's push form plus optional Args and Vars fields, read
			// when the line is formatted; traced records whether it was written, and only then is
			// a close line written.
			traced = Logger.traceOpen(callPoint.caller(), eventInfo, new Pretty() {
				@Override
				protected void pretty(Formatter fmt) {
					ScopeBase.this.policy.print(fmt, true);
					fmt.format("%s%s", Context.asOptField("Args", scopeArgs()), Context.asOptField("Vars", scopeVars()));
				}
			});

			// Read after traceOpen, so the snapshots reflect the data as the open line left it.
			majorTick = data.majorTick();
			majorDepth = data.majorDepth();
			minorTick = data.minorTick();
			minorDepth = data.minorDepth();
		}

		/**
		 * Close the scope, once: trace the close line, pop this scope and the step, restore what the open changed.
		 */
		@Override
		public void close() {
			// Makes close idempotent: a second call returns before touching the context again.
			if (closed)
				return;
			closed = true;

			if (traced) {
				// The close line is the policy's pop form, which for Timer adds SPENT, plus
				// optional Result and Error fields.
				Logger.traceClose(eventInfo, new Pretty() {
					@Override
					protected void pretty(Formatter fmt) {
						policy.print(fmt, false);
						fmt.format("%s%s", Context.asOptField("Result", result), Context.asOptField("Error", error));
					}
				});
			}

			// Popped only after the close line is written, so this scope is still pushed while
			// that line is traced.
			data.popScope(this, prev);

			data.setArchitect(oldArchitect);
			data.setDeveloper(oldDeveloper);

			// The step changes are undone in reverse order of the constructor: first the added
			// step, then the saved one.
			if (hasStep)
				data.removeStep(oldStep);
			data.restoreOldStep(savedStep);

			// Last step, using the owner flag captured at open.
			Context.uninstallData(owner);
		}

		@Override
		protected void pretty(Formatter fmt) {
			fmt.format("Scope[%s]%s%s", title(), Context.asOptField("Args", scopeArgs()), Context.asOptField("Vars", scopeVars()));
		}

		@Override public boolean isValid() { return true; }

		/**
		 * The builder's title, else what the policy prints.
		 */
		@Override
		public String title() {
			// A builder title such as "order" is returned as given; with no title, the policy's
			// one-argument print is formatted anew on each call.
			if (title.length() != 0)
				return title;
			Formatter fmt = new Formatter();
			policy.print(fmt);
			return fmt.toString();
		}

		@Override public EventInfo eventInfo() { return eventInfo; }

		@Override public int depth() { return depth; }
		@Override public int majorTick() { return majorTick; }
		@Override public int majorDepth() { return majorDepth; }
		@Override public int minorTick() { return minorTick; }
		@Override public int minorDepth() { return minorDepth; }

		@Override public ScopeProps previousScope() { return prev; }
		@Override public ScopeInfo previousScopeInfo() { return prev; }
		@Override public ScopeUpdater previousScopeUpdater() { return prev; }

		@Override public Map<String, String> scopeArgs() { return args.get(); }
		@Override public String scopeArg(String name) { return args.get(name); }
		@Override public String scopeArg(String name, String def) { return args.get(name, def); }
		@Override public Map<String, String> scopeVars() { return vars.get(); }
		@Override public String scopeVar(String name) { return vars.get(name); }
		@Override public String scopeVar(String name, String def) { return vars.get(name, def); }
		@Override public Map<String, String> scopeSettings() { return settings.get(); }
		@Override public String scopeSetting(String name) { return settings.get(name); }
		@Override public String scopeSetting(String name, String def) { return settings.get(name, def); }
		@Override public String scopeResult() { return result; }
		/**
		 * def is returned only when the result is the empty string; scopeError(def) follows the
		 * same rule.
		 */
		@Override public String scopeResult(String def) { return result.length() != 0 ? result : def; }
		@Override public String scopeError() { return error; }
		@Override public String scopeError(String def) { return error.length() != 0 ? error : def; }

		@Override
		public boolean setScopeSetting(String name, Object value) { settings.set(name, value); return isValid(); }

		@Override
		public boolean setScopeArg(String name, Object value) { args.set(name, value); return isValid(); }

		@Override
		public boolean setScopeVar(String name, Object value) { vars.set(name, value); return isValid(); }

		@Override
		public boolean setResult(Object value) { result = asString(value); return isValid(); }

		@Override
		public boolean setError(Object value) { error = asString(value); return isValid(); }

		private final Policy policy;
		private final String title;
		private final EventInfo eventInfo;
		private final Context.MutableVars args = new Context.MutableVars();
		private final Context.MutableVars vars = new Context.MutableVars();
		private final Context.MutableVars settings = new Context.MutableVars();
		/**
		 * Not final because setResult and setError replace them after the open line.
		 */
		private String result;
		private String error;

		private final Context.Data data;
		private final boolean owner;
		private final ScopeProps prev;
		private final boolean hasStep;
		/**
		 * Boxes filled by addStep and saveOldStep at open and handed back to removeStep and
		 * restoreOldStep on close.
		 */
		private final Context.Boxed<Context.OldStep> oldStep = new Context.Boxed<Context.OldStep>();
		private final Context.Boxed<Context.OldStep> savedStep = new Context.Boxed<Context.OldStep>();
		private final String oldArchitect;
		private final String oldDeveloper;
		private final boolean traced;
		private boolean closed;

		private final int depth;
		private final int majorTick;
		private final int majorDepth;
		private final int minorTick;
		private final int minorDepth;
	}

	/**
	 * Keeps the policy typed as POLICY so policy() returns the concrete type, while ScopeBase
	 * stores it only as Policy.
	 */
	static final class ScoperImpl<POLICY extends Policy> extends ScopeBase implements PolicyScoper<POLICY> {

		public ScoperImpl(CallPoint callPoint, BuilderImpl builder, POLICY policy) {
			super(callPoint.caller(), builder, policy);
			this.policy = policy;
		}

		@Override
		public POLICY policy() { return policy; }

		private final POLICY policy;
	}

	//#endregion
}
