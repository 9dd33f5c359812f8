/*
 * Bridges Java callers to a native tracing and logging library through JNI. Each public static
 * method converts its Java arguments into primitives or long handles, calls one native entry point
 * in the nested Version_4_0 class, and converts the result back. Native objects cross the boundary
 * as long handles: wrappers supply them through handle(), a null wrapper becomes 0, and a non-zero
 * returned handle is wrapped again while 0 becomes null. State, Config, DeviceInfo, EventInfo,
 * Builder, Call, Step and string maps are copied into temporary native objects by Marshaler and
 * released in finally blocks once the native call returns or throws. Enum-like values travel as
 * ints, taken from a value field or from ordinal(), and durations travel as milliseconds.
 */
package com.sap.tracelog;

/**
 * Holds only static bridge methods and no fields, so calls share no state on the Java side; any
 * state they touch lives behind the native handles they pass.
 */
class NativeMethods {


  /**
   * Forwards to the parameterless native init entry point; nothing in this class checks whether it
   * has run before other methods are called.
   */
  public static void init()
  {


      Version_4_0.init_00000001();


  }


  /**
   * Hands the Java string to native code unchanged and returns the long it produces. The trace
   * methods convert their strings through Native.internString instead, so this path does no
   * conversion on the Java side. Nothing here releases the returned value.
   */
  public static long string_create(
             java.lang.String str
  )
  {

        final java.lang.String strJni = str;



      final long result = Version_4_0.string_create_94705800(
                             strJni
      );

          return result;
  }

  /**
   * Emits a trace message without source-location arguments. Compared with trace, the file, line,
   * function and unit parameters are absent, leaving bits, device, component and message. The
   * message stays a plain Object, so any conversion of it to text happens in native code.
   */
  public static void traceWithEmptyAt(
             int bits , com.sap.tracelog.Native.NativeDeviceWrapper device , java.lang.String csnComponent , java.lang.Object msg
  )
  {


        final int bitsJni = bits;

        // A null device becomes handle 0 rather than a NullPointerException. Every device wrapper
        // in this class is mapped the same way, so 0 is what native code receives whenever no
        // device is given.
        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();
        // The component name is converted to a long by Native.internString rather than passed as a
        // String, so native code receives the value from that conversion, not the string object.
        final long csnComponentJni = com.sap.tracelog.Native.internString(csnComponent);

        final java.lang.Object msgJni = msg;



      Version_4_0.traceWithEmptyAt_EE7DC5E0(
                             bitsJni ,
                             deviceJni ,
                             csnComponentJni ,
                             msgJni
      );


  }

  /**
   * Full-location variant of traceWithEmptyAt. File, function, unit and component are each
   * interned to longs, line stays an int, and the device collapses to its handle or 0. The eight
   * converted values are passed positionally in parameter order, which must match the declaration
   * of trace_27973196; swapping two of the long arguments would still compile.
   */
  public static void trace(
             int bits , java.lang.String file , int line , java.lang.String func , java.lang.String unit , com.sap.tracelog.Native.NativeDeviceWrapper device , java.lang.String csnComponent , java.lang.Object msg
  )
  {


        final int bitsJni = bits;

        // Each location string goes through internString separately, and no null check comes
        // before it, so a null string is handed to internString as it is.
        final long fileJni = com.sap.tracelog.Native.internString(file);
        final int lineJni = line;
        final long funcJni = com.sap.tracelog.Native.internString(func);
        final long unitJni = com.sap.tracelog.Native.internString(unit);
        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();
        final long csnComponentJni = com.sap.tracelog.Native.internString(csnComponent);

        // msg is neither checked nor converted; the reference goes to native code exactly as the
        // caller passed it.
        final java.lang.Object msgJni = msg;



      Version_4_0.trace_27973196(
                             bitsJni ,
                             fileJni ,
                             lineJni ,
                             funcJni ,
                             unitJni ,
                             deviceJni ,
                             csnComponentJni ,
                             msgJni
      );


  }

  /**
   * Asks native code whether a message with these bits, device and component would be traced,
   * without emitting anything. Its conversions match traceWithEmptyAt apart from the missing
   * message argument.
   */
  public static boolean wouldTraceWithEmptyAt(
             int bits , com.sap.tracelog.Native.NativeDeviceWrapper device , java.lang.String csnComponent
  )
  {


        final int bitsJni = bits;

        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();
        final long csnComponentJni = com.sap.tracelog.Native.internString(csnComponent);



      final boolean result = Version_4_0.wouldTraceWithEmptyAt_B06F06D1(
                             bitsJni ,
                             deviceJni ,
                             csnComponentJni
      );

          return result;
  }

  /**
   * Location-aware counterpart of wouldTraceWithEmptyAt. It converts its arguments exactly as
   * trace does, so the same inputs reach both native calls in the same form.
   */
  public static boolean wouldTrace(
             int bits , java.lang.String file , int line , java.lang.String func , java.lang.String unit , com.sap.tracelog.Native.NativeDeviceWrapper device , java.lang.String csnComponent
  )
  {


        final int bitsJni = bits;

        final long fileJni = com.sap.tracelog.Native.internString(file);
        final int lineJni = line;
        final long funcJni = com.sap.tracelog.Native.internString(func);
        final long unitJni = com.sap.tracelog.Native.internString(unit);
        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();
        final long csnComponentJni = com.sap.tracelog.Native.internString(csnComponent);



      final boolean result = Version_4_0.wouldTrace_913E4C5B(
                             bitsJni ,
                             fileJni ,
                             lineJni ,
                             funcJni ,
                             unitJni ,
                             deviceJni ,
                             csnComponentJni
      );

          return result;
  }

  /**
   * Returns null when native code yields handle 0, and otherwise a new NativeDeviceWrapper around
   * the returned handle, so callers must expect a null result.
   */
  public static com.sap.tracelog.Native.NativeDeviceWrapper device_createMainDevice()
  {


      final long result = Version_4_0.device_createMainDevice_00000001();

          return result == 0 ? null : new com.sap.tracelog.Native.NativeDeviceWrapper(result);
  }

  /**
   * Builds a device from a State. The State is copied into a temporary native object, the device
   * is created from that copy, and the copy is deleted in finally whether the native call returns
   * or throws. The null check runs before makeNativeState, so a null State allocates nothing.
   */
  public static com.sap.tracelog.Native.NativeDeviceWrapper device_create(
             com.sap.tracelog.Admin.State state
  )
  {

      if (java.util.Objects.isNull(state))
      {
          throw new java.lang.NullPointerException();
      }

        final long stateJni = com.sap.tracelog.Native.Marshaler.makeNativeState(state);


        try

        {

              final long result = Version_4_0.device_create_2D24C608(
                             stateJni
              );

                  // The return value is computed before the finally block runs, so the State copy
                  // is deleted only after the device handle has been obtained and wrapped.
                  return result == 0 ? null : new com.sap.tracelog.Native.NativeDeviceWrapper(result);
        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeState(stateJni);
        }

  }

  /**
   * Uses the same zero-to-null wrapping as device_createMainDevice, but reads through the
   * getContextDevice entry point and takes no arguments.
   */
  public static com.sap.tracelog.Native.NativeDeviceWrapper device_getContextDevice()
  {


      final long result = Version_4_0.device_getContextDevice_00000001();

          return result == 0 ? null : new com.sap.tracelog.Native.NativeDeviceWrapper(result);
  }

  /**
   * Passes the wrapper's handle, or 0 for null, to the native delete. This method reads the
   * wrapper only through handle() and does nothing else to it.
   */
  public static void device_delete(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      Version_4_0.device_delete_D0229CA6(
                             deviceJni
      );


  }

  /**
   * Native code returns the id as a plain int, and DeviceId.Make.deviceId turns it into a
   * DeviceId. The opposite direction appears in deviceInfo_create, which sends deviceid.value().
   */
  public static com.sap.tracelog.Admin.DeviceId deviceAdmin_deviceid(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      final int result = Version_4_0.deviceAdmin_deviceid_D0229CA6(
                             deviceJni
      );

          return com.sap.tracelog.Admin.DeviceId.Make.deviceId(result);
  }

  /**
   * Device string getters such as this one pass only the handle and return the native String as
   * received; a null result is returned unchanged.
   */
  public static java.lang.String deviceAdmin_name(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      final java.lang.String result = Version_4_0.deviceAdmin_name_D0229CA6(
                             deviceJni
      );

          return result;
  }

  /**
   * Same shape as deviceAdmin_name, going through its own native entry point.
   */
  public static java.lang.String deviceAdmin_language(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      final java.lang.String result = Version_4_0.deviceAdmin_language_D0229CA6(
                             deviceJni
      );

          return result;
  }

  /**
   * Unlike device_create, which marshals a State through Marshaler, this getter receives a
   * finished Java State object from native code, so no temporary native copy exists and nothing
   * needs releasing.
   */
  public static com.sap.tracelog.Admin.State deviceAdmin_state(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      final com.sap.tracelog.Admin.State result = Version_4_0.deviceAdmin_state_D0229CA6(
                             deviceJni
      );

          return result;
  }

  /**
   * Native code constructs the DeviceInfo object itself. The setter overload further down works
   * the other way, marshaling a DeviceInfo into a temporary native copy.
   */
  public static com.sap.tracelog.Admin.DeviceInfo deviceAdmin_deviceInfo(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      final com.sap.tracelog.Admin.DeviceInfo result = Version_4_0.deviceAdmin_deviceInfo_D0229CA6(
                             deviceJni
      );

          return result;
  }

  /**
   * Returns a Config built on the native side. The setter overload with a Config parameter does
   * the inverse through makeNativeConfig and deleteNativeConfig.
   */
  public static com.sap.tracelog.Config deviceAdmin_config(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      final com.sap.tracelog.Config result = Version_4_0.deviceAdmin_config_D0229CA6(
                             deviceJni
      );

          return result;
  }

  /**
   * Boolean getter paired with the deviceAdmin_pullable(device, boolean) setter; Java overload
   * resolution on the parameter list decides which one runs.
   */
  public static boolean deviceAdmin_pullable(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      final boolean result = Version_4_0.deviceAdmin_pullable_D0229CA6(
                             deviceJni
      );

          return result;
  }

  /**
   * Native code reports the period as a long count of milliseconds, which is wrapped with
   * Duration.Millisecond. The setter sends x.getMs(), so a period set as 1500 ms travels as 1500,
   * and a stored 1500 read here becomes Duration.Millisecond(1500).
   */
  public static com.sap.tracelog.util.Duration deviceAdmin_period(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      final long result = Version_4_0.deviceAdmin_period_D0229CA6(
                             deviceJni
      );

          return com.sap.tracelog.util.Duration.Millisecond(result);
  }

  /**
   * Plain string getter; the returned path is whatever native code reports, null included.
   */
  public static java.lang.String deviceAdmin_configfile(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      final java.lang.String result = Version_4_0.deviceAdmin_configfile_D0229CA6(
                             deviceJni
      );

          return result;
  }

  /**
   * Returns the native validity flag for the handle. A null wrapper is still queried, with handle
   * 0.
   */
  public static boolean deviceAdmin_isValid(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      final boolean result = Version_4_0.deviceAdmin_isValid_D0229CA6(
                             deviceJni
      );

          return result;
  }

  /**
   * Runs the native update for the device. It returns nothing, so a failure can surface on the
   * Java side only as an exception thrown from native code.
   */
  public static void deviceAdmin_update(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      Version_4_0.deviceAdmin_update_D0229CA6(
                             deviceJni
      );


  }

  /**
   * String getter for the log extension, paired with the one-argument deviceAdmin_logext setter.
   */
  public static java.lang.String deviceAdmin_logext(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      final java.lang.String result = Version_4_0.deviceAdmin_logext_D0229CA6(
                             deviceJni
      );

          return result;
  }

