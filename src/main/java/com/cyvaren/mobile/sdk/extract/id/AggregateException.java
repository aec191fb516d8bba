package com.cyvaren.mobile.sdk.extract.id;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The errors of the stages of one extraction; its message is the first one's. */
public class AggregateException extends Exception {
    private final List<Exception> errors;

    public AggregateException(List<Exception> errors) {
        super(errors.isEmpty() ? null : errors.get(0).getMessage(), errors.isEmpty() ? null : errors.get(0));
        this.errors = Collections.unmodifiableList(new ArrayList<>(errors));
    }

    public List<Exception> getErrors() {
        return errors;
    }
}
