package com.talratia.tas;

/** Activity data passed along with an invocation. */
public class TAS_RA_ACTIVITY_DATA {
    private final long nativeHandle;

    public TAS_RA_ACTIVITY_DATA(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }
}
