package com.soltefen.mobile.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Tracks instrumented connections and reports each finished request. */
public interface RequestManager {

    /** Null when the request is not tracked. */
    ResponseInfo getResponseInfo(ConnectionContext context) throws IOException;

    InputStream wrapInputStream(InputStream in, CompletionListener listener, int logMode);

    Transaction wrapOutputStream(OutputStream out, int sizeLimit);

    void scheduleCompletionTask(CompletionListener listener);

    void reportRequest(ConnectionContext context, byte[] body, long responseTime, boolean truncated, int logMode) throws IOException;
}
