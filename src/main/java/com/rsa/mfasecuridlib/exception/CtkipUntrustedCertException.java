package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: CtkipUntrustedCertException; the status is one of the codes in Status. */
public class CtkipUntrustedCertException extends CtkipException {
    public CtkipUntrustedCertException(int status) {
        super(status);
    }

    public CtkipUntrustedCertException(String message, int status) {
        super(message, status);
    }
}
