package com.cyvaren.mobile.sdk.fieldprocessing;

/** Formats a field's value. */
public interface ValueFormatter extends com.cyvaren.mobile.sdk.fields.FormatterSource {
    String format(String value);
}
