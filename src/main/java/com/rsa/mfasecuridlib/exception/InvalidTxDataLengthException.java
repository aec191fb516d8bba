package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: InvalidTxDataLengthException; the status is one of the codes in Status. */
public class InvalidTxDataLengthException extends MfaException {
    public InvalidTxDataLengthException(int status) {
        super(status);
    }

    public InvalidTxDataLengthException(String message, int status) {
        super(message, status);
    }
}
