package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: CtkipCommunicationException; the status is one of the codes in Status. */
public class CtkipCommunicationException extends CtkipException {
    public CtkipCommunicationException(int status) {
        super(status);
    }

    public CtkipCommunicationException(String message, int status) {
        super(message, status);
    }
}
