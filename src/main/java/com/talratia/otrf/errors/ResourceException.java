package com.talratia.otrf.errors;

/** A resource table or one of its values is malformed or inconsistent. */
public class ResourceException extends Exception {
    public ResourceException(String message) {
        super(message);
    }
}
