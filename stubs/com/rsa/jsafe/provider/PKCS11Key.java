package com.rsa.jsafe.provider;

import java.security.Key;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): a key held on a PKCS#11 token. */
public interface PKCS11Key extends Key {
    byte[] getManufacturerId();

    byte[] getKeyId() throws SecurityException;

    /** Deletes the key from the token. */
    void delete() throws SecurityException;
}