  /**
   * String getter for the log directory, paired with the deviceAdmin_logdir setter;
   * deviceAdmin_hasDefaultLogdir answers a separate boolean question about the same setting.
   */
  public static java.lang.String deviceAdmin_logdir(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      final java.lang.String result = Version_4_0.deviceAdmin_logdir_D0229CA6(
                             deviceJni
      );

          return result;
  }

  /**
   * Asks one device whether an event would be traced. The EventInfo is marshaled into a temporary
   * native object after its null check and released in finally, so the copy exists only during the
   * native call. A null device still sends 0 instead of throwing.
   */
  public static boolean deviceAdmin_wouldTrace(
             com.sap.tracelog.Native.NativeDeviceWrapper device , com.sap.tracelog.EventInfo eventInfo
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

      if (java.util.Objects.isNull(eventInfo))
      {
          throw new java.lang.NullPointerException();
      }

        final long eventInfoJni = com.sap.tracelog.Native.Marshaler.makeNativeEventInfo(eventInfo);


        try

        {

              final boolean result = Version_4_0.deviceAdmin_wouldTrace_7323C195(
                             deviceJni ,
                             eventInfoJni
              );

                  return result;
        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeEventInfo(eventInfoJni);
        }

  }

  /**
   * Boolean query through its own entry point; it takes the device alone and no path argument.
   */
  public static boolean deviceAdmin_hasDefaultLogdir(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      final boolean result = Version_4_0.deviceAdmin_hasDefaultLogdir_D0229CA6(
                             deviceJni
      );

          return result;
  }

  /**
   * Same pattern as deviceAdmin_hasDefaultLogdir, applied to the config file.
   */
  public static boolean deviceAdmin_hasDefaultConfigfile(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      final boolean result = Version_4_0.deviceAdmin_hasDefaultConfigfile_D0229CA6(
                             deviceJni
      );

          return result;
  }

  /**
   * Setter overload: copies the State into native form, passes it to the device, then deletes the
   * copy in finally. The temporary object therefore never outlives this method, even when the
   * native call throws.
   */
  public static void deviceAdmin_state(
             com.sap.tracelog.Native.NativeDeviceWrapper device , com.sap.tracelog.Admin.State x
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

      if (java.util.Objects.isNull(x))
      {
          throw new java.lang.NullPointerException();
      }

        final long xJni = com.sap.tracelog.Native.Marshaler.makeNativeState(x);


        try

        {

              Version_4_0.deviceAdmin_state_9687FEFC(
                             deviceJni ,
                             xJni
              );


        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeState(xJni);
        }

  }

  /**
   * Same make, call, delete sequence as the State setter, using makeNativeDeviceInfo with the
   * matching deleteNativeDeviceInfo. In this class each Marshaler make call is paired with the
   * delete call for the same type.
   */
  public static void deviceAdmin_deviceInfo(
             com.sap.tracelog.Native.NativeDeviceWrapper device , com.sap.tracelog.Admin.DeviceInfo x
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

      if (java.util.Objects.isNull(x))
      {
          throw new java.lang.NullPointerException();
      }

        final long xJni = com.sap.tracelog.Native.Marshaler.makeNativeDeviceInfo(x);


        try

        {

              Version_4_0.deviceAdmin_deviceInfo_8C76B08F(
                             deviceJni ,
                             xJni
              );


        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeDeviceInfo(xJni);
        }

  }

  /**
   * Config setter: the null check comes before makeNativeConfig, and deleteNativeConfig in finally
   * releases the copy after the native call.
   */
  public static void deviceAdmin_config(
             com.sap.tracelog.Native.NativeDeviceWrapper device , com.sap.tracelog.Config x
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

      if (java.util.Objects.isNull(x))
      {
          throw new java.lang.NullPointerException();
      }

        final long xJni = com.sap.tracelog.Native.Marshaler.makeNativeConfig(x);


        try

        {

              Version_4_0.deviceAdmin_config_C67D9EB1(
                             deviceJni ,
                             xJni
              );


        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeConfig(xJni);
        }

  }

  /**
   * Passes the program text unchanged together with the device handle and returns the native
   * boolean. The String is neither interned nor null-checked here.
   */
  public static boolean deviceAdmin_eval(
             com.sap.tracelog.Native.NativeDeviceWrapper device , java.lang.String prgm
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

        final java.lang.String prgmJni = prgm;



      final boolean result = Version_4_0.deviceAdmin_eval_CECAF2A4(
                             deviceJni ,
                             prgmJni
      );

          return result;
  }

  /**
   * Overload with an explicit file; it goes to a different native entry point than the
   * parameterless deviceAdmin_load below.
   */
  public static boolean deviceAdmin_load(
             com.sap.tracelog.Native.NativeDeviceWrapper device , java.lang.String file
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

        final java.lang.String fileJni = file;



      final boolean result = Version_4_0.deviceAdmin_load_CE3A0210(
                             deviceJni ,
                             fileJni
      );

          return result;
  }

  /**
   * File-less overload: only the device handle crosses, so the native side decides which file is
   * read.
   */
  public static boolean deviceAdmin_load(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      final boolean result = Version_4_0.deviceAdmin_load_D0229CA6(
                             deviceJni
      );

          return result;
  }

  /**
   * Setter overload of deviceAdmin_pullable; the boolean is forwarded as it is.
   */
  public static void deviceAdmin_pullable(
             com.sap.tracelog.Native.NativeDeviceWrapper device , boolean x
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

        final boolean xJni = x;



      Version_4_0.deviceAdmin_pullable_380C768B(
                             deviceJni ,
                             xJni
      );


  }

  /**
   * Converts the Duration to milliseconds with getMs() after the null check, so native code only
   * ever sees the long count. For example, a two-second Duration arrives as 2000.
   */
  public static void deviceAdmin_period(
             com.sap.tracelog.Native.NativeDeviceWrapper device , com.sap.tracelog.util.Duration x
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

      if (java.util.Objects.isNull(x))
      {
          throw new java.lang.NullPointerException();
      }

        final long xJni = x.getMs();



      Version_4_0.deviceAdmin_period_C14FBC17(
                             deviceJni ,
                             xJni
      );


  }

  /**
   * String setters like this one forward the value unchanged, null included; this one is paired
   * with the deviceAdmin_configfile getter.
   */
  public static void deviceAdmin_configfile(
             com.sap.tracelog.Native.NativeDeviceWrapper device , java.lang.String x
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

        final java.lang.String xJni = x;



      Version_4_0.deviceAdmin_configfile_C86B5694(
                             deviceJni ,
                             xJni
      );


  }

  /**
   * Forwards a directory string; unlike configfile, this class has no matching getter for it.
   */
  public static void deviceAdmin_configdir(
             com.sap.tracelog.Native.NativeDeviceWrapper device , java.lang.String x
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

        final java.lang.String xJni = x;



      Version_4_0.deviceAdmin_configdir_C86B5694(
                             deviceJni ,
                             xJni
      );


  }

  /**
   * Overload that passes an explicit validity flag, as opposed to the parameterless
   * deviceAdmin_validate below, which uses a separate entry point.
   */
  public static void deviceAdmin_validate(
             com.sap.tracelog.Native.NativeDeviceWrapper device , boolean valid
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

        final boolean validJni = valid;



      Version_4_0.deviceAdmin_validate_06F1D787(
                             deviceJni ,
                             validJni
      );


  }

  /**
   * Sends only the device handle; validation without an explicit flag is left to the native side.
   */
  public static void deviceAdmin_validate(
             com.sap.tracelog.Native.NativeDeviceWrapper device
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();



      Version_4_0.deviceAdmin_validate_D0229CA6(
                             deviceJni
      );


  }

  /**
   * Setter counterpart of the deviceAdmin_logext getter, with the string forwarded unchanged.
   */
  public static void deviceAdmin_logext(
             com.sap.tracelog.Native.NativeDeviceWrapper device , java.lang.String x
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

        final java.lang.String xJni = x;



      Version_4_0.deviceAdmin_logext_C86B5694(
                             deviceJni ,
                             xJni
      );


  }

  /**
   * Setter counterpart of the deviceAdmin_logdir getter, with the string forwarded unchanged.
   */
  public static void deviceAdmin_logdir(
             com.sap.tracelog.Native.NativeDeviceWrapper device , java.lang.String x
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

        final java.lang.String xJni = x;



      Version_4_0.deviceAdmin_logdir_C86B5694(
                             deviceJni ,
                             xJni
      );


  }

  /**
   * Sends the severity's value field rather than an ordinal, so native code receives whatever int
   * that field holds. Compare deviceAdmin_logLevel, which uses ordinal().
   */
  public static void deviceAdmin_traceSeverity(
             com.sap.tracelog.Native.NativeDeviceWrapper device , com.sap.tracelog.TraceSeverity x
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

      if (java.util.Objects.isNull(x))
      {
          throw new java.lang.NullPointerException();
      }

        final int xJni = x.value;



      Version_4_0.deviceAdmin_traceSeverity_3E93BE39(
                             deviceJni ,
                             xJni
      );


  }

  /**
   * Same conversion as deviceAdmin_traceSeverity, reading LogSeverity.value after a null check.
   */
  public static void deviceAdmin_logSeverity(
             com.sap.tracelog.Native.NativeDeviceWrapper device , com.sap.tracelog.LogSeverity x
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

      if (java.util.Objects.isNull(x))
      {
          throw new java.lang.NullPointerException();
      }

        final int xJni = x.value;



      Version_4_0.deviceAdmin_logSeverity_7BD60AF8(
                             deviceJni ,
                             xJni
      );


  }

  /**
   * The int is forwarded without any range check on the Java side, so zero or negative sizes reach
   * native code as given.
   */
  public static void deviceAdmin_size(
             com.sap.tracelog.Native.NativeDeviceWrapper device , int x
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

        final int xJni = x;



      Version_4_0.deviceAdmin_size_3432A252(
                             deviceJni ,
                             xJni
      );


  }

  /**
   * Same pass-through as deviceAdmin_size; no bounds are enforced here.
   */
  public static void deviceAdmin_keepNum(
             com.sap.tracelog.Native.NativeDeviceWrapper device , int x
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

        final int xJni = x;



      Version_4_0.deviceAdmin_keepNum_3432A252(
                             deviceJni ,
                             xJni
      );


  }

  /**
   * Boolean setter passed through unchanged.
   */
  public static void deviceAdmin_keep(
             com.sap.tracelog.Native.NativeDeviceWrapper device , boolean x
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

        final boolean xJni = x;



      Version_4_0.deviceAdmin_keep_380C768B(
                             deviceJni ,
                             xJni
      );


  }

  /**
   * LogLevel is sent as its ordinal(), the zero-based position of the constant in its enum
   * declaration, so the first constant becomes 0 and the second 1. Inserting or reordering
   * constants changes the ints native code receives.
   */
  public static void deviceAdmin_logLevel(
             com.sap.tracelog.Native.NativeDeviceWrapper device , com.sap.tracelog.LogLevel logLevel
  )
  {


        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

      if (java.util.Objects.isNull(logLevel))
      {
          throw new java.lang.NullPointerException();
      }

        final int logLevelJni = (logLevel.ordinal());


      Version_4_0.deviceAdmin_logLevel_D3501C9E(
                             deviceJni ,
                             logLevelJni
      );


  }

