package com.rsa.mfasecuridlib.exception;

/** An MFA library failure: XmlParseException; the status is one of the codes in Status. */
public class XmlParseException extends MfaException {
    public XmlParseException(int status) {
        super(status);
    }

    public XmlParseException(String message, int status) {
        super(message, status);
    }
}
