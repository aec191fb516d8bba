package com.rsa.ctkip.exceptions;

/** A CT-KIP provisioning failure. */
public class CTKIPException extends com.rsa.securidlib.exceptions.SecurIDLibException {
    public CTKIPException() {
        super();
    }

    public CTKIPException(String message) {
        super(message);
    }
}
