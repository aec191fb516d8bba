package com.rsa.mfasecuridlib.internal;

/**
 * Creates a StringBuilder starting with the given text.
 */
public final class StringBuilderFactory {

    public static StringBuilder newStringBuilder(String value) {
        return new StringBuilder().append(value);
    }

}
