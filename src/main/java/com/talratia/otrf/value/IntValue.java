package com.talratia.otrf.value;

import android.util.TypedValue;

/** An integer (decimal or hex). */
public class IntValue extends ResValue {
    private final int type;
    private final int data;

    public IntValue(int type, int data) {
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
