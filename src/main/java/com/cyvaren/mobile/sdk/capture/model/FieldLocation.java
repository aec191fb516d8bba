package com.cyvaren.mobile.sdk.capture.model;

import android.graphics.RectF;

/** Where a field was read in the image. */
public class FieldLocation {
    public static final FieldLocation UNDEFINED = new FieldLocation(new RectF());

    private final RectF location;

    public FieldLocation(RectF location) {
        this.location = location;
    }

    public RectF getLocation() {
        return location;
    }
}
