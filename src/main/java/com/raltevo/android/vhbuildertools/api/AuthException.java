package com.raltevo.android.vhbuildertools.api;

import com.raltevo.android.vhbuildertools.flow.FlowException;

/**
 * A failed carrier authentication: the step it failed in and its error code, which is the
 * FlowException's code, or GENERIC_ERROR for any other cause.
 */
public class AuthException extends Exception {
    private final FlowStep step;

    public AuthException(FlowStep step, Throwable cause) {
        super(cause);
        this.step = step;
    }

    public AuthException(FlowStep step, String message) {
        super(message);
        this.step = step;
    }

    public FlowStep getStep() {
        return step;
    }

    public ErrorCode getErrorCode() {
        return getCause() instanceof FlowException ? ((FlowException) getCause()).getErrorCode() : ErrorCode.GENERIC_ERROR;
    }
}
