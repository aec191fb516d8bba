package com.talratia.otrf.notfound;

import com.talratia.otrf.errors.ResourceException;

/** A resource that was asked for is not in the table. */
public class ResourceNotFoundException extends ResourceException {
    public ResourceNotFoundException(String message) {
        super(message);
    }
}
