package com.raltevo.android.vhbuildertools.base;

/**
 * Base of values that are marked protected or plain when made (bytes.ProtectedBytes passes true,
 * bytes.PlainBytes false).
 */
public abstract class ProtectableBase {

    private final boolean isProtected;

    protected ProtectableBase(boolean isProtected) {
        this.isProtected = isProtected;
    }
}
