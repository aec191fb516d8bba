package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: CtkipServerErrorException; the status is one of the codes in Status. */
public class CtkipServerErrorException extends CtkipException {
    public CtkipServerErrorException(int status) {
        super(status);
    }

    public CtkipServerErrorException(String message, int status) {
        super(message, status);
    }
}
