package com.ts.mobile.sdk;

/**
 * Services a device management session calls back.
 */
public interface DeviceManagementSessionServices {
    String __tarsusInterfaceName = "DeviceManagementSessionServices";
}
