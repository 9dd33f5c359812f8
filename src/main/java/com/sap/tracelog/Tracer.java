package com.sap.tracelog;

import com.sap.tracelog.util.CallPoint;

/**
 * Every call receives the client call point explicitly, along with the event information or scope
 * builder.
 */
interface Tracer {
	/**
	 * Prints a message to the destination.
	 * @param cp the client callpoint
	 * @param eventInfo the event information.
	 * @param msg the message object to be converted to string or wrapped by a <code>Printf</code> used to
	 *        generate the message.
	 */
	void trace(CallPoint cp, EventInfo eventInfo, Object msg);

	<POLICY extends Scope.Policy> Scope.PolicyScoper<POLICY> scope(CallPoint cp, Scope.BuilderImpl builder, POLICY policy);

	/**
	 * A device produced by createMainDevice, createDevice or getContextDevice, with its own
	 * destroy and administration access.
	 */
	interface DeviceImpl {
		void destroy();

		Admin.MutableDeviceAdmin deviceAdmin();
	}

	DeviceImpl createMainDevice();

	DeviceImpl createDevice(Admin.State state, Admin.MutableDevice device);

	DeviceImpl getContextDevice();

	Context.ContextInfo getContextInfo();

	Context.ContextUpdater getContextUpdater();

	Scope.ScopeInfo getScopeInfo();

	Scope.ScopeUpdater getScopeUpdater();

	/**
	 * Several hooks come in a String form and a StringBuilder form (suffix 2) that take the same
	 * arguments.
	 */
	String beforeOutgoingCall(Scope.Builder builder);

	StringBuilder beforeOutgoingCall2(Scope.Builder builder);

	String beforeOutgoingCallAsync(Scope.Builder builder);

	StringBuilder beforeOutgoingCallAsync2(Scope.Builder builder);

	boolean beforeIncomingCall(String passport, Context.StepName stepName, Scope.Builder builder);

	String afterIncomingCall(String errorMessage);

	StringBuilder afterIncomingCall2(String errorMessage);

	boolean afterOutgoingCall(String serializedCall, String errorMessage);

	void afterOutgoingCallNoResponse(String errorMessage);

	String decodePassport(String passport);

	/**
	 * Lets callers check an event before building a message for it.
	 */
	boolean wouldTrace(EventInfo eventInfo);
}
