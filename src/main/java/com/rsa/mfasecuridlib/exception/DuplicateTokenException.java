package com.rsa.mfasecuridlib.exception;

/**
 * An MFA library failure: DuplicateTokenException; the status is one of the codes in Status. It
 * carries the serial number of the token already stored, by which MfaManager finds its
 * authenticator.
 */
public class DuplicateTokenException extends MfaException {
    private String duplicatedSerialNumber;

    public DuplicateTokenException(int status) {
        super(status);
    }

    public DuplicateTokenException(String message, int status) {
        super(message, status);
    }

    public DuplicateTokenException(String message, int status, String duplicatedSerialNumber) {
        super(message, status);
        this.duplicatedSerialNumber = duplicatedSerialNumber;
    }

    public String getDuplicatedSerialNumber() {
        return duplicatedSerialNumber;
    }
}
