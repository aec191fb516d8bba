package com.talratia.tas;

/** A handle to an object held by the TAS core. */
public class TAS_OBJECT {
    private final long nativeHandle;

    public TAS_OBJECT(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public long getNativeHandle() {
        return nativeHandle;
    }
}
