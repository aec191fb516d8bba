/*
 * Turns each logging call into a LogEvent and adds it to a queue handed in by the caller, instead
 * of writing any output. The constructor caches the delegate's name once. The overridden method c
 * stamps the current time and thread name, records the delegate as the event's logger, and appends
 * the event. The methods g, isDebugEnabled, k, l and u each return true unconditionally.
 */
package com.raltevo.android.vhbuildertools.logging;

import com.raltevo.android.vhbuildertools.Oa.f;
import com.raltevo.android.vhbuildertools.Pa.b;
import com.raltevo.android.vhbuildertools.Qa.m;

import java.util.Queue;

public class QueueingLogger extends com.raltevo.android.vhbuildertools.Qa.d {

    m delegate;
    Queue<LogEvent> queue;
    String name;

    public QueueingLogger(m delegate, Queue<LogEvent> queue) {
        super();
        this.delegate = delegate;
        this.name = delegate.getName();
        this.queue = queue;
    }

    @Override
    protected void c(b level, f marker, String format, Object[] arguments,
                           Throwable throwable) {

        LogEvent logEvent = new LogEvent();
        logEvent.setTimestamp(System.currentTimeMillis());
        logEvent.setLevel(level);
        logEvent.setLogger(delegate);
        logEvent.setLoggerName(name);
        // A null marker leaves the event's marker list unset.
        if (marker != null) {
            logEvent.addMarker(marker);
        }
        logEvent.setMessage(format);

        // Taken at call time on the logging thread, because the queued event may be read later on
        // another thread.
        logEvent.setThreadName(Thread.currentThread().getName());
        logEvent.setArguments(arguments);
        logEvent.setThrowable(throwable);
        // The format string and raw arguments are stored unformatted, so any formatting is left to
        // whoever reads the queue.
        queue.add(logEvent);

    }

    @Override
    public boolean g() {
        return true;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isDebugEnabled() {
        return true;
    }

    @Override
    public boolean k() {
        return true;
    }

    @Override
    public boolean l() {
        return true;
    }

    @Override
    public boolean u() {
        return true;
    }

}