  /**
   * Builds a native DeviceInfo from its parts and returns the raw handle rather than a wrapper, so
   * nothing on the Java side frees it automatically; deviceInfo_delete takes such a handle. Only
   * deviceid and period are null-checked, because they are read through value() and getMs(); name,
   * language and configfile cross unchanged, nulls included.
   */
  public static long deviceInfo_create(
             com.sap.tracelog.Admin.DeviceId deviceid , java.lang.String name , java.lang.String language , boolean pullable , com.sap.tracelog.util.Duration period , java.lang.String configfile
  )
  {

      if (java.util.Objects.isNull(deviceid))
      {
          throw new java.lang.NullPointerException();
      }

        final int deviceidJni = deviceid.value();

        final java.lang.String nameJni = name;

        final java.lang.String languageJni = language;

        final boolean pullableJni = pullable;

      if (java.util.Objects.isNull(period))
      {
          throw new java.lang.NullPointerException();
      }

        // Period is flattened to milliseconds, the same unit the deviceAdmin_period getter wraps
        // back with Duration.Millisecond.
        final long periodJni = period.getMs();

        final java.lang.String configfileJni = configfile;



      final long result = Version_4_0.deviceInfo_create_BB7C65F7(
                             deviceidJni ,
                             nameJni ,
                             languageJni ,
                             pullableJni ,
                             periodJni ,
                             configfileJni
      );

          return result;
  }

  /**
   * Takes the raw long from deviceInfo_create. There is no zero check, so a 0 handle goes to
   * native code as it is.
   */
  public static void deviceInfo_delete(
             long deviceInfo
  )
  {


        final long deviceInfoJni = deviceInfo;



      Version_4_0.deviceInfo_delete_C009AEBD(
                             deviceInfoJni
      );


  }

  /**
   * Nineteen parameters are forwarded positionally. Many share the type int or String, so a
   * swapped pair in the native call would still compile, and the argument order must stay in step
   * with the declaration of config_create_BAB68345. Masks and step counts are passed without
   * checks.
   */
  public static long config_create(
             int size , int keepNum , boolean alwaysClose , boolean append , java.lang.String logext , java.lang.String logdir , int displayMask , int dwMajorSteps , int dwMinorSteps , int dwWorkflowNames , int dwWorkflowIds , int dwActors , java.lang.String administrator , java.lang.String console , boolean scopeOnly , int featureMask , int assignMask , com.sap.tracelog.TraceSeverity traceSeverity , com.sap.tracelog.LogSeverity logSeverity
  )
  {


        final int sizeJni = size;

        final int keepNumJni = keepNum;

        final boolean alwaysCloseJni = alwaysClose;

        final boolean appendJni = append;

        // Strings such as logext, logdir, administrator and console cross as Java Strings, not
        // interned longs, so they may be null and no conversion happens here.
        final java.lang.String logextJni = logext;

        final java.lang.String logdirJni = logdir;

        final int displayMaskJni = displayMask;

        final int dwMajorStepsJni = dwMajorSteps;

        final int dwMinorStepsJni = dwMinorSteps;

        final int dwWorkflowNamesJni = dwWorkflowNames;

        final int dwWorkflowIdsJni = dwWorkflowIds;

        final int dwActorsJni = dwActors;

        final java.lang.String administratorJni = administrator;

        final java.lang.String consoleJni = console;

        final boolean scopeOnlyJni = scopeOnly;

        final int featureMaskJni = featureMask;

        final int assignMaskJni = assignMask;

      // The two severities are the only arguments that can throw here, and both are checked before
      // the native call, so a null severity never creates a native Config.
      if (java.util.Objects.isNull(traceSeverity))
      {
          throw new java.lang.NullPointerException();
      }

        final int traceSeverityJni = traceSeverity.value;

      if (java.util.Objects.isNull(logSeverity))
      {
          throw new java.lang.NullPointerException();
      }

        final int logSeverityJni = logSeverity.value;



      final long result = Version_4_0.config_create_BAB68345(
                             sizeJni ,
                             keepNumJni ,
                             alwaysCloseJni ,
                             appendJni ,
                             logextJni ,
                             logdirJni ,
                             displayMaskJni ,
                             dwMajorStepsJni ,
                             dwMinorStepsJni ,
                             dwWorkflowNamesJni ,
                             dwWorkflowIdsJni ,
                             dwActorsJni ,
                             administratorJni ,
                             consoleJni ,
                             scopeOnlyJni ,
                             featureMaskJni ,
                             assignMaskJni ,
                             traceSeverityJni ,
                             logSeverityJni
      );

          // Returns the raw Config handle, which config_delete releases; no wrapper records
          // ownership.
          return result;
  }

  /**
   * Takes a raw handle from config_create and forwards it without a zero check.
   */
  public static void config_delete(
             long config
  )
  {


        final long configJni = config;



      Version_4_0.config_delete_D54E4C01(
                             configJni
      );


  }

  /**
   * Combines a DeviceInfo and a Config into a native State. DeviceInfo is marshaled first, and its
   * release sits in the outer finally. The Config check happens inside that try, so a null Config
   * throws after the DeviceInfo copy exists and the outer finally still deletes it. Example:
   * state_create(info, null) calls makeNativeDeviceInfo, throws NullPointerException at the config
   * check, then runs deleteNativeDeviceInfo.
   */
  public static long state_create(
             com.sap.tracelog.Admin.DeviceInfo deviceInfo , com.sap.tracelog.Config config
  )
  {

      if (java.util.Objects.isNull(deviceInfo))
      {
          throw new java.lang.NullPointerException();
      }

        final long deviceInfoJni = com.sap.tracelog.Native.Marshaler.makeNativeDeviceInfo(deviceInfo);


        try

        {

      if (java.util.Objects.isNull(config))
      {
          throw new java.lang.NullPointerException();
      }

        final long configJni = com.sap.tracelog.Native.Marshaler.makeNativeConfig(config);


        try

        {

              final long result = Version_4_0.state_create_32B177A5(
                             deviceInfoJni ,
                             configJni
              );

                  return result;
        }


        finally
        {
          // The inner finally releases the Config copy before the outer one releases the
          // DeviceInfo copy, reversing the order of creation.
          com.sap.tracelog.Native.Marshaler.deleteNativeConfig(configJni);
        }

        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeDeviceInfo(deviceInfoJni);
        }

  }

  /**
   * Releases a raw State handle such as the one state_create returns; the value is forwarded
   * unchanged.
   */
  public static void state_delete(
             long state
  )
  {


        final long stateJni = state;



      Version_4_0.state_delete_56C44893(
                             stateJni
      );


  }

  /**
   * Packs event attributes into a native EventInfo and returns its raw handle. imp, sev and
   * log_severity travel as their value fields, scope_tag and feature as ordinals, the four source
   * strings as interned longs, the device as its handle or 0, and the nullable Boolean activation
   * through Native.packAsInt. Nothing is marshaled, so there is no finally block.
   */
  public static long eventInfo_create(
             com.sap.tracelog.Imp imp , com.sap.tracelog.Sev sev , java.lang.String file , int line , java.lang.String func , java.lang.String unit , java.lang.String csn_component , java.lang.Boolean activation , com.sap.tracelog.ScopeTag scope_tag , com.sap.tracelog.Feature feature , com.sap.tracelog.Native.NativeDeviceWrapper device , com.sap.tracelog.LogSeverity log_severity
  )
  {


      if (java.util.Objects.isNull(imp))
      {
          throw new java.lang.NullPointerException();
      }

        final int impJni = imp.value;

      if (java.util.Objects.isNull(sev))
      {
          throw new java.lang.NullPointerException();
      }

        final int sevJni = sev.value;

        final long fileJni = com.sap.tracelog.Native.internString(file);
        final int lineJni = line;
        final long funcJni = com.sap.tracelog.Native.internString(func);
        final long unitJni = com.sap.tracelog.Native.internString(unit);
        final long csn_componentJni = com.sap.tracelog.Native.internString(csn_component);
        // activation is a boxed Boolean with no null check, so a null reaches packAsInt; how it is
        // encoded is decided by that method.
        final int activationJni = com.sap.tracelog.Native.packAsInt(activation);
      if (java.util.Objects.isNull(scope_tag))
      {
          throw new java.lang.NullPointerException();
      }

        // Ordinal encoding, so reordering ScopeTag constants changes the number native code
        // receives; the same holds for Feature below.
        final int scope_tagJni = (scope_tag.ordinal());

      if (java.util.Objects.isNull(feature))
      {
          throw new java.lang.NullPointerException();
      }

        final int featureJni = (feature.ordinal());

        final long deviceJni = java.util.Objects.isNull(device) ? 0 : device.handle();

      if (java.util.Objects.isNull(log_severity))
      {
          throw new java.lang.NullPointerException();
      }

        final int log_severityJni = log_severity.value;



      final long result = Version_4_0.eventInfo_create_C62AD5BE(
                             impJni ,
                             sevJni ,
                             fileJni ,
                             lineJni ,
                             funcJni ,
                             unitJni ,
                             csn_componentJni ,
                             activationJni ,
                             scope_tagJni ,
                             featureJni ,
                             deviceJni ,
                             log_severityJni
      );

          // Raw handle returned to the caller; eventInfo_delete is the matching release call.
          return result;
  }

  /**
   * Forwards the raw EventInfo handle to native delete without checking it.
   */
  public static void eventInfo_delete(
             long eventInfo
  )
  {


        final long eventInfoJni = eventInfo;



      Version_4_0.eventInfo_delete_B0A80EA5(
                             eventInfoJni
      );


  }

  /**
   * Each parameterless getter here returns a wrapper around a native handle, or null when native
   * code yields 0. contextInfo_scopeInfo and contextUpdater_scopeUpdater reach the same wrapper
   * types from an existing object instead.
   */
  public static com.sap.tracelog.Native.NativeContextInfoWrapper getContextInfo()
  {


      final long result = Version_4_0.getContextInfo_00000001();

          return result == 0 ? null : new com.sap.tracelog.Native.NativeContextInfoWrapper(result);
  }

  /**
   * Same zero-to-null pattern, producing a NativeContextUpdaterWrapper.
   */
  public static com.sap.tracelog.Native.NativeContextUpdaterWrapper getContextUpdater()
  {


      final long result = Version_4_0.getContextUpdater_00000001();

          return result == 0 ? null : new com.sap.tracelog.Native.NativeContextUpdaterWrapper(result);
  }

  /**
   * Same zero-to-null pattern, producing a NativeScopeInfoWrapper.
   */
  public static com.sap.tracelog.Native.NativeScopeInfoWrapper getScopeInfo()
  {


      final long result = Version_4_0.getScopeInfo_00000001();

          return result == 0 ? null : new com.sap.tracelog.Native.NativeScopeInfoWrapper(result);
  }

  /**
   * Same zero-to-null pattern, producing a NativeScopeUpdaterWrapper.
   */
  public static com.sap.tracelog.Native.NativeScopeUpdaterWrapper getScopeUpdater()
  {


      final long result = Version_4_0.getScopeUpdater_00000001();

          return result == 0 ? null : new com.sap.tracelog.Native.NativeScopeUpdaterWrapper(result);
  }

  /**
   * ContextInfo getters take only the wrapper, mapped to 0 when null, and return native values
   * without conversion.
   */
  public static java.lang.String contextInfo_architect(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final java.lang.String result = Version_4_0.contextInfo_architect_22B4BB0E(
                             contextInfoJni
      );

          return result;
  }

  /**
   * Step objects are built by native code and returned directly. In the other direction,
   * call_create marshals Step arguments with makeNativeStep.
   */
  public static com.sap.tracelog.Context.Step contextInfo_callee(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final com.sap.tracelog.Context.Step result = Version_4_0.contextInfo_callee_22B4BB0E(
                             contextInfoJni
      );

          return result;
  }

  /**
   * Same as contextInfo_callee but through the caller entry point.
   */
  public static com.sap.tracelog.Context.Step contextInfo_caller(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final com.sap.tracelog.Context.Step result = Version_4_0.contextInfo_caller_22B4BB0E(
                             contextInfoJni
      );

          return result;
  }

  /**
   * String getter following the contextInfo_architect pattern.
   */
  public static java.lang.String contextInfo_developer(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final java.lang.String result = Version_4_0.contextInfo_developer_22B4BB0E(
                             contextInfoJni
      );

          return result;
  }

