package com.rsa.ctkip.exceptions;

/** A CT-KIP provisioning failure: CtkipInvalidActivationCodeException. */
public class CtkipInvalidActivationCodeException extends CTKIPException {
    public CtkipInvalidActivationCodeException() {
        super();
    }

    public CtkipInvalidActivationCodeException(String message) {
        super(message);
    }
}
