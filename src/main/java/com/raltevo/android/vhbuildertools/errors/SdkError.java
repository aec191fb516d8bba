package com.raltevo.android.vhbuildertools.errors;

import com.ts.common.api.core.Error;

/**
 * An SDK host error: the core error code, the count of failed attempts where the platform gives
 * one, a message and the cause.
 */
public class SdkError extends Error {
    private final int errorCode;
    private final int underlyingFailureCount;

    public SdkError(int errorCode, String message, Throwable cause) {
        this(errorCode, 0, message, cause);
    }

    public SdkError(int errorCode, int underlyingFailureCount, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.underlyingFailureCount = underlyingFailureCount;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int getUnderlyingFailureCount() {
        return underlyingFailureCount;
    }
}
