/*
 * Callback an app supplies to receive SDK log events, each with a level, an event name and a
 * description.
 */
package com.ts.mobile.sdk;

public interface TransmitSDKLogger {
    String __tarsusInterfaceName = "TransmitSDKLogger";

    void log(LogLevel level, String eventName, String description);

}
