package com.sap.tracelog;

import com.sap.tracelog.introscope.OutgoingPassportHandler;
import com.sap.tracelog.log4j.Log4jLevelMapping;
import com.sap.tracelog.util.CallPoint;
import com.sap.tracelog.util.Checked;
import com.sap.tracelog.util.IFun;
import com.sap.tracelog.util.Pretty;
import com.sap.tracelog.util.Printf;
import com.sap.tracelog.util.Timer;
import com.sap.tracelog.util.Values;

import java.util.Collections;
import java.util.Formatter;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.logging.log4j.Level;

/**
 * Keeps track of the flow of execution per thread and across distributed calls.
 */
public final class Context {

	//#region Section 1. Oft-used public constants

	public final static String varNameUSER = "USER";
	public final static String settingNameADMINISTRATOR = "ADMINISTRATOR";
	public final static String varName_ACTION_ID = "ActionID";

	//#endregion

	//#region Section 2. String helpers

	private final static String emptyString = "";

	private Context() {}

	private enum IncomingOutgoing {
		Incoming,
		Outgoing
	}
	
	/**
	 * Return true when the argument is empty, including null.
	 */
    private static boolean isEmptyString(String x) { return x == null || x.length() == 0; }

    /**
     * Return the empty string for a null or empty argument, else the argument.
    */
    private static String canonical(String x) { return (isEmptyString(x)) ? emptyString : x; }

	//#endregion

	//#region Section 3. The hierarchy of classes that define the workflow in a distributed application

	/**
	 * The name of a step in the workflow of a distributed application
	 * @immutable
	 */	
	public static interface StepName {
		
		  /**
		   * The component that owns the step; may be empty.
		   */
		String component();

		/**
		 * The method involved in the step; may be empty.
		 */
		String method();

		/**
		 * Factory method. It may return the empty() step frame.
		 */
		StepName component(String component);

		/**
		 * Factory method. It may return the empty() step frame.
		 */
		StepName method(String method);


		/**
		 * An empty frame has an empty component and an empty method.
		 */
		public boolean isEmpty();

		public final static StepName empty = Make.empty;
		
		/**
		 * The factories for StepName
		 */
		final class Make {
			private static final class Impl extends Pretty implements StepName {

				@Override
				public final boolean isEmpty() { return isEmptyString(component) && isEmptyString(method); }
				
				@Override
				public int hashCode() { return component().hashCode()*7 + method().hashCode(); }
				
				@Override
				public boolean equals(Object rhs) {
					
					// Equality is checked against the interface, so any StepName with equal parts
					// compares equal.
					if ( !(rhs instanceof StepName) )
						return false;
					
					return component().equals(((StepName)rhs).component() )&&
							 method().equals(((StepName)rhs).method());
				}

				private final String component;
				private final String method;

				private final static StepName empty = new Impl();
				
				private Impl() { component = emptyString; method = emptyString; }

				private Impl(String component, String method) {
					this.component = component;
					this.method = method;
				}
				
				/**
				 * Factory method.
				 */
				private static StepName stepName(String component) { return stepName(component, null); }

				private static StepName stepName(String component, String method) {
					
					// Both fields end up non-null, which hashCode and equals rely on.
					component = Context.canonical(component);
					method = Context.canonical(method);
					
					// Null and empty strings are both canonical "", so an all-empty name always
					// becomes the single empty instance.
					if ( isEmptyString(component) && isEmptyString(method) )
						return empty;

					return new Impl(component, method);
				}				
				
				@Override
				public StepName component(String component) { return stepName(component, method()); }

				@Override
				public StepName method(String method) { return stepName(component(), method); }

				@Override
				public String component() { return component; }

				@Override
				public String method() { return method; }

				@Override
				protected void pretty(Formatter fmt) {
					
					if ( isEmpty() )
						fmt.format("-");
					else 
						fmt.format("%s.%s", component, method);
				}
			}

			private Make() {}

			/**
			 * Factory method; may return an empty() frame.
			 */
			public static StepName stepName(String component, String method) { return Impl.stepName(component,method); }

			/**
			 * Factory method. It may return the empty() step frame.
			 */
			public static StepName stepName(String component) { return Impl.stepName(component); }
			
			/***
			 * A dummy/proxy object
			 */
			public final static StepName empty = Impl.empty;

		}
	}

	/**
	 * The call point that corresponds to a StepName.
	 * @immutable
	 */
	public static interface StepId {

		String host();

		int pid();

		int tid();

		int dataId();

		int stepId();

		StepId host(String host);

		StepId pid(int pid);

		StepId tid(int tid);

		StepId dataId(int dataId);

		StepId stepId(int stepId);

		public boolean isEmpty();

		public final static StepId empty = Make.empty;
		
		public static final class Make {
			private static final class Impl extends Pretty implements StepId {

				@Override
				public final boolean isEmpty() {
					return isEmptyString(host) && pid == 0 && tid == 0 && dataId == 0 && stepId == 0;
				}

				@Override
				public int hashCode() { 
					// Each field is folded in with a factor of 7, in declaration order.
					return ( ( ((host().hashCode()*7 + pid)*7 + tid)*7 + dataId)*7 + stepId );
				}
				
				@Override
				public boolean equals(Object rhs) {
					
					if ( !(rhs instanceof StepId) )
						return false;
					
					return host().equals(((StepId)rhs).host() )&&
							 pid() == ((StepId)rhs).pid() &&
							 tid() == ((StepId)rhs).tid() &&
							 dataId() == ((StepId)rhs).dataId() &&
							 stepId() == ((StepId)rhs).stepId();
				}

				private final String host;
				private final int pid;
				private final int tid;
				private final int dataId;
				private final int stepId;

				private static final StepId empty = new Impl();

				private Impl() {
					this.host = emptyString;
					this.pid = 0;
					this.tid = 0;
					this.dataId = 0;
					this.stepId = 0;
				}

				private Impl(String host, int pid, int tid, int dataId, int stepId) {
					this.host = host;
					this.pid = pid;
					this.tid = tid;
					this.dataId = dataId;
					this.stepId = stepId;
				}

