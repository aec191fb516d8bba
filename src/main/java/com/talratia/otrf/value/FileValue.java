package com.talratia.otrf.value;

/** A string that names a file of the package (res/...). */
public class FileValue extends ResValue {
    private final String string;

    public FileValue(String string) {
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
