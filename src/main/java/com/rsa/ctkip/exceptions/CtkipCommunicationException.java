package com.rsa.ctkip.exceptions;

/** A CT-KIP provisioning failure: CtkipCommunicationException. */
public class CtkipCommunicationException extends CTKIPException {
    public CtkipCommunicationException() {
        super();
    }

    public CtkipCommunicationException(String message) {
        super(message);
    }
}