				/**
				 * Factory method.
				 */
				private static StepId stepId(String host, int pid, int tid, int dataId, int stepId) {
					
					host = Context.canonical(host);
					
					// Only the host and pid decide emptiness here. For example, stepId("", 0, 5,
					// 1, 2) returns the empty id, and the nonzero tid, dataId and stepId are
					// dropped.
					if ( isEmptyString(host) && pid == 0 )
						return empty;

					return new Impl(host, pid, tid, dataId, stepId);
				}

				/**
				 * Factory method.
				 */
				private static StepId stepId(String host, int pid, int tid, int dataId) { return stepId(host,pid,tid,dataId, 0); }

				/**
				 * Factory method.
				 */
				private static StepId stepId(String host, int pid, int tid) { return stepId(host,pid,tid,0); }

				/**
				 * Factory method.
				 */
				private static StepId stepId(String host, int pid) { return stepId(host,pid,0); }

				/**
				 * Factory method.
				 */
				private static StepId stepId(String host) { return stepId(host,0); }
			
				@Override
				public StepId host(String host) { return stepId(host,pid(),tid(),dataId(),stepId()); }

				@Override
				public StepId pid(int pid) { return stepId(host(),pid,tid(),dataId(),stepId()); }

				@Override
				public StepId tid(int tid) { return stepId(host(),pid(),tid,dataId(),stepId()); }

				@Override
				public StepId dataId(int dataId) { return stepId(host(),pid(),tid(),dataId,stepId()); }

				@Override
				public StepId stepId(int stepId) { return stepId(host(),pid(),tid(),dataId(),stepId); }

				@Override
				public String host() { return host; }

				@Override
				public int pid() { return pid; }

				@Override
				public int tid() { return tid; }

				@Override
				public int dataId() { return dataId; }

				@Override
				public int stepId() { return stepId; }

				@Override
				protected void pretty(Formatter fmt) {
					
					if ( isEmpty() )
						fmt.format("-");
					else
						fmt.format("%s:%s:%s.%s:%s", host, pid, tid, dataId, stepId);
				}
			}

			private Make() {}

			public static StepId stepId(String host, int pid, int tid, int dataId, int stepId) { return Impl.stepId(host, pid, tid, dataId, stepId); }

			public static StepId stepId(String host, int pid, int tid, int dataId) { return Impl.stepId(host, pid, tid, dataId); }

			public static StepId stepId(String host, int pid, int tid) { return Impl.stepId(host, pid, tid); }

			public static StepId stepId(String host, int pid) { return Impl.stepId(host, pid); }

			public static StepId stepId(String host) { return Impl.stepId(host); }

			/***
			 * A dummy/proxy object
			 */
			public final static StepId empty = Impl.empty;
			
		}

	}

	/**
	 * The active step consists of a name of type StepName related to the component/method that start the step and of a call point of type StepId related
	 * to the client thread.
	 * 
	 */
	public static interface Step {

		/**
		 * Factory method; it may return the empty() step.
		 */
		Step name(StepName name);

		/**
		 * Factory method; it may return the empty() step.
		 */
		Step id(StepId point);

		StepName name();

		StepId id();

		/**
		 * True when both the name and id are empty.
		 */
		public boolean isEmpty();

		public final static Step empty = Make.empty;
		
		public static final class Make {
			
			private static final class Impl extends Pretty implements Step {

				@Override
				public final boolean isEmpty() { return name().isEmpty() && id().isEmpty(); }
				
				
				@Override
				public int hashCode() { return name().hashCode()*7 + id().hashCode(); }
				
				@Override
				public boolean equals(Object rhs) {
					
					if ( !(rhs instanceof Step) )
						return false;
					
					return name().equals(((Step)rhs).name() )&&
							 id().equals(((Step)rhs).id() );
				}
				
				private final StepName name;
				private final StepId id;

				private final static Step empty = new Impl();

				private Impl() { name = StepName.empty; id = StepId.empty; }

				private Impl(StepName name, StepId point) {
					this.name = name;
					this.id = point;
				}
				
				private static Step step(StepName name, StepId point) {
					
					name = (name == null) ? StepName.empty : name;
					point = (point == null) ?StepId.empty : point;

					// Null parts become the empty parts, so name() and id() never return null.
					if ( name.isEmpty() && point.isEmpty() )
						return empty;

					return new Impl(name,point);
				}
				
				private static Step step(StepName name) { return step(name, null); }
				
				@Override
				public Step name(StepName name) { return step(name, id()); }

				@Override
				public Step id(StepId point) { return step(name(), point); }

				@Override
				public StepName name() { return name; }

				@Override
				public StepId id() { return id; }

				@Override
				protected void pretty(Formatter fmt) {

					if ( isEmpty() )
						fmt.format("-");
					else
						fmt.format("%s#%s", name, id);
				}
			}

			private Make() {}

			/**
			 * Factory method; it may return the empty() step.
			 */
			public static Step step(StepName name, StepId id) {  return Impl.step(name, id); }

			/**
			 * Factory method; it may return the empty() step.
			 */
			public static Step step(StepName name) {  return Impl.step(name); }

			/***
			 * A dummy/proxy object
			 */
			public final static Step empty = Impl.empty;
			
		}

	} // end-of-class-Step
	//#endregion

	//#region Section 4. Context information and update interfaces

	public static interface ContextVarsInfo {
		/**
		 * Result is never null.
		 */
		Map<String, String> contextVars();

		String user();

		String user(String def);

		String actionID(); // contextVar(varName_ACTION_ID)

		String contextVar(String name);

		String contextVar(String name, String def);
	}

	public static interface ContextVarsUpdater {
		/**
		 * Last call defines.
		 * 
		 * @return isValid.
		 */
		boolean setUser(Object value); // implies contextVar(varNameUSER);

		boolean setActionID(String value); // implies contextVar(varName_ACTION_ID);

		boolean setContextVar(String name, Object value);
	}

	public static interface ContextSettingsInfo {
		/**
		 * Result is never null.
		 */
		Map<String, String> contextSettings();

		String administrator();

		String administrator(String def);

		String contextSetting(String name);

		String contextSetting(String name, String def);
	}

	public static interface ContextSettingsUpdater {
		/**
		 * Last call defines the administrator.
		 * 
		 * @return isValid
		 */
		boolean setAdministrator(Object value); // implies contextSetting( settingNameADMINISTRATOR);

		boolean setContextSetting(String name, Object value);
	}
	
