package com.rsa.jsafe.provider;

/** Stand-in for the crypto library's provider API (the vendor library can't be had): a cache of downloaded data (CRLs) by key, each item with its expiry time. */
public interface CacheInterface {
    /** The item, or null when it is not cached or expired. */
    byte[] getItem(byte[] key);

    void updateItem(byte[] key, byte[] item, long expiryTime);
}
