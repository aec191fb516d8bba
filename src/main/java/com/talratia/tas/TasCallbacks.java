package com.talratia.tas;

public final class TasCallbacks {
    private TasCallbacks() {
    }

    /** A host logger for the TAS core. */
    public interface LoggerCallbackInterface {
    }
}
