package com.rsa.securidlib.sdtid.exceptions;

/** An SDTID token file that cannot be parsed. */
public class SdtidFileParseException extends com.rsa.securidlib.exceptions.SecurIDLibException {
    public SdtidFileParseException() {
        super();
    }

    public SdtidFileParseException(String message) {
        super(message);
    }
}
