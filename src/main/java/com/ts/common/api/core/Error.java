package com.ts.common.api.core;

/**
 * An error of the SDK core: a numeric code, a message, and how many attempts failed before it
 * where the platform counts them.
 */
public abstract class Error extends Exception {
    protected Error(String message, Throwable cause) {
        super(message, cause);
    }

    public abstract int getErrorCode();

    public abstract int getUnderlyingFailureCount();
}
