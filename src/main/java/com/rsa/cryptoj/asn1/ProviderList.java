package com.rsa.cryptoj.asn1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists of device types used when looking up service implementations.
 */
public final class ProviderList {

  /**
   * All device types in order of preference; the native one comes first when it is loaded.
   */
  public static final List<DeviceType> providers = new ArrayList<DeviceType>();

  /**
   * Single-entry list holding the Java device type.
   */
  public static final List<DeviceType> primary = Collections.singletonList(DeviceType.JAVA);

  /**
   * Single-entry list holding the native device type.
   */
   public static final List<DeviceType> secondary = Collections.singletonList(DeviceType.NATIVE);

  /** The preference list (providers) under each name its callers use. */
  public static final List<DeviceType> DEFAULT = providers;
  public static final List<DeviceType> DEFAULT_DEVICES = providers;
  public static final List<DeviceType> DEFAULT_PROVIDERS = providers;
  public static final List<DeviceType> DEFAULT_TYPES = providers;
  public static final List<DeviceType> defaultDevices = providers;

  private ProviderList() {}

  static {
    if (FipsModuleLoader.isNativeLoaded()) {
      providers.add(DeviceType.NATIVE);
    }
    providers.add(DeviceType.JAVA);
  }
}
