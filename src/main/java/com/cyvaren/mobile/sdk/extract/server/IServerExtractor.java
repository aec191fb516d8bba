package com.cyvaren.mobile.sdk.extract.server;

import com.cyvaren.mobile.sdk.extract.id.ICompletionListener;

/** Runs an extraction on a server, one at a time, and reports on the UI thread. */
public interface IServerExtractor {
    void login(LoginCredentials credentials, ICompletionListener<String> listener);

    void extractData(ServerExtractionParameters parameters, ICompletionListener<String> listener);

    void cancelExtraction();
}