	/**
	 * A public interface whose methods return detailed information about the execution context installed for the current thread.
	 */
	public static interface ContextInfo extends ContextVarsInfo, ContextSettingsInfo, ContextSettingsUpdater {

		/**
		 * True when a context is installed; when false, everything in this interface is vacuous.
		 */
		boolean isValid();

		int majorTick(); // step counter across components

		int majorDepth(); // component nesting depth

		int minorTick(); // scope counter within the current step

		int minorDepth(); // scope nesting depth within the current step

		Step root();

		Step caller();

		Step callee();

		String architect();

		String developer();

		Scope.ScopeInfo scopeInfo();

		String passport();
	}

    public static final class AsyncStepSpec {

    	final Interceptors.MutableCall call = Interceptors.Call.Make.call();

        Admin.Device device;

        String architect;
        String developer;
    }
	
	public static interface ContextUpdater extends ContextVarsUpdater, ContextSettingsInfo {
        /**
         * True when a context is installed; when false, updates have no effect.
         */
        boolean isValid(); 

        Scope.ScopeUpdater scopeUpdater();

        /**
         * Extracts the data needed to continue the current step asynchronously, updating the passport.
         */
        AsyncStepSpec makeAsyncStepSpec();
                
        /**
         * Extracts the data needed to continue the current step asynchronously; the passport is updated only when updatePassport is true.
         */
        AsyncStepSpec makeAsyncStepSpec(boolean updatePassport); 
	
		
		/**
		 * Set the passport.
		 * 
		 * @return isValid
		 */
		boolean setPassport(String x); 

	}

	//#endregion

	//#region Section 5. The context used when none is installed.
	
	static final ContextProps dummyContextProps = new ContextProps() {
		
	    private final Step emptyStep = Step.Make.empty;
        private final String emptyString = "";
        private final Map<String, String> emptyMap = Collections.emptyMap();

        @Override public String toString() { return "NoContext"; }

        @Override public boolean isValid() { return false; }

        @Override public Map<String, String> contextVars() { return emptyMap; }
        // Reads here return "" whatever default is passed.
        @Override public String contextVar(String name) { return emptyString; }
        @Override public String contextVar(String name, String def) { return emptyString; }
        @Override public String user() { return emptyString; }
        @Override public String user(String def) { return emptyString; }
        @Override public String actionID() { return emptyString; }
        
        @Override public boolean setContextVar(String name, Object x) { return false; }
        @Override public boolean setUser(Object x) { return false; }
        @Override public boolean setActionID(String x) { return false; }

        @Override public Map<String, String> contextSettings() { return emptyMap; }
        @Override public String contextSetting(String name) { return emptyString; }
        @Override public String contextSetting(String name, String def) { return emptyString; }
        @Override public String administrator() { return emptyString; }
        @Override public String administrator(String def) { return emptyString; }

        @Override public boolean setContextSetting(String name, Object x) { return false; }
        @Override public boolean setAdministrator(Object value) { return false; }

        @Override public Scope.ScopeUpdater scopeUpdater() { return Scope.dummyScopeProps; }
        @Override public Scope.ScopeInfo scopeInfo() { return Scope.dummyScopeProps; }
        
        @Override public int majorTick() { return 0; }
        @Override public int majorDepth() { return 0; }
        @Override public int minorTick() { return 0; }
        @Override public int minorDepth() { return 0; }

        @Override public Step root() { return emptyStep; }
        @Override public Step caller() { return emptyStep; }
        @Override public Step callee() { return emptyStep; }

        @Override public String architect() { return emptyString; }
        @Override public String developer() { return emptyString; }

        @Override public boolean setPassport(String x) { return false; }
        @Override public String passport() { return emptyString; }

        // There is no async spec without an installed context, so callers must handle null.
        @Override public AsyncStepSpec makeAsyncStepSpec() { return null; }
        @Override public AsyncStepSpec makeAsyncStepSpec(boolean updatePassport) { return null; }
    };
    //#endregion

    //#region Section 6. Access to the current context.

    public final static class Updater {
        private Updater() { }
        public static ContextUpdater get() { return Env.TRACER.getContextUpdater(); }
    }

    public final static class Info {
        private Info() { }
        public static ContextInfo get() { return Env.TRACER.getContextInfo(); }
    }
    
    //#endregion

    //#region Utilities for printing

    public static final class StackTrace extends Pretty {
      public StackTrace() {}

      @Override
      protected void pretty(Formatter fmt) {
        fmt.format("StackTrace");
      }
    }

  public static class Vars {
    private Vars() {
    }

    Map<String, String> vars() {
      if (vars == null)
        vars = new TreeMap<String, String>();
      return vars;
    }

    public Map<String, String> get() {
      // The read-only view is created once over the same map. clear() keeps that map, so the view
      // keeps showing later changes.
      if (constVars == null)
        constVars = Collections.unmodifiableMap(vars()); // read-only view of vars
      return constVars;
    }

    public String get(String name, String def) {
      String found = vars().get(name);
      return found != null ? found : def;
    }

    public String get(String name) {
      return get(name, "");
    }

    @Override
    public String toString() {
      return get().toString();
    }

    private Map<String, String> vars = null;
    private Map<String, String> constVars = null;
  }

  public static final class MutableVars extends Vars {
    public MutableVars() {
    }

    public void clear() {
      vars().clear();
    }

    public void set(Map<String, String> x) {
      clear();
      vars().putAll(x);
    }

    public void set(String name, Object value) {
      // A null value is stored as "", so stored values are never null.
      vars().put(name, value != null ? value.toString() : "");
    }
  }

  // ENCAPSULATION OF MAJOR AND MINOR TICK/DEPTH counters

  /**
   * A tick counter and a depth counter.
   */
  private final static class TickDepth {
    /**
     * Create.
     */
    protected TickDepth() {
    }

    /**
     * Clear the state of the object.
     */
    public void clear() {
      tick = depth = 0;
    }

    /**
     * Update the counters for a level push.
     */
    public void push() {
      ++tick;
      ++depth;
    }

    /**
     * Update the counters for a level pop.
     */
    public void pop() {
      // A pop also advances the tick, so the tick counts both pushes and pops. Example: push,
      // push, pop gives tick 3 and depth 1.
      ++tick;
      --depth;
    }

