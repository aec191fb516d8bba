/*
 * Checked exception carrying an ErrorCode for a failed flow check, with an optional message or
 * cause. getMessage always leads with the code, e.g. "errorCode=X", or "errorCode=X; detail" when
 * a message exists. With the cause constructor the detail is the cause's string form.
 */
package com.raltevo.android.vhbuildertools.flow;

import com.raltevo.android.vhbuildertools.api.ErrorCode;

public final class FlowException extends Exception {
    private final ErrorCode errorCode;

    public FlowException(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public FlowException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public FlowException(ErrorCode errorCode, Throwable error) {
        super(error);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return "errorCode=" + errorCode + (super.getMessage() == null ? "" : "; " + super.getMessage());
    }
}
