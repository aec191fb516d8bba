package com.talratia.otrf.value;

import android.util.TypedValue;

/** A color (ARGB). */
public class ColorValue extends ResValue {
    private final int type;
    private final int data;

    public ColorValue(int type, int data) {
        this.type = type;
        this.data = data;
    }

    public int getInt() {
        return data;
    }

    @Override
    public String toText() {
        return TypedValue.coerceToString(type, data);
    }
}
