package com.raltevo.android.vhbuildertools.core;

/** The carrier-authentication flow's logger: the tagged logcat logger of the HTTP SDK, with its info call. */
public final class Logger extends com.soltefen.mobile.logging.Logger {
    Logger(String tag) {
        super(tag);
    }

    public void i(String message) {
        log('i', message);
    }
}
