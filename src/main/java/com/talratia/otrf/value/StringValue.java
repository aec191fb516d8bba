package com.talratia.otrf.value;

/** A string. */
public class StringValue extends ResValue {
    private final String string;

    public StringValue(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    @Override
    public String toText() {
        return string;
    }
}
