package com.raltevo.android.vhbuildertools.logsink;

/** Receives each message that Logger lets through: priority 1 error, 2 warning, 3 info, 4 debug, 5 verbose. */
public interface LogSink {
    void onLog(int priority, String tag, String message, Throwable throwable);
}
