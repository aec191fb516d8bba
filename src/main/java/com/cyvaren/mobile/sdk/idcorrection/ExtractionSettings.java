package com.cyvaren.mobile.sdk.idcorrection;

import bolts.CancellationTokenSource;
import bolts.Task;

import java.util.concurrent.Executor;

import javax.inject.Inject;

/** How the extraction pipeline runs: the executor its listener is told on, and the source that cancels it. */
public class ExtractionSettings {
    private final CancellationTokenSource cancellationTokenSource = new CancellationTokenSource();
    private final Executor callbackExecutor = Task.UI_THREAD_EXECUTOR;

    @Inject
    public ExtractionSettings() {
    }

    public CancellationTokenSource getCancellationTokenSource() {
        return cancellationTokenSource;
    }

    public Executor getCallbackExecutor() {
        return callbackExecutor;
    }
}
