package com.raltevo.android.vhbuildertools.core;

import java.util.concurrent.ExecutionException;

/** A step's outcome: its value, or the failure that get() throws as an ExecutionException. */
public class StepResult<T> {
    private final T value;
    private final Exception failure;

    protected StepResult(T value, Exception failure) {
        this.value = value;
        this.failure = failure;
    }

    public static <T> StepResult<T> success(T value) {
        return new StepResult<>(value, null);
    }

    public static <T> StepResult<T> failure(Exception failure) {
        return new StepResult<>(null, failure);
    }

    public T get() throws InterruptedException, ExecutionException {
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return value;
    }
}
