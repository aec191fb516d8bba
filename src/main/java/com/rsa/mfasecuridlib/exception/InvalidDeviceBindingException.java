package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: InvalidDeviceBindingException; the status is one of the codes in Status. */
public class InvalidDeviceBindingException extends MfaException {
    public InvalidDeviceBindingException(int status) {
        super(status);
    }

    public InvalidDeviceBindingException(String message, int status) {
        super(message, status);
    }
}
