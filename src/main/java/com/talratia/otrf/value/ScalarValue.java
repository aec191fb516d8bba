package com.talratia.otrf.value;

import android.util.TypedValue;

/** A float, dimension or fraction (a Res_value type and its data). */
public class ScalarValue extends ResValue {
    private final int type;
    private final int data;

    public ScalarValue(int type, int data) {
        this.type = type;
        this.data = data;
    }

    public String getString() {
        return TypedValue.coerceToString(type, data);
    }

    @Override
    public String toText() {
        return getString();
    }
}
