package com.soltefen.mobile.http;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/** What the RequestManager reads from a tracked connection to report it. */
public interface ConnectionContext {

    int getStatusCode() throws IOException;

    long getHeaderContentLength();

    Map<String, List<String>> getResponseHeaders();

    URL getRequestUrl();

    Map<String, List<String>> getRequestHeaders();

    long getRequestStartTime();

    long getRequestContentLength();

    long getCompletionTime();

    Transaction getTransaction();
}
