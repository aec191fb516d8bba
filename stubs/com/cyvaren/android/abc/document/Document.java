package com.cyvaren.android.abc.document;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the native extraction engine's document (native code that can't be had): its fields. */
public class Document {
    private final List<Field> fields;

    public Document(List<Field> fields) {
        this.fields = new ArrayList<>(fields);
    }

    public List<Field> getFields() {
        return fields;
    }

    public void dispose() {
        fields.clear();
    }
}
