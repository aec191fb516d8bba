package com.cyvaren.android.abc.document;

import android.graphics.Rect;

/** Stand-in for the native extraction engine's field (native code that can't be had): a read value. */
public class Field {
    private final String name;
    private final String value;
    private final float confidence;
    private final Rect location;

    public Field(String name, String value, float confidence, Rect location) {
        this.name = name;
        this.value = value;
        this.confidence = confidence;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public float getConfidence() {
        return confidence;
    }

    public Rect getLocation() {
        return location;
    }
}
