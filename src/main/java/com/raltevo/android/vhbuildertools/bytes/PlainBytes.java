/*
 * Wraps a byte array, passing false to the ProtectableBase constructor; both the stored array and
 * every returned array pass through ByteArrays.copy.
 */
package com.raltevo.android.vhbuildertools.bytes;

import com.raltevo.android.vhbuildertools.base.ProtectableBase;

public class PlainBytes extends ProtectableBase {

    private final byte[] bytes;

    public PlainBytes(byte[] bytes) {
        super(false);
        this.bytes = com.raltevo.android.vhbuildertools.util.ByteArrays.copy(bytes);
    }

    public byte[] getBytes() {
        return com.raltevo.android.vhbuildertools.util.ByteArrays.copy(bytes);
    }
}
