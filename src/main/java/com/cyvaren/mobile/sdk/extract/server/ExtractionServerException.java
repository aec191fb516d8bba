package com.cyvaren.mobile.sdk.extract.server;

/** A failed server call: the HTTP status (0 when none came) and the server's body or the error text. */
public class ExtractionServerException extends RuntimeException {
    private final int errorCode;

    public ExtractionServerException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
