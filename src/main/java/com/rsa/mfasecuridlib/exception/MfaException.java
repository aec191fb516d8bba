package com.rsa.mfasecuridlib.exception;

/** Base of the MFA library's checked exceptions; the status is one of the codes in Status. */
public class MfaException extends Exception {
    private final int status;

    public MfaException(int status) {
        this(String.valueOf(status), status);
    }

    public MfaException(String message, int status) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