  /**
   * Returns the native validity flag; a null wrapper is queried as handle 0.
   */
  public static boolean contextInfo_isValid(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final boolean result = Version_4_0.contextInfo_isValid_22B4BB0E(
                             contextInfoJni
      );

          return result;
  }

  /**
   * Depth and tick getters return raw ints from native code; the Java side applies no range or
   * sign checks.
   */
  public static int contextInfo_majorDepth(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final int result = Version_4_0.contextInfo_majorDepth_22B4BB0E(
                             contextInfoJni
      );

          return result;
  }

  /**
   * Raw int tick, with no conversion.
   */
  public static int contextInfo_majorTick(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final int result = Version_4_0.contextInfo_majorTick_22B4BB0E(
                             contextInfoJni
      );

          return result;
  }

  /**
   * Raw int depth for the minor level.
   */
  public static int contextInfo_minorDepth(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final int result = Version_4_0.contextInfo_minorDepth_22B4BB0E(
                             contextInfoJni
      );

          return result;
  }

  /**
   * Raw int tick for the minor level.
   */
  public static int contextInfo_minorTick(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final int result = Version_4_0.contextInfo_minorTick_22B4BB0E(
                             contextInfoJni
      );

          return result;
  }

  /**
   * Read counterpart of contextUpdater_setPassport.
   */
  public static java.lang.String contextInfo_passport(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final java.lang.String result = Version_4_0.contextInfo_passport_22B4BB0E(
                             contextInfoJni
      );

          return result;
  }

  /**
   * Returns a native-built Step, like contextInfo_callee and contextInfo_caller.
   */
  public static com.sap.tracelog.Context.Step contextInfo_root(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final com.sap.tracelog.Context.Step result = Version_4_0.contextInfo_root_22B4BB0E(
                             contextInfoJni
      );

          return result;
  }

  /**
   * Moves from a context to its scope info. Zero maps to null, and otherwise a new
   * NativeScopeInfoWrapper is created, so two calls produce two distinct wrapper objects even for
   * the same handle.
   */
  public static com.sap.tracelog.Native.NativeScopeInfoWrapper contextInfo_scopeInfo(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final long result = Version_4_0.contextInfo_scopeInfo_22B4BB0E(
                             contextInfoJni
      );

          return result == 0 ? null : new com.sap.tracelog.Native.NativeScopeInfoWrapper(result);
  }

  /**
   * Read counterpart of contextUpdater_setActionID.
   */
  public static java.lang.String contextInfo_actionID(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final java.lang.String result = Version_4_0.contextInfo_actionID_22B4BB0E(
                             contextInfoJni
      );

          return result;
  }

  /**
   * The name is passed unchanged. The overload with def goes to a different native entry point
   * that receives the default next to the name, so any fallback logic lives in native code.
   */
  public static java.lang.String contextInfo_contextVar(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo , java.lang.String name
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();

        final java.lang.String nameJni = name;



      final java.lang.String result = Version_4_0.contextInfo_contextVar_CE58CD79(
                             contextInfoJni ,
                             nameJni
      );

          return result;
  }

  /**
   * Default-taking overload; def crosses as a plain String and the Java side never substitutes it
   * itself.
   */
  public static java.lang.String contextInfo_contextVar(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo , java.lang.String name , java.lang.String def
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();

        final java.lang.String nameJni = name;

        final java.lang.String defJni = def;



      final java.lang.String result = Version_4_0.contextInfo_contextVar_912A2E34(
                             contextInfoJni ,
                             nameJni ,
                             defJni
      );

          return result;
  }

  /**
   * Returns the whole variable set as a Java Map produced by native code; this method makes no
   * copy of it.
   */
  public static java.util.Map<java.lang.String , java.lang.String> contextInfo_contextVars(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final java.util.Map<java.lang.String , java.lang.String> result = Version_4_0.contextInfo_contextVars_22B4BB0E(
                             contextInfoJni
      );

          return result;
  }

  /**
   * User getter without a default; compare the def overload below, which uses another entry point.
   */
  public static java.lang.String contextInfo_user(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final java.lang.String result = Version_4_0.contextInfo_user_22B4BB0E(
                             contextInfoJni
      );

          return result;
  }

  /**
   * Passes def through to native code alongside the handle.
   */
  public static java.lang.String contextInfo_user(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo , java.lang.String def
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();

        final java.lang.String defJni = def;



      final java.lang.String result = Version_4_0.contextInfo_user_C84BF33F(
                             contextInfoJni ,
                             defJni
      );

          return result;
  }

  /**
   * Administrator getter without a default.
   */
  public static java.lang.String contextInfo_administrator(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final java.lang.String result = Version_4_0.contextInfo_administrator_22B4BB0E(
                             contextInfoJni
      );

          return result;
  }

  /**
   * Default-taking administrator getter, forwarding def unchanged.
   */
  public static java.lang.String contextInfo_administrator(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo , java.lang.String def
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();

        final java.lang.String defJni = def;



      final java.lang.String result = Version_4_0.contextInfo_administrator_C84BF33F(
                             contextInfoJni ,
                             defJni
      );

          return result;
  }

  /**
   * Setting lookup by name; the def overload below uses a separate native entry point.
   */
  public static java.lang.String contextInfo_contextSetting(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo , java.lang.String name
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();

        final java.lang.String nameJni = name;



      final java.lang.String result = Version_4_0.contextInfo_contextSetting_CE58CD79(
                             contextInfoJni ,
                             nameJni
      );

          return result;
  }

  /**
   * Forwards name and default together; null for either is passed as it is.
   */
  public static java.lang.String contextInfo_contextSetting(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo , java.lang.String name , java.lang.String def
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();

        final java.lang.String nameJni = name;

        final java.lang.String defJni = def;



      final java.lang.String result = Version_4_0.contextInfo_contextSetting_912A2E34(
                             contextInfoJni ,
                             nameJni ,
                             defJni
      );

          return result;
  }

  /**
   * Returns all context settings as a Map built by native code.
   */
  public static java.util.Map<java.lang.String , java.lang.String> contextInfo_contextSettings(
             com.sap.tracelog.Native.NativeContextInfoWrapper contextInfo
  )
  {


        final long contextInfoJni = java.util.Objects.isNull(contextInfo) ? 0 : contextInfo.handle();



      final java.util.Map<java.lang.String , java.lang.String> result = Version_4_0.contextInfo_contextSettings_22B4BB0E(
                             contextInfoJni
      );

          return result;
  }

  /**
   * Scope info getters follow the same pattern as the context ones, with a null
   * NativeScopeInfoWrapper sent as 0.
   */
  public static int scopeInfo_depth(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();



      final int result = Version_4_0.scopeInfo_depth_73DBCEC4(
                             scopeInfoJni
      );

          return result;
  }

  /**
   * Returns an EventInfo Java object built natively, whereas eventInfo_create and
   * deviceAdmin_wouldTrace go the other way through raw handles.
   */
  public static com.sap.tracelog.EventInfo scopeInfo_eventInfo(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();



      final com.sap.tracelog.EventInfo result = Version_4_0.scopeInfo_eventInfo_73DBCEC4(
                             scopeInfoJni
      );

          return result;
  }

  /**
   * Native validity flag for the scope handle.
   */
  public static boolean scopeInfo_isValid(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();



      final boolean result = Version_4_0.scopeInfo_isValid_73DBCEC4(
                             scopeInfoJni
      );

          return result;
  }

  /**
   * Raw int from native code, unconverted, like the context depth getters.
   */
  public static int scopeInfo_majorDepth(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();



      final int result = Version_4_0.scopeInfo_majorDepth_73DBCEC4(
                             scopeInfoJni
      );

          return result;
  }

  /**
   * Raw int tick for the scope.
   */
  public static int scopeInfo_majorTick(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();



      final int result = Version_4_0.scopeInfo_majorTick_73DBCEC4(
                             scopeInfoJni
      );

          return result;
  }

  /**
   * Raw int minor depth.
   */
  public static int scopeInfo_minorDepth(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();



      final int result = Version_4_0.scopeInfo_minorDepth_73DBCEC4(
                             scopeInfoJni
      );

          return result;
  }

  /**
   * Raw int minor tick.
   */
  public static int scopeInfo_minorTick(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();



      final int result = Version_4_0.scopeInfo_minorTick_73DBCEC4(
                             scopeInfoJni
      );

          return result;
  }

  /**
   * Zero yields null and any other handle a new wrapper, so a loop that follows these previous
   * links must stop on null.
   */
  public static com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo_previousScopeInfo(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();



      final long result = Version_4_0.scopeInfo_previousScopeInfo_73DBCEC4(
                             scopeInfoJni
      );

          return result == 0 ? null : new com.sap.tracelog.Native.NativeScopeInfoWrapper(result);
  }

  /**
   * Title string returned as native code supplies it.
   */
  public static java.lang.String scopeInfo_title(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();



      final java.lang.String result = Version_4_0.scopeInfo_title_73DBCEC4(
                             scopeInfoJni
      );

          return result;
  }

  /**
   * Argument lookup by name; the def overload below is bound to a different native symbol.
   */
  public static java.lang.String scopeInfo_scopeArg(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo , java.lang.String name
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();

        final java.lang.String nameJni = name;



      final java.lang.String result = Version_4_0.scopeInfo_scopeArg_A2143083(
                             scopeInfoJni ,
                             nameJni
      );

          return result;
  }

  /**
   * Forwards name and default together unchanged.
   */
  public static java.lang.String scopeInfo_scopeArg(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo , java.lang.String name , java.lang.String def
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();

        final java.lang.String nameJni = name;

        final java.lang.String defJni = def;



      final java.lang.String result = Version_4_0.scopeInfo_scopeArg_34DB2C6A(
                             scopeInfoJni ,
                             nameJni ,
                             defJni
      );

          return result;
  }

  /**
   * Returns all scope arguments as a Map produced by native code.
   */
  public static java.util.Map<java.lang.String , java.lang.String> scopeInfo_scopeArgs(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();



      final java.util.Map<java.lang.String , java.lang.String> result = Version_4_0.scopeInfo_scopeArgs_73DBCEC4(
                             scopeInfoJni
      );

          return result;
  }

  /**
   * Read counterpart of scopeUpdater_setScopeError.
   */
  public static java.lang.String scopeInfo_scopeError(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();



      final java.lang.String result = Version_4_0.scopeInfo_scopeError_73DBCEC4(
                             scopeInfoJni
      );

          return result;
  }

  /**
   * Default-taking overload; def is forwarded as it is.
   */
  public static java.lang.String scopeInfo_scopeError(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo , java.lang.String def
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();

        final java.lang.String defJni = def;



      final java.lang.String result = Version_4_0.scopeInfo_scopeError_9C075649(
                             scopeInfoJni ,
                             defJni
      );

          return result;
  }

  /**
   * Read counterpart of scopeUpdater_setScopeResult.
   */
  public static java.lang.String scopeInfo_scopeResult(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();



      final java.lang.String result = Version_4_0.scopeInfo_scopeResult_73DBCEC4(
                             scopeInfoJni
      );

          return result;
  }

  /**
   * Default-taking overload of scopeInfo_scopeResult.
   */
  public static java.lang.String scopeInfo_scopeResult(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo , java.lang.String def
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();

        final java.lang.String defJni = def;



      final java.lang.String result = Version_4_0.scopeInfo_scopeResult_9C075649(
                             scopeInfoJni ,
                             defJni
      );

          return result;
  }

  /**
   * Read counterpart of scopeUpdater_setScopeVar, looked up by name.
   */
  public static java.lang.String scopeInfo_scopeVar(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo , java.lang.String name
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();

        final java.lang.String nameJni = name;



      final java.lang.String result = Version_4_0.scopeInfo_scopeVar_A2143083(
                             scopeInfoJni ,
                             nameJni
      );

          return result;
  }

