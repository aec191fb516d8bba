package com.raltevo.android.vhbuildertools.tracking;

/** Key seed for StringDecryptor's hidden strings. The real seed is not in the sources: 0 decodes nothing. */
public final class KeyProviderH {
    private KeyProviderH() {}

    public static int key() {
        return 0;
    }
}
