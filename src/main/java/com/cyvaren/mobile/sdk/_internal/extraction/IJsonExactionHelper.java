package com.cyvaren.mobile.sdk._internal.extraction;

import com.cyvaren.mobile.sdk.capture.model.Field;

/** Reads named fields from one server answer. */
public interface IJsonExactionHelper {
    void init(String json);

    Field<String> getString(String name);
}