  /**
   * Forwards name and default together to the native lookup.
   */
  public static java.lang.String scopeInfo_scopeVar(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo , java.lang.String name , java.lang.String def
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();

        final java.lang.String nameJni = name;

        final java.lang.String defJni = def;



      final java.lang.String result = Version_4_0.scopeInfo_scopeVar_34DB2C6A(
                             scopeInfoJni ,
                             nameJni ,
                             defJni
      );

          return result;
  }

  /**
   * Returns all scope variables as a natively built Map.
   */
  public static java.util.Map<java.lang.String , java.lang.String> scopeInfo_scopeVars(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();



      final java.util.Map<java.lang.String , java.lang.String> result = Version_4_0.scopeInfo_scopeVars_73DBCEC4(
                             scopeInfoJni
      );

          return result;
  }

  /**
   * Scope setting lookup by name; there is no scope-side setter for settings in this class.
   */
  public static java.lang.String scopeInfo_scopeSetting(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo , java.lang.String name
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();

        final java.lang.String nameJni = name;



      final java.lang.String result = Version_4_0.scopeInfo_scopeSetting_A2143083(
                             scopeInfoJni ,
                             nameJni
      );

          return result;
  }

  /**
   * Default-taking overload, forwarding def unchanged.
   */
  public static java.lang.String scopeInfo_scopeSetting(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo , java.lang.String name , java.lang.String def
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();

        final java.lang.String nameJni = name;

        final java.lang.String defJni = def;



      final java.lang.String result = Version_4_0.scopeInfo_scopeSetting_34DB2C6A(
                             scopeInfoJni ,
                             nameJni ,
                             defJni
      );

          return result;
  }

  /**
   * Returns all scope settings as a Map from native code.
   */
  public static java.util.Map<java.lang.String , java.lang.String> scopeInfo_scopeSettings(
             com.sap.tracelog.Native.NativeScopeInfoWrapper scopeInfo
  )
  {


        final long scopeInfoJni = java.util.Objects.isNull(scopeInfo) ? 0 : scopeInfo.handle();



      final java.util.Map<java.lang.String , java.lang.String> result = Version_4_0.scopeInfo_scopeSettings_73DBCEC4(
                             scopeInfoJni
      );

          return result;
  }

  /**
   * Native validity flag for the updater handle.
   */
  public static boolean contextUpdater_isValid(
             com.sap.tracelog.Native.NativeContextUpdaterWrapper contextUpdater
  )
  {


        final long contextUpdaterJni = java.util.Objects.isNull(contextUpdater) ? 0 : contextUpdater.handle();



      final boolean result = Version_4_0.contextUpdater_isValid_4CAA451E(
                             contextUpdaterJni
      );

          return result;
  }

  /**
   * Moves from a context updater to a scope updater, with zero mapped to null and a new wrapper
   * created otherwise.
   */
  public static com.sap.tracelog.Native.NativeScopeUpdaterWrapper contextUpdater_scopeUpdater(
             com.sap.tracelog.Native.NativeContextUpdaterWrapper contextUpdater
  )
  {


        final long contextUpdaterJni = java.util.Objects.isNull(contextUpdater) ? 0 : contextUpdater.handle();



      final long result = Version_4_0.contextUpdater_scopeUpdater_4CAA451E(
                             contextUpdaterJni
      );

          return result == 0 ? null : new com.sap.tracelog.Native.NativeScopeUpdaterWrapper(result);
  }

  /**
   * Setters on the updater return the native boolean as their only result; the Java side raises no
   * exception and logs nothing when it is false.
   */
  public static boolean contextUpdater_setPassport(
             com.sap.tracelog.Native.NativeContextUpdaterWrapper contextUpdater , java.lang.String passport
  )
  {


        final long contextUpdaterJni = java.util.Objects.isNull(contextUpdater) ? 0 : contextUpdater.handle();

        final java.lang.String passportJni = passport;



      final boolean result = Version_4_0.contextUpdater_setPassport_A523A4C2(
                             contextUpdaterJni ,
                             passportJni
      );

          return result;
  }

  /**
   * Same boolean-result setter pattern, writing the action id read back by contextInfo_actionID.
   */
  public static boolean contextUpdater_setActionID(
             com.sap.tracelog.Native.NativeContextUpdaterWrapper contextUpdater , java.lang.String actionID
  )
  {


        final long contextUpdaterJni = java.util.Objects.isNull(contextUpdater) ? 0 : contextUpdater.handle();

        final java.lang.String actionIDJni = actionID;



      final boolean result = Version_4_0.contextUpdater_setActionID_E8AA16E3(
                             contextUpdaterJni ,
                             actionIDJni
      );

          return result;
  }

  /**
   * Sets one context variable per call; name and value are forwarded unchanged, nulls included.
   */
  public static boolean contextUpdater_setContextVar(
             com.sap.tracelog.Native.NativeContextUpdaterWrapper contextUpdater , java.lang.String name , java.lang.String value
  )
  {


        final long contextUpdaterJni = java.util.Objects.isNull(contextUpdater) ? 0 : contextUpdater.handle();

        final java.lang.String nameJni = name;

        final java.lang.String valueJni = value;



      final boolean result = Version_4_0.contextUpdater_setContextVar_E29C1458(
                             contextUpdaterJni ,
                             nameJni ,
                             valueJni
      );

          return result;
  }

  /**
   * Boolean-result setter for the user read back by contextInfo_user.
   */
  public static boolean contextUpdater_setUser(
             com.sap.tracelog.Native.NativeContextUpdaterWrapper contextUpdater , java.lang.String value
  )
  {


        final long contextUpdaterJni = java.util.Objects.isNull(contextUpdater) ? 0 : contextUpdater.handle();

        final java.lang.String valueJni = value;



      final boolean result = Version_4_0.contextUpdater_setUser_ABBE4B43(
                             contextUpdaterJni ,
                             valueJni
      );

          return result;
  }

  /**
   * The updater also exposes administrator reads, mirroring contextInfo_administrator through its
   * own entry points.
   */
  public static java.lang.String contextUpdater_administrator(
             com.sap.tracelog.Native.NativeContextUpdaterWrapper contextUpdater
  )
  {


        final long contextUpdaterJni = java.util.Objects.isNull(contextUpdater) ? 0 : contextUpdater.handle();



      final java.lang.String result = Version_4_0.contextUpdater_administrator_4CAA451E(
                             contextUpdaterJni
      );

          return result;
  }

  /**
   * Default-taking overload, forwarding def unchanged.
   */
  public static java.lang.String contextUpdater_administrator(
             com.sap.tracelog.Native.NativeContextUpdaterWrapper contextUpdater , java.lang.String def
  )
  {


        final long contextUpdaterJni = java.util.Objects.isNull(contextUpdater) ? 0 : contextUpdater.handle();

        final java.lang.String defJni = def;



      final java.lang.String result = Version_4_0.contextUpdater_administrator_DD07AB2F(
                             contextUpdaterJni ,
                             defJni
      );

          return result;
  }

  /**
   * Setting lookup on the updater by name.
   */
  public static java.lang.String contextUpdater_contextSetting(
             com.sap.tracelog.Native.NativeContextUpdaterWrapper contextUpdater , java.lang.String name
  )
  {


        final long contextUpdaterJni = java.util.Objects.isNull(contextUpdater) ? 0 : contextUpdater.handle();

        final java.lang.String nameJni = name;



      final java.lang.String result = Version_4_0.contextUpdater_contextSetting_E3148569(
                             contextUpdaterJni ,
                             nameJni
      );

          return result;
  }

  /**
   * Default-taking overload of contextUpdater_contextSetting.
   */
  public static java.lang.String contextUpdater_contextSetting(
             com.sap.tracelog.Native.NativeContextUpdaterWrapper contextUpdater , java.lang.String name , java.lang.String def
  )
  {


        final long contextUpdaterJni = java.util.Objects.isNull(contextUpdater) ? 0 : contextUpdater.handle();

        final java.lang.String nameJni = name;

        final java.lang.String defJni = def;



      final java.lang.String result = Version_4_0.contextUpdater_contextSetting_13E57444(
                             contextUpdaterJni ,
                             nameJni ,
                             defJni
      );

          return result;
  }

  /**
   * Returns all context settings as seen through the updater, as a natively built Map.
   */
  public static java.util.Map<java.lang.String , java.lang.String> contextUpdater_contextSettings(
             com.sap.tracelog.Native.NativeContextUpdaterWrapper contextUpdater
  )
  {


        final long contextUpdaterJni = java.util.Objects.isNull(contextUpdater) ? 0 : contextUpdater.handle();



      final java.util.Map<java.lang.String , java.lang.String> result = Version_4_0.contextUpdater_contextSettings_4CAA451E(
                             contextUpdaterJni
      );

          return result;
  }

  /**
   * Native validity flag for the scope updater handle.
   */
  public static boolean scopeUpdater_isValid(
             com.sap.tracelog.Native.NativeScopeUpdaterWrapper scopeUpdater
  )
  {


        final long scopeUpdaterJni = java.util.Objects.isNull(scopeUpdater) ? 0 : scopeUpdater.handle();



      final boolean result = Version_4_0.scopeUpdater_isValid_1F190DA8(
                             scopeUpdaterJni
      );

          return result;
  }

  /**
   * Zero yields null, so walking previous updaters ends on a null result.
   */
  public static com.sap.tracelog.Native.NativeScopeUpdaterWrapper scopeUpdater_previousScopeUpdater(
             com.sap.tracelog.Native.NativeScopeUpdaterWrapper scopeUpdater
  )
  {


        final long scopeUpdaterJni = java.util.Objects.isNull(scopeUpdater) ? 0 : scopeUpdater.handle();



      final long result = Version_4_0.scopeUpdater_previousScopeUpdater_1F190DA8(
                             scopeUpdaterJni
      );

          return result == 0 ? null : new com.sap.tracelog.Native.NativeScopeUpdaterWrapper(result);
  }

  /**
   * Boolean-result setter for the scope error read back by scopeInfo_scopeError.
   */
  public static boolean scopeUpdater_setScopeError(
             com.sap.tracelog.Native.NativeScopeUpdaterWrapper scopeUpdater , java.lang.String value
  )
  {


        final long scopeUpdaterJni = java.util.Objects.isNull(scopeUpdater) ? 0 : scopeUpdater.handle();

        final java.lang.String valueJni = value;



      final boolean result = Version_4_0.scopeUpdater_setScopeError_272893F9(
                             scopeUpdaterJni ,
                             valueJni
      );

          return result;
  }

  /**
   * Boolean-result setter for the scope result read back by scopeInfo_scopeResult.
   */
  public static boolean scopeUpdater_setScopeResult(
             com.sap.tracelog.Native.NativeScopeUpdaterWrapper scopeUpdater , java.lang.String value
  )
  {


        final long scopeUpdaterJni = java.util.Objects.isNull(scopeUpdater) ? 0 : scopeUpdater.handle();

        final java.lang.String valueJni = value;



      final boolean result = Version_4_0.scopeUpdater_setScopeResult_272893F9(
                             scopeUpdaterJni ,
                             valueJni
      );

          return result;
  }

  /**
   * Sets one scope argument per call; name and value cross unchanged.
   */
  public static boolean scopeUpdater_setScopeArg(
             com.sap.tracelog.Native.NativeScopeUpdaterWrapper scopeUpdater , java.lang.String name , java.lang.String value
  )
  {


        final long scopeUpdaterJni = java.util.Objects.isNull(scopeUpdater) ? 0 : scopeUpdater.handle();

        final java.lang.String nameJni = name;

        final java.lang.String valueJni = value;



      final boolean result = Version_4_0.scopeUpdater_setScopeArg_D47AE262(
                             scopeUpdaterJni ,
                             nameJni ,
                             valueJni
      );

          return result;
  }

