package com.cyvaren.mobile.sdk._internal.extraction;

/** An extraction step that failed. */
public class ExtractionException extends Exception {
    public ExtractionException(String message) {
        super(message);
    }

    public ExtractionException(String message, Throwable cause) {
        super(message, cause);
    }
}