    /**
     * Number of pushes and pops.
     */
    int tick;

    /**
     * Current nesting depth.
     */
    int depth;
  }

  static abstract class CallInfoBase extends Scope.Policy.Abstract<CallInfo> {

    public CallInfoBase(Scope.Builder builder) {
      this.builder = builder;
    }
    
    protected EventInfo eventInfo() { return builder.eventInfo(); }
    
    protected String title() { return builder.title(); }

    private final Scope.Builder builder;
    
  }

  static class CallInfo extends CallInfoBase {
    /**
     * Create.
     */
    public CallInfo(Scope.Builder builder, IncomingOutgoing incomingOutgoing, boolean local, Step client) {
      super(builder);
      this.incomingOutgoing = incomingOutgoing;
      this.local = local;
      this.client = client;
      this.server = null; 
      this.noResponse = false; 
    }

    public boolean isIncoming() { return incomingOutgoing == IncomingOutgoing.Incoming; }

    private Step client() { return client; }
    private Step server() { 
      return server; // this is patched at the end of the scope, in the case of an outgoing call, and set at the beginning of the scope, in case of an incoming call
    }
    
    private void initServer() {
      if ( isIncoming() ) 
        this.server = Context.getData().callee();
    }

    public void setServer(Step server) { this.server = server; }

    public void setNoResponse(boolean yesNo) { this.noResponse = yesNo; } // marks an outgoing call that ended without a response

    @Override
    protected void pretty(Formatter fmt) { 
      fmt.format("%s", title()); 
    }
    
    @Override
    public void print(Formatter fmt, boolean push) {
      // For an incoming call, the server is taken from the current callee when the START line is
      // printed.
      if(push && isIncoming() && server==null) initServer();  // for an incoming call the server is the current callee
        if(push) fmt.format("START"); else fmt.format("END"); 
        fmt.format( " " );
        fmt.format( "%s ", isIncoming() ? "INCOMING" : "OUTGOING" );
      fmt.format("CALL %s", title());
      if(noResponse) fmt.format(" (NO RESPONSE)");
        if(!push) fmt.format(" SPENT [%s]", timer);
        if(client() != null && !client().isEmpty()) fmt.format(" FROM [%s]", client());
        if(server() != null && !server().isEmpty()) fmt.format(" TO [%s]", server());
    }

    @Override
    protected CallInfo policy() { return this; }

    private final Timer timer = new Timer(); // measure the time of the operation within its scope

    private final IncomingOutgoing incomingOutgoing;
    private final boolean local;
    private final Step client;
    private       Step server;  // patched/set at the end/begin of the scope if outgoing/incoming
    private boolean noResponse;
    private boolean passportCounted; // an incoming call whose passport raised the active passport count
  }
  
  static class CallScope {
    /**
     * Create.
     */
    public CallScope(Scope.Builder builder, IncomingOutgoing io, boolean local, Step client) {
      this.callInfo = new CallInfo(builder, io, local, client);
      this.scope = new Scope.ScopeBase(CallPoint.NOWHERE, builder, callInfo); 
    }

    public Scope.ScopeBase      scope() { return scope; }
    public CallInfo   callInfo() { return callInfo; }
    
    public void    close() { scope.close(); }

    private final CallInfo      callInfo;
    private final Scope.ScopeBase scope;
  }
  
  static final class CallScopeStack {

    /**
     * Determine if it is an incoming call top, assuming it is not empty.
     */
    private boolean isIncoming() {
      return top().callInfo().isIncoming();
    }
    
    /**
     * Determine if the next call will be local.
     * Returns false when the stack is empty; else decides from the counts of incoming and outgoing entries.
     */
    private boolean willBeLocal() {

      if ( empty() )
        return false;

      // The next call will be incoming if and only if the top is outgoing. For example, with the
      // stack [Incoming, Outgoing] we have inSize 1 and outSize 1, so the result is true. With the
      // stack [Incoming] alone, the next call is outgoing, inSize 1 is below 2 and outSize is 0,
      // so the result is false.
      boolean willBeIncoming = !isIncoming();

      // this will be an incoming call iff top is outgoing
      return inSize >= (willBeIncoming ? 1 : 2) || outSize >= 1;
    }

    /**
     * Return true if empty.
     */
    public boolean empty() { return stack.empty(); }

    /**
     * Return the top element; the stack must not be empty.
     */
    public CallScope top() { return stack.peek(); }

    /**
     * Manage the stack.
     */
    public void push(IncomingOutgoing io, Scope.Builder builder, Step client) {

      boolean willBeIncoming = io == IncomingOutgoing.Incoming;

      // This must be computed before the push, because willBeLocal reads the current top and the
      // current counts.
      boolean local = willBeIncoming && willBeLocal();

      CallScope callScope = new CallScope(builder, //
                                              io, //
                                              local, //
                                              client);
      stack.push(callScope);

      // After the push, isIncoming() reads the entry just pushed, so the count that grows is
      // always the one matching io.
      if (isIncoming()) // top is incoming scope
        ++inSize;
      else // top is outgoing scope
        ++outSize;
    }

    /**
     * Manage the stack.
     */
    public void pop() {
      if (!empty()) {
        // The count is lowered before the pop, because isIncoming() must still see the entry being
        // removed.
        if (isIncoming()) // top is incoming scope
          --inSize;
        else // top is outgoing scope
          --outSize;

        // Popping an entry also closes its scope, so every push must be matched by exactly one
        // pop.
        stack.pop() //
             .close();
      }
    }

    // members
    private final Stack<CallScope> stack = new Stack<CallScope>();

    int inSize = 0; // the depth of the stack for incoming calls/actions
    int outSize = 0; // the depth of the stack for outgoing calls/actions
  }

  /**
   * The call state information maintained by {@link Data}.
   * <p>
   * It extends the call data passed between callers and callees with the minor tick/depth counters.
   */
  static final class CallState extends Interceptors.Call.Make.Impl {

    // interface

    /**
     * True when no root step is set in this thread.
     */
    private boolean isEmpty() { return root().isEmpty(); }

    /**
     * Update the step counters for a level push.
     */
    private void openScope() { minorTickDepth.push(); }

    /**
     * Update the step counters for a level pop.
     */
    private void closeScope() { minorTickDepth.pop(); }

