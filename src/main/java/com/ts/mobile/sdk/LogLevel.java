package com.ts.mobile.sdk;

/**
 * SDK log levels, from none to the most detailed.
 */
public enum LogLevel {
    Off,
    Critical,
    Error,
    Warning,
    Info,
    Debug;
}
