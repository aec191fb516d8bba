/*
 * Wraps local key id bytes so they compare by content: equals uses Arrays.equals and hashCode sums
 * the signed byte values, so equal arrays hash alike.
 */
package com.rsa.cryptoj.asn1;

import java.util.Arrays;

class LocalKeyId {

    private final byte[] bytes;

    LocalKeyId(byte[] localKeyId) {
        this.bytes = localKeyId;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public boolean equals(Object o) {
        if ((o instanceof LocalKeyId) == false)
            return false;
        return Arrays.equals(bytes, ((LocalKeyId) o).bytes);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < bytes.length; i++)
            hash += (int) bytes[i];
        return hash;
    }
}
