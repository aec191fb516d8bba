package com.raltevo.android.vhbuildertools.crypto;

/**
 * The SDK host's key store encryptor, handed to the collectors and key holders by the DI graph.
 */
public interface Encryptor {
}
