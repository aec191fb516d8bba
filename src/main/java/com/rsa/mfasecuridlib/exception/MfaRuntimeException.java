package com.rsa.mfasecuridlib.exception;

/** An unchecked failure of the MFA library; the status is one of the codes in Status. */
public class MfaRuntimeException extends RuntimeException {
    private final int status;

    public MfaRuntimeException(int status) {
        super(String.valueOf(status));
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
