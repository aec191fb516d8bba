package com.soltefen.mobile.http;

import java.io.IOException;

/** Told when a tracked request is done, with its response body or without one. */
public interface CompletionListener {

    void reportRequestAt(byte[] body, long responseTime, boolean truncated) throws IOException;

    void reportPendingRequest(int logMode) throws IOException;
}
