/*
 * Implements the Tracer interface entirely in Java by forwarding each call to the package's
 * Logger, Scope, Logos, Context and Interceptors code. Devices are PureJavaDevice wrappers around
 * a Logos. A created device owns its own Logos, while the main device holds none and resolves to
 * the main Logos on each use. The String-returning call hooks delegate to their StringBuilder
 * variants and turn a null builder into null.
 */
package com.sap.tracelog;

import com.sap.tracelog.util.CallPoint;
import com.sap.tracelog.util.Checked;

class PureJavaTracer implements Tracer {

    @Override
    public void trace(CallPoint callPoint, EventInfo eventInfo, Object arg) {
        // Moves one frame up so the recorded location is the code that called the tracer, not this
        // method.
        callPoint = callPoint.caller();
        Logger.traceBody(callPoint, eventInfo, arg, Feature.Regular);
    }

    @Override
    public <POLICY extends Scope.Policy> Scope.PolicyScoper<POLICY>
      scope(CallPoint callPoint, Scope.BuilderImpl spec, POLICY policy) {
        callPoint = callPoint.caller();
        return new Scope.ScoperImpl<POLICY>(callPoint, spec, policy);
    }

    class PureJavaDevice implements Tracer.DeviceImpl {
        private final Logos logos;

        public PureJavaDevice(/*@ Nullable @*/ Logos logos) {
            this.logos = logos;
        }

        @Override
        public void destroy() {
            // Only a Logos this device created is destroyed; the main device leaves the shared
            // main Logos alone.
            if (logos != null)
                logos.destroy();
        }

        // falls back to the main Logos when no own Logos was given
        /*@ NonNull @*/ public Logos logos() {
            return (logos != null) ? logos : Logos.mainLogos();
        }

        @Override
        public /*@ NonNull @*/  Admin.MutableDeviceAdmin deviceAdmin() {
            return logos();
        }
    }

    @Override /*@ NonNull @*/ public DeviceImpl createDevice(
      /*@ NonNull @*/ Admin.State mainState,
      /*@ NonNull @*/ Admin.MutableDevice spec) {
        // Each created device gets its own Logos, built from the main state and the device spec.
        return new PureJavaDevice(new Logos(mainState,spec));
    }

    @Override /*@ NonNull @*/ public DeviceImpl createMainDevice() {
        return new PureJavaDevice(null);
    }

    @Override /*@ NonNull @*/ public DeviceImpl getContextDevice() {
        return Logos.getLogos().device().impl();
    }

    @Override /*@ NonNull @*/ public Context.ContextInfo getContextInfo() {
        // Without context data, the shared dummy properties are returned instead of null.
        return Checked.nonNullOrDefault(Context.getData(), Context.dummyContextProps);
    }
    
    
    @Override /*@ NonNull @*/ public Context.ContextUpdater getContextUpdater() {
        return Checked.nonNullOrDefault(Context.getData(), Context.dummyContextProps);
    }
    
    @Override /*@ NonNull @*/ public Scope.ScopeInfo getScopeInfo() {
        // Scope data is reached through the current context's info and updater objects.
        return Context.Info.get().scopeInfo();
    }
   
    
    @Override /*@ NonNull @*/ public Scope.ScopeUpdater getScopeUpdater() {
        return Context.Updater.get().scopeUpdater();
    }

    @Override public boolean wouldTrace(EventInfo eventInfo) {
        Admin.Device device = eventInfo.device();
        // A device carried by the event must have been made by this tracer, because its impl is
        // cast to PureJavaDevice; events without a device are checked against Logos.getLogos().
        Logos logos = (device != null) ? ((PureJavaDevice) device.impl()).logos()
                                       : Logos.getLogos();
        return logos.wouldTrace(eventInfo, null);
    }

    @Override public /*@ Nullable @*/ String beforeOutgoingCall(/*@ NonNull @*/ Scope.Builder scb) {
        // A null builder from Interceptors means nothing is returned, while beforeOutgoingCall2
        // hands back the builder itself.
        StringBuilder sb = Interceptors.internalBeforeOutgoingCall(scb);
        return (sb == null) ? null : sb.toString();
    }

    @Override  public /*@ Nullable @*/ StringBuilder beforeOutgoingCall2(/*@ NonNull @*/ Scope.Builder scb) {
        return Interceptors.internalBeforeOutgoingCall(scb);
    }


    @Override public /*@ Nullable @*/ String beforeOutgoingCallAsync(/*@ NonNull @*/ Scope.Builder scb) {
        StringBuilder sb = Interceptors.internalBeforeOutgoingCallAsync(scb);
        return (sb == null) ? null : sb.toString();
    }

    @Override  public /*@ Nullable @*/ StringBuilder beforeOutgoingCallAsync2(/*@ NonNull @*/ Scope.Builder scb) {
        return Interceptors.internalBeforeOutgoingCallAsync(scb);
    }

    @Override public boolean beforeIncomingCall(/*@ NonNull @*/ String serializedPps,
            /*@ NonNull @*/  Context.StepName sn,/*@ NonNull @*/  Scope.Builder scb) {
        return Interceptors.internalBeforeIncomingCall(serializedPps, sn, scb);
    }

    @Override public /*@ Nullable @*/ String afterIncomingCall(/*@ Nullable @*/ String errMsg) {
        StringBuilder sb = Interceptors.internalAfterIncomingCall(errMsg);
        return sb == null ? null : sb.toString();
    }

    @Override  public /*@ Nullable @*/ StringBuilder afterIncomingCall2(/*@ Nullable @*/ String errMsg) {
        return Interceptors.internalAfterIncomingCall(errMsg);
    }

    @Override public boolean afterOutgoingCall(
            /*@ Nullable @*/ String serializedPps,
            /*@ Nullable @*/ String errMsg) {
        return Interceptors.internalAfterOutgoingCall(serializedPps, errMsg);
    }

    @Override public void afterOutgoingCallNoResponse(/*@ Nullable @*/ String errMsg) {
        Interceptors.internalAfterOutgoingCallNoResponse(errMsg);
    }

    @Override public /*@ Nullable @*/ String decodePassport(/*@ Nullable @*/ String serializedCall) {
        return Interceptors.internalDecodePassport(serializedCall);
    }
}
