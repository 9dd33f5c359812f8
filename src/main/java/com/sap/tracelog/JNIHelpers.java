/*
 * Static helpers for the native side: pushing the main device's admin state to native code,
 * forcing Native to initialize, and reporting Env.JNI.
 */
package com.sap.tracelog;

public class JNIHelpers {
    public static void pushMainDeviceConfigToCxx() {
        // Does nothing unless Native.loaded is true.
        if (Native.loaded) {
            final Admin.State state;
            state = Admin.mainDeviceAdmin().state();
            NativeMethods.deviceAdmin_state(NativeMethods.device_createMainDevice(), state);
        }
    }

    public static void ncsInit() {
        boolean loaded = Native.loaded; // triggers initialization of Native
    }

    public static boolean isRunningInJNI() {
        return Env.JNI;
    }
}
