/*
 * Wraps a byte array, passing true to the ProtectableBase constructor; both the stored array and
 * every returned array pass through ByteArrays.copy.
 */
package com.raltevo.android.vhbuildertools.bytes;

import com.raltevo.android.vhbuildertools.base.ProtectableBase;

public class ProtectedBytes extends ProtectableBase {

    private final byte[] bytes;

    public ProtectedBytes(byte[] bytes) {
        super(true);
        this.bytes = com.raltevo.android.vhbuildertools.util.ByteArrays.copy(bytes);
    }

    public byte[] getBytes() {
        return com.raltevo.android.vhbuildertools.util.ByteArrays.copy(bytes);
    }
}
