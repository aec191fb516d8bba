package com.raltevo.android.vhbuildertools.r;

/**
 * An entity holding a single text value.
 */
public final class TextHolder implements Entity {
    /**
     * No code here assigns this field; it is only read through getText.
     */
    private String text;

    public String getText() {
        return text;
    }
}