    /**
     * Reset the major counters and make newRoot both root and callee.
     */
    private void setRoot(Step newRoot) {
      // A new root resets the major counters, and the root starts with no caller.
      tick(0);
      depth(0);
      root(newRoot);
      callee(newRoot);
      caller(Step.empty);
    }

    /**
     * Set up the step counters for a component push.
     */
    private void pushStep(Step newCallee, OldStep oldStep) {
      // The old caller and minor depth must be saved before caller(callee()) overwrites the
      // caller. The minor counters are cleared only after their depth has been saved.
      saveOldStep(oldStep);
      pushMajorTickDepth();
      caller(callee());
      callee(newCallee);
      minorTickDepth.clear();
    }

    /**
     * Restore the state when returning back to a previous level.
     */
    private void popStep(OldStep oldStep) {
      // This undoes pushStep in reverse order. Example: caller X, callee A, then pushStep(B) gives
      // caller A, callee B and saves X. popStep then gives callee A and restores caller X.
      popMajorTickDepth();
      callee(caller());
      // The minor tick restarts at 0, while the minor depth comes back from the saved step.
      minorTickDepth.tick = 0;
      restoreOldStep(oldStep);
    }

    private void saveOldStep(OldStep oldStep) {
      oldStep.caller = caller();
      oldStep.minorDepth = minorTickDepth.depth;
    }

    private void restoreOldStep(OldStep oldStep) {
      caller(oldStep.caller);
      minorTickDepth.depth = oldStep.minorDepth;
    }

    // implementation
    private void pushMajorTickDepth() {
      tick(tick() + 1);
      depth(depth() + 1);
    }

    private void popMajorTickDepth() {
      tick(tick() + 1);
      depth(depth() - 1);
    }

    // members

    private final TickDepth minorTickDepth = new TickDepth();

  }

  /**
   * Combines the updater and info views of a context.
   */
  private interface ContextProps extends ContextUpdater, ContextInfo {}

  /**
   * Print the map as a parenthesized list of key="value" entries.
   */
  static <K, V> Pretty asEnv(final Map<K, V> x) {
    return new Pretty() {
      protected void pretty(Formatter fmt) {
        fmt.format("(%s)", Pretty.separated(Values.iterable(new IFun<Map.Entry<K, V>, String>() {
          public String eval(java.util.Map.Entry<K, V> p) {
            return String.format("%s=\"%s\"", p.getKey(), p.getValue());
          }
        }, x.entrySet())));
      }

    };
  }

  /**
   * Print the entry as an optional property.
   */
  static <K, V> Pretty asOptField(final String name, final Map<K, V> x) {
    return new Pretty() {
      protected void pretty(Formatter fmt) {
        // omit when nothing to print
        if (!x.isEmpty()) {
          fmt.format(" %s=%s", name, asEnv(x));
        }
      }

    };
  }

  static <K, V> Object asOptField(final String name, final String x) {
    // x must not be null. An empty x yields "", so nothing is printed.
    if (x.length() != 0) {

      return new Pretty() {
        @Override
        protected void pretty(Formatter fmt) {
          fmt.format(" %s=\"%s\"", name, x);
        }

      };
    } else
      return Context.emptyString;
  }
  
  //#endregion

  //#region Perform the data accumulation that results in tracing the global causality relation

  static final class OldStep {
    public OldStep() {
      caller = Step.empty;
      minorDepth = 0;
    }

    /**
     * The caller from before the call.
     */
    public Step caller;

    /**
     * The local depth from before the call.
     */
    public int minorDepth;
  }

  /**
   * The first Data gets id 1, and each later one gets the next value, shared across threads.
   */
  private static final AtomicInteger nextDataId = new AtomicInteger(); // to distinguish among threads in the step Ids

  /**
   * Per-thread context data.
   */
  public static final class Data extends Pretty implements ContextProps {

    //#region Factory and basic properties
    
	  /**
	   * Always true for installed data.
	   */
	  @Override
	  public boolean isValid() { return true; }

    @Override
    public int minorTick() { return callState.minorTickDepth.tick; }

    @Override
    public int minorDepth() { return callState.minorTickDepth.depth; }

    @Override
    public int majorTick() { return callState.tick(); }

    @Override
    public int majorDepth() { return callState.depth(); }

    /**
     * The root step.
     */
    @Override
    public Step root() { return callState.root(); }

    /**
     * The immediate caller step.
     */
    @Override
    public Step caller() { return callState.caller(); }

    /**
     * The current callee step.
     */
    @Override
    public Step callee() { return callState.callee(); }

    @Override
    public String architect() { return architect; }

    @Override
    public String developer() { return developer; }

    @Override
    public String passport() { return passportHolder.getPassport(); }

    public PassportInfo passportInfo() { return passportHolder; }

    
    /**
     * Never return null.
     */
    @Override
    public Map<String, String> contextVars() { return callState.vars().get(); }

    /**
     * The USER context variable. Can be "".
     * 
     */
    @Override
    public String user() { return user(""); }

    /**
     * The USER context variable, or def when it is not set.
     */
    @Override
    public String user(String def) { return contextVar(varNameUSER, def); }

    /**
     * The ActionID context variable. Can be "".
     */
    @Override
    public String actionID() { return contextVar(varName_ACTION_ID, ""); }

    /***
     * get user modifiable context variables. use either static properties available in the Context.varName<blah> or string literal and user defined context variables
     * 
     * @param name
     * @return user modifiable context variable
     */
    @Override
    public String contextVar(String name) { return contextVar(name, ""); }

    /***
     * get user modifiable context variables. use either static properties available in the Context.varName<blah> or string literal and user defined context variables
     * 
     * @param name
     * @param def
     * @return user modifiable context variable
     */
    @Override
    public String contextVar(String name, String def) { return callState.vars().get(name, def); }

    /**
     * Never return null.
     */
    @Override
    public Map<String, String> contextSettings() { return callState.settings().get(); }

    /**
     * The ADMINISTRATOR context setting. Can be "".
     */
    @Override
    public String administrator() { return administrator(""); }

    /**
     * The ADMINISTRATOR context setting, or def when it is not set.
     */
    @Override
    public String administrator(String def) { return contextSetting(settingNameADMINISTRATOR, def); }