  /**
   * Sets one scope variable per call; name and value cross unchanged.
   */
  public static boolean scopeUpdater_setScopeVar(
             com.sap.tracelog.Native.NativeScopeUpdaterWrapper scopeUpdater , java.lang.String name , java.lang.String value
  )
  {


        final long scopeUpdaterJni = java.util.Objects.isNull(scopeUpdater) ? 0 : scopeUpdater.handle();

        final java.lang.String nameJni = name;

        final java.lang.String valueJni = value;



      final boolean result = Version_4_0.scopeUpdater_setScopeVar_D47AE262(
                             scopeUpdaterJni ,
                             nameJni ,
                             valueJni
      );

          return result;
  }

  /**
   * Scope setting lookup on the updater, through its own native entry point.
   */
  public static java.lang.String scopeUpdater_scopeSetting(
             com.sap.tracelog.Native.NativeScopeUpdaterWrapper scopeUpdater , java.lang.String name
  )
  {


        final long scopeUpdaterJni = java.util.Objects.isNull(scopeUpdater) ? 0 : scopeUpdater.handle();

        final java.lang.String nameJni = name;



      final java.lang.String result = Version_4_0.scopeUpdater_scopeSetting_5E7ECE1F(
                             scopeUpdaterJni ,
                             nameJni
      );

          return result;
  }

  /**
   * Default-taking overload; def is forwarded as it is.
   */
  public static java.lang.String scopeUpdater_scopeSetting(
             com.sap.tracelog.Native.NativeScopeUpdaterWrapper scopeUpdater , java.lang.String name , java.lang.String def
  )
  {


        final long scopeUpdaterJni = java.util.Objects.isNull(scopeUpdater) ? 0 : scopeUpdater.handle();

        final java.lang.String nameJni = name;

        final java.lang.String defJni = def;



      final java.lang.String result = Version_4_0.scopeUpdater_scopeSetting_05C4424E(
                             scopeUpdaterJni ,
                             nameJni ,
                             defJni
      );

          return result;
  }

  /**
   * Returns all scope settings as a natively built Map.
   */
  public static java.util.Map<java.lang.String , java.lang.String> scopeUpdater_scopeSettings(
             com.sap.tracelog.Native.NativeScopeUpdaterWrapper scopeUpdater
  )
  {


        final long scopeUpdaterJni = java.util.Objects.isNull(scopeUpdater) ? 0 : scopeUpdater.handle();



      final java.util.Map<java.lang.String , java.lang.String> result = Version_4_0.scopeUpdater_scopeSettings_1F190DA8(
                             scopeUpdaterJni
      );

          return result;
  }

  /**
   * Creates a native scoper from a Builder and a Policy. The Builder is marshaled into a temporary
   * copy that is deleted in finally once scoper_create_7ECC12B9 returns. The Policy is passed as a
   * Java object and is also kept in the returned NativeScoperWrapper together with the handle.
   * Only builder is null-checked; policy reaches native code and the wrapper as given.
   */
  public static com.sap.tracelog.Native.NativeScoperWrapper scoper_create(
             com.sap.tracelog.Scope.Builder builder , com.sap.tracelog.Scope.Policy policy
  )
  {


      if (java.util.Objects.isNull(builder))
      {
          throw new java.lang.NullPointerException();
      }

        final long builderJni = com.sap.tracelog.Native.Marshaler.makeNativeBuilder(builder);


        try

        {

        final com.sap.tracelog.Scope.Policy policyJni = policy;



              final long result = Version_4_0.scoper_create_7ECC12B9(
                             builderJni ,
                             policyJni
              );

                  return new com.sap.tracelog.Native.NativeScoperWrapper<>(result, policy);
        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeBuilder(builderJni);
        }

  }

  /**
   * Forwards the scoper's handle, or 0 for null, to native delete.
   */
  public static void scoper_delete(
             com.sap.tracelog.Native.NativeScoperWrapper scoper
  )
  {


        final long scoperJni = java.util.Objects.isNull(scoper) ? 0 : scoper.handle();



      Version_4_0.scoper_delete_0C57DE3F(
                             scoperJni
      );


  }

  /**
   * Obtains the scope updater for a scoper, with zero mapped to null.
   */
  public static com.sap.tracelog.Native.NativeScopeUpdaterWrapper scoper_scopeUpdater(
             com.sap.tracelog.Native.NativeScoperWrapper scoper
  )
  {


        final long scoperJni = java.util.Objects.isNull(scoper) ? 0 : scoper.handle();



      final long result = Version_4_0.scoper_scopeUpdater_0C57DE3F(
                             scoperJni
      );

          return result == 0 ? null : new com.sap.tracelog.Native.NativeScopeUpdaterWrapper(result);
  }

  /**
   * Four inputs need native copies: eventInfo, vars, args and call. Each is null-checked and
   * marshaled inside the try of the one before it, and the finally blocks delete them in reverse
   * order: call, args, vars, eventInfo. Example: if call is null, the eventInfo, vars and args
   * copies already exist, the NullPointerException unwinds through three finally blocks deleting
   * args, vars and eventInfo, and builder_create_A6F43041 is never called. The seven String
   * arguments pass straight through.
   */
  public static long builder_create(
             com.sap.tracelog.EventInfo eventInfo , java.lang.String title , java.util.Map<java.lang.String , java.lang.String> vars , java.util.Map<java.lang.String , java.lang.String> args , java.lang.String resultStr , java.lang.String error , java.lang.String stepComponent , java.lang.String stepMethod , com.sap.tracelog.Interceptors.Call call , java.lang.String architect , java.lang.String developer
  )
  {


      if (java.util.Objects.isNull(eventInfo))
      {
          throw new java.lang.NullPointerException();
      }

        final long eventInfoJni = com.sap.tracelog.Native.Marshaler.makeNativeEventInfo(eventInfo);


        try

        {

        final java.lang.String titleJni = title;

      if (java.util.Objects.isNull(vars))
      {
          throw new java.lang.NullPointerException();
      }

        // String maps are copied with makeNativeStringMap and must be released with
        // deleteNativeStringMap, which the matching finally below does.
        final long varsJni = com.sap.tracelog.Native.Marshaler.makeNativeStringMap(vars);


        try

        {

      if (java.util.Objects.isNull(args))
      {
          throw new java.lang.NullPointerException();
      }

        final long argsJni = com.sap.tracelog.Native.Marshaler.makeNativeStringMap(args);


        try

        {

        final java.lang.String resultStrJni = resultStr;

        final java.lang.String errorJni = error;

        final java.lang.String stepComponentJni = stepComponent;

        final java.lang.String stepMethodJni = stepMethod;

      if (java.util.Objects.isNull(call))
      {
          throw new java.lang.NullPointerException();
      }

        final long callJni = com.sap.tracelog.Native.Marshaler.makeNativeCall(call);


        try

        {

        final java.lang.String architectJni = architect;

        final java.lang.String developerJni = developer;



              final long result = Version_4_0.builder_create_A6F43041(
                             eventInfoJni ,
                             titleJni ,
                             varsJni ,
                             argsJni ,
                             resultStrJni ,
                             errorJni ,
                             stepComponentJni ,
                             stepMethodJni ,
                             callJni ,
                             architectJni ,
                             developerJni
              );

                  // The handle is returned before the finally blocks run, and those blocks then
                  // free all four temporary copies; only the builder handle itself survives, for
                  // builder_delete.
                  return result;
        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeCall(callJni);
        }

        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeStringMap(argsJni);
        }

        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeStringMap(varsJni);
        }

        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeEventInfo(eventInfoJni);
        }

  }

  /**
   * Releases a raw builder handle such as the one builder_create returns, without a zero check.
   */
  public static void builder_delete(
             long builder
  )
  {


        final long builderJni = builder;



      Version_4_0.builder_delete_6F1746FF(
                             builderJni
      );


  }

  /**
   * map_create, map_add and map_delete expose a native string map through a raw long: create
   * returns it, add inserts one name/value pair per call, and delete releases it. None of them
   * checks for 0.
   */
  public static long map_create()
  {


      final long result = Version_4_0.map_create_00000001();

          return result;
  }

  /**
   * Forwards the map handle unchanged to the native delete.
   */
  public static void map_delete(
             long stringMap
  )
  {


        final long stringMapJni = stringMap;



      Version_4_0.map_delete_8234251F(
                             stringMapJni
      );


  }

  /**
   * Name and value are forwarded as Java Strings, nulls included.
   */
  public static void map_add(
             long stringMap , java.lang.String name , java.lang.String value
  )
  {


        final long stringMapJni = stringMap;

        final java.lang.String nameJni = name;

        final java.lang.String valueJni = value;



      Version_4_0.map_add_DD2DF819(
                             stringMapJni ,
                             nameJni ,
                             valueJni
      );


  }

  /**
   * Returns a long that is handed back to ncs_exit; nothing on the Java side records whether
   * ncs_exit has already been called for it.
   */
  public static long ncs_init()
  {


      final long result = Version_4_0.ncs_init_00000001();

          return result;
  }

  /**
   * Forwards the value from ncs_init unchanged.
   */
  public static void ncs_exit(
             long ncsInitExit
  )
  {


        final long ncsInitExitJni = ncsInitExit;



      Version_4_0.ncs_exit_B9BA26DD(
                             ncsInitExitJni
      );


  }

  /**
   * Marshals the Builder, gets a String result from native code, and deletes the temporary builder
   * in finally. The String has the same Java type as the serializedCall parameter of
   * beforeIncomingCall and afterOutgoingCall, but this class does not connect them.
   */
  public static java.lang.String beforeOutgoingCall(
             com.sap.tracelog.Scope.Builder builder
  )
  {


      if (java.util.Objects.isNull(builder))
      {
          throw new java.lang.NullPointerException();
      }

        final long builderJni = com.sap.tracelog.Native.Marshaler.makeNativeBuilder(builder);


        try

        {

              final java.lang.String result = Version_4_0.beforeOutgoingCall_2F4E3B34(
                             builderJni
              );

                  return result;
        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeBuilder(builderJni);
        }

  }

  /**
   * Same shape as beforeOutgoingCall, with a separate native entry point and the same make and
   * delete pairing for the Builder.
   */
  public static java.lang.String beforeOutgoingCallAsync(
             com.sap.tracelog.Scope.Builder builder
  )
  {


      if (java.util.Objects.isNull(builder))
      {
          throw new java.lang.NullPointerException();
      }

        final long builderJni = com.sap.tracelog.Native.Marshaler.makeNativeBuilder(builder);


        try

        {

              final java.lang.String result = Version_4_0.beforeOutgoingCallAsync_2F4E3B34(
                             builderJni
              );

                  return result;
        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeBuilder(builderJni);
        }

  }

  /**
   * serializedCall and the step names pass unchanged while the Builder is marshaled after them.
   * The Builder is the only marshaled argument, so only its copy needs the finally.
   */
  public static boolean beforeIncomingCall(
             java.lang.String serializedCall , java.lang.String step_component , java.lang.String step_method , com.sap.tracelog.Scope.Builder builder
  )
  {


        final java.lang.String serializedCallJni = serializedCall;

        final java.lang.String step_componentJni = step_component;

        final java.lang.String step_methodJni = step_method;

      if (java.util.Objects.isNull(builder))
      {
          throw new java.lang.NullPointerException();
      }

        final long builderJni = com.sap.tracelog.Native.Marshaler.makeNativeBuilder(builder);


        try

        {

              final boolean result = Version_4_0.beforeIncomingCall_4A870150(
                             serializedCallJni ,
                             step_componentJni ,
                             step_methodJni ,
                             builderJni
              );

                  return result;
        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeBuilder(builderJni);
        }

  }

