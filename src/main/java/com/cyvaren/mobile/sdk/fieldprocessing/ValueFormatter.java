package com.cyvaren.mobile.sdk.fieldprocessing;

/** Formats a field's value. */
public interface ValueFormatter {
    String format(String value);
}
