package com.cyvaren.mobile.sdk._internal;

import java.util.UUID;

/** Makes the ids that stored images are kept under. */
public class StringIdGenerator {
    public String generate() {
        return UUID.randomUUID().toString();
    }
}