    /**
     * Returns the named setting from the context info. Returns an empty String if no setting with the given name is known.
     */
    @Override
    public String contextSetting(String name) { return contextSetting(name, ""); }

    /**
     * Returns the named setting from the context info. Returns the default if no setting with the given name is known.
     */
    @Override
    public String contextSetting(String name, String def) { return callState.settings().get(name, def); }
  
    public Logos logos() { Env.ECHO("Data.logos(), data=%s returns %s", this, logos); return logos; }

    //#endregion
    
    /**
     * True when no root step is set in this thread.
     */
    public boolean isEmpty() { return callState.isEmpty(); }
        
    // Data bag

    /**
     * Set the architect; null becomes "".
     */
    void setArchitect(String x) { architect = Checked.nonNullOrDefault(x, ""); }

    /**
     * Set the developer; null becomes "".
     */
    void setDeveloper(String x) { developer = Checked.nonNullOrDefault(x, ""); }

    @Override
    public boolean setPassport(String x) {
      passportHolder.setPassport(x);
      // This is always true for installed Data.
      return isValid();
    }

    public String lastTraceId() { return lastTraceId; }
    public String lastTraceId(String traceId) { 
      lastTraceId = traceId;
      return lastTraceId;
    }
    private String lastTraceId;
    
    //#region Methods for setting and getting the context environment

    private final static EventInfo eventInfo = TraceLog.XL.feature(Feature.Context);

    private static void traceContext(String format, Object... args) { Logger.traceBody(CallPoint.NOWHERE, eventInfo, new Printf(format, args), Feature.Context); }

    // USER, ActionID
    /**
     * Sets the USER context variable.
     */
    @Override
    public boolean setUser(Object value) { return setContextVar(varNameUSER, value); }

    /**
     * Sets the ActionID context variable.
     */
    @Override
    public boolean setActionID(String value) { return setContextVar(varName_ACTION_ID, value); }

    @Override
    public boolean setContextVar(String name, Object value) {

      callState.vars().set(name, value);

      Context.Data.traceContext("TraceLog.Context: context var [%s]='%s'", name, value);

      return isValid();
    }

    /**
     * Sets the ADMINISTRATOR context setting.
     */
    @Override
    public boolean setAdministrator(Object value) { return setContextSetting(settingNameADMINISTRATOR, value); }

    @Override
    public boolean setContextSetting(String name, Object value) {

      callState.settings().set(name, value);

      Context.Data.traceContext("TraceLog.Context: context setting [%s]='%s'", name, value);

      return isValid();
    }

    /**
     * Set the logos; a null value selects the main logos.
     */
    void setLogos(Logos logos) {
      // A null logos falls back to the main logos, so logos() never returns null after this call.
      this.logos = Checked.nonNullOrDefault(logos, Logos.mainLogos());
      Env.ECHO("Data.setLogos(), logos=%s", this.logos.deviceid());
      Env.ECHO("Data.setLogos(), logos=%s, returns ",this.logos.deviceid(), this);
    }
    
    void setOwnedByItself() { ownedByItself = true; }    

    /**
     * The returned scope is the one to pass back to popScope as prevScope.
     */
    public Scope.ScopeProps pushScope(Scope.ScopeProps next) {
      Scope.ScopeProps current = scope;
      Env.ECHO("pushScope %s -> %s", scope, next);
      scope = next;
      return current;
    }

    public void popScope(Scope.ScopeProps expectedScope, Scope.ScopeProps prevScope) {
      Scope.ScopeProps currentScope = scope;
      Env.ECHO("popScope %s <- %s", prevScope, scope);
      scope = prevScope;
      // The previous scope is restored even when the order check fails; the mismatch is only
      // reported.
      if (currentScope != expectedScope) {
        String msg = String.format("Scopes were closed out-of-order. TraceLog workflow data may have been corrupted. (expected scope = %s)", expectedScope.title());
        TraceLog.Assert.println(msg);
      }
    }

    @Override
    protected void pretty(Formatter fmt) {

      fmt.format("Context{");

      if (!isEmpty())
        fmt.format("Root=[%s] Caller=[%s] Callee=[%s]", root(), caller(), callee());

      printEnv(fmt);

      fmt.format("} ...");

      // At most 100 scopes of the previousScope chain are printed.
      int N = 100;
      Scope.ScopeProps info = scope;

      for (int i = 0; i < N; ++i) {
        if (info == null)
          break;

        fmt.format(Props.LINE_SEPARATOR.value + "%s", info);

        info = info.previousScope();
      }
    }

    private void printEnv(Formatter fmt) {
      fmt.format("%s", asOptField("Vars", contextVars()));
      fmt.format("%s", asOptField("Settings", contextSettings()));
    }

    @Override
    public Scope.ScopeInfo scopeInfo() { return Checked.nonNullOrDefault(scope, Scope.dummyScopeProps); }
    
    @Override
    public Scope.ScopeUpdater scopeUpdater() { return Checked.nonNullOrDefault(scope, Scope.dummyScopeProps); }

    public void openScope() { callState.openScope(); }

    public void closeScope() { callState.closeScope(); }

    private StepId nextStepId() {
        // The pre-increment makes the first step id of a Data equal to 1. The thread id is
        // narrowed to int.
        return StepId.Make.stepId(Env.HOST, Env.PID, (int)Env.tid(), dataId,  ++nextStepId); 
    }
    
    private Step nameAndNextStepId(StepName newRoot) { return Step.Make.step(newRoot, nextStepId()); }

    /**
     * @param newRoot the name of the new root step; it gets a fresh step id.
     */
    public void setRoot(StepName newRoot) { callState.setRoot( nameAndNextStepId(newRoot) ); }

    /**
     * Reset the root to the empty step.
     */
    public void clearRoot() { callState.setRoot(Step.empty); }    

    /**
     * Must be matched by popStep().
     * 
     * @param newCallee the name of the new callee step; it gets a fresh step id.
     */
    public void pushStep(StepName newCallee, OldStep oldStep) { callState.pushStep(nameAndNextStepId(newCallee), oldStep); }

    /**
     * @param oldStep the state saved by the matching pushStep().
     */
    public void popStep(OldStep oldStep) { callState.popStep(oldStep); }