  /**
   * String in, String out, with no marshaling or checks; a null errorMessage is passed through.
   */
  public static java.lang.String afterIncomingCall(
             java.lang.String errorMessage
  )
  {


        final java.lang.String errorMessageJni = errorMessage;



      final java.lang.String result = Version_4_0.afterIncomingCall_437FFF12(
                             errorMessageJni
      );

          return result;
  }

  /**
   * Both strings are forwarded unchanged, and the native boolean is returned as the only outcome.
   */
  public static boolean afterOutgoingCall(
             java.lang.String serializedCall , java.lang.String errorMessage
  )
  {


        final java.lang.String serializedCallJni = serializedCall;

        final java.lang.String errorMessageJni = errorMessage;



      final boolean result = Version_4_0.afterOutgoingCall_1A543A84(
                             serializedCallJni ,
                             errorMessageJni
      );

          return result;
  }

  /**
   * Void variant taking only the error message; any failure could surface only as an exception
   * from native code.
   */
  public static void afterOutgoingCallNoResponse(
             java.lang.String errorMessage
  )
  {


        final java.lang.String errorMessageJni = errorMessage;



      Version_4_0.afterOutgoingCallNoResponse_437FFF12(
                             errorMessageJni
      );


  }

  /**
   * Five nested try/finally layers guard root, caller, callee, vars and settings. Each null check
   * sits inside the try of the previous copy, so a failure at any step deletes exactly the copies
   * already made, newest first. Example: a null settings map throws after root, caller, callee and
   * vars exist, and the finally blocks delete vars, callee, caller and root in that order. tick,
   * depth and passport need no copy.
   */
  public static long call_create(
             int tick , int depth , com.sap.tracelog.Context.Step root , com.sap.tracelog.Context.Step caller , com.sap.tracelog.Context.Step callee , java.util.Map<java.lang.String , java.lang.String> vars , java.util.Map<java.lang.String , java.lang.String> settings , java.lang.String passport
  )
  {


        final int tickJni = tick;

        final int depthJni = depth;

      if (java.util.Objects.isNull(root))
      {
          throw new java.lang.NullPointerException();
      }

        final long rootJni = com.sap.tracelog.Native.Marshaler.makeNativeStep(root);


        try

        {

      if (java.util.Objects.isNull(caller))
      {
          throw new java.lang.NullPointerException();
      }

        final long callerJni = com.sap.tracelog.Native.Marshaler.makeNativeStep(caller);


        try

        {

      if (java.util.Objects.isNull(callee))
      {
          throw new java.lang.NullPointerException();
      }

        final long calleeJni = com.sap.tracelog.Native.Marshaler.makeNativeStep(callee);


        try

        {

      if (java.util.Objects.isNull(vars))
      {
          throw new java.lang.NullPointerException();
      }

        final long varsJni = com.sap.tracelog.Native.Marshaler.makeNativeStringMap(vars);


        try

        {

      if (java.util.Objects.isNull(settings))
      {
          throw new java.lang.NullPointerException();
      }

        final long settingsJni = com.sap.tracelog.Native.Marshaler.makeNativeStringMap(settings);


        try

        {

        final java.lang.String passportJni = passport;



              // The three Step copies and two map copies are passed by handle; only the returned
              // call handle outlives this method, and call_delete releases it.
              final long result = Version_4_0.call_create_E7EBC082(
                             tickJni ,
                             depthJni ,
                             rootJni ,
                             callerJni ,
                             calleeJni ,
                             varsJni ,
                             settingsJni ,
                             passportJni
              );

                  return result;
        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeStringMap(settingsJni);
        }

        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeStringMap(varsJni);
        }

        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeStep(calleeJni);
        }

        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeStep(callerJni);
        }

        }


        finally
        {
          com.sap.tracelog.Native.Marshaler.deleteNativeStep(rootJni);
        }

  }

  /**
   * Forwards a raw call handle to native delete without checks.
   */
  public static void call_delete(
             long call
  )
  {


        final long callJni = call;



      Version_4_0.call_delete_2A42F6C9(
                             callJni
      );


  }

  /**
   * Seven primitive or String arguments, with no marshaling or null checks; the returned raw
   * handle is released through step_delete.
   */
  public static long step_create(
             java.lang.String component , java.lang.String method , java.lang.String host , int pid , int tid , int dataId , int stepId
  )
  {


        final java.lang.String componentJni = component;

        final java.lang.String methodJni = method;

        final java.lang.String hostJni = host;

        final int pidJni = pid;

        final int tidJni = tid;

        final int dataIdJni = dataId;

        final int stepIdJni = stepId;



      final long result = Version_4_0.step_create_39EE7787(
                             componentJni ,
                             methodJni ,
                             hostJni ,
                             pidJni ,
                             tidJni ,
                             dataIdJni ,
                             stepIdJni
      );

          return result;
  }

  /**
   * Forwards a raw step handle to native delete.
   */
  public static void step_delete(
             long step
  )
  {


        final long stepJni = step;



      Version_4_0.step_delete_2C16F96D(
                             stepJni
      );


  }



  // JNI entry points of the native library; the names are bound to native symbols
  private static class Version_4_0
  {
    /**
     * Each declaration here must agree in name, parameter types and return type with a symbol
     * exported by the loaded native library; JNI reports a mismatch as UnsatisfiedLinkError on
     * first call, not at compile time.
     */
    private static native void init_00000001();

    /**
     * Receives the Java String directly and returns a long to string_create.
     */
    private static native long string_create_94705800(
         java.lang.String str
    );


    /**
     * msg stays a java.lang.Object at the native boundary, so native code gets the reference
     * itself.
     */
    private static native void traceWithEmptyAt_EE7DC5E0(
         int bits , long deviceJni , long csnComponentJni , java.lang.Object msg
    );

    /**
     * Location strings arrive here as longs from internString, and line as an int.
     */
    private static native void trace_27973196(
         int bits , long fileJni , int line , long funcJni , long unitJni , long deviceJni , long csnComponentJni , java.lang.Object msg
    );

    private static native boolean wouldTraceWithEmptyAt_B06F06D1(
         int bits , long deviceJni , long csnComponentJni
    );

    private static native boolean wouldTrace_913E4C5B(
         int bits , long fileJni , int line , long funcJni , long unitJni , long deviceJni , long csnComponentJni
    );

    /**
     * Factories that return long report no object as 0, which the public wrappers turn into null.
     */
    private static native long device_createMainDevice_00000001();

    private static native long device_create_2D24C608(
         long stateJni
    );

    private static native long device_getContextDevice_00000001();

    private static native void device_delete_D0229CA6(
         long deviceJni
    );

    private static native int deviceAdmin_deviceid_D0229CA6(
         long deviceJni
    );

    private static native java.lang.String deviceAdmin_name_D0229CA6(
         long deviceJni
    );

    private static native java.lang.String deviceAdmin_language_D0229CA6(
         long deviceJni
    );

    /**
     * Returns a fully formed Java State, so object construction happens inside the native method.
     */
    private static native com.sap.tracelog.Admin.State deviceAdmin_state_D0229CA6(
         long deviceJni
    );

    private static native com.sap.tracelog.Admin.DeviceInfo deviceAdmin_deviceInfo_D0229CA6(
         long deviceJni
    );

    private static native com.sap.tracelog.Config deviceAdmin_config_D0229CA6(
         long deviceJni
    );

    private static native boolean deviceAdmin_pullable_D0229CA6(
         long deviceJni
    );

    /**
     * Returns milliseconds as a long; the caller wraps it in a Duration.
     */
    private static native long deviceAdmin_period_D0229CA6(
         long deviceJni
    );

    private static native java.lang.String deviceAdmin_configfile_D0229CA6(
         long deviceJni
    );

    private static native boolean deviceAdmin_isValid_D0229CA6(
         long deviceJni
    );

    private static native void deviceAdmin_update_D0229CA6(
         long deviceJni
    );

    private static native java.lang.String deviceAdmin_logext_D0229CA6(
         long deviceJni
    );

    private static native java.lang.String deviceAdmin_logdir_D0229CA6(
         long deviceJni
    );

    /**
     * Takes two handles: the device and the temporary EventInfo copy.
     */
    private static native boolean deviceAdmin_wouldTrace_7323C195(
         long deviceJni , long eventInfoJni
    );

    private static native boolean deviceAdmin_hasDefaultLogdir_D0229CA6(
         long deviceJni
    );

    private static native boolean deviceAdmin_hasDefaultConfigfile_D0229CA6(
         long deviceJni
    );

    private static native void deviceAdmin_state_9687FEFC(
         long deviceJni , long xJni
    );

    private static native void deviceAdmin_deviceInfo_8C76B08F(
         long deviceJni , long xJni
    );

    private static native void deviceAdmin_config_C67D9EB1(
         long deviceJni , long xJni
    );

    private static native boolean deviceAdmin_eval_CECAF2A4(
         long deviceJni , java.lang.String prgmJni
    );

    private static native boolean deviceAdmin_load_CE3A0210(
         long deviceJni , java.lang.String fileJni
    );

    private static native boolean deviceAdmin_load_D0229CA6(
         long deviceJni
    );

    private static native void deviceAdmin_pullable_380C768B(
         long deviceJni , boolean xJni
    );

    /**
     * Receives the period already converted to milliseconds.
     */
    private static native void deviceAdmin_period_C14FBC17(
         long deviceJni , long xJni
    );

    private static native void deviceAdmin_configfile_C86B5694(
         long deviceJni , java.lang.String xJni
    );

    private static native void deviceAdmin_configdir_C86B5694(
         long deviceJni , java.lang.String xJni
    );

    private static native void deviceAdmin_validate_06F1D787(
         long deviceJni , boolean validJni
    );

    private static native void deviceAdmin_validate_D0229CA6(
         long deviceJni
    );

    private static native void deviceAdmin_logext_C86B5694(
         long deviceJni , java.lang.String xJni
    );

    private static native void deviceAdmin_logdir_C86B5694(
         long deviceJni , java.lang.String xJni
    );

    private static native void deviceAdmin_traceSeverity_3E93BE39(
         long deviceJni , int xJni
    );

    private static native void deviceAdmin_logSeverity_7BD60AF8(
         long deviceJni , int xJni
    );

    private static native void deviceAdmin_size_3432A252(
         long deviceJni , int xJni
    );

    private static native void deviceAdmin_keepNum_3432A252(
         long deviceJni , int xJni
    );

    private static native void deviceAdmin_keep_380C768B(
         long deviceJni , boolean xJni
    );

    /**
     * Receives the LogLevel ordinal, not a value field.
     */
    private static native void deviceAdmin_logLevel_D3501C9E(
         long deviceJni , int logLevelJni
    );

    /**
     * deviceid arrives as an int from DeviceId.value(), and period as milliseconds.
     */
    private static native long deviceInfo_create_BB7C65F7(
         int deviceidJni , java.lang.String nameJni , java.lang.String languageJni , boolean pullableJni , long periodJni , java.lang.String configfileJni
    );

    private static native void deviceInfo_delete_C009AEBD(
         long deviceInfoJni
    );

    /**
     * Parameter order mirrors config_create exactly; the two severities arrive as their value
     * fields.
     */
    private static native long config_create_BAB68345(
         int sizeJni , int keepNumJni , boolean alwaysCloseJni , boolean appendJni , java.lang.String logextJni , java.lang.String logdirJni , int displayMaskJni , int dwMajorStepsJni , int dwMinorStepsJni , int dwWorkflowNamesJni , int dwWorkflowIdsJni , int dwActorsJni , java.lang.String administratorJni , java.lang.String consoleJni , boolean scopeOnlyJni , int featureMaskJni , int assignMaskJni , int traceSeverityJni , int logSeverityJni
    );

    private static native void config_delete_D54E4C01(
         long configJni
    );

    private static native long state_create_32B177A5(
         long deviceInfoJni , long configJni
    );

    private static native void state_delete_56C44893(
         long stateJni
    );

