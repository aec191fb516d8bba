package com.rsa.ctkip.exceptions;

/** A CT-KIP provisioning failure: CtkipServerErrorException. */
public class CtkipServerErrorException extends CTKIPException {
    public CtkipServerErrorException() {
        super();
    }

    public CtkipServerErrorException(String message) {
        super(message);
    }
}
