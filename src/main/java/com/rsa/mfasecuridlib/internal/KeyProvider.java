/*
 * A contract for anything that can hand out its key material as raw bytes.
 */
package com.rsa.mfasecuridlib.internal;

public interface KeyProvider {
    byte[] toBytes();
}
