package com.cyvaren.mobile.sdk.extract.id;

/** A model bundle that could not be had. */
public class ProjectProviderException extends RuntimeException {
    public ProjectProviderException(String message) {
        super(message);
    }

    public ProjectProviderException(Throwable cause) {
        super(cause);
    }
}
