package com.rsa.ctkip.exceptions;

/** A CT-KIP provisioning failure: CtkipUntrustedCertException. */
public class CtkipUntrustedCertException extends CTKIPException {
    public CtkipUntrustedCertException() {
        super();
    }

    public CtkipUntrustedCertException(String message) {
        super(message);
    }
}