    public void  addStep(StepName newCallee, Boxed<OldStep> oldStep) {
      
      // An empty context takes the new step as its root and leaves oldStep null. removeStep relies
      // on that null to clear the root instead of popping.
      if (isEmpty()) {
        Env.INFO("Scope SET ROOT STEP [%s]", newCallee);
        oldStep.reset();
        setRoot(newCallee);
      }
      else {
        Env.INFO("Scope PUSH ROOT STEP [%s]", newCallee);
        oldStep.reset(new OldStep());
        pushStep(newCallee, oldStep.get());
      }
    }

    public void  removeStep(Boxed<OldStep> oldStep) {

      // A null saved step means addStep set the root, so this clears it. A non-null saved step
      // means addStep pushed a step, so this pops it.
      if (oldStep.get() != null) {
        Env.INFO("Scope POP STEP");
        popStep(oldStep.get());
      }
      else {
        Env.INFO("Scope POP ROOT STEP");
        clearRoot();
      }
    }
    
    public void saveOldStep(Boxed<OldStep> savedStep) {
      
      Env.INFO("Scope SAVE STEP");
      savedStep.reset(new OldStep());
      callState.saveOldStep(savedStep.get());
    }

    public void restoreOldStep(Boxed<OldStep> restoredStep) {
      
      // Nothing is restored when no step was saved.
      if (restoredStep.get() != null) {
        Env.INFO("Scope RESTORE STEP");
        callState.restoreOldStep(restoredStep.get());
      }
    }
    
    //#endregion

    //#region Methods to trace causality relations among distributed method calls

    private void push(IncomingOutgoing io, Scope.Builder builder, Step client) { callScopeStack.push(io, builder, client); }
    private void pop() { callScopeStack.pop(); }

    /**
     * Copy the call state of the current thread into the call; for transport, an outgoing passport is made.
     */
    void extract(Interceptors.MutableCall call, boolean isForTransport) {

      call.assign(callState);

      // For transport, a new outgoing passport is made from the held one, and both the new and the
      // old passport are passed to the handler. Otherwise the held passport is copied unchanged.
      if (isForTransport) {
        String oldPassport     = passportHolder.getPassport();
        String newPassport = passportHolder.makeOutgoingPassport();
        OutgoingPassportHandler.newOutgoingPassport(newPassport, oldPassport);

        call.passport(newPassport);
      }
      else {
        call.passport(passportHolder.getPassport());  
      }
    }

    /**
     * Copy the call data into the call state of the current thread.
     * Returns true if an incoming passport was counted as active.
     */
    boolean inject(Interceptors.Call call, boolean isReturn) {

      callState.assign(call);

      // The minor counters restart for the step continued from the call data.
      callState.minorTickDepth.clear();
      
      // Only a new incoming call with a non-empty passport replaces the held passport; replies and
      // empty passports never do.
      if ( !isReturn && call.passport() != null && !call.passport().isEmpty() ) {
        passportHolder.setPassport(call.passport());
        // The counter is shared by every thread. The check for zero and the level change are done
        // under one lock so that the first counted passport raises all Log4j levels to DEBUG
        // exactly once. Returning true here means this call holds one count, and the matching
        // afterIncomingCall must release it.
        if(passportHolder.hasPassport()) synchronized (activePassportCounter) {
          if(activePassportCounter.getAndIncrement()==0){
            Log4jLevelMapping.setAllLevels(Level.DEBUG);
          }
          return true;
        }
      }
      return false;
    }

    public void beforeOutgoingCall(Interceptors.MutableCall call, Scope.Builder builder) {

      // Outgoing calls are allowed only when the stack is empty or the top is incoming, so entries
      // alternate between incoming and outgoing. When the check fails, the method returns without
      // changing the stack.
      boolean preCondition = callScopeStack.empty() || callScopeStack.top().callInfo().isIncoming();

      Env.ASSERT(preCondition, "Data::before_outgoing_call");

      if (!preCondition)
        return;

      Step client = callee();

      push(IncomingOutgoing.Outgoing, builder.copy().saveRestoreStep(true), client); // save/restore the callee and point

      extract(call,true);
    }
    
    public void  beforeOutgoingCallAsync(Interceptors.MutableCall call, Scope.Builder builder) {

      boolean preCondition = callScopeStack.empty() || callScopeStack.top().callInfo().isIncoming();

      Env.ASSERT(preCondition, "Data::before_outgoing_call");

      if (!preCondition)
        return;

      // The async call gets a scope that is closed at the end of this method, and nothing is
      // pushed on the call stack. Because of that, no after-call method is expected to follow.
      Scope.Scoper thisScoper = builder.copy().activation(false).saveRestoreStep(true).scope("");

      Step client = callee();

      extract(call, true);

      Formatter fmt = new Formatter();
      fmt.format("ASYNC OUTGOING CALL %s", builder.title());
      if(client != null && !client.isEmpty()) fmt.format(" FROM [%s]", client);
      
      builder.eventInfo().println(fmt.out());
      
      // The push and pop move the major tick on by 2 and leave the depth unchanged. Example: tick
      // 4 and depth 1 become tick 6 and depth 1. This marks the call in the step counters without
      // nesting.
      callState.minorTickDepth.clear();
      callState.pushMajorTickDepth();
      callState.popMajorTickDepth();

      thisScoper.close();

    }

    // at the receiving end
    public void beforeIncomingCall(Interceptors.Call call, StepName step, Scope.Builder builder) {

      // An incoming call is allowed only when the stack is empty or the top is outgoing.
      boolean preCondition = callScopeStack.empty() || !callScopeStack.top().callInfo().isIncoming();

      Env.ASSERT(preCondition, "Data::before_incoming_call");

      if (!preCondition)
        return;

      // The call data must be injected before callee() is read, so the client is the callee that
      // the caller sent over.
      boolean passportCounted = inject(call,false);

      Step client = callee();

      push(IncomingOutgoing.Incoming, builder.copy().step(step), client);
      // This is stored on the call info just pushed, so afterIncomingCall can tell whether this
      // call holds a passport count.
      callScopeStack.top().callInfo().passportCounted = passportCounted;
    }

