package com.cyvaren.mobile.sdk.capture.model;

/** One extracted value with its name and where it was read. */
public class Field<T> {
    private final String name;
    private final T object;
    private final FieldLocation location;

    public Field(String name, T object, FieldLocation location) {
        this.name = name;
        this.object = object;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public T getObject() {
        return object;
    }

    public FieldLocation getLocation() {
        return location;
    }
}
