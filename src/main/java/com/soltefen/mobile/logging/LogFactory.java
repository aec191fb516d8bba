package com.soltefen.mobile.logging;

public final class LogFactory {

    private LogFactory() {
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getSimpleName());
    }
}