    public void afterIncomingCall(Interceptors.MutableCall call, String error) {

      // A matching incoming entry must be on top; otherwise nothing is popped.
      boolean preCondition = !callScopeStack.empty() && callScopeStack.top().callInfo().isIncoming();

      Env.ASSERT(preCondition, "Data::after_incoming_call");

      if (!preCondition)
        return;

      // The error is set while the incoming entry is still on top, before pop() closes it.
      callScopeStack.top().scope().setError(error);

      // Only an incoming call that raised the count lowers it. When the last counted passport ends
      // (count back to 0), the levels go back to those of the main device admin.
      if(callScopeStack.top().callInfo().passportCounted) synchronized (activePassportCounter) {
        if(activePassportCounter.decrementAndGet() == 0) {
          Log4jLevelMapping.setAllLevels(Log4jLevelMapping.getLevel(Admin.mainDeviceAdmin()));
        }
      }

      // The server step is read before pop(), which closes the scope of this call.
      Step server = callee();

      pop();

      // The step that served the call becomes the caller in the data sent back. afterOutgoingCall
      // on the calling side reads it as the server through call.caller().
      callState.caller(server);

      extract(call,false);
    }

    public void afterOutgoingCall(Interceptors.Call call, String error) {

      boolean preCondition = !callScopeStack.empty() && !callScopeStack.top().callInfo().isIncoming();

      Env.ASSERT(preCondition, "Data::after_outgoing_call");

      if (!preCondition)
        return;

      // isReturn is true, so the reply's passport is ignored and the active passport count is
      // untouched.
      inject(call, true);

      callScopeStack.top().scope().setError(error);

      Step server = call.caller();

      // The server is set before pop(), which closes the call scope, so it is known when the scope
      // ends.
      callScopeStack.top().callInfo().setServer(server);
      
      pop();
    }
    
    public void afterOutgoingCallNoResponse(String error) {
        
      boolean preCondition = !callScopeStack.empty() && !callScopeStack.top().callInfo().isIncoming();

      Env.ASSERT(preCondition, "Data::after_outgoing_call");

      if (!preCondition)
        return;
      
      // The major tick is advanced by 2 with the depth unchanged, as for an async call, because no
      // reply brought counters back.
      callState.minorTickDepth.clear();
      callState.pushMajorTickDepth();
      callState.popMajorTickDepth();

      callScopeStack.top().scope().setError(error);
      
      // The scope is flagged before pop() closes it.
      callScopeStack.top().callInfo().setNoResponse(true);
     
      pop();
    }

    /**
     * Only the Data created by installData, with no call in progress, may be uninstalled.
     */
    public boolean uninstallable() { return ownedByItself && callScopeStack.empty(); }

    @Override
    public AsyncStepSpec makeAsyncStepSpec() { return makeAsyncStepSpec(true); }

    @Override
    public AsyncStepSpec makeAsyncStepSpec(boolean updatePassport) {
      AsyncStepSpec asyncStepSpec = new AsyncStepSpec();
      extract(asyncStepSpec.call, updatePassport);
      asyncStepSpec.device = logos().device();
      asyncStepSpec.architect = architect();
      asyncStepSpec.developer = developer();
      return asyncStepSpec;
    }

    //#endregion

    //#region Members

    // data members
    private final int dataId = Context.nextDataId.incrementAndGet(); // unique ID used to distinguish different threads/dataIds in
														             // the step Ids

    private int                  nextStepId;         // counter used to distinguish different datas/steps in the step Ids

    // bundles
    private final CallScopeStack callScopeStack = new CallScopeStack();
    private final CallState      callState      = new CallState();

    private String architect = "";
    private String developer = "";

    private Logos logos = Logos.mainLogos();

    private boolean ownedByItself = false;
    private boolean runningPredicate;

    private Scope.ScopeProps                            scope;

    private final PassportHolder passportHolder = new PassportHolder();

    /**
     * This is static, so it counts counted passports across all threads and Data instances.
     */
    private static AtomicInteger activePassportCounter = new AtomicInteger(0);

    //#endregion

  }

  /**
   * Each thread holds at most one Data.
   */
  private final static ThreadLocal<Data> tlsData = new ThreadLocal<Data>();

  /**
   * The context installed for the current thread, or null if none is installed.
   */
  public static Data getData() { return tlsData.get(); }

  /**
   * A mutable holder of a reference.
   */
  static final class Boxed<T> {
    public Boxed(T val) { this.val = val; }
    public Boxed() { this(null); }

    /**
     * Make a change to the stored reference.
     */
    public void reset() { reset(null); }

    /**
     * Make a change to the stored reference.
     */
    public void reset(T val) { this.val = val; }

    /**
     * Access the reference.
     */
    public T get() { return val; }

    private T       val;

  }

  /**
   * Never returns null. <br>
   * Caller is responsible to manage data.<br>
   * If we do not install one myself, then it means some other entry was installed for the thread.
   * 
   * @return Always a valid one.
   */
  static Data installData(Boxed<Boolean> owner) {
    Env.ECHO("installData()");
    Data data = getData();

    // The caller becomes the owner only when no Data was installed for this thread before this
    // call.
    owner.reset(data == null);

    Env.ECHO("installData (), old data=%s, owner=%s", data, owner.get());

    if (data == null) {

      Env.ECHO("installData (), new Data ...");

      data = new Data();

      tlsData.set(data);

      Env.INFO("installData(), returns new %s tid=%s", data, Env.tid());

      return data;

    } // end if
    else {
      Env.ECHO("installData (), returns pre-existing %s", data);
      return data;
    }
  }

  /**
   * Never returns null.
   * 
   * @return installData(isOwner).
   */
  static Data installData() {

    // Obtain a potentially new Context object and install it when nothing is present in TLS, at this time.
    Boxed<Boolean> thisCallIsOwner = new Boxed<Boolean>(false);
    Data data = installData(thisCallIsOwner);

    if (thisCallIsOwner.get())
      data.setOwnedByItself();

    return data;
  }

  static void uninstallData(boolean owner) {

    // Non-owners never clear the thread's Data, so only the call that installed it removes it.
    if (owner) {

      Data data = getData();

      if (data != null) {
        Env.INFO("uninstallData(), delete %s tid=%s", data, Env.tid());
        tlsData.set(null);
      } else {
        Env.WARN("uninstallData(): but data is not installed");
      }
    }

    // Do nothing for non-owned data.
  }

  //#endregion

}
