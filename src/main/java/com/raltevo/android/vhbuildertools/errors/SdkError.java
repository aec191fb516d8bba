package com.raltevo.android.vhbuildertools.errors;

import com.ts.common.api.core.Error;

/**
 * An SDK host error: the core error code, the platform's own code where there is one, a message
 * and the cause.
 */
public class SdkError extends Exception implements Error {
    private final int errorCode;
    private final int platformCode;

    public SdkError(int errorCode, String message, Throwable cause) {
        this(errorCode, 0, message, cause);
    }

    public SdkError(int errorCode, int platformCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
        this.platformCode = platformCode;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    public int getPlatformCode() {
        return platformCode;
    }
}
