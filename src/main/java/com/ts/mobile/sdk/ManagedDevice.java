package com.ts.mobile.sdk;

/**
 * One device in a device management session.
 */
public interface ManagedDevice {
    String __tarsusInterfaceName = "ManagedDevice";
}
