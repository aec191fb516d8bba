package com.raltevo.android.vhbuildertools.core;

public final class Logging {
    private Logging() {
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }
}
