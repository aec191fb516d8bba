package com.ts.mobile.sdk;

import java.util.Calendar;

/**
 * Details of a target device.
 */
public interface TargetDeviceDetails {

    /**
     * Device ID.
     */
    public String getDeviceId();

    /**
     * Target device OS type.
     */
    public String getOsType();

    /**
     * Target device model.
     */
    public String getModel();


    /**
     * OS version.
     */
    public String getOsVersion();

    /**
     * Alias of the device.
     */
    public String getAlias();

    /**
     * True if the target device is this device, false otherwise.
     */
    public Boolean getIsCurrent();

    /**
     * Time the device was last accessed.
     */
    public Calendar getLastAccessed();

    /**
     * Textual description of this device.
     */
    public String describe();

    /**
     * Implicitly public static final. getLastAccessed returns a Calendar, which is a mutable type,
     * and getIsCurrent returns a boxed Boolean, which can be null.
     */
    public static final String __tarsusInterfaceName = "TargetDeviceDetails";
}