    /**
     * Ints carry value fields and ordinals, longs carry interned strings and the device handle.
     */
    private static native long eventInfo_create_C62AD5BE(
         int impJni , int sevJni , long fileJni , int lineJni , long funcJni , long unitJni , long csn_componentJni , int activationJni , int scope_tagJni , int featureJni , long deviceJni , int log_severityJni
    );

    private static native void eventInfo_delete_B0A80EA5(
         long eventInfoJni
    );

    private static native long getContextInfo_00000001();

    private static native long getContextUpdater_00000001();

    private static native long getScopeInfo_00000001();

    private static native long getScopeUpdater_00000001();

    private static native java.lang.String contextInfo_architect_22B4BB0E(
         long contextInfoJni
    );

    private static native com.sap.tracelog.Context.Step contextInfo_callee_22B4BB0E(
         long contextInfoJni
    );

    private static native com.sap.tracelog.Context.Step contextInfo_caller_22B4BB0E(
         long contextInfoJni
    );

    private static native java.lang.String contextInfo_developer_22B4BB0E(
         long contextInfoJni
    );

    private static native boolean contextInfo_isValid_22B4BB0E(
         long contextInfoJni
    );

    private static native int contextInfo_majorDepth_22B4BB0E(
         long contextInfoJni
    );

    private static native int contextInfo_majorTick_22B4BB0E(
         long contextInfoJni
    );

    private static native int contextInfo_minorDepth_22B4BB0E(
         long contextInfoJni
    );

    private static native int contextInfo_minorTick_22B4BB0E(
         long contextInfoJni
    );

    private static native java.lang.String contextInfo_passport_22B4BB0E(
         long contextInfoJni
    );

    private static native com.sap.tracelog.Context.Step contextInfo_root_22B4BB0E(
         long contextInfoJni
    );

    private static native long contextInfo_scopeInfo_22B4BB0E(
         long contextInfoJni
    );

    private static native java.lang.String contextInfo_actionID_22B4BB0E(
         long contextInfoJni
    );

    private static native java.lang.String contextInfo_contextVar_CE58CD79(
         long contextInfoJni , java.lang.String nameJni
    );

    private static native java.lang.String contextInfo_contextVar_912A2E34(
         long contextInfoJni , java.lang.String nameJni , java.lang.String defJni
    );

    /**
     * Returns a Java Map constructed natively.
     */
    private static native java.util.Map<java.lang.String, java.lang.String> contextInfo_contextVars_22B4BB0E(
         long contextInfoJni
    );

    private static native java.lang.String contextInfo_user_22B4BB0E(
         long contextInfoJni
    );

    private static native java.lang.String contextInfo_user_C84BF33F(
         long contextInfoJni , java.lang.String defJni
    );

    private static native java.lang.String contextInfo_administrator_22B4BB0E(
         long contextInfoJni
    );

    private static native java.lang.String contextInfo_administrator_C84BF33F(
         long contextInfoJni , java.lang.String defJni
    );

    private static native java.lang.String contextInfo_contextSetting_CE58CD79(
         long contextInfoJni , java.lang.String nameJni
    );

    private static native java.lang.String contextInfo_contextSetting_912A2E34(
         long contextInfoJni , java.lang.String nameJni , java.lang.String defJni
    );

    private static native java.util.Map<java.lang.String, java.lang.String> contextInfo_contextSettings_22B4BB0E(
         long contextInfoJni
    );

    private static native int scopeInfo_depth_73DBCEC4(
         long scopeInfoJni
    );

    private static native com.sap.tracelog.EventInfo scopeInfo_eventInfo_73DBCEC4(
         long scopeInfoJni
    );

    private static native boolean scopeInfo_isValid_73DBCEC4(
         long scopeInfoJni
    );

    private static native int scopeInfo_majorDepth_73DBCEC4(
         long scopeInfoJni
    );

    private static native int scopeInfo_majorTick_73DBCEC4(
         long scopeInfoJni
    );

    private static native int scopeInfo_minorDepth_73DBCEC4(
         long scopeInfoJni
    );

    private static native int scopeInfo_minorTick_73DBCEC4(
         long scopeInfoJni
    );

    private static native long scopeInfo_previousScopeInfo_73DBCEC4(
         long scopeInfoJni
    );

    private static native java.lang.String scopeInfo_title_73DBCEC4(
         long scopeInfoJni
    );

    private static native java.lang.String scopeInfo_scopeArg_A2143083(
         long scopeInfoJni , java.lang.String nameJni
    );

    private static native java.lang.String scopeInfo_scopeArg_34DB2C6A(
         long scopeInfoJni , java.lang.String nameJni , java.lang.String defJni
    );

    private static native java.util.Map<java.lang.String, java.lang.String> scopeInfo_scopeArgs_73DBCEC4(
         long scopeInfoJni
    );

    private static native java.lang.String scopeInfo_scopeError_73DBCEC4(
         long scopeInfoJni
    );

    private static native java.lang.String scopeInfo_scopeError_9C075649(
         long scopeInfoJni , java.lang.String defJni
    );

    private static native java.lang.String scopeInfo_scopeResult_73DBCEC4(
         long scopeInfoJni
    );

    private static native java.lang.String scopeInfo_scopeResult_9C075649(
         long scopeInfoJni , java.lang.String defJni
    );

    private static native java.lang.String scopeInfo_scopeVar_A2143083(
         long scopeInfoJni , java.lang.String nameJni
    );

    private static native java.lang.String scopeInfo_scopeVar_34DB2C6A(
         long scopeInfoJni , java.lang.String nameJni , java.lang.String defJni
    );

    private static native java.util.Map<java.lang.String, java.lang.String> scopeInfo_scopeVars_73DBCEC4(
         long scopeInfoJni
    );

    private static native java.lang.String scopeInfo_scopeSetting_A2143083(
         long scopeInfoJni , java.lang.String nameJni
    );

    private static native java.lang.String scopeInfo_scopeSetting_34DB2C6A(
         long scopeInfoJni , java.lang.String nameJni , java.lang.String defJni
    );

    private static native java.util.Map<java.lang.String, java.lang.String> scopeInfo_scopeSettings_73DBCEC4(
         long scopeInfoJni
    );

    private static native boolean contextUpdater_isValid_4CAA451E(
         long contextUpdaterJni
    );

    private static native long contextUpdater_scopeUpdater_4CAA451E(
         long contextUpdaterJni
    );

    private static native boolean contextUpdater_setPassport_A523A4C2(
         long contextUpdaterJni , java.lang.String passportJni
    );

    private static native boolean contextUpdater_setActionID_E8AA16E3(
         long contextUpdaterJni , java.lang.String actionIDJni
    );

    private static native boolean contextUpdater_setContextVar_E29C1458(
         long contextUpdaterJni , java.lang.String nameJni , java.lang.String valueJni
    );

    private static native boolean contextUpdater_setUser_ABBE4B43(
         long contextUpdaterJni , java.lang.String valueJni
    );

    private static native java.lang.String contextUpdater_administrator_4CAA451E(
         long contextUpdaterJni
    );

    private static native java.lang.String contextUpdater_administrator_DD07AB2F(
         long contextUpdaterJni , java.lang.String defJni
    );

    private static native java.lang.String contextUpdater_contextSetting_E3148569(
         long contextUpdaterJni , java.lang.String nameJni
    );

    private static native java.lang.String contextUpdater_contextSetting_13E57444(
         long contextUpdaterJni , java.lang.String nameJni , java.lang.String defJni
    );

    private static native java.util.Map<java.lang.String, java.lang.String> contextUpdater_contextSettings_4CAA451E(
         long contextUpdaterJni
    );

    private static native boolean scopeUpdater_isValid_1F190DA8(
         long scopeUpdaterJni
    );

    private static native long scopeUpdater_previousScopeUpdater_1F190DA8(
         long scopeUpdaterJni
    );

    private static native boolean scopeUpdater_setScopeError_272893F9(
         long scopeUpdaterJni , java.lang.String valueJni
    );

    private static native boolean scopeUpdater_setScopeResult_272893F9(
         long scopeUpdaterJni , java.lang.String valueJni
    );

    private static native boolean scopeUpdater_setScopeArg_D47AE262(
         long scopeUpdaterJni , java.lang.String nameJni , java.lang.String valueJni
    );

    private static native boolean scopeUpdater_setScopeVar_D47AE262(
         long scopeUpdaterJni , java.lang.String nameJni , java.lang.String valueJni
    );

    private static native java.lang.String scopeUpdater_scopeSetting_5E7ECE1F(
         long scopeUpdaterJni , java.lang.String nameJni
    );

    private static native java.lang.String scopeUpdater_scopeSetting_05C4424E(
         long scopeUpdaterJni , java.lang.String nameJni , java.lang.String defJni
    );

    private static native java.util.Map<java.lang.String, java.lang.String> scopeUpdater_scopeSettings_1F190DA8(
         long scopeUpdaterJni
    );

    /**
     * Policy crosses as a Java object rather than a handle, alongside the builder copy's handle.
     */
    private static native long scoper_create_7ECC12B9(
         long builderJni , com.sap.tracelog.Scope.Policy policyJni
    );

    private static native void scoper_delete_0C57DE3F(
         long scoperJni
    );

    private static native long scoper_scopeUpdater_0C57DE3F(
         long scoperJni
    );

    /**
     * Receives handles for the eventInfo, vars, args and call copies, which are deleted after it
     * returns.
     */
    private static native long builder_create_A6F43041(
         long eventInfoJni , java.lang.String titleJni , long varsJni , long argsJni , java.lang.String resultStrJni , java.lang.String errorJni , java.lang.String stepComponentJni , java.lang.String stepMethodJni , long callJni , java.lang.String architectJni , java.lang.String developerJni
    );

    private static native void builder_delete_6F1746FF(
         long builderJni
    );

    private static native long map_create_00000001();

    private static native void map_delete_8234251F(
         long stringMapJni
    );

    private static native void map_add_DD2DF819(
         long stringMapJni , java.lang.String nameJni , java.lang.String valueJni
    );

    /**
     * Parameterless; its long result goes back to ncs_exit_B9BA26DD.
     */
    private static native long ncs_init_00000001();

    private static native void ncs_exit_B9BA26DD(
         long ncsInitExitJni
    );

    private static native java.lang.String beforeOutgoingCall_2F4E3B34(
         long builderJni
    );

    private static native java.lang.String beforeOutgoingCallAsync_2F4E3B34(
         long builderJni
    );

    /**
     * Takes three Strings plus a builder handle and returns a boolean.
     */
    private static native boolean beforeIncomingCall_4A870150(
         java.lang.String serializedCallJni , java.lang.String step_componentJni , java.lang.String step_methodJni , long builderJni
    );

    private static native java.lang.String afterIncomingCall_437FFF12(
         java.lang.String errorMessageJni
    );

    private static native boolean afterOutgoingCall_1A543A84(
         java.lang.String serializedCallJni , java.lang.String errorMessageJni
    );

    private static native void afterOutgoingCallNoResponse_437FFF12(
         java.lang.String errorMessageJni
    );

    /**
     * Receives tick and depth as ints, five handles to temporary copies, and the passport as a
     * String.
     */
    private static native long call_create_E7EBC082(
         int tickJni , int depthJni , long rootJni , long callerJni , long calleeJni , long varsJni , long settingsJni , java.lang.String passportJni
    );

    private static native void call_delete_2A42F6C9(
         long callJni
    );

    /**
     * Receives step data as Strings and ints and returns the new step handle.
     */
    private static native long step_create_39EE7787(
         java.lang.String componentJni , java.lang.String methodJni , java.lang.String hostJni , int pidJni , int tidJni , int dataIdJni , int stepIdJni
    );

    /**
     * Releases a step handle created by step_create_39EE7787.
     */
    private static native void step_delete_2C16F96D(
         long stepJni
    );

  }
}
