/*
 * Mutable record of one logging call: setters fill in the level, logger, name, message, thread,
 * arguments, throwable and timestamp, and addMarker appends markers. QueueingLogger builds one
 * event per call and puts it on its queue.
 */
package com.raltevo.android.vhbuildertools.logging;

import com.raltevo.android.vhbuildertools.Oa.f;
import com.raltevo.android.vhbuildertools.Pa.b;
import com.raltevo.android.vhbuildertools.Qa.m;

import java.util.ArrayList;
import java.util.List;

public class LogEvent implements LogEventBase {

    m logger;
    b level;
    Throwable throwable;
    long timestamp;
    String message;
    String loggerName;
    /**
     * Stays null until the first non-null marker arrives, so an event without markers allocates no
     * list.
     */
    List<f> markers;
    String threadName;
    Object[] arguments;

    public void addMarker(f marker) {
        // Null markers are dropped silently instead of being stored.
        if (marker == null) return;

        if (markers == null) {
            // A capacity of 2 is enough here, since QueueingLogger adds at most one marker per
            // event.
            markers = new ArrayList<>(2);
        }
        markers.add(marker);
    }

    public b getLevel() {
        return level;
    }

    public m getLogger() {
        return logger;
    }

    public void setArguments(Object[] arguments) {
        this.arguments = arguments;
    }

    public void setLevel(b level) {
        this.level = level;
    }

    public void setLogger(m logger) {
        this.logger = logger;
    }

    public void setLoggerName(String loggerName) {
        this.loggerName = loggerName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
