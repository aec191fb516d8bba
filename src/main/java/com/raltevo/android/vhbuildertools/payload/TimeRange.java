package com.raltevo.android.vhbuildertools.payload;

/**
 * One instant on both clocks: device uptime and wall-clock (Unix) milliseconds.
 */
public class TimeRange {
    public final long uptimeMs;
    public final long unixMs;

    public TimeRange(long uptimeMs, long unixMs) {
        this.uptimeMs = uptimeMs;
        this.unixMs = unixMs;
    }
}
