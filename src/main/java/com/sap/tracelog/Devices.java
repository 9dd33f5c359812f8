/*
 * Hands out consecutive device ids from one shared instance, starting at Main, and records whether
 * any id other than Main has been issued.
 */
package com.sap.tracelog;

public class Devices {
  private static final Devices INSTANCE = new Devices();

  public static Devices devices() {
    return INSTANCE;
  }

  /**
   * Synchronized so that reading and advancing nextDeviceId happen as one step, which stops two
   * callers from getting the same id.
   */
  public synchronized Admin.DeviceId registerDeviceAdmin(Logos logos) {
    Admin.DeviceId deviceId = nextDeviceId;

    // Once an id other than Main is issued, the flag is cleared and nothing here sets it back.
    if (deviceId != Admin.DeviceId.Main) {
      hasUniqueDevice = false;
    }

    nextDeviceId = Admin.DeviceId.Make.deviceId(deviceId.value() + 1);
    return deviceId;
  }

  public boolean hasUniqueDevice() {
    return hasUniqueDevice;
  }

  private Devices() {}

  private Admin.DeviceId nextDeviceId = Admin.DeviceId.Main;
  /**
   * Volatile so that hasUniqueDevice(), which reads without the lock, sees the value written by
   * registerDeviceAdmin.
   */
  private volatile boolean hasUniqueDevice = true;
}
